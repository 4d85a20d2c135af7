// Stand-in for the player engine SDK listener OnVideoQuizListListener.
package com.baijiayun.videoplayer.listeners;

import com.baijiayun.videoplayer.bean.VideoQuizListModel;

import java.util.List;

public interface OnVideoQuizListListener {
    void onVideoQuizList(List<VideoQuizListModel.VideoQuizModel> quizList);
}
