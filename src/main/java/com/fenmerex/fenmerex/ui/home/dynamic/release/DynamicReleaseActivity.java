/*
 * Lets the user build a post from text of at most 300 characters, up to three uploaded pictures
 * and an optional place, then publishes it to the server. Picture slots open a picker dialog. The
 * chosen files come back through onActivityResult, are uploaded, and then either replace the
 * long-pressed picture or are appended; mPosition and path carry the slot and the camera file from
 * the dialog to that result. The 发布 button needs text or a picture, asks the server whether free
 * posts remain, and shows a paid confirmation when none do before release sends the post. On
 * success the new trend is broadcast and the screen closes; a "403" status instead offers a
 * diamond top-up.
 */
package com.fenmerex.fenmerex.ui.home.dynamic.release;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.base.BasePhotoAdapter;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.image.LoadImage;
import com.tordefen.lib_common.model.DialogType4Info;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.TrendsAddCheck;
import com.tordefen.lib_common.model.UploadFileInfo;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.model.trends.SelectTrend;
import com.tordefen.lib_common.util.EmojiInputFilter;
import com.tordefen.lib_common.util.Global;
import com.tordefen.lib_common.util.JsonUtil;
import com.tordefen.lib_common.util.ToastUtil;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.tordefen.lib_common.util.qiniu.QinNiuYunUtil;
import com.tordefen.lib_common.util.rx.EventDynamicAllMsg;
import com.tordefen.lib_common.view.recycler.itemDecoration.GridSpacingItemDecoration;
import com.jakewharton.rxbinding2.view.RxView;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnBindViewListener;
import com.timmy.tdialog.listener.OnViewClickListener;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.dialog.DialogUtil;
import com.fenmerex.fenmerex.ui.dialog.uploadPci.UploadPciUitl;
import com.fenmerex.fenmerex.ui.image.ImagesDetailsActivity;
import com.fenmerex.fenmerex.ui.home.myInfo.member.UpDiamondActivity;
import com.fenmerex.fenmerex.util.AppHttpCall;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Publishes a trend: text, up to 3 pictures (a trend carries image1..image3) and an optional
 * place from ChooseLocationActivity. Free posts come from trendsAddCheck's trendsNum; beyond that
 * the post costs androidTrendsPrice diamonds.
 */
public class DynamicReleaseActivity extends BaseActivity {

    /**
     * Limits the slots the adapter allows and sets the count of pictures the picker dialog may
     * still offer.
     */
    private static final int MAX_IMAGES = 3;

    private EditText mEtContent;
    private TextView mTvEtnum;
    private RecyclerView mRecyclerView;
    private LinearLayout mLlLocation;
    private TextView mTvLocation;

    /**
     * Holds the picture slots. Publishing reads getListInfo(), and the dialog and upload callbacks
     * edit it in place, each edit followed by a notify call so the grid redraws.
     */
    private BasePhotoAdapter<String> photoAdapter;
    private UserLoginInfo userLoginInfo;

