/*
 * Shows a MarkAdapter list inside a fragment. newInstance stores the marks as a JSON string in the
 * arguments, and onViewCreated parses that string back to build the adapter. The fragment must
 * therefore have the "mark_data" argument. A row click passes the caller a time value taken from
 * that mark, then highlights the row after a delay.
 */
package com.baijiayun.videoplayer.ui.component.roomoutline

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.baijiayun.playback.bean.models.LPKeyFrameModel
import com.baijiayun.playback.util.PBJsonUtils
import com.baijiayun.videoplayer.ui.R
import com.baijiayun.videoplayer.ui.databinding.BjyPbFragmentPptPointBinding
import com.baijiayun.videoplayer.ui.playback.viewsupport.LinearLayoutWrapManager
import com.baijiayun.videoplayer.util.VideoPlayerUtils
import com.google.gson.reflect.TypeToken

class MarkFragment : Fragment() {

    private lateinit var binding: BjyPbFragmentPptPointBinding
    private var itemClickListener: ((View, Int) -> Unit)? = null
    private var adapter: MarkAdapter? = null
    companion object {

        fun newInstance(keyFrameModelList: List<LPKeyFrameModel>): MarkFragment {

            val args = Bundle()
            args.putString("mark_data", PBJsonUtils.toString(keyFrameModelList))
            val fragment = MarkFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.bjy_pb_fragment_ppt_point, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = BjyPbFragmentPptPointBinding.bind(view)
        // With empty or missing data the adapter stays null, the list stays blank and
        // updateSelectedItem does nothing.
        val markData = arguments!!.getString("mark_data")
        if (!TextUtils.isEmpty(markData)) {
            val keyFrameModelList = PBJsonUtils.parseString<List<LPKeyFrameModel>>(markData, object : TypeToken<List<LPKeyFrameModel>>() {

            }.type)
            adapter = MarkAdapter(view.context, keyFrameModelList)
            adapter?.setOnItemClickListener { v, i ->
                val timePosition = VideoPlayerUtils.formatDuration(keyFrameModelList[i].timeOffset)
                itemClickListener?.invoke(v, timePosition)
                // The highlight is applied 400 ms after the click and goes through the adapter's
                // check, so clicking the row that is already selected changes nothing.
                view.postDelayed({ adapter?.updateSelectedItem(i) }, 400)
            }
            binding.recyclerView.layoutManager = LinearLayoutWrapManager(context)
            binding.recyclerView.adapter = adapter
        }
    }

    /**
     * Negative positions are dropped, because the adapter would index its list with them.
     */
    fun updateSelectedItem(position: Int) {
        if (position < 0) {
            return
        }
        adapter?.updateSelectedItem(position)
    }

    /**
     * The click lambda reads this field when a click happens, so it can be set before or after the
     * view is created.
     */
    fun setOnItemClickListener(itemClickListener: ((View, Int) -> Unit)?) {
        this.itemClickListener = itemClickListener
    }
}
