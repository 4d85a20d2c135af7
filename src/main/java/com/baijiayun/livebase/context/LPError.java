package com.baijiayun.livebase.context;

/** An error code with its message, as the player reports it. */
public class LPError {
    /**
     * Code and message are fixed once the error is constructed.
     */
    private final int code;
    private final String message;

    public LPError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
