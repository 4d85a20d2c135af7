/*
 * Static JSON helpers over one shared default Gson: serialize any object, or parse a string into a
 * given reflective Type.
 */
package com.baijiayun.playback.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class PBJsonUtils {
    private static final Gson gson = new Gson();

    public static String toString(Object object) {
        return gson.toJson(object);
    }

    public static <T> T parseString(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
