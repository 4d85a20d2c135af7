// Stand-in for the vendor's file logger (com.baijiayun.log.BJFileLog): appends lines to a daily file in its folder
// while started, and zips that folder's log files.
package com.baijiayun.log;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BJFileLog {
    public interface IZipCallback {
        void onSuccess(String zipFilePath);

        void onFailed(String errorMsg);
    }

    private static String dirPath;
    private static String namePrefix = "";
    private static boolean started;

    public static void setLogDirPath(String path) {
        dirPath = path;
    }

    public static void setLogNamePrefix(String prefix) {
        namePrefix = prefix;
    }

    public static synchronized void start(Context context) {
        new File(dirPath).mkdirs();
        started = true;
    }

    public static synchronized void stop() {
        started = false;
    }

    public static void d(Object owner, String tag, String msg) {
        write("D", tag, msg);
    }

    public static void i(Object owner, String tag, String msg) {
        write("I", tag, msg);
    }

    public static void w(Object owner, String tag, String msg) {
        write("W", tag, msg);
    }

    public static void e(Object owner, String tag, String msg) {
        write("E", tag, msg);
    }

    private static synchronized void write(String level, String tag, String msg) {
        if (!started) return;
        Date now = new Date();
        File file = new File(dirPath, namePrefix + new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".log");
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now) + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (IOException ignored) {
        }
    }

    /**
     * Zips every file of the folder except earlier zips into folder/zipName.
     */
    public static synchronized void zipLogFiles(String logDirPath, String zipName, IZipCallback callback) {
        File zip = new File(logDirPath, zipName);
        File[] files = new File(logDirPath).listFiles(f -> f.isFile() && !f.getName().endsWith(".zip"));
        if (files == null || files.length == 0) {
            callback.onFailed("no log files in " + logDirPath);
            return;
        }
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            byte[] buf = new byte[8192];
            for (File f : files) {
                out.putNextEntry(new ZipEntry(f.getName()));
                try (InputStream in = new FileInputStream(f)) {
                    for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
                }
                out.closeEntry();
            }
        } catch (IOException e) {
            zip.delete();
            callback.onFailed(e.getMessage());
            return;
        }
        callback.onSuccess(zip.getAbsolutePath());
    }
}
