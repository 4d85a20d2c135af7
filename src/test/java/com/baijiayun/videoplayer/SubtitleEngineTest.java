/*
 * Tests SubtitleEngine against a dynamic-proxy IBJYVideoPlayer whose only job is to capture the
 * playing-time listener the engine registers, so the test fires time ticks itself through clock.
 * Each value the engine hands to its cue-change listener is appended to shown. The engine works on
 * its own thread (engineThread) and posts results to the main looper, so waiting means sleeping
 * and idling that looper in turn. The tests cover a secondary WebVTT track merged into the primary
 * cues, the rejection of non-WebVTT input, recovery after a bad file, and release racing a tick
 * that is still being handled.
 */
package com.baijiayun.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baijiayun.cloud.CloudServer;
import com.baijiayun.videoplayer.listeners.OnPlayingTimeChangeListener;
import com.baijiayun.videoplayer.subtitle.Cue;
import com.baijiayun.videoplayer.subtitle.Subtitle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SubtitleEngineTest {
    /**
     * Stays null until the SubtitleEngine constructor calls addOnPlayingTimeChangeListener on the
     * proxy.
     */
    private OnPlayingTimeChangeListener clock;
    private SubtitleEngine engine;
    private final List<List<Cue>> shown = new ArrayList<>();

    @Before
    public void setUp() {
        // The player engine's part: it hands out playing-time ticks to its listener.
        IBJYVideoPlayer player = (IBJYVideoPlayer) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IBJYVideoPlayer.class}, (proxy, method, args) -> {
                    // Only this call is recorded, and every proxied method returns null.
                    if (method.getName().equals("addOnPlayingTimeChangeListener")) clock = (OnPlayingTimeChangeListener) args[0];
                    return null;
                });
        engine = new SubtitleEngine(player);
        // shown can also receive null, which tick(10) below depends on.
        engine.setCubChangeListener(shown::add);
    }

    @After
    public void tearDown() {
        // Each test builds a new engine, so releasing it here stops that engine's thread before
        // the next test starts.
        engine.release();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 500 rounds of 10 ms, about five seconds, and idles the main looper each
        // round so results posted from the engine thread are delivered; the assertion fails if the
        // condition never holds.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private List<Cue> tick(int second) throws InterruptedException {
        // Counting deliveries before the tick makes the wait end only on a new delivery, not on an
        // older list.
        int before = shown.size();
        // The first argument is the playing second that the engine looks cues up for.
        clock.onPlayingTimeChange(second, 20);
        await(() -> shown.size() > before);
        return shown.get(shown.size() - 1);
    }

    private static File vtt(String body) throws Exception {
        File f = File.createTempFile("sub", ".vtt");
        // The byte-order mark, the Kind header line and the NOTE block all come before the cues,
        // so every generated file checks that the parser skips them.
        Files.write(f.toPath(), ("\uFEFFWEBVTT\nKind: captions\n\nNOTE a comment\n\n" + body).getBytes(StandardCharsets.UTF_8));
        return f;
    }

    @Test
    public void handsPrimaryCuesMergedWithSecondaryAsTimeMoves() throws Exception {
        CloudServer cloud = CloudServer.start(new File("example/cloud-data.json"));
        try {
            // The secondary track has a cue identifier, a line setting, an italic tag and an &amp;
            // entity, and its second cue uses the hour form 00:00:09.500 for its end.
            File secondary = vtt("c1\n00:01.000 --> 00:04.000 line:90%\n<i>Bienvenue</i> &amp; salut\n\n00:05.000 --> 00:00:09.500\nAujourd'hui\n");
            engine.loadSubtitleWithSecondary(cloud.baseUrl() + "files/v1001.vtt", secondary.getPath());
            await(engine.subtitleLoaded::get);

            List<Cue> cues = tick(2);
            assertEquals(1, cues.size());
            // At 2 s both tracks are active and give one merged cue: the primary text first, then
            // the secondary on a new line, with the tag removed and the entity decoded.
            assertEquals("Welcome to the first lesson\nBienvenue & salut", cues.get(0).text);
            assertEquals("Welcome to the first lesson\nBienvenue & salut", tick(3).get(0).text);
            // A cue from 1.000 to 4.000 no longer shows at second 4, so the tick yields an empty
            // list.
            assertTrue(tick(4).isEmpty());
            assertEquals("Today: the basics\nAujourd'hui", tick(9).get(0).text);
            // At 10 s, past every cue shown here, the listener gets null instead of an empty list.
            assertNull(tick(10));

            // a later load without a secondary shows its own cues alone
            engine.loadSubtitle(vtt("00:01.000 --> 00:04.000\nPlain\n").getPath());
            await(engine.subtitleLoaded::get);
            assertEquals("Plain", tick(2).get(0).text);

            engine.setSuspended(true);
            clock.onPlayingTimeChange(2, 20);
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            // Six deliveries: five ticks on the first load (2, 3, 4, 9, 10) and one after the
            // reload; the tick made while suspended adds none.
            assertEquals(6, shown.size());
        } finally {
            cloud.stop();
        }
    }

    @Test
    public void ignoresOtherTypesAndFilesThatAreNotWebVtt() throws Exception {
        engine.loadSubtitle("/tmp/sub.srt");
        // An .srt path gets no decoder at all, because the factory has none for that type.
        assertNull(engine.decoder);
        assertNull(SubtitleDecoderFactory.createDecoder("srt"));

        File bad = File.createTempFile("bad", ".vtt");
        // SRT content in a .vtt file has no WEBVTT header, so the load must fail and later ticks
        // show nothing.
        Files.write(bad.toPath(), "1\n00:00:01,000 --> 00:00:02,000\nSRT text\n".getBytes(StandardCharsets.UTF_8));
        engine.loadSubtitle(bad.getPath());
        // There is no success flag to wait on for a load that fails, so fixed sleeps give the
        // engine thread time to finish.
        Thread.sleep(200);
        clock.onPlayingTimeChange(1, 20);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(engine.subtitleLoaded.get());
        assertTrue(shown.isEmpty());

        // a cue timing that is not a time fails the load, and the engine still loads the next file
        engine.loadSubtitle(vtt("... --> 00:00:02.000\nNo time\n").getPath());
        Thread.sleep(200);
        assertFalse(engine.subtitleLoaded.get());
        // The load after the failed one still succeeds, so a parse error does not leave the engine
        // unable to load.
        engine.loadSubtitle(vtt("00:01.000 --> 00:02.000\nOn time\n").getPath());
        await(engine.subtitleLoaded::get);
        assertEquals("On time", tick(1).get(0).text);
    }

    @Test
    public void releaseWhileATickIsBeingHandledShowsNothingAfterIt() throws Exception {
        // release() runs on the engine thread's tick, between its listener check and its post
        engine.primarySubtitle = new Subtitle(new ArrayList<>()) {
            // Calling release from inside this getter runs it on the engine thread while the tick
            // is being handled.
            @Override public long getLastCueEndTime() { engine.release(); return 0; }
        };
        // Setting the flag by hand skips loading, so the tick goes straight to the overriding
        // subtitle.
        engine.subtitleLoaded.set(true);
        clock.onPlayingTimeChange(1, 20);
        // Waits for the engine thread to end after the release, bounded at five seconds.
        engine.engineThread.join(5000);
        // Idling after the join runs anything the engine posted, so an empty shown proves nothing
        // was posted after the release.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown.isEmpty());
    }
}