    /**
     * Filled from the picker dialog's action "2" result. It is the single file uploaded when the
     * camera result code comes back.
     */
    private String path;
    /**
     * Grid position of the slot last tapped or long-pressed. onActivityResult uses it to choose
     * between replacing that picture and appending new ones.
     */
    private int mPosition;
    /**
     * Empty when no position is shown.
     */
    private String site = "";
    /**
     * Coordinates as text, sent with the post. Both are cleared together with site when the user
     * picks no location.
     */
    private String longitude = "";
    private String latitude = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout and title first, so the findViewById calls in initView can find their
        // views.
        initSuccessfulView(R.layout.activity_dynamic_release, "发布动态");
        // Cached once. The free-post check and the post both use this snapshot's id and token.
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        // Views must be bound before setClicks attaches listeners and the adapter to them.
        initView();
        setClicks();
        stateLayout.showSuccessView();
    }

    private void initView() {
        mEtContent = findViewById(R.id.et_content);
        mTvEtnum = findViewById(R.id.tv_etnum);
        mRecyclerView = findViewById(R.id.recyclerView);
        mLlLocation = findViewById(R.id.ll_location);
        mTvLocation = findViewById(R.id.tv_location);

        // Input filters run in array order, so the emoji filter sees the input before the
        // 300-character cap trims it.
        mEtContent.setFilters(new InputFilter[]{new EmojiInputFilter(), new InputFilter.LengthFilter(300)});
        // Three columns, so all MAX_IMAGES pictures fit in one row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 10, false));
    }

    @SuppressLint("CheckResult")
    private void setClicks() {
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The length filter stops input at 300, so this branch runs only when the text is
                // exactly at the cap. The toast then repeats on every edit made there.
                if (s.length() >= 300) {
                    ToastUtil.showShortToastCenter("最多输入300个字");
                }
                // Shows the live count, e.g. "42/300字" after 42 characters.
                mTvEtnum.setText(mEtContent.getText().toString().length() + "/300字");
            }
        });

        // Each callback gets the adapter position of the touched slot. This subclass decides how
        // pictures load and what tapping, long-pressing or viewing a slot does.
        photoAdapter = new BasePhotoAdapter<String>(this, MAX_IMAGES, R.mipmap.upload_the_box, R.mipmap.placeholder_figure) {

            @Override
            public void onLoadImage(UploadFileInfo<String> uploadFileInfo, ImageView iv, int position) {
                LoadImage.getInstance().load(DynamicReleaseActivity.this, iv, uploadFileInfo.getUrl(), Math.round(getResources().getDimension(R.dimen.dp_10)),
                        R.mipmap.placeholder_figure, R.mipmap.placeholder_figure);
            }

            @SuppressLint("CheckResult")
            @Override
            public void onLongImage(final UploadFileInfo<String> t, ItemViewHolder holder, final int position) {
                // Remembered so that a replacement photo picked from this dialog lands in the same
                // slot.
                mPosition = position;
                // Passes 1 where onUploadImage passes the free count. This fits the upload
                // callback, which copies only the first upload into a slot being replaced.
                DialogUtil.getInstance().showDialogType4(DynamicReleaseActivity.this, t, 1)
                        .subscribe(new Consumer<DialogType4Info>() {
                            @Override
                            public void accept(DialogType4Info dialogType4Info) throws Exception {
                                // Action "1" removes the long-pressed slot from the adapter's list
                                // and redraws the grid.
                                if ("1".equals(dialogType4Info.getAction())) {
                                    photoAdapter.getListInfo().remove(position);
                                    photoAdapter.notifyMyDataChanged();
                                } else if ("2".equals(dialogType4Info.getAction())) {
                                    // The path from action "2" is what onActivityResult uploads
                                    // for the camera result code.
                                    path = dialogType4Info.getPath();
                                }
                            }
                        });
            }

            @SuppressLint("CheckResult")
            @Override
            public void onUploadImage(final UploadFileInfo<String> t, ItemViewHolder holder, final int position) {
                // Example: with one picture plus the add box, getItemCount() is 2, so the dialog
                // is given 3 - 2 + 1 = 2.
                mPosition = position;
                // The add box counts as one item, so this is the number of pictures still free.
                DialogUtil.getInstance().showDialogType4(DynamicReleaseActivity.this, t, MAX_IMAGES - photoAdapter.getItemCount() + 1)
                        .subscribe(new Consumer<DialogType4Info>() {
                            @Override
                            public void accept(DialogType4Info dialogType4Info) throws Exception {
                                // Only action "2" needs state here; album picks arrive later
                                // through the intent data.
                                if ("2".equals(dialogType4Info.getAction())) {
                                    path = dialogType4Info.getPath();
                                }
                            }
                        });
            }

            @Override
            public void onLookImage(UploadFileInfo<String> t, ItemViewHolder holder, int position) {
                // Slots with an empty key are skipped, so the viewer gets only uploaded picture
                // URLs. The adapter position is passed on unchanged as the start index.
                List<String> imgs = new ArrayList<>();
                for (UploadFileInfo<String> uploadFileInfo : getListInfo()) {
                    if (!TextUtils.isEmpty(uploadFileInfo.getKey())) {
                        imgs.add(uploadFileInfo.getUrl());
                    }
                }
                ImagesDetailsActivity.jump(DynamicReleaseActivity.this, imgs, position);
            }
        };
        mRecyclerView.setAdapter(photoAdapter);
        // Draws the initial grid through the adapter's own refresh, the same call used after every
        // list edit.
        photoAdapter.notifyMyDataChanged();

        // throttleFirst lets the first click in each 800 ms window through and drops the rest, so
        // one quick double tap cannot open the location screen twice.
        RxView.clicks(mLlLocation)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        ChooseLocationActivity.jump(DynamicReleaseActivity.this);
                    }
                });

        // Turns the title bar's right button into the publish button.
        getmBtRight().setText("发布");
        RxView.clicks(getmBtRight())
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The text is trimmed only for this check, so whitespace-only text with no
                        // picture is refused. release still sends the untrimmed text.
                        if (TextUtils.isEmpty(mEtContent.getText().toString().trim()) && getImages().size() == 0) {
                            ToastUtil.showShortToastCenter("请输入动态内容或添加图片");
                            return;
                        }
                        // The free-post check runs on every tap, and posting waits for the
                        // server's answer.
                        checkAndRelease();
                    }
                });
    }

    /**
     * The uploaded pictures, without the add box.
     */
    private List<String> getImages() {
        // A slot counts as a picture only when its key is set. Grid order decides which URL
        // becomes image1, image2 and image3.
        List<String> images = new ArrayList<>();
        for (UploadFileInfo<String> uploadFileInfo : photoAdapter.getListInfo()) {
            if (!TextUtils.isEmpty(uploadFileInfo.getKey())) {
                images.add(uploadFileInfo.getUrl());
            }
        }
        return images;
    }

    /**
     * Posts at once while free posts remain; otherwise asks first to pay the diamond price.
     */
    @SuppressLint("CheckResult")
    private void checkAndRelease() {
        // The third argument is the MD5 of the user id. release sends the same id, token and hash.
        MLhttp.getInstance().getApiService().trendsAddCheck(userLoginInfo.getAppUser().getId(),
                userLoginInfo.getAppUser().getToken(), MD5Util.md5(userLoginInfo.getAppUser().getId()))
                .compose(this.<ReqInfo<TrendsAddCheck>>applySchedulers())
                .subscribe(new AppHttpCall<ReqInfo<TrendsAddCheck>>(this, true, true) {
                    @Override
                    public void onNext(final ReqInfo<TrendsAddCheck> reqInfo) {
                        super.onNext(reqInfo);
                        if (reqInfo.isSuccessful()) {
                            // Missing data is treated like remaining free posts. Example:
                            // trendsNum 2 posts at once, while 0 leads to the price dialog.
                            if (reqInfo.getData() == null || reqInfo.getData().getTrendsNum() > 0) {
                                release();
                                return;
                            }
                            // The close view is hidden, so the user must pick one of the two image
                            // buttons.
                            DialogUtil.getInstance().showDialogType1(DynamicReleaseActivity.this, new OnBindViewListener() {
                                @Override
                                public void bindView(BindViewHolder viewHolder) {
                                    viewHolder.getView(R.id.ll_close).setVisibility(View.GONE);
                                    viewHolder.setText(R.id.tv_title, "发布动态");
                                    // Price and balance both come from this check's response, so
                                    // they reflect the server at the moment of the tap.
                                    viewHolder.setText(R.id.tv_content, Html.fromHtml("您的免费发布次数已用完，本次发布需支付<font color='#FF788E'><b><tt>"
                                            + reqInfo.getData().getAndroidTrendsPrice() + "钻石</tt></b></font>（当前余额"
                                            + reqInfo.getData().getDiamondNum() + "钻石），确认发布吗？"));
                                    viewHolder.setImageResource(R.id.iv_left, R.mipmap.think_again);
                                    viewHolder.setImageResource(R.id.iv_right, R.mipmap.pay);
                                }
                            }, new OnViewClickListener() {
                                @Override
                                public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                    switch (view.getId()) {
                                        case R.id.iv_right:
                                            // The dialog is dismissed before release starts the
                                            // request.
                                            tDialog.dismiss();
                                            release();
                                            break;
                                        case R.id.iv_left:
                                        // ll_close is hidden in bindView, so only iv_left reaches
                                        // this branch from the dialog.
                                        case R.id.ll_close:
                                            tDialog.dismiss();
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Gathers the text, pictures and profile fields into a SelectTrend. The same fields go into
     * the request, and the object is broadcast on success, so listeners get what the server was
     * sent.
     */
    @SuppressLint("CheckResult")
    private void release() {
        final List<String> images = getImages();
        final SelectTrend selectTrend = new SelectTrend();
        selectTrend.setUserId(userLoginInfo.getAppUser().getId());
        selectTrend.setNick(userLoginInfo.getAppUser().getNick());
        selectTrend.setHeadImage(userLoginInfo.getAppUser().getUserheads());
        selectTrend.setSex(userLoginInfo.getAppUser().getSex());
        selectTrend.setAge(userLoginInfo.getAppUser().getAge());
        selectTrend.setContent(mEtContent.getText().toString());
        // Missing pictures become empty strings. For example, two pictures set image1 and image2
        // and leave image3 "".
        selectTrend.setImage1(images.size() > 0 ? images.get(0) : "");
        selectTrend.setImage2(images.size() > 1 ? images.get(1) : "");
        selectTrend.setImage3(images.size() > 2 ? images.get(2) : "");
        selectTrend.setSite(site);
        // The location fields go out as stored, as empty strings when no place was chosen.
        MLhttp.getInstance().getApiService().trendsAdd(userLoginInfo.getAppUser().getId(),
                userLoginInfo.getAppUser().getToken(), MD5Util.md5(userLoginInfo.getAppUser().getId()),
                selectTrend.getContent(), selectTrend.getImage1(), selectTrend.getImage2(), selectTrend.getImage3(),
                site, longitude, latitude)
                .compose(this.<ReqInfo<String>>applySchedulers())
                .subscribe(new AppHttpCall<ReqInfo<String>>(this, true, true) {
                    @Override
                    public void onNext(ReqInfo<String> stringReqInfo) {
                        super.onNext(stringReqInfo);
                        if (stringReqInfo.isSuccessful()) {
                            ToastUtil.showShortToastCenter(stringReqInfo.getMsg());
                            // Index -1: a new trend, which no list updates in place.
                            EventDynamicAllMsg eventDynamicAllMsg = new EventDynamicAllMsg();
                            eventDynamicAllMsg.setIndex(-1);
                            eventDynamicAllMsg.setSelectTrend(selectTrend);
                            Global.sendRXMsg(eventDynamicAllMsg);
                            // The post may have cost diamonds, so a user-info refresh is requested
                            // before closing.
                            UserUtil.getInstance().sendRefreshUserInfoMsg();
                            finish();
                        }
                        // Checked apart from success. On "403" the screen stays open and the
                        // top-up dialog appears instead of finishing.
                        if (TextUtils.equals(stringReqInfo.getStatus(), "403")) {
                            showDiamondLessDialog();
                        }
                    }
                });
    }

    /**
     * Offers the top-up screen. This activity stays open underneath, so the post can be sent again
     * after returning.
     */
    private void showDiamondLessDialog() {
        DialogUtil.getInstance().showDialogType1(this, new OnBindViewListener() {
            @Override
            public void bindView(BindViewHolder viewHolder) {
                viewHolder.getView(R.id.ll_close).setVisibility(View.GONE);
                viewHolder.setText(R.id.tv_title, "支付失败");
                viewHolder.setText(R.id.tv_content, Html.fromHtml("<font color='#FF788E'>您的钻石余额不足，无法支付。</font>是否选择去充值钻石？"));
                viewHolder.setImageResource(R.id.iv_left, R.mipmap.think_again);
                viewHolder.setImageResource(R.id.iv_right, R.mipmap.pay_zuans);
            }
        }, new OnViewClickListener() {
            @Override
            public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                switch (view.getId()) {
                    case R.id.iv_right:
                        tDialog.dismiss();
                        UpDiamondActivity.jump(DynamicReleaseActivity.this);
                        break;
                    case R.id.iv_left:
                    case R.id.ll_close:
                        tDialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result of any kind returns here and leaves the place and pictures unchanged.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        // 101: ChooseLocationActivity; no data means "不显示位置".
        if (requestCode == 101) {
            // A missing intent or an empty "poiItem" extra clears all three location fields at
            // once.
            if (data == null || TextUtils.isEmpty(data.getStringExtra("poiItem"))) {
                site = "";
                longitude = "";
                latitude = "";
                mTvLocation.setText("不显示位置");
            } else {
                PoiItem poiItem = JsonUtil.getInstance().fromBean(data.getStringExtra("poiItem"), PoiItem.class);
                // Joins city and title with "·". For example, city "A" and title "B" give "A·B",
                // which is both sent and shown.
                site = poiItem.getCityName() + "·" + poiItem.getTitle();
                // With no LatLonPoint only site is replaced, and longitude and latitude keep their
                // previous values.
                if (poiItem.getLatLonPoint() != null) {
                    longitude = String.valueOf(poiItem.getLatLonPoint().getLongitude());
                    latitude = String.valueOf(poiItem.getLatLonPoint().getLatitude());
                }
                mTvLocation.setText(site);
            }
            return;
        }
        // 1001: photo taken into path, 1002: images picked from the album
        if (requestCode == UploadPciUitl.CAMERA_RESULT_CODE || requestCode == UploadPciUitl.PHOTO_RESULT_CODE) {
            // Both codes feed one upload list: the camera adds the single stored path, and the
            // album adds every selected path.
            final ArrayList<String> filesPath = new ArrayList<>();
            if (requestCode == UploadPciUitl.CAMERA_RESULT_CODE) {
                filesPath.add(path);
            } else if (data != null) {
                // A missing list just leaves filesPath without album entries.
                List<String> paths = data.getStringArrayListExtra("select_result");
                if (paths != null) {
                    filesPath.addAll(paths);
                }
            }
            // The callback gets the uploaded entries. An empty result changes nothing in the grid.
            UploadPciUitl.uploadImages(DynamicReleaseActivity.this, QinNiuYunUtil.DYNAMIC, filesPath, new Consumer<List<UploadFileInfo<String>>>() {
                @Override
                public void accept(List<UploadFileInfo<String>> uploadFileInfos) throws Exception {
                    if (uploadFileInfos.size() == 0) {
                        return;
                    }
                    // Replacing a picture that was long-pressed keeps its place in the grid.
                    if (mPosition < photoAdapter.getListInfo().size()) {
                        // Replacement needs the slot at mPosition to hold an uploaded picture, and
                        // only the first upload is used. Example: long-pressing the second picture
                        // sets mPosition 1, and since its key is set, slot 1 takes the new data,
                        // key, URL and bucket.
                        UploadFileInfo<String> uploadFileInfo = photoAdapter.getListInfo().get(mPosition);
                        if (!TextUtils.isEmpty(uploadFileInfo.getKey())) {
                            uploadFileInfo.setData(uploadFileInfos.get(0).getData());
                            uploadFileInfo.setKey(uploadFileInfos.get(0).getKey());
                            uploadFileInfo.setUrl(uploadFileInfos.get(0).getUrl());
                            uploadFileInfo.setBucket(uploadFileInfos.get(0).getBucket());
                            photoAdapter.notifyItemChanged(mPosition);
                            return;
                        }
                    }
                    // Otherwise every upload is appended. This covers a tapped slot with an empty
                    // key or a position past the list's end.
                    photoAdapter.getListInfo().addAll(uploadFileInfos);
                    photoAdapter.notifyMyDataChanged();
                }
            });
        }
    }

    /**
     * Starts the screen without extras or a request code, so no result returns to the caller.
     */
    public static void jump(Activity activity) {
        Intent intent = new Intent(activity, DynamicReleaseActivity.class);
        activity.startActivity(intent);
    }
}
