// Stand-in for the player engine SDK listener OnPlayerStatusChangeListener.
package com.baijiayun.videoplayer.listeners;

import com.baijiayun.videoplayer.player.PlayerStatus;

public interface OnPlayerStatusChangeListener {
    void onStatusChange(PlayerStatus playerStatus);
}
