package io.dcloud.sdk.base.dcloud.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.baijiayun.cloud.CloudServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadTask2Test {
    private final CloudServer cloud = CloudServer.start(new File("example/cloud-data.json"));
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> outcomes = new ArrayList<>();

    @After
    public void stop() {
        cloud.stop();
    }

    private DownloadTask2 task(String url, File target) {
        DownloadTask2 task = new DownloadTask2();
        task.configure(context, url, target.getAbsolutePath());
        task.setListener(new DownloadTask2.DownloadListener2() {
            public void onDownloadFailed(DownloadTask2 t) { outcomes.add("failed " + t.getUrl()); }
            public void onDownloadSucceeded(DownloadTask2 t) { outcomes.add("ok " + t.getFilePath()); }
        });
        return task;
    }

    @Test
    public void savesServedFileBeforeReportingSuccess() throws Exception {
        File target = new File(context.getFilesDir(), "dl/cover.png");
        task(cloud.baseUrl() + "files/cover.png", target).run();
        assertEquals(List.of("ok " + target.getAbsolutePath()), outcomes);
        assertArrayEquals(Files.readAllBytes(new File("example/files/cover.png").toPath()), Files.readAllBytes(target.toPath()));
    }

    @Test
    public void missingFileOrUnreachableServerReportsFailureAndWritesNothing() throws Exception {
        File target = new File(context.getFilesDir(), "dl/none.bin");
        String missing = cloud.baseUrl() + "files/none.bin";
        int closedPort;
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = s.getLocalPort();
        }
        String unreachable = "http://127.0.0.1:" + closedPort + "/files/cover.png";
        task(missing, target).run();
        task(unreachable, target).run();
        assertEquals(List.of("failed " + missing, "failed " + unreachable), outcomes);
        assertFalse(target.exists());
    }
}
