package com.baijiayun.videoplayer.ui.widget.adapter

import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.videoplayer.bean.keyframe.KeyFrameBean

/**
 * A list adapter fed with key-frame data and told the playing offset (seconds) as it moves.
 */
abstract class BaseAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {
    /**
     * Starts empty, so an adapter can read it before setData is called.
     */
    var list: List<KeyFrameBean> = ArrayList()

    abstract fun setData(data: List<KeyFrameBean>)

    abstract fun update(offset: Int)
}
