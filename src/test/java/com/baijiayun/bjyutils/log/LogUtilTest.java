/*
 * A Robolectric test that calls LogUtil.init twice and checks which entries reach the live_ files
 * in the app's bjyLogFile folder. It then zips those logs and checks the archive's first entry.
 */
package com.baijiayun.bjyutils.log;

import static org.junit.Assert.*;

import android.content.Context;

import com.baijiayun.log.BJFileLog;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class LogUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final File dir = new File(context.getExternalFilesDir(null), "bjyLogFile");

    @After
    public void tearDown() {
        LogUtil.dispose();
    }

    private String logText() throws Exception {
        StringBuilder sb = new StringBuilder();
        for (File f : dir.listFiles((d, n) -> n.startsWith("live_"))) sb.append(new String(Files.readAllBytes(f.toPath())));
        return sb.toString();
    }

    @Test
    public void entriesAtOrAboveTheLevelGoToTheFileAndZip() throws Exception {
        // Calling init twice checks that the later call's settings win; at the second call's
        // level, info entries are dropped while warnings, errors and LPLogger lines are written.
        LogUtil.init(context, 5, false, true);
        LogUtil.init(context, 2, false, false);
        LogUtil.i("Player", "dropped info");
        LogUtil.w("Player", "kept warning");
        // A class tag is written as the class's simple name, as the E/LogUtilTest assertion shows.
        LogUtil.e(LogUtilTest.class, "kept error");
        LPLogger.d("Room", "logger line");
        String text = logText();
        assertFalse(text.contains("dropped info"));
        assertTrue(text.contains("W/Player: kept warning"));
        assertTrue(text.contains("E/LogUtilTest: kept error"));
        assertTrue(text.contains("Room: logger line"));

        String[] zipPath = new String[1];
        // The assertion right after this call reads zipPath at once, so the test relies on the
        // callback having run by the time getZipLogFile returns.
        LogUtil.getZipLogFile(context, new BJFileLog.IZipCallback() {
            @Override
            public void onSuccess(String path) {
                zipPath[0] = path;
            }

            @Override
            public void onFailed(String errorMsg) {
                fail(errorMsg);
            }
        });
        assertTrue(zipPath[0].endsWith(".zip"));
        try (ZipFile zip = new ZipFile(zipPath[0])) {
            assertTrue(zip.entries().nextElement().getName().startsWith("live_"));
        }
    }
}
