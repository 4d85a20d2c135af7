/*
 * Shows a list of videos, each row with a title and a preface image loaded by Glide. Data arrives
 * only through setNewData, which replaces the whole list and redraws every row. The preface image
 * shows while a row is attached to the window and is set to GONE once the row detaches.
 */
package com.baijiayun.videoplayer.ui.videoplayer.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.baijiayun.videoplayer.ui.R
import com.baijiayun.videoplayer.ui.bean.VideoInfoModel

class VideoAdapter : RecyclerView.Adapter<VideoViewHolder>() {
    private val videoModelList = ArrayList<VideoInfoModel>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself.
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.bjy_pb_item_video, parent, false)
        return VideoViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return videoModelList.size
    }

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        videoModelList[position].run {
            holder.titleTv.text = title
            Glide.with(holder.itemView.context)
                    .load(prefaceUrl)
                    .into(holder.prefaceIv)
        }
    }

    override fun onViewAttachedToWindow(holder: VideoViewHolder) {
        super.onViewAttachedToWindow(holder)
        holder.setCoverVisibility(View.VISIBLE)
    }

    override fun onViewDetachedFromWindow(holder: VideoViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.setCoverVisibility(View.GONE)
    }


    /**
     * The items are copied into the adapter's own list, so later changes to the caller's list are
     * not seen until this is called again.
     */
    fun setNewData(data: ArrayList<VideoInfoModel>) {
        videoModelList.clear()
        videoModelList.addAll(data)
        notifyDataSetChanged()
    }
}
