/*
 * Connects one outline list to the activity-scoped `VideoPlayViewModel`. The `IS_OUTLINE` argument
 * picks the mode: true gives text-only rows, and false or absent gives rows with thumbnails. New
 * `tripartiteScreenLiveData` values replace the adapter data, `playingTimeLiveData` moves the
 * checked row, and a tap seeks the view model to the tapped entry's time. Both observers follow
 * the view lifecycle, and the binding is dropped in `onDestroyView`.
 */
package com.baijiayun.videoplayer.ui.playback.ppt

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.baijiayun.bjyutils.kt.getDp
import com.baijiayun.livebase.base.BaseViewModelFactory
import com.baijiayun.videoplayer.ui.R
import com.baijiayun.videoplayer.ui.databinding.BjyPbFragmentPptOutlineBinding
import com.baijiayun.videoplayer.ui.playback.viewsupport.LinearLayoutWrapManager
import com.baijiayun.videoplayer.ui.viewmodel.VideoPlayViewModel

class PPTOutlineFragment : Fragment() {
    // Shared with the hosting activity
    private val viewModel by lazy {
        // Created lazily on first use, which is in `onViewCreated` while attached; `activity!!`
        // throws if this is first touched while detached.
        ViewModelProvider(activity!!, BaseViewModelFactory { VideoPlayViewModel() }).get(VideoPlayViewModel::class.java)
    }

    private var _binding: BjyPbFragmentPptOutlineBinding? = null
    /**
     * Valid only between `onCreateView` and `onDestroyView`; access outside that window throws.
     */
    private val binding: BjyPbFragmentPptOutlineBinding get() = _binding!!

    private var adapter: PPTOutlineAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = layoutInflater.inflate(R.layout.bjy_pb_fragment_ppt_outline, container, false)
        _binding = BjyPbFragmentPptOutlineBinding.bind(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments read as false, which means the thumbnail mode.
        val isOutline = arguments?.getBoolean(IS_OUTLINE) ?: false
        // `hasImg` is the inverse of `isOutline`.
        adapter = PPTOutlineAdapter(!isOutline).apply {
            listener = {
                viewModel.seek(it)
            }
        }
        binding.recyclerView.layoutManager = LinearLayoutWrapManager(view.context)
        binding.recyclerView.addItemDecoration(ListSpacingDecoration(getDp(12)))
        binding.recyclerView.adapter = adapter
        // Null values are skipped, so the adapter keeps its previous data.
        viewModel.tripartiteScreenLiveData.observe(viewLifecycleOwner) {
            if (it != null) {
                adapter?.setData(it)
            }
        }
        // Playback time only moves the highlight; `setChecked` never calls the seek listener.
        viewModel.playingTimeLiveData.observe(viewLifecycleOwner) {
            if (it != null) {
                adapter?.setChecked(it)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        const val IS_OUTLINE = "is_outline"
        fun newInstance(isOutline: Boolean): PPTOutlineFragment {
            val args = Bundle()
            args.putBoolean(IS_OUTLINE, isOutline)
            val fragment = PPTOutlineFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
