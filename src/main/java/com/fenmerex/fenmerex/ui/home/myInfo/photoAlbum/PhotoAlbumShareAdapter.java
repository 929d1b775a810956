/*
 * Binds a list of UploadFileInfo items into photo cells, each showing an image loaded from the
 * item's URL plus a checkbox. Subclasses supply the hooks, and the adapter routes each click, long
 * click and checkbox change to them with the item, its holder and its position. Items with an
 * empty key get a click subscription that does nothing, so only keyed items reach onLookImage. The
 * activity given to the constructor serves only as the context for image loading.
 */
package com.fenmerex.fenmerex.ui.home.myInfo.photoAlbum;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.base.BaseAdapter;
import com.tordefen.lib_common.base.BaseApplication;
import com.tordefen.lib_common.image.LoadImage;
import com.tordefen.lib_common.model.UploadFileInfo;
import com.jakewharton.rxbinding2.view.RxView;
import com.fenmerex.fenmerex.R;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 相册展示、添加
 */
public abstract class PhotoAlbumShareAdapter<T> extends BaseAdapter<UploadFileInfo<T>> {

    /**
     * Set once in the constructor and handed to LoadImage in onLoadImage.
     */
    private BaseActivity activity;

    /**
     * Scans from the start and returns the index of the first item whose key equals the given key,
     * or -1 when none matches. The argument must not be null because equals is called on it; item
     * keys may be null.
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

    public abstract void onUploadImage(UploadFileInfo<T> uploadFileInfo, ItemViewHolder holder, int position);

    /**
     * Called on a throttled click of a photo whose item has a non-empty key.
     */
    public abstract void onLookImage(UploadFileInfo<T> uploadFileInfo, ItemViewHolder holder, int position);

    /**
     * Called on every checked-state change the user makes, in either direction, but not for the
     * reset to unchecked during binding.
     */
    public abstract void onChooseImage(UploadFileInfo<T> uploadFileInfo, ItemViewHolder holder, int position);

    /**
     * Called on a throttled long click of any photo, keyed or not.
     */
    public abstract void onLongImage(UploadFileInfo<T> uploadFileInfo, ItemViewHolder holder, int position);

    public PhotoAlbumShareAdapter(BaseActivity activity) {
        // The layout id is passed up so getLayoutId can return it when onCreateViewHolder inflates
        // rows.
        super(R.layout.item_photo_album_share);
        this.activity = activity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false, so the RecyclerView attaches the row itself.
        ItemViewHolder itemViewHolder = new ItemViewHolder(LayoutInflater.from(BaseApplication.getAppContext()).inflate(getLayoutId(), viewGroup, false));
        return itemViewHolder;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        final UploadFileInfo<T> uploadFileInfo = getListInfo().get(i);
        onLoadImage(uploadFileInfo, ((ItemViewHolder) viewHolder).iv_photo, i);
        // Both branches keep only the first click in any 800 ms window.
        if (TextUtils.isEmpty(uploadFileInfo.getKey())) {
            // 没有key的项点击不做处理
            RxView.clicks(((ItemViewHolder) viewHolder).iv_photo).throttleFirst(800, TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                        }
                    });
        } else {
            RxView.clicks(((ItemViewHolder) viewHolder).iv_photo).throttleFirst(800, TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            onLookImage(uploadFileInfo, (ItemViewHolder) viewHolder, i);
                        }
                    });
        }
        // Long clicks are throttled the same way and go to onLongImage whatever the key.
        RxView.longClicks(((ItemViewHolder) viewHolder).iv_photo).throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onLongImage(uploadFileInfo, (ItemViewHolder) viewHolder, i);
                    }
                });
        ((ItemViewHolder) viewHolder).cb_choose.setOnCheckedChangeListener(null);
        ((ItemViewHolder) viewHolder).cb_choose.setChecked(false);
        ((ItemViewHolder) viewHolder).cb_choose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Just above, the old listener is removed before the box is forced unchecked, so
                // resetting a recycled holder does not fire onChooseImage for the previous item;
                // each bind therefore starts with the box unchecked.
                onChooseImage(uploadFileInfo, (ItemViewHolder) viewHolder, i);
            }
        });
    }

    /**
     * Public so a subclass can change how cells load; the two zero arguments are passed to
     * LoadImage as they are.
     */
    public void onLoadImage(UploadFileInfo<T> uploadFileInfo, ImageView iv, int i) {
        LoadImage.getInstance().load(activity, iv, uploadFileInfo.getUrl(), 0, 0);
    }

    /**
     * Holds the row's image, overlay view and checkbox, found once by id when the row is inflated.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_photo;
        View view_mc;
        CheckBox cb_choose;

        public ItemViewHolder(View itemView) {
            super(itemView);
            iv_photo = itemView.findViewById(R.id.iv_photo);
            view_mc = itemView.findViewById(R.id.view_mc);
            cb_choose = itemView.findViewById(R.id.cb_choose);
        }
    }

    /**
     * Removes only the first item whose key is empty; the break ends the for-each right after the
     * removal, so iteration does not continue over the changed list.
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
