/*
 * Gives every row except the first a top offset of space pixels, which leaves a gap between rows
 * but none above the first or below the last.
 */
package com.baijiayun.videoplayer.ui.playback.ppt

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts [space] pixels between consecutive rows.
 */
class ListSpacingDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // A view with no adapter position reports -1 and, like position 0, gets no offset.
        if (parent.getChildAdapterPosition(view) > 0) outRect.top = space
    }
}
