/*
 * Shows the referral reward page: two banner images, the user's referral count and reward amount,
 * their invite code, and a tip text chosen by the user's sex. onCreate reads the logged-in user,
 * binds the views, then calls initData, which sends three separate requests. Only the reward
 * request drives the page's state layout, and a reload from that layout runs initData again. When
 * reward data arrives, the click handlers for copying, the two referral lists, claiming, rules and
 * sharing are subscribed with that data captured. A successful claim calls initData again to
 * refresh the figures.
 */
package com.fenmerex.fenmerex.ui.home.myInfo.recommend;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.image.LoadImage;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.ShareRewardGet;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.util.Lists;
import com.tordefen.lib_common.util.ToastUtil;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.tordefen.lib_common.view.layout.StateLayout;
import com.jakewharton.rxbinding2.view.RxView;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.home.webView.WebViewActivity;
import com.fenmerex.fenmerex.util.AppHttpCall;
import com.fenmerex.fenmerex.util.AppUserUtil;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 推荐有奖
 */
public class RecommendedPrizeActivity extends BaseActivity {
    private ImageView mIvBanner1;
    private ImageView mIvRewards;
    private ImageView mIvCopy;
    private ImageView mIvRules;
    private CardView mCdView;
    private TextView mTv01;
    private TextView mTv01Name;
    private LinearLayout mLl01;
    private TextView mTv02;
    private TextView mTv02Name;
    private LinearLayout mLl02;
    private ImageView mIvBanner2;
    private ImageView mIvCommissionInfo;
    private TextView mTvLeftNum;
    private TextView mTvLeftHint;
    private LinearLayout mLlLeft;
    private TextView mTvRightNum;
    private TextView mTvRightHint;
    private LinearLayout mLlRight;
    private TextView mTvShareCode;
    private TextView mTvTip;

    /**
     * Read once in onCreate before initData runs. initData uses its id and token for both reward
     * calls and its sex to choose how the amount is shown.
     */
    private UserLoginInfo userLoginInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout and title through the base class; the stateLayout used below is a
        // BaseActivity field.
        initSuccessfulView(R.layout.activity_recommended_prize, "推荐有奖");
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();

        // initView must come first so the response callbacks in initData find their views bound.
        initView();
        initData();

        // This local re-reads the user and shadows the field. A null user falls back to the
        // diamond tip, and only sex "2" selects the cash tip.
        UserLoginInfo userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        if (userLoginInfo != null && TextUtils.equals(userLoginInfo.getAppUser().getSex(), "2")) {
            mTvTip.setText("推荐客户成功约会可获得30元奖励");
        } else {
            mTvTip.setText("推荐客户成功注册\n该客户充值会员都将获得100钻石奖励");
        }

