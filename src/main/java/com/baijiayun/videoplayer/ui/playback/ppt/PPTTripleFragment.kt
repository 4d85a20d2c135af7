/*
 * Shows two tabbed pages of the same outline data: page 0 is the text-only outline, made with
 * `newInstance(true)`, and page 1 is the thumbnail preview, made with `newInstance(false)`. The
 * pages are children of this fragment through `childFragmentManager`, so their lifecycles nest
 * inside it. Both pages read the activity-scoped view model, so they follow the same playback time
 * and seeks. Tab titles come from `getPageTitle` once the tab layout is bound to the pager.
 */
package com.baijiayun.videoplayer.ui.playback.ppt

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter

import com.baijiayun.videoplayer.ui.R
import com.baijiayun.videoplayer.ui.databinding.BjyPbFragmentPptTripleBinding

class PPTTripleFragment : Fragment() {

    private var _binding: BjyPbFragmentPptTripleBinding? = null
    private val binding: BjyPbFragmentPptTripleBinding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.bjy_pb_fragment_ppt_triple, container, false)
        _binding = BjyPbFragmentPptTripleBinding.bind(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // `FragmentPagerAdapter` calls `getItem` only when no fragment for that position already
        // exists in the child manager.
        binding.viewPager.adapter = object : FragmentPagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return if (position == 0) PPTOutlineFragment.newInstance(true) else PPTOutlineFragment.newInstance(false)
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return getString(if (position == 0) R.string.bjy_player_video_ppt_outline else R.string.bjy_player_video_ppt_preview)
            }

            override fun getCount(): Int {
                return 2
            }
        }
        // The first color is for unselected tabs and the second for the selected tab, matching the
        // indicator color below.
        binding.tab.setTabTextColors(
            ContextCompat.getColor(view.context, R.color.pb_main_color),
            ContextCompat.getColor(view.context, R.color.pb_product_color)
        )
        binding.tab.setSelectedTabIndicatorColor(
            ContextCompat.getColor(
                view.context,
                R.color.pb_product_color
            )
        )
        // Must follow the adapter assignment so the tabs are built from `getCount` and
        // `getPageTitle`.
        binding.tab.setupWithViewPager(binding.viewPager)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        /**
         * The bundle is left empty; this fragment reads no arguments.
         */
        fun newInstance(): PPTTripleFragment {
            val args = Bundle()

            val fragment = PPTTripleFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
