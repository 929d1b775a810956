/*
 * Shows the signed-in user's photo album as three three-column grids, public, private and paid,
 * and lets the user view, replace, delete and add photos. The grids are filled by initData from
 * one album request, which sorts each album by type. A tap or long press records which grid was
 * touched in photoType and the touched photo's key in oldKey, then opens a picker dialog. Picked
 * files come back through onActivityResult and are uploaded. The upload result then goes to
 * deleteAlbum, which replaces, deletes or adds depending on oldKey. After each successful server
 * change, the user info refresh is broadcast and the grid is updated.
 */
package com.fenmerex.fenmerex.ui.home.myInfo.photoAlbum;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import com.tordefen.lib_common.base.BasePhotoAdapter;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.image.LoadImage;
import com.tordefen.lib_common.model.DialogType4Info;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.UploadFileInfo;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.model.album.AddAlbum;
import com.tordefen.lib_common.model.album.Album;
import com.tordefen.lib_common.util.ToastUtil;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.tordefen.lib_common.util.qiniu.QinNiuYunUtil;
import com.tordefen.lib_common.view.layout.StateLayout;
import com.tordefen.lib_common.view.recycler.itemDecoration.GridSpacingItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnBindViewListener;
import com.timmy.tdialog.listener.OnViewClickListener;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.dialog.DialogUtil;
import com.fenmerex.fenmerex.ui.dialog.uploadPci.UploadPciUitl;
import com.fenmerex.fenmerex.ui.home.myInfo.member.MemberCardActivity;
import com.fenmerex.fenmerex.ui.image.ImagesDetailsActivity;
import com.fenmerex.fenmerex.util.AppHttpCall;
import com.fenmerex.fenmerex.util.ApplicationIsOn;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull-to-refresh on the outer layout and the state layout's reload both call initData, so each
 * grid can be rebuilt from the server at any time.
 */
public class PhotoAlbumActivity extends BaseActivity implements OnRefreshListener{
    private RecyclerView mRlvPayPhoto;
    private RecyclerView mRlvPublicPhoto;
    private RecyclerView mRlvPrivatePhoto;
    private BasePhotoAdapter<Album> mRlvPublicPhotoAdapter;
    private BasePhotoAdapter<Album> mRlvPayPhotoAdapter;
    private BasePhotoAdapter<Album> mRlvPrivateAdapter;
    private CardView mCdPrivatePhoto;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Capacity handed to each of the three adapters. The upload dialog's limit is worked out from
     * this value minus the grid's current item count.
     */
    private int maxInt = 12;
    /**
     * Request body reused for every add. The user id and token are filled once in onCreate; the
     * albums list and sign are rebuilt on each addAlbum call.
     */
    private AddAlbum addAlbum = new AddAlbum(); //上传照片
    private UserLoginInfo userLoginInfo;
    public static final int PHOTOALBUMACTIVITY_REQUESTCODE = 1009;
    /**
     * Written by the isXxxPhoto helpers when a grid item is touched. deleteAlbum and addAlbum read
     * it later to choose the grid and the album type, so it must be set before the dialog opens.
     */
    private String photoType; //照片的类型 1公开的 2私密的 3付费的
    /**
     * Filled when the dialog reports action "2" and read for request code 1001 in
     * onActivityResult. That single-photo path therefore depends on the dialog callback having run
     * first.
     */
    private String path = "";
    /**
     * Empty means the next upload is a pure add. Non-empty makes deleteAlbum replace or delete the
     * album whose key matches. It is reset to "" after a successful replace or delete and on a
     * request error.
     */
    private String oldKey  = "";//要替换或删除的照片的key
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up the grids and the
        // refresh layout by id.
        initSuccessfulView(R.layout.activity_photo_album,"个人相册");
        initView();
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();

        // Only a sex value of "2" shows the private grid. The non-member hint text shown later by
        // showVipHint is chosen here to match.
        if("2".equals(UserUtil.getInstance().getUserLoginInfo().getAppUser().getSex())){ //判断照片和性别
            mCdPrivatePhoto.setVisibility(View.VISIBLE);
            hint = "对不起，您现在还不是会员，不能上传私密照片和付费照片。";
        }else{
            mCdPrivatePhoto.setVisibility(View.GONE);
            hint = "对不起，您现在还不是会员，不能上传付费照片。";
        }

