/*
 * Unchecked exception holding an integer code and a message, taken from a caught exception, an
 * OkHttp Response, or explicit values. Each constructor nulls the fields its source lacks, so
 * getOriginException and getResponse can return null.
 */
package com.baijiayun.network;

import okhttp3.Response;

public class HttpException extends RuntimeException {

    /**
     * Negative, so they never clash with HTTP status codes such as 404 taken from a Response.
     */
    public static final int CODE_ERROR_NETWORK_FAILURE = -1;
    public static final int CODE_ERROR_UNKNOWN = -4;
    public static final int CODE_ERROR_DOWNLOAD_FILE = -5;
    protected int code;
    protected String message;
    protected Exception originException;
    protected Response mResponse;

    public HttpException(Exception e) {
        code = CODE_ERROR_UNKNOWN;
        message = e.getMessage();
        originException = e;
        mResponse = null;
    }

    public HttpException(Response response) {
        code = response.code();
        message = response.message();
        mResponse = response;
        originException = null;
    }

    public HttpException(int code, String message) {
        this.code = code;
        this.message = message;
        originException = null;
        mResponse = null;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns the stored message, since no constructor passes one to super.
     */
    @Override
    public String getMessage() {
        return message;
    }

    public Exception getOriginException() {
        return originException;
    }

    public Response getResponse() {
        return mResponse;
    }

}
