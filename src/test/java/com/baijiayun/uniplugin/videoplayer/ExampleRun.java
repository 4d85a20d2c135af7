/*
 * Runs a scripted session against the player plugin and writes images of what it shows. It reads a
 * JSON array of calls. For each call it creates the named component on first use, invokes the
 * member with its arguments, and lets the page settle for the call's wait. After each call,
 * followUp answers screen-capture consent requests, runs any started ScreenshotService and builds
 * every started screen. One shots counter is shared by save and the screenshot moves, so the
 * numbered file prefixes follow the order in which images were produced.
 */
package com.baijiayun.uniplugin.videoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.projection.MediaProjectionManager;
import android.view.View;

import com.alibaba.fastjson.JSON;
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

/** The example (not matched by surefire's default includes): runs -Dexample.calls with the cloud serving -Dexample.data,
 * prints callbacks and events, saves a PNG of each opened screen and screenshot into -Dexample.out. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ScreenMirror.class)
public class ExampleRun {
    /**
     * Output goes to example.out if it is set, otherwise to build.dir (defaulting to "target")
     * plus "/example".
     */
    private final File out = new File(System.getProperty("example.out", System.getProperty("build.dir", "target") + "/example"));
    /**
     * Incremented before each use, so the first image is numbered 01 and no two images share a
     * prefix.
     */
    private int shots;

    @Test
    public void run() throws Exception {
        out.mkdirs();
        // Try-with-resources closes the page, which stops the cloud server even when a call
        // escapes the loop; each listener message is printed indented.
        try (UniPage page = new UniPage(System.getProperty("example.data", "example/cloud-data.json"), m -> System.out.println("  " + m))) {
            System.out.println("hook ran: BJYPlayerSDK.CUSTOM_DOMAIN = " + BJYPlayerSDK.CUSTOM_DOMAIN);
            Activity activity = page.activity();
            // Must be set before any capture, because ScreenMirror.createVirtualDisplay draws this
            // view into the capture surface.
            ScreenMirror.screen = activity.getWindow().getDecorView();
            shadowOf(page.app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Each element is an object with name, member, optional args (a JSON array) and
            // optional wait in simulated milliseconds.
            for (Object o : JSON.parseArray(new String(Files.readAllBytes(new File(System.getProperty("example.calls", "example/calls.json")).toPath()), "UTF-8"))) {
                JSONObject call = (JSONObject) o;
                // A missing args entry becomes "[]", so the host receives an array string in every
                // case.
                String name = call.getString("name"), args = call.containsKey("args") ? call.getJSONArray("args").toJSONString() : "[]";
                System.out.println("> " + name + "." + call.getString("member") + args);
                try {
                    // A component is created only when none exists under that name, so later calls
                    // to the same name reach the same instance.
                    if (page.host.get(name) == null) page.host.create(name, activity);
                    page.host.call(name, call.getString("member"), args);
                    // getLongValue gives 0 when wait is absent; settle still spends its half
                    // second of real time so that cloud replies are delivered.
                    UniPage.settle(call.getLongValue("wait"));
                    followUp(page, activity);
                } catch (Exception e) {
                    System.out.println("  ! " + e);
                }
            }
            save(activity, "page");
        }
    }

    /** Plays the user approving a screen capture and the system running its service; opens and saves started screens. */
    private void followUp(UniPage page, Activity activity) throws Exception {
        // The consent intent is built only to compare with filterEquals, which matches action,
        // data, type, component and categories, not extras.
        Intent consent = activity.getSystemService(MediaProjectionManager.class).createScreenCaptureIntent(), started;
        ShadowActivity.IntentForResult forResult;
        // This drains the queue of activity-for-result starts; any start that is not the consent
        // request is dropped.
        while ((forResult = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (!forResult.intent.filterEquals(consent)) continue;
            System.out.println("  (user approves screen capture)");
            // This replies as if the user agreed, passing the projection token intent built by
            // ScreenMirror.
            page.host.onActivityResult(activity, forResult.requestCode, Activity.RESULT_OK, ScreenMirror.consent());
            UniPage.settle(0);
        }
        while ((started = shadowOf(page.app).getNextStartedService()) != null) {
            if (!ScreenshotService.class.getName().equals(started.getComponent().getClassName())) continue;
            // The service is built with the intent that started it, then create and onStartCommand
            // (flags 0, startId 1) are run.
            Robolectric.buildService(ScreenshotService.class, started).create().startCommand(0, 1);
            UniPage.settle(400);
            // listFiles returns null when the directory is missing or is not a directory, and that
            // case is treated as empty.
            File[] files = page.app.getExternalFilesDir("screenshot").listFiles();
            for (File f : files == null ? new File[0] : files) {
                File copy = new File(out, String.format("%02d-screenshot.png", ++shots));
                // Moving the file, rather than copying it, empties the directory, so a later pass
                // does not save the same screenshot twice.
                Files.move(f.toPath(), copy.toPath());
                System.out.println("  screenshot saved: " + copy);
            }
        }
        while ((started = shadowOf(page.app).getNextStartedActivity()) != null) {
            // Implicit intents without a component, and the consent screen, have no class to build
            // and are skipped.
            if (started.getComponent() == null || started.filterEquals(consent)) continue;
            // asSubclass throws if the class is not an Activity, and run's per-call catch reports
            // that error.
            Class<? extends Activity> cls = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, started).setup();
            UniPage.settle(1500);
            save(screen.get(), cls.getSimpleName());
            // Each screen is torn down after its image is saved, so screens do not pile up across
            // calls.
            screen.pause().stop().destroy();
        }
    }

    private void save(Activity activity, String what) throws Exception {
        View view = activity.getWindow().getDecorView();
        // The decor view's laid-out size sets the bitmap size; createBitmap rejects a width or
        // height of zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(out, String.format("%02d-%s.png", ++shots, what));
        try (FileOutputStream os = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("  screen saved: " + file);
    }
}
