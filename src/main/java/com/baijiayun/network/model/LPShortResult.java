/*
 * Gson envelope mapping the response code, msg and a typed data payload.
 */
package com.baijiayun.network.model;

import com.google.gson.annotations.SerializedName;

public class LPShortResult<T> {

    @SerializedName("code")
    public int errNo;
    @SerializedName("msg")
    public String message;
    @SerializedName("data")
    public T data;
}
