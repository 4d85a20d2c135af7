/*
 * Drives the download module through a host page: methods are called by name with JSON-array
 * arguments, and every progress event comes back as a "callbackKeepAlive" message on the host. The
 * helpers filter those messages by method, pull event names or the newest event, and poll until a
 * given event count appears. Tests cover a video download and a playback download (video plus
 * signal file) through pause, resume, listing and delete, along with errors, duplicates and a page
 * without an activity.
 */
package com.baijiayun.uniplugin.videoplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baijiayun.download.DownloadManager;
import com.baijiayun.download.DownloadTask;

import io.dcloud.feature.uniapp.UniHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class DownloadModuleTest {
    private static final String NAME = "BJY-DownloadModule";
    private UniPage page;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh page on the example cloud data, with the module created on its
        // activity and initialised before any download call.
        page = new UniPage("example/cloud-data.json", null);
        page.host.create(NAME, page.activity());
        page.host.call(NAME, "initModule", "[]");
    }

    @After
    public void tearDown() {
        page.close();
    }

    /**
     * Only keep-alive callbacks for the given method count as events; their data is converted to
     * JSONObject so fields can be read by name.
     */
    private List<JSONObject> events(String method) {
        return page.host.messages.stream().filter(m -> m.name.equals(method) && m.kind.equals("callbackKeepAlive"))
                .map(m -> (JSONObject) JSON.toJSON(m.data)).collect(Collectors.toList());
    }

    private List<String> names(String method) {
        // distinct keeps the first-seen order of event names. The name lists below therefore
        // assert both which events occurred and in what order each first appeared.
        return events(method).stream().map(e -> e.getString("event")).distinct().collect(Collectors.toList());
    }

    private JSONObject last(String method) {
        List<JSONObject> list = events(method);
        return list.get(list.size() - 1);
    }

    private void awaitEvent(String method, String event, int count) throws InterruptedException {
        // Polls up to 300 rounds of main-looper idling plus 10 ms of sleep, about 3 s, then
        // asserts with the whole event list as the failure message.
        for (int i = 0; i < 300 && events(method).stream().filter(e -> event.equals(e.getString("event"))).count() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(events(method).toString(), events(method).stream().filter(e -> event.equals(e.getString("event"))).count() >= count);
    }

    private JSONArray allInfo() throws Exception {
        page.host.call(NAME, "getAllDownloadInfo", "[]");
        // The answer to getAllDownloadInfo is read as the newest host message, so nothing else may
        // post between the call and this read.
        return (JSONArray) JSON.toJSON(page.host.messages.get(page.host.messages.size() - 1).data);
    }

    /** Runs main-thread tasks one at a time until the task runs, so a pause lands before its download ends. */
    private void awaitRunning(Function<DownloadManager, DownloadTask> find) throws InterruptedException {
        DownloadManager manager = DownloadManager.getInstance(page.activity());
        for (int i = 0; i < 1000; i++) {
            DownloadTask task = find.apply(manager);
            // Gives up after 1000 rounds. When the looper is empty it sleeps 5 ms, so worker
            // threads get time to post more work.
            if (task != null && task.getTaskStatus().getType() == 1) return;
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(5);
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
        throw new AssertionError("task never ran");
    }

    @Test
    public void downloadsVideoWithProgressPausesResumesListsOnAnotherPageAndDeletes() throws Exception {
        // The fourth argument, [1], shows up as definition 1 on the finish event, and the third
        // comes back unchanged as userInfoString.
        page.host.call(NAME, "downloadVideo", "[\"1001\",\"tok-1001\",\"{\\\"note\\\":1}\",[1]]");
        awaitRunning(m -> m.getTaskByVideoId(1001));
        page.host.call(NAME, "pauseVideo", "[\"1001\"]");
        awaitEvent("downloadVideo", "onPaused", 1);
        assertEquals(2, last("downloadVideo").getIntValue("status"));

        page.host.call(NAME, "startVideo", "[\"1001\"]");
        awaitEvent("downloadVideo", "onFinish", 1);
        // onProgress comes after onPaused in first-seen order, so no progress event arrives before
        // the pause.
        assertEquals(List.of("onStarted", "onPaused", "onProgress", "onFinish"), names("downloadVideo"));
        JSONObject done = last("downloadVideo");
        assertEquals(3, done.getIntValue("status"));
        assertEquals(1, done.getIntValue("definition"));
        // Downloaded and total length both equal the 30000-byte file, and its content must match
        // the example v1001_high.mp4.
        assertEquals(30000, done.getLongValue("downloadedLength"));
        assertEquals(30000, done.getLongValue("totalLength"));
        assertEquals(120, done.getIntValue("duration"));
        assertEquals("{\"note\":1}", done.getString("userInfoString"));
        File file = new File(page.app.getFilesDir(), "download/video_1001.mp4");
        assertArrayEquals(Files.readAllBytes(new File("example/files/v1001_high.mp4").toPath()), Files.readAllBytes(file.toPath()));

        // another page loads the saved tasks again without listing them twice
        Activity restarted = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        page.host.create(NAME, restarted);
        page.host.call(NAME, "initModule", "[]");
        JSONArray all = allInfo();
        assertEquals(1, all.size());
        // MapSortField sorts the keys so the stored entry can be compared as one string; the ids
        // come back as strings, and definition comes back as "1".
        assertEquals("{\"definition\":\"1\",\"downloadedLength\":30000,\"duration\":120,\"roomId\":\"0\",\"sessionId\":\"0\",\"status\":3,"
                + "\"totalLength\":30000,\"type\":0,\"videoId\":\"1001\"}", JSON.toJSONString(all.getJSONObject(0), com.alibaba.fastjson.serializer.SerializerFeature.MapSortField));

        page.host.call(NAME, "cancelAndDeleteVideo", "[\"1001\"]");
        assertFalse(file.exists());
        assertEquals(0, allInfo().size());
    }

    @Test
    public void downloadsPlaybackVideoAndSignalPausesResumesAndDeletesBoth() throws Exception {
        page.host.call(NAME, "downloadPlayback", "[\"2001\",\"0\",\"tok-2001\",\"\",null]");
        awaitRunning(m -> m.getTaskByRoom(2001, 0));
        page.host.call(NAME, "pausePlayback", "[\"2001\",\"0\"]");
        awaitEvent("downloadPlayback", "onPaused", 1);
        page.host.call(NAME, "startPlayback", "[\"2001\",\"0\"]");
        awaitEvent("downloadPlayback", "onFinish", 1);
        long signal = new File("example/files/r2001.signal").length();
        // The playback total counts the 24000-byte video plus the signal file: for example, 24000
        // + 500 = 24500 if the signal file were 500 bytes.
        assertEquals(24000 + signal, last("downloadPlayback").getLongValue("totalLength"));
        assertEquals(24000 + signal, last("downloadPlayback").getLongValue("downloadedLength"));
        JSONObject info = allInfo().getJSONObject(0);
        assertEquals(1, info.getIntValue("type"));
        assertEquals("2001", info.getString("roomId"));
        File dir = new File(page.app.getFilesDir(), "download");
        assertTrue(new File(dir, "playback_2001_0.signal").isFile());

        page.host.call(NAME, "cancelAndDeletePlayback", "[\"2001\",\"0\"]");
        // Playback deletion is awaited as an onDeleted event before the files are checked.
        awaitEvent("downloadPlayback", "onDeleted", 1);
        assertEquals(List.of("onStarted", "onPaused", "onProgress", "onFinish", "onDeleted"), names("downloadPlayback"));
        assertFalse(new File(dir, "playback_2001_0.mp4").exists());
        assertFalse(new File(dir, "playback_2001_0.signal").exists());
        assertEquals(0, allInfo().size());
    }

    @Test
    public void reportsCloudErrorsAndDuplicatesAndIgnoresNonActivityPages() throws Exception {
        page.host.call(NAME, "downloadVideo", "[\"1001\",\"wrong\",\"\",null]");
        page.host.call(NAME, "downloadPlayback", "[\"9999\",\"0\",\"tok\",\"\",null]");
        awaitEvent("downloadVideo", "onError", 1);
        awaitEvent("downloadPlayback", "onError", 1);
        assertEquals("token invalid", last("downloadVideo").getString("errorMsg"));
        assertEquals("room_id 9999 not found", last("downloadPlayback").getString("errorMsg"));

        page.host.call(NAME, "downloadVideo", "[\"1002\",\"tok-1002\",\"\",null]");
        awaitEvent("downloadVideo", "onFinish", 1);
        page.host.call(NAME, "downloadVideo", "[\"1002\",\"tok-1002\",\"\",null]");
        awaitEvent("downloadVideo", "onError", 2);
        // A second request for an already finished video is refused with an onError naming the
        // task, and the list still holds one entry.
        assertEquals("download task video_1002 already exists", last("downloadVideo").getString("errorMsg"));
        assertEquals(1, allInfo().size());

        int before = page.host.messages.size();
        // A separate host created on the application, not on an activity, is expected to stay
        // silent: it posts no messages of its own and adds none to the page host.
        UniHost host = new UniHost(page.app, null);
        host.create(NAME, page.app);
        host.call(NAME, "initModule", "[]");
        host.call(NAME, "downloadVideo", "[\"1001\",\"tok-1001\",\"\",null]");
        UniPage.settle(0);
        assertTrue(host.messages.isEmpty());
        assertEquals(before, page.host.messages.size());
    }
}
