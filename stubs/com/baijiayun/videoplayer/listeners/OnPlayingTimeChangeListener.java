// Stand-in for the player engine SDK listener OnPlayingTimeChangeListener.
package com.baijiayun.videoplayer.listeners;

public interface OnPlayingTimeChangeListener {
    void onPlayingTimeChange(int currentTime, int duration);
}
