package com.baijiayun.videoplayer.subtitle;

import java.util.List;

/**
 * Implementations must accept null cues as well as an empty list.
 */
public interface OnCubChangeListener {
    /**
     * The cues to show now; null once the playing time is past the last cue.
     */
    void onCubChange(List<Cue> cues);
}
