/*
 * Plays a recorded lesson in a three-pane screen. The left container holds the player controls and
 * the main view, which is either the video or the PPT page image. The right-top pane holds the
 * other of those two views, and the right-bottom pane hosts PPTTripleFragment. Intent extras give
 * the video id and token, and the view model is seeded with visitor and sign models. initView
 * builds the panes and starts online or offline playback. initObserver then reacts to player
 * status and playing time to show quizzes, update background-audio time and load PPT pages. Most
 * UI work goes through the non-null binding, which exists only from onCreate until onDestroy.
 */
package com.baijiayun.videoplayer.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProvider

import com.baijiayun.bjyutils.kt.removeViewFromParent
import com.baijiayun.download.DownloadModel
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.baijiayun.livebase.base.BaseViewModelFactory
import com.baijiayun.livebase.widgets.dialog.CustomUserDialog
import com.baijiayun.videoplayer.bean.TripartiteScreen
import com.baijiayun.videoplayer.event.BundlePool
import com.baijiayun.videoplayer.player.PlayerStatus
import com.baijiayun.videoplayer.render.AspectRatio
import com.baijiayun.videoplayer.ui.bean.VisitorModel
import com.baijiayun.videoplayer.ui.component.ControllerComponent
import com.baijiayun.videoplayer.ui.component.HorseLampComponent
import com.baijiayun.videoplayer.ui.databinding.BjyPbAcitivityVideoPlayTripleBinding
import com.baijiayun.videoplayer.ui.listener.CallbackManager
import com.baijiayun.videoplayer.ui.playback.ppt.PPTTripleFragment
import com.baijiayun.videoplayer.ui.utils.PBUIUtils
import com.baijiayun.videoplayer.ui.utils.findIndexWithTimes
import com.baijiayun.videoplayer.ui.utils.PiPHelper
import com.baijiayun.videoplayer.ui.viewmodel.VideoPlayViewModel
import com.baijiayun.videoplayer.ui.widget.BJYVideoView
import com.baijiayun.videoplayer.ui.widget.DragControllerDialog
import com.baijiayun.videoplayer.ui.widget.SignDialogFragment
import com.baijiayun.videoplayer.ui.widget.VideoQuizDialogFragment

import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * 视频三屏教室回放类
 */
class VideoPlayTripleActivity : BaseActivity() {
    private var customUserDialog: CustomUserDialog? = null
    private var signDialogFragment: SignDialogFragment? = null
    private var videoId: Long = 0
    var token = ""
    private var _binding: BjyPbAcitivityVideoPlayTripleBinding? = null
    /**
     * Non-null view of _binding; it throws if read before inflate in onCreate or after onDestroy
     * clears _binding.
     */
    private val binding get() = _binding!!
    /**
     * Created on first use. It receives the PPT page image from Glide and is moved between the
     * right-top pane and the left container by the switch button.
     */
    private val ppt: AppCompatImageView by lazy { AppCompatImageView(this) }
    private lateinit var videoView: BJYVideoView
    private var pipHelper: PiPHelper? = null
    /**
     * True when the PPT image fills the left container and the video sits in the right-top pane.
     */
    private var isPPTInMaxScreen = false
    private var dragControllerDialog: DragControllerDialog? = null
    /**
     * Index into the text content list of the page last loaded into ppt; it starts at -1 before
     * any page is loaded, and a page is reloaded only when the looked-up index differs from it.
     */
    private var selectIndex = -1


    /**
     * Scoped to this activity through ViewModelProvider, with BaseViewModelFactory wrapping a
     * lambda that builds VideoPlayViewModel.
     */
    private val viewModel: VideoPlayViewModel by lazy {
        val factory: (() -> VideoPlayViewModel)? = { VideoPlayViewModel() }
        factory?.let {
            return@lazy ViewModelProvider(this, BaseViewModelFactory(it))[VideoPlayViewModel::class.java]
        }
        return@lazy ViewModelProvider(this)[VideoPlayViewModel::class.java]
    }

    /***插播问答***/
    var videoQuizDialogFragment: VideoQuizDialogFragment? = null

    override fun parseSerializableExtra() {
        super.parseSerializableExtra()
        // Missing extras fall back to id 0 and an empty token.
        videoId = intent.getLongExtra("videoId", 0)
        token = intent.getStringExtra("token") ?: ""
        initDataModel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        _binding = BjyPbAcitivityVideoPlayTripleBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
        initObserver()
    }

