package com.baijiayun.livebase.widgets.dialog.preview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.baijiayun.livebase.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureViewersTest {
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private final ArrayList<String> urls = new ArrayList<>(Arrays.asList("http://127.0.0.1:9/a.png", "http://127.0.0.1:9/b.png"));
    private final byte[] png = java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=");

    private HttpServer pictureServer() throws java.io.IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, png.length);
            ex.getResponseBody().write(png);
            ex.close();
        });
        server.start();
        return server;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    private static void touch(View view, int action) {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    @Test
    public void chatPictureViewerOpensAtPositionSavesOnLongPressAndClosesOnTap() throws Exception {
        HttpServer server = pictureServer();
        ArrayList<String> urls = new ArrayList<>();
        for (String name : new String[]{"a.png", "b.png"}) urls.add("http://127.0.0.1:" + server.getAddress().getPort() + "/" + name);
        ChatPictureViewFragment fragment = ChatPictureViewFragment.newInstance(urls, 1, true);
        List<String> saved = new ArrayList<>();
        fragment.setCallback(new ChatPictureViewFragment.SimpleChatPicCallback() {
            @Override
            public void save(String url) {
                saved.add(url);
            }
        });
        fragment.show(activity.getSupportFragmentManager(), "pic");
        idle();
        PreviewViewpager pager = fragment.requireView().findViewById(R.id.chat_preview_viewpager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, pager.getChildCount());
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            assertEquals(View.VISIBLE, page.findViewById(R.id.picture_to_courseware_btn).getVisibility());
            ImageView image = page.findViewById(R.id.lp_dialog_big_picture_img);
            for (int t = 0; t < 100 && image.getDrawable() == null; t++) {
                TimeUnit.MILLISECONDS.sleep(50);
                idle();
            }
            assertEquals(View.GONE, page.findViewById(R.id.lp_dialog_big_picture_loading_label).getVisibility());
            touch(image, android.view.MotionEvent.ACTION_DOWN);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            touch(image, android.view.MotionEvent.ACTION_UP);
        }
        server.stop(0);
        assertEquals(new java.util.HashSet<>(urls), new java.util.HashSet<>(saved));
        ImageView image = pager.getChildAt(0).findViewById(R.id.lp_dialog_big_picture_img);
        touch(image, android.view.MotionEvent.ACTION_DOWN);
        touch(image, android.view.MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(fragment.isAdded());
    }

    @Test
    public void pictureWatcherCountsPagesAndCloses() {
        PictureWatcherFragment fragment = PictureWatcherFragment.Companion.newInstance(urls, 0, true, null, R.style.DialogTheme);
        fragment.show(activity.getSupportFragmentManager(), "watch");
        idle();
        TextView page = fragment.requireView().findViewById(R.id.tv_page);
        assertEquals("1/2", page.getText().toString());
        fragment.getViewPager().setCurrentItem(1);
        assertEquals("2/2", page.getText().toString());
        assertFalse(fragment.isCancelable());
        fragment.requireView().findViewById(R.id.iv_close).performClick();
        idle();
        assertFalse(fragment.isAdded());
    }

    @Test
    public void saveDialogNeedsPermissionThenCopiesPictureIntoGalleryAndCloses() throws Exception {
        HttpServer server = pictureServer();
        try {
            ChatSavePicDialogFragment dialog = new ChatSavePicDialogFragment("http://127.0.0.1:" + server.getAddress().getPort() + "/p.png");
            dialog.show(activity.getSupportFragmentManager(), "save");
            idle();
            View save = dialog.requireView().findViewById(R.id.dialog_save_pic);
            save.performClick();
            idle();
            assertEquals(activity.getString(R.string.live_no_write_permission), ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isAdded());

            shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
            save.performClick();
            for (int i = 0; i < 100 && dialog.isAdded(); i++) {
                TimeUnit.MILLISECONDS.sleep(50);
                idle();
            }
            assertFalse(dialog.isAdded());
            File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "bjhl_lp_image").listFiles();
            assertEquals(1, files.length);
            assertTrue(files[0].getName().endsWith(".jpg"));
            assertArrayEquals(png, java.nio.file.Files.readAllBytes(files[0].toPath()));
            assertEquals(activity.getString(R.string.bjy_base_pic_save_to_gallery), ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop(0);
        }
    }
}
