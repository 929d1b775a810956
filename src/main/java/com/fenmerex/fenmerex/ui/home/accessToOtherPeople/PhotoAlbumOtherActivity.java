/*
 * Shows another user's album as three grids (public, private and paid), all filled from one album
 * request, and runs the flow that unlocks a single paid photo. Tapping a paid item first asks the
 * server how many free views are left. A VIP with a positive count spends one; otherwise the tap
 * either reuses a payment already completed for that same position or opens a price dialog that
 * starts a type "6" payment or a direct diamond charge. Payment results arrive through RxBus and
 * EventBus and are held in currentPaidPosition, albumId and indentId until getAlbumDetail fetches
 * the photo and clears them. Private photos open only for VIP users, and both pull-to-refresh and
 * the state layout's reload rerun initData.
 */
package com.fenmerex.fenmerex.ui.home.accessToOtherPeople;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.ToastUtils;
import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.image.LoadImage;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.UploadFileInfo;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.model.album.Album;
import com.tordefen.lib_common.model.album.AlbumPayUserPrice;
import com.tordefen.lib_common.util.GsonUtil;
import com.tordefen.lib_common.util.LogUtil;
import com.tordefen.lib_common.util.ToastUtil;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.tordefen.lib_common.util.rx.PayMsgForAlbum;
import com.tordefen.lib_common.util.rx.RxBus;
import com.tordefen.lib_common.util.rx.RxMsg;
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
import com.fenmerex.fenmerex.ui.home.myInfo.member.MemberCardActivity;
import com.fenmerex.fenmerex.ui.home.myInfo.member.UpDiamondActivity;
import com.fenmerex.fenmerex.ui.image.ImageDetailsCountdownActivity;
import com.fenmerex.fenmerex.ui.image.ImagesDetailsActivity;
import com.fenmerex.fenmerex.util.AppHttpCall;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements OnRefreshListener so the pull-down gesture lands in onRefresh; initView registers
 * this activity as the listener on smartRefreshLayout.
 */
public class PhotoAlbumOtherActivity extends BaseActivity implements OnRefreshListener {

    /**
     * Card around the private grid. It is shown only when targetSex is "2", so for any other
     * target the private adapter is filled but not visible.
     */
    private CardView mCdPrivatePhoto;
    private RecyclerView mRlvPrivatePhoto;
    private RecyclerView mRlvPublicPhoto;
    public static final int PHOTOALBUMACTIVITY_REQUESTCODE = 1009;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Each of the three adapters owns a list of UploadFileInfo<Album> that only fillAdapter
     * rewrites. The adapters differ only in the callbacks overridden in onCreate.
     */
    private PhotoAlbumOtherAdapter<Album> mRlvPrivateAdapter;
    private PhotoAlbumOtherAdapter<Album> mRlvPublicPhotoAdapter;
    private PhotoAlbumOtherAdapter<Album> mRlvPayPhotoAdapter;
    private RecyclerView mRlvPayPhoto;

    /**
     * Read in onCreate before initData runs and re-read in albumCheckFree for VIP users. Every
     * request here sends its user id and token and builds its sign from that id.
     */
    private UserLoginInfo userLoginInfo;

    /**
     * Twelve local images shown in the paid grid in place of the real photos, indexed by item
     * position. This set is used when the viewer's own sex is not "2".
     */
    private int[] girlIcon = {R.mipmap.tupian13, R.mipmap.tupian14, R.mipmap.tupian15, R.mipmap.tupian16, R.mipmap.tupian17, R.mipmap.tupian18, R.mipmap.tupian19, R.mipmap.tupian20, R.mipmap.tupian21, R.mipmap.tupian22, R.mipmap.tupian23, R.mipmap.tupian24};
    /**
     * Twelve local images used in the paid grid when the viewer's own sex is "2". Positions 12 and
     * above fall back to index 0.
     */
    private int[] boyIcon = {R.mipmap.tupian1, R.mipmap.tupian2, R.mipmap.tupian3, R.mipmap.tupian4, R.mipmap.tupian5, R.mipmap.tupian6, R.mipmap.tupian7, R.mipmap.tupian8, R.mipmap.tupian9, R.mipmap.tupian10, R.mipmap.tupian11, R.mipmap.tupian12};

    /**
     * Two fixed decimals for money prices in the price dialogs, e.g. 9.9 is shown as "9.90".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /**
     * No decimals, for diamond counts. DecimalFormat rounds half-even by default, so halved prices
     * come out as, e.g., 5 / 2.0 = 2.5 → "2" and 7 / 2.0 = 3.5 → "4".
     */
    private DecimalFormat decimalFormat2 = new DecimalFormat("0");
    /**
     * The three target values come from the intent extras set by jump. targetId selects the album
     * and is part of the diamond payment, targetName goes into the title and the payment text, and
     * targetSex chooses the private card's visibility and the price branch in payAibum.
     */
    private String targetId;
    private String targetName;
    private String targetSex;
    private int currentPaidPosition = -1;//当前付费点击的item的position
    /**
     * indentId and albumId describe a payment that finished but whose photo has not been shown
     * yet. They are set by the payment messages or by payDiamond, and cleared on a failed payment
     * or after getAlbumDetail opens the photo. An empty albumId means nothing is pending; diamond
     * payments leave indentId empty.
     */
    String indentId = "";
    String albumId = "";
    /**
     * Held so onDestroy can end the RxBus subscription made at the end of onCreate.
     */
    private Disposable rxBusDisposable;

