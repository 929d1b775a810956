/*
 * Serializes any object to JSON through one shared Gson instance.
 */
package com.tordefen.lib_common.util;

import com.google.gson.Gson;

/**
 * Shared Gson instance.
 */
public class GsonUtil {
    private static final Gson GSON = new Gson();

    public static String toJson(Object o) {
        return GSON.toJson(o);
    }
}
