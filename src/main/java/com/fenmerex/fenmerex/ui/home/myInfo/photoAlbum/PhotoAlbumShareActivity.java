/*
 * Shows the signed-in user's album split into three grids by Album type ("1", "2" and "3") and
 * lets the user pick one photo to hand back to the caller. initData requests the album list,
 * rebuilds the three adapters' lists and shows each grid's empty-text view when its list ends up
 * empty. Pull-to-refresh and the state layout's reload both run it again. Each adapter's checkbox
 * callback writes the shared imgeUrl field, so the three grids share a single selection. The right
 * title button returns imgeUrl as a RESULT_OK extra and finishes, and jump starts the screen for a
 * result.
 */
package com.fenmerex.fenmerex.ui.home.myInfo.photoAlbum;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.image.LoadImage;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.UploadFileInfo;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.model.album.Album;
import com.tordefen.lib_common.util.ToastUtil;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.tordefen.lib_common.view.layout.StateLayout;
import com.tordefen.lib_common.view.recycler.itemDecoration.GridSpacingItemDecoration;
import com.jakewharton.rxbinding2.view.RxView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.image.ImagesDetailsActivity;
import com.fenmerex.fenmerex.util.AppHttpCall;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PhotoAlbumShareActivity extends BaseActivity implements OnRefreshListener {
    /**
     * Request code that jump passes to startActivityForResult; the caller matches it in its own
     * onActivityResult to read the "imgeUrl" extra.
     */
    public static final int PHOTOALBUMACTIVITY_REQUESTCODE = 1009;

    private SmartRefreshLayout smartRefreshLayout;

    /**
     * URL of the one selected photo. It is null before any choice and "" after an uncheck; all
     * three adapters' onChooseImage write it, and the confirm button reads it.
     */
    private String imgeUrl;

    private RecyclerView mRlvPayPhoto;
    private RecyclerView mRlvPublicPhoto;
    private RecyclerView mRlvPrivatePhoto;
    private CardView mCdPrivatePhoto;

    private TextView mTvPayPhotoNull;
    private TextView mTvPublicPhotoNull;
    private TextView mTvPrivatePhotoNull;

    private PhotoAlbumShareAdapter<Album> mRlvPublicPhotoAdapter;
    private PhotoAlbumShareAdapter<Album> mRlvPrivateAdapter;
    private PhotoAlbumShareAdapter<Album> mRlvPayPhotoAdapter;

    private UserLoginInfo userLoginInfo;

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSuccessfulView(R.layout.activity_photo_album_share, "个人相册");

        // initView must run first because the visibility check below uses mCdPrivatePhoto, and
        // userLoginInfo must be set before initData, which reads the user's id and token from it.
        initView();
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        // The private-photo card is shown only when the user's sex value equals "2"; for any other
        // value, including null, it is hidden, and initData does not check this flag.
        if ("2".equals(userLoginInfo.getAppUser().getSex())) {
            mCdPrivatePhoto.setVisibility(View.VISIBLE);
        } else {
            mCdPrivatePhoto.setVisibility(View.GONE);
        }
        initData();

        getmBtRight().setText("确定");

        // throttleFirst drops taps within 800 ms of the first one, so setResult and finish run
        // once per burst.
        RxView.clicks(getmBtRight())
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {

                        // TextUtils.isEmpty treats both null (before any choice) and "" (after
                        // unchecking) as no selection, so the toast shows and the screen stays
                        // open.
                        if (TextUtils.isEmpty(imgeUrl)) {
                            ToastUtil.showShortToastCenter("请选择要分享的照片");
                            return;
                        }
                        Intent intent = new Intent();
                        intent.putExtra("imgeUrl", imgeUrl);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
        // The three adapters below have identical callbacks and differ only in which grid and list
        // they serve; onLongImage and onUploadImage do nothing on this screen.
        mRlvPublicPhotoAdapter = new PhotoAlbumShareAdapter<Album>(this) {

            @Override
            public void onLoadImage(UploadFileInfo<Album> uploadFileInfo, ImageView iv, int position) {
                // Math.round turns the dp_15 dimension into whole pixels before it reaches
                // LoadImage, and placeholder_figure is passed for both trailing drawable
                // arguments.
                LoadImage.getInstance().load(PhotoAlbumShareActivity.this, iv, uploadFileInfo.getUrl(),
                        Math.round(getResources().getDimension(R.dimen.dp_15)), R.mipmap.placeholder_figure, R.mipmap.placeholder_figure);
            }

            @SuppressLint("CheckResult")
            @Override
            public void onLongImage(UploadFileInfo<Album> uploadFileInfo, ItemViewHolder viewHolder, int position) {

            }

            @Override
            public void onChooseImage(UploadFileInfo<Album> uploadFileInfo, ItemViewHolder viewHolder, int position) {

                // Reads the checkbox state after the tap. Checking stores this photo's URL only
                // when nothing is stored yet; otherwise a toast appears and imgeUrl keeps the
                // earlier photo. Unchecking always clears imgeUrl. Example: check A (imgeUrl = A),
                // then check B (toast, imgeUrl stays A), then uncheck A (imgeUrl = "").
                if (viewHolder.cb_choose.isChecked()) {

                    if (!TextUtils.isEmpty(imgeUrl)) {
                        ToastUtil.showShortToastCenter("只能选择一张");
                    } else {
                        imgeUrl = uploadFileInfo.getUrl();
                    }

                } else {
                    imgeUrl = "";
                }
            }

            @SuppressLint("CheckResult")
            @Override
            public void onUploadImage(UploadFileInfo uploadFileInfo, ItemViewHolder viewHolder, int position) {

            }

            @SuppressLint("CheckResult")
            @Override
            public void onLookImage(UploadFileInfo uploadFileInfo, ItemViewHolder viewHolder, int position) {

                // Collects URLs only for items with a non-empty key, in list order, and opens the
                // viewer with them and the tapped position.
                List<String> urls = new ArrayList<>();
                for (UploadFileInfo<Album> uploadFileInfo1 : getListInfo()) {
                    if (!TextUtils.isEmpty(uploadFileInfo1.getKey())) {
                        urls.add(uploadFileInfo1.getUrl());
                    }
                }
                ImagesDetailsActivity.jump(PhotoAlbumShareActivity.this, urls, position);
            }
        };

        // Same callbacks as the public adapter, serving the type "3" grid.
        mRlvPayPhotoAdapter = new PhotoAlbumShareAdapter<Album>(this) {

            @Override
            public void onLoadImage(UploadFileInfo<Album> uploadFileInfo, ImageView iv, int position) {
                LoadImage.getInstance().load(PhotoAlbumShareActivity.this, iv, uploadFileInfo.getUrl(),
                        Math.round(getResources().getDimension(R.dimen.dp_15)), R.mipmap.placeholder_figure, R.mipmap.placeholder_figure);
            }

            @SuppressLint("CheckResult")
            @Override
            public void onLongImage(UploadFileInfo<Album> uploadFileInfo, ItemViewHolder viewHolder, int position) {

            }

            @Override
            public void onChooseImage(UploadFileInfo<Album> uploadFileInfo, ItemViewHolder viewHolder, int position) {

                if (viewHolder.cb_choose.isChecked()) {

                    if (!TextUtils.isEmpty(imgeUrl)) {
                        ToastUtil.showShortToastCenter("只能选择一张");
                    } else {
                        imgeUrl = uploadFileInfo.getUrl();
                    }

                } else {
                    imgeUrl = "";
                }
            }

            @SuppressLint("CheckResult")
            @Override
            public void onUploadImage(UploadFileInfo uploadFileInfo, ItemViewHolder viewHolder, int position) {

            }

            @SuppressLint("CheckResult")
            @Override
            public void onLookImage(UploadFileInfo uploadFileInfo, ItemViewHolder viewHolder, int position) {

                List<String> urls = new ArrayList<>();
                for (UploadFileInfo<Album> uploadFileInfo1 : getListInfo()) {
                    if (!TextUtils.isEmpty(uploadFileInfo1.getKey())) {
                        urls.add(uploadFileInfo1.getUrl());
                    }
                }
                ImagesDetailsActivity.jump(PhotoAlbumShareActivity.this, urls, position);
            }
        };

        // Same callbacks again, serving the type "2" grid.
        mRlvPrivateAdapter = new PhotoAlbumShareAdapter<Album>(this) {

            @Override
            public void onLoadImage(UploadFileInfo<Album> uploadFileInfo, ImageView iv, int position) {

                LoadImage.getInstance().load(PhotoAlbumShareActivity.this, iv, uploadFileInfo.getUrl(),
                        Math.round(getResources().getDimension(R.dimen.dp_15)), R.mipmap.placeholder_figure, R.mipmap.placeholder_figure);
            }

            @SuppressLint("CheckResult")
            @Override
            public void onLongImage(UploadFileInfo<Album> uploadFileInfo, ItemViewHolder viewHolder, int position) {

            }

            @Override
            public void onChooseImage(UploadFileInfo<Album> uploadFileInfo, ItemViewHolder viewHolder, int position) {

                if (viewHolder.cb_choose.isChecked()) {

                    if (!TextUtils.isEmpty(imgeUrl)) {
                        ToastUtil.showShortToastCenter("只能选择一张");
                    } else {
                        imgeUrl = uploadFileInfo.getUrl();
                    }

                } else {
                    imgeUrl = "";
                }
            }

            @SuppressLint("CheckResult")
            @Override
            public void onUploadImage(UploadFileInfo uploadFileInfo, ItemViewHolder viewHolder, int position) {

            }

            @SuppressLint("CheckResult")
            @Override
            public void onLookImage(UploadFileInfo uploadFileInfo, ItemViewHolder viewHolder, int position) {

                List<String> urls = new ArrayList<>();
                for (UploadFileInfo<Album> uploadFileInfo1 : getListInfo()) {
                    if (!TextUtils.isEmpty(uploadFileInfo1.getKey())) {
                        urls.add(uploadFileInfo1.getUrl());
                    }
                }
                ImagesDetailsActivity.jump(PhotoAlbumShareActivity.this, urls, position);
            }
        };

        // Adapters are attached only after all three exist; initData's response handler also reads
        // these fields.
        mRlvPrivatePhoto.setAdapter(mRlvPrivateAdapter);
        mRlvPublicPhoto.setAdapter(mRlvPublicPhotoAdapter);
        mRlvPayPhoto.setAdapter(mRlvPayPhotoAdapter);

        // The state layout's reload runs the same request as pull-to-refresh.
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                initData();
            }
        });

    }

    /**
     * Hides all three empty-text views first so a repeated load starts clean; the response handler
     * shows again only those whose grid comes back empty. The request sends the user's id, the
     * token and MD5Util.md5 of the id.
     */
    private void initData() {

        mTvPayPhotoNull.setVisibility(View.GONE);
        mTvPrivatePhotoNull.setVisibility(View.GONE);
        mTvPublicPhotoNull.setVisibility(View.GONE);

        MLhttp.getInstance().getApiService()
                .getMyAlbum(userLoginInfo.getAppUser().getId(), userLoginInfo.getAppUser().getToken(), MD5Util.md5(userLoginInfo.getAppUser().getId()))
                .compose(applySchedulers())
                .subscribe(new AppHttpCall<ReqInfo<List<Album>>>(this, stateLayout, smartRefreshLayout) {
                    @Override
                    public void onNext(ReqInfo<List<Album>> stringReqInfo) {
                        // super.onNext runs first, so the base AppHttpCall.onNext handles the
                        // response before the lists are rebuilt.
                        super.onNext(stringReqInfo);

                        // On an unsuccessful response nothing below runs, so the grids keep their
                        // previous items and the empty-text views stay hidden.
                        if (stringReqInfo.isSuccessful()) {
                            // Lists are cleared before refilling so a refresh replaces items
                            // rather than appending them; a successful response with null or empty
                            // data leaves all three empty.
                            mRlvPublicPhotoAdapter.getListInfo().clear();
                            mRlvPrivateAdapter.getListInfo().clear();
                            mRlvPayPhotoAdapter.getListInfo().clear();
                            if ((stringReqInfo.getData() != null && stringReqInfo.getData().size() > 0)) {
                                for (Album album : stringReqInfo.getData()) {

                                    // Each Album is wrapped in an UploadFileInfo: key and bucket
                                    // come from the photo key and bucket fields, url from the
                                    // photo, and the Album itself is kept as data.
                                    UploadFileInfo<Album> uploadFile = new UploadFileInfo<>();
                                    uploadFile.setKey(album.getPhotoKey());
                                    uploadFile.setBucket(album.getPhotoBucket());
                                    uploadFile.setUrl(album.getPhoto());
                                    uploadFile.setData(album);

                                    // private and paid photos are only listed for VIP users
                                    if ("1".equals(album.getType())) {
                                        mRlvPublicPhotoAdapter.getListInfo().add(uploadFile);
                                    } else if ("2".equals(album.getType()) && UserUtil.getInstance().isVip()) {
                                        mRlvPrivateAdapter.getListInfo().add(uploadFile);
                                    } else if ("3".equals(album.getType()) && UserUtil.getInstance().isVip()) {
                                        mRlvPayPhotoAdapter.getListInfo().add(uploadFile);
                                    }
                                }
                            }

                            // The adapters are notified only after all items are added, and then
                            // each grid with zero items shows its empty-text view. Example: two
                            // type "1" albums and a non-VIP user give 2 public items and show the
                            // private and paid empty texts.
                            mRlvPublicPhotoAdapter.notifyDataSetChanged();
                            mRlvPrivateAdapter.notifyDataSetChanged();
                            mRlvPayPhotoAdapter.notifyDataSetChanged();

                            if (mRlvPublicPhotoAdapter.getListInfo().size() == 0) {
                                mTvPublicPhotoNull.setVisibility(View.VISIBLE);
                            }
                            if (mRlvPrivateAdapter.getListInfo().size() == 0) {
                                mTvPrivatePhotoNull.setVisibility(View.VISIBLE);
                            }
                            if (mRlvPayPhotoAdapter.getListInfo().size() == 0) {
                                mTvPayPhotoNull.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

    /**
     * 填充列表
     */
    public void fillAdapter(List<Album> listInfo) {

        // Uses the same Album-to-grid split as initData but with no VIP check, and a grid left
        // empty gets one placeholder UploadFileInfo holding a blank Album instead of an empty-text
        // view. Example: a list with one type "2" album yields 1 private item plus one placeholder
        // each in the public and paid grids.
        mRlvPublicPhotoAdapter.getListInfo().clear();
        mRlvPrivateAdapter.getListInfo().clear();
        mRlvPayPhotoAdapter.getListInfo().clear();

        if (listInfo != null && listInfo.size() > 0) {
            for (Album album : listInfo) {

                UploadFileInfo<Album> uploadFile = new UploadFileInfo<>();
                uploadFile.setKey(album.getPhotoKey());
                uploadFile.setBucket(album.getPhotoBucket());
                uploadFile.setUrl(album.getPhoto());
                uploadFile.setData(album);

                if ("1".equals(album.getType())) {
                    mRlvPublicPhotoAdapter.getListInfo().add(uploadFile);
                } else if ("2".equals(album.getType())) {
                    mRlvPrivateAdapter.getListInfo().add(uploadFile);
                } else if ("3".equals(album.getType())) {
                    mRlvPayPhotoAdapter.getListInfo().add(uploadFile);
                }
            }
        }

        // The placeholder has no key or url, so onLookImage skips it when building the viewer
        // list.
        if (mRlvPublicPhotoAdapter.getListInfo().size() == 0) {
            UploadFileInfo<Album> uploadFile = new UploadFileInfo<>();
            uploadFile.setData(new Album());
            mRlvPublicPhotoAdapter.getListInfo().add(uploadFile);
        }

        if (mRlvPrivateAdapter.getListInfo().size() == 0) {
            UploadFileInfo<Album> uploadFile = new UploadFileInfo<>();
            uploadFile.setData(new Album());
            mRlvPrivateAdapter.getListInfo().add(uploadFile);
        }

        if (mRlvPayPhotoAdapter.getListInfo().size() == 0) {
            UploadFileInfo<Album> uploadFile = new UploadFileInfo<>();
            uploadFile.setData(new Album());
            mRlvPayPhotoAdapter.getListInfo().add(uploadFile);
        }

        mRlvPublicPhotoAdapter.notifyDataSetChanged();
        mRlvPrivateAdapter.notifyDataSetChanged();
        mRlvPayPhotoAdapter.notifyDataSetChanged();
    }


    public static void jump(Activity activity) {
        Intent intent = new Intent(activity, PhotoAlbumShareActivity.class);
        activity.startActivityForResult(intent, PHOTOALBUMACTIVITY_REQUESTCODE);

    }

    /**
     * Binds the views and sets up the three grids the same way: three columns each,
     * GridSpacingItemDecoration(3, 10, true), and nested scrolling turned off.
     */
    private void initView() {
        mRlvPayPhoto = findViewById(R.id.rlv_pay_photo);
        mRlvPublicPhoto = findViewById(R.id.rlv_public_photo);
        mRlvPrivatePhoto = findViewById(R.id.rlv_private_photo);
        mCdPrivatePhoto = findViewById(R.id.cd_private_photo);
        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        // Load-more is off; only pull-to-refresh is used, and it calls onRefresh on this activity.
        smartRefreshLayout.setEnableLoadmore(false);
        smartRefreshLayout.setOnRefreshListener(this);
        // Each RecyclerView needs its own layout manager instance, since one LayoutManager cannot
        // be attached to two RecyclerViews.
        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(this, 3);
        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(this, 3);
        GridLayoutManager gridLayoutManager3 = new GridLayoutManager(this, 3);

        mRlvPrivatePhoto.setLayoutManager(gridLayoutManager1);
        mRlvPublicPhoto.setLayoutManager(gridLayoutManager2);
        mRlvPayPhoto.setLayoutManager(gridLayoutManager3);

        mRlvPrivatePhoto.addItemDecoration(new GridSpacingItemDecoration(3, 10, true));
        mRlvPublicPhoto.addItemDecoration(new GridSpacingItemDecoration(3, 10, true));
        mRlvPayPhoto.addItemDecoration(new GridSpacingItemDecoration(3, 10, true));

        mRlvPrivatePhoto.setNestedScrollingEnabled(false);
        mRlvPublicPhoto.setNestedScrollingEnabled(false);
        mRlvPayPhoto.setNestedScrollingEnabled(false);

        mTvPayPhotoNull = findViewById(R.id.tv_pay_photo_null);
        mTvPublicPhotoNull = findViewById(R.id.tv_public_photo_null);
        mTvPrivatePhotoNull = findViewById(R.id.tv_private_photo_null);


    }

    @SuppressLint("CheckResult")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Pull-to-refresh reloads the whole album with the same request as the first load.
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        initData();
    }
}
