/*
 * Starts a local HTTP server and points the shared AliYunLogHelper at it with level 2. It then
 * checks that only the error log is posted, in an sdkLogs JSON body that carries the user and room
 * ids.
 */
package com.baijiayun.livebase.network.alilog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.*;

@RunWith(RobolectricTestRunner.class)
public class AliYunLogHelperTest {
    @Test
    public void logsAtOrAboveTheLevelAreReportedAsJsonWithUserAndRoom() throws Exception {
        BlockingQueue<String> bodies = new ArrayBlockingQueue<>(4);
        // Port 0 lets the OS pick a free port, which is read back through getAddress to build the
        // config URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/log", ex -> {
            bodies.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        try {
            AliYunLogHelper helper = AliYunLogHelper.getInstance();
            helper.setConfig("http://127.0.0.1:" + server.getAddress().getPort() + "/log", 2);
            helper.setUserInfo("Tom", "u1");
            helper.setLiveRoomInfo("r1", "sig");
            helper.addDebugLog("quiet");
            helper.addErrorLog("boom");
            helper.onDestroy();
            // Runs main-looper tasks due within 600 ms, which is when the test expects the post to
            // go out after onDestroy.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            // The request is handled on the server's own thread, so the test waits for it with a
            // blocking poll limited to 10 seconds.
            String body = bodies.poll(10, TimeUnit.SECONDS);
            assertTrue(body, body.startsWith("{\"sdkLogs\":[{"));
            for (String part : new String[]{"\"msg\":\"boom\"", "\"infoLevel\":\"warn\"", "\"userId\":\"u1\"", "\"roomId\":\"r1\""}) {
                assertTrue(part, body.contains(part));
            }
            assertFalse(body.contains("quiet"));
        } finally {
            server.stop(0);
        }
    }
}
