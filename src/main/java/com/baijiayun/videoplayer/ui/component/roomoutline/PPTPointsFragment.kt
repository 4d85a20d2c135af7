/*
 * Hosts the outline list for a playback room: newInstance stores the outline beans as a JSON
 * string in the fragment arguments, and onViewCreated parses them back and builds a PPTListAdapter
 * over a RecyclerView. A row click is reported to the fragment's listener as a whole-second
 * offset, and the clicked row is marked selected after a short delay. Selection requests that
 * arrive before the adapter exists are buffered in currentPosition and applied once the adapter is
 * built.
 */
package com.baijiayun.videoplayer.ui.component.roomoutline

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.baijiayun.playback.bean.roomOutline.RoomOutlineBean
import com.baijiayun.playback.util.PBJsonUtils
import com.baijiayun.videoplayer.ui.R
import com.baijiayun.videoplayer.ui.databinding.BjyPbFragmentPptPointBinding
import com.baijiayun.videoplayer.ui.playback.viewsupport.LinearLayoutWrapManager
import com.google.gson.reflect.TypeToken
import kotlin.math.ceil

class PPTPointsFragment : Fragment() {

    private var adapter: PPTListAdapter? = null
    private var itemClickListener: ((v: View, i: Int) -> Unit)? = null
    private lateinit var binding: BjyPbFragmentPptPointBinding
    /**
     * Holds a selection requested before the adapter existed; -1 means there is none.
     */
    private var currentPosition = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bjy_pb_fragment_ppt_point, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = BjyPbFragmentPptPointBinding.bind(view)

        // The fragment must be created through newInstance, because missing arguments throw here.
        val roomOutlineData = arguments!!.getString("room_outline_data")

        // With empty data no adapter is created, so updateSelectedItem can only keep buffering
        // positions.
        if (!TextUtils.isEmpty(roomOutlineData)) {
            val roomOutlineBeanList = PBJsonUtils.parseString<List<RoomOutlineBean>>(roomOutlineData, object : TypeToken<List<RoomOutlineBean>>() {

            }.type)
            adapter = PPTListAdapter(view.context, roomOutlineBeanList)
            adapter?.setOnItemClickListener { v, i ->
                // Listeners receive the item's offset in whole seconds, rounded up
                val time = ceil(roomOutlineBeanList[i].offsetTimeStampMs / 1000.0).toInt()
                // For example, an offset of 1500 ms is reported as 2 and 2000 ms also as 2, so the
                // listener gets seconds rather than the row index.
                itemClickListener?.invoke(v, time)
                // The highlight moves 400 ms after the click through the view's handler, and it
                // uses the row index i, not the converted time.
                view.postDelayed({ adapter?.updateSelectedItem(i) }, 400)
            }

            binding.recyclerView.layoutManager = LinearLayoutWrapManager(context)
            binding.recyclerView.adapter = adapter
            // Applies a selection buffered by updateSelectedItem before the view was created.
            if (currentPosition != -1) {
                adapter?.updateSelectedItem(currentPosition)
            }
        }
    }

    fun updateSelectedItem(position: Int) {
        if (position < 0) {
            return
        }
        // Remember the selection until the adapter exists
        if (adapter == null) {
            currentPosition = position
            return
        }
        // The adapter ignores a position equal to its current selection.
        adapter?.updateSelectedItem(position)
    }

    fun setOnItemClickListener(itemClickListener: ((v: View, i: Int) -> Unit)?) {
        this.itemClickListener = itemClickListener
    }

    companion object {
        fun newInstance(roomOutlineBeanList: List<RoomOutlineBean>): PPTPointsFragment {
            val fragment = PPTPointsFragment()
            val args = Bundle()
            args.putString("room_outline_data", PBJsonUtils.toString(roomOutlineBeanList))
            fragment.arguments = args
            return fragment
        }
    }
}
