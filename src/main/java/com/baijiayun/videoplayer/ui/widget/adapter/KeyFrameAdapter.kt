/*
 * Lists a video's key frames in a RecyclerView and highlights the one whose time covers the
 * current playback offset. setData turns each item's colon-separated time into seconds, stores a
 * seconds-to-index map and picks the starting highlighted row. update later walks that map with a
 * new offset, moves the highlight by refreshing the two affected rows, and scrolls to the new one.
 * bindRecycler must be called first for that scroll to happen. Each row shows a thumbnail, the
 * time and a description that collapses when it runs past two lines.
 */
package com.baijiayun.videoplayer.ui.widget.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.baijiayun.bjyutils.drawable.DrawableBuilder
import com.baijiayun.bjyutils.drawable.StateListDrawableBuilder
import com.baijiayun.bjyutils.kt.dp
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.baijiayun.videoplayer.bean.keyframe.KeyFrameBean
import com.baijiayun.videoplayer.bean.keyframe.KeyFrameModel
import com.baijiayun.videoplayer.ui.R
import com.baijiayun.videoplayer.ui.databinding.BjyPbPlayerItemKeyFrameBinding

class KeyFrameAdapter(private val context: Context, private var currentOffset: Int, private val action: ((item: KeyFrameModel.KeyFrameInfo) -> Unit)? = null) : BaseAdapter<KeyFrameAdapter.KeyFrameViewHolder>() {

    /**
     * Index of the highlighted row, or -1; onBindViewHolder compares each bound position against
     * it.
     */
    private var lastPosition = -1
    /**
     * Maps seconds to list index and keeps list order, because mutableMapOf preserves insertion
     * order; a repeated second keeps the later index.
     */
    private val map = mutableMapOf<Int, Int>()
    private var recycler: RecyclerView? = null

    override fun setData(data: List<KeyFrameBean>) {
        list = data
        convertOffset2PositionMap()
        notifyDataSetChanged()
    }

    private fun convertOffset2PositionMap() {
        map.clear()
        // Stays -1 when no item is at or before the offset.
        lastPosition = -1
        for (i in 0 until list.size) {
            // Every element must be a KeyFrameInfo, or this cast throws.
            val item = list[i] as KeyFrameModel.KeyFrameInfo
            val second = timeToSecond(item.timeOffset)
            map[second] = i
            if (second <= currentOffset) {
                lastPosition = i
            }
        }
    }

    private fun timeToSecond(time: String): Int {
        val list = time.split(":")
        // Expects three colon-separated numbers with hours first, so "01:02:03" gives 3600 + 120 +
        // 3 = 3723; fewer parts or non-digits throw.
        return list[0].toInt() * 60 * 60 + list[1].toInt() * 60 + list[2].toInt()
    }

    /**
     * Walks the keys in list order and stops at the first one past the offset. With keys 0, 30 and
     * 90 and offset 45, it returns the index stored for 30; it returns -1 if the first key already
     * exceeds the offset.
     */
    private fun findRangePosition(): Int {
        var position = -1
        for (key in map.keys) {
            if (key > currentOffset) break
            position = map[key]!!
        }
        return position
    }

    class KeyFrameViewHolder(val binding: BjyPbPlayerItemKeyFrameBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            // The selected flag set in onBindViewHolder switches between these two fills, both
            // with 4dp rounded corners.
            binding.root.background = StateListDrawableBuilder()
                .normal(DrawableBuilder().solidColor(Color.parseColor("#1AC7D0E6")).cornerRadius(4.dp).build())
                .selected(DrawableBuilder().solidColor(Color.parseColor("#FF1E5EFF")).cornerRadius(4.dp).build())
                .build()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KeyFrameViewHolder {
        return KeyFrameViewHolder(
            BjyPbPlayerItemKeyFrameBinding.bind(
                LayoutInflater.from(context).inflate(R.layout.bjy_pb_player_item_key_frame, parent, false)
            )
        )
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: KeyFrameViewHolder, position: Int) {
        val item = list[position] as KeyFrameModel.KeyFrameInfo
        val binding = holder.binding
        binding.root.isSelected = lastPosition == position
        binding.keyframeTimeTv.text = item.timeOffset
        binding.keyFrameNameTv.text = item.description

        // Once laid out, collapse descriptions longer than two lines and let a tap toggle the full text
        binding.keyFrameNameTv.post {
            val layout = binding.keyFrameNameTv.layout
            if (layout != null) {
                if (layout.lineCount > 2) {
                    val lineStart = layout.getLineStart(0)
                    // This row's first-line width.
                    var firstLineCount = layout.getLineEnd(0) - lineStart
                    if (firstLineCount > item.description.length) {
                        firstLineCount = item.description.length
                    }
                    // Keeps just under two first-line widths: a 10-character first line and a
                    // 50-character description give 19 characters.
                    val collapsedText = item.description.substring(0, minOf(firstLineCount * 2 - 1, item.description.length))
                    binding.keyFrameNameTv.text = collapsedText
                    binding.openName.visibility = View.VISIBLE
                    binding.openName.rotation = -90f
                    binding.openName.isSelected = false
                    binding.keyFrameNameTv.setOnClickListener {
                        if (binding.openName.isSelected) {
                            // Collapsing again shows what the first display showed.
                            binding.keyFrameNameTv.text = collapsedText
                            binding.openName.rotation = -90f
                            binding.openName.isSelected = false
                        } else {
                            binding.keyFrameNameTv.text = item.description
                            binding.openName.rotation = 90f
                            binding.openName.isSelected = true
                        }
                    }
                } else {
                    binding.openName.visibility = View.GONE
                    // A recycled row may still hold the toggle of a long description it showed.
                    binding.keyFrameNameTv.setOnClickListener(null)
                    binding.keyFrameNameTv.isClickable = false
                }
            }
        }

        // The thumbnail's corners match the 4dp corners of the row background.
        Glide.with(context)
            .load(item.imageUrl)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(4.dp)))
            .into(binding.keyFrameImageIv)
        // A row tap reports the item to the caller, but when the description has its own listener,
        // taps on the description go to that listener instead.
        binding.root.setOnClickListener { action?.invoke(item) }
    }

    override fun update(offset: Int) {
        currentOffset = offset
        val position = findRangePosition()
        // Nothing is redrawn while the offset stays within the same key frame.
        if (position != lastPosition) {
            // Both the old and the new rows are rebound so that the selected background moves from
            // one to the other.
            notifyItemChanged(lastPosition)
            lastPosition = position
            notifyItemChanged(lastPosition)
            // This scroll only happens after bindRecycler has stored the list view.
            recycler?.layoutManager?.scrollToPosition(lastPosition)
        }
    }

    /**
     * Stores the list view that update scrolls; without it, update still moves the highlight but
     * never scrolls.
     */
    fun bindRecycler(recyclerView: RecyclerView) {
        recycler = recyclerView
    }
}
