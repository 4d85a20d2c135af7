/*
 * Shows a dialog panel listing album entries in a vertical RecyclerView, with the current entry
 * highlighted. The host passes the list and a flag that picks the title, then calls updateList to
 * mark the playing index. When the user taps a row that is not expired and not already current,
 * the adapter moves the highlight and reports the new index through OnAlbumItemClickListener.
 * currentIndex is shared by the fragment and its inner adapter. setWindowParams docks the window
 * at the bottom-end, half the screen tall in portrait and 40% of the long side wide in landscape.
 */
package com.baijiayun.videoplayer.ui.widget

import android.content.Context
import android.content.res.Configuration
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baijiayun.bjyutils.drawable.DrawableBuilder
import com.baijiayun.bjyutils.kt.dp
import com.baijiayun.bjyutils.screen.DisplayUtils
import com.bumptech.glide.Glide
import com.baijiayun.livebase.base.BaseDialogFragment
import com.baijiayun.videoplayer.bean.AlbumInfoModel
import com.baijiayun.videoplayer.ui.R

class VideoAlbumDialogFragment(private val list: List<AlbumInfoModel>, private val isVideoPlay:Boolean) :
    BaseDialogFragment() {
    override fun getLayoutId() = R.layout.bjy_layout_video_album_dialog

    /**
     * -1 means no row is highlighted until updateList or a tap sets a real index.
     */
    private var currentIndex = -1

    /**
     * Built on first use, so updateList and init share this one adapter whichever runs first.
     */
    private val adapter by lazy {
        AlbumAdapter(contextReference)
    }

    override fun init(savedInstanceState: Bundle?, arguments: Bundle?) {
        // The title depends on whether a video is playing: the menu text when it is, the
        // video-list text otherwise.
        title(getString(if(isVideoPlay) R.string.bjy_pb_menu else R.string.bjy_pb_video_list))
        setTitleTextColor(ContextCompat.getColor(contextReference, R.color.base_theme_window_main_text_color_dark))
        showCross()
        contentBackgroundColor(
            ContextCompat.getColor(contextReference, R.color.pb_window_color)
        )
        val rv = contentView.findViewById<RecyclerView>(R.id.album_recycler)
        rv.layoutManager = LinearLayoutManager(contextReference, LinearLayoutManager.VERTICAL, false)
        rv.adapter = adapter
    }

    fun updateList(currentIndex: Int) {
        this.currentIndex = currentIndex
        adapter.notifyDataSetChanged()
    }

    inner class AlbumAdapter(private val context: Context) :
        RecyclerView.Adapter<AlbumAdapter.AlbumHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumHolder {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.bjy_item_video_album_recycler, parent, false)
            return AlbumHolder(view)
        }

        override fun onBindViewHolder(holder: AlbumHolder, position: Int) {
            // Rows map one-to-one onto the constructor list, so the list must not change size
            // without a notify.
            val item = list[position]
            holder.albumTv.text = item.name
            item.prefaceUrl?.let { url ->
                Glide.with(context).load(url).into(holder.albumIv)
            } ?: Glide.with(context).clear(holder.albumIv)

            // expired items are shown dimmed
            val colorMatrix = ColorMatrix()
            if (item.isExpired == 1) {
                // Multiplies red, green and blue by 0.4 and keeps alpha. For example, a channel
                // value of 200 becomes 80.
                colorMatrix.set(floatArrayOf(0.4f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.4f, 0.0f, 0.0f, 0.0f,
                    0.0f, 0.0f, 0.4f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f))
            } else colorMatrix.reset()
            holder.albumIv.colorFilter = ColorMatrixColorFilter(colorMatrix)

            if (position == currentIndex) {
                holder.albumTv.setTextColor(ContextCompat.getColor(context, R.color.live_blue))
                holder.albumIconIv.visibility = View.VISIBLE
            } else {
                holder.albumTv.setTextColor(ContextCompat.getColor(context, R.color.white))
                holder.albumIconIv.visibility = View.GONE
            }

            holder.itemView.setOnClickListener {
                // position is the value from bind time, so this compares against the row as it was
                // when bound.
                if (position == currentIndex) return@setOnClickListener
                if (item.isExpired == 1) {
                    Toast.makeText(it.context, it.context.getString(R.string.bjy_pb_is_expired), Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                val preIndex = currentIndex
                // The live adapter position is read here rather than the captured one, in case
                // rows shifted after binding.
                currentIndex = holder.absoluteAdapterPosition
                // Both the old and the new row are rebound, so the highlight colour and the
                // selected icon move together.
                notifyItemChanged(preIndex)
                notifyItemChanged(currentIndex)
                // With no listener set, a tap only moves the highlight.
                onAlbumItemClickListener?.onAlbumItemClick(currentIndex)
            }
        }

        override fun getItemCount() = list.size

        inner class AlbumHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val albumIv: ImageView = itemView.findViewById(R.id.album_item_iv)
            val albumTv: TextView = itemView.findViewById(R.id.album_item_tv)
            val albumIconIv: ImageView = itemView.findViewById(R.id.album_selected_icon_iv)

            init {
                // Gives the cover image a background with 4dp rounded corners.
                albumIv.background = DrawableBuilder().cornerRadius(4.dp).build()
            }
        }
    }

    override fun setWindowParams(windowParams: WindowManager.LayoutParams) {
        super.setWindowParams(windowParams)
        windowParams.dimAmount = 0.5f  // 透明度
        windowParams.flags = windowParams.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        // The enter and exit animation is applied only when the base dialog reports that it wants
        // one.
        if (hasWindowAnim()) windowParams.windowAnimations = com.baijiayun.livebase.R.style.LiveBaseDialogAnim

        // Uses the longer side so the sizing is the same whichever way the screen reports width
        // and height.
        val longerScreenSide = DisplayUtils.getScreenHeightPixels(contextReference)
            .coerceAtLeast(DisplayUtils.getScreenWidthPixels(contextReference))

        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            windowParams.width = WindowManager.LayoutParams.MATCH_PARENT
            // For example, on a 1080×2400 portrait screen the panel is full width and 1200 px
            // tall.
            windowParams.height = (longerScreenSide / 2f).toInt()
        } else {  // 横屏
            // On a 2400×1080 landscape screen the panel is 960 px wide and full height.
            windowParams.width = (longerScreenSide * 0.4f).toInt()
            windowParams.height = WindowManager.LayoutParams.MATCH_PARENT
        }
        // Anchors the panel to the bottom-end corner: it fills the bottom half in portrait and
        // forms a right-side column in LTR landscape.
        windowParams.gravity = Gravity.END or Gravity.BOTTOM
    }

    private var onAlbumItemClickListener: OnAlbumItemClickListener? = null
    fun setOnAlbumItemClickListener(onAlbumItemClickListener: OnAlbumItemClickListener) {
        this.onAlbumItemClickListener = onAlbumItemClickListener
    }

    interface OnAlbumItemClickListener {
        fun onAlbumItemClick(position: Int)
    }
}
