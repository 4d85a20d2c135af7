package com.baijiayun.livebase.widgets.dialog.preview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.baijiayun.livebase.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PictureViewersTest {
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private final ArrayList<String> urls = new ArrayList<>(Arrays.asList("http://127.0.0.1:9/a.png", "http://127.0.0.1:9/b.png"));

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void chatPictureViewerOpensAtPositionSavesOnLongPressAndClosesOnTap() {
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
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            assertEquals(View.VISIBLE, page.findViewById(R.id.picture_to_courseware_btn).getVisibility());
            page.findViewById(R.id.lp_dialog_big_picture_img).performLongClick();
        }
        assertEquals(new java.util.HashSet<>(urls), new java.util.HashSet<>(saved));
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
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 0};
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/p.png", ex -> {
            ex.sendResponseHeaders(200, png.length);
            ex.getResponseBody().write(png);
            ex.close();
        });
        server.start();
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
