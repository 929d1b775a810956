package com.tordefen.lib_common.util;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * Becomes the default handler for uncaught exceptions: the crash is logged and reported, then
 * handed on to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Guards a second init; otherwise defaultHandler would become this handler and the crash
        // would recurse forever.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        LogUtil.e("CrashHandler", android.util.Log.getStackTraceString(e));
        // Reported before handing on, because the previous handler may end the process.
        CrashReport.postCatchedException(e);
        // With no previous handler, the crash stops here after logging and reporting.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }
}
