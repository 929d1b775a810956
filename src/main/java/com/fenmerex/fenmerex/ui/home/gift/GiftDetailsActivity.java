/*
 * Shows one gift's details, fetched from the server by the id passed in the launching intent, and
 * lets the user add or remove that gift through a single action image. onCreate reads the cached
 * login info and the gift id, binds the views, then calls initData; the state layout's reload
 * listener calls initData again. Each request sends the user id, the token and an MD5 of the two
 * ids joined together. Once the details arrive, the action image's icon and its click behaviour
 * depend on whether the user's sex value is "2" and on the gift's check flag. Adding goes through
 * a confirmation dialog, removing happens at once, and each successful call flips the shared
 * GiftDetails check flag so the next click takes the opposite branch.
 */
package com.fenmerex.fenmerex.ui.home.gift;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.image.LoadImage;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.model.gift.GiftDetails;
import com.tordefen.lib_common.util.ToastUtil;
import com.tordefen.lib_common.util.ViewUtil;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.tordefen.lib_common.view.layout.StateLayout;
import com.jakewharton.rxbinding2.view.RxView;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnBindViewListener;
import com.timmy.tdialog.listener.OnViewClickListener;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.dialog.DialogUtil;
import com.fenmerex.fenmerex.ui.home.myInfo.member.MemberCardActivity;
import com.fenmerex.fenmerex.util.AppHttpCall;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 描述：礼物详情
 */

public class GiftDetailsActivity extends BaseActivity {

    /**
     * Read once in onCreate from the "giftId" extra that jump puts there; sent as a request
     * parameter and also hashed into the detail request's signature.
     */
    private String giftId;
    private ImageView mIvGift;
    private TextView mTvVipIco;
    private TextView mTvName;
    private TextView mTvMoney;
    private TextView mTvLikeNum;
    private ImageView mIvOp;

    /**
     * Login snapshot taken in onCreate; the id, token and sex of its app user drive every request
     * and every icon choice in this screen, so it must be set before initData runs.
     */
    UserLoginInfo userLoginInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // stateLayout, used below for reloading, is not declared in this class and comes from
        // BaseActivity.
        initSuccessfulView(R.layout.activity_gift_details, "礼物详情");
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        giftId = getIntent().getStringExtra("giftId");
        // The views must be bound before initData, because its response callback writes straight
        // into these fields.
        initView();

        initData();

