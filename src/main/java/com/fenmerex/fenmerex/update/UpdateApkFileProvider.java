/*
 * Extends the support library FileProvider unchanged, so the app has a provider class of its own.
 */
package com.fenmerex.fenmerex.update;

import android.support.v4.content.FileProvider;

public class UpdateApkFileProvider extends FileProvider {
}
