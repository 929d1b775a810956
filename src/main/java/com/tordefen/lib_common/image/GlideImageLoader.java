package com.tordefen.lib_common.image;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tordefen.lib_common.R;

/**
 * Thin helpers over Glide that load any model it accepts, such as a URL, file or resource id, into
 * an ImageView with a placeholder, scaled center-inside or circle-cropped.
 */
public class GlideImageLoader {

    /**
     * Returns a new instance on every call; the class holds no state, so nothing is shared between
     * callers.
     */
    public static GlideImageLoader getInstance() {
        return new GlideImageLoader();
    }

    public   void displayImage(Context context, Object path, ImageView imageView) {
        displayImage (context,   path, imageView, R.mipmap.zhanweitu);
    }

    public   void displayImage(Context context, Object path, ImageView imageView,int placeholderId) {
        // FIT_XY is set before loading, so the view stretches whatever drawable Glide delivers,
        // the placeholder included.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(context)
                .load(path)
                .apply(RequestOptions.centerInsideTransform().placeholder(placeholderId))
                .into(imageView);
    }

    /**
     * With a null path and no error or fallback drawable set, Glide shows the placeholder.
     */
    public   void displayCircleImage(Context context, @Nullable Object path, ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(context)
                .load(path)
                .apply(RequestOptions.circleCropTransform().placeholder(R.mipmap.zhanweitu))
                .into(imageView);
    }

    /**
     * Differs from displayImage only in leaving the view's scale type as it is; a placeholder is
     * still applied.
     */
    public   void displayImageWithoutPlace(Context context, Object path, ImageView imageView) {
        Glide.with(context)
                .load(path)
                .apply(RequestOptions.centerInsideTransform().placeholder(R.mipmap.zhanweitu))
                .into(imageView);
    }

    public   void displayImageWithoutPlace(Context context, Object path, ImageView imageView, int defaultIcon) {
        Glide.with(context)
                .load(path)
                .apply(RequestOptions.centerInsideTransform().placeholder(defaultIcon))
                .into(imageView);
    }
}
