/*
 * Builds the video view with its components and the player, then routes the components' events
 * (back, screenshot, album, orientation, PiP, seek) to activity actions. onCreate does the wiring
 * in order: view, player, config event, event listener, visitor dialog, status and time
 * subscriptions. Only then does it call setupVideo, which subclasses override to load their own
 * source. On STATE_PREPARED, onPrepared may secure the window, subscribes the view model, fills
 * the title and may hand over to VideoPlayTripleActivity. The seek handling and
 * checkDragControllerDialog share viewModel.cacheTime. An album pick rewrites the intent extras
 * and calls setupVideo again on the same activity.
 */
package com.baijiayun.videoplayer.ui.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.download.DownloadModel
import com.baijiayun.livebase.base.BaseViewModelFactory
import com.baijiayun.livebase.widgets.dialog.CustomUserDialog
import com.baijiayun.videoplayer.bean.AlbumInfoModel
import com.baijiayun.videoplayer.event.BundlePool
import com.baijiayun.videoplayer.player.PlayerStatus
import com.baijiayun.videoplayer.ui.PBRoomUI
import com.baijiayun.videoplayer.ui.R
import com.baijiayun.videoplayer.ui.bean.VisitorModel
import com.baijiayun.videoplayer.ui.component.ControllerComponent
import com.baijiayun.videoplayer.ui.component.HorseLampComponent
import com.baijiayun.videoplayer.ui.listener.CallbackManager
import com.baijiayun.videoplayer.ui.utils.PBUIUtils
import com.baijiayun.videoplayer.ui.utils.PiPHelper
import com.baijiayun.videoplayer.ui.viewmodel.VideoPlayViewModel
import com.baijiayun.videoplayer.ui.widget.BJYVideoView
import com.baijiayun.videoplayer.ui.widget.DragControllerDialog
import com.baijiayun.videoplayer.ui.widget.VideoAlbumDialogFragment
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Plays the video its extras name (videoId and token, or isOffline with videoDownloadModel) under
 * its videoPlayerConfig. A video with tripartite-screen data goes on in VideoPlayTripleActivity
 * with the same extras. Opened from an album (PBRoomUI), the album button lists the album.
 */
open class VideoPlayActivity : BaseActivity() {
    /**
     * Assigned in onCreate before any other use, so subclasses may touch it only after
     * super.onCreate.
     */
    protected lateinit var videoView: BJYVideoView
    /**
     * A subclass layout must still contain bjy_pb_video_container, because onCreate adds the video
     * view there.
     */
    protected open val layoutId = R.layout.bjy_pb_activity_video_play
    /** false for playback rooms: their album is of rooms and they never go to the triple screen. */
    protected open val isVideoPlay = true
    private var customUserDialog: CustomUserDialog? = null
    private var dragControllerDialog: DragControllerDialog? = null
    /**
     * Created on the first PiP request and reused after that.
     */
    private var pipHelper: PiPHelper? = null