        // A reload repeats the whole detail request, including binding the views and attaching the
        // click handler again.
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                initData();
            }
        });

    }

    private void initView() {
        mIvGift = findViewById(R.id.iv_gift);
        mTvVipIco = findViewById(R.id.tv_vip_ico);
        mTvName = findViewById(R.id.tv_name);
        mTvMoney = findViewById(R.id.tv_money);
        mTvLikeNum = findViewById(R.id.tv_like_num);
        mIvOp = findViewById(R.id.iv_op);
    }

    private void initData() {
        // Detail request: user id, token, MD5 of giftId followed by the user id, and giftId;
        // applySchedulers comes from BaseActivity, and stateLayout is handed to AppHttpCall.
        MLhttp.getInstance().getApiService().giftDetail(userLoginInfo.getAppUser().getId(),
                userLoginInfo.getAppUser().getToken(), MD5Util.md5(giftId + userLoginInfo.getAppUser().getId()),
                giftId).compose(applySchedulers())
                .subscribe(new AppHttpCall<ReqInfo<GiftDetails>>(this, stateLayout, null) {
                    @SuppressLint("CheckResult")
                    @Override
                    public void onNext(ReqInfo<GiftDetails> stringReqInfo) {
                        super.onNext(stringReqInfo);
                        // Nothing is bound here unless the response reports success.
                        if (stringReqInfo.isSuccessful()) {
                            GiftDetails info = stringReqInfo.getData();
                            LoadImage.getInstance().load(GiftDetailsActivity.this, mIvGift, ViewUtil.notNull(info.getImage()), 0, 0);
                            mTvMoney.setText(info.getPrice());
                            mTvName.setText(info.getName());
                            // The collect count is shown with a fixed suffix; for example, a count
                            // of 12 becomes "12人喜欢".
                            mTvLikeNum.setText(info.getCollectNum() + "人喜欢");
                            // State "1" marks a VIP-only gift. INVISIBLE hides the badge but keeps
                            // its space in the layout.
                            if ("1".equals(info.getState())) {
                                mTvVipIco.setVisibility(View.VISIBLE);
                            } else {
                                mTvVipIco.setVisibility(View.INVISIBLE);
                            }
                            // Four icons are possible. With sex "2", a checked gift shows
                            // liwuxiangqing_remove and an unchecked one shows
                            // liwuxiangqing_the_right. Otherwise they are liwuxiangqing_remove2
                            // and liwuxiangqing_to_want_to_send_a. Only the exact string "true"
                            // counts as checked, so null or any other value takes the unchecked
                            // icon.
                            if ("2".equals(userLoginInfo.getAppUser().getSex())) {
                                if ("true".equals(info.getCheck())) {
                                    mIvOp.setImageResource(R.mipmap.liwuxiangqing_remove);
                                } else {
                                    mIvOp.setImageResource(R.mipmap.liwuxiangqing_the_right);
                                }
                            } else {
                                if ("true".equals(info.getCheck())) {
                                    mIvOp.setImageResource(R.mipmap.liwuxiangqing_remove2);
                                } else {
                                    mIvOp.setImageResource(R.mipmap.liwuxiangqing_to_want_to_send_a);
                                }
                            }


                            // throttleFirst passes the first click and drops any others within 800
                            // ms of it; clicks at 0, 500 and 900 ms let through only those at 0
                            // and 900. The listener reads the captured info object on every click,
                            // so check-flag changes made by later callbacks decide which branch
                            // runs.
                            RxView.clicks(mIvOp).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    if ("true".equals(info.getCheck())) {
                                        // Removing shows no dialog. The delete endpoint is picked
                                        // by sex, using the same "2" test as the icon choice.
                                        if (userLoginInfo.getAppUser().getSex().equals("2")) {//删除礼物
                                            MLhttp.getInstance().getApiService().womenGiftDeleteGift(userLoginInfo.getAppUser().getId(),
                                                    userLoginInfo.getAppUser().getToken(), MD5Util.md5(info.getId() + userLoginInfo.getAppUser().getId()),
                                                    info.getId()).compose(applySchedulers())
                                                    .subscribe(new AppHttpCall<ReqInfo<String>>(GiftDetailsActivity.this, true, true) {
                                                        @Override
                                                        public void onNext(ReqInfo<String> stringReqInfo) {
                                                            super.onNext(stringReqInfo);
                                                            if (stringReqInfo.isSuccessful()) {
                                                                // Resetting the flag to "false" sends the next click
                                                                // to the add branch. The icon becomes the unchecked
                                                                // one for this sex.
                                                                info.setCheck("false");
                                                                ToastUtil.showShortToast(stringReqInfo.getMsg());
                                                                mIvOp.setImageResource(R.mipmap.liwuxiangqing_the_right);
                                                            }
                                                        }
                                                    });
                                        } else {
                                            MLhttp.getInstance().getApiService().manGiftDeleteGift(userLoginInfo.getAppUser().getId(),
                                                    userLoginInfo.getAppUser().getToken(), MD5Util.md5(info.getId() + userLoginInfo.getAppUser().getId()),
                                                    info.getId()).compose(applySchedulers())
                                                    .subscribe(new AppHttpCall<ReqInfo<String>>(GiftDetailsActivity.this, true, true) {
                                                        @Override
                                                        public void onNext(ReqInfo<String> stringReqInfo) {
                                                            super.onNext(stringReqInfo);
                                                            if (stringReqInfo.isSuccessful()) {
                                                                // Mirrors the branch above, with the unchecked icon
                                                                // used for other sex values.
                                                                info.setCheck("false");
                                                                ToastUtil.showShortToast(stringReqInfo.getMsg());
                                                                mIvOp.setImageResource(R.mipmap.liwuxiangqing_to_want_to_send_a);
                                                            }
                                                        }
                                                    });
                                        }


                                    } else {
                                        // Adding with sex "2" always goes to wanPresent. For other
                                        // values, a VIP-only gift ("1") needs isVip; it is checked
                                        // on each click, so a user who becomes VIP later gets
                                        // wantend on the next click.
                                        if ("2".equals(userLoginInfo.getAppUser().getSex())) {//礼物想要
                                            wanPresent(info, 0);
                                        } else {
                                            if ("1".equals(info.getState())) {//是否VIP专享,1=VIP专享
                                                if (UserUtil.getInstance().isVip()) {
                                                    wantend(info, 0);
                                                } else {
                                                    wantendNoVip(info, 0);
                                                }
                                            } else {
                                                wantend(info, 0);
                                            }
                                        }
                                    }


                                }
                            });
                        }
                    }
                });
    }

    /**
     * 设为想送礼物
     */
    private void wantend(GiftDetails info, int position) {
        // Confirmation dialog without a message: view_1 and tv_content are hidden, and the badge,
        // image, name and price repeat the screen's data. iv_left confirms and iv_right just
        // closes.
        DialogUtil.getInstance().showDialogType5(this, new OnBindViewListener() {
            @Override
            public void bindView(BindViewHolder viewHolder) {
                viewHolder.getView(R.id.view_1).setVisibility(View.GONE);
                viewHolder.getView(R.id.tv_content).setVisibility(View.GONE);
                if ("1".equals(info.getState())) {
                    viewHolder.getView(R.id.tv_vip_ico).setVisibility(View.VISIBLE);
                } else {
                    viewHolder.getView(R.id.tv_vip_ico).setVisibility(View.INVISIBLE);
                }
                LoadImage.getInstance().load(GiftDetailsActivity.this, viewHolder.getView(R.id.iv_gift), info.getImage(), 0, 0);
                viewHolder.setText(R.id.tv_name, info.getName());
                viewHolder.setText(R.id.tv_money, info.getPrice());
                viewHolder.setImageResource(R.id.iv_left, R.mipmap.set_to_want_to_send_a);
                viewHolder.setImageResource(R.id.iv_right, R.mipmap.sheweixiangsong_shut_down);
            }
        }, new OnViewClickListener() {
            @Override
            public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                switch (view.getId()) {
                    case R.id.iv_left:
                        // Add request, signed with an MD5 of the user id followed by the gift id.
                        // The dialog stays open until a successful response, so it remains on
                        // screen after a failure.
                        MLhttp.getInstance().getApiService().manGiftAddGift(userLoginInfo.getAppUser().getId(),
                                userLoginInfo.getAppUser().getToken(), MD5Util.md5(userLoginInfo.getAppUser().getId() + info.getId()),
                                info.getId()).compose(applySchedulers())
                                .subscribe(new AppHttpCall<ReqInfo<String>>(GiftDetailsActivity.this, true, true) {
                                    @Override
                                    public void onNext(ReqInfo<String> stringReqInfo) {
                                        super.onNext(stringReqInfo);
                                        if (stringReqInfo.isSuccessful()) {
                                            tDialog.dismiss();
                                            // Marking the gift checked sends the next click on
                                            // mIvOp to manGiftDeleteGift. remove2 matches the
                                            // checked icon that initData uses for this sex.
                                            info.setCheck("true");
                                            mIvOp.setImageResource(R.mipmap.liwuxiangqing_remove2);
                                            ToastUtil.showShortToast(stringReqInfo.getMsg());

                                        }
                                    }
                                });
                        break;
                    case R.id.iv_right:
                        tDialog.dismiss();
                        break;
                }
            }
        });
    }

    /**
     * 成为会员送他
     */
    private void wantendNoVip(GiftDetails info, int position) {
        // Same dialog layout, but tv_content shows a not-a-member message and iv_left shows the
        // become-member image. No request is sent and the check flag stays as it was.
        DialogUtil.getInstance().showDialogType5(this, new OnBindViewListener() {
            @Override
            public void bindView(BindViewHolder viewHolder) {
                if ("1".equals(info.getState())) {
                    viewHolder.getView(R.id.tv_vip_ico).setVisibility(View.VISIBLE);
                } else {
                    viewHolder.getView(R.id.tv_vip_ico).setVisibility(View.INVISIBLE);
                }
                LoadImage.getInstance().load(GiftDetailsActivity.this, viewHolder.getView(R.id.iv_gift), info.getImage(), 0, 0);
                viewHolder.setText(R.id.tv_name, info.getName());
                viewHolder.setText(R.id.tv_money, info.getPrice());
                viewHolder.setText(R.id.tv_content, "对不起您现在还不是会员，不能设该礼物为想送");
                viewHolder.setImageResource(R.id.iv_left, R.mipmap.sheweixiangsong_as_a_member);
                viewHolder.setImageResource(R.id.iv_right, R.mipmap.sheweixiangsong_shut_down);
            }
        }, new OnViewClickListener() {
            @Override
            public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                switch (view.getId()) {
                    case R.id.iv_left:
                        tDialog.dismiss();
                        // The dialog is dismissed before MemberCardActivity opens. On return, the
                        // next click re-reads isVip.
                        MemberCardActivity.jump(GiftDetailsActivity.this);
                        break;
                    case R.id.iv_right:
                        tDialog.dismiss();
                        break;
                }
            }
        });
    }

    /**
     * 设为想要礼物
     */
    private void wanPresent(GiftDetails info, int position) {
        // Counterpart of wantend for sex "2": same hidden views and badge rule, but iv_left uses
        // the set_to_want image and confirming calls womenGiftAddGift.
        DialogUtil.getInstance().showDialogType5(this, new OnBindViewListener() {
            @Override
            public void bindView(BindViewHolder viewHolder) {
                viewHolder.getView(R.id.view_1).setVisibility(View.GONE);
                viewHolder.getView(R.id.tv_content).setVisibility(View.GONE);
                if ("1".equals(info.getState())) {
                    viewHolder.getView(R.id.tv_vip_ico).setVisibility(View.VISIBLE);
                } else {
                    viewHolder.getView(R.id.tv_vip_ico).setVisibility(View.INVISIBLE);
                }
                LoadImage.getInstance().load(GiftDetailsActivity.this, viewHolder.getView(R.id.iv_gift), info.getImage(), 0, 0);
                viewHolder.setText(R.id.tv_name, info.getName());
                viewHolder.setText(R.id.tv_money, info.getPrice());
                viewHolder.setImageResource(R.id.iv_left, R.mipmap.set_to_want);
                viewHolder.setImageResource(R.id.iv_right, R.mipmap.sheweixiangsong_shut_down);
            }
        }, new OnViewClickListener() {
            @Override
            public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                switch (view.getId()) {
                    case R.id.iv_left:
                        // Signed the same way as manGiftAddGift: an MD5 of the user id followed by
                        // the gift id.
                        MLhttp.getInstance().getApiService().womenGiftAddGift(userLoginInfo.getAppUser().getId(),
                                userLoginInfo.getAppUser().getToken(), MD5Util.md5(userLoginInfo.getAppUser().getId() + info.getId()),
                                info.getId()).compose(applySchedulers())
                                .subscribe(new AppHttpCall<ReqInfo<String>>(GiftDetailsActivity.this, true, true) {
                                    @Override
                                    public void onNext(ReqInfo<String> stringReqInfo) {
                                        super.onNext(stringReqInfo);
                                        if (stringReqInfo.isSuccessful()) {
                                            // After success, the flag and the liwuxiangqing_remove
                                            // icon match the checked state for sex "2", so the
                                            // next click goes to womenGiftDeleteGift.
                                            info.setCheck("true");
                                            tDialog.dismiss();
                                            mIvOp.setImageResource(R.mipmap.liwuxiangqing_remove);
                                            ToastUtil.showShortToast(stringReqInfo.getMsg());
                                        }
                                    }
                                });
                        break;
                    case R.id.iv_right:
                        tDialog.dismiss();
                        break;
                }
            }
        });
    }

    /**
     * Entry point for other screens. The extra key must stay "giftId" to match what onCreate
     * reads.
     */
    public static void jump(Activity activity, String giftId) {
        Intent intent = new Intent(activity, GiftDetailsActivity.class);
        intent.putExtra("giftId", giftId);
        activity.startActivity(intent);
    }
}
