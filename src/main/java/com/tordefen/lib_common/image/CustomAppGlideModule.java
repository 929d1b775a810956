/*
 * Glide applies this module's options when it builds its shared instance. The disk cache becomes
 * one in an images folder under the app's external cache directory.
 */
package com.tordefen.lib_common.image;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory;
import com.bumptech.glide.module.AppGlideModule;

/**
 * 自定义图片硬盘缓存
 * */
 
@GlideModule
public class CustomAppGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        //自定义Glide硬盘缓存大小，默认250M

        int size = 1000 * 1024 * 1024;
        // 1000 * 1024 * 1024 = 1,048,576,000 bytes, still below Integer.MAX_VALUE, so the int size
        // does not overflow.
        builder.setDiskCache(new ExternalCacheDiskCacheFactory(context, "images", size));
    }
}
