/*
 * init stores a Context statically and runs Constants.init; getContext returns it, or null before
 * init.
 */
package com.tordefen.recordlib;

import android.content.Context;

/**
 * 入口，保存全局上下文
 */
public class Record {
    //上下文
    private static Context appContext;

    //初始化，获得上下文，常量初始化
    public static void init(Context app) {
        appContext = app;
        Constants.init();
    }

    public static Context getContext() {
        return appContext;
    }

}
