// Stand-in for the player engine SDK listener OnPlayerErrorListener.
package com.baijiayun.videoplayer.listeners;

import com.baijiayun.livebase.context.LPError;

public interface OnPlayerErrorListener {
    void onError(LPError error);
}
