package com.baijiayun.videoplayer.bean;

/**
 * What appapi/playback/getVideoPlayInfo returns: a playback room's video kept on cloud VOD.
 */
public class CloudVideoItem extends VideoItem {
}
