package com.tordefen.lib_common.util;

import android.content.Context;

import java.io.File;

/**
 * App storage folders. Each call makes the folder if it does not exist yet and returns its path
 * ending with a separator.
 */
public class FileUtil {
    private static final FileUtil INSTANCE = new FileUtil();

    private FileUtil() {
    }

    public static FileUtil getInstance() {
        return INSTANCE;
    }

    /**
     * A folder under the app's private files dir, e.g. getFileDir(c, "images/").
     */
    public String getFileDir(Context context, String dirName) {
        // dirName may hold several levels, since mkdirs creates parents; the trailing slash in
        // "images/" does no harm.
        return makeDir(new File(context.getFilesDir(), dirName));
    }

    /**
     * A folder under the app's external cache dir (the internal cache dir while external
     * storage is not mounted).
     */
    public String getExternalCacheDir(Context context, String dirName) {
        File root = context.getExternalCacheDir();
        // Null while external storage is unavailable.
        if (root == null) {
            root = context.getCacheDir();
        }
        return makeDir(new File(root, dirName));
    }

    private String makeDir(File dir) {
        if (!dir.exists()) {
            // The mkdirs result is not checked; the path is returned either way.
            dir.mkdirs();
        }
        // getAbsolutePath drops any trailing slash, so exactly one separator ends the result, e.g.
        // ".../files/images/".
        return dir.getAbsolutePath() + File.separator;
    }
}