    private fun initView() {
        videoView = BJYVideoView(this@VideoPlayTripleActivity)
        // The new view is also stored in the inherited baseVideoView field.
        baseVideoView = videoView
        binding.leftContainer.apply {
            attachVideoPlayer(bjyVideoPlayer)
            addDefaultComponent()
            // At start the video is the main content of the left container, which matches
            // isPPTInMaxScreen being false.
            addPPTView(videoView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            setComponentEventListener { eventId: Int, bundle: Bundle? ->
                when (eventId) {
                    ControllerComponent.EVENT_BACK -> finish()
                    ControllerComponent.EVENT_SCREENSHOT -> takeScreenshot()
                    ControllerComponent.EVENT_PIP -> {
                        // Only a bundle whose bool_data is true opens picture-in-picture; a null
                        // bundle or false closes any open one.
                        if (bundle != null && bundle.getBoolean("bool_data"))
                            showPiP()
                        else
                            pipHelper?.dismiss()
                    }

                    ControllerComponent.EVENT_SEEK -> {
                        val position = if (bundle != null) {
                            bundle.getInt("int_data")
                        } else {
                            0
                        }
                        // -1 means no limit has been recorded yet, so the first seek records the
                        // current position as the limit for dragging.
                        if (viewModel.cacheTime == -1) {
                            viewModel.cacheTime = bjyVideoPlayer.currentPosition
                        }
                        // When dragging is blocked, the bundle's int_data is overwritten with the
                        // limit. For example, with a limit of 120 and a seek to 300, the dialog
                        // opens and the bundle carries 120 instead of 300.
                        if (checkDragControllerDialog(position)) {
                            //seekBar不动
                            bundle?.putInt("int_data", viewModel.cacheTime)
                        }
                    }

                    else -> {}
                }
            }
            addCubChangeListener()
        }
        // The title event is sent only when a title is configured.
        if (!TextUtils.isEmpty(videoPlayerConfig.videoTitle))
            binding.leftContainer.sendCustomEvent(
                ControllerComponent.EVENT_TITLE,
                BundlePool.obtain(videoPlayerConfig.videoTitle)
            )
        videoView.apply {
            setAspectRatio(AspectRatio.AspectRatio_FIT_PARENT)
            setRenderType(1)
        }
        rootContainer = binding.videoRootContainer
        videoView.initPlayer(bjyVideoPlayer, false)
        initHorseLamp()
        // Quiz models come back through a callback. The dialog fragment is built once and reused,
        // and each non-empty result is loaded into it with initQuizMap. Submitting resumes the
        // player that the playing-time observer paused.
        bjyVideoPlayer.getVideoQuizList(videoId.toString(), videoPlayerConfig.userId, token
        ) { videoQuizModels ->
            //视频测验不为空，有测验存在
            if (videoQuizModels.isNotEmpty()) {
                if (videoQuizDialogFragment == null) {
                    videoQuizDialogFragment =
                        VideoQuizDialogFragment(object : VideoQuizDialogFragment.SubmitClickListener {
                            override fun onSubmitClick() {
                                bjyVideoPlayer.resume()
                            }
                        })
                }
                videoQuizDialogFragment?.initQuizMap(videoQuizModels)
            }

        }
        if (intent.getBooleanExtra("isOffline", false)) {
            // Offline playback reads the serialized DownloadModel from the intent; the cast allows
            // the extra to be absent.
            videoView.setupLocalVideoWithDownloadModel(intent.getSerializableExtra("videoDownloadModel") as DownloadModel?)
        } else {
            videoView.setupOnlineVideoWithId(videoId, token)
        }

        binding.apply {
            rightTopContainer.addView(ppt, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            // PiP is closed first, then both views are detached before being re-added to the
            // swapped panes. A view that still has a parent cannot be added to another one.
            switchIv.setOnClickListener {
                pipHelper?.dismiss()
                isPPTInMaxScreen = !isPPTInMaxScreen
                ppt.removeViewFromParent()
                videoView.removeViewFromParent()
                val leftView = if (isPPTInMaxScreen) ppt else videoView
                val rightView = if (isPPTInMaxScreen) videoView else ppt
                leftContainer.addPPTView(leftView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                rightTopContainer.addView(rightView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }
            // Committed with state loss allowed, so the transaction does not throw if state was
            // already saved.
            supportFragmentManager.beginTransaction()
                .replace(rightBottomContainer.id, PPTTripleFragment.newInstance()).commitAllowingStateLoss()
        }
        // The orientation event and the toggle-screen call set the controller for this fixed
        // layout.
        binding.leftContainer.sendCustomEvent(
            ControllerComponent.EVENT_ORIENTATION,
            BundlePool.obtain(true)
        )
        setToggleScreenEnable(false)
    }

    private fun initHorseLamp() {
        binding.leftContainer.addComponent(
            "horse_lamp_component",
            HorseLampComponent(this)
        )
        // The horse-lamp component is added before the config event is sent, so it is present when
        // the config reaches the container.
        val bundle = BundlePool.obtain()
        bundle.putSerializable("videoConfig", videoPlayerConfig)
        binding.leftContainer.sendCustomEvent(ControllerComponent.EVENT_VIDEO_CONFIG, bundle)
    }

    /**
     * 没有开启可拖拽controller 拖拽超过缓存时间提示
     */
    private fun checkDragControllerDialog(position: Int): Boolean {
        // Returns true only when drag control is off and the target position is past
        // viewModel.cacheTime. The same dialog instance is reused and gets fresh arguments each
        // time.
        if (!videoPlayerConfig.enableDragController) {
            if (position > viewModel.cacheTime) {
                if (dragControllerDialog == null) {
                    dragControllerDialog = DragControllerDialog()
                }
                dragControllerDialog?.apply {
                    arguments = BundlePool.obtain(
                        "CustomUserDialog",
                        videoPlayerConfig.dragControllerModel
                    )
                    show(supportFragmentManager, "DragControllerDialog")
                    // Confirming closes the dialog and passes the drag model to the consumer from
                    // CallbackManager.
                    setOnPositiveClickListener(View.OnClickListener {
                        dismissAllowingStateLoss()
                        CallbackManager.getInstance().getDragConsumer()
                            .accept(videoPlayerConfig.dragControllerModel)
                    })
                }
                return true
            }
        }
        return false
    }


    private fun initDataModel() {
        // Null models in the config are replaced by an empty VisitorModel and an empty list.
        viewModel.setVisitorModel(if (videoPlayerConfig.visitorModel == null) VisitorModel() else videoPlayerConfig.visitorModel)
        viewModel.setSignModelList(if (videoPlayerConfig.signModelList == null) ArrayList() else videoPlayerConfig.signModelList)
        // When a sign point fires, the controller is first moved to the point's seconds and then
        // the reused sign dialog is shown.
        viewModel.showSignDialog.observe(this) {
            if (it != null) {
                if (signDialogFragment == null) {
                    signDialogFragment = SignDialogFragment()
                }
                binding.leftContainer.sendCustomEvent(ControllerComponent.EVENT_SEEK,
                    BundlePool.obtain("int_data", it.seconds))
                showDialogFragment(signDialogFragment!!)
            }
        }
        viewModel.showVisitorDialog.observe(this) {
            if (it != null) {
                if (customUserDialog == null) {
                    customUserDialog = CustomUserDialog()
                }
                binding.leftContainer.sendCustomEvent(ControllerComponent.EVENT_SEEK,
                    BundlePool.obtain("int_data", it.seconds))
                // Both buttons first notify the visitor listener with the dialog and the player,
                // then tell the controller the visitor prompt was answered.
                customUserDialog?.apply {
                    arguments = BundlePool.obtain(
                        "CustomUserDialog",
                        videoPlayerConfig.visitorModel
                    )
                    setOnNegativeClickListener(View.OnClickListener {
                        CallbackManager.getInstance().getVisitorListener().onNavigateClick(customUserDialog, bjyVideoPlayer)
                        binding.leftContainer.sendCustomEvent(ControllerComponent.EVENT_VISITOR_ANSWERED, null)
                    })
                    setOnPositiveClickListener(View.OnClickListener {
                        CallbackManager.getInstance().getVisitorListener().onPositiveClick(customUserDialog, bjyVideoPlayer)
                        binding.leftContainer.sendCustomEvent(ControllerComponent.EVENT_VISITOR_ANSWERED, null)
                    })
                    show(supportFragmentManager, "CustomUserDialog")
                }
            }
        }
    }

    private fun initObserver() {
        subscribe()
        // Nothing is subscribed on the view model until the player reports STATE_PREPARED. At that
        // point FLAG_SECURE is added if screen recording is disabled for this player.
        compositeDisposable.add(videoView.observableVideoStatus.observeOn(AndroidSchedulers.mainThread()).subscribe {
            when (it) {
                PlayerStatus.STATE_PREPARED -> {
                    if (PBUIUtils.disableScreenRecording(bjyVideoPlayer)) {
                        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
                    }
                    viewModel.subscribe(this@VideoPlayTripleActivity, bjyVideoPlayer,true)
                }
                else -> {}
            }
        })

        compositeDisposable.add(
            videoView.observablePlayingTime.observeOn(AndroidSchedulers.mainThread())
                .subscribe { progress: Int ->
                    //暂停视频播放
                    videoQuizDialogFragment?.run {
                        // isShowTime returns -1 when no quiz falls at this progress. Otherwise the
                        // player is paused, moved to the quiz time and the quiz dialog is shown.
                        val quizTime = isShowTime(progress)
                        if (quizTime != -1) {
                            bjyVideoPlayer.pause()
                            bjyVideoPlayer.seek(quizTime)
                            videoQuizDialogFragment!!.updateViewBeforeShow()
                            showDialogFragment(videoQuizDialogFragment!!)
                        }
                    }
                    // Without background audio support, the rest of this callback is skipped.
                    if (!videoPlayerConfig.supportBackgroundAudio) return@subscribe
                    // Progress and duration are treated as seconds and sent in milliseconds. At
                    // the end the position is sent as 0. For example, progress 30 of 600 sends
                    // (30000, 600000), while progress 600 of 600 sends (0, 600000).
                    if (progress == bjyVideoPlayer.duration) {
                        updatePlayTime(0, bjyVideoPlayer.duration * 1000L)
                    } else {
                        updatePlayTime(progress * 1000L, bjyVideoPlayer.duration * 1000L)
                    }
                })
        viewModel.playingTimeLiveData.observe(this) {
            if (it == null) return@observe
            val progress = it.toInt()
            // Returns early until the tripartite screen data and its text content are both
            // present.
            if (viewModel.tripartiteScreenLiveData.value == null) return@observe
            val contents = viewModel.tripartiteScreenLiveData.value?.txt?.content
            if (contents.isNullOrEmpty()) return@observe
            val data = viewModel.tripartiteScreenLiveData.value!!
            val contentList: List<TripartiteScreen.ContentBean> = data.txt.content
            // The content entry for the current time picks the PPT page to show. Returning on an
            // unchanged index avoids reloading the same image on every tick.
            val curIndex: Int = findIndexWithTimes(contentList, progress)
            if (curIndex == selectIndex) return@observe
            selectIndex = curIndex
            // The URL is built as baseUrl/fid_sn_page.png. For example, fid 12, sn 3 and page 5
            // give baseUrl + "/12_3_5.png".
            val url = data.ppt.url.baseUrl + "/" + data.ppt.fid + "_" + data.ppt.sn + "_" + contentList[curIndex].page + ".png"
            Glide.with(this@VideoPlayTripleActivity)
                .load(url)
                .apply(
                    RequestOptions()
                        .override(binding.leftContainer.width, binding.leftContainer.height)
                )
                .into(ppt)
        }
        viewModel.videoItemLiveData.observe(this) {
            // The audio cover is applied only when it is non-empty and videoView has been created
            // in initView.
            if (!TextUtils.isEmpty(it.audioModeCover) && ::videoView.isInitialized) {
                videoView.setAudioCover(it.audioModeCover)
            }
        }
    }

    /**
     * Both values travel in one bundle: bool_data for whether seeking is enabled and int_data for
     * the maximum watch time.
     */
    override fun setSeekEnable(isEnable: Boolean, maxWatchTime: Int) {
        val bundle = Bundle()
        bundle.putBoolean("bool_data", isEnable)
        bundle.putInt("int_data", maxWatchTime)
        binding.leftContainer.sendCustomEvent(
            ControllerComponent.EVENT_SEEK_ENABLE,
            bundle
        )
    }

    override fun setToggleScreenEnable(isEnable: Boolean) {
        val bundle = Bundle()
        bundle.putBoolean("bool_data", false)
        binding.leftContainer.sendCustomEvent(
            ControllerComponent.EVENT_TOGGLE_SCREEN_ENABLE,
            bundle
        )
    }

    override fun setVideoRateEnable(isEnable: Boolean) {
        val bundle = Bundle()
        bundle.putBoolean("bool_data", isEnable)
        binding.leftContainer.sendCustomEvent(
            ControllerComponent.EVENT_RATE_ENABLE,
            bundle
        )
    }

    /**
     * Back closes the activity directly.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun notificationSeekTo(pos: Long) {
        // pos is in milliseconds and is converted to whole seconds. For example, 95500 becomes 95.
        bjyVideoPlayer.seek(pos.toInt() / 1000)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded only when a PiP helper exists.
        pipHelper?.onActivityResult(requestCode, resultCode, data)
    }

    private fun showPiP() {
        // The helper is created on first use and kept for later show and dismiss calls.
        if (pipHelper == null) {
            pipHelper = PiPHelper(this, bjyVideoPlayer)
        }
        pipHelper?.show(videoView)
    }

    override fun onDestroy() {
        super.onDestroy()
        videoView.onDestroy()
        binding.leftContainer.onDestroy()
        // The quiz fragment is removed only if it is still added. Then the references are cleared
        // so the binding and the dialog are not held after destroy.
        if (videoQuizDialogFragment != null && videoQuizDialogFragment!!.isAdded) removeFragment(videoQuizDialogFragment)
        videoQuizDialogFragment = null
        _binding = null
    }
}