        // userId and token are taken once at creation. initData and addAlbum reuse them from
        // addAlbum rather than reading the user again.
        addAlbum.setUserId(UserUtil.getInstance().getUserLoginInfo().getAppUser().getId());
        addAlbum.setToken(UserUtil.getInstance().getUserLoginInfo().getAppUser().getToken());
        addAlbum.setAlbums(new ArrayList<>());

        // Public grid. Unlike the paid and private grids, its tap and long-press handlers open the
        // picker dialog directly, without the membership check.
        mRlvPublicPhotoAdapter = new BasePhotoAdapter<Album>(this,maxInt,R.mipmap.upload_the_box,R.mipmap.placeholder_figure) {
            @Override
            public void onLoadImage(UploadFileInfo<Album> uploadFileInfo, ImageView iv, int position) {
                LoadImage.getInstance().load(PhotoAlbumActivity.this,
                        iv,
                        uploadFileInfo.getUrl(),
                        R.mipmap.placeholder_figure,
                        R.mipmap.placeholder_figure);
            }

            @Override
            @SuppressLint("CheckResult")
            public void onLongImage(UploadFileInfo<Album> uploadFileInfo, ItemViewHolder viewHolder, int position) {
                // Mark the public grid as the target before the dialog so that a later deleteAlbum
                // or addAlbum acts on this list with type "1".
                isPublicPhoto();
                oldKey = uploadFileInfo.getKey();
                // With 12 as the maximum and 5 items, max is 8, and it becomes 9 because 5 < 12.
                // The long-press dialog below is always given 1 as its limit.
                int max = maxInt - mRlvPublicPhotoAdapter.getItemCount() + 1;
                if(mRlvPublicPhotoAdapter.getItemCount() < maxInt){
                    max ++ ;
                }
                DialogUtil.getInstance().showDialogType4(PhotoAlbumActivity.this,uploadFileInfo,1)
                        .subscribe(new Consumer<DialogType4Info>() {
                            @Override
                            public void accept(DialogType4Info dialogType4Info) throws Exception {
                                // Action "1" deletes at once, passing null so deleteAlbum takes
                                // the delete branch for oldKey. Action "2" only stores the picked
                                // path, and the upload happens later in onActivityResult.
                                if("1".equals(dialogType4Info.getAction())){//删除
                                    deleteAlbum(null);
                                }else if("2".equals(dialogType4Info.getAction())){ //选择
                                    path = dialogType4Info.getPath();
                                }
                            }
                        });
            }

            @Override
            @SuppressLint("CheckResult")
            public void onUploadImage(UploadFileInfo uploadFileInfo, ItemViewHolder viewHolder, int position) {
                isPublicPhoto();
                oldKey = uploadFileInfo.getKey();
                // The limit passed is maxInt minus the current item count plus one. For example,
                // with 12 and 5 items the dialog receives 8.
                DialogUtil.getInstance().showDialogType4(PhotoAlbumActivity.this,uploadFileInfo,
                        maxInt - mRlvPublicPhotoAdapter.getItemCount() + 1)
                        .subscribe(new Consumer<DialogType4Info>() {
                            @Override
                            public void accept(DialogType4Info dialogType4Info) throws Exception {
                                if("1".equals(dialogType4Info.getAction())){//删除
                                    deleteAlbum(null);
                                }else if("2".equals(dialogType4Info.getAction())){ //选择
                                    path = dialogType4Info.getPath();
                                }
                            }
                        });
            }

            @Override
            @SuppressLint("CheckResult")
            public void onLookImage(UploadFileInfo uploadFileInfo, ItemViewHolder viewHolder, int position) {
                // Only items with a non-empty key contribute a URL. The tapped position is passed
                // on unchanged as the starting page.
                List<String> urls = new ArrayList<>();
                for(UploadFileInfo<Album> uploadFileInfo1 : getListInfo()){
                    if(!TextUtils.isEmpty(uploadFileInfo1.getKey())){
                        urls.add(uploadFileInfo1.getUrl());
                    }
                }
                ImagesDetailsActivity.jump(PhotoAlbumActivity.this,urls,position);
            }
        };

