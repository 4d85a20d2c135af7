/*
 * Contract for a playback statistics reporter. It is handed the player objects, the user identity
 * and the AB group, and told when a video starts with its id, item, definition, CDN and start
 * time. After that it is fed CDN, definition, status, event and seek notifications until release.
 */
package com.baijiayun.network.statistics;

import android.os.Bundle;

import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.bean.VideoItem;
import com.baijiayun.videoplayer.player.IPlayer;
import com.baijiayun.videoplayer.player.PlayerStatus;

public interface PlayerStatisticsReporter {

    void setInternalPlayer(IBJYVideoPlayer videoPlayer, IPlayer player);

    void setUserInfo(String userNumber, String userName);

    /**
     * The user group marks the AB test branch, as PBSDKReportModel.userGroup does.
     */
    void setUserGroup(int userGroup);

    void onVideoInit(String playerUniqueId, VideoItem videoItem, VideoDefinition playerInitDefinition, String cdn, long playerInitStartTime);

    /**
     * 内部通知上报cdn 变化
     */
    void onCDNChange(String oldCDN, String cdn);

    /**
     * 内部通知上报videoDefinition 变化
     */
    void onVideoDefinitionChange(int old, long currentPlayingVideoDefinition);

    /**
     * 内部通知状态变化
     */
    void onStatusChange(PlayerStatus playerStatus);

    /**
     * 内部播放器事件上报
     */
    void onPlayEvent(int status, Bundle extra);

    /**
     * 通知上报内部seek
     */
    void needReportSeek();

    void release();

}
