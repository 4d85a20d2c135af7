package com.baijiayun.uniplugin.videoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.projection.MediaProjectionManager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.livebase.utils.ScreenshotService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * The example (not a test: surefire's default includes skip it). Runs the calls of -Dexample.calls against the
 * plug-in through the uni-app stand-in, with the cloud stand-in serving -Dexample.data, printing every callback
 * and event, and saving a PNG of each screen a call opens into -Dexample.out (default target/example).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ScreenMirror.class)
public class ExampleRun {
    private final File out = new File(System.getProperty("example.out", "target/example"));
    private int shots;

    @Test
    public void run() throws Exception {
        JSONArray calls = JSON.parseArray(new String(Files.readAllBytes(new File(System.getProperty("example.calls", "example/calls.json")).toPath()), "UTF-8"));
        out.mkdirs();
        try (UniPage page = new UniPage(System.getProperty("example.data", "example/cloud-data.json"), m -> System.out.println("  " + m))) {
            System.out.println("hook ran: BJYPlayerSDK.CUSTOM_DOMAIN = " + BJYPlayerSDK.CUSTOM_DOMAIN);
            Activity activity = page.activity();
            ScreenMirror.screen = activity.getWindow().getDecorView();
            shadowOf(page.app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            for (Object o : calls) {
                JSONObject call = (JSONObject) o;
                String name = call.getString("name"), member = call.getString("member");
                String args = call.containsKey("args") ? call.getJSONArray("args").toJSONString() : "[]";
                System.out.println("> " + name + "." + member + args);
                try {
                    if (page.host.get(name) == null) page.host.create(name, activity);
                    page.host.call(name, member, args);
                    UniPage.settle(call.getLongValue("wait"));
                    followUp(page, activity);
                } catch (Exception e) {
                    System.out.println("  ! " + e);
                }
            }
            save(activity, "page");
        }
    }

    /** Grants a screen-capture consent and runs the capture service; opens and saves each started screen. */
    private void followUp(UniPage page, Activity activity) throws Exception {
        Intent consent = activity.getSystemService(MediaProjectionManager.class).createScreenCaptureIntent();
        ShadowActivity.IntentForResult forResult;
        while ((forResult = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (!forResult.intent.filterEquals(consent)) continue;
            System.out.println("  (user approves screen capture)");
            page.host.onActivityResult(activity, forResult.requestCode, Activity.RESULT_OK, ScreenMirror.consent());
            UniPage.settle(0);
        }
        Intent service;
        while ((service = shadowOf(page.app).getNextStartedService()) != null) {
            if (!ScreenshotService.class.getName().equals(service.getComponent().getClassName())) continue;
            Robolectric.buildService(ScreenshotService.class, service).create().startCommand(0, 1);
            UniPage.settle(400);
            File[] files = page.app.getExternalFilesDir("screenshot").listFiles();
            for (File f : files == null ? new File[0] : files) System.out.println("  screenshot file: " + f);
        }
        Intent started;
        while ((started = shadowOf(page.app).getNextStartedActivity()) != null) {
            if (started.getComponent() == null || started.filterEquals(consent)) continue;
            Class<? extends Activity> cls = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, started).setup();
            UniPage.settle(1500);
            save(screen.get(), cls.getSimpleName());
            screen.pause().stop().destroy();
            UniPage.settle(0);
        }
    }

    private void save(Activity activity, String what) throws Exception {
        View view = activity.getWindow().getDecorView();
        if (view.getWidth() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(out, String.format("%02d-%s.png", ++shots, what));
        try (FileOutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("  screen saved: " + file);
    }
}
