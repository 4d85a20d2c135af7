package com.baijiayun.bjyutils.log;

/** Log levels with android.util.Log's priority numbers; LogUtil keeps the entries at or above its level. */
public enum LogLevel {
    /**
     * VERBOSE is 2 and ERROR is 6, matching android.util.Log. A higher val is more severe.
     */
    VERBOSE(2), DEBUG(3), INFO(4), WARN(5), ERROR(6);

    public final int val;

    LogLevel(int val) {
        this.val = val;
    }
}
