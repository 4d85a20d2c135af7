/*
 * Presents a video's comment thread: it loads comments in pages of PAGE_SIZE through
 * PlayerDataLoader and keeps them in one list that the view reads with getComments. Send, like and
 * delete results are applied to that list before the view is told which part changed. Each kind of
 * request keeps its own Disposable; a new request disposes the pending one of the same kind, and
 * unSubscribe disposes all four. subscribe starts the flow with a refresh, and every request
 * passes the token as "Bearer $loginToken".
 */
package com.baijiayun.videoplayer.ui.videoplayer

import com.baijiayun.bjyutils.reactivex.RxUtils
import com.baijiayun.livebase.models.LPExpressionModel
import com.baijiayun.playback.bean.models.LPCommentDataModel
import com.baijiayun.playback.dataloader.PlayerDataLoader
import com.baijiayun.videoplayer.ui.activity.PBRoomRouterListener
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class CommentPresenter(val view: CommentContract.View, val videoId: String, private val loginToken: String, private var avatar: String? = null) : CommentContract.Presenter {
    /**
     * The loader is fetched on first use, with the view's context at that moment.
     */
    private val playerDataLoader by lazy { PlayerDataLoader.getInstance(view.viewContext) }

    /**
     * Refresh and load-more share this handle, so starting either one cancels the other's pending
     * page.
     */
    private var disposeOfGetComments: Disposable? = null
    private var disposeOfSendComment: Disposable? = null
    private var disposeOfLikeComment: Disposable? = null
    private var disposeOfDeleteComment: Disposable? = null

    /**
     * Pages are numbered from 1; refreshComments resets this to 1 and loadMoreComments advances
     * it, stepping back when the request fails.
     */
    private var page = 1
    private val PAGE_SIZE = 10

    /**
     * getComments returns this list itself, so the view sees every change made here, and the
     * positions given to like and delete index into it.
     */
    private val comments = ArrayList<LPCommentDataModel.LPCommentItemModel>()
    private var expressions: List<LPExpressionModel>? = null
    /**
     * Set true on every refresh and false only once a loaded page reaches the reported total.
     */
    private var hasMore = false


    override fun subscribe() {
        refreshComments()
    }

    override fun unSubscribe() {
        RxUtils.dispose(disposeOfGetComments)
        RxUtils.dispose(disposeOfSendComment)
        RxUtils.dispose(disposeOfLikeComment)
        RxUtils.dispose(disposeOfDeleteComment)
    }

    override fun destroy() {

    }

    override fun getComments(): ArrayList<LPCommentDataModel.LPCommentItemModel> {
        return comments
    }

    override fun getExpressions(): List<LPExpressionModel>? {
        return expressions
    }

    override fun hasMore(): Boolean {
        return hasMore
    }

    override fun setRouter(iRouterListener: PBRoomRouterListener?) {

    }

    override fun refreshComments() {
        // Paging resets and the view updates before the request, but the list is replaced only
        // when page 1 arrives, so old comments stay shown until then, or stay if the request
        // fails.
        page = 1
        hasMore = true
        view.updateView()
        RxUtils.dispose(disposeOfGetComments)
        disposeOfGetComments = playerDataLoader.getVideoCommentList("Bearer $loginToken", videoId, page, PAGE_SIZE)
                .subscribe(Consumer { model ->
                    comments.clear()
                    comments.addAll(model.comments)
                    view.updateList()
                }, Consumer { error ->
                    view.showMessage(error.message)
                })
    }

    override fun loadMoreComments() {
        // The page advances before the request so the success check uses the page just fetched,
        // and the error branch steps it back so a retry asks for the same page.
        page++
        RxUtils.dispose(disposeOfGetComments)
        disposeOfGetComments = playerDataLoader.getVideoCommentList("Bearer $loginToken", videoId, page, PAGE_SIZE)
                .subscribe(Consumer { model ->
                    if (model.total <= page * PAGE_SIZE) {
                        hasMore = false
                    }
                    // An empty page adds nothing and skips updateList, though hasMore may still
                    // have changed above.
                    if (model.comments.isNotEmpty()) {
                        comments.addAll(model.comments)
                        view.updateList()
                    }
                }, Consumer { error ->
                    page--
                    view.showMessage(error.message)
                })
    }

    override fun sendComment(comment: String) {
        RxUtils.dispose(disposeOfSendComment)
        // On success the list reloads from page 1 instead of inserting the new comment locally,
        // which drops any later pages already loaded.
        disposeOfSendComment = playerDataLoader.postComment("Bearer $loginToken", videoId, comment, avatar)
                .subscribe(Consumer { success: Boolean ->
                    if (success) {
                        refreshComments()
                    }
                }, Consumer { error: Throwable ->
                    view.showMessage(error.message)
                })
    }

    override fun likeComment(commentId: String?, isLike: Boolean, position: Int) {
        RxUtils.dispose(disposeOfLikeComment)
        disposeOfLikeComment = playerDataLoader.likeComment("Bearer $loginToken", videoId, commentId, isLike)
                .subscribe(Consumer { success: Boolean ->
                    if (success && position < comments.size) {
                        comments[position].isLike = isLike
                        view.updateLike(position)
                    }
                }, Consumer { error: Throwable ->
                    view.showMessage(error.message)
                })
    }

    override fun deleteComment(commentId: String?, position: Int) {
        RxUtils.dispose(disposeOfDeleteComment)
        disposeOfDeleteComment = playerDataLoader.deleteComment("Bearer $loginToken", videoId, commentId)
                .subscribe(Consumer { success: Boolean ->
                    if (success && position < comments.size) {
                        comments.removeAt(position)
                        // Removing the last comment triggers a full list update instead of a
                        // single-item removal.
                        if (comments.size == 0)
                            view.updateList()
                        else
                            view.updateDelete(position)
                    }
                }, Consumer { error: Throwable ->
                    view.showMessage(error.message)
                })
    }

}
