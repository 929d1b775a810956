/*
 * Central image loader: a lazily created singleton whose methods start Glide loads into ImageViews
 * or view backgrounds. Variants add circular, rounded and blurred images and a blocking bitmap
 * fetch. Every method except loadCirclePic first calls isValidContextForGlide and returns silently
 * when the context is null or its Activity is finishing or destroyed, because Glide refuses loads
 * for a destroyed Activity. Requests keep the memory cache on and, unless a method sets its own
 * strategy, use the disk cache set up by CustomAppGlideModule.
 */
package com.tordefen.lib_common.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tordefen.lib_common.R;

import java.util.concurrent.ExecutionException;

import jp.wasabeef.glide.transformations.BlurTransformation;

import static com.bumptech.glide.request.RequestOptions.bitmapTransform;

/**
 * <p>
 * Description : 图片加载工具类
 */

public class LoadImage {
    /**
     * volatile makes the fully constructed instance visible to every thread that reads it in
     * getInstance without taking the lock.
     */
    private static volatile LoadImage singleton = null;

    private LoadImage() {
    }

    /**
     * Double-checked locking: the outer test skips the lock once the instance exists. The inner
     * test stops two threads that both saw null from each creating an instance.
     */
    public static LoadImage getInstance() {
        if (singleton == null) {
            synchronized (LoadImage.class) {
                if (singleton == null) {
                    singleton = new LoadImage();
                }
            }
        }
        return singleton;
    }

    /**
     * 默认硬盘缓存 配置文件中配置
     *
     * @param fragment        上下文环境
     * @param imageView      需要加载的ImageView
     * @param url            图片地址
     * @param placeholderReId 占位图
     * @param errorReId       报错图
     */
    public void load(Fragment fragment, ImageView imageView, String url, int placeholderReId, int errorReId) {
        // Validity is judged on the host Activity, which is null once the fragment is detached, so
        // such loads are skipped. Glide.with(fragment) then ties the request to the fragment's
        // lifecycle.
        if (!isValidContextForGlide(fragment.getActivity())) {
            return;
        }
        // The placeholder and the error image are both the library's zhanweitu drawable.
        GlideApp.with(fragment)
                .asDrawable()
                .load(url)
                .skipMemoryCache(false)//是否缓内存存
                .placeholder(R.mipmap.zhanweitu)
                .error(R.mipmap.zhanweitu)
                .into(imageView);
    }
    /**
     * 默认硬盘缓存 配置文件中配置
     *
     * @param context        上下文环境
     * @param imageView      需要加载的ImageView
     * @param url            图片地址
     * @param placeholderReId 占位图
     * @param errorReId       报错图
     */
    public void load(Context context, ImageView imageView, String url, int placeholderReId, int errorReId) {
        // An Application context passes the check, and Glide then binds the load to the
        // application lifecycle instead of a screen's.
        if (!isValidContextForGlide(context)) {
            return;
        }
        GlideApp.with(context)
                .asDrawable()
                .load(url)
                .skipMemoryCache(false)//是否缓内存存
                .placeholder(R.mipmap.zhanweitu)
                .error(R.mipmap.zhanweitu)
                .into(imageView);
    }

    /**
     * 默认硬盘缓存 配置文件中配置
     *
     * @param activity       上下文环境
     * @param imageView      需要加载的ImageView
     * @param uri            图片地址Uri
     * @param placeholderReId 占位图
     */
    public void load(Activity activity, ImageView imageView, Uri uri, int placeholderReId) {
        if (!isValidContextForGlide(activity)) {
            return;
        }
        // Here the caller's placeholderReId serves as both placeholder and error image, and the
        // model is a Uri rather than a String.
        GlideApp.with(activity)
                .asDrawable()
                .load(uri)
                .skipMemoryCache(false)//是否缓内存存
                .placeholder(placeholderReId)
                .error(placeholderReId)
                .into(imageView);
    }
    /**
     * 默认硬盘缓存 配置文件中配置
     *
     * @param activity        上下文环境
     * @param imageView       需要加载的ImageView
     * @param url             图片地址
     * @param placeholderReId 占位图
     * @param errorReId       报错图
     */
    @SuppressLint("CheckResult")
    public void load(Activity activity, ImageView imageView, String url, int placeholderReId, int errorReId) {
        if (!isValidContextForGlide(activity)) {
            return;
        }
        GlideApp.with(activity)
                .asDrawable()
                .load(url)
                .skipMemoryCache(false)//是否缓内存存
                .placeholder(R.mipmap.zhanweitu)
                .error(R.mipmap.zhanweitu)
                .into(imageView);
    }
    /**
     * 默认硬盘缓存 配置文件中配置
     *
     * @param activity        上下文环境
     * @param imageView       需要加载的ImageView
     * @param url             图片地址
     */
    @SuppressLint("CheckResult")
    public void load(Activity activity, ImageView imageView, String url) {
        // Used by BasePhotoAdapter.onLoadImage. A null or failing url leaves the zhanweitu
        // drawable in the view.
        if (!isValidContextForGlide(activity)) {
            return;
        }
        GlideApp.with(activity)
                .asDrawable()
                .load(url)
                .skipMemoryCache(false)//是否缓内存存
                .placeholder(R.mipmap.zhanweitu)
                .error(R.mipmap.zhanweitu)
                .into(imageView);
    }
    /**
     * 默认硬盘缓存 配置文件中配置
     *
     * @param activity        上下文环境
     * @param imageView       需要加载的ImageView
     * @param url             图片地址
     * @param roundingRadius  圆角，-1 为圆形
     * @param placeholderReId 占位图
     * @param errorReId       报错图
     */
    public void load(Activity activity, ImageView imageView, String url, int roundingRadius, int placeholderReId, int errorReId) {
        if (!isValidContextForGlide(activity)) {
            return;
        }
        RequestOptions options;
        // -1 selects a circle crop with disk caching turned off. Any other value becomes the
        // corner radius in pixels; 12, for example, gives RoundedCorners(12).
        if (roundingRadius==-1){
             options = RequestOptions.circleCropTransform()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(false);
        }else {
             RoundedCorners roundedCorners = new RoundedCorners(roundingRadius);
            options = bitmapTransform(roundedCorners);
        }
        // options are applied after the placeholder and error, so the request gains the crop or
        // rounding and keeps the zhanweitu drawables.
        GlideApp.with(activity)
                .asDrawable()
                .load(url)
                .skipMemoryCache(false)//是否缓内存存
                .placeholder(R.mipmap.zhanweitu)
                .error(R.mipmap.zhanweitu)
                .apply(options)
                .into(imageView);
    }
    /**
     * Static, and not guarded by isValidContextForGlide. The image is decoded as a Bitmap, cached
     * on disk in both source and transformed form, and wrapped in a circular RoundedBitmapDrawable
     * on arrival. The drawable draws the circle, not a Glide transform.
     */
    public static void loadCirclePic(final Context context, String url, final ImageView imageView) {
        GlideApp.with(context)
                .asBitmap()
                .load(url)
                .skipMemoryCache(false)//是否缓内存存
                .placeholder(R.mipmap.zhanweitu)
                .error(R.mipmap.zhanweitu)
                .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存策略
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // The context's resources give the drawable the screen density for scaling
                        // the bitmap.
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }


