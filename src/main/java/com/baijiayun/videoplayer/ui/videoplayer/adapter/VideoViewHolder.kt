/*
 * Holds one video row's views, looked up once when the holder is made: a title, a preface image
 * and a FrameLayout container.
 */
package com.baijiayun.videoplayer.ui.videoplayer.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.videoplayer.ui.R

class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var titleTv: TextView = itemView.findViewById(R.id.title_tv)
    var prefaceIv: ImageView = itemView.findViewById(R.id.preface_iv)
    var videoContainer: FrameLayout = itemView.findViewById(R.id.video_container)

    /**
     * Changes only the preface image; the adapter passes VISIBLE on attach and GONE on detach.
     */
    fun setCoverVisibility(visibility: Int) {
        prefaceIv.visibility = visibility
    }


}
