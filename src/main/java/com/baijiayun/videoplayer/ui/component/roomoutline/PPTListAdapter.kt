/*
 * Backs a RecyclerView outline of a playback room: rows whose type is 0 show a document name, and
 * every other row shows a page caption, its offset as a formatted duration, a rounded thumbnail
 * loaded through Glide and a selected or normal background. The list is held by reference, and its
 * isSelected flags are read at bind time and written by updateSelectedItem, which repaints only
 * the old and new rows. lastIndex tracks the selected row so that a repeated selection does
 * nothing; setNewData recomputes it, while the two-argument constructor leaves it at -1. Clicks on
 * caption rows reach the registered listener with the bound position.
 */
package com.baijiayun.videoplayer.ui.component.roomoutline

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.baijiayun.bjyutils.kt.dp
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.baijiayun.playback.bean.roomOutline.RoomOutlineBean
import com.baijiayun.videoplayer.ui.R
import com.baijiayun.videoplayer.util.VideoPlayerUtils

class PPTListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives the clicked row view and its bound position; while it is null, clicks are ignored.
     */
    private var itemClickListener: ((v: View, i: Int) -> Unit)? = null

    private lateinit var context: Context
    private var roomOutlineBeanList: List<RoomOutlineBean> = ArrayList()
    /**
     * Index of the row currently flagged as selected, or -1 when none is known; updateSelectedItem
     * uses it to clear the previous row.
     */
    private var lastIndex: Int = -1

    constructor(context: Context) {
        this.context = context
    }

    constructor(context: Context, roomOutlineBeanList: List<RoomOutlineBean>) {
        this.context = context
        this.roomOutlineBeanList = roomOutlineBeanList
    }

    /**
     * viewType comes from getItemViewType, which is the bean's type field, so 0 maps to the name
     * holder and any other value maps to the caption holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            val view = LayoutInflater.from(context)
                    .inflate(R.layout.bjy_pb_player_item_ppt_room_outline, parent, false)
            PPTTextViewHolder(view)
        } else {
            val view = LayoutInflater.from(context)
                    .inflate(R.layout.bjy_pb_player_item_room_outline_text, parent, false)
            PPTListViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Name rows only show docName and get no background or click listener.
        if (holder is PPTTextViewHolder) {
            holder.tvPPTName.text = roomOutlineBeanList[position].docName
        } else {
            holder as PPTListViewHolder
            holder.tvPageText.text = roomOutlineBeanList[position].text
            holder.tvPageTime.text =
                    VideoPlayerUtils.formatDurationMs(roomOutlineBeanList[position].offsetTimeStampMs)
            // The background follows the bean's isSelected flag, so a selection change only needs
            // flipped flags plus notifyItemChanged.
            if (roomOutlineBeanList[position].isSelected) {
                holder.container.setBackgroundResource(R.drawable.bg_ppt_catalogue_item_selected)
            } else {
                holder.container.setBackgroundResource(R.drawable.bg_ppt_catalogue_item_normal)
            }
            holder.tvPageText.setTextColor(context.resources.getColor(R.color.live_white))
            holder.tvPageTime.setTextColor(context.resources.getColor(R.color.live_white))

            // The tag lets a late image load detect that the holder was rebound to another item
            holder.ivPage.tag = roomOutlineBeanList[position].hashCode()
            // Both views are reset first because a recycled holder may still show the previous
            // row's image; the placeholder stays until the bitmap arrives.
            holder.placeHolder.visibility = View.VISIBLE
            holder.ivPage.visibility = View.GONE
            if (!TextUtils.isEmpty(roomOutlineBeanList[position].pageUrl)) {
                Glide.with(context)
                        .asBitmap()
                        .load(roomOutlineBeanList[position].pageUrl)
                        .thumbnail(0.1f)
                        .apply(RequestOptions.bitmapTransform(RoundedCorners(12.dp)))
                        .into(object : SimpleTarget<Bitmap>() {

                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                // The callback compares against the item at the position captured
                                // at bind time, so a bitmap that arrives after the holder was
                                // rebound to a bean with a different hash code is dropped.
                                if (holder.ivPage.tag == roomOutlineBeanList[position].hashCode()) {
                                    holder.placeHolder.visibility = View.GONE
                                    holder.ivPage.visibility = View.VISIBLE
                                    holder.ivPage.setImageBitmap(resource)
                                }
                            }
                        })
            } else {
                // A row without a page URL shows neither the placeholder nor an image.
                holder.placeHolder.visibility = View.GONE
                holder.ivPage.visibility = View.GONE
            }
            // The listener receives the position captured when this row was bound.
            holder.itemView.setOnClickListener {
                itemClickListener?.invoke(it, position)
            }
        }
    }

    override fun getItemCount(): Int {
        return roomOutlineBeanList.size
    }

    /**
     * Replaces the list; lastIndex becomes the new list's selected row, or -1 when none is.
     */
    fun setNewData(roomOutlineBeanList: List<RoomOutlineBean>) {
        this.roomOutlineBeanList = roomOutlineBeanList
        lastIndex = roomOutlineBeanList.indexOfFirst { it.isSelected }
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return roomOutlineBeanList[position].type
    }

    fun setOnItemClickListener(itemClickListener: ((v: View, i: Int) -> Unit)?) {
        this.itemClickListener = itemClickListener
    }

    inner class PPTTextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvPPTName: TextView = itemView.findViewById(R.id.bjplayer_tv_ppt_name)
    }

    inner class PPTListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvPageText: TextView = itemView.findViewById(R.id.bjplayer_tv_ppt_room_outline_name)
        var tvPageTime: TextView = itemView.findViewById(R.id.bjplayer_tv_ppt_room_outline_time)
        var container: RelativeLayout = itemView.findViewById(R.id.bjplayer_ppt_room_out_line_item_container)
        var ivPage: ImageView = itemView.findViewById(R.id.bjplayer_iv_ppt_room_outline_page)
        var placeHolder: LinearLayout = itemView.findViewById(R.id.bjplayer_ppt_place_holder)
    }

    /**
     * Moves the selection. For example, with lastIndex 2 and selectedIndex 5, row 5 is flagged and
     * repainted, row 2 is cleared and repainted, and lastIndex becomes 5; a second call with 5
     * does nothing. selectedIndex is indexed directly, so it must lie within the list.
     */
    fun updateSelectedItem(selectedIndex: Int) {
        if (lastIndex != selectedIndex) {
            roomOutlineBeanList[selectedIndex].isSelected = true
            notifyItemChanged(selectedIndex)

            if (lastIndex != -1) {
                roomOutlineBeanList[lastIndex].isSelected = false
                notifyItemChanged(lastIndex)
            }
            lastIndex = selectedIndex
        }
    }
}
