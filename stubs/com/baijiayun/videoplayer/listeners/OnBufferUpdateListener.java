// Stand-in for the player engine SDK listener OnBufferUpdateListener.
package com.baijiayun.videoplayer.listeners;

public interface OnBufferUpdateListener {
    void onBufferingUpdate(int bufferedPercentage);
}
