/*
 * Declares the two sides of the comment list. Presenter holds the comments and expressions and
 * runs refresh, paging, send, like and delete. View supplies a Context and is told to redraw the
 * whole list or a single position. likeComment and deleteComment take a list position along with
 * the id, which matches View's position-based updateLike and updateDelete.
 */
package com.baijiayun.videoplayer.ui.videoplayer;

import android.content.Context;

import com.baijiayun.livebase.models.LPExpressionModel;
import com.baijiayun.playback.bean.models.LPCommentDataModel;
import com.baijiayun.videoplayer.ui.activity.PBRoomRouterListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The comment list: its view and the presenter that loads, pages, sends, likes and deletes.
 */
public interface CommentContract {

    interface View {
        Context getViewContext();

        /**
         * The loading state changed (a refresh started).
         */
        void updateView();

        void updateList();

        void updateLike(int position);

        void updateDelete(int position);

        void showMessage(String message);
    }

    interface Presenter {
        void subscribe();

        void unSubscribe();

        void destroy();

        ArrayList<LPCommentDataModel.LPCommentItemModel> getComments();

        List<LPExpressionModel> getExpressions();

        /**
         * Tells whether loadMoreComments can still fetch another page.
         */
        boolean hasMore();

        void setRouter(PBRoomRouterListener iRouterListener);

        void refreshComments();

        void loadMoreComments();

        void sendComment(String comment);

        /**
         * isLike chooses between liking and unliking; position is the row in getComments.
         */
        void likeComment(String commentId, boolean isLike, int position);

        void deleteComment(String commentId, int position);
    }
}
