/*
 * Stores, reads and removes string values in one private preferences file, looked up from the
 * application context on each call.
 */
package com.tordefen.lib_common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tordefen.lib_common.base.BaseApplication;

public class SharedPreferencesUtil {
    private static final String FILE_NAME = "app_data";
    private static final SharedPreferencesUtil INSTANCE = new SharedPreferencesUtil();

    public static SharedPreferencesUtil getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return BaseApplication.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // already sees the new value.
        preferences().edit().putString(key, value).apply();
    }

    public String getSharedPreference(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public void remove(String key) {
        preferences().edit().remove(key).apply();
    }
}
