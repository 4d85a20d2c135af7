/*
 * Hosts the BJY video player as a uni-app component. The host view is created first, with its
 * aspect ratio set and the download store loaded. Setting the videoConfig property then builds a
 * player against lifecycleRegistry, turns its error, time and status callbacks into JS events, and
 * loads either an online video (when a token is given) or a finished download. The JS methods
 * play, pause, seekTo and setPlayRate forward to that player. Screenshots run from takeScreenshot
 * through the capture-permission result to captureScreen, and the broadcast receiver restores
 * FLAG_SECURE afterwards; destroy releases the player, any pending permission request and the
 * receiver.
 */
package com.baijiayun.uniplugin.videoplayer;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baijiahulian.common.permission.AppPermissions;
import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.bjyutils.reactivex.RxUtils;
import com.baijiayun.bjyutils.toast.ToastCompat;
import com.baijiayun.download.DownloadManager;
import com.baijiayun.download.DownloadTask;
import com.baijiayun.download.constant.TaskStatus;
import com.baijiayun.livebase.context.LPError;
import com.baijiayun.livebase.utils.ScreenshotService;
import com.baijiayun.livebase.utils.ScreenshotUtil;
import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.VideoPlayerFactory;
import com.baijiayun.videoplayer.event.BundlePool;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.render.AspectRatio;
import com.baijiayun.videoplayer.ui.bean.VideoPlayerConfig;
import com.baijiayun.videoplayer.ui.component.ControllerComponent;
import com.baijiayun.videoplayer.ui.component.HorseLampComponent;
import com.baijiayun.videoplayer.ui.listener.CallbackManager;
import com.baijiayun.videoplayer.ui.utils.PBUIUtils;
import com.baijiayun.videoplayer.ui.widget.BJYVideoView;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;
import io.dcloud.feature.uniapp.ui.component.UniComponentProp;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class VideoPlayerViewComponent extends UniComponent<BJYVideoView> implements LifecycleOwner {

    /**
     * Passed to startActivityForResult and matched again in onActivityResult, so the capture
     * dialog's result can be told apart from other results the component receives.
     */
    private static final int REQUEST_CODE_SCREEN_CAPTURE = 99;
    /**
     * Read only in initComponentHostView, where 0 selects fill and any other value selects fit.
     */
    private int aspectRatio = 1; //0:FULL=fill_parent; 1:FIT:fit_parent
    /**
     * Stays null until the videoConfig property is set, so play, pause, seekTo and setPlayRate
     * need that property to have arrived first.
     */
    private IBJYVideoPlayer videoPlayer;
    private MediaProjectionManager mediaProjectionManager;
    /**
     * Holds the pending storage-permission request from captureScreen; it is disposed before each
     * new request and in destroy.
     */
    private Disposable disposableOfScreenshot;
    /**
     * Replaced on each videoConfig with the parsed JSON, then sent to the controller component as
     * EVENT_VIDEO_CONFIG.
     */
    private VideoPlayerConfig videoPlayerConfig = new VideoPlayerConfig();

    private LifecycleRegistry lifecycleRegistry;

    /**
     * Keeps the approved capture intent from onActivityResult; takeScreenshot reuses it only below
     * UPSIDE_DOWN_CAKE.
     */
    private Intent screenshotIntent;

    private DownloadManager downloadManager;

    /**
     * Lets takeScreenshot register the receiver once, and lets destroy unregister it only if it
     * was registered.
     */
    private boolean receiverRegistered;

    /**
     * Puts FLAG_SECURE back once the screenshot service reports it has finished or failed, because
     * takeScreenshot cleared the flag for the capture.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.bjy.ACTION_SCREENSHOT_FINISH".equals(intent.getAction()) || "com.bjy.ACTION_SCREENSHOT_ERROR".equals(intent.getAction())) {
                // The rule is checked again when the broadcast arrives, so the flag is added only
                // if the current player still forbids recording.
                boolean shouldForbidRecord = PBUIUtils.disableScreenRecording(videoPlayer);
                if (shouldForbidRecord && mUniSDKInstance.getContext() instanceof Activity) {
                    Activity activity = (Activity) mUniSDKInstance.getContext();
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
            }
        }
    };

    public VideoPlayerViewComponent(UniSDKInstance instance, AbsVContainer parent, int type, AbsComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
        // The constructor calls getLifecycle() only to create lifecycleRegistry, so that the
        // onActivity* callbacks and initVideoConfig never see it as null; later calls return it.
        getLifecycle();
    }

    public VideoPlayerViewComponent(UniSDKInstance instance, AbsVContainer componentContainer, AbsComponentData componentData) {
        super(instance, componentContainer, componentData);
        getLifecycle();
    }

    /**
     * Runs before initVideoConfig, so downloadManager is ready when a videoConfig without a token
     * calls setupLocalVideo.
     */
    @Override
    protected BJYVideoView initComponentHostView(Context context) {

        BJYVideoView videoView = new BJYVideoView(context);
        if (aspectRatio == 0) {
            videoView.setAspectRatio(AspectRatio.AspectRatio_FILL_PARENT);
        } else {
            videoView.setAspectRatio(AspectRatio.AspectRatio_FIT_PARENT);
        }
        downloadManager = DownloadManager.getInstance(mUniSDKInstance.getContext());
        // Downloads live under the app's private files directory in a "download" subfolder; the
        // manager must be pointed there before loadDownloadInfo reads the saved tasks.
        downloadManager.setTargetFolder(new File(mUniSDKInstance.getContext().getFilesDir(), "download").getAbsolutePath());
        downloadManager.loadDownloadInfo();
        return videoView;

    }

    /**
     * Builds the player, wires its listeners, sets up the view and then loads the video; the video
     * load comes after the listener wiring, so load errors reach onerror.
     */
    @UniComponentProp(name = "videoConfig")
    public void initVideoConfig(JSONObject videoConfigJson) {
        // videoId is later passed to Long.parseLong, so a missing or non-numeric value throws
        // NumberFormatException.
        String videoId = videoConfigJson.getString("videoId");
        String token = videoConfigJson.getString("token");

        // Autoplay defaults to true and only an explicit "autoplay" key changes it.
        boolean autoPlay = true;
        if (videoConfigJson.containsKey("autoplay")) {
            autoPlay = videoConfigJson.getBoolean("autoplay");
        }

        videoPlayerConfig = parseVideoConfigJson(videoConfigJson);
        VideoPlayerFactory.Builder builder = new VideoPlayerFactory.Builder()
                .setContext(mUniSDKInstance.getContext())
                .setSupportBackgroundAudio(videoPlayerConfig.supportBackgroundAudio)
                .setSupportLooping(videoPlayerConfig.supportLooping)
                .setSupportBreakPointPlay(videoPlayerConfig.supportBreakPointPlay)
                .setUserInfo(videoPlayerConfig.userName, videoPlayerConfig.userId)
                .setLifecycle(getLifecycle());

        // A player built for an earlier videoConfig is released first.
        if (videoPlayer != null) videoPlayer.release();
        videoPlayer = builder.build();
        // These are static SDK flags, so they apply to every player in the process, not only this
        // one.
        BJYPlayerSDK.supportPiP = false;

        // Leaving the key out sets null rather than false, which keeps it distinct from an
        // explicit choice.
        if (videoConfigJson.containsKey("screenShot")) {
            BJYPlayerSDK.enableScreenshot = videoConfigJson.getBoolean("screenShot");
        } else {
            BJYPlayerSDK.enableScreenshot = null;
        }

        if (videoConfigJson.containsKey("screenRecording")) {
            BJYPlayerSDK.enableScreenRecording = videoConfigJson.getBoolean("screenRecording");
        } else {
            BJYPlayerSDK.enableScreenRecording = null;
        }

        // Each SDK error becomes an onerror event shaped as {detail: {code, message}}, the same
        // shape setupLocalVideo uses for a missing download.
        videoPlayer.addOnPlayerErrorListener(lpError -> {
            Map<String, Object> data = new HashMap<>();
            Map<String, Object> error = new HashMap<>();
            error.put("code", lpError.getCode());
            error.put("message", lpError.getMessage());
            data.put("detail", error);
            fireEvent("onerror", data);
        });

        // Forwards every position update as onplayingtimechange with currentTime and duration,
        // passed through unconverted.
        videoPlayer.addOnPlayingTimeChangeListener((currentPosition, duration) -> {
            Map<String, Object> data = new HashMap<>();
            Map<String, Object> attr = new HashMap<>();
            attr.put("currentTime", currentPosition);
            attr.put("duration", duration);

            data.put("detail", attr);
            fireEvent("onplayingtimechange", data);
        });

        videoPlayer.addOnPlayerStatusChangeListener(playerStatus -> {

            // FLAG_SECURE is applied when the video reaches STATE_PREPARED; the JS event below is
            // fired for every status, prepared or not.
            if (playerStatus == PlayerStatus.STATE_PREPARED) {
                if (mUniSDKInstance.getContext() instanceof Activity) {
                    Activity activity = (Activity) mUniSDKInstance.getContext();
                    boolean shouldForbidRecord = PBUIUtils.disableScreenRecording(videoPlayer);
                    if (shouldForbidRecord) {
                        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    }
                }
            }

            Map<String, Object> data = new HashMap<>();
            Map<String, Object> status = new HashMap<>();
            // The enum constant's name is sent, so JS receives strings such as "STATE_PREPARED".
            status.put("playerStatus", playerStatus.name());

            data.put("detail", status);
            fireEvent("onplayerstatus", data);

        });

        // The property is set on the shown page, so this drives the registry to RESUMED after the
        // player has been built against it. Observers the builder registered on this registry
        // receive ON_CREATE, ON_START and ON_RESUME here.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        videoPlayer.setAutoPlay(autoPlay);
        getHostView().initPlayer(videoPlayer);
        // Hides or disables the controller's back control, since the page around the component
        // handles navigation.
        getHostView().sendCustomEvent(ControllerComponent.EVENT_BACK_ENABLE, BundlePool.obtain(false));
        // The marquee component is added each time videoConfig is set.
        getHostView().addComponent("horse_lamp_component", new HorseLampComponent(getContext()));
        Bundle bundle = BundlePool.obtain();
        bundle.putSerializable("videoConfig", videoPlayerConfig);
        getHostView().sendCustomEvent(ControllerComponent.EVENT_VIDEO_CONFIG, bundle);

        getHostView().setComponentEventListener((eventId, data) -> {
            if (eventId == ControllerComponent.EVENT_ORIENTATION) {
                // toggle screen orientation clicked
                Map<String, Object> value = new HashMap<>();
                Map<String, Object> screen = new HashMap<>();
                // The controller reports the new orientation under "bool_data"; true means
                // landscape.
                boolean isLandscape = data.getBoolean("bool_data");
                screen.put("isLandscape", isLandscape);
                value.put("detail", screen);
                fireEvent("ontogglescreen", value);
                // The same value is echoed back to the controller so that its UI matches the state
                // sent to JS.
                getHostView().sendCustomEvent(ControllerComponent.EVENT_ORIENTATION, BundlePool.obtain(isLandscape));
            } else if (eventId == ControllerComponent.EVENT_SCREENSHOT) {
                //截图
                takeScreenshot();
            }

        });

        // A null or empty token selects local playback; for example {"videoId":"123"} looks up
        // download task 123 instead of streaming.
        if (TextUtils.isEmpty(token)) {
            setupLocalVideo(videoId);
        } else {
            getHostView().setupOnlineVideoWithId(Long.parseLong(videoId), token);
        }

        // getBooleanValue gives false for a missing key, so the album button appears only when
        // "showExternalAlbum" is true.
        if (videoConfigJson.getBooleanValue("showExternalAlbum")) {
            getHostView().updateAlbumBtnWhenPrepared(true, true);
            // The listener goes on the shared CallbackManager singleton, so a later component that
            // sets it replaces this one.
            CallbackManager.getInstance().setExternalAlbumListener(() -> fireEvent("onexternalalbumclick", new HashMap<>()));
        }
    }

    /**
     * 播放在线视频
     *
     * @param videoId 视频ID
     * @param token   token
     */
    @UniJSMethod(uiThread = true)
    public void setupOnlineVideo(String videoId, String token) {
        // Lets JS switch to another online video without rebuilding the player; videoId must be
        // numeric.
        getHostView().setupOnlineVideoWithId(Long.parseLong(videoId), token);
    }

    /**
     * 播放本地视频
     *
     * @param videoId 视频ID
     */
    @UniJSMethod(uiThread = true)
    public void setupLocalVideo(String videoId) {
        // Only a task whose status is Finish can play; a task still downloading, or no task at
        // all, ends in onerror with code "-1".
        DownloadTask task = downloadManager.getTaskByVideoId(Long.parseLong(videoId));
        if (task != null && task.getTaskStatus() == TaskStatus.Finish) {
            getHostView().setupLocalVideoWithDownloadModel(task.getVideoDownloadInfo());
        } else {
            Map<String, Object> data = new HashMap<>();
            Map<String, Object> error = new HashMap<>();
            error.put("code", "-1");
            error.put("message", "no local video info or not finish");
            data.put("detail", error);
            fireEvent("onerror", data);
        }
    }

    /**
     * Called from the controller's screenshot event; a context that is not an Activity cannot show
     * the capture dialog or change window flags, so nothing happens.
     */
    public void takeScreenshot() {
        if (!(mUniSDKInstance.getContext() instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) mUniSDKInstance.getContext();

        boolean shouldForbidRecord = PBUIUtils.disableScreenRecording(videoPlayer);

        // FLAG_SECURE is cleared here because otherwise the captured frame would be blank. The
        // receiver is registered once, until destroy, so the flag is put back when the
        // screenshot service broadcasts FINISH or ERROR.
        if (shouldForbidRecord) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);

            if (!receiverRegistered) {
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.bjy.ACTION_SCREENSHOT_FINISH");
                filter.addAction("com.bjy.ACTION_SCREENSHOT_ERROR");
                activity.registerReceiver(receiver, filter);
                receiverRegistered = true;
            }
        }

        // Fetched once and kept for later captures.
        if (mediaProjectionManager == null) {
            mediaProjectionManager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        }

        //已经有intent，再次使用直接进行截屏服务
        if (screenshotIntent != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // The saved approval is reused without showing the dialog again; on UPSIDE_DOWN_CAKE
            // and later each screenshot goes back through the dialog.
            captureScreen(Activity.RESULT_OK, screenshotIntent);
            return;
        }

        // The result arrives in onActivityResult, which calls captureScreen only when the user
        // approves.
        activity.startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), REQUEST_CODE_SCREEN_CAPTURE);
    }

    /**
     * Requests WRITE_EXTERNAL_STORAGE, then hands the capture result to ScreenshotService and
     * starts it on the main thread.
     */
    private void captureScreen(int resultCode, Intent data) {
        if (!(mUniSDKInstance.getContext() instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) mUniSDKInstance.getContext();
        // Cancels any earlier request, so two quick screenshots start at most one service.
        RxUtils.dispose(disposableOfScreenshot);
        disposableOfScreenshot = AppPermissions.newPermissions(activity)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .filter(granted -> {
                    // On denial the toast is shown and FLAG_SECURE is restored, because no service
                    // will run to broadcast FINISH; returning false stops the chain before
                    // subscribe.
                    if (!granted) {
                        ToastCompat.showToast(mUniSDKInstance.getContext(), mUniSDKInstance.getContext().getString(R.string.live_no_write_permission));
                        boolean shouldForbidRecord = PBUIUtils.disableScreenRecording(videoPlayer);
                        if (shouldForbidRecord) {
                            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                        }
                    }
                    return granted;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(granted -> {
                    // The service reads its data and result code from these static fields, so they
                    // must be set before startService.
                    ScreenshotService.Companion.setData(data);
                    ScreenshotService.Companion.setResultCode(resultCode);
                    ScreenshotUtil.startService(activity);
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an approved capture request is kept for reuse. A cancelled dialog leaves
        // screenshotIntent unchanged, starts no capture and puts FLAG_SECURE back.
        if (requestCode == REQUEST_CODE_SCREEN_CAPTURE && resultCode == Activity.RESULT_OK) {
            screenshotIntent = data;
            captureScreen(resultCode, data);
        } else if (requestCode == REQUEST_CODE_SCREEN_CAPTURE && PBUIUtils.disableScreenRecording(videoPlayer)) {
            ((Activity) mUniSDKInstance.getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * Requires the player built by videoConfig.
     */
    @UniJSMethod(uiThread = true)
    public void play() {
        videoPlayer.play();
    }

    @UniJSMethod(uiThread = true)
    public void pause() {
        videoPlayer.pause();
    }

    @UniJSMethod(uiThread = true)
    public void seekTo(int currentTime) {
        // currentTime is passed unchanged, in whatever unit the player's seek expects.
        videoPlayer.seek(currentTime);
    }

    @UniJSMethod(uiThread = true)
    public void setPlayRate(float playRate) {
        videoPlayer.setPlayRate(playRate);
    }

    /**
     * Also exposed to JS; it releases the player, cancels a pending permission request and
     * unregisters the receiver before the framework's own teardown.
     */
    @UniJSMethod(uiThread = true)
    @Override
    public void destroy() {
        if (videoPlayer != null) videoPlayer.release();
        RxUtils.dispose(disposableOfScreenshot);
        if (receiverRegistered) mUniSDKInstance.getContext().unregisterReceiver(receiver);
        // Reset so that a repeated destroy does not unregister twice.
        receiverRegistered = false;
        super.destroy();
    }

    /**
     * The activity callbacks below forward each event to lifecycleRegistry, which is what the
     * player observes through setLifecycle.
     */
    @Override
    public void onActivityCreate() {
        super.onActivityCreate();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
    }

    @Override
    public void onActivityStop() {
        super.onActivityStop();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    /**
     * Converts by writing the JSON back to text and parsing that into VideoPlayerConfig, so fields
     * are filled by matching key names.
     */
    public VideoPlayerConfig parseVideoConfigJson(JSONObject videoConfigJson) {
        return JSON.parseObject(videoConfigJson.toJSONString(), VideoPlayerConfig.class);
    }

    /**
     * Creates the registry lazily on first call and returns the same instance afterwards.
     */
    @Override
    public Lifecycle getLifecycle() {
        if (lifecycleRegistry == null) lifecycleRegistry = new LifecycleRegistry(this);
        return lifecycleRegistry;
    }
}
