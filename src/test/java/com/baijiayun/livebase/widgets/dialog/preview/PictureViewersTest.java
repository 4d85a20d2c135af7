/*
 * Exercises the picture preview and save dialogs against a local HTTP server that answers every
 * path with the same image bytes. Image loading and file copying run off the main thread, so the
 * awaitIdle helper alternates real sleeps with main-looper idling until a condition holds. The
 * touch helper sends synthetic events that drive long presses and taps. Tests run in Robolectric's
 * native graphics mode.
 */
package com.baijiayun.livebase.widgets.dialog.preview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.*;
import android.view.*;
import android.widget.*;

import androidx.appcompat.app.AppCompatActivity;

import com.baijiayun.livebase.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureViewersTest {
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private final byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=");
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every request, whatever its path, gets status 200 and the same bytes with an exact
        // length. The whiteboard test adds its own /wb context on top of this one.
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, png.length);
            ex.getResponseBody().write(png);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Waits at most 100 rounds, each giving 50 ms of real time to worker threads and 100 ms of
     * main-looper time to posted callbacks: about 5 s real and 10 s simulated. On timeout it
     * returns quietly and leaves the failure to the caller's assert.
     */
    private static void awaitIdle(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(100);
        }
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // Both the down time and the event time are now, at position (1, 1) with no meta state.
        // Any delay between a down and an up comes only from idle calls made in between.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    @Test
    public void chatPictureViewerOpensAtPositionSavesOnLongPressAndClosesOnTap() throws Exception {
        ArrayList<String> urls = new ArrayList<>(Arrays.asList(base + "a.png", base + "b.png"));
        ChatPictureViewFragment fragment = ChatPictureViewFragment.newInstance(urls, 1, true);
        List<String> saved = new ArrayList<>();
        fragment.setCallback(new ChatPictureViewFragment.SimpleChatPicCallback() {
            @Override
            public void save(String url) {
                saved.add(url);
            }
        });
        fragment.show(activity.getSupportFragmentManager(), "pic");
        idle(100);
        PreviewViewpager pager = fragment.requireView().findViewById(R.id.chat_preview_viewpager);
        assertEquals(1, pager.getCurrentItem());
        ImageView image = pager.getChildAt(0).findViewById(R.id.lp_dialog_big_picture_img);
        awaitIdle(() -> image.getDrawable() != null);
        // A down, one second of looper time, then an up counts as a long press and calls save
        // once. A down and an up with no delay is a tap, and the second of idling after it lets
        // the fragment close.
        touch(image, MotionEvent.ACTION_DOWN);
        idle(1000);
        touch(image, MotionEvent.ACTION_UP);
        assertEquals(1, saved.size());
        assertTrue(urls.contains(saved.get(0)));
        touch(image, MotionEvent.ACTION_DOWN);
        touch(image, MotionEvent.ACTION_UP);
        idle(1000);
        assertFalse(fragment.isAdded());
    }

    @Test
    public void pictureWatcherCountsPagesAndCloses() {
        PictureWatcherFragment fragment = PictureWatcherFragment.Companion.newInstance(Arrays.asList(base + "a.png", base + "b.png"), 0, true, null, R.style.DialogTheme);
        fragment.show(activity.getSupportFragmentManager(), "watch");
        idle(100);
        TextView page = fragment.requireView().findViewById(R.id.tv_page);
        assertEquals("1/2", page.getText().toString());
        // Switching pages updates the "current/total" counter at once, without idling: page 1 of 2
        // reads 1/2 and page 2 reads 2/2.
        fragment.getViewPager().setCurrentItem(1);
        assertEquals("2/2", page.getText().toString());
        fragment.requireView().findViewById(R.id.iv_close).performClick();
        idle(100);
        assertFalse(fragment.isAdded());
    }

    @Test
    public void pictureWatcherClosedWhileWhiteboardLoadsStillKeepsIt() throws Exception {
        CountDownLatch closed = new CountDownLatch(1);
        // This handler blocks until the latch opens, so the whiteboard image is still in flight
        // when the fragment is dismissed. The test then expects the default background to be set
        // anyway.
        server.createContext("/wb", ex -> {
            try {
                closed.await();
            } catch (InterruptedException ignored) {
            }
            ex.sendResponseHeaders(200, png.length);
            ex.getResponseBody().write(png);
            ex.close();
        });
        PictureWatcherFragment fragment = PictureWatcherFragment.Companion.newInstance(Collections.singletonList(base + "a.png"), 0, false, base + "wb.png", R.style.DialogTheme);
        fragment.show(activity.getSupportFragmentManager(), "watch");
        idle(100);
        fragment.dismissAllowingStateLoss();
        idle(100);
        closed.countDown();
        awaitIdle(() -> fragment.getDefaultBackground() != null);
        assertNotNull(fragment.getDefaultBackground());
    }

    @Test
    public void saveDialogNeedsPermissionThenCopiesPictureIntoGalleryAndCloses() throws Exception {
        ChatSavePicDialogFragment dialog = new ChatSavePicDialogFragment(base + "p.png");
        dialog.show(activity.getSupportFragmentManager(), "save");
        idle(100);
        View save = dialog.requireView().findViewById(R.id.dialog_save_pic);
        save.performClick();
        idle(100);
        assertEquals(activity.getString(R.string.live_no_write_permission), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isAdded());

        // Only after READ_MEDIA_IMAGES is granted does the second click copy the picture. The
        // first click must show the no-permission toast and leave the dialog open.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        save.performClick();
        awaitIdle(() -> !dialog.isAdded());
        assertFalse(dialog.isAdded());
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "bjhl_lp_image").listFiles();
        assertArrayEquals(png, Files.readAllBytes(files[0].toPath()));
        assertEquals(activity.getString(R.string.bjy_base_pic_save_to_gallery), ShadowToast.getTextOfLatestToast());
    }
}
