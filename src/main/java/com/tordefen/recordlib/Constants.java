package com.tordefen.recordlib;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Settings of the recording library; init (run by Record.init) sets the output folder.
 */
public class Constants {
    /** Shortest video that is kept, in seconds. */
    public static final int MIN_RECORD_TIME = 5;
    /** Recording stops by itself after this many seconds. */
    public static final int MAX_RECORD_TIME = 15;

    /** Folder the recorded videos are written to, ending with a separator. */
    public static String VIDEO_DIR;

    /**
     * VIDEO_DIR stays null until this runs, and Record.getContext must already return a context.
     */
    public static void init() {
        Context context = Record.getContext();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (dir == null) {
            // external storage not mounted
            dir = new File(context.getFilesDir(), "video");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The trailing separator lets a file name be appended directly.
        VIDEO_DIR = dir.getAbsolutePath() + File.separator;
    }
}
