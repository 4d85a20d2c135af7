/*
 * Exercises the bjy-player-view component through the host, reading its results only from messages
 * the host records. Each test builds a fresh page with the cloud data and creates the component.
 * events filters event messages by name, detail takes the last one's detail object, and status and
 * time read player status and position from it. callback reads the first message a call adds.
 * Simulated time comes from UniPage.settle, so positions follow directly from the milliseconds
 * settled and the play rate.
 */
package com.baijiayun.uniplugin.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.LifecycleOwner;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baijiayun.download.DownloadManager;
import com.baijiayun.download.DownloadTask;
import com.baijiayun.download.constant.TaskStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class UniBJYPlayerViewTest {
    /**
     * This name is used for both creation and every call.
     */
    private static final String NAME = "bjy-player-view";
    private UniPage page;

    @Before
    public void setUp() throws Exception {
        // With no listener, the page's messages are read only through host.messages.
        page = new UniPage("example/cloud-data.json", null);
        page.host.create(NAME, page.activity());
    }

    @After
    public void tearDown() {
        page.close();
    }

    private void call(String method, String args) throws Exception {
        page.host.call(NAME, method, args);
    }

    /**
     * A message with no data becomes an empty object, so detail returns an empty object instead of
     * failing when an event has no payload.
     */
    private List<JSONObject> events(String type) {
        return page.host.messages.stream().filter(m -> m.kind.equals("event") && m.name.equals(type))
                .map(m -> m.data == null ? new JSONObject() : (JSONObject) JSON.toJSON(m.data)).collect(Collectors.toList());
    }

    private JSONObject detail(String type) {
        List<JSONObject> list = events(type);
        // When the event has never fired, the result is an empty object, so status() returns null
        // and time() returns 0.
        return list.isEmpty() ? new JSONObject() : list.get(list.size() - 1).getJSONObject("detail");
    }

    private String status() {
        return detail("onplayerstatus").getString("playerStatus");
    }

    private int time() {
        return detail("onplayingtimechange").getIntValue("currentTime");
    }

    private JSONObject callback(String method) throws Exception {
        // The reply must be the first message the call adds, before any event; a call that adds
        // nothing makes get throw.
        int from = page.host.messages.size();
        call(method, "[]");
        return (JSONObject) JSON.toJSON(page.host.messages.get(from).data);
    }

    /** Lets the cloud reply (and the stream reader) reach the main looper. */
    private void await(String event) throws Exception {
        // There are at most 100 rounds, and each settle spends at least half a second of real
        // time.
        for (int i = 0; i < 100 && events(event).isEmpty(); i++) UniPage.settle(0);
    }

    @Test
    public void onlineVideoPlaysThroughTheComponent() throws Exception {
        // Creating the component emits onplayerinit exactly once.
        assertEquals(1, events("onplayerinit").size());
        call("initPlayerConfig", "[{\"autoplay\":false,\"userName\":\"Bob\",\"userId\":\"u-2\"}]");
        call("setPreferredDefinitions", "[[4,1]]");
        call("setupOnlineVideo", "[\"1001\",\"tok-1001\"]");
        await("getVideoInfoCallback");
        assertEquals("STATE_PREPARED", status());
        assertEquals(1, events("onbufferingstart").size());
        assertEquals(1, events("onbufferingend").size());

        assertEquals(JSON.parseObject("{\"title\":\"Lesson 1: the basics\",\"defaultDefinition\":1,\"supportedDefinitionList\":[0,1]}"), callback("getVideoInfo"));
        assertEquals(JSON.parseObject("{\"width\":1280,\"height\":720}"), callback("getVideoSize"));
        // Index 2 wraps to entry 0 of the two definitions.
        call("changeDefinition", "[2]");
        // After clearing, callback's index and detail count only messages that arrive from here
        // on.
        page.host.messages.clear();
        assertEquals(JSON.parseObject("{\"width\":640,\"height\":360}"), callback("getVideoSize"));
        assertEquals(0, callback("getVideoInfo").getIntValue("defaultDefinition"));
        for (int i = 0; i < 100 && detail("onbufferupdate").getIntValue("bufferedPercentage") < 100; i++) UniPage.settle(0);
        assertEquals(100, detail("onbufferupdate").getIntValue("bufferedPercentage"));

        call("play", "[]");
        call("setPlayRate", "[2.0]");
        // A delta of 0 requires the rate to read back exactly.
        assertEquals(2.0, callback("getPlayRate").getDoubleValue("playRate"), 0);
        UniPage.settle(3000);
        assertEquals("STATE_STARTED", status());
        // Three simulated seconds at rate 2.0 advance the position from 0 to 6.
        assertEquals(6, time());
        assertEquals(120, detail("onplayingtimechange").getIntValue("duration"));
        call("seekTo", "[50]");
        UniPage.settle(1000);
        // A seek to 50 followed by one second at rate 2.0 gives 52.
        assertEquals(52, time());
        call("pause", "[]");
        UniPage.settle(3000);
        assertEquals("STATE_PAUSED", status());
        // While paused, three more seconds leave the position at 52.
        assertEquals(52, time());

        call("setUserInfo", "[\"Carol\",\"u-3\"]");
        JSONObject lamp = callback("getHorseLamp");
        // The lamp still reports this value after setUserInfo with Carol.
        assertEquals("alice-u-1", lamp.getString("value"));
        assertEquals("#FF3366", lamp.getString("color"));

        call("destroy", "[]");
        assertEquals("STATE_RELEASED", status());
    }

    @Test
    public void localVideoPlaysTheFinishedDownloadOnly() throws Exception {
        // The download module lives in the same host, and its task must reach Finish before
        // setupLocalVideo accepts the video.
        page.host.create("BJY-DownloadModule", page.activity());
        page.host.call("BJY-DownloadModule", "initModule", "[]");
        page.host.call("BJY-DownloadModule", "downloadVideo", "[\"1001\",\"tok-1001\",\"\",[1]]");
        DownloadManager manager = DownloadManager.getInstance(page.app);
        // There are up to 200 polls; if the download never finishes, the loop ends and the
        // assertions below fail.
        for (int i = 0; i < 200; i++) {
            DownloadTask task = manager.getTaskByVideoId(1001);
            if (task != null && task.getTaskStatus() == TaskStatus.Finish) break;
            UniPage.settle(0);
        }

        call("initPlayerConfig", "[{}]");
        call("setupLocalVideo", "[\"1002\"]");
        // Video 1002 was never downloaded, so it is refused; the error code here is the string
        // "-1".
        assertEquals(JSON.parseObject("{\"code\":\"-1\",\"message\":\"no local video info or not finish\"}"), detail("onerror"));
        call("setupLocalVideo", "[\"1001\"]");
        await("getVideoInfoCallback");
        // Only the definition requested in downloadVideo, 1, is listed.
        assertEquals("[1]", callback("getVideoInfo").getJSONArray("supportedDefinitionList").toJSONString());
        assertEquals(JSON.parseObject("{\"width\":1280,\"height\":720}"), callback("getVideoSize"));
        // autoplay defaults to true.
        UniPage.settle(2000);
        assertEquals("STATE_STARTED", status());
        // Two seconds at the default rate give position 2.
        assertEquals(2, time());
        for (int i = 0; i < 100 && detail("onbufferupdate").getIntValue("bufferedPercentage") < 100; i++) UniPage.settle(0);
        assertEquals(100, detail("onbufferupdate").getIntValue("bufferedPercentage"));
    }

    @Test
    public void errorPathsBeforeAndWhileLoading() throws Exception {
        // destroy before anything is loaded must not throw.
        call("destroy", "[]");
        call("initPlayerConfig", "[{\"autoplay\":true}]");
        // Nothing loaded: an empty info object, and changeDefinition has no list to pick from.
        assertEquals(JSON.parseObject("{}"), callback("getVideoInfo"));
        call("changeDefinition", "[1]");
        assertEquals(JSON.parseObject("{\"width\":0,\"height\":0}"), callback("getVideoSize"));

        call("setupOnlineVideo", "[\"1001\",\"wrong\"]");
        await("onerror");
        assertEquals(JSON.parseObject("{\"code\":2,\"message\":\"token invalid\"}"), detail("onerror"));
        assertEquals("STATE_ERROR", status());
        // A rejected token produces no info callback.
        assertTrue(events("getVideoInfoCallback").isEmpty());
    }

    @Test
    public void loopingWrapsAndTheEndCompletes() throws Exception {
        call("initPlayerConfig", "[{\"supportLooping\":true}]");
        call("setupOnlineVideo", "[\"1002\",\"tok-1002\"]");
        await("getVideoInfoCallback");
        call("seekTo", "[88]");
        UniPage.settle(3000);
        // Seeking to 88 and playing three seconds passes the end at 90 by 1, so with looping the
        // position wraps to 1.
        assertEquals(1, time());
        assertEquals("STATE_STARTED", status());

        call("setLooping", "[false]");
        call("seekTo", "[88]");
        UniPage.settle(3000);
        // With looping off, the same seek stops at 90 and the player completes.
        assertEquals(90, time());
        assertEquals("STATE_PLAYBACK_COMPLETED", status());
        call("play", "[]");
        UniPage.settle(1000);
        // Playing after completion starts again from 0, giving 1 after one second.
        assertEquals(1, time());
    }

    @Test
    public void activityLifecyclePausesAndReleasesThePlayer() throws Exception {
        call("initPlayerConfig", "[{\"supportBreakPointPlay\":true}]");
        call("setupOnlineVideo", "[\"1002\",\"tok-1002\"]");
        await("getVideoInfoCallback");
        // a later getLifecycle keeps the player's registry; the page's first pause reaches it
        ((LifecycleOwner) page.host.get(NAME)).getLifecycle();
        UniPage.settle(5000);
        // Pausing the page's activity controller drives the lifecycle that the player observes.
        page.page.pause();
        assertEquals("STATE_PAUSED", status());
        page.page.stop().destroy();
        assertEquals("STATE_RELEASED", status());

        // A new player resumes the video where the last one stopped.
        page.host.messages.clear();
        page.host.create(NAME, page.activity());
        call("initPlayerConfig", "[{\"supportBreakPointPlay\":true,\"autoplay\":false}]");
        call("setupOnlineVideo", "[\"1002\",\"tok-1002\"]");
        await("getVideoInfoCallback");
        call("play", "[]");
        UniPage.settle(1000);
        // Five seconds played before the pause, plus one second after resuming, give 6.
        assertEquals(6, time());
    }
}