    /**
     * BlurTransformation(80, 1) blurs with radius 80 at sampling 1, so the image is not scaled
     * down before blurring.
     */
    public void loadBlur(Activity activity, ImageView imageView, String url, int placeholderReId, int errorReId) {
        if (!isValidContextForGlide(activity)) {
            return;
        }
        GlideApp.with(activity)
                .asDrawable()
                .load(url)
                .skipMemoryCache(false)//是否缓内存存
                .placeholder(R.mipmap.zhanweitu)
                .error(R.mipmap.zhanweitu)
                .apply(bitmapTransform(new BlurTransformation(80, 1)))
                .into(imageView);
    }

    /**
     * Blurs with radius 30 after downsampling by 3, and sets the result as the view's background
     * rather than an ImageView source. SimpleTarget reports no view size, so Glide loads the image
     * at its original size.
     */
    public void loadBlurBg(final Context context, final View view, String url) {
        if (!isValidContextForGlide(context)) {
            return;
        }
        GlideApp.with(context)
                .asDrawable()
                .load(url)
                .placeholder(R.mipmap.zhanweitu)
                .error(R.mipmap.zhanweitu)
                .skipMemoryCache(false)//是否缓内存存
                .apply(bitmapTransform(new BlurTransformation(30, 3)))
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        view.setBackground(resource);
                    }
                });
    }
    /**
     * Java picks this overload when the argument's static type is Activity. It differs from the
     * Context version by skipping the disk cache, so a call not served from memory downloads and
     * blurs the image again.
     */
    public void loadBlurBg(final Activity activity, final View view, String url) {
        if (!isValidContextForGlide(activity)) {
            return;
        }
        GlideApp.with(activity)
                .asDrawable()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .load(url)
                .placeholder(R.mipmap.zhanweitu)
                .error(R.mipmap.zhanweitu)
               .skipMemoryCache(false)
                .apply(bitmapTransform(new BlurTransformation(30, 3)))
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        view.setBackground(resource);
                    }

                });
    }

    /**
     * Blocks until Glide has decoded the bitmap at its original size, so it must run off the main
     * thread, where Glide's get() throws. Returns null when the context fails the check. A failed
     * load surfaces as ExecutionException, and interruption of the waiting thread as
     * InterruptedException.
     */
    public Bitmap loadBitmap(Context context, String url) throws ExecutionException, InterruptedException {
        if (!isValidContextForGlide(context)) {
            return null;
        }
        FutureTarget<Bitmap> submit = Glide.with(context)
                .asBitmap()
                .load(url)
                .submit();
        Bitmap bitmap = submit.get();
        return bitmap;
    }

    /**
     * 判断 context 是否可用于 Glide 加载（非空且 Activity 未销毁、未结束）
     *
     * @param context 上下文环境
     * @return 可用返回 true
     */
    public static boolean isValidContextForGlide(final Context context) {

        if (context == null) {

            return false;

        }
        // Only Activity instances get the lifecycle check. A Service, the Application or a
        // ContextWrapper around an Activity passes without it.
        if (context instanceof Activity) {

            final Activity activity = (Activity) context;

            // isFinishing also rejects an Activity that is closing but not yet destroyed.
            // Activity.isDestroyed exists only from API level 17.
            if (activity.isDestroyed() || activity.isFinishing()) {

                return false;

            }
        }
        return true;

    }

}