    /**
     * Obtained through ViewModelProvider, so the same instance comes back for this activity's
     * owner on later lookups.
     */
    private val viewModel: VideoPlayViewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory { VideoPlayViewModel() })[VideoPlayViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        videoView = BJYVideoView(this)
        baseVideoView = videoView
        rootContainer = findViewById(R.id.bjy_pb_video_container)
        rootContainer.addView(videoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        videoView.initPlayer(bjyVideoPlayer)
        // Player errors reach the user as a short toast through showError.
        bjyVideoPlayer.addOnPlayerErrorListener { showError(Throwable(it.message)) }
        videoView.addComponent("horse_lamp_component", HorseLampComponent(this))
        // ControllerComponent takes the title and the visitor limit from this config.
        videoView.sendCustomEvent(ControllerComponent.EVENT_VIDEO_CONFIG, BundlePool.obtain("videoConfig", videoPlayerConfig))
        videoView.setComponentEventListener { type, bundle ->
            when (type) {
                ControllerComponent.EVENT_BACK -> finish()
                ControllerComponent.EVENT_SCREENSHOT -> takeScreenshot()
                ControllerComponent.EVENT_ALBUM -> showAlbum()
                ControllerComponent.EVENT_ORIENTATION -> {
                    // A missing bundle counts as portrait.
                    val landscape = bundle?.getBoolean(BundlePool.BOOL_DATA) ?: false
                    requestedOrientation = if (landscape) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    // Echoed back so the controller updates isLandscape. Without the echo, its
                    // next click would request the same orientation again.
                    videoView.sendCustomEvent(ControllerComponent.EVENT_ORIENTATION, BundlePool.obtain(landscape))
                }
                ControllerComponent.EVENT_PIP -> {
                    // A true BOOL_DATA opens PiP. Anything else, including a null bundle,
                    // dismisses it.
                    if (bundle != null && bundle.getBoolean(BundlePool.BOOL_DATA)) {
                        if (pipHelper == null) pipHelper = PiPHelper(this, bjyVideoPlayer)
                        pipHelper?.show(videoView)
                    } else pipHelper?.dismiss()
                }
                // While cacheTime is -1, the first seek seeds it with the current position. Then a
                // refused drag is rewritten in place: with cacheTime 120 and a drag to 300, the
                // bundle becomes 120 and the controller seeks to 120.
                ControllerComponent.EVENT_SEEK -> {
                    if (viewModel.cacheTime == -1) viewModel.cacheTime = bjyVideoPlayer.currentPosition
                    // a refused drag lands back at the furthest watched second
                    if (checkDragControllerDialog(bundle?.getInt(BundlePool.INT_DATA) ?: 0)) bundle?.putInt(BundlePool.INT_DATA, viewModel.cacheTime)
                }
            }
        }
        // Marks the album button as this screen's own album, not an external one. The controller
        // reveals it only once the video is prepared.
        if (intent.hasExtra("album_list")) videoView.updateAlbumBtnWhenPrepared(true, false)
        initVisitor()
        subscribe()
        compositeDisposable.add(videoView.observableVideoStatus.observeOn(AndroidSchedulers.mainThread()).subscribe {
            if (it == PlayerStatus.STATE_PREPARED) onPrepared()
        })
        compositeDisposable.add(videoView.observablePlayingTime.observeOn(AndroidSchedulers.mainThread()).subscribe {
            // Both values are scaled by 1000. A time equal to the duration is reported as 0, so
            // 300 of 300 gives 0 and 300000.
            updatePlayTime(if (it == bjyVideoPlayer.duration) 0 else it * 1000L, bjyVideoPlayer.duration * 1000L)
        })
        // Called last, so every listener and subscription is in place before the video starts
        // loading.
        setupVideo()
    }

    protected open fun setupVideo() {
        if (intent.getBooleanExtra("isOffline", false)) {
            // The cast throws if videoDownloadModel is missing.
            videoView.setupLocalVideoWithDownloadModel(intent.getSerializableExtra("videoDownloadModel") as DownloadModel)
        } else {
            // A missing videoId extra loads video 0.
            videoView.setupOnlineVideoWithId(intent.getLongExtra("videoId", 0), intent.getStringExtra("token"))
        }
    }

    private fun onPrepared() {
        // FLAG_SECURE keeps this window out of screenshots and screen recordings.
        if (PBUIUtils.disableScreenRecording(bjyVideoPlayer)) window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        viewModel.subscribe(this, bjyVideoPlayer, false)
        // A configured title wins. Otherwise the loaded item's title is sent to the controller.
        if (videoPlayerConfig.videoTitle.isNullOrEmpty()) videoView.sendCustomEvent(ControllerComponent.EVENT_TITLE, BundlePool.obtain(bjyVideoPlayer.videoItem?.title))
        // Playback rooms never switch screens. A plain video with tripartite data restarts in
        // VideoPlayTripleActivity with the same extras, and this screen closes.
        if (isVideoPlay && bjyVideoPlayer.videoItem?.tripartiteScreen != null) {
            startActivity(Intent(this, VideoPlayTripleActivity::class.java).putExtras(intent))
            finish()
        }
    }

    private fun initVisitor() {
        // Without a configured visitor model, an empty VisitorModel is used.
        viewModel.setVisitorModel(videoPlayerConfig.visitorModel ?: VisitorModel())
        viewModel.showVisitorDialog.observe(this) {
            if (it == null) return@observe
            // Sent before the dialog check, so the controller clamps to the visitor second and
            // pauses even when the dialog is already showing.
            videoView.sendCustomEvent(ControllerComponent.EVENT_SEEK, BundlePool.obtain(BundlePool.INT_DATA, it.seconds))
            // One dialog is created lazily and reused. While it is added, a new trigger does not
            // show it again.
            val dialog = customUserDialog ?: CustomUserDialog().also { d -> customUserDialog = d }
            if (dialog.isAdded) return@observe
            dialog.arguments = BundlePool.obtain("CustomUserDialog", videoPlayerConfig.visitorModel)
            // Both buttons call the visitor listener first and then send EVENT_VISITOR_ANSWERED.
            // The controller lifts the limit only if the player is already playing by then.
            dialog.setOnNegativeClickListener {
                CallbackManager.getInstance().visitorListener.onNavigateClick(dialog, bjyVideoPlayer)
                videoView.sendCustomEvent(ControllerComponent.EVENT_VISITOR_ANSWERED, null)
            }
            dialog.setOnPositiveClickListener {
                CallbackManager.getInstance().visitorListener.onPositiveClick(dialog, bjyVideoPlayer)
                videoView.sendCustomEvent(ControllerComponent.EVENT_VISITOR_ANSWERED, null)
            }
            dialog.show(supportFragmentManager, "CustomUserDialog")
        }
    }

    /** Without a draggable controller, a drag past the furthest watched second is refused with a dialog. */
    private fun checkDragControllerDialog(position: Int): Boolean {
        // Returns false when dragging is allowed or the target is within cacheTime. With cacheTime
        // 90, a seek to 90 passes and a seek to 91 is refused.
        if (videoPlayerConfig.enableDragController || position <= viewModel.cacheTime) return false
        val dialog = dragControllerDialog ?: DragControllerDialog().also { dragControllerDialog = it }
        // A refusal while the dialog is already up still returns true, without showing it twice.
        if (!dialog.isAdded) {
            dialog.arguments = BundlePool.obtain("CustomUserDialog", videoPlayerConfig.dragControllerModel)
            dialog.show(supportFragmentManager, "DragControllerDialog")
            dialog.setOnPositiveClickListener {
                dialog.dismissAllowingStateLoss()
                CallbackManager.getInstance().dragConsumer.accept(videoPlayerConfig.dragControllerModel)
            }
        }
        return true
    }

    /** A tap on an album item plays it here (the dialog itself refuses expired items). */
    private fun showAlbum() {
        @Suppress("UNCHECKED_CAST")
        val list = intent.getSerializableExtra("album_list") as List<AlbumInfoModel>
        val dialog = VideoAlbumDialogFragment(list, isVideoPlay)
        dialog.setOnAlbumItemClickListener(object : VideoAlbumDialogFragment.OnAlbumItemClickListener {
            override fun onAlbumItemClick(position: Int) {
                // Loads play info for the picked item. On success it rewrites the item extras,
                // stores the index, closes the dialog and calls setupVideo, which PBRoomActivity
                // overrides for rooms.
                compositeDisposable.add(PBRoomUI.getPlayInfo(this@VideoPlayActivity, intent.getStringExtra("album_id"), list[position], isVideoPlay)
                    .subscribe({
                        PBRoomUI.putItemExtras(intent, list[position], it, isVideoPlay)
                        intent.putExtra("album_index", position)
                        dialog.dismissAllowingStateLoss()
                        setupVideo()
                    }, { showError(it) }))
            }
        })
        // showNow adds the dialog at once, so updateList runs on a dialog that is already
        // attached.
        dialog.showNow(supportFragmentManager, "VideoAlbumDialogFragment")
        // With no stored index, item 0 is treated as current.
        dialog.updateList(intent.getIntExtra("album_index", 0))
    }

    protected fun showError(e: Throwable) {
        Toast.makeText(this, e.message, Toast.LENGTH_SHORT).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passed on so the PiP helper can act on results of activities it started.
        pipHelper?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy and releases the video view's resources.
        videoView.onDestroy()
    }
}
