/*
 * Collects SDK log entries as flat string maps tagged with room, user and client details, and
 * uploads them in batches as one JSON POST. A single lazily created instance is shared; setConfig
 * or setDefaultConfig starts a 30-second timer whose ticks call onBatchEvent on the main thread.
 * The queues are changed on the main thread: addLogs forwards calls from other threads through a
 * main-looper Handler, and the upload callback posts its cleanup back there. While an upload is in
 * flight, new entries go to backupLogList, which replaces the sent batch once the response
 * arrives.
 */
package com.baijiayun.livebase.network.alilog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baijiayun.bjyutils.log.LPLogger;
import com.baijiayun.bjyutils.reactivex.RxUtils;
import com.baijiayun.livebase.models.LPUserModel;
import com.baijiayun.livebase.utils.LimitedQueue;
import com.baijiayun.network.OkHttpClientSingleton;
import com.baijiayun.network.OkHttpHelper;
import com.baijiayun.network.interceptor.BJYHttpLoggingInterceptor;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class AliYunLogHelper {

    private static final String DEFAULT_HOST = "https://logs.example/collection/client/sdk_log";

    /**
     * Caps each queue, but the check runs before adding, so a queue can reach 201 entries;
     * anything beyond is dropped.
     */
    private static final int MAX_LOGS_COUNT_ONCE = 200;
    /**
     * Seconds before the first upload tick and between later ticks.
     */
    private static final int LOG_REPORT_INTERVAL = 30;

    private Handler mainThreadHandler;
    private String code;
    private LPUserModel userModel;
    private String roomId;
    private String customEnvironmentPrefix;
    private String userAgent;
    private String sign;
    private int liveType;

    private OkHttpClient okHttpClient;

    private Disposable timeDispose;
    /**
     * The formatter and the reused Date are shared state, used only on the main-thread path of
     * addLogs.
     */
    private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
    private final Date date = new Date();

    /**
     * The default of 1 drops verbose (level 0) entries until setConfig changes it.
     */
    private int logLevel = 1;

    private String videoId;//回放房间id
    private String sessionId;//回放房间入场id

    /**
     * Context messages added by addMessageForCrash, printed by getRoomInfo.
     */
    private final LimitedQueue<String> crashMessageQueue = new LimitedQueue<>(10);

    private AliYunLogHelper() {
        // Replays logs sent from other threads; level comes from arg1 and text from obj, while the
        // tag becomes empty.
        this.mainThreadHandler = new Handler(Looper.getMainLooper(), msg -> {
            addLogs("", msg.arg1, (String) msg.obj);
            return false;
        });
        host = DEFAULT_HOST;
        gson = new Gson();
        // Builds on the shared client's settings and adds a logging interceptor for the upload
        // calls.
        okHttpClient = new OkHttpClient.Builder(OkHttpClientSingleton.getInstance())
                .addInterceptor(new BJYHttpLoggingInterceptor())
                .build();
    }

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * creates the instance exactly once.
     */
    private static final class AliYunLogHelperHolder {
        static final AliYunLogHelper aliYunLogHelper = new AliYunLogHelper();
    }

    public static AliYunLogHelper getInstance() {
        return AliYunLogHelperHolder.aliYunLogHelper;
    }

    /**
     * An empty host keeps the current one; the level is always replaced, and the upload timer is
     * restarted.
     */
    public void setConfig(String host, int logLevelType) {
        if (!TextUtils.isEmpty(host)) {
            this.host = host;
        }
        this.logLevel = logLevelType;
        openAutoReport();
    }

    /**
     * Uploads a crash text file left in the external cache directory: it is read line by line,
     * deleted, and queued as a level 3 entry.
     */
    public void setDefaultConfig(Context context) {
        //读取崩溃日志
        File file = new File(context.getExternalCacheDir(), "bjy_crash.txt");
        if (file.exists()){
            try (FileReader fileReader = new FileReader(file);
                 BufferedReader bufferedReader = new BufferedReader(fileReader)){
                String line = null;
                StringBuilder logBuilder = new StringBuilder();
                while ((line = bufferedReader.readLine()) != null) {
                    logBuilder.append(line).append("\n");
                }
                //删除本地保存的崩溃日志
                file.delete();
                addCrashLog(logBuilder.toString());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The crash entry may have been queued before user or room details were set;
        // openAutoReport backfills them.
        openAutoReport();
    }

    public void setUserInfo(String name, String userId) {
        this.userModel = new LPUserModel();
        this.userModel.userId = userId;
        this.userModel.name = name;
    }

    public String getRoomInfo() {
        StringBuilder sb = new StringBuilder();
        LimitedQueue<String> logQueue = new LimitedQueue<>(20);
        logQueue.addAll(crashMessageQueue);
        for (String message : logQueue) {
            sb.append(message).append("\n");
        }
        // Used as a text summary of the room, sign, user and recent crash context messages.
        return "code=" + code + ", roomId=" + roomId + ", sign=" + sign + ", user=" + ((userModel == null) ? "null" : userModel.toString()) + "\n" + sb.toString();
    }

    private void openAutoReport() {
        // Refreshes user and room fields on entries queued before those values were known;
        // fillUserInfo overwrites existing keys.
        for (Map<String, String> item : logListOfMap) {
            fillUserInfo(item);
        }
        // Disposes the previous timer so repeated setConfig calls do not leave several intervals
        // running.
        RxUtils.dispose(timeDispose);
        // observeOn moves each tick to the main thread, where the queues are changed.
        timeDispose = Observable.interval(LOG_REPORT_INTERVAL, LOG_REPORT_INTERVAL, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> onBatchEvent(), throwable -> {
                });
    }

    /**
     * Levels used here are 0 verbose, 1 debug, 2 error and 3 crash; with the default logLevel of
     * 1, verbose calls are filtered out.
     */
    public void addVerboseLog(String log) {
        addLogs("", 0, log);
    }

    public void addDebugLog(String log) {
        addLogs("", 1, log);
    }

    public void addDebugLog(String tag, String log) {
        addLogs(tag, 1, log);
    }

    /**
     * Returns the helper so calls can be chained.
     */
    public AliYunLogHelper addErrorLog(String log) {
        return addLogs("", 2, log);
    }

    public void addCrashLog(String log) {
        addLogs("", 3, log);
    }

    public void addMessageForCrash(String message) {
        crashMessageQueue.add(message);
    }

    private AliYunLogHelper addLogs(String tag, int level, String message) {
        if (level < logLevel) {
            return this;
        }
        // Off the main thread, the entry is re-sent through the handler and filtered again when it
        // arrives; the tag is dropped on this path.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Message msg = Message.obtain();
            msg.arg1 = level;
            msg.obj = message;
            mainThreadHandler.sendMessage(msg);
            return this;
        }
        // Crash entries (level 3) are only queued, not printed through LPLogger.
        if (level <= 1) {
            LPLogger.d(tag, message);
        } else if (level == 2) {
            LPLogger.e(tag, message);
        }
        Map<String, String> item = new HashMap<>();

        String[] infoLevels = new String[]{"verbose", "debug", "warn", "error"};
        // The remote level label is the array entry at level % 4, so addErrorLog (2) is sent as
        // "warn" and addCrashLog (3) as "error".
        String infoLevel = infoLevels[level % 4];

        item.put("type", "client_sdk_log");
        item.put("customDomain", customEnvironmentPrefix);
        item.put("userAgent", userAgent);
        //内容日志等级
        item.put("infoLevel", infoLevel);
        //操作系统
        item.put("platform", "Android");
        date.setTime(System.currentTimeMillis());
        //日志时间戳
        item.put("timestamp", simpleDateFormat.format(date));
        item.put("liveType", String.valueOf(liveType));
        fillUserInfo(item);
        StringBuilder extraInfo = new StringBuilder();
        // extraInfo currently carries only the sign and is omitted when no sign is set.
        if (!TextUtils.isEmpty(sign)) {
            extraInfo.append("sign:").append(sign);
        }
        if (!TextUtils.isEmpty(extraInfo)) {
            item.put("extraInfo", extraInfo.toString());
        }
        item.put("msg", message);

        //日志队列添加
        if (isReporting) {
            // During an upload, logListOfMap holds the batch being sent, so new entries wait in
            // the backup list.
            if (backupLogList.size() <= MAX_LOGS_COUNT_ONCE) {
                backupLogList.add(item);
            }
        } else {
            if (logListOfMap.size() <= MAX_LOGS_COUNT_ONCE) {
                logListOfMap.add(item);
            }
        }
        return this;
    }

    /**
     * Adds user fields only when a user is set; when roomId is empty, videoId is written instead,
     * even if it is null; sessionId is added only when non-empty.
     */
    private void fillUserInfo(Map<String, String> item) {
        if (userModel != null) {
            item.put("userId", userModel.getUserId());
            item.put("userName", userModel.getName());
            item.put("userNumber", userModel.getNumber());
            item.put("userRole", String.valueOf(userModel.type));
        }
        if (!TextUtils.isEmpty(code)) {
            item.put("code", code);
        }
        if (!TextUtils.isEmpty(roomId)) {
            item.put("roomId", roomId);
        } else {
            item.put("videoId", videoId);
        }
        if (!TextUtils.isEmpty(sessionId)) {
            item.put("sessionId", sessionId);
        }
    }

    /**
     * The pending batch, passed whole to Gson as the sdkLogs array.
     */
    private List<Map<String, String>> logListOfMap = new ArrayList<>();
    //backupLogList：上报过程中需要存放临时的日志（主线程操作）
    private List<Map<String, String>> backupLogList = new ArrayList<>();
    private String host;
    private Gson gson;
    /**
     * Volatile because onFailure clears it on the OkHttp callback thread, while other writes
     * happen on the main thread.
     */
    private volatile boolean isReporting;

    private void onBatchEvent() {
        if (logListOfMap.isEmpty()) {
            return;
        }
        Map<String, Object> logMap = new HashMap<>();
        logMap.put("sdkLogs", logListOfMap);
        // toJson runs now, so later changes to logListOfMap do not alter this payload.
        String json = gson.toJson(logMap);
        //上报
        isReporting = true;
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        okHttpClient.newCall(OkHttpHelper.newPostCall(host, OkHttpHelper.createWithJson(json), headers))
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LPLogger.e("upload fail");
                        // Failure clears only the flag; the batch stays in logListOfMap and is
                        // sent again with newer entries on the next tick.
                        isReporting = false;
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            String result = response.body().string();
                            JsonElement jsonElement = JsonParser.parseString(result);
                            if (jsonElement.isJsonObject()) {
                                JsonObject jsonObject = jsonElement.getAsJsonObject();
                                if (jsonObject.has("code")) {
                                    int responseCode = jsonObject.get("code").getAsInt();
                                    // A non-200 code in the body is only logged; the batch is
                                    // still cleared in finally.
                                    if (responseCode != 200) {
                                        LPLogger.e("upload fail" + result);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Runs on the main thread: the sent batch is replaced by entries
                            // gathered meanwhile, and then the flag is cleared.
                            mainThreadHandler.post(() -> {
                                logListOfMap.clear();
                                logListOfMap.addAll(backupLogList);
                                backupLogList.clear();
                                isReporting = false;
                            });
                        }
                    }
                });
    }

    public void onDestroy() {
        RxUtils.dispose(timeDispose);
        // Drops queued handler work, including off-thread logs not yet delivered, before the final
        // flush.
        mainThreadHandler.removeCallbacksAndMessages(null);
        // After 500 ms, any backup entries are merged into the main queue and one last upload is
        // sent.
        mainThreadHandler.postDelayed(() -> {
            if (!logListOfMap.isEmpty() || !backupLogList.isEmpty()) {
                logListOfMap.addAll(backupLogList);
                backupLogList.clear();
                onBatchEvent();
            }
        }, 500);
    }

    /**
     * Code, room and user values are read whenever an entry is built; entries already queued
     * change only on the next openAutoReport.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public AliYunLogHelper setCustomDomain(String customEnvironmentPrefix) {
        this.customEnvironmentPrefix = customEnvironmentPrefix;
        return this;
    }

    /**
     * The sign is also copied into each new entry's extraInfo.
     */
    public void setLiveRoomInfo(String roomId, String sign) {
        this.roomId = roomId;
        this.sign = sign;
    }

    public AliYunLogHelper setLiveType(int liveType) {
        this.liveType = liveType;
        return this;
    }

    /**
     * Playback also fills roomId, so videoId is used only when no room id is set.
     */
    public AliYunLogHelper setPlaybackRoomInfo(String roomId, String sessionId) {
        this.roomId = roomId;
        this.sessionId = sessionId;
        return this;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setUserInfo(LPUserModel model) {
        this.userModel = model;
    }

    public AliYunLogHelper setVideoId(String videoId) {
        this.videoId = videoId;
        return this;
    }
}
