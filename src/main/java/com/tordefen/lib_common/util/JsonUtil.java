/*
 * Converts objects to JSON and back, as single beans or lists, with one Gson owned by a singleton.
 */
package com.tordefen.lib_common.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class JsonUtil {
    private static final JsonUtil INSTANCE = new JsonUtil();
    private final Gson gson = new Gson();

    public static JsonUtil getInstance() {
        return INSTANCE;
    }

    public String toJson(Object o) {
        return gson.toJson(o);
    }

    public <T> T fromBean(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public <T> List<T> fromList(String json, Class<T> clazz) {
        // getParameterized builds List<clazz> at runtime, so elements come back as clazz objects
        // rather than generic maps.
        return gson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }
}
