package com.baijiayun.uniplugin.videoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.baijiayun.cloud.CloudServer;

import io.dcloud.feature.uniapp.UniHost;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The host's part: cloud on 127.0.0.1, BJY_CUSTOM_DOMAIN meta-data, UniHost with its hook run, a page Activity. */
class UniPage implements AutoCloseable {
    final Application app = RuntimeEnvironment.getApplication();
    final CloudServer cloud;
    final UniHost host;
    final ActivityController<AppCompatActivity> page;

    UniPage(String dataFile, UniHost.Listener listener) throws Exception {
        // The cloud starts first because its base URL goes into the meta-data below.
        cloud = CloudServer.start(new File(dataFile));
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        // metaData is null when the manifest declares none.
        if (info.metaData == null) info.metaData = new Bundle();
        // Must be written before runHooks, which reads BJY_CUSTOM_DOMAIN into
        // BJYPlayerSDK.CUSTOM_DOMAIN.
        info.metaData.putString("BJY_CUSTOM_DOMAIN", cloud.baseUrl());
        host = new UniHost(app, listener);
        host.runHooks();
        // Built after the hooks, so the SDK is set up before the page exists.
        page = Robolectric.buildActivity(AppCompatActivity.class).setup();
    }

    AppCompatActivity activity() {
        return page.get();
    }

    /** Runs the main looper until done() holds (cloud replies come from other threads), at most 10 s. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 20 ms bound the wait to about 10 s; on timeout it returns without failing.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Lets cloud replies reach the main looper for half a second, then moves the clock by simulatedMs. */
    static void settle(long simulatedMs) throws InterruptedException {
        // Always costs 500 ms of real time, even when simulatedMs is 0.
        long end = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > end);
        // 100 ms steps let periodic tasks fire at each tick; a value that is not a multiple of 100
        // rounds up, so 150 moves the clock 200 ms.
        for (long t = 0; t < simulatedMs; t += 100) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // With simulatedMs 0, only tasks already due run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    public void close() {
        // Only the cloud is stopped; the page Activity is not destroyed here.
        cloud.stop();
    }
}