    @Override
    public void onStop() {
        // Pairs with the register call in onCreate. While the activity is stopped, onMessageEvent
        // gets no payment events; the RxBus subscriber stays active until onDestroy.
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        // Disposes only a subscription that exists and is still live. After this, payment messages
        // no longer write to the fields of a destroyed activity.
        if (rxBusDisposable != null && !rxBusDisposable.isDisposed()) {
            rxBusDisposable.dispose();
        }
        super.onDestroy();
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read first because the title below is built from targetName. A missing
        // name is concatenated as "null" into the title.
        targetId = getIntent().getStringExtra("targetId");
        targetName = getIntent().getStringExtra("targetName");
        targetSex = getIntent().getStringExtra("targetSex");
        // Registration makes onMessageEvent receive PayMsgForAlbum posts; it is undone in onStop.
        EventBus.getDefault().register(this);

        // The layout has to be set before initView looks up its views.
        initSuccessfulView(R.layout.activity_photo_album_other, targetName + "的相册");

        // initView assigns mCdPrivatePhoto and the grids, so it must run before the visibility
        // switch and before the adapters are attached.
        initView();
        // initData reads userLoginInfo at once, so it has to be loaded before that call.
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        // Only the exact string "2" shows the private card. Any other value, including a missing
        // extra, hides it, because "2".equals(null) is false.
        if ("2".equals(targetSex)) {
            mCdPrivatePhoto.setVisibility(View.VISIBLE);
        } else {
            mCdPrivatePhoto.setVisibility(View.GONE);
        }

        // Both requests start before the adapters below are created. fillAdapter dereferences all
        // three adapters, so it relies on results being delivered after this method has assigned
        // them.
        initData();
        albumCheckFree();

        // Public grid: shows real images with rounded corners, and a tap opens the full gallery.
        mRlvPublicPhotoAdapter = new PhotoAlbumOtherAdapter<Album>(this) {
            @Override
            public void onLoadImage(UploadFileInfo<Album> uploadFileInfo, ImageView iv, int position) {
                // An empty key marks the placeholder that fillAdapter adds when the public list is
                // empty; it shows the "no photos" image instead of loading a URL.
                if (TextUtils.isEmpty(uploadFileInfo.getKey())) {
                    iv.setImageResource(R.mipmap.tadexiangce_no_photos);

                } else {
                    // The dp_15 dimension is converted to whole pixels with Math.round before
                    // being passed on.
                    LoadImage.getInstance().load(PhotoAlbumOtherActivity.this, iv, uploadFileInfo.getUrl(),
                            Math.round(getResources().getDimension(R.dimen.dp_15)),
                            R.mipmap.placeholder_figure, R.mipmap.placeholder_figure);
                }
            }

            @SuppressLint("CheckResult")
            @Override
            public void onLongImage(UploadFileInfo<Album> uploadFileInfo, ItemViewHolder viewHolder, int position) {

            }

            @SuppressLint("CheckResult")
            @Override
            public void onUploadImage(UploadFileInfo uploadFileInfo, ItemViewHolder viewHolder, int position) {

            }

            @SuppressLint("CheckResult")
            @Override
            public void onLookImage(UploadFileInfo uploadFileInfo, ItemViewHolder viewHolder, int position) {
                // Only items with a key reach the gallery, so a grid holding just the placeholder
                // passes an empty URL list. The tapped position is passed unchanged as the start
                // index.
                List<String> urls = new ArrayList<>();
                for (UploadFileInfo<Album> uploadFileInfo1 : getListInfo()) {
                    if (!TextUtils.isEmpty(uploadFileInfo1.getKey())) {
                        urls.add(uploadFileInfo1.getUrl());
                    }
                }
                ImagesDetailsActivity.jump(PhotoAlbumOtherActivity.this, urls, position);
            }
        };
        // Paid grid: shows local icons instead of the photos, and a tap runs the free-view check,
        // the reuse of a paid order or the purchase flow.
        mRlvPayPhotoAdapter = new PhotoAlbumOtherAdapter<Album>(this) {
            // This adapter keeps its own login snapshot, taken when it is built, and it shadows
            // the activity's userLoginInfo inside the adapter.
            UserLoginInfo userLoginInfo = UserUtil.getInstance().getUserLoginInfo();

            @Override
            public void onLoadImage(UploadFileInfo<Album> uploadFileInfo, ImageView iv, int position) {
                if (TextUtils.isEmpty(uploadFileInfo.getKey())) {
                    iv.setImageResource(R.mipmap.tadexiangce_no_photos);
                } else {
                    // The viewer's own sex picks the icon set: "2" uses boyIcon and anything else
                    // uses girlIcon. For example, position 3 shows boyIcon[3], and position 12
                    // shows boyIcon[0].
                    if (userLoginInfo.getAppUser().getSex().equals("2")) {
                        if (position < boyIcon.length) {
                            iv.setImageResource(boyIcon[position]);
                        } else {
                            iv.setImageResource(boyIcon[0]);
                        }
                    } else {
                        if (position < girlIcon.length) {
                            iv.setImageResource(girlIcon[position]);
                        } else {
                            iv.setImageResource(girlIcon[0]);
                        }
                    }
                }
            }

            @SuppressLint("CheckResult")
            @Override
            public void onLongImage(UploadFileInfo<Album> uploadFileInfo, ItemViewHolder viewHolder, int position) {

            }

            @SuppressLint("CheckResult")
            @Override
            public void onUploadImage(UploadFileInfo uploadFileInfo, ItemViewHolder viewHolder, int position) {

            }

            @SuppressLint("CheckResult")
            @Override
            public void onLookImage(UploadFileInfo uploadFileInfo, ItemViewHolder viewHolder, int position) {
                // The Album attached by fillAdapter. For the placeholder this is a fresh, empty
                // Album.
                Album albumOther = (Album) uploadFileInfo.getData();
                // Every tap first asks for the remaining free-view count. The sign here is the MD5
                // of the user id alone.
                MLhttp.getInstance().getApiService().albumCheckFree(userLoginInfo.getAppUser().getId(), userLoginInfo.getAppUser().getToken(), MD5Util.md5(userLoginInfo.getAppUser().getId()))
                        .compose(PhotoAlbumOtherActivity.this.applySchedulers())
                        .subscribe(new AppHttpCall<ReqInfo<String>>(PhotoAlbumOtherActivity.this, true, true) {
                            @Override
                            public void onNext(ReqInfo<String> stringReqInfo) {
                                super.onNext(stringReqInfo);
                                if (stringReqInfo.isSuccessful()) {
                                    // An empty count is treated as "0" so the parse below does not
                                    // get an empty string.
                                    if (TextUtils.isEmpty(stringReqInfo.getData())) {
                                        stringReqInfo.setData("0");
                                    }
                                    int num = Integer.valueOf(stringReqInfo.getData());
                                    // A free view is spent only when both conditions hold. For
                                    // example, a count of 3 for a non-VIP user, or a count of 0
                                    // for a VIP, goes to the else branch.
                                    if (num > 0 && UserUtil.getInstance().isVip()) {
                                        // Spends one free view on this album. The sign is the MD5
                                        // of user id plus album id, and the returned Album's photo
                                        // opens in the countdown viewer.
                                        MLhttp.getInstance().getApiService().albumUseFree(userLoginInfo.getAppUser().getId(), userLoginInfo.getAppUser().getToken(), MD5Util.md5(userLoginInfo.getAppUser().getId() + albumOther.getId()), albumOther.getId()).compose(PhotoAlbumOtherActivity.this.applySchedulers())
                                                .subscribe(new AppHttpCall<ReqInfo<Album>>(PhotoAlbumOtherActivity.this, true, true) {
                                                    @Override
                                                    public void onNext(ReqInfo<Album> stringReqInfo) {
                                                        super.onNext(stringReqInfo);
                                                        if (stringReqInfo.isSuccessful()) {
                                                            if (stringReqInfo.isSuccessful()) {
                                                                if (stringReqInfo.getData() != null) {
                                                                    ImageDetailsCountdownActivity.jump(PhotoAlbumOtherActivity.this, stringReqInfo.getData().getPhoto());
                                                                }
                                                            }
                                                        }
                                                    }
                                                });
                                    } else {
                                        // A payment is reused only if its success message has
                                        // filled albumId and the tapped position equals the one
                                        // stored when payment began. For example, if item 2 was
                                        // paid and item 2 is tapped, the detail is fetched; if
                                        // item 4 is tapped, a new price dialog opens. The album id
                                        // used comes from the message, not from the tapped item.
                                        if (PhotoAlbumOtherActivity.this.currentPaidPosition != -1 && PhotoAlbumOtherActivity.this.currentPaidPosition == position && !TextUtils.isEmpty(PhotoAlbumOtherActivity.this.albumId)) {
                                            getAlbumDetail(PhotoAlbumOtherActivity.this, PhotoAlbumOtherActivity.this.albumId, PhotoAlbumOtherActivity.this.indentId);
                                        } else {
                                            payAibum(albumOther, position);
                                        }

                                    }
                                }
                            }
                        });

            }
        };
        mRlvPrivateAdapter = new PhotoAlbumOtherAdapter<Album>(this) {
            // Sets the lock and mask visibility for each private item, then lets the base class
            // bind the image.
            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // The placeholder shows no lock.
                if (TextUtils.isEmpty(getListInfo().get(position).getKey())) {
                    ItemViewHolder viewHolder = (ItemViewHolder) holder;
                    viewHolder.iv_suo.setVisibility(View.GONE);
                } else {
                    // VIP users see the photo with lock and mask hidden; everyone else gets both
                    // shown over it.
                    if (UserUtil.getInstance().isVip()) {
                        ItemViewHolder viewHolder = (ItemViewHolder) holder;
                        viewHolder.iv_suo.setVisibility(View.GONE);
                        viewHolder.view_mc.setVisibility(View.GONE);
                    } else {
                        ItemViewHolder viewHolder = (ItemViewHolder) holder;
                        viewHolder.iv_suo.setVisibility(View.VISIBLE);
                        viewHolder.view_mc.setVisibility(View.VISIBLE);
                    }
                }
                // Called last so the base binding runs after the visibility changes above.
                super.onBindViewHolder(holder, position);
            }

            @Override
            public void onLoadImage(UploadFileInfo<Album> uploadFileInfo, ImageView iv, int position) {
                if (TextUtils.isEmpty(uploadFileInfo.getKey())) {
                    iv.setImageResource(R.mipmap.tadexiangce_no_photos);
                } else {
                    LoadImage.getInstance().load(PhotoAlbumOtherActivity.this, iv, uploadFileInfo.getUrl(),
                            Math.round(getResources().getDimension(R.dimen.dp_15)),
                            R.mipmap.placeholder_figure, R.mipmap.placeholder_figure);
                }
            }

            @SuppressLint("CheckResult")
            @Override
            public void onLongImage(UploadFileInfo<Album> uploadFileInfo, ItemViewHolder viewHolder, int position) {

            }

            @SuppressLint("CheckResult")
            @Override
            public void onUploadImage(UploadFileInfo uploadFileInfo, ItemViewHolder viewHolder, int position) {

            }

            @SuppressLint("CheckResult")
            @Override
            public void onLookImage(UploadFileInfo uploadFileInfo, ItemViewHolder viewHolder, int position) {
                // VIP users open the photo directly in the countdown viewer. Others get a dialog
                // in which the left button leads to the member card page and the close and right
                // buttons only dismiss it.
                if (UserUtil.getInstance().isVip()) {
                    ImageDetailsCountdownActivity.jump(PhotoAlbumOtherActivity.this, uploadFileInfo.getUrl());
                } else {
                    DialogUtil.getInstance().showDialogType1(
                            PhotoAlbumOtherActivity.this,
                            new OnBindViewListener() {
                                @Override
                                public void bindView(BindViewHolder viewHolder) {
                                    viewHolder.getView(R.id.ll_close).setVisibility(View.VISIBLE);
                                    viewHolder.setText(R.id.tv_title, "查看照片");
                                    viewHolder.setText(R.id.tv_content, "对不起，您现在还不是会员，不能查看私密身材照。");
                                    viewHolder.setImageResource(R.id.iv_left, R.mipmap.shaixuan_as_a_member);
                                    viewHolder.setImageResource(R.id.iv_right, R.mipmap.shaixuan_think_again);
                                }
                            },
                            new OnViewClickListener() {
                                @Override
                                public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                    switch (view.getId()) {
                                        case R.id.ll_close:
                                            tDialog.dismiss();
                                            break;
                                        case R.id.iv_left://成为会员
                                            tDialog.dismiss();
                                            MemberCardActivity.jump(PhotoAlbumOtherActivity.this);
                                            break;
                                        case R.id.iv_right:
                                            tDialog.dismiss();
                                            break;
                                    }
                                }
                            });
                }
            }
        };
        // The adapters are attached only here, after all three have been built above.
        mRlvPrivatePhoto.setAdapter(mRlvPrivateAdapter);
        mRlvPublicPhoto.setAdapter(mRlvPublicPhotoAdapter);
        mRlvPayPhoto.setAdapter(mRlvPayPhotoAdapter);
        // The state layout's reload action reruns the same album request as pull-to-refresh.
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                initData();
            }
        });
        // The stream treats every bus object as an RxMsg, keeps only PayMsgForAlbum payloads with
        // type "6" (the type payAibum passes to showDialogType4_2), and then unwraps the payload
        // for the consumer.
        rxBusDisposable = RxBus.getInstance().toObservable()
                .map(new Function<Object, RxMsg>() {
                    @Override
                    public RxMsg apply(@NonNull Object o) throws Exception {
                        return (RxMsg) o;
                    }
                })
                .filter(new Predicate<RxMsg>() {
                    @Override
                    public boolean test(@NonNull RxMsg o) throws Exception {

                        if (o.getT() instanceof PayMsgForAlbum) {
                            PayMsgForAlbum payMsg = (PayMsgForAlbum) o.getT();

                            LogUtil.e("robin", getClass().getSimpleName() + " 过了之前-->payMsg：" + GsonUtil.toJson(payMsg));
                            // Payment messages of other types are dropped, so purchases made
                            // elsewhere do not touch this screen's pending state.
                            if ("6".equals(payMsg.getType())) {
                                return true;
                            } else {
                                return false;
                            }
                        } else {
                            return false;
                        }
                    }
                })
                .map(new Function<RxMsg, PayMsgForAlbum>() {
                    @Override
                    public PayMsgForAlbum apply(@NonNull RxMsg payMsg) throws Exception {
                        return (PayMsgForAlbum) payMsg.getT();
                    }
                })
                .subscribe(new Consumer<PayMsgForAlbum>() {
                    @Override
                    public void accept(@NonNull PayMsgForAlbum payMsg) throws Exception {
                        // A failed payment clears all three pending values, so the next tap starts
                        // over with a price dialog. A success stores the order and album ids but
                        // keeps currentPaidPosition as it was set on the dialog click; the photo
                        // opens only when that same item is tapped again.
                        if (!payMsg.isSuccess()) {
                            currentPaidPosition = -1;
                            indentId = "";
                            albumId = "";
                        } else {
                            indentId = payMsg.getIndentId();
                            albumId = payMsg.getAlbumId();
                            ToastUtils.showLong("付费成功，请点击照片查看");
                        }
                        LogUtil.e("robin", getClass().getSimpleName() + " payMsg：" + GsonUtil.toJson(payMsg));
                    }
                });
    }

    /**
     * Fetches the photo for a paid album and shows it. The parameters shadow the fields of the
     * same names, and login info is read fresh here instead of from the field. On success with a
     * non-empty photo it opens the countdown viewer and clears the pending state, so viewing the
     * item again needs a new payment. An empty photo or a failed request only shows a toast.
     */
    private void getAlbumDetail(BaseActivity activity, String albumId, String indentId) {
        UserLoginInfo userLoginInfo1 = UserUtil.getInstance().getUserLoginInfo();
        Map<String, String> map = new HashMap<>();
        map.put("userId", userLoginInfo1.getAppUser().getId());
        map.put("albumId", albumId);
        map.put("indentId", indentId);
        map.put("token", userLoginInfo1.getAppUser().getToken());
        // The sign is the MD5 of user id plus album id; indentId is sent but is not part of the
        // sign.
        map.put("sign", MD5Util.md5(userLoginInfo1.getAppUser().getId() + albumId));
        // The map is serialized with Gson into a JSON request body instead of being sent as
        // separate parameters.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtil.toJson(map));
        MLhttp.getInstance().getApiService().albumDetail(body).compose(activity.applySchedulers())
                .subscribe(new AppHttpCall<ReqInfo<Album>>(activity, false, false) {
                    @Override
                    public void onNext(ReqInfo<Album> stringReqInfo) {
                        // Called on the activity before the base callback handles the response.
                        PhotoAlbumOtherActivity.this.dismissLoadingDialog();
                        super.onNext(stringReqInfo);
                        if (stringReqInfo.isSuccessful()) {
                            if (stringReqInfo.getData() != null && !TextUtils.isEmpty(stringReqInfo.getData().getPhoto())) {
                                ImageDetailsCountdownActivity.jump(PhotoAlbumOtherActivity.this, stringReqInfo.getData().getPhoto());
                                // The pending state is cleared only after the viewer has been
                                // launched; on an empty photo it is kept, so the next tap on the
                                // same item retries the detail request.
                                currentPaidPosition = -1;
                                PhotoAlbumOtherActivity.this.indentId = "";
                                PhotoAlbumOtherActivity.this.albumId = "";
                            } else {
                                ToastUtil.showLongToast("获取照片数据为空");
                            }

                        } else {
                            ToastUtil.showLongToast(stringReqInfo.getMsg());
                        }
                    }
                });
    }

    /**
     * EventBus counterpart of the RxBus consumer in onCreate. It applies no type filter and shows
     * no toast, and a null message is ignored.
     */
    @Subscribe
    public void onMessageEvent(PayMsgForAlbum payMsg) {
        if (payMsg == null) {
            return;
        }
        // Follows the same rule as the RxBus consumer: failure resets everything, and success
        // stores only the two ids.
        if (!payMsg.isSuccess()) {
            currentPaidPosition = -1;
            indentId = "";
            albumId = "";
        } else {
            indentId = payMsg.getIndentId();
            albumId = payMsg.getAlbumId();
        }
        LogUtil.e("robin", getClass().getSimpleName() + " payMsg：" + GsonUtil.toJson(payMsg));
    }

    /**
     * Loads the current price table, then shows one of four dialogs chosen by targetSex and the
     * viewer's VIP status. Nothing is shown if the price request fails.
     */
    private void payAibum(Album albumOther, int position) {
        MLhttp.getInstance().getApiService().albumPayUserPrice(userLoginInfo.getAppUser().getId(), userLoginInfo.getAppUser().getToken(), MD5Util.md5(userLoginInfo.getAppUser().getId())).compose(applySchedulers())
                .subscribe(new AppHttpCall<ReqInfo<AlbumPayUserPrice>>(this, true, true) {
                    @Override
                    public void onNext(ReqInfo<AlbumPayUserPrice> stringReqInfo) {
                        super.onNext(stringReqInfo);
                        if (stringReqInfo.isSuccessful()) {
                            // For targetSex "2", prices are money amounts formatted with
                            // decimalFormat and paid through the type "6" payment dialog. For any
                            // other target, prices are diamonds formatted with decimalFormat2 and
                            // paid through payDiamond.
                            if ("2".equals(targetSex)) {
                                //给男用户看付费照片
                                if (UserUtil.getInstance().isVip()) {
                                    DialogUtil.getInstance().showDialogType1(
                                            PhotoAlbumOtherActivity.this,
                                            new OnBindViewListener() {
                                                @Override
                                                public void bindView(BindViewHolder viewHolder) {
                                                    // The VIP dialog hides the close control, so only
                                                    // its two image buttons remain.
                                                    viewHolder.getView(R.id.ll_close).setVisibility(View.GONE);
                                                    viewHolder.setText(R.id.tv_title, "付费照片");
                                                    // VIP users see only the VIP price,
                                                    // getLookWomenPhotoVip, e.g. 9.9 → "9.90".
                                                    viewHolder.setText(R.id.tv_content, "查看付费照片单张需要支付" + decimalFormat.format(stringReqInfo.getData().getLookWomenPhotoVip()) + "元，浏览时间6s。");
                                                    viewHolder.setImageResource(R.id.iv_left, R.mipmap.huiyuanfufeizhaopian_pay);
                                                    viewHolder.setImageResource(R.id.iv_right, R.mipmap.shaixuan_think_again);
                                                }
                                            },
                                            new OnViewClickListener() {
                                                @Override
                                                public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                                    switch (view.getId()) {
                                                        case R.id.ll_close:
                                                            tDialog.dismiss();
                                                            break;
                                                        case R.id.iv_left://支付
                                                            tDialog.dismiss();
                                                            // The position is stored before payment begins, so
                                                            // the success message can later be matched to this
                                                            // item by position in the paid adapter's tap
                                                            // handler.
                                                            currentPaidPosition = position;
                                                            // Type "6" is what the RxBus filter accepts. The
                                                            // amount is sent in hundredths as a rounded whole
                                                            // number, e.g. 9.9 → 990 → "990". The album id and
                                                            // the real photo URL from the Album are passed
                                                            // along.
                                                            DialogUtil.getInstance().showDialogType4_2(PhotoAlbumOtherActivity.this,
                                                                    "6",
                                                                    "0",
                                                                    String.valueOf(Math.round(((double) stringReqInfo.getData().getLookWomenPhotoVip()) * 100d)),
                                                                    "查看“" + targetName + "”的付费照片",
                                                                    "付费照片",
                                                                    albumOther.getId(),
                                                                    albumOther.getPhoto());
                                                            break;
                                                        case R.id.iv_right:
                                                            tDialog.dismiss();
                                                            break;
                                                    }
                                                }
                                            });
                                } else {
                                    DialogUtil.getInstance().showDialogType1(
                                            PhotoAlbumOtherActivity.this,
                                            new OnBindViewListener() {
                                                @Override
                                                public void bindView(BindViewHolder viewHolder) {
                                                    viewHolder.getView(R.id.ll_close).setVisibility(View.VISIBLE);
                                                    viewHolder.setText(R.id.tv_title, "付费照片");
                                                    // Non-VIP users see the full price, getWomenPhoto,
                                                    // next to the VIP price, which is the offer behind
                                                    // the member button.
                                                    viewHolder.setText(R.id.tv_content, "查看付费照片单张需要支付" + decimalFormat.format(stringReqInfo.getData().getWomenPhoto()) + "元，浏览时间2S，成为会员只需要" + decimalFormat.format(stringReqInfo.getData().getLookWomenPhotoVip()) + "元，浏览照片时间变为6S。");
                                                    viewHolder.setImageResource(R.id.iv_left, R.mipmap.fufeizhaopian_as_a_member);
                                                    viewHolder.setImageResource(R.id.iv_right, R.mipmap.fufeizhaopian_pay);
                                                }
                                            },
                                            new OnViewClickListener() {
                                                @Override
                                                public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                                    switch (view.getId()) {
                                                        case R.id.ll_close:
                                                            tDialog.dismiss();
                                                            break;
                                                        case R.id.iv_left://成为会员
                                                            tDialog.dismiss();
                                                            MemberCardActivity.jump(PhotoAlbumOtherActivity.this);
                                                            break;
                                                        case R.id.iv_right:
                                                            tDialog.dismiss();
                                                            // The position is stored, then the full price is
                                                            // sent in hundredths, e.g. 12.5 → "1250".
                                                            currentPaidPosition = position;
                                                            DialogUtil.getInstance()
                                                                    .showDialogType4_2(PhotoAlbumOtherActivity.this,
                                                                            "6",
                                                                            "0",
                                                                            String.valueOf(Math.round(((double) stringReqInfo.getData().getWomenPhoto()) * 100d)),
                                                                            "查看“" + targetName + "”的付费照片",
                                                                            "付费照片",
                                                                            albumOther.getId(),
                                                                            albumOther.getPhoto());
                                                            break;
                                                    }
                                                }
                                            });
                                }
                            } else {
                                //给女用户看付费照片
                                if (UserUtil.getInstance().isVip()) {
                                    DialogUtil.getInstance().showDialogType1(
                                            PhotoAlbumOtherActivity.this,
                                            new OnBindViewListener() {
                                                @Override
                                                public void bindView(BindViewHolder viewHolder) {
                                                    viewHolder.getView(R.id.ll_close).setVisibility(View.GONE);
                                                    viewHolder.setText(R.id.tv_title, "付费照片");
                                                    // For VIP users the diamond price shown is half of
                                                    // getManPhoto, e.g. 20 → "10".
                                                    viewHolder.setText(R.id.tv_content, "查看付费照片单张需要支付" + decimalFormat2.format(stringReqInfo.getData().getManPhoto() / 2.0d) + "钻石，浏览时间6s。");
                                                    viewHolder.setImageResource(R.id.iv_left, R.mipmap.huiyuanfufeizhaopian_pay);
                                                    viewHolder.setImageResource(R.id.iv_right, R.mipmap.shaixuan_think_again);
                                                }
                                            },
                                            new OnViewClickListener() {
                                                @Override
                                                public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                                    switch (view.getId()) {
                                                        case R.id.ll_close:
                                                            tDialog.dismiss();
                                                            break;
                                                        case R.id.iv_left://支付
                                                            tDialog.dismiss();
                                                            // Goes straight to payDiamond with no payment
                                                            // dialog; the position is stored only after
                                                            // payDiamond succeeds.
                                                            payDiamond(position, albumOther.getId(), albumOther.getPhoto());
                                                            break;
                                                        case R.id.iv_right:
                                                            tDialog.dismiss();
                                                            break;
                                                    }
                                                }
                                            });
                                } else {
                                    DialogUtil.getInstance().showDialogType1(
                                            PhotoAlbumOtherActivity.this,
                                            new OnBindViewListener() {
                                                @Override
                                                public void bindView(BindViewHolder viewHolder) {
                                                    viewHolder.getView(R.id.ll_close).setVisibility(View.VISIBLE);
                                                    viewHolder.setText(R.id.tv_title, "付费照片");
                                                    // Non-VIP users see the full diamond price and half
                                                    // of it for members, e.g. 30 → "30" and "15".
                                                    viewHolder.setText(R.id.tv_content, "查看付费照片单张需要支付" + decimalFormat2.format(stringReqInfo.getData().getManPhoto()) + "钻石，浏览时间2S，成为会员只需要" + decimalFormat2.format(stringReqInfo.getData().getManPhoto() / 2.0d) + "钻石，浏览照片时间变为6S。");
                                                    viewHolder.setImageResource(R.id.iv_left, R.mipmap.fufeizhaopian_as_a_member);
                                                    viewHolder.setImageResource(R.id.iv_right, R.mipmap.fufeizhaopian_pay);
                                                }
                                            },
                                            new OnViewClickListener() {
                                                @Override
                                                public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                                    switch (view.getId()) {
                                                        case R.id.ll_close:
                                                            tDialog.dismiss();
                                                            break;
                                                        case R.id.iv_left://成为会员
                                                            tDialog.dismiss();
                                                            MemberCardActivity.jump(PhotoAlbumOtherActivity.this);
                                                            break;
                                                        case R.id.iv_right:
                                                            tDialog.dismiss();
                                                            // payDiamond carries no amount; the request holds
                                                            // only the ids and the "2" flag.
                                                            payDiamond(position, albumOther.getId(), albumOther.getPhoto());
                                                            break;
                                                    }
                                                }
                                            });
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Loads the target's album list. The sign is the MD5 of user id plus targetId, and the state
     * and refresh layouts are handed to AppHttpCall. On success fillAdapter rebuilds all three
     * grids; on failure the grids keep their current contents.
     */
    private void initData() {
        MLhttp.getInstance().getApiService().getTaAlbum(userLoginInfo.getAppUser().getId(), userLoginInfo.getAppUser().getToken(), MD5Util.md5(userLoginInfo.getAppUser().getId() + targetId), targetId)
                .compose(applySchedulers())
                .subscribe(new AppHttpCall<ReqInfo<List<Album>>>(this, stateLayout, smartRefreshLayout) {
                    @Override
                    public void onNext(ReqInfo<List<Album>> stringReqInfo) {
                        super.onNext(stringReqInfo);
                        if (stringReqInfo.isSuccessful()) {
                            fillAdapter(stringReqInfo.getData());
                        }
                    }
                });
    }

    /**
     * Only VIP users get the free-view notice. For them login info is re-read before the request,
     * and the sign is the MD5 of the user id.
     */
    private void albumCheckFree() {
        if (UserUtil.getInstance().isVip()) {
            userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
            MLhttp.getInstance().getApiService().albumCheckFree(userLoginInfo.getAppUser().getId(), userLoginInfo.getAppUser().getToken(), MD5Util.md5(userLoginInfo.getAppUser().getId())).compose(applySchedulers())
                    .subscribe(new AppHttpCall<ReqInfo<String>>(this, false, true) {
                        @Override
                        public void onNext(ReqInfo<String> stringReqInfo) {
                            super.onNext(stringReqInfo);
                            if (stringReqInfo.isSuccessful()) {
                                // No dialog for an empty or "0" count; a count such as "3" shows
                                // the notice with "3" in the remaining-views line.
                                if (TextUtils.isEmpty(stringReqInfo.getData()) || Integer.parseInt(stringReqInfo.getData()) == 0) {
                                } else {
                                    DialogUtil.getInstance().showDialogType1_1(
                                            PhotoAlbumOtherActivity.this,
                                            new OnBindViewListener() {
                                                @Override
                                                public void bindView(BindViewHolder viewHolder) {
                                                    viewHolder.setText(R.id.tv_title, "查看提示");
                                                    viewHolder.setText(R.id.tv_content, "您好，您已经是会员，赠送您6次免费查看付费照片的机会。");
                                                    viewHolder.setText(R.id.tv_hint, "您还剩" + stringReqInfo.getData() + "次免费查看。");
                                                    viewHolder.setImageResource(R.id.iv_left, R.mipmap.know_the);
                                                    // A single-button notice: the right button is hidden
                                                    // and the left one only dismisses.
                                                    viewHolder.getView(R.id.iv_right).setVisibility(View.GONE);
                                                }
                                            },
                                            new OnViewClickListener() {
                                                @Override
                                                public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                                    switch (view.getId()) {
                                                        case R.id.ll_close:
                                                            tDialog.dismiss();
                                                            break;
                                                        case R.id.iv_left:
                                                            tDialog.dismiss();
                                                            break;
                                                        case R.id.iv_right:
                                                            tDialog.dismiss();
                                                            break;
                                                    }
                                                }
                                            });
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Rebuilds all three grids from one album list and guarantees each grid at least one item.
     */
    public void fillAdapter(List<Album> listInfo) {
        // Clearing first makes a refresh replace the contents instead of appending duplicates.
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
                // Album type "1" goes to the public grid, "2" to the private grid and "3" to the
                // paid grid; items of any other type are dropped.
                if ("1".equals(album.getType())) {
                    mRlvPublicPhotoAdapter.getListInfo().add(uploadFile);
                } else if ("2".equals(album.getType())) {
                    mRlvPrivateAdapter.getListInfo().add(uploadFile);
                } else if ("3".equals(album.getType())) {
                    // A non-empty key sends the paid adapter down its local-icon branch; the real
                    // photo URL stays in the attached Album, which is what payAibum sends to
                    // payment.
                    uploadFile.setKey("key");
                    uploadFile.setUrl("https://ss0.bdstatic.com/70cFvHSh_Q1YnxGkpoWK1HF6hhy/it/u=1071232686,3402780052&fm=26&gp=0.jpg");
                    mRlvPayPhotoAdapter.getListInfo().add(uploadFile);
                }

            }
        }

        // An empty grid gets one keyless placeholder that renders as the "no photos" image. For
        // example, a response with two type "1" items and one type "3" item leaves the private
        // grid with only a placeholder.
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
        // All three adapters are refreshed because all three lists were rewritten above.
        mRlvPublicPhotoAdapter.notifyDataSetChanged();
        mRlvPrivateAdapter.notifyDataSetChanged();
        mRlvPayPhotoAdapter.notifyDataSetChanged();
    }

    /**
     * Launches this screen with the three extras that onCreate reads; the caller supplies the
     * target's id, name and sex.
     */
    public static void jump(Activity activity, String targetId, String targetName, String targetSex) {
        Intent intent = new Intent(activity, PhotoAlbumOtherActivity.class);
        intent.putExtra("targetId", targetId);
        intent.putExtra("targetName", targetName);
        intent.putExtra("targetSex", targetSex);
        activity.startActivity(intent);
    }

    private void initView() {
        mRlvPayPhoto = findViewById(R.id.rlv_pay_photo);
        mRlvPublicPhoto = findViewById(R.id.rlv_public_photo);
        mRlvPrivatePhoto = findViewById(R.id.rlv_private_photo);
        mCdPrivatePhoto = findViewById(R.id.cd_private_photo);
        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        // Only pull-to-refresh is enabled; the album comes in one request, so there is nothing to
        // page.
        smartRefreshLayout.setEnableLoadmore(false);
        smartRefreshLayout.setOnRefreshListener(this);
        // Each grid needs its own manager because a RecyclerView LayoutManager can be attached to
        // one RecyclerView only. All three use 3 columns.
        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(this, 3);
        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(this, 3);
        GridLayoutManager gridLayoutManager3 = new GridLayoutManager(this, 3);
        mRlvPrivatePhoto.setLayoutManager(gridLayoutManager1);
        mRlvPublicPhoto.setLayoutManager(gridLayoutManager2);
        mRlvPayPhoto.setLayoutManager(gridLayoutManager3);
        // The decoration's first argument is 3, the same as the grids' span count.
        mRlvPrivatePhoto.addItemDecoration(new GridSpacingItemDecoration(3, 10, true));
        mRlvPublicPhoto.addItemDecoration(new GridSpacingItemDecoration(3, 10, true));
        mRlvPayPhoto.addItemDecoration(new GridSpacingItemDecoration(3, 10, true));
        // Nested scrolling is turned off on all three grids.
        mRlvPrivatePhoto.setNestedScrollingEnabled(false);
        mRlvPublicPhoto.setNestedScrollingEnabled(false);
        mRlvPayPhoto.setNestedScrollingEnabled(false);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the base class; this screen takes no result of its own.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Charges diamonds for one paid photo. The sign is the MD5 of targetId, albumId, user id and
     * "2" concatenated in that order, and "2" is also sent as the last argument. On success it
     * records the position and album id with an empty order id and fetches the photo at once.
     * Status "403" offers a top-up, and other failures get no handling here.
     */
    private void payDiamond(int position, String albumId, String imageUrl) {
        MLhttp.getInstance().getApiService().albumPayUserPayMan(userLoginInfo.getAppUser().getId(),
                userLoginInfo.getAppUser().getToken(),
                MD5Util.md5(targetId + albumId + userLoginInfo.getAppUser().getId() + "2"),
                albumId,
                targetId,
                "2")
                .compose(applySchedulers())
                .subscribe(new AppHttpCall<ReqInfo<String>>(this, true, true) {
                    @Override
                    public void onNext(ReqInfo<String> stringReqInfo) {
                        super.onNext(stringReqInfo);
                        if (stringReqInfo.isSuccessful()) {
                            // The pending state is filled before getAlbumDetail, which clears it
                            // again once the photo opens.
                            currentPaidPosition = position;
                            ToastUtil.showLongToast("支付成功");
                            PhotoAlbumOtherActivity.this.albumId = albumId;
                            PhotoAlbumOtherActivity.this.indentId = "";
                            getAlbumDetail(PhotoAlbumOtherActivity.this, albumId, PhotoAlbumOtherActivity.this.indentId);
                        } else if (TextUtils.equals("403", stringReqInfo.getStatus())) {
                            DialogUtil.getInstance().showDialogType1(PhotoAlbumOtherActivity.this.getActivity(), new OnBindViewListener() {
                                        @Override
                                        public void bindView(BindViewHolder viewHolder) {
                                            viewHolder.getView(R.id.ll_close).setVisibility(View.GONE);
                                            // Html.fromHtml colours the first sentence of the
                                            // message; the rest keeps the default colour.
                                            viewHolder.setText(R.id.tv_content, Html.fromHtml("<font color='#FF788E'>您的钻石余额不足，无法支付。</font>是否选择去充值钻石？"));
                                            viewHolder.setText(R.id.tv_title, "支付失败");
                                            viewHolder.setImageResource(R.id.iv_left, R.mipmap.think_again);
                                            viewHolder.setImageResource(R.id.iv_right, R.mipmap.pay_zuans);
                                        }
                                    },
                                    new OnViewClickListener() {
                                        @Override
                                        public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                            switch (view.getId()) {
                                                case R.id.iv_left:
                                                    tDialog.dismiss();
                                                    break;
                                                case R.id.iv_right:
                                                    tDialog.dismiss();
                                                    // The right button leads to the diamond top-up
                                                    // screen and the left one only dismisses the dialog.
                                                    UpDiamondActivity.jump(PhotoAlbumOtherActivity.this.getActivity());
                                                    break;
                                            }
                                        }
                                    });
                            // Reached only in the "403" branch, after the top-up dialog has been
                            // shown.
                            complete();
                        }
                    }
                });
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        initData();
    }

}
