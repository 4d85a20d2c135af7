package com.baijiayun.videoplayer.subtitle;

/**
 * One subtitle cue; times in microseconds.
 */
public class Cue {
    public final long startTime;
    public final long endTime;
    /**
     * Not final, so a secondary subtitle's text can be appended; hasConcat guards against
     * appending it twice.
     */
    public String text;
    /**
     * Set once a secondary subtitle's text has been appended to this cue.
     */
    public boolean hasConcat;

    public Cue(long startTime, long endTime, String text) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.text = text;
    }
}
