/*
 * Shows key-frame marks as text rows, each with its description and time offset, and keeps one row
 * highlighted. The rows come from a list given at construction. The selection is stored in each
 * model's isSelected flag: onBindViewHolder reads it to pick the background, and
 * updateSelectedItem flips it. Clicks go out through the listener set by setOnItemClickListener.
 */
package com.baijiayun.videoplayer.ui.component.roomoutline

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.playback.bean.models.LPKeyFrameModel
import com.baijiayun.videoplayer.ui.R

class MarkAdapter : RecyclerView.Adapter<MarkAdapter.PPTListViewHolder> {
    private var keyFrameModelList: List<LPKeyFrameModel>
    /**
     * Index of the row that updateSelectedItem last highlighted, or -1 before any call; only this
     * row is cleared on the next change.
     */
    private var lastIndex = -1
    private var context: Context
    private var itemClickListener: ((View, Int) -> Unit)? = null

    constructor(context: Context) {
        this.context = context

        keyFrameModelList = ArrayList()
    }

    constructor(context: Context, keyFrameModelList: List<LPKeyFrameModel>) {
        this.context = context
        this.keyFrameModelList = keyFrameModelList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PPTListViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.bjy_pb_player_item_room_outline_text, parent, false)
        return PPTListViewHolder(view)
    }

    override fun onBindViewHolder(holder: PPTListViewHolder, position: Int) {
        holder.tvPageText.text = keyFrameModelList[position].desc
        holder.tvPageTime.text = keyFrameModelList[position].timeOffset
        if (keyFrameModelList[position].isSelected) {
            holder.container.setBackgroundResource(R.drawable.bg_ppt_catalogue_item_selected)
        } else {
            holder.container.setBackgroundResource(R.drawable.bg_ppt_catalogue_item_normal)
        }
        holder.tvPageText.setTextColor(context.resources.getColor(R.color.live_white))
        holder.tvPageTime.setTextColor(context.resources.getColor(R.color.live_white))
        // The model's hash code is stored as the image view's tag. The image and its placeholder
        // are then hidden, so the row shows text only.
        holder.ivPage.tag = keyFrameModelList[position].hashCode()
        holder.placeHolder.visibility = View.GONE
        holder.ivPage.visibility = View.GONE
        // The position is captured at bind time, while itemClickListener is read at click time, so
        // a listener set after binding still fires.
        holder.itemView.setOnClickListener {
            itemClickListener?.invoke(it, position)
        }
    }

    /**
     * selectedIndex must be inside the list. Example: from -1, selecting 2 marks item 2; selecting
     * 5 then marks 5 and clears 2; selecting 5 again does nothing. Every row is redrawn, not only
     * the two that changed.
     */
    fun updateSelectedItem(selectedIndex: Int) {
        if (lastIndex != selectedIndex) {
            keyFrameModelList[selectedIndex].isSelected = true
            if (lastIndex != -1) {
                keyFrameModelList[lastIndex].isSelected = false
            }
            lastIndex = selectedIndex
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return keyFrameModelList.size
    }

    inner class PPTListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvPageText: TextView = itemView.findViewById(R.id.bjplayer_tv_ppt_room_outline_name)
        var tvPageTime: TextView = itemView.findViewById(R.id.bjplayer_tv_ppt_room_outline_time)
        var container: RelativeLayout = itemView.findViewById(R.id.bjplayer_ppt_room_out_line_item_container)
        var ivPage: ImageView = itemView.findViewById(R.id.bjplayer_iv_ppt_room_outline_page)
        var placeHolder: LinearLayout = itemView.findViewById(R.id.bjplayer_ppt_place_holder)
    }


    fun setOnItemClickListener(itemClickListener: ((View, Int) -> Unit)?) {
        this.itemClickListener = itemClickListener
    }
}
