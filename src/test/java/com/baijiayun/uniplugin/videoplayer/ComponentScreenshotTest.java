package com.baijiayun.uniplugin.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.projection.MediaProjectionManager;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.baijiayun.livebase.utils.ScreenshotService;
import com.baijiayun.videoplayer.ui.R;

import io.dcloud.feature.uniapp.ui.component.UniComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ScreenMirror.class)
public class ComponentScreenshotTest {
    private UniPage page;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        page = new UniPage("example/cloud-data.json", null);
        activity = page.activity();
        ScreenMirror.screen = activity.getWindow().getDecorView();
    }

    @After
    public void tearDown() {
        page.close();
    }

    private boolean secure() {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
    }

    /** Checks the consent request the component started and answers it as the user does. */
    private void answerConsent(int resultCode) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        MediaProjectionManager mpm = activity.getSystemService(MediaProjectionManager.class);
        assertTrue(request.intent.filterEquals(mpm.createScreenCaptureIntent()));
        page.host.onActivityResult(activity, request.requestCode, resultCode, resultCode == Activity.RESULT_OK ? ScreenMirror.consent() : null);
    }

    private String callbacks() {
        return page.host.messages.stream().filter(m -> m.kind.equals("callback")).map(m -> JSON.toJSONString(m.data)).collect(Collectors.toList()).toString();
    }

    @Test
    public void screenshotButtonCapturesPngAndPutsSecureFlagBack() throws Exception {
        UniComponent<?> c = (UniComponent<?>) page.host.create("bjy-video-player-view", activity);
        page.host.call("bjy-video-player-view", "videoConfig", "[{\"videoId\":\"1001\",\"token\":\"tok-1001\",\"screenRecording\":false}]");
        UniPage.await(this::secure);
        assertTrue(secure());

        c.getHostView().findViewById(R.id.controller_screenshot_iv).performClick();
        assertTrue(!secure());
        shadowOf(page.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        answerConsent(Activity.RESULT_OK);
        UniPage.settle(0);
        Intent service = shadowOf(page.app).getNextStartedService();
        assertEquals(ScreenshotService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(ScreenshotService.class, service).create().startCommand(0, 1);
        UniPage.settle(400);

        File[] pngs = page.app.getExternalFilesDir("screenshot").listFiles();
        assertEquals(1, pngs.length);
        byte[] png = Files.readAllBytes(pngs[0].toPath());
        Bitmap shot = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(activity.getWindow().getDecorView().getWidth(), shot.getWidth());
        assertTrue(shadowOf(page.app).getBroadcastIntents().stream().anyMatch(i -> "com.bjy.ACTION_SCREENSHOT_FINISH".equals(i.getAction())));
        assertTrue(secure());
    }

    @Test
    public void refusedConsentOrPermissionAndNonActivityPageStartNoCapture() throws Exception {
        page.host.create("bjy-player-view", activity);
        page.host.call("bjy-player-view", "takeScreenshot", "[\"\"]");
        answerConsent(Activity.RESULT_CANCELED);
        page.host.call("bjy-player-view", "takeScreenshot", "[\"\"]");
        answerConsent(Activity.RESULT_OK);
        UniPage.settle(0);
        assertEquals("[{\"code\":1}]", callbacks());

        page.host.create("bjy-player-view", page.app);
        page.host.call("bjy-player-view", "takeScreenshot", "[\"\"]");
        assertEquals("[{\"code\":1}, {\"code\":-1}]", callbacks());
        assertNull(shadowOf(page.app).getNextStartedService());
    }
}
