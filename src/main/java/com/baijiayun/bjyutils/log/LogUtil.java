/*
 * Level-filtered logging to Android logcat and to files kept by BJFileLog in a bjyLogFile folder
 * under the app's external files directory. init sets everything up once: it clamps the level,
 * stores the two output switches and starts BJFileLog. Later init calls return early until dispose
 * clears the flag. Each level method turns its first argument into a tag and drops the message
 * when currentLevel is above that level. It then writes to logcat and, when asked, to the file
 * log. getZipLogFile archives the same folder that init configures.
 */
package com.baijiayun.bjyutils.log;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.baijiayun.log.BJFileLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogUtil {
    private static final String TAG = "LogUtil";
    /**
     * Threshold for the level methods: a message is dropped when currentLevel is greater than that
     * method's level value.
     */
    private static int currentLevel = LogLevel.VERBOSE.val;//默认显示全部日志
    /**
     * Default file switch for the two-argument level methods and the only gate for write; init and
     * setIs2Write overwrite it.
     */
    private static boolean isWriteToFile = true;
    private static boolean isWriteToLogcat = true;
    /**
     * Formats the timestamp prefix of the zip name built in getZipLogFile.
     */
    private final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault());
    /**
     * volatile plus LOCK make the check-and-set in init run once across threads.
     */
    private static volatile boolean IS_INITIALED = false;
    private static final Object LOCK = new Object();

    private LogUtil() {

    }

    public static void init(Context context, int logLevel, boolean out2Logcat, boolean out2LocalFile) {
        synchronized (LOCK) {
            if (IS_INITIALED) {
                return;
            }
            IS_INITIALED = true;
            // Clamps into 2..8, so 10 becomes 8, 0 becomes 2 and 5 stays 5.
            if (logLevel > 8) {
                currentLevel = 8;
            } else if (logLevel < 2) {
                currentLevel = 2;
            } else {
                currentLevel = logLevel;
            }
            isWriteToLogcat = out2Logcat;
            isWriteToFile = out2LocalFile;
            // With file output off, BJFileLog is never started, though the level and logcat switch
            // still apply.
            if (isWriteToFile) {
                File externalPath = context.getExternalFilesDir(null);
                File fileDir = new File(externalPath, "bjyLogFile");
                // The folder is created before BJFileLog is pointed at it, so the path exists when
                // logging starts.
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
                BJFileLog.setLogDirPath(fileDir.getAbsolutePath());
                BJFileLog.setLogNamePrefix("live_");
                BJFileLog.start(context);
            }
        }
    }

    /**
     * is2Write decides file output for this call alone, regardless of isWriteToFile.
     */
    public static void i(Object object, String msg, boolean is2Write) {
        if (currentLevel > LogLevel.INFO.val) {
            return;
        }
        String classMsg;
        // Tag rule shared by every level method: a String is used as is, a Class gives its simple
        // name, and any other object gives its fully qualified class name, e.g. an instance of
        // com.example.Foo yields com.example.Foo. object must be non-null.
        if (object instanceof String) {
            classMsg = object.toString();
        } else if (object instanceof Class) {
            classMsg = ((Class) object).getSimpleName();
        } else {
            classMsg = object.getClass().getName();
        }
        if (isWriteToLogcat) {
            Log.i(classMsg, msg);
        }
        if (is2Write) {
            BJFileLog.i(null, classMsg, msg);
        }
    }

    /**
     * Like the three-argument form, but the file also gets the exception message as a second INFO
     * record; logcat sees only msg, and exception must be non-null when is2Write is true.
     */
    public static void i(Object object, String msg, boolean is2Write, Exception exception) {
        if (currentLevel > LogLevel.INFO.val) {
            return;
        }
        String classMsg;
        if (object instanceof String) {
            classMsg = object.toString();
        } else if (object instanceof Class) {
            classMsg = ((Class) object).getSimpleName();
        } else {
            classMsg = object.getClass().getName();
        }
        if (isWriteToLogcat) {
            Log.i(classMsg, msg);
        }
        if (is2Write) {
            BJFileLog.i(null, classMsg, msg);
            BJFileLog.i(null, classMsg, exception.getMessage());
        }
    }

    /**
     * VERBOSE messages reach logcat as verbose but reach the file through BJFileLog.d, the same
     * call the DEBUG methods use.
     */
    public static void v(Object object, String msg, boolean is2Write, Exception exception){
        if (currentLevel > LogLevel.VERBOSE.val) {
            return;
        }
        String classMsg;
        if (object instanceof String) {
            classMsg = object.toString();
        } else if (object instanceof Class) {
            classMsg = ((Class) object).getSimpleName();
        } else {
            classMsg = object.getClass().getName();
        }
        if (isWriteToLogcat) {
            Log.v(classMsg, msg);
        }
        if (is2Write) {
            BJFileLog.d(null, classMsg, msg);
            BJFileLog.d(null, classMsg, exception.getMessage());
        }
    }

    public static void v(Object object, String msg, boolean is2Write) {
        if (currentLevel > LogLevel.VERBOSE.val) {
            return;
        }
        String classMsg;
        if (object instanceof String) {
            classMsg = object.toString();
        } else if (object instanceof Class) {
            classMsg = ((Class) object).getSimpleName();
        } else {
            classMsg = object.getClass().getName();
        }
        if (isWriteToLogcat) {
            Log.v(classMsg, msg);
        }
        if (is2Write) {
            BJFileLog.d(null, classMsg, msg);
        }
    }

    public static void d(Object object, String msg, boolean is2Write, Exception exception){
        if (currentLevel > LogLevel.DEBUG.val) {
            return;
        }
        String classMsg;
        if (object instanceof String) {
            classMsg = object.toString();
        } else if (object instanceof Class) {
            classMsg = ((Class) object).getSimpleName();
        } else {
            classMsg = object.getClass().getName();
        }
        if (isWriteToLogcat) {
            Log.d(classMsg, msg);
        }
        if (is2Write) {
            BJFileLog.d(null, classMsg, msg);
            BJFileLog.d(null, classMsg, exception.getMessage());
        }
    }

    public static void d(Object object, String msg, boolean is2Write) {
        if (currentLevel > LogLevel.DEBUG.val) {
            return;
        }
        String classMsg;
        if (object instanceof String) {
            classMsg = object.toString();
        } else if (object instanceof Class) {
            classMsg = ((Class) object).getSimpleName();
        } else {
            classMsg = object.getClass().getName();
        }
        if (isWriteToLogcat) {
            Log.d(classMsg, msg);
        }
        if (is2Write) {
            BJFileLog.d(null, classMsg, msg);
        }
    }

    public static void w(Object object, String msg, boolean is2Write, Exception exception){
        if (currentLevel > LogLevel.WARN.val) {
            return;
        }
        String classMsg;
        if (object instanceof String) {
            classMsg = object.toString();
        } else if (object instanceof Class) {
            classMsg = ((Class) object).getSimpleName();
        } else {
            classMsg = object.getClass().getName();
        }
        if (isWriteToLogcat) {
            Log.w(classMsg, msg);
        }
        if (is2Write) {
            BJFileLog.w(null, classMsg, msg);
            BJFileLog.w(null, classMsg, exception.getMessage());
        }
    }

    public static void w(Object object, String msg, boolean is2Write) {
        if (currentLevel > LogLevel.WARN.val) {
            return;
        }
        String classMsg;
        if (object instanceof String) {
            classMsg = object.toString();
        } else if (object instanceof Class) {
            classMsg = ((Class) object).getSimpleName();
        } else {
            classMsg = object.getClass().getName();
        }
        if (isWriteToLogcat) {
            Log.w(classMsg, msg);
        }
        if (is2Write) {
            BJFileLog.w(null, classMsg, msg);
        }
    }

    /**
     * Error level is the last filter step, so it is dropped only when currentLevel exceeds the
     * ERROR value.
     */
    public static void e(Object object, String msg, boolean is2Write, Exception exception){
        if (currentLevel > LogLevel.ERROR.val) {
            return;
        }
        String classMsg;
        if (object instanceof String) {
            classMsg = object.toString();
        } else if (object instanceof Class) {
            classMsg = ((Class) object).getSimpleName();
        } else {
            classMsg = object.getClass().getName();
        }
        if (isWriteToLogcat) {
            Log.e(classMsg, msg);
        }
        if (is2Write) {
            BJFileLog.e(null, classMsg, msg);
            BJFileLog.e(null, classMsg, exception.getMessage());
        }
    }

    public static void e(Object object, String msg, boolean is2Write) {
        if (currentLevel > LogLevel.ERROR.val) {
            return;
        }
        String classMsg;
        if (object instanceof String) {
            classMsg = object.toString();
        } else if (object instanceof Class) {
            classMsg = ((Class) object).getSimpleName();
        } else {
            classMsg = object.getClass().getName();
        }
        if (isWriteToLogcat) {
            Log.e(classMsg, msg);
        }
        if (is2Write) {
            BJFileLog.e(null, classMsg, msg);
        }
    }

    /**
     * The two-argument overloads take file output from the global isWriteToFile switch.
     */
    public static void i(Object object, String msg) {
        i(object, msg, isWriteToFile);
    }

    public static void v(Object object, String msg) {
        v(object, msg, isWriteToFile);
    }

    public static void e(Object object, String msg) {
        e(object, msg, isWriteToFile);
    }

    public static void w(Object object, String msg) {
        w(object, msg, isWriteToFile);
    }

    public static void d(Object object, String msg) {
        d(object, msg, isWriteToFile);
    }

    /**
     * Entry point used by LPLogger: gated only by isWriteToFile, not by currentLevel or
     * isWriteToLogcat, so every LPLogger call reaches the file log while file output is on.
     */
    public static void write(String tag, String msg, int level){
        if (isWriteToFile) {
            BJFileLog.d(null, tag, msg);
        }
    }

    /**
     * Clears the one-shot flag so a later init runs again, and stops the file logger.
     */
    public static void dispose() {
        IS_INITIALED = false;
        BJFileLog.stop();
    }

    public static void getZipLogFile(Context context, BJFileLog.IZipCallback callback) {
        // Spaces are stripped from the device model, e.g. a model AB 12 gives a name of the form
        // yyyyMMdd-HHmmss_AB12.zip.
        String model = Build.MODEL;
        model = model.replace(" ", "");

        String timeStamp = DATE_FORMAT.format(new Date(System.currentTimeMillis()));
        String fileName = timeStamp + "_" + model + ".zip";

        // Same folder that init configures; created here too, so the path exists even if init
        // never ran with file output on.
        File fileDir = context.getExternalFilesDir(null);
        File logDir = new File(fileDir, "bjyLogFile");
        if (!logDir.exists()) {
            logDir.mkdirs();
        }
        // The outcome is delivered to callback by BJFileLog rather than returned from this method.
        BJFileLog.zipLogFiles(logDir.getAbsolutePath(), fileName, callback);
    }

    public static boolean deleteFile(String logPath) {
        File tempFile = new File(logPath);
        // Returns false when the path does not exist or the delete fails.
        return tempFile.exists() && tempFile.delete();
    }

    /**
     * Unlike init, this stores the value without clamping it.
     */
    public static void setCurrentLevel(int level){
        currentLevel = level;
    }

    /**
     * These switches can change after init; a repeated init does not reset them, because it
     * returns early.
     */
    public static void setIs2Write(boolean is2Write){
        isWriteToFile = is2Write;
    }

    public static void setOut2logcat(boolean out2logcat){
        isWriteToLogcat = out2logcat;
    }
}
