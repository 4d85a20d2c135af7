// Stand-in for the player SDK download engine's record of one downloaded file (com.baijiayun.download.DownloadModel).
// A playback's video model links its signal model through nextModel.
package com.baijiayun.download;

import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.download.constant.TaskStatus;
import com.baijiayun.videoplayer.bean.VideoItem;

import java.io.File;
import java.io.Serializable;

public class DownloadModel implements Serializable {
    public String identity;
    public long videoId;
    public long roomId;
    public long sessionId;
    public String extraInfo;
    public VideoDefinition definition;
    public int videoDuration;
    public VideoItem videoItem;
    public String url;
    public String targetFolder;
    public String targetName;
    public long totalLength;
    public long downloadLength;
    public TaskStatus status = TaskStatus.New;
    public DownloadModel nextModel;

    public File getVideoFile() {
        return new File(targetFolder, targetName);
    }
}
