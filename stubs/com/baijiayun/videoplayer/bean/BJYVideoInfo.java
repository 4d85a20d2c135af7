// Stand-in for the player engine SDK's description of the loaded video.
package com.baijiayun.videoplayer.bean;

import com.baijiayun.constant.VideoDefinition;

import java.util.List;

public class BJYVideoInfo {
    private final String videoTitle;
    private final VideoDefinition definition;
    private final List<VideoDefinition> supportedDefinitionList;

    public BJYVideoInfo(String videoTitle, VideoDefinition definition, List<VideoDefinition> supportedDefinitionList) {
        this.videoTitle = videoTitle;
        this.definition = definition;
        this.supportedDefinitionList = supportedDefinitionList;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public VideoDefinition getDefinition() {
        return definition;
    }

    public List<VideoDefinition> getSupportedDefinitionList() {
        return supportedDefinitionList;
    }
}
