// Stand-in for the player engine SDK's render scaling modes.
package com.baijiayun.videoplayer.render;

public enum AspectRatio {
    AspectRatio_FILL_PARENT, AspectRatio_FIT_PARENT
}
