/*
 * Robolectric tests drive the uni-app component registered as "bjy-video-player-view" through a
 * UniPage host. Each method is called by name with its arguments as a JSON array text. Every event
 * the component emits is collected in page.host.messages, and the helpers filter those by event
 * name and turn their data back into JSON strings. The first test plays an online video set by id
 * and token, then seeks, changes the rate, pauses, clicks controller views, tries a local video
 * and destroys the component. The second checks that a later videoConfig releases the running
 * player and that pausing the page pauses the new one.
 */
package com.baijiayun.uniplugin.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import com.alibaba.fastjson.JSON;
import com.baijiayun.videoplayer.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerViewComponentTest {
    private static final String NAME = "bjy-video-player-view";
    private UniPage page;

    /**
     * Keeps arrival order and serializes each payload, so assertions can compare exact JSON text
     * or search it with contains.
     */
    private List<String> events(String type) {
        return page.host.messages.stream().filter(m -> m.name.equals(type)).map(m -> JSON.toJSONString(m.data)).collect(Collectors.toList());
    }

    private String last(String type) {
        List<String> list = events(type);
        // Returning an empty string when nothing has arrived lets the contains checks polled by
        // await simply read false instead of throwing.
        return list.isEmpty() ? "" : list.get(list.size() - 1);
    }

    @Test
    public void videoConfigPlaysOnlineVideoControlsDriveItAndLocalVideoNeedsDownload() throws Exception {
        page = new UniPage("example/cloud-data.json", null);
        View view = ((io.dcloud.feature.uniapp.ui.component.UniComponent<?>) page.host.create(NAME, page.activity())).getHostView();
        page.host.call(NAME, "videoConfig", "[{\"videoId\":\"1001\",\"token\":\"tok-1001\",\"showExternalAlbum\":true}]");
        UniPage.await(() -> last("onplayerstatus").contains("STATE_STARTED"));
        // Lets playback run for a while after start, so the seek below acts on a player that is
        // already moving.
        UniPage.settle(2000);
        page.host.call(NAME, "seekTo", "[60]");
        page.host.call(NAME, "setPlayRate", "[2.0]");
        UniPage.settle(2000);
        // Worked numbers: the seek puts the player at 60 s and rate 2.0 plays two seconds per real
        // second, so 2000 ms of settling gives at most 64; the lower bound 62 allows for ticks
        // that have not been reported yet.
        int now = JSON.parseObject(last("onplayingtimechange")).getJSONObject("detail").getIntValue("currentTime");
        assertTrue(events("onplayingtimechange").toString(), now >= 62 && now <= 64);
        page.host.call(NAME, "pause", "[]");
        assertTrue(last("onplayerstatus").contains("STATE_PAUSED"));

        view.findViewById(R.id.controller_orientation_iv).performClick();
        view.findViewById(R.id.controller_album_tv).performClick();
        // Only one report of each kind is expected: the orientation click says it went landscape,
        // and the album click, with showExternalAlbum set in the config, reports an empty object.
        assertEquals(List.of("{\"detail\":{\"isLandscape\":true}}"), events("ontogglescreen"));
        assertEquals(List.of("{}"), events("onexternalalbumclick"));

        page.host.call(NAME, "setupLocalVideo", "[\"1002\"]");
        // Video 1002 has no finished download here, so setupLocalVideo reports error code "-1"
        // instead of playing.
        assertEquals("{\"detail\":{\"code\":\"-1\",\"message\":\"no local video info or not finish\"}}", last("onerror"));
        page.host.call(NAME, "destroy", "[]");
        assertTrue(last("onplayerstatus").contains("STATE_RELEASED"));
        page.close();
    }

    @Test
    public void laterConfigReleasesThePlayerAndThePageDrivesTheNewOne() throws Exception {
        page = new UniPage("example/cloud-data.json", null);
        Object component = page.host.create(NAME, page.activity());
        // Destroying before any config must leave the component usable, since the next videoConfig
        // is still expected to start playback.
        page.host.call(NAME, "destroy", "[]");
        page.host.call(NAME, "videoConfig", "[{\"videoId\":\"1001\",\"token\":\"tok-1001\"}]");
        UniPage.await(() -> last("onplayerstatus").contains("STATE_STARTED"));
        // Clearing the log means the RELEASED check below can only match events caused by the
        // second config.
        page.host.messages.clear();
        page.host.call(NAME, "videoConfig", "[{\"videoId\":\"1001\",\"token\":\"tok-1001\"}]");
        assertTrue(events("onplayerstatus").toString().contains("STATE_RELEASED"));
        UniPage.await(() -> last("onplayerstatus").contains("STATE_STARTED"));
        ((LifecycleOwner) component).getLifecycle();
        // Pausing the hosting page reaches the player that the second config created, not only the
        // first.
        page.page.pause();
        assertTrue(last("onplayerstatus").contains("STATE_PAUSED"));
        page.close();
    }
}
