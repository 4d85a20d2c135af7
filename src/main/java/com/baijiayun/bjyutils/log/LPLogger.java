/*
 * Sends each log call to two sinks: the Logger library's console output, gated by the public
 * enable flag, and the file log via LogUtil.write. The static block registers one adapter at class
 * load, before any method runs, and its isLoggable returns enable, so changing the flag at runtime
 * switches console output for all later calls. Overloads without a tag fall back to TAG; wtf and
 * json reach only the console, never the file.
 */
package com.baijiayun.bjyutils.log;

import android.text.TextUtils;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

public class LPLogger {
    private static final String TAG = "LivePlayerCore";
    /**
     * Read by the adapter filter and by each method's own check; it has no effect on the
     * LogUtil.write calls.
     */
    public static boolean enable = false;
    private LPLogger() {
    }

    static {
        // Each console entry shows thread info and eight stack frames of the caller.
        final PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(true)
                .methodCount(8)
                .tag("baijiayun")
                .build();
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return enable;
            }
        });
    }


    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // An empty or null tag becomes TAG here and in the two-argument e, while the tagged w, i
        // and v pass their tag through unchanged.
        tag = TextUtils.isEmpty(tag) ? TAG : tag;
        if (enable) {
            Logger.t(tag).d(msg);
        }
        LogUtil.write(tag,msg,LogLevel.DEBUG.val);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        tag = TextUtils.isEmpty(tag) ? TAG : tag;
        if (enable) {
            Logger.t(tag).e(msg);
        }
        LogUtil.write(tag,msg,LogLevel.ERROR.val);
    }

    public static void e(Exception exception) {
        if (enable) {
            // Prefixing an empty string turns a null message into the text null rather than
            // passing null to the logger.
            Logger.t(TAG).e("" + exception.getMessage(), exception.getCause());
        }
        LogUtil.write(TAG,exception.getMessage()+", "+exception.getCause(),LogLevel.ERROR.val);
    }

    public static void e(String msg, Exception exception) {
        if (enable) {
            Logger.t(TAG).e("" + msg, exception);
        }
        // The file record is built from the exception, not from msg, so exception must be
        // non-null.
        LogUtil.write(TAG,exception.getMessage()+", "+exception.getCause(),LogLevel.ERROR.val);
    }

    public static void w(String msg) {
        if (enable) {
            Logger.t(TAG).w(msg);
        }
        LogUtil.write(TAG,msg,LogLevel.WARN.val);
    }

    public static void w(String tag, String msg) {
        if (enable) {
            Logger.t(tag).w(msg);
        }
        LogUtil.write(tag,msg,LogLevel.WARN.val);
    }

    public static void i(String tag, String msg) {
        if (enable) {
            Logger.t(tag).i(msg);
        }
        LogUtil.write(tag,msg,LogLevel.INFO.val);
    }

    public static void i(String msg) {
        if (enable) {
            Logger.t(TAG).i(msg);
        }
        LogUtil.write(TAG,msg,LogLevel.INFO.val);
    }

    public static void v(String tag, String msg) {
        if (enable) {
            Logger.t(tag).v(msg);
        }
        LogUtil.write(tag,msg,LogLevel.INFO.val);
    }

    public static void v(String msg) {
        if (enable) {
            Logger.t(TAG).v(msg);
        }
        LogUtil.write(TAG,msg,LogLevel.VERBOSE.val);
    }

    public static void wtf(String msg) {
        if (enable) {
            Logger.t(TAG).wtf(msg);
        }
    }

    public static void json(String tag, String json) {
        if (enable) {
            Logger.t(tag).json(json);
        }
    }

}
