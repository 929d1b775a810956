// Stand-in for AndroidUtilCode 1.x (com.blankj.utilcode); the served release is AndroidX-only.
package com.blankj.utilcode.util;

import android.app.Application;

/**
 * Holds the application for the other utils.
 */
public final class Utils {

    private static Application app;

    private Utils() {
    }

    public static void init(Application application) {
        app = application;
    }

    static Application getApp() {
        return app;
    }
}
