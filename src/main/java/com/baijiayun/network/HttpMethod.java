/*
 * Enum of the two HTTP verbs, each holding its request-method string.
 */
package com.baijiayun.network;

public enum HttpMethod {
    GET("GET"), POST("POST");

    private final String method;

    HttpMethod(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }
}
