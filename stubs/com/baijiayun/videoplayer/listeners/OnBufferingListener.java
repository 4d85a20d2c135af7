// Stand-in for the player engine SDK listener OnBufferingListener.
package com.baijiayun.videoplayer.listeners;

public interface OnBufferingListener {
    void onBufferingStart();

    void onBufferingEnd();
}
