/*
 * Runs DownloadTask2 synchronously three times against a local CloudServer: once for a file the
 * server has, once for a path it answers with 404, and once for a port where nothing listens. The
 * listener's outcomes must arrive in that order, as one success and two failures. The saved file
 * must match example/files/cover.png byte for byte, and the failed downloads must leave no file at
 * their target.
 */
package io.dcloud.sdk.base.dcloud.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.baijiayun.cloud.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadTask2Test {
    /**
     * One entry per finished run, in run order.
     */
    private final List<String> outcomes = new ArrayList<>();

    private void run(String url, File target) {
        DownloadTask2 task = new DownloadTask2();
        task.configure(RuntimeEnvironment.getApplication(), url, target.getPath());
        task.setListener(new DownloadTask2.DownloadListener2() {
            public void onDownloadFailed(DownloadTask2 t) { outcomes.add("failed " + t.getUrl()); }
            public void onDownloadSucceeded(DownloadTask2 t) { outcomes.add("ok " + t.getFilePath()); }
        });
        task.run();
    }

    @Test
    public void savesServedFileAndReportsMissingFileOrDeadServerAsFailure() throws Exception {
        CloudServer cloud = CloudServer.start(new File("example/cloud-data.json"));
        File dir = RuntimeEnvironment.getApplication().getFilesDir(), ok = new File(dir, "dl/cover.png"), none = new File(dir, "dl/none");
        String missing = cloud.baseUrl() + "files/none.bin", dead;
        // Binding port 0 picks a free port; closing the socket right away leaves that port with no
        // listener, giving a URL whose connection fails.
        try (ServerSocket s = new ServerSocket(0)) {
            dead = "http://127.0.0.1:" + s.getLocalPort() + "/files/cover.png";
        }
        run(cloud.baseUrl() + "files/cover.png", ok);
        // The server has no files/none.bin, so it answers 404.
        run(missing, none);
        run(dead, none);
        // The server is stopped only after all three runs, since the first two need it.
        cloud.stop();
        assertEquals(List.of("ok " + ok.getPath(), "failed " + missing, "failed " + dead), outcomes);
        assertArrayEquals(Files.readAllBytes(new File("example/files/cover.png").toPath()), Files.readAllBytes(ok.toPath()));
        assertFalse(none.exists());
    }
}
