package com.baijiayun.videoplayer.ui.utils

import com.baijiayun.videoplayer.bean.TripartiteScreen

/**
 * Index of the last entry whose time is at or before [time]; 0 when the time comes before all.
 */
fun findIndexWithTimes(list: List<TripartiteScreen.ContentBean>, time: Int): Int {
    var index = 0
    for (i in list.indices) {
        // The search stops at the first later entry, so the list must be sorted by time. For times
        // [0, 10, 20]: 15 gives 1, 25 gives 2, and an empty list gives 0.
        if (list[i].time > time) break
        index = i
    }
    return index
}
