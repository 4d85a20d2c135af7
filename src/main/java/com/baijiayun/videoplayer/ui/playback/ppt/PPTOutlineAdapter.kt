/*
 * Shows the entries of `tripartiteScreen.txt.content` as a selectable list. Each row is labelled
 * with its outline text or a page-number fallback, and can also show a rounded page thumbnail
 * loaded with Glide. The selection is held in two places, the `isChecked` flag of each entry and
 * the adapter's `index`, and every move updates both together. A tap moves the selection and
 * reports the entry's time through `listener`, while `setChecked` moves it from the playback time
 * without reporting.
 */
package com.baijiayun.videoplayer.ui.playback.ppt

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.baijiayun.bjyutils.kt.getDp
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.baijiayun.videoplayer.bean.TripartiteScreen
import com.baijiayun.videoplayer.ui.R
import com.baijiayun.videoplayer.ui.utils.findIndexWithTimes

class PPTOutlineAdapter(private val hasImg: Boolean = false) : RecyclerView.Adapter<PPTOutlineAdapter.PPTOutlineViewHolder>() {
    private var tripartiteScreen: TripartiteScreen? = null

    /**
     * Position of the currently checked entry; it starts at 0 and lets a move clear exactly one
     * old flag instead of scanning the list.
     */
    private var index = 0

    var listener: ((Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PPTOutlineViewHolder {
        return PPTOutlineViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.bjy_pb_item_outline_triple,
                parent, false
            )
        )

    }


    override fun onBindViewHolder(holder: PPTOutlineViewHolder, position: Int) {
        // `getItemCount` is 0 before `setData`, so this return only guards against a bind with no
        // data.
        val tripartiteScreen = tripartiteScreen ?: return
        val content = tripartiteScreen.txt.content[position]
        // A null or empty outline falls back to the page-title string formatted with
        // `content.page`.
        holder.contentTv.text = if (TextUtils.isEmpty(content.outline)) holder.itemView.context.getString(R.string.bjy_player_video_ppt_page_title, content.page) else content.outline
        // When `hasImg` is false, nothing here makes the thumbnail visible or loads an image into
        // it.
        if (hasImg) {
            holder.playContentIv.visibility = View.VISIBLE
            // Page thumbnail: <baseUrl>/<fid>_<sn>_<page>.png
            val url = "${tripartiteScreen.ppt.url.baseUrl}/${tripartiteScreen.ppt.fid}_${tripartiteScreen.ppt.sn}_${content.page}.png"
            Glide.with(holder.itemView.context)
                .load(url)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(getDp(4))))
                .into(holder.playContentIv)
        }
        // The checked flag is pushed as selected state to the row, the text and the status icon,
        // so selector resources in the layout can show the current entry.
        holder.itemView.isSelected = content.isChecked
        holder.contentTv.isSelected = content.isChecked
        holder.playStatusIv.isSelected = content.isChecked
        // `position` is captured at bind time; tapping the row that is already checked does
        // nothing. Example: `index` 2, tap row 5: entry 2 is cleared, entry 5 is checked, both
        // rows rebind, `index` becomes 5, and `listener` gets entry 5's time.
        holder.itemView.setOnClickListener {
            if (index != position) {
                tripartiteScreen.txt.content[index].isChecked = false
                content.isChecked = true
                notifyItemChanged(index)
                notifyItemChanged(position)
                index = position
                listener?.invoke(content.time)
            }
        }
    }

    override fun getItemCount(): Int {
        return tripartiteScreen?.txt?.content?.size ?: 0
    }

    fun setData(tripartiteScreen: TripartiteScreen) {
        this.tripartiteScreen = tripartiteScreen
        // The first entry is auto-checked only while `index` is still 0; otherwise the new list
        // keeps whatever flags it arrived with.
        if (index == 0) {
            if (tripartiteScreen.txt.content.isNotEmpty()) {
                tripartiteScreen.txt.content[index].isChecked = true
            }
        }
        notifyDataSetChanged()
    }

    fun setChecked(currentTime: Int) {
        this.tripartiteScreen?.apply {
            txt?.let {
                if (it.content.isNotEmpty()) {
                    // Same clear/check/notify/update steps as a tap, but `listener` is not called,
                    // so a time-driven move does not trigger a seek back to the entry's start.
                    val newIndex = findIndexWithTimes(it.content, currentTime)
                    if (newIndex != index) {
                        it.content[index].isChecked = false
                        it.content[newIndex].isChecked = true
                        notifyItemChanged(index)
                        notifyItemChanged(newIndex)
                        index = newIndex
                    }
                }
            }
        }
    }

    inner class PPTOutlineViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val contentTv: TextView = itemView.findViewById(R.id.content_tv)
        val playStatusIv: ImageView = itemView.findViewById(R.id.play_status_iv)
        val playContentIv: ImageView = itemView.findViewById(R.id.play_content_iv)

    }
}