        // A reload repeats all three requests, not only the reward request that reports to the
        // layout.
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                initData();
            }
        });
    }

    /**
     * Starts three independent requests. Only the reward request reports to stateLayout; the two
     * banner requests only log their errors.
     */
    private void initData() {
        // The second banner shows the "image" entry of the returned map.
        MLhttp.getInstance().getApiService().sysUserGetBuImg()
                .compose(applySchedulers())
                .subscribe(new Consumer<ReqInfo<Map<String, String>>>() {
                    @Override
                    public void accept(ReqInfo<Map<String, String>> mMapReqInfo) throws Exception {
                        Map<String, String> map = mMapReqInfo.getData();
                        LoadImage.getInstance().load(RecommendedPrizeActivity.this, mIvBanner2, map.get("image"), 0, 0);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });

        // The first banner uses only the first map in the list and leaves the view unchanged when
        // the list is empty.
        MLhttp.getInstance().getApiService().sysUserGetRollImg()
                .compose(applySchedulers())
                .subscribe(new Consumer<ReqInfo<List<Map<String, String>>>>() {
                    @Override
                    public void accept(ReqInfo<List<Map<String, String>>> mListReqInfo) throws Exception {
                        if (Lists.isNotEmpty(mListReqInfo.getData())) {
                            Map<String, String> map = mListReqInfo.getData().get(0);
                            LoadImage.getInstance().load(RecommendedPrizeActivity.this, mIvBanner1, map.get("image"), 0, 0);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });

        // Sends the user id, the token, and the MD5 of the id as the third argument, all taken
        // from the user read in onCreate.
        MLhttp.getInstance().getApiService().shareRewardGet(userLoginInfo.getAppUser().getId(), userLoginInfo.getAppUser().getToken()
                , MD5Util.md5(userLoginInfo.getAppUser().getId()))
                .compose(applySchedulers())
                .subscribe(new AppHttpCall<ReqInfo<ShareRewardGet>>(this, stateLayout, null) {
                    @SuppressLint("CheckResult")
                    @Override
                    public void onNext(ReqInfo<ShareRewardGet> stringReqInfo) {
                        // The base AppHttpCall handling runs first; the page is filled only when
                        // the response reports success.
                        super.onNext(stringReqInfo);

                        if (stringReqInfo.isSuccessful()) {
                            ShareRewardGet info = stringReqInfo.getData();

                            // The count fills the left figure; the right figure depends on sex, so
                            // "2" shows AppUserUtil.toYuan of the amount with a yuan suffix and
                            // any other value shows the raw amount as diamonds.
                            mTvLeftNum.setText("" + info.getCount());

                            if ("2".equals(userLoginInfo.getAppUser().getSex())) {
                                mTvRightNum.setText(AppUserUtil.toYuan(info.getMoney()) + "元");
                            } else {
                                mTvRightNum.setText(info.getMoney() + "钻石");
                            }
                            mTvShareCode.setText(info.getInviteCode());

                            //复制
                            RxView.clicks(mIvCopy).throttleFirst(800, TimeUnit.MILLISECONDS)
                                    .subscribe(new Consumer<Object>() {
                                        @Override
                                        public void accept(Object o) throws Exception {
                                            // The invite code from this response goes to the
                                            // system clipboard, followed by a toast.
                                            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                            // 将文本内容放到系统剪贴板里。
                                            cm.setText(info.getInviteCode());
                                            ToastUtil.showShortToastCenter("复制分享码成功");
                                        }
                                    });

                            //获得列表
                            RxView.clicks(mLlLeft).throttleFirst(800, TimeUnit.MILLISECONDS)
                                    .subscribe(new Consumer<Object>() {
                                        @Override
                                        public void accept(Object o) throws Exception {
                                            // A count of 0 shows a toast instead of opening the
                                            // list; any other count opens
                                            // SuccessfulReferralsActivity with 0, while the right
                                            // block passes 1.
                                            if (info != null && info.getCount() == 0) {
                                                ToastUtil.showShortToastCenter("无成功推荐的人");
                                            } else {
                                                SuccessfulReferralsActivity.jump(RecommendedPrizeActivity.this, 0);
                                            }
                                        }
                                    });

                            //获得列表
                            RxView.clicks(mLlRight).throttleFirst(800, TimeUnit.MILLISECONDS)
                                    .subscribe(new Consumer<Object>() {
                                        @Override
                                        public void accept(Object o) throws Exception {
                                            // Opens the list with 1 and checks neither the count
                                            // nor the amount.
                                            SuccessfulReferralsActivity.jump(RecommendedPrizeActivity.this, 1);
                                        }
                                    });

                            //领取
                            RxView.clicks(mIvRewards).throttleFirst(800, TimeUnit.MILLISECONDS)
                                    .subscribe(new Consumer<Object>() {
                                        @Override
                                        public void accept(Object o) throws Exception {
                                            // Only an amount equal to the string "0" shows the
                                            // nothing-to-claim toast; every other value sends the
                                            // claim request, signed the same way as the reward
                                            // request.
                                            if ("0".equals(info.getMoney())) {
                                                ToastUtil.showShortToastCenter("暂无未领取的奖励");
                                            } else {
                                                MLhttp.getInstance().getApiService().shareRewardTake(userLoginInfo.getAppUser().getId(), userLoginInfo.getAppUser().getToken()
                                                        , MD5Util.md5(userLoginInfo.getAppUser().getId()))
                                                        .compose(applySchedulers())
                                                        .subscribe(new AppHttpCall<ReqInfo<String>>(RecommendedPrizeActivity.this, true, true) {
                                                            @Override
                                                            public void onNext(ReqInfo<String> stringReqInfo) {
                                                                // The two boolean arguments are passed to the base
                                                                // call as they are, and its handling runs before the
                                                                // check below.
                                                                super.onNext(stringReqInfo);
                                                                // On success the server message is shown, then
                                                                // initData refreshes the banners and totals; that
                                                                // fetch subscribes the button handlers again.
                                                                if (stringReqInfo.isSuccessful()) {
                                                                    ToastUtil.showShortToastCenter(stringReqInfo.getMsg());
                                                                    initData();
                                                                }
                                                            }
                                                        });
                                            }
                                        }
                                    });

                            //推荐规则
                            RxView.clicks(mIvRules).throttleFirst(800, TimeUnit.MILLISECONDS)
                                    .subscribe(new Consumer<Object>() {
                                        @Override
                                        public void accept(Object o) throws Exception {
                                            // Opens the rules page in the in-app web view, with
                                            // the sex from UserUtil added to the address as a
                                            // query parameter.
                                            WebViewActivity.jump(RecommendedPrizeActivity.this, "推荐规则", "http://rules.example/share/rules?sex=" + UserUtil.getInstance().getSex());
                                        }
                                    });

                            //赚取收入
                            RxView.clicks(mIvCommissionInfo).throttleFirst(800, TimeUnit.MILLISECONDS)
                                    .subscribe(new Consumer<Object>() {
                                        @Override
                                        public void accept(Object o) throws Exception {
                                            // Passes the invite code from this response to the
                                            // share screen.
                                            RecommendedShareActivity.jump(RecommendedPrizeActivity.this, info.getInviteCode());
                                        }
                                    });
                        }
                    }
                });
    }


    /**
     * Looks up every view by id. The two rows ll_01 and ll_02 are hidden here, and this class
     * never makes them visible again.
     */
    @SuppressLint("CheckResult")
    private void initView() {

        mIvBanner1 = (ImageView) findViewById(R.id.iv_banner_1);
        mIvRewards = (ImageView) findViewById(R.id.iv_rewards);
        mIvCopy = (ImageView) findViewById(R.id.iv_copy);
        mIvRules = (ImageView) findViewById(R.id.iv_rules);
        mCdView = (CardView) findViewById(R.id.cd_view);
        mTv01 = (TextView) findViewById(R.id.tv_01);
        mTv01Name = (TextView) findViewById(R.id.tv_01_name);
        mLl01 = (LinearLayout) findViewById(R.id.ll_01);
        mTv02 = (TextView) findViewById(R.id.tv_02);
        mTv02Name = (TextView) findViewById(R.id.tv_02_name);
        mLl02 = (LinearLayout) findViewById(R.id.ll_02);
        mIvBanner2 = (ImageView) findViewById(R.id.iv_banner_2);
        mIvCommissionInfo = (ImageView) findViewById(R.id.iv_commission_info);
        mTvLeftNum = (TextView) findViewById(R.id.tv_left_num);
        mTvLeftHint = (TextView) findViewById(R.id.tv_left_hint);
        mLlLeft = (LinearLayout) findViewById(R.id.ll_left);
        mTvRightNum = (TextView) findViewById(R.id.tv_right_num);
        mTvRightHint = (TextView) findViewById(R.id.tv_right_hint);
        mLlRight = (LinearLayout) findViewById(R.id.ll_right);
        mTvShareCode = (TextView) findViewById(R.id.tv_share_code);
        mTvTip = (TextView) findViewById(R.id.tv_tip);

        mLl01.setVisibility(View.GONE);
        mLl02.setVisibility(View.GONE);
    }

    /**
     * Starts the screen with no extras, since the user data comes from UserUtil.
     */
    public static void jump(Context context) {
        Intent intent = new Intent(context, RecommendedPrizeActivity.class);
        context.startActivity(intent);
    }
}
