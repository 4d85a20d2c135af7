/*
 * Drives BJY-VideoPlayerModule's start calls and checks the screens they open. Each test gets a
 * fresh page with the video module and an initialised download module. open calls a method, polls
 * the page for a started activity, builds it and waits until its player leaves STATE_IDLE or a new
 * toast appears, then settles. player digs the video view out of the screen's container. download
 * polls the download manager until a task finishes, so the local variants have files to play. One
 * test covers single video, local, album and bad-token cases; the other covers playback rooms,
 * outline seeking, mixed rooms and albums.
 */
package com.baijiayun.uniplugin.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.download.DownloadManager;
import com.baijiayun.download.DownloadTask;
import com.baijiayun.download.constant.TaskStatus;
import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.ui.R;
import com.baijiayun.videoplayer.ui.activity.PBRoomActivity;
import com.baijiayun.videoplayer.ui.activity.VideoPlayActivity;
import com.baijiayun.videoplayer.ui.activity.VideoPlayTripleActivity;
import com.baijiayun.videoplayer.ui.component.roomoutline.MarkFragment;
import com.baijiayun.videoplayer.ui.component.roomoutline.PPTPointsFragment;
import com.baijiayun.videoplayer.ui.widget.BJYVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerModuleTest {
    private static final String NAME = "BJY-VideoPlayerModule";
    private UniPage page;

    @Before
    public void setUp() throws Exception {
        page = new UniPage("example/cloud-data.json", null);
        // Both modules are created on the same page activity, so the screens they start are
        // recorded on that activity's shadow.
        page.host.create(NAME, page.activity());
        page.host.create("BJY-DownloadModule", page.activity());
        page.host.call("BJY-DownloadModule", "initModule", "[]");
    }

    @After
    public void tearDown() {
        page.close();
    }

    /** Calls the module, then builds the screen it started (null when none) and lets it load. */
    private AppCompatActivity open(String method, String args) throws Exception {
        page.host.call(NAME, method, args);
        Intent intent = null;
        // Idling the main looper first lets a posted startActivity run; there are up to 100 polls,
        // about 30 ms apart.
        for (int i = 0; i < 100 && intent == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent from the queue, so the same screen is
            // never built twice.
            intent = shadowOf(page.activity()).getNextStartedActivity();
            if (intent == null) Thread.sleep(30);
        }
        // A null result means the call started no screen, as a local start before its download
        // does.
        if (intent == null) return null;
        @SuppressWarnings("unchecked")
        Class<? extends AppCompatActivity> cls = (Class<? extends AppCompatActivity>) Class.forName(intent.getComponent().getClassName());
        // The toast count is taken before building, so only a toast raised by this screen ends the
        // wait.
        int toasts = ShadowToast.shownToastCount();
        AppCompatActivity screen = Robolectric.buildActivity(cls, intent).setup().get();
        // until the cloud answers: the player loads or an error toast shows
        for (int i = 0; i < 200 && player(screen).getPlayerStatus() == PlayerStatus.STATE_IDLE && ShadowToast.shownToastCount() == toasts; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        UniPage.settle(1500);
        return screen;
    }

    private static IBJYVideoPlayer player(Activity screen) {
        // This expects a BJYVideoView as the container's first child; any other view fails the
        // cast.
        return ((BJYVideoView) ((ViewGroup) screen.findViewById(R.id.bjy_pb_video_container)).getChildAt(0)).getPlayer();
    }

    private static void assertPlaying(Activity screen, long videoId) {
        IBJYVideoPlayer player = player(screen);
        assertEquals(videoId, player.getVideoItem().videoId);
        assertEquals(PlayerStatus.STATE_STARTED, player.getPlayerStatus());
    }

    /** Opens the screen's album dialog and taps the item at position. */
    private static void tapAlbumItem(AppCompatActivity screen, int position) throws Exception {
        screen.findViewById(R.id.controller_album_tv).performClick();
        // settle(0) lets the dialog fragment's transaction commit before it is looked up by tag.
        UniPage.settle(0);
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("VideoAlbumDialogFragment");
        RecyclerView rv = dialog.getDialog().findViewById(R.id.album_recycler);
        // A detached RecyclerView binds no rows until it is measured and laid out; without this,
        // findViewHolderForAdapterPosition returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 600, 800);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        UniPage.settle(1500);
    }

    private void download(String method, String args, long videoId, long roomId) throws Exception {
        page.host.call("BJY-DownloadModule", method, args);
        DownloadManager manager = DownloadManager.getInstance(page.activity());
        for (int i = 0; i < 500; i++) {
            // A roomId of 0 selects a lookup by video id; any other value looks the task up by
            // room.
            DownloadTask task = roomId == 0 ? manager.getTaskByVideoId(videoId) : manager.getTaskByRoom(roomId, 0);
            // This returns as soon as the task is finished; after 500 polls it returns anyway, and
            // the caller's assertions show the failure.
            if (task != null && task.getTaskStatus() == TaskStatus.Finish) return;
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void videoCallsOpenVideoPlayScreens() throws Exception {
        AppCompatActivity screen = open("startVideo", "[\"1001\",\"tok-1001\",{\"videoTitle\":\"Lesson\"}]");
        assertTrue(screen instanceof VideoPlayActivity);
        assertPlaying(screen, 1001);

        // a video with tripartite-screen data goes on in the triple screen with the same extras
        screen = open("startVideo", "[\"1002\",\"tok-1002\",{}]");
        // The 1002 screen starts the triple screen with its videoId and token and finishes itself.
        Intent triple = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoPlayTripleActivity.class.getName(), triple.getComponent().getClassName());
        assertEquals(1002, triple.getLongExtra("videoId", 0));
        assertEquals("tok-1002", triple.getStringExtra("token"));
        assertTrue(screen.isFinishing());

        // Nothing is downloaded yet, so no screen starts and open returns null.
        assertNull(open("startLocalVideo", "[\"1001\",{}]"));
        download("downloadVideo", "[\"1001\",\"tok-1001\",\"\",null]", 1001, 0);
        // without a config object the screens open with the defaults
        screen = open("startLocalVideo", "[\"1001\"]");
        assertTrue(screen.getIntent().getBooleanExtra("isOffline", false));
        assertPlaying(screen, 1001);

        // album: first item plays; the expired item is refused; a tap on another item plays it
        screen = open("startVideoWithAlbum", "[\"A100\",{}]");
        assertPlaying(screen, 1001);
        // Position 2 is the item that shows the expiry toast, and the current video keeps playing.
        tapAlbumItem(screen, 2);
        assertEquals("This item has expired", ShadowToast.getTextOfLatestToast());
        assertPlaying(screen, 1001);
        tapAlbumItem(screen, 1);
        assertEquals(1002, player(screen).getVideoItem().videoId);
        // Tapping position 1 both switches the player to 1002 and starts a screen carrying videoId
        // 1002.
        assertEquals(1002, shadowOf(screen).getNextStartedActivity().getLongExtra("videoId", 0));

        // With no config argument and a rejected token, the screen still opens, but its player
        // ends in STATE_ERROR.
        screen = open("startVideo", "[\"1001\",\"wrong\"]");
        assertEquals(PlayerStatus.STATE_ERROR, player(screen).getPlayerStatus());
        assertEquals("token invalid", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playbackCallsOpenRoomScreens() throws Exception {
        AppCompatActivity screen = open("startPlayback", "[\"2001\",\"tok-2001\",{\"session_id\":\"\"}]");
        assertTrue(screen instanceof PBRoomActivity);
        // Room 2001's screen plays video 5001.
        assertPlaying(screen, 5001);
        PPTPointsFragment outline = (PPTPointsFragment) screen.getSupportFragmentManager().findFragmentById(R.id.pb_room_outline_container);
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.pb_room_mark_container) instanceof MarkFragment);
        RecyclerView rows = outline.getView().findViewById(R.id.recycler_view);
        rows.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 600, 800);
        // Pausing keeps the position fixed after the outline seek, so it can be compared exactly.
        player(screen).pause();
        rows.findViewHolderForAdapterPosition(3).itemView.performClick();
        UniPage.settle(0);
        // Clicking outline row 3 moves the paused player to 90.
        assertEquals(90, player(screen).getCurrentPosition());

        assertNull(open("startLocalPlayback", "[\"2001\",\"0\",{}]"));
        download("downloadPlayback", "[\"2001\",\"0\",\"tok-2001\",\"\",null]", 0, 2001);
        screen = open("startLocalPlayback", "[\"2001\",\"0\",{}]");
        assertPlaying(screen, 5001);

        // mixed: the rooms play one after another
        screen = open("startMixedPlayback", "[\"3001\",\"tok-3001\"]");
        assertPlaying(screen, 5001);
        IBJYVideoPlayer mixed = player(screen);
        // Seeking to 179 and settling three seconds plays the first room to its end.
        mixed.seek(179);
        UniPage.settle(3000);
        // the next room's record comes from the cloud after the first ends
        UniPage.await(() -> mixed.getVideoItem().videoId == 5002);
        assertPlaying(screen, 5002);
        assertPlaying(open("startMixedPlayback2", "[\"3001\",\"tok-3001\",{\"videoTitle\":\"Mixed\"}]"), 5001);

        // A null config is accepted, and the screen's intent carries the album's room id 2001.
        screen = open("startPlaybackWithAlbum", "[\"P200\",null]");
        assertEquals("2001", screen.getIntent().getStringExtra("pb_room_id"));
        assertPlaying(screen, 5001);
        tapAlbumItem(screen, 1);
        assertEquals("This item has expired", ShadowToast.getTextOfLatestToast());
        assertPlaying(screen, 5001);

        screen = open("startPlayback", "[\"2001\",\"wrong\",{}]");
        assertEquals("token invalid", ShadowToast.getTextOfLatestToast());
        // After the token error no video item is set on the player.
        assertNull(player(screen).getVideoItem());
    }
}
