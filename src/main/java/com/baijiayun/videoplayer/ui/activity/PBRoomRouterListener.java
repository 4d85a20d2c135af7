package com.baijiayun.videoplayer.ui.activity;

/** What a playback room screen offers to the presenters it hands itself to. */
public interface PBRoomRouterListener {
}
