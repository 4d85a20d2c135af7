/*
 * Embeds a BJY video player as a uni-app component and turns the player's callbacks into JS
 * events, each with a "detail" map. Building the host view sets its aspect ratio, loads saved
 * download records and fires onplayerinit. JS must then call initPlayerConfig, which creates the
 * player and binds it to the view, before any method that uses videoPlayer. The component owns a
 * LifecycleRegistry that the player is built against, and the hosting activity's callbacks drive
 * it. A screenshot request passes through takeScreenshot, the consent screen, onActivityResult,
 * captureScreen, a storage permission, the screenshot service and a broadcast receiver, which
 * answers the stored callback.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baijiahulian.common.permission.AppPermissions;
import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.bjyutils.reactivex.RxUtils;
import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.download.DownloadManager;
import com.baijiayun.download.DownloadTask;
import com.baijiayun.download.constant.TaskStatus;
import com.baijiayun.livebase.utils.ScreenshotService;
import com.baijiayun.livebase.utils.ScreenshotUtil;
import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.VideoPlayerFactory;
import com.baijiayun.videoplayer.bean.BJYVideoInfo;
import com.baijiayun.videoplayer.listeners.OnBufferingListener;
import com.baijiayun.videoplayer.render.AspectRatio;
import com.baijiayun.videoplayer.ui.bean.VideoPlayerConfig;
import com.baijiayun.videoplayer.widget.BJYPlayerView;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UniBJYPlayerView extends UniComponent<BJYPlayerView> implements LifecycleOwner {

    /**
     * initPlayerConfig and the activity callbacks below both move this registry, and the player
     * takes it at build time.
     */
    private LifecycleRegistry lifecycleRegistry;

    /**
     * Set up in initComponentHostView; setupLocalVideo looks finished downloads up in it.
     */
    private DownloadManager downloadManager;

    /**
     * Null until initPlayerConfig runs, and replaced by each later call.
     */
    private IBJYVideoPlayer videoPlayer;

    /**
     * Read only in initComponentHostView: 0 selects FILL_PARENT and any other value selects
     * FIT_PARENT, so with the initial 1 the video fits the view.
     */
    private int aspectRatio = 1;
    /**
     * Replaced by the parsed JSON on each initPlayerConfig call.
     */
    private VideoPlayerConfig videoPlayerConfig = new VideoPlayerConfig();

    /**
     * Filled only by getVideoInfo, and changeDefinition indexes into it, so JS has to read the
     * video info before it can switch definitions.
     */
    private List<VideoDefinition> supportedDefinitionList = new ArrayList<>();

    /**
     * Last percentage sent to JS, used to drop repeated updates.
     */
    private int bufferedPercentage = 0;

    public UniBJYPlayerView(UniSDKInstance uniSDKInstance, AbsVContainer parentComponent, int type, AbsComponentData basicComponentData) {
        super(uniSDKInstance, parentComponent, type, basicComponentData);
        // Called here only to create lifecycleRegistry; later calls return the same registry.
        getLifecycle();
    }

    public UniBJYPlayerView(UniSDKInstance uniSDKInstance, AbsVContainer parentComponent, AbsComponentData basicComponentData) {
        super(uniSDKInstance, parentComponent, basicComponentData);
        getLifecycle();
    }

    @Override
    protected BJYPlayerView initComponentHostView(@NonNull Context context) {
        BJYPlayerView bjyPlayerView = new BJYPlayerView(context);

        if (aspectRatio == 0) {
            bjyPlayerView.setAspectRatio(AspectRatio.AspectRatio_FILL_PARENT);
        } else {
            bjyPlayerView.setAspectRatio(AspectRatio.AspectRatio_FIT_PARENT);
        }

        // Downloads live under the app's files/download folder, the same folder VideoPlayerModule
        // uses. Loading the saved records here lets setupLocalVideo find tasks that finished
        // earlier.
        downloadManager = DownloadManager.getInstance(mUniSDKInstance.getContext());
        downloadManager.setTargetFolder(new File(mUniSDKInstance.getContext().getFilesDir(), "download").getAbsolutePath());
        downloadManager.loadDownloadInfo();

        fireEvent("onplayerinit");

        return bjyPlayerView;
    }

    @UniJSMethod(uiThread = true)
    public void initPlayerConfig(JSONObject config) {
        // Autoplay stays on unless the config holds an "autoplay" key.
        boolean autoStartPlay = true;
        if (config.containsKey("autoplay")) {
            autoStartPlay = config.getBoolean("autoplay");
        }

        // The same JSON is also bound to VideoPlayerConfig, so "autoplay" and the player options
        // come from one object.
        videoPlayerConfig = parseVideoConfigJson(config);

        // A player from an earlier call is released, and its video-info subscription disposed.
        if (videoPlayer != null) videoPlayer.release();
        RxUtils.dispose(disposableOfVideoInfo);
        videoPlayer = new VideoPlayerFactory.Builder()
                .setContext(mUniSDKInstance.getContext())
                .setSupportBackgroundAudio(videoPlayerConfig.supportBackgroundAudio)
                .setSupportLooping(videoPlayerConfig.supportLooping)
                .setSupportBreakPointPlay(videoPlayerConfig.supportBreakPointPlay)
                .setUserInfo(videoPlayerConfig.userName, videoPlayerConfig.userId)
                .setLifecycle(getLifecycle())
                .build();

        // This flag is static on the SDK, so picture-in-picture is turned off process-wide, not
        // just for this player.
        BJYPlayerSDK.supportPiP = false;

        // onerror carries detail {code, message}, the same shape that setupLocalVideo sends when
        // no finished download exists.
        videoPlayer.addOnPlayerErrorListener(bjyPlayerError -> {
            Map<String, Object> data = new HashMap<>();
            Map<String, Object> detail = new HashMap<>();
            detail.put("code", bjyPlayerError.getCode());
            detail.put("message", bjyPlayerError.getMessage());
            data.put("detail", detail);
            fireEvent("onerror", data);
        });

        videoPlayer.addOnPlayingTimeChangeListener((currentPos, duration) -> {
            Map<String, Object> data = new HashMap<>();
            Map<String, Object> detail = new HashMap<>();
            detail.put("currentTime", currentPos);
            detail.put("duration", duration);
            data.put("detail", detail);
            fireEvent("onplayingtimechange", data);
        });

        videoPlayer.addOnPlayerStatusChangeListener(playerStatus -> {
            Map<String, Object> data = new HashMap<>();
            Map<String, Object> detail = new HashMap<>();
            detail.put("playerStatus", playerStatus.name());
            data.put("detail", detail);
            fireEvent("onplayerstatus", data);
        });

        // JS calls this from the shown page, so the registry is moved to RESUMED (through CREATED
        // and STARTED) before binding the view; activity callbacks take it on from there.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);

        videoPlayer.setAutoPlay(autoStartPlay);

        videoPlayer.bindPlayerView(getHostView());

        videoPlayer.addOnBufferingListener(new OnBufferingListener() {
            @Override
            public void onBufferingStart() {
                fireEvent("onbufferingstart");
            }

            @Override
            public void onBufferingEnd() {
                fireEvent("onbufferingend");
            }
        });

        videoPlayer.addOnBufferUpdateListener(percentage -> {
            // Repeated values are skipped, so updates of 40, 40 and 41 fire onbufferupdate only
            // twice.
            if (this.bufferedPercentage == percentage) return;

            this.bufferedPercentage = percentage;

            Map<String, Object> data = new HashMap<>();
            Map<String, Object> detail = new HashMap<>();
            detail.put("bufferedPercentage", this.bufferedPercentage);
            data.put("detail", detail);
            fireEvent("onbufferupdate", data);
        });

        // Fires on the main thread without a payload, so JS reads the data afterwards through
        // getVideoInfo. The handle is kept so that re-initialising or destroying the activity can
        // dispose it.
        disposableOfVideoInfo = videoPlayer.getLoadVideoInfoObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(bjyResponse -> {
            fireEvent("getVideoInfoCallback");
        });
    }

    @Nullable
    private Disposable disposableOfVideoInfo;

    @UniJSMethod(uiThread = true)
    public void setupOnlineVideo(String videoId, String token) {
        // The id arrives as a string and is parsed to a long, so a non-numeric id throws
        // NumberFormatException.
        videoPlayer.setupOnlineVideoWithId(Long.parseLong(videoId), token);
    }

    @UniJSMethod(uiThread = true)
    public void setupLocalVideo(String videoId) {
        DownloadTask downloadTask = downloadManager.getTaskByVideoId(Long.parseLong(videoId));
        // Only a task with status Finish is played. A missing or unfinished task produces onerror
        // with the string code "-1".
        if (downloadTask != null && downloadTask.getTaskStatus() == TaskStatus.Finish) {
            videoPlayer.setupLocalVideoWithDownloadModel(downloadTask.getVideoDownloadInfo());
        } else {
            Map<String, Object> data = new HashMap<>();
            Map<String, Object> detail = new HashMap<>();
            detail.put("code", "-1");
            detail.put("message", "no local video info or not finish");
            data.put("detail", detail);
            fireEvent("onerror", data);
        }
    }

    @UniJSMethod(uiThread = true)
    public void getVideoInfo(UniJSCallback callback) {
        JSONObject result = new JSONObject();
        BJYVideoInfo videoInfo = videoPlayer.getVideoInfo();
        // Before the info has loaded, the callback gets an empty object.
        if (videoInfo != null) {
            result.put("title", videoInfo.getVideoTitle());
            result.put("defaultDefinition", videoInfo.getDefinition().getType());
            JSONArray supportedDefinitionTypes = new JSONArray();
            List<VideoDefinition> supportedDefinitions = videoInfo.getSupportedDefinitionList();
            // The stored list is replaced only when the new one is non-empty, so an empty or null
            // list sends [] to JS but leaves the definitions that changeDefinition uses unchanged.
            if (supportedDefinitions != null && !supportedDefinitions.isEmpty()){
                supportedDefinitionList.clear();
                supportedDefinitionList.addAll(supportedDefinitions);
                for (VideoDefinition definition : supportedDefinitions) {
                    supportedDefinitionTypes.add(definition.getType());
                }
            }
            result.put("supportedDefinitionList", supportedDefinitionTypes);
        }

        callback.invoke(result);
    }

    @UniJSMethod(uiThread = true)
    public void getVideoSize(UniJSCallback callback) {
        JSONObject videoSize = new JSONObject();
        videoSize.put("width", getHostView().getVideoWidth());
        videoSize.put("height", getHostView().getVideoHeight());
        callback.invoke(videoSize);
    }

    @Nullable
    private Disposable disposableOfScreenshot;
    /**
     * onActivityResult matches the consent result by this code.
     */
    private static final int REQUEST_CODE_SCREEN_CAPTURE = 99;
    /**
     * The callback and path survive the trip through the consent activity. A second takeScreenshot
     * replaces both, so only the latest caller is answered.
     */
    private UniJSCallback screenshotCallback;
    private String screenshotSavePath;
    private Intent screenshotIntent;
    private MediaProjectionManager mediaProjectionManager;

    /**
     * Keeps the receiver from being registered twice, and from being unregistered when it isn't
     * registered.
     */
    private boolean receiverRegistered;

    /**
     * Answers the capture's outcome from the screenshot service: code 0 with the saved path, or 2.
     * It is registered while a capture runs, once however many captures are started.
     */
    private final BroadcastReceiver screenshotReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast that arrives after the receiver is unregistered is ignored.
            if (!receiverRegistered) return;
            // Unregistered on the first answer, so each capture reports once. captureScreen
            // registers it again for the next capture.
            mUniSDKInstance.getContext().unregisterReceiver(this);
            receiverRegistered = false;
            JSONObject ret = new JSONObject();
            // The finish action gives 0; the error action, the only other one in the filter, gives
            // 2.
            ret.put("code", "com.bjy.ACTION_SCREENSHOT_FINISH".equals(intent.getAction()) ? 0 : 2);
            ret.put("path", intent.getStringExtra("path"));
            screenshotCallback.invoke(ret);
        }
    };

    /**
     * Screen capture needs MediaProjection consent; the callback and path are kept so
     * onActivityResult can finish the request. The callback gets code 0 and the path of the saved
     * PNG (savePath, or a new file when it is empty), 1 when the consent or the storage permission
     * is refused, 2 when the capture fails, -1 without an Activity.
     */
    @UniJSMethod(uiThread = true)
    public void takeScreenshot(String savePath, UniJSCallback callback) {
        screenshotCallback = callback;
        screenshotSavePath = savePath;

        JSONObject ret = new JSONObject();

        // Without an Activity context there is nothing to start the consent screen from, so the
        // callback gets {code: -1} at once.
        if (!(mUniSDKInstance.getContext() instanceof Activity)) {
            ret.put("code", -1);
            screenshotCallback.invoke(ret);
            return;
        }

        Activity activity = (Activity) mUniSDKInstance.getContext();

        // Looked up on first use and kept for later requests.
        if (mediaProjectionManager == null) {
            mediaProjectionManager = (MediaProjectionManager) (activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE));
        }

        // below Android 14 (API 34) the previously granted projection intent is reused
        if (screenshotIntent != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // Reusing the stored grant skips the consent screen. From API 34 a fresh consent is
            // requested every time.
            captureScreen(Activity.RESULT_OK, screenshotIntent);
            return;
        }

        // The answer comes back through onActivityResult, which calls captureScreen on RESULT_OK.
        activity.startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), REQUEST_CODE_SCREEN_CAPTURE);
    }

    private void captureScreen(int resultCode, Intent data) {
        JSONObject ret = new JSONObject();

        if (!(mUniSDKInstance.getContext() instanceof Activity)) {
            ret.put("code", -1);
            screenshotCallback.invoke(ret);
            return;
        }

        Activity activity = (Activity) mUniSDKInstance.getContext();

        // Disposes any permission flow still pending, so only the latest request goes on to the
        // capture.
        RxUtils.dispose(disposableOfScreenshot);

        // A refusal reports {code: 1} inside the filter and stops the chain there, so only a grant
        // reaches subscribe.
        disposableOfScreenshot = AppPermissions.newPermissions(activity)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .filter(granted -> {
                    if (!granted) {
                        ret.put("code", 1);
                        screenshotCallback.invoke(ret);
                    }
                    return granted;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(granted -> {
                    // The service reads the projection data, result code and save path from these
                    // static setters, so they are set before the service starts.
                    ScreenshotService.Companion.setData(data);
                    ScreenshotService.Companion.setResultCode(resultCode);
                    ScreenshotService.Companion.setSavePath(screenshotSavePath);
                    if (!receiverRegistered) {
                        IntentFilter filter = new IntentFilter("com.bjy.ACTION_SCREENSHOT_FINISH");
                        filter.addAction("com.bjy.ACTION_SCREENSHOT_ERROR");
                        activity.registerReceiver(screenshotReceiver, filter);
                        receiverRegistered = true;
                    }
                    ScreenshotUtil.startService(activity);
                });
    }

    @UniJSMethod(uiThread = true)
    public void play() {
        videoPlayer.play();
    }

    @UniJSMethod(uiThread = true)
    public void pause() {
        videoPlayer.pause();
    }

    @UniJSMethod(uiThread = true)
    public void seekTo(int seekPosition) {
        videoPlayer.seek(seekPosition);
    }

    @UniJSMethod(uiThread = true)
    public void setUserInfo(String name, String userId) {
        videoPlayer.setUserInfo(name, userId);
    }

    @UniJSMethod(uiThread = true)
    public void setPlayRate(float playRate) {
        videoPlayer.setPlayRate(playRate);
    }

    @UniJSMethod(uiThread = true)
    public void getPlayRate(UniJSCallback callback) {
        JSONObject playRate = new JSONObject();
        playRate.put("playRate", videoPlayer.getPlayRate());
        callback.invoke(playRate);
    }

    @UniJSMethod(uiThread = true)
    public void changeDefinition(int definitionIndex) {
        if(supportedDefinitionList == null || supportedDefinitionList.isEmpty()) return;
        // The index wraps with modulo: with 3 definitions, index 4 selects entry 1.
        videoPlayer.changeDefinition(supportedDefinitionList.get(definitionIndex % supportedDefinitionList.size()));
    }

    @UniJSMethod(uiThread = true)
    public void setPreferredDefinitions(JSONArray array) {
        List<VideoDefinition> videoDefinitions = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            // Each integer is turned into a definition through VideoDefinition.from, in the given
            // order.
            videoDefinitions.add(VideoDefinition.from(array.getInteger(i)));
        }
        videoPlayer.setPreferredDefinitions(videoDefinitions);
    }

    @UniJSMethod(uiThread = true)
    public void setLooping(boolean looping) {
        videoPlayer.supportLooping(looping);
    }

    @UniJSMethod(uiThread = true)
    public void getHorseLamp(UniJSCallback callback) {
        // fastjson converts the player's horse-lamp object into a JSONObject for the callback.
        JSONObject horseLamp = (JSONObject) JSON.toJSON(videoPlayer.getHorseLamp());
        callback.invoke(horseLamp);
    }

    @UniJSMethod(uiThread = true)
    @Override
    public void destroy() {
        // Releases the player, drops the pending permission flow and unregisters the receiver if
        // it is registered, then hands over to the base class.
        if (videoPlayer != null) videoPlayer.release();
        RxUtils.dispose(disposableOfScreenshot);
        if (receiverRegistered) mUniSDKInstance.getContext().unregisterReceiver(screenshotReceiver);
        receiverRegistered = false;
        super.destroy();
    }

    // the hosting activity's lifecycle drives the video player's lifecycle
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
        // The subscriptions are disposed before ON_DESTROY reaches the player through the
        // registry.
        RxUtils.dispose(disposableOfVideoInfo);
        RxUtils.dispose(disposableOfScreenshot);
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SCREEN_CAPTURE && resultCode == Activity.RESULT_OK) {
            // The grant is kept so that later captures below API 34 can skip the consent screen.
            screenshotIntent = data;
            captureScreen(resultCode, data);
        } else if (requestCode == REQUEST_CODE_SCREEN_CAPTURE && screenshotCallback != null) {
            // Cancelled consent: code 1, as for a refused permission.
            JSONObject ret = new JSONObject();
            ret.put("code", 1);
            screenshotCallback.invoke(ret);
        }
    }

    /**
     * The object is round-tripped through a JSON string so fastjson binds its keys to
     * VideoPlayerConfig fields.
     */
    public VideoPlayerConfig  parseVideoConfigJson(JSONObject json) {
        return JSON.parseObject(json.toJSONString(), VideoPlayerConfig.class);
    }

    /**
     * The registry is created on the first call and returned by every later one, so the player
     * built against it receives the activity events.
     */
    @Override
    public Lifecycle getLifecycle() {
        if (lifecycleRegistry == null) lifecycleRegistry = new LifecycleRegistry(this);
        return lifecycleRegistry;
    }
}
