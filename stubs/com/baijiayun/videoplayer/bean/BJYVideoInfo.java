// Stand-in for the player engine SDK's description of the loaded video.
package com.baijiayun.videoplayer.bean;

import com.baijiayun.constant.VideoDefinition;

import java.util.List;

public class BJYVideoInfo {
    private final long videoId;
    private final String videoTitle;
    private final int duration;
    private final VideoDefinition definition;
    private final List<VideoDefinition> supportedDefinitionList;

    public BJYVideoInfo(long videoId, String videoTitle, int duration, VideoDefinition definition, List<VideoDefinition> supportedDefinitionList) {
        this.videoId = videoId;
        this.videoTitle = videoTitle;
        this.duration = duration;
        this.definition = definition;
        this.supportedDefinitionList = supportedDefinitionList;
    }

    public long getVideoId() {
        return videoId;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public int getDuration() {
        return duration;
    }

    public VideoDefinition getDefinition() {
        return definition;
    }

    public List<VideoDefinition> getSupportedDefinitionList() {
        return supportedDefinitionList;
    }
}
