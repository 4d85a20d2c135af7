/*
 * Tests ControllerComponent inside a BJYVideoView bound to a player from VideoPlayerFactory and a
 * local 64-byte file described by a DownloadModel. Each component event the view reports is
 * recorded in events as a string built from its id and the bundle's bool_data and int_data. The
 * tests send custom events into the view by numeric code with BundlePool bundles, and play moves
 * the main looper's clock so the position advances in simulated seconds. They cover click reports,
 * the seek limit and its listener rewrite, the visitor stop, and horse-lamp clearing between
 * videos.
 */
package com.baijiayun.videoplayer.ui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baijiayun.download.DownloadModel;
import com.baijiayun.livebase.models.LPHorseLamp;
import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.VideoPlayerFactory;
import com.baijiayun.videoplayer.bean.VideoItem;
import com.baijiayun.videoplayer.event.BundlePool;
import com.baijiayun.videoplayer.ui.R;
import com.baijiayun.videoplayer.ui.bean.VideoPlayerConfig;
import com.baijiayun.videoplayer.ui.bean.VisitorModel;
import com.baijiayun.videoplayer.ui.widget.BJYVideoView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ControllerComponentTest {
    private BJYVideoView videoView;
    private IBJYVideoPlayer player;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        videoView = new BJYVideoView(activity);
        activity.setContentView(videoView);
        player = new VideoPlayerFactory.Builder().setContext(activity).build();
        videoView.initPlayer(player);
        // An event with no bundle is recorded as its id alone; otherwise both extras are appended,
        // with null for a missing one, as in "-80006 true null".
        videoView.setComponentEventListener((id, bundle) -> events.add(id + (bundle == null ? "" : " " + bundle.get("bool_data") + " " + bundle.get("int_data"))));
        videoView.setupLocalVideoWithDownloadModel(localVideo(activity.getCacheDir()));
    }

    /**
     * Also used by BaseActivityTest. Writes 64 zero bytes as v.mp4 and describes them as a
     * 120-second item with one definition entry, enough for setupLocalVideoWithDownloadModel to
     * accept it.
     */
    public static DownloadModel localVideo(File dir) throws Exception {
        Files.write(new File(dir, "v.mp4").toPath(), new byte[64]);
        VideoItem item = new VideoItem();
        item.duration = 120;
        item.definitionList = Collections.singletonList(new VideoItem.DefinitionItem());
        DownloadModel model = new DownloadModel();
        model.videoItem = item;
        model.targetFolder = dir.getPath();
        model.targetName = "v.mp4";
        return model;
    }

    private ControllerComponent controller() {
        return (ControllerComponent) videoView.getComponent(ComponentContainer.KEY_CONTROLLER);
    }

    private void play(int seconds) {
        // Moves the Robolectric clock forward by the given seconds and runs every main-looper task
        // that falls due.
        ShadowLooper.idleMainLooper(seconds, java.util.concurrent.TimeUnit.SECONDS);
    }

    @Test
    public void controllerReportsClicksAndActsOnScreenEvents() {
        videoView.findViewById(R.id.controller_back_iv).performClick();
        videoView.findViewById(R.id.controller_orientation_iv).performClick();
        videoView.sendCustomEvent(-80006, BundlePool.obtain(true));
        videoView.findViewById(R.id.controller_orientation_iv).performClick();
        // Three clicks make three reports. Back gives -80007 with no bundle. The first orientation
        // click gives true. After event -80006 true is sent in, the next click gives false. The
        // sent event itself is not reported.
        assertEquals(List.of("-80007", "-80006 true null", "-80006 false null"), events);

        videoView.sendCustomEvent(-80050, BundlePool.obtain("Lesson 1"));
        videoView.sendCustomEvent(-80038, BundlePool.obtain(false));
        videoView.sendCustomEvent(-80037, BundlePool.obtain(false));
        videoView.sendCustomEvent(-80002, BundlePool.obtain("int_data", 42));
        assertEquals("Lesson 1", ((TextView) videoView.findViewById(R.id.controller_title_tv)).getText().toString());
        assertEquals(View.GONE, videoView.findViewById(R.id.controller_rate_tv).getVisibility());
        assertEquals(View.GONE, videoView.findViewById(R.id.controller_back_iv).getVisibility());
        // -80038 false hides the rate control, -80037 false hides the back button, and -80002 with
        // int_data 42 seeks to 42.
        assertEquals(42, player.getCurrentPosition());

        videoView.findViewById(R.id.controller_play_iv).performClick();
        assertTrue(player.isPlaying());
        videoView.findViewById(R.id.controller_play_iv).performClick();
        // The play button toggles: the first click plays, the second pauses.
        assertFalse(player.isPlaying());
    }

    @Test
    public void seekDisabledStopsAtTheWatchedSecondAndListenerMayRewriteIt() {
        Bundle limit = BundlePool.obtain(false);
        limit.putInt("int_data", 10);
        // A false flag with int_data 10 turns seeking off and sets 10 as the watched second.
        videoView.sendCustomEvent(-80035, limit);
        controller().seekByUser(30);
        assertEquals(10, player.getCurrentPosition());
        // A user seek to 30 is held at 10, and the controller reports that seek as -80002 with
        // int_data 10.
        assertEquals("-80002 null 10", events.get(0));

        videoView.sendCustomEvent(-80035, BundlePool.obtain(true));
        // The listener rewrites int_data in the reported bundle, and the controller seeks to the
        // rewritten value: 90 becomes 5.
        videoView.setComponentEventListener((id, bundle) -> bundle.putInt("int_data", 5));
        controller().seekByUser(90);
        assertEquals(5, player.getCurrentPosition());
    }

    @Test
    public void visitorStopsAtItsSecondUntilPlayedOnFromOutside() {
        VideoPlayerConfig config = new VideoPlayerConfig();
        config.visitorModel = new VisitorModel();
        config.visitorModel.seconds = 5;
        Bundle bundle = BundlePool.obtain();
        bundle.putSerializable("videoConfig", config);
        // The config travels under the "videoConfig" key; its visitor limit here is 5 seconds.
        videoView.sendCustomEvent(-80049, bundle);

        player.play();
        play(8);
        assertFalse(player.isPlaying());
        // Eight seconds of play stop at the 5-second limit.
        assertEquals(5, player.getCurrentPosition());
        videoView.findViewById(R.id.controller_play_iv).performClick();
        controller().seekByUser(60);
        play(3);
        assertFalse(player.isPlaying());
        // Neither the play button nor a seek to 60 gets past the limit.
        assertEquals(5, player.getCurrentPosition());

        player.play(); // from outside the controller, as the notification's play
        play(3);
        assertFalse(player.isPlaying());
        assertEquals(5, player.getCurrentPosition());

        player.play(); // the visitor listener lets it go on
        // After EVENT_VISITOR_ANSWERED the stop no longer applies: 5 plus four seconds of play
        // gives 9.
        videoView.sendCustomEvent(ControllerComponent.EVENT_VISITOR_ANSWERED, null);
        play(4);
        assertTrue(player.isPlaying());
        assertEquals(9, player.getCurrentPosition());
        videoView.findViewById(R.id.controller_play_iv).performClick();
        videoView.findViewById(R.id.controller_play_iv).performClick();
        // The two clicks pause and resume, and the player stays playing because the limit is
        // lifted.
        assertTrue(player.isPlaying());
    }

    @Test
    public void horseLampOfTheLastVideoGoesWhenTheNextHasNone() throws Exception {
        videoView.addComponent("horse_lamp_component", new HorseLampComponent(videoView.getContext()));
        ViewGroup lamp = (ViewGroup) videoView.getComponent("horse_lamp_component").getView();
        DownloadModel withLamp = localVideo(videoView.getContext().getCacheDir());
        withLamp.videoItem.horseLamp = new Gson().fromJson("{\"value\":\"user 42\",\"color\":\"#FF0000\",\"font_size\":14,"
                + "\"background_color\":\"#000000\",\"count\":1,\"display_mode\":\"roll\",\"display_roll_duration\":1}", LPHorseLamp.class);
        videoView.setupLocalVideoWithDownloadModel(withLamp);
        // A model with a horse lamp adds one view to the lamp component's container.
        assertEquals(1, lamp.getChildCount());
        videoView.setupLocalVideoWithDownloadModel(localVideo(videoView.getContext().getCacheDir()));
        // Loading a model without a lamp removes the previous video's lamp view.
        assertEquals(0, lamp.getChildCount());
    }
}
