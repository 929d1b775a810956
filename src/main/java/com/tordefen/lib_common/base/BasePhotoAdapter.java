/*
 * Adapts a list of UploadFileInfo entries to a photo grid. An entry with an empty key is the
 * add-photo slot, and every other entry is a loaded photo. Binding sends throttled taps on the
 * slot to onUploadImage, and taps or long presses on a photo to onLookImage or onLongImage, which
 * subclasses supply. After changing the list, callers invoke notifyMyDataChanged. It removes the
 * add slot and puts it back at the end only while the entry count is under max, then refreshes the
 * whole grid.
 */
package com.tordefen.lib_common.base;

import android.annotation.SuppressLint;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tordefen.lib_common.R;
import com.tordefen.lib_common.config.RxBindingConfig;
import com.tordefen.lib_common.image.LoadImage;
import com.tordefen.lib_common.model.UploadFileInfo;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * <p>
 * Description : 上传图片通用adapter
 */

public abstract class BasePhotoAdapter<T> extends BaseAdapter<UploadFileInfo<T>> {
    /**
     * Drawable resource shown in the add-photo slot, passed to setImageResource when an empty-key
     * entry is bound.
     */
    private int uploadBox;
    /**
     * Supplies the background drawable and is the context for photo loading in onLoadImage.
     */
    private BaseActivity activity;
    /**
     * Upper bound that notifyMyDataChanged compares with getItemCount(); a value set through
     * setMax takes effect only on the next call to that method.
     */
    private int max;
    /**
     * Drawable resource set as the background of each photo view when its holder is created.
     */
    private int loadImageBg;

    public BasePhotoAdapter(BaseActivity activity, int max, @IdRes int uploadBox, @IdRes int loadImageBg) {
        super(R.layout.item_photo);
        this.max = max;
        this.uploadBox = uploadBox;
        this.activity = activity;
        this.loadImageBg = loadImageBg;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    /**
     * Linear scan that returns the first index whose key equals the given one, or -1 when none
     * matches; key must not be null, because equals is called on it.
     */
    public int queryByKey(String key) {
        for (int i = 0; i < getListInfo().size(); i++) {
            UploadFileInfo<T> fileInfo = getListInfo().get(i);
            if (key.equals(fileInfo.getKey())) {
                return i;
            }
        }
        return -1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The background is set once per holder here rather than on every bind, so recycled
        // holders keep it.
        ItemViewHolder itemViewHolder = new ItemViewHolder(LayoutInflater.from(BaseApplication.getAppContext()).inflate(getLayoutId(), parent, false));
        itemViewHolder.iv_photo.setBackground(ContextCompat.getDrawable(activity, loadImageBg));
        return itemViewHolder;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final UploadFileInfo<T> uploadFileInfo = getListInfo().get(position);
        // An empty or null key marks the add-photo slot. Its long-click listener is cleared
        // because a recycled holder may still carry the long-press handler from a photo entry,
        // which would otherwise fire on the slot.
        if (TextUtils.isEmpty(uploadFileInfo.getKey())) {
            ((ItemViewHolder) holder).iv_photo.setImageResource(uploadBox);
            ((ItemViewHolder) holder).iv_photo.setOnLongClickListener(null);
            // throttleFirst passes the first tap and drops any further taps within
            // CLICK_INTERVAL_TIME (800 ms). For example, taps at 0 ms and 500 ms call
            // onUploadImage once.
            RxView.clicks(((ItemViewHolder) holder).iv_photo).throttleFirst(RxBindingConfig.CLICK_INTERVAL_TIME, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    onUploadImage(uploadFileInfo, (ItemViewHolder) holder, position);
                }
            });
        } else {
            // Photo entries load through the overridable onLoadImage, then get separate throttled
            // streams for tap and long press.
            onLoadImage(uploadFileInfo, ((ItemViewHolder) holder).iv_photo, position);
            RxView.clicks(((ItemViewHolder) holder).iv_photo).throttleFirst(RxBindingConfig.CLICK_INTERVAL_TIME, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    onLookImage(uploadFileInfo, (ItemViewHolder) holder, position);
                }
            });
            RxView.longClicks(((ItemViewHolder) holder).iv_photo).throttleFirst(RxBindingConfig.CLICK_INTERVAL_TIME, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    onLongImage(uploadFileInfo, (ItemViewHolder) holder, position);
                }
            });

        }
    }

    /**
     * Default loading fetches the entry's URL into the view with LoadImage's shared placeholder
     * and error drawable; subclasses may override it to draw photos differently.
     */
    public void onLoadImage(UploadFileInfo<T> uploadFileInfo, ImageView iv, int position) {
        LoadImage.getInstance().load(activity, iv, uploadFileInfo.getUrl());
    }

    public abstract void onUploadImage(UploadFileInfo<T> uploadFileInfo, ItemViewHolder holder, int position);

    public abstract void onLookImage(UploadFileInfo<T> uploadFileInfo, ItemViewHolder holder, int position);

    public abstract void onLongImage(UploadFileInfo<T> uploadFileInfo, ItemViewHolder holder, int position);

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_photo;

        public ItemViewHolder(View itemView) {
            super(itemView);
            iv_photo = itemView.findViewById(R.id.iv_photo);
        }
    }


    /**
     * When getItemCount() matches the list size, with max 3: two photos plus the slot become two
     * photos once the slot is removed. Then 3 > 2, so the slot is appended again. With three
     * photos nothing is appended, and the grid shows only the photos. An empty list always
     * receives a slot.
     */
    public void notifyMyDataChanged() {
        removeAddPhotoIco();
        if (max < getItemCount()) {
            UploadFileInfo<T> uploadFileInfo = getListInfo().get(getListInfo().size() - 1);
            if (TextUtils.isEmpty(uploadFileInfo.getKey())) {

                getListInfo().remove(getListInfo().size() - 1);
            }
        } else if (getListInfo().size() > 0) {
            UploadFileInfo<T> uploadFileInfo = getListInfo().get(getListInfo().size() - 1);
            if (!TextUtils.isEmpty(uploadFileInfo.getKey())) {
                if (max > getItemCount()) {
                    getListInfo().add(new UploadFileInfo<T>());
                }
            }

        } else {
            getListInfo().add(new UploadFileInfo<T>());
        }
        notifyDataSetChanged();
    }

    /**
     * Removes only the first empty-key entry. The break right after remove stops the for-each
     * iterator before its next step can throw ConcurrentModificationException.
     */
    private void removeAddPhotoIco() {
        for (UploadFileInfo<T> uploadFileInfo : getListInfo()) {
            if (TextUtils.isEmpty(uploadFileInfo.getKey())) {
                getListInfo().remove(uploadFileInfo);
                break;
            }
        }
    }


}
