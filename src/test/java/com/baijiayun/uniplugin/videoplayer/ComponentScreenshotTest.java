/*
 * Tests the screenshot path of the player components through a host page. A component is created
 * and configured with JSON arguments, and a screenshot request asks for screen-capture consent.
 * Given consent and storage permission, a ScreenshotService is started and writes a PNG. The
 * answerConsent helper plays the user's reply to the consent intent. secure() reads the window's
 * FLAG_SECURE bit, which the tests expect to be lifted for the capture and restored afterwards.
 */
package com.baijiayun.uniplugin.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.projection.MediaProjectionManager;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.baijiayun.livebase.utils.ScreenshotService;
import com.baijiayun.videoplayer.ui.R;

import io.dcloud.feature.uniapp.ui.component.UniComponent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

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

    private boolean secure() {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
    }

    private void answerConsent(int resultCode) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The next activity started for result must be the system screen-capture intent. Its
        // request code is handed back with the chosen result, and only an OK result carries
        // consent data.
        assertTrue(request.intent.filterEquals(activity.getSystemService(MediaProjectionManager.class).createScreenCaptureIntent()));
        page.host.onActivityResult(activity, request.requestCode, resultCode, resultCode == Activity.RESULT_OK ? ScreenMirror.consent() : null);
    }

    @Test
    public void screenshotButtonCapturesPngAndPutsSecureFlagBack() throws Exception {
        UniComponent<?> c = (UniComponent<?>) page.host.create("bjy-video-player-view", activity);
        // Turning screen recording off in the config is expected to set FLAG_SECURE, and the test
        // waits for that before clicking.
        page.host.call("bjy-video-player-view", "videoConfig", "[{\"videoId\":\"1001\",\"token\":\"tok-1001\",\"screenRecording\":false}]");
        UniPage.await(this::secure);
        c.getHostView().findViewById(R.id.controller_screenshot_iv).performClick();
        // The click clears FLAG_SECURE before consent is asked; a cancelled consent must restore
        // it.
        assertFalse(secure());
        answerConsent(Activity.RESULT_CANCELED);
        assertTrue(secure());
        c.getHostView().findViewById(R.id.controller_screenshot_iv).performClick();
        shadowOf(page.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        answerConsent(Activity.RESULT_OK);
        UniPage.settle(0);
        Intent service = shadowOf(page.app).getNextStartedService();
        assertEquals(ScreenshotService.class.getName(), service.getComponent().getClassName());
        // The service is built from the intent the plugin started and given one start command;
        // settle(400) then waits for the capture.
        Robolectric.buildService(ScreenshotService.class, service).create().startCommand(0, 1);
        UniPage.settle(400);

        byte[] png = Files.readAllBytes(page.app.getExternalFilesDir("screenshot").listFiles()[0].toPath());
        Bitmap shot = BitmapFactory.decodeByteArray(png, 0, png.length), screen = Bitmap.createBitmap(shot.getWidth(), shot.getHeight(), Bitmap.Config.ARGB_8888);
        activity.getWindow().getDecorView().draw(new Canvas(screen));
        int same = 0, w = shot.getWidth(), h = shot.getHeight();
        for (int i = 0; i < w * h; i++) same += shot.getPixel(i % w, i / w) == screen.getPixel(i % w, i / w) ? 1 : 0;
        // At least 90% of pixels must match. w*h*9/10 uses integer division, so for a 100x100 shot
        // more than 9000 of the 10000 pixels must agree.
        assertTrue(same > w * h * 9 / 10);
        assertTrue(shadowOf(page.app).getBroadcastIntents().stream().anyMatch(i -> "com.bjy.ACTION_SCREENSHOT_FINISH".equals(i.getAction())));
        assertTrue(secure());
        page.close();
    }

    @Test
    @Config(shadows = ScreenMirror.NoFrameYet.class)
    public void noFrameInTimeReportsErrorAndStopsTheService() throws Exception {
        // Consent data and result code are set on the service companion directly, so no consent
        // request is made. With the NoFrameYet shadow the test expects an error broadcast and the
        // service to be stopped.
        ScreenshotService.Companion.setData(ScreenMirror.consent());
        ScreenshotService.Companion.setResultCode(Activity.RESULT_OK);
        Robolectric.buildService(ScreenshotService.class).create().startCommand(0, 1);
        UniPage.settle(400);
        assertTrue(shadowOf(page.app).getBroadcastIntents().stream().anyMatch(i -> "com.bjy.ACTION_SCREENSHOT_ERROR".equals(i.getAction())));
        assertEquals(ScreenshotService.class.getName(), shadowOf(page.app).getNextStoppedService().getComponent().getClassName());
        page.close();
    }

    @Test
    public void refusedConsentOrPermissionAndNonActivityPageStartNoCapture() throws Exception {
        page.host.create("bjy-player-view", activity);
        page.host.call("bjy-player-view", "takeScreenshot", "[\"\"]");
        answerConsent(Activity.RESULT_CANCELED);
        page.host.call("bjy-player-view", "takeScreenshot", "[\"\"]");
        answerConsent(Activity.RESULT_OK);
        UniPage.settle(0);
        page.host.create("bjy-player-view", page.app);
        page.host.call("bjy-player-view", "takeScreenshot", "[\"\"]");
        // Expected callbacks in order: code 1 for refused consent, code 1 for consent without
        // storage permission (none was granted), and code -1 when the component sits on the
        // application rather than an activity. No service may start in any of these cases.
        assertEquals("[{\"code\":1}, {\"code\":1}, {\"code\":-1}]", page.host.messages.stream().filter(m -> m.kind.equals("callback"))
                .map(m -> JSON.toJSONString(m.data)).collect(Collectors.toList()).toString());
        assertNull(shadowOf(page.app).getNextStartedService());
        page.close();
    }

    @Test
    public void playerViewScreenshotAnswersWithTheSavedFile() throws Exception {
        page.host.create("bjy-player-view", activity);
        String path = new java.io.File(page.app.getCacheDir(), "shot.png").getPath();
        // The target path is passed as the single JSON argument. The last message must report code
        // 0 with that path, and the file must be non-empty.
        page.host.call("bjy-player-view", "takeScreenshot", JSON.toJSONString(new Object[]{path}));
        shadowOf(page.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        answerConsent(Activity.RESULT_OK);
        UniPage.settle(0);
        Robolectric.buildService(ScreenshotService.class, shadowOf(page.app).getNextStartedService()).create().startCommand(0, 1);
        UniPage.settle(400);
        assertEquals(JSON.parseObject("{\"code\":0,\"path\":\"" + path + "\"}"), JSON.toJSON(page.host.messages.get(page.host.messages.size() - 1).data));
        assertTrue(new java.io.File(path).length() > 0);
        page.close();
    }
}
