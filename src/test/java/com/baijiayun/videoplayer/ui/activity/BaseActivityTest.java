/*
 * PlayerActivity is a minimal BaseActivity that puts a BJYVideoView on screen, binds it to the
 * inherited bjyVideoPlayer, subscribes and loads the local download model built by
 * ControllerComponentTest.localVideo, so the base class's notification and screen-capture code
 * runs against a real view. start builds and sets it up through Robolectric, with the config extra
 * when one is given. One test follows the background-audio notification and its seek, and the
 * other checks that FLAG_SECURE comes back when screen-capture consent is refused.
 */
package com.baijiayun.videoplayer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.view.WindowManager;

import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.videoplayer.ui.component.ControllerComponentTest;
import com.baijiayun.videoplayer.ui.bean.VideoPlayerConfig;
import com.baijiayun.videoplayer.ui.widget.BJYVideoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;


@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    public static class PlayerActivity extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            baseVideoView = new BJYVideoView(this);
            setContentView(baseVideoView);
            baseVideoView.initPlayer(bjyVideoPlayer);
            subscribe();
            try {
                // onCreate cannot throw checked exceptions, so a failure to write the local file
                // is rethrown unchecked.
                baseVideoView.setupLocalVideoWithDownloadModel(ControllerComponentTest.localVideo(getCacheDir()));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    @After
    public void tearDown() {
        // enableScreenRecording is static and outlives a single test, so it is reset to null after
        // each one.
        BJYPlayerSDK.enableScreenRecording = null;
    }

    private static PlayerActivity start(VideoPlayerConfig config) {
        Intent intent = new Intent();
        // With no config the extra is left out entirely, which is the case the first test checks.
        if (config != null) intent.putExtra("videoPlayerConfig", config);
        return Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
    }

    @Test
    public void backgroundAudioNotificationFollowsPlayTimeAndSeeksThePlayer() {
        PlayerActivity withoutConfig = start(null);
        withoutConfig.updatePlayTime(30_000, 120_000);
        NotificationManager manager = withoutConfig.getSystemService(NotificationManager.class);
        // Without a config that turns on background audio, updatePlayTime posts no notification.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        VideoPlayerConfig config = new VideoPlayerConfig();
        config.supportBackgroundAudio = true;
        config.videoTitle = "Lesson";
        PlayerActivity activity = start(config);
        activity.updatePlayTime(30_000, 120_000);
        // With supportBackgroundAudio set, the notification carries the configured title and a
        // MediaSession token for its media controls.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Lesson", notification.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(notification.extras.getParcelable(Notification.EXTRA_MEDIA_SESSION) instanceof MediaSession.Token);
        activity.notificationSeekTo(90_500);
        // notificationSeekTo takes milliseconds while the player reports whole seconds: 90_500 ms
        // lands on 90.
        assertEquals(90, activity.bjyVideoPlayer.getCurrentPosition());
    }

    @Test
    public void refusedScreenshotConsentPutsFlagSecureBack() {
        BJYPlayerSDK.enableScreenRecording = false;
        PlayerActivity activity = start(new VideoPlayerConfig());
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // takeScreenshot clears FLAG_SECURE before asking for consent, which the zero mask below
        // checks.
        activity.takeScreenshot();
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult consent = shadow.getNextStartedActivityForResult();
        // The consent request goes out with request code 99; the result fed back below must match
        // it to reach the activity.
        assertEquals(99, consent.requestCode);
        shadow.receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
        // A cancelled consent result puts FLAG_SECURE back on the window.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
    }
}
