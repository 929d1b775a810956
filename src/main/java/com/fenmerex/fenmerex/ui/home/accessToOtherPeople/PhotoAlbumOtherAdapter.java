/*
 * Abstract adapter for a photo album of UploadFileInfo items; subclasses decide what viewing,
 * long-pressing and uploading do. An item with an empty key is treated as the add-photo slot:
 * tapping it does nothing. Any other item opens onLookImage on tap. Long press goes to onLongImage
 * for every item. queryByKey finds an item's position by key, and onLoadImage can be overridden to
 * change how images load.
 */
package com.fenmerex.fenmerex.ui.home.accessToOtherPeople;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * 相册adapter
 */
public abstract class PhotoAlbumOtherAdapter<T> extends BaseAdapter<UploadFileInfo<T>> {

    private BaseActivity activity;

    public PhotoAlbumOtherAdapter(BaseActivity activity) {
        super(R.layout.item_photo_album_other);
        this.activity = activity;
    }

    /**
     * Linear scan that returns the first index whose key equals the argument, or -1 if none does.
     * Key must not be null, since equals is called on it; items with null keys just don't match.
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
        PhotoAlbumOtherAdapter.ItemViewHolder itemViewHolder =
                new PhotoAlbumOtherAdapter.ItemViewHolder(
                        LayoutInflater.from(BaseApplication.getAppContext()).inflate(getLayoutId(), parent, false)
                );
        return itemViewHolder;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // Final so the click and long-click consumers can capture it.
        final UploadFileInfo<T> uploadFileInfo = getListInfo().get(position);

        //加载图片
        onLoadImage(uploadFileInfo, ((ItemViewHolder) holder).iv_photo, position);

        // An empty or null key marks the add-photo slot; its click is still throttled but the
        // consumer does nothing.
        if (TextUtils.isEmpty(uploadFileInfo.getKey())) {
            RxView.clicks(((ItemViewHolder) holder).iv_photo)
                    .throttleFirst(800, TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                        }
                    });

        } else {

            // Real photos call onLookImage, at most once per 800 ms.
            RxView.clicks(((ItemViewHolder) holder).iv_photo)
                    .throttleFirst(800, TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            onLookImage(uploadFileInfo, (ItemViewHolder) holder, position);
                        }
                    });
        }

        // Long press is bound for every item, the add-photo slot included.
        RxView.longClicks(((ItemViewHolder) holder).iv_photo)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onLongImage(uploadFileInfo, (ItemViewHolder) holder, position);
                    }
                });
    }

    /**
     * 加载图片
     */
    public void onLoadImage(UploadFileInfo<T> uploadFileInfo, ImageView iv, int position) {
        // 0, 0 are the placeholder and error resource ids.
        LoadImage.getInstance().load(activity, iv, uploadFileInfo.getUrl(), 0, 0);
    }

    /**
     * 上传图片
     */
    public abstract void onUploadImage(UploadFileInfo<T> uploadFileInfo, ItemViewHolder itemViewHolder, int position);

    /**
     * 查看图片
     */
    public abstract void onLookImage(UploadFileInfo<T> uploadFileInfo, ItemViewHolder itemViewHolder, int position);

    /**
     * 长按图片
     */
    public abstract void onLongImage(UploadFileInfo<T> uploadFileInfo, ItemViewHolder itemViewHolder, int position);


    /**
     * 删除列表中添加图片的按钮项
     */
    private void removeAddPhotoIco() {
        // Removes only the first item with an empty key. The break right after remove matters:
        // continuing the for-each after changing the list would throw
        // ConcurrentModificationException.
        for (UploadFileInfo<T> uploadFileInfo : getListInfo()) {
            if (TextUtils.isEmpty(uploadFileInfo.getKey())) {
                getListInfo().remove(uploadFileInfo);
                break;
            }
        }
    }

    /**
     * Public static so subclasses can take it in the abstract callbacks; it holds the photo view,
     * view_mc and iv_suo.
     */
    static public class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_photo;
        View view_mc;
        ImageView iv_suo;

        public ItemViewHolder(View itemView) {
            super(itemView);
            iv_photo = (ImageView) itemView.findViewById(R.id.iv_photo);
            view_mc = itemView.findViewById(R.id.view_mc);
            iv_suo = (ImageView) itemView.findViewById(R.id.iv_suo);
        }
    }
}