        // Paid grid. Every tap and long press first goes through showVipHint, and the picker
        // dialog opens only once that observable emits.
        mRlvPayPhotoAdapter = new BasePhotoAdapter<Album>(this,maxInt,R.mipmap.upload_the_box,R.mipmap.placeholder_figure) {
            @Override
            public void onLoadImage(UploadFileInfo<Album> uploadFileInfo, ImageView iv, int position) {
                LoadImage.getInstance().load(PhotoAlbumActivity.this,
                        iv,
                        uploadFileInfo.getUrl(),
                        R.mipmap.placeholder_figure,
                        R.mipmap.placeholder_figure);
            }

            @Override
            @SuppressLint("CheckResult")
            public void onLongImage(UploadFileInfo<Album> uploadFileInfo, ItemViewHolder viewHolder, int position) {
                // Target the paid grid (type "3") before the membership check. photoType and
                // oldKey are therefore set even when the user is not a member and no dialog
                // follows.
                isPayPhoto();
                oldKey = uploadFileInfo.getKey();
                int max = maxInt - mRlvPayPhotoAdapter.getItemCount() + 1;
                if(mRlvPayPhotoAdapter.getItemCount() < maxInt){
                    max ++ ;
                }
                //进行会员鉴定
                showVipHint().subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String o) throws Exception {
                        DialogUtil.getInstance().showDialogType4(PhotoAlbumActivity.this,uploadFileInfo,1)
                                .subscribe(new Consumer<DialogType4Info>() {
                                    @Override
                                    public void accept(DialogType4Info dialogType4Info) throws Exception {
                                        if("1".equals(dialogType4Info.getAction())){//删除
                                            deleteAlbum(null);
                                        }else if("2".equals(dialogType4Info.getAction())){ //选择
                                            path = dialogType4Info.getPath();
                                        }
                                    }
                                });
                    }
                });
            }

            @Override
            @SuppressLint("CheckResult")
            public void onUploadImage(UploadFileInfo uploadFileInfo, ItemViewHolder viewHolder, int position) {
                isPayPhoto();
                oldKey = uploadFileInfo.getKey();

                // showVipHint emits only for members. For non-members it shows the join dialog
                // instead, and this consumer never runs.
                showVipHint().subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        //是会员就可以上传图片
                        DialogUtil.getInstance().showDialogType4(PhotoAlbumActivity.this,uploadFileInfo,
                                maxInt - mRlvPayPhotoAdapter.getItemCount() + 1)
                                .subscribe(new Consumer<DialogType4Info>() {
                                    @Override
                                    public void accept(DialogType4Info dialogType4Info) throws Exception {
                                        if("1".equals(dialogType4Info.getAction())){//删除
                                            deleteAlbum(null);
                                        }else if("2".equals(dialogType4Info.getAction())){ //选择
                                            path = dialogType4Info.getPath();
                                        }
                                    }
                                });
                    }
                });
            }

            @Override
            @SuppressLint("CheckResult")
            public void onLookImage(UploadFileInfo uploadFileInfo, ItemViewHolder viewHolder, int position) {
                List<String> urls = new ArrayList<>();
                for(UploadFileInfo<Album> uploadFileInfo1 : getListInfo()){
                    if(!TextUtils.isEmpty(uploadFileInfo1.getKey())){
                        urls.add(uploadFileInfo1.getUrl());
                    }
                }
                ImagesDetailsActivity.jump(PhotoAlbumActivity.this,urls,position);
            }
        };

        // Private grid. It follows the paid grid's pattern with type "2", and its card is visible
        // only for the sex value checked in onCreate.
        mRlvPrivateAdapter = new BasePhotoAdapter<Album>(this,maxInt,R.mipmap.upload_the_box,R.mipmap.placeholder_figure) {
            @Override
            public void onLoadImage(UploadFileInfo<Album> uploadFileInfo, ImageView iv, int position) {
                LoadImage.getInstance().load(PhotoAlbumActivity.this,
                        iv,
                        uploadFileInfo.getUrl(),
                        R.mipmap.placeholder_figure,
                        R.mipmap.placeholder_figure);
            }
            @Override
            @SuppressLint("CheckResult")
            public void onLongImage(UploadFileInfo<Album> uploadFileInfo, ItemViewHolder viewHolder, int position) {
                // Set the private target and the key to replace before the membership check. A
                // later upload in this flow is written as type "2".
                isPrivatePhoto();
                oldKey = uploadFileInfo.getKey();
                int max = maxInt - mRlvPrivateAdapter.getItemCount() + 1;
                if(mRlvPrivateAdapter.getItemCount() < maxInt){
                    max ++ ;
                }
                //进行会员鉴定
                showVipHint().subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String o) throws Exception {
                        DialogUtil.getInstance().showDialogType4(PhotoAlbumActivity.this,uploadFileInfo,1)
                                .subscribe(new Consumer<DialogType4Info>() {
                                    @Override
                                    public void accept(DialogType4Info dialogType4Info) throws Exception {
                                        if("1".equals(dialogType4Info.getAction())){//删除
                                            deleteAlbum(null);
                                        }else if("2".equals(dialogType4Info.getAction())){ //选择
                                            path = dialogType4Info.getPath();
                                        }
                                    }
                                });
                    }
                });
            }
            @Override
            @SuppressLint("CheckResult")
            public void onUploadImage(UploadFileInfo uploadFileInfo, ItemViewHolder viewHolder, int position) {
                isPrivatePhoto();
                oldKey = uploadFileInfo.getKey();

                // Same gating as the paid grid: the picker dialog with the remaining-slot limit
                // opens only after showVipHint emits for a member.
                showVipHint().subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        //是会员就可以上传图片
                        DialogUtil.getInstance().showDialogType4(PhotoAlbumActivity.this,uploadFileInfo,
                                maxInt - mRlvPrivateAdapter.getItemCount() + 1)
                                .subscribe(new Consumer<DialogType4Info>() {
                                    @Override
                                    public void accept(DialogType4Info dialogType4Info) throws Exception {
                                        if("1".equals(dialogType4Info.getAction())){//删除
                                            deleteAlbum(null);
                                        }else if("2".equals(dialogType4Info.getAction())){ //选择
                                            path = dialogType4Info.getPath();
                                        }
                                    }
                                });
                    }
                });
            }

            @Override
            @SuppressLint("CheckResult")
            public void onLookImage(UploadFileInfo uploadFileInfo, ItemViewHolder viewHolder, int position) {
                // Collect URLs of items that have a key, in list order, for the full-screen image
                // viewer.
                List<String> urls = new ArrayList<>();
                for(UploadFileInfo<Album> uploadFileInfo1 : getListInfo()){
                    if(!TextUtils.isEmpty(uploadFileInfo1.getKey())){
                        urls.add(uploadFileInfo1.getUrl());
                    }
                }
                ImagesDetailsActivity.jump(PhotoAlbumActivity.this,urls,position);
            }
        };

        // Adapters are attached before initData so that its results have lists to fill and notify.
        mRlvPrivatePhoto.setAdapter(mRlvPrivateAdapter);
        mRlvPublicPhoto.setAdapter(mRlvPublicPhotoAdapter);
        mRlvPayPhoto.setAdapter(mRlvPayPhotoAdapter);
        initData();
        // The state layout's reload action repeats the same album request as the first load.
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                initData();
            }
        });
    }

    /**
     * The helpers only set photoType; "1" is public, "2" private and "3" paid, matching the album
     * type strings in initData.
     */
    private void isPublicPhoto(){
        photoType = "1";
    }

    private void isPrivatePhoto(){
        photoType = "2";
    }

    private void isPayPhoto(){
        photoType = "3";
    }

    /**
     * Fetches all of the user's albums in one request, signed with the MD5 of the user id. It then
     * redistributes them into the three grids by type.
     */
    private void initData(){
        MLhttp.getInstance()
                .getApiService()
                .getMyAlbum(addAlbum.getUserId(),
                        addAlbum.getToken(),
                        MD5Util.md5(addAlbum.getUserId()))
                .compose(applySchedulers())
                .subscribe(new AppHttpCall<ReqInfo<List<Album>>>(this,stateLayout,smartRefreshLayout) {
                    @Override
                    public void onNext(ReqInfo<List<Album>> stringReqInfo) {
                        super.onNext(stringReqInfo);
                        // The grids are cleared and refilled only on a successful response. A
                        // failed response leaves the current contents shown.
                        if(stringReqInfo.isSuccessful()){
                            mRlvPublicPhotoAdapter.getListInfo().clear();
                            mRlvPrivateAdapter.getListInfo().clear();
                            mRlvPayPhotoAdapter.getListInfo().clear();
                            // A null or empty data list still reaches the notify calls below,
                            // which leaves all three grids empty.
                            if(stringReqInfo.getData() != null && stringReqInfo.getData().size() > 0){
                                for(Album album : stringReqInfo.getData()){
                                    UploadFileInfo<Album> uploadFile = new UploadFileInfo<>();
                                    uploadFile.setKey(album.getPhotoKey());
                                    uploadFile.setBucket(album.getPhotoBucket());
                                    uploadFile.setUrl(album.getPhoto());
                                    uploadFile.setData(album);
                                    // Type "1" always goes to the public grid. Types "2" and "3"
                                    // are kept only for members, and any other type is skipped.
                                    if("1".equals(album.getType())){
                                        mRlvPublicPhotoAdapter.getListInfo().add(uploadFile);
                                        continue;
                                    }
                                    if("2".equals(album.getType()) && UserUtil.getInstance().isVip()){ //私密照片
                                        mRlvPrivateAdapter.getListInfo().add(uploadFile);
                                        continue;
                                    }
                                    if("3".equals(album.getType()) && UserUtil.getInstance().isVip()){ //付费照片
                                        mRlvPayPhotoAdapter.getListInfo().add(uploadFile);
                                        continue;
                                    }

                                }
                            }
                            // All three adapters are notified after the loop, whether or not
                            // anything was added.
                            mRlvPublicPhotoAdapter.notifyMyDataChanged();
                            mRlvPrivateAdapter.notifyMyDataChanged();
                            mRlvPayPhotoAdapter.notifyMyDataChanged();
                        }
                    }
                });
    }

    /**
     * Starts the screen without waiting for a result. When the argument is an Activity, Java picks
     * the more specific overload below instead.
     */
    public static void jump(Context context){
        Intent intent = new Intent(context, PhotoAlbumActivity.class);
        context.startActivity(intent);
    }

    /**
     * Starts the screen for a result under request code 1009 so that the caller can react when it
     * closes.
     */
    public static void jump(Activity activity){
        Intent intent = new Intent(activity, PhotoAlbumActivity.class);
        activity.startActivityForResult(intent,PHOTOALBUMACTIVITY_REQUESTCODE);
    }

    private void initView(){
        mRlvPayPhoto = findViewById(R.id.rlv_pay_photo);
        mRlvPublicPhoto = findViewById(R.id.rlv_public_photo);
        mRlvPrivatePhoto = findViewById(R.id.rlv_private_photo);
        mCdPrivatePhoto = findViewById(R.id.cd_private_photo);
        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);

        // Load-more is off. Only pull-down refresh is active, and it is routed to onRefresh.
        smartRefreshLayout.setEnableLoadmore(false);
        smartRefreshLayout.setOnRefreshListener(this);

        // Each grid needs its own layout manager instance, because a RecyclerView cannot share one
        // with another list.
        GridLayoutManager layoutManager1 = new GridLayoutManager(this,3);
        GridLayoutManager layoutManager2 = new GridLayoutManager(this,3);
        GridLayoutManager layoutManager3 = new GridLayoutManager(this,3);

        mRlvPrivatePhoto.setLayoutManager(layoutManager1);
        mRlvPublicPhoto.setLayoutManager(layoutManager2);
        mRlvPayPhoto.setLayoutManager(layoutManager3);

        // The same three-column spacing of 10, edges included, is added to each grid so that all
        // three look alike.
        int spanCount = 3;
        int spacing = 10;
        boolean includeEdge = true;

        mRlvPrivatePhoto.addItemDecoration(
                new GridSpacingItemDecoration(
                        spanCount,
                        spacing,
                        includeEdge));

        mRlvPublicPhoto.addItemDecoration(
                new GridSpacingItemDecoration(
                        spanCount,
                        spacing,
                        includeEdge));

        mRlvPayPhoto.addItemDecoration(
                new GridSpacingItemDecoration(
                        spanCount,
                        spacing,
                        includeEdge));

        // Nested scrolling is turned off so that the grids move with the surrounding page instead
        // of scrolling on their own.
        mRlvPrivatePhoto.setNestedScrollingEnabled(false);
        mRlvPublicPhoto.setNestedScrollingEnabled(false);
        mRlvPayPhoto.setNestedScrollingEnabled(false);

        // When ApplicationIsOn.appIsOn() returns false, the header text is replaced with the
        // members-only upload notice.
        if(!ApplicationIsOn.appIsOn()){
            ((TextView)findViewById(R.id.tv_text)).setText("（会员才能上传）");
        }
    }

    /**
     * Handles the picker results. Request code 1001 uploads the one path stored in path, and 1002
     * uploads the list in the "select_result" extra. Other codes and non-OK results are ignored.
     */
    @Override
    @SuppressLint("CheckResult")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(Activity.RESULT_OK == resultCode){
            switch(requestCode){
                // Both codes share one upload call and differ only in how the file list is built.
                case 1001: //单张
                case 1002: //多张
                    ArrayList<String> filesPath = new ArrayList<>();

                    switch(requestCode){
                        case 1001: //单张
                            // The single path comes from the dialog's action "2" callback, not
                            // from the returned intent.
                            filesPath.add(path);
                            break;
                        case 1002: //多张
                            // A missing extra leaves the list empty. The upload is still called
                            // with that empty list.
                            List<String> paths = data.getStringArrayListExtra("select_result");
                            if(paths != null){
                                filesPath.addAll(paths);
                            }
                            break;
                    }
                    // Files are uploaded to the ALBUM storage area. The resulting key, bucket and
                    // URL list then goes to deleteAlbum, which decides whether to replace, delete
                    // or add.
                    UploadPciUitl.uploadImages(PhotoAlbumActivity.this,
                            QinNiuYunUtil.ALBUM, filesPath,
                            new Consumer<List<UploadFileInfo<String>>>() {
                                @Override
                                public void accept(List<UploadFileInfo<String>> uploadFileInfos) throws Exception {
                                    //删除照片
                                    deleteAlbum(uploadFileInfos);
                                }
                            });
                    break;
            }
        }
    }

    /**
     * Chooses one of three outcomes. A non-empty oldKey with uploads replaces that photo with the
     * first upload. A non-empty oldKey with no uploads deletes that photo. An empty oldKey adds
     * all uploads.
     */
    private void deleteAlbum(List<UploadFileInfo<String>> uploadFileInfos){
        if(!TextUtils.isEmpty(oldKey)){
            // Only the first upload is used for a replace. For example, if three files come back
            // with oldKey set, one album is replaced and the other two are not sent.
            if(uploadFileInfos != null && uploadFileInfos.size() > 0){ //替换旧照片
                String id = "";
                // The server id is found by looking up oldKey in the list that photoType points
                // to. If photoType matches none of "1" to "3", id stays "".
                if("1".equals(photoType)){
                    id = mRlvPublicPhotoAdapter.getListInfo()
                            .get(mRlvPublicPhotoAdapter.queryByKey(oldKey))
                            .getData().getId();
                }else if("2".equals(photoType)){
                    id = mRlvPrivateAdapter.getListInfo()
                    .get(mRlvPrivateAdapter.queryByKey(oldKey))
                    .getData().getId();
                }else if("3".equals(photoType)){
                    id = mRlvPayPhotoAdapter.getListInfo()
                            .get(mRlvPayPhotoAdapter.queryByKey(oldKey))
                            .getData().getId();
                }
                // The sign is the MD5 of the user id joined as text with the album id. For
                // example, user "7" and album "42" give md5("742").
                String sign = MD5Util.md5(userLoginInfo.getAppUser().getId()+id);
                UploadFileInfo<String> uploadFileInfo = uploadFileInfos.get(0);
                MLhttp.getInstance().getApiService()
                        .updateReplaceAlbum(id,
                                userLoginInfo.getAppUser().getId(),
                                sign,
                                userLoginInfo.getAppUser().getToken(),
                                uploadFileInfo.getUrl(),
                                uploadFileInfo.getKey(),
                                uploadFileInfo.getBucket())
                        .compose(applySchedulers())
                        .subscribe(new AppHttpCall<ReqInfo<String>>(this,true,true) {
                            @Override
                            public void onNext(ReqInfo<String> stringReqInfo) {
                                super.onNext(stringReqInfo);
                                // On success, the existing item keeps its position and its server
                                // data. Only its key, bucket and URL are overwritten, both on the
                                // item and on its Album, and then that one cell is redrawn.
                                if(stringReqInfo.isSuccessful()){
                                    UserUtil.getInstance().sendRefreshUserInfoMsg();
                                    if("1".equals(photoType)){ //公开照片
                                        // The item is looked up again by oldKey, because the list
                                        // may have been rebuilt by a refresh while the request was
                                        // running.
                                        int index = mRlvPublicPhotoAdapter.queryByKey(oldKey);
                                        UploadFileInfo<Album> uploadFileInfo1 = mRlvPublicPhotoAdapter.getListInfo().get(index);
                                        uploadFileInfo1.setKey(uploadFileInfo.getKey());
                                        uploadFileInfo1.setBucket(uploadFileInfo.getBucket());
                                        uploadFileInfo1.setUrl(uploadFileInfo.getUrl());
                                        uploadFileInfo1.getData().setPhotoBucket(uploadFileInfo.getBucket());
                                        uploadFileInfo1.getData().setPhotoKey(uploadFileInfo.getKey());
                                        uploadFileInfo1.getData().setPhoto(uploadFileInfo.getUrl());
                                        mRlvPublicPhotoAdapter.notifyItemChanged(index);
                                    }else if("2".equals(photoType)){ //私密照片
                                        int index = mRlvPrivateAdapter.queryByKey(oldKey);
                                        UploadFileInfo<Album> uploadFileInfo1 = mRlvPrivateAdapter.getListInfo().get(index);
                                        uploadFileInfo1.setKey(uploadFileInfo.getKey());
                                        uploadFileInfo1.setBucket(uploadFileInfo.getBucket());
                                        uploadFileInfo1.setUrl(uploadFileInfo.getUrl());
                                        uploadFileInfo1.getData().setPhotoBucket(uploadFileInfo.getBucket());
                                        uploadFileInfo1.getData().setPhotoKey(uploadFileInfo.getKey());
                                        uploadFileInfo1.getData().setPhoto(uploadFileInfo.getUrl());
                                        mRlvPrivateAdapter.notifyItemChanged(index);
                                    }else if("3".equals(photoType)){//付费照片
                                        int index = mRlvPayPhotoAdapter.queryByKey(oldKey);
                                        UploadFileInfo<Album> uploadFileInfo1 = mRlvPayPhotoAdapter.getListInfo().get(index);
                                        uploadFileInfo1.setKey(uploadFileInfo.getKey());
                                        uploadFileInfo1.setBucket(uploadFileInfo.getBucket());
                                        uploadFileInfo1.setUrl(uploadFileInfo.getUrl());
                                        uploadFileInfo1.getData().setPhotoBucket(uploadFileInfo.getBucket());
                                        uploadFileInfo1.getData().setPhotoKey(uploadFileInfo.getKey());
                                        uploadFileInfo1.getData().setPhoto(uploadFileInfo.getUrl());
                                        mRlvPayPhotoAdapter.notifyItemChanged(index);
                                    }
                                    // Clearing oldKey makes the next upload from this screen an
                                    // add unless a new item is touched first.
                                    oldKey = "";
                                }else{
                                    ToastUtil.showShortToastCenter(stringReqInfo.getMsg());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // oldKey is cleared before the base class handles the error, so a
                                // failed replace doesn't carry over into the next upload.
                                oldKey = "";
                                super.onError(e);
                            }
                        });
            }else{
                //直接去除
                String id = "";
                // The delete branch resolves the album id from oldKey the same way as the replace
                // branch.
                if("1".equals(photoType)){
                    id = mRlvPublicPhotoAdapter.getListInfo()
                            .get(mRlvPublicPhotoAdapter.queryByKey(oldKey))
                            .getData().getId();
                }else if("2".equals(photoType)){
                    id = mRlvPrivateAdapter.getListInfo()
                            .get(mRlvPrivateAdapter.queryByKey(oldKey))
                            .getData().getId();
                }else if("3".equals(photoType)){
                    id = mRlvPayPhotoAdapter.getListInfo()
                            .get(mRlvPayPhotoAdapter.queryByKey(oldKey))
                            .getData().getId();
                }
                // The delete request uses the same user id plus album id MD5 sign as the replace
                // request.
                String sign = MD5Util.md5(userLoginInfo.getAppUser().getId()+id);
                MLhttp.getInstance().getApiService()
                        .deleteAlbum(id,
                                userLoginInfo.getAppUser().getId(),
                                sign,
                                userLoginInfo.getAppUser().getToken())
                        .compose(applySchedulers())
                        .subscribe(new AppHttpCall<ReqInfo<String>>(this,true,true) {
                            @Override
                            public void onNext(ReqInfo<String> stringReqInfo) {
                                super.onNext(stringReqInfo);
                                if(stringReqInfo.isSuccessful()){
                                    UserUtil.getInstance().sendRefreshUserInfoMsg();
                                    if("1".equals(photoType)){ //公开照片
                                        // The removed entry is again located by oldKey, and then
                                        // the whole grid is redrawn because positions shift.
                                        mRlvPublicPhotoAdapter.getListInfo().remove(mRlvPublicPhotoAdapter.queryByKey(oldKey));
                                        mRlvPublicPhotoAdapter.notifyMyDataChanged();
                                    }else if("2".equals(photoType)){ //私密照片
                                        mRlvPrivateAdapter.getListInfo().remove(mRlvPrivateAdapter.queryByKey(oldKey));
                                        mRlvPrivateAdapter.notifyMyDataChanged();
                                    }else if("3".equals(photoType)){ //付费照片
                                        mRlvPayPhotoAdapter.getListInfo().remove(mRlvPayPhotoAdapter.queryByKey(oldKey));
                                        mRlvPayPhotoAdapter.notifyMyDataChanged();
                                    }
                                    oldKey = "";
                                    // This branch runs only with a null or empty upload list, so
                                    // addAlbum returns straight away here.
                                    addAlbum(uploadFileInfos);
                                }else{
                                    ToastUtil.showShortToastCenter(stringReqInfo.getMsg());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                oldKey = "";
                                super.onError(e);
                            }
                        });

            }
        }else{
            //直接添加
            addAlbum(uploadFileInfos);
        }
    }

    /**
     * Sends every uploaded file as a new album of the current photoType in one request, then
     * reloads all grids on success.
     */
    private void addAlbum(List<UploadFileInfo<String>> uploadFileInfos){
        // A null or empty list sends nothing, which also covers the delete path above.
        if(uploadFileInfos == null || uploadFileInfos.size() == 0){
            return;
        }
        // The sign is the MD5 of the user id joined with the file count. For example, user "7"
        // adding 3 files signs md5("73").
        addAlbum.setSign(MD5Util.md5(addAlbum.getUserId()+uploadFileInfos.size()));
        // The shared request object is reused, so earlier entries are cleared before the new batch
        // is added.
        addAlbum.getAlbums().clear();
        for(UploadFileInfo<String> uploadFileInfo : uploadFileInfos){
            AddAlbum.AlbumsBean albumsBean = new AddAlbum.AlbumsBean();
            albumsBean.setPhotoKey(uploadFileInfo.getKey());
            albumsBean.setPhotoBucket(uploadFileInfo.getBucket());
            albumsBean.setPhotoAddr(uploadFileInfo.getUrl());
            // All files in a batch get the same type, so they land in the grid that was last
            // touched.
            albumsBean.setType(photoType);
            addAlbum.getAlbums().add(albumsBean);
        }

        MLhttp.getInstance().getApiService()
                .addAlbum(addAlbum)
                .compose(applySchedulers())
                .subscribe(new AppHttpCall<ReqInfo<String>>(this,true,true) {
                    @Override
                    public void onNext(ReqInfo<String> stringReqInfo) {
                        super.onNext(stringReqInfo);
                        // The whole album is fetched again rather than patched locally, so the new
                        // items show the server's ids and ordering.
                        if(stringReqInfo.isSuccessful()){
                            UserUtil.getInstance().sendRefreshUserInfoMsg();
                            initData();
                        }else{
                            ToastUtil.showShortToastCenter(stringReqInfo.getMsg());
                        }
                    }
                });
    }

    /**
     * Non-member message chosen in onCreate from the user's sex and shown in the join dialog.
     */
    String hint = "";
    /**
     * Gates the paid and private actions. A member gets one "" value at once. A non-member gets
     * the join dialog and no value, so the caller's dialog never opens.
     */
    @SuppressLint("CheckResult")
    private Observable<String> showVipHint(){
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                if(UserUtil.getInstance().isVip()){
                    emitter.onNext("");
                }else{
                    // The left button opens the membership screen. The right button and the close
                    // area only dismiss the dialog, and none of the three emits a value.
                    DialogUtil.getInstance().showDialogType1(PhotoAlbumActivity.this, new OnBindViewListener() {
                        @Override
                        public void bindView(BindViewHolder viewHolder) {
                            viewHolder.setText(R.id.tv_title,"上传照片");
                            viewHolder.setText(R.id.tv_content,hint);
                            viewHolder.setImageResource(R.id.iv_left, R.mipmap.shaixuan_as_a_member); //成为会员
                            viewHolder.setImageResource(R.id.iv_right, R.mipmap.shaixuan_think_again);   //在想一想
                        }
                    }, new OnViewClickListener() {
                        @Override
                        public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                            switch (view.getId()){
                                case R.id.iv_left://成为会员
                                    tDialog.dismiss();
                                    MemberCardActivity.jump(PhotoAlbumActivity.this);
                                    break;
                                case R.id.iv_right://在想一想
                                    tDialog.dismiss();
                                    break;
                                case R.id.ll_close: //关闭
                                    tDialog.dismiss();
                                    break;
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Pull-down refresh reloads the albums with the same request as the first load.
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        initData();
    }
}
