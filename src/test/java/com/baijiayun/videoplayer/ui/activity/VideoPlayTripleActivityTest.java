/*
 * A single end-to-end test runs VideoPlayTripleActivity for video 1002 against a local CloudServer
 * and its test data. It walks the timeline with settle: slides change with time, a sign dialog and
 * a quiz stop playback at their seconds, outline and second-tab rows seek, a seek-bar drag past
 * the watched point brings up DragControllerDialog, and the visitor limit stops the player. The
 * helpers read private state by reflection (the activity's selectIndex and the MediaSession
 * callback) and find dialogs by a tag equal to their class's simple name.
 */
package com.baijiayun.videoplayer.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.session.MediaSession;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.cloud.CloudServer;
import com.baijiayun.livebase.widgets.dialog.CustomUserDialog;
import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.event.BundlePool;
import com.baijiayun.videoplayer.ui.R;
import com.baijiayun.videoplayer.ui.bean.SignModel;
import com.baijiayun.videoplayer.ui.bean.VideoPlayerConfig;
import com.baijiayun.videoplayer.ui.bean.VisitorModel;
import com.baijiayun.videoplayer.ui.listener.CallbackManager;
import com.baijiayun.videoplayer.ui.playback.ppt.PPTOutlineFragment;
import com.baijiayun.videoplayer.ui.viewmodel.VideoPlayViewModel;
import com.baijiayun.videoplayer.ui.widget.DragControllerDialog;
import com.baijiayun.videoplayer.ui.widget.TripleVideoContainer;
import com.baijiayun.videoplayer.ui.widget.SignDialogFragment;
import com.baijiayun.videoplayer.ui.widget.VideoQuizDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayTripleActivityTest {
    private VideoPlayTripleActivity activity;

    /**
     * First gives background threads, such as server responses, ten short real-time rounds to post
     * to the main looper, then moves the Robolectric clock forward in 100 ms steps: settle(21000)
     * runs 210 steps, about 21 simulated seconds.
     */
    public static void settle(long ms) throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        for (long t = 0; t < ms; t += 100) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private int pptIndex() throws Exception {
        Field f = VideoPlayTripleActivity.class.getDeclaredField("selectIndex");
        f.setAccessible(true);
        return f.getInt(activity);
    }

    private MediaSession.Callback notificationCallback() throws Exception {
        // MediaSession keeps the registered callback inside a handler object, so it takes two
        // reflective hops: the session's mCallback is the handler, and the handler's own mCallback
        // is the callback.
        Field session = BaseActivity.class.getDeclaredField("mediaSession");
        session.setAccessible(true);
        Field handler = MediaSession.class.getDeclaredField("mCallback");
        handler.setAccessible(true);
        Object callbackHandler = handler.get(session.get(activity));
        Field callback = callbackHandler.getClass().getDeclaredField("mCallback");
        callback.setAccessible(true);
        return (MediaSession.Callback) callback.get(callbackHandler);
    }

    private DialogFragment dialog(Class<?> type) {
        // Works only while the activity adds each dialog with its class's simple name as the tag;
        // otherwise this returns null.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
    }

    private View tabRow(boolean outline, int row) {
        // The fragment in right_bottom_container holds both tab lists as children, and the
        // IS_OUTLINE argument tells them apart.
        for (Fragment f : activity.getSupportFragmentManager().findFragmentById(R.id.right_bottom_container).getChildFragmentManager().getFragments()) {
            if (f.requireArguments().getBoolean(PPTOutlineFragment.IS_OUTLINE) != outline) continue;
            RecyclerView rv = (RecyclerView) f.requireView();
            // Measuring and laying out at 600x2000 makes the RecyclerView bind its rows; without
            // it findViewHolderForAdapterPosition returns null.
            rv.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 600, 2000);
            return rv.findViewHolderForAdapterPosition(row).itemView;
        }
        // Reached only when no child fragment has the requested IS_OUTLINE value.
        throw new AssertionError();
    }

    @Test
    public void slidesFollowTimeTabsSeekAndDialogsStopAtTheirTimes() throws Exception {
        CloudServer cloud = CloudServer.start(new File("example/cloud-data.json"));
        // Points the SDK at the local server, so every request the activity makes is answered from
        // example/cloud-data.json.
        new BJYPlayerSDK.Builder(RuntimeEnvironment.getApplication()).setCustomDomain(cloud.baseUrl()).build();
        VideoPlayerConfig config = new VideoPlayerConfig();
        config.enableDragController = false;
        config.supportBackgroundAudio = true;
        config.visitorModel = new VisitorModel();
        // Sets a visitor stop at 80 s and a single sign point at 20 s; the asserts below follow
        // those two seconds.
        config.visitorModel.seconds = 80;
        SignModel sign = new SignModel();
        sign.seconds = 20;
        config.signModelList = new ArrayList<>();
        config.signModelList.add(sign);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayTripleActivity.class)
                .putExtra("videoId", 1002L).putExtra("token", "tok-1002").putExtra("videoPlayerConfig", config);
        activity = Robolectric.buildActivity(VideoPlayTripleActivity.class, intent).setup().get();
        settle(1000);
        assertEquals(0, pptIndex());

        settle(21000);
        // After 21 simulated seconds the player sits at 20, held there by the sign dialog.
        assertEquals(20, activity.bjyVideoPlayer.getCurrentPosition());
        dialog(SignDialogFragment.class).requireDialog().findViewById(R.id.sign_tv).performClick();
        settle(13000);
        // Once signed, playback resumes, and 13 seconds later the time has reached the second
        // slide.
        assertEquals(1, pptIndex());
        assertTrue(tabRow(true, 1).isSelected());

        settle(12000);
        DialogFragment quiz = dialog(VideoQuizDialogFragment.class);
        // Twelve seconds more reach the quiz point, where playback is paused while the quiz is
        // open.
        assertFalse(activity.bjyVideoPlayer.isPlaying());
        ((ViewGroup) quiz.requireDialog().findViewById(R.id.quiz_options_container)).getChildAt(0).performClick();
        View submit = quiz.requireDialog().findViewById(R.id.quiz_submit_tv);
        submit.performClick();
        assertTrue(((TextView) quiz.requireDialog().findViewById(R.id.quiz_analysis_tv)).getText().toString().startsWith("Right"));
        // The second tap on submit, once the analysis is shown, closes the quiz and playback
        // resumes.
        submit.performClick();
        settle(2000);
        assertTrue(activity.bjyVideoPlayer.isPlaying());

        tabRow(true, 2).performClick();
        settle(500);
        assertEquals(2, pptIndex());
        tabRow(false, 1).performClick();
        settle(500);
        // Tapping row 1 of the second tab moves back to slide 1, so both tabs seek.
        assertEquals(1, pptIndex());

        SeekBar seekBar = activity.findViewById(R.id.controller_seek_bar);
        SeekBar.OnSeekBarChangeListener l = shadowOf(seekBar).getOnSeekBarChangeListener();
        // Progress 85 lies beyond the time already watched, so ending the drag there brings up the
        // drag dialog.
        seekBar.setProgress(85);
        l.onStopTrackingTouch(seekBar);
        settle(0);
        assertTrue(dialog(DragControllerDialog.class).isAdded());
        int watched = new ViewModelProvider(activity).get(VideoPlayViewModel.class).getCacheTime();
        // The cached watched time falls between 60 and 85, and the player is held within one
        // second of it rather than at 85.
        assertTrue(watched >= 60 && watched < 85);
        assertEquals(watched, activity.bjyVideoPlayer.getCurrentPosition(), 1);

        settle(25000);
        DialogFragment visitor = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CustomUserDialog");
        assertTrue(visitor.isAdded());
        // Twenty-five seconds later the visitor limit holds the player at exactly 80 and stopped,
        // with the visitor dialog added.
        assertEquals(80, activity.bjyVideoPlayer.getCurrentPosition());
        assertFalse(activity.bjyVideoPlayer.isPlaying());

        // the notification's play is refused at the stop; by default a button closes the dialog and the screen
        notificationCallback().onPlay();
        settle(3000);
        // Even after three more seconds the notification's play left the position at 80.
        assertEquals(80, activity.bjyVideoPlayer.getCurrentPosition());
        assertFalse(activity.bjyVideoPlayer.isPlaying());
        visitor.requireView().findViewById(com.baijiayun.livebase.R.id.navigate_tv).performClick();
        settle(0);
        assertTrue(activity.isFinishing());
        assertFalse(visitor.isAdded());

        // stopped again, a listener that plays the player lets it go on
        CallbackManager.getInstance().setVisitorListener(new CallbackManager.VisitorListener() {
            @Override
            public void onPositiveClick(CustomUserDialog dialog, IBJYVideoPlayer player) {
                player.play();
            }

            @Override
            public void onNavigateClick(CustomUserDialog dialog, IBJYVideoPlayer player) {
            }
        });
        ((TripleVideoContainer) activity.findViewById(R.id.left_container)).sendCustomEvent(-80002, BundlePool.obtain("int_data", 78));
        activity.findViewById(R.id.controller_play_iv).performClick();
        settle(3000);
        assertTrue(visitor.isAdded());
        visitor.requireView().findViewById(com.baijiayun.livebase.R.id.positive_tv).performClick();
        settle(3000);
        // The listener is kept by a singleton, so it is cleared here, before any assert can fail
        // and leave it set for other tests.
        CallbackManager.getInstance().setVisitorListener(null);
        assertTrue(activity.bjyVideoPlayer.isPlaying());
        // Worked numbers: stopped at 80, then about three settled seconds after the positive tap
        // give 83, within one second either way.
        assertEquals(83, activity.bjyVideoPlayer.getCurrentPosition(), 1);
        cloud.stop();
    }
}
