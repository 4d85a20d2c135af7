package com.baijiayun.uniplugin.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.baijiayun.videoplayer.ui.R;

import io.dcloud.feature.uniapp.UniHost;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerViewComponentTest {
    private static final String NAME = "bjy-video-player-view";
    private UniPage page;
    private UniComponent<?> component;

    @Before
    public void setUp() throws Exception {
        page = new UniPage("example/cloud-data.json", null);
        component = (UniComponent<?>) page.host.create(NAME, page.activity());
    }

    @After
    public void tearDown() {
        page.close();
    }

    private List<String> events(String type) {
        return page.host.messages.stream().filter(m -> m.kind.equals("event") && m.name.equals(type))
                .map(m -> JSON.toJSONString(m.data)).collect(Collectors.toList());
    }

    private String last(String type) {
        List<String> list = events(type);
        return list.isEmpty() ? "" : list.get(list.size() - 1);
    }

    @Test
    public void videoConfigPlaysOnlineVideoAndControlsDriveIt() throws Exception {
        page.host.call(NAME, "videoConfig", "[{\"videoId\":\"1001\",\"token\":\"tok-1001\",\"showExternalAlbum\":true}]");
        UniPage.await(() -> last("onplayerstatus").contains("STATE_STARTED"));
        UniPage.settle(2000);
        assertTrue(events("onplayerstatus").toString(), last("onplayerstatus").contains("STATE_STARTED"));
        assertTrue(last("onplayingtimechange"), last("onplayingtimechange").contains("\"duration\":120"));

        page.host.call(NAME, "seekTo", "[60]");
        page.host.call(NAME, "setPlayRate", "[2.0]");
        UniPage.settle(2000);
        int now = JSON.parseObject(last("onplayingtimechange")).getJSONObject("detail").getIntValue("currentTime");
        assertTrue(events("onplayingtimechange").toString(), now >= 62 && now <= 64);
        page.host.call(NAME, "pause", "[]");
        UniPage.settle(0);
        assertTrue(last("onplayerstatus").contains("STATE_PAUSED"));

        component.getHostView().findViewById(R.id.controller_orientation_iv).performClick();
        component.getHostView().findViewById(R.id.controller_album_tv).performClick();
        UniPage.settle(0);
        assertEquals(List.of("{\"detail\":{\"isLandscape\":true}}"), events("ontogglescreen"));
        assertEquals(List.of("{}"), events("onexternalalbumclick"));

        page.host.call(NAME, "destroy", "[]");
        UniPage.settle(0);
        assertTrue(last("onplayerstatus").contains("STATE_RELEASED"));
    }

    @Test
    public void localVideoWithoutFinishedDownloadFiresError() throws Exception {
        page.host.call(NAME, "videoConfig", "[{\"videoId\":\"1001\",\"token\":\"\"}]");
        UniPage.settle(0);
        assertEquals(List.of("{\"detail\":{\"code\":\"-1\",\"message\":\"no local video info or not finish\"}}"), events("onerror"));
    }
}
