package com.baijiayun.videoplayer.subtitle;

import java.util.ArrayList;
import java.util.List;

/**
 * Decoded cues in file order; times in microseconds.
 */
public class Subtitle {
    /**
     * Kept as given: neither sorted nor copied, so later changes to the list show here.
     */
    private final List<Cue> cues;

    public Subtitle(List<Cue> cues) {
        this.cues = cues;
    }

    /**
     * The cues showing at timeUs (start inclusive, end exclusive).
     */
    public List<Cue> getCues(long timeUs) {
        List<Cue> result = new ArrayList<>();
        for (Cue cue : cues) {
            // Overlapping cues all match, so several can show at once. A cue whose end equals its
            // start never shows.
            if (cue.startTime <= timeUs && timeUs < cue.endTime) {
                result.add(cue);
            }
        }
        return result;
    }

    public long getLastCueEndTime() {
        // 0 when there are no cues.
        long end = 0;
        for (Cue cue : cues) {
            end = Math.max(end, cue.endTime);
        }
        return end;
    }
}
