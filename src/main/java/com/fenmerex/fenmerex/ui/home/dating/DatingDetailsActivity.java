/*
 * Shows the details of one date posting and lets the user act on it. onCreate reads the ids and
 * kind that jump puts in the intent. initData then requests the posting and fills the header,
 * gift, deadline, place and the action button from the response. initData runs at creation, on the
 * state layout's reload, and whenever a DatingSuccessMsg arrives on RxBus, so the screen redraws
 * after a sign-up succeeds. The button's image and tap action depend on kind and the enroll value:
 * sign up, do nothing, or open a chat session. onDestroy releases the countdown timer and the bus
 * subscription created along this path.
 */
package com.fenmerex.fenmerex.ui.home.dating;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClientOption;
import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.image.LoadImage;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.RestrictDateDetail;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.tordefen.lib_common.util.map.LocationInfo;
import com.tordefen.lib_common.util.rx.RxBus;
import com.tordefen.lib_common.util.rx.RxMsg;
import com.tordefen.lib_common.view.layout.StateLayout;
import com.jakewharton.rxbinding2.view.RxView;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.home.message.session.SessionActivity;
import com.fenmerex.fenmerex.ui.msg.DatingSuccessMsg;
import com.fenmerex.fenmerex.util.AppHttpCall;
import com.fenmerex.fenmerex.util.AppUserUtil;
import com.fenmerex.fenmerex.util.DateRegistrationUtil;
import com.fenmerex.fenmerex.util.LocationUitl;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * 约会详情
 */
public class DatingDetailsActivity extends BaseActivity {

    private ImageView mIvHead;
    private TextView mTvName;
    private TextView mTvRegion;
    private ImageView mIvGift;
    private TextView mTvGift;
    private TextView mTvDiamond;
    private TextView mTvLikeNum;
    private TextView mTvGiftName;
    private TextView mTvType;
    private TextView mTvTime;
    private TextView mTvDatingRegion;
    private Button mBtLeft;
    int position;
    int pageType;
    /**
     * Id of the other user; the chat button passes it to SessionActivity.jump, not an id taken
     * from the response.
     */
    String id;
    /**
     * Id of the date posting; it is sent in the detail request, part of its MD5 signature, and
     * handed to DateRegistrationUtil.signUp.
     */
    String dateId;
    /**
     * Kind as received in the intent; "1" selects the countdown layout, and the same string is
     * part of the request signature.
     */
    String kind;
    private UserLoginInfo userLoginInfo;

    /**
     * Set only in the kind "1", not-enrolled branch when the date time is positive; onDestroy
     * cancels it if present.
     */
    CountDownTimer countDownTimer;

    /**
     * Kept so onDestroy can dispose the RxBus subscription and stop bus messages from calling
     * initData after the screen is gone.
     */
    private Disposable rxBusDisposable;

    /**
     * Formats both deadline texts to minute precision in year-month-day hour:minute order.
     */
    private SimpleDateFormat sdr2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private SimpleDateFormat sdr = new SimpleDateFormat("HH:mm:ss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSuccessfulView(R.layout.activity_dating_details, "约会详情");
        // Read once here; every initData request reuses this user's id, token and sex.
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();

        // These keys match the ones jump writes; a missing string extra comes back null and an int
        // extra falls back to 0.
        id = getIntent().getStringExtra("id");
        dateId = getIntent().getStringExtra("dateId");
        kind = getIntent().getStringExtra("kind");
        position = getIntent().getIntExtra("position", 0);
        pageType = getIntent().getIntExtra("pageType", 0);
        // initView must come before initData because the response callback writes straight into
        // the views it looks up.
        initView();
        initData();
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                // A reload repeats the whole detail request, not just a redraw of cached data.
                initData();
            }
        });

        //监听是否 报名成功,更新 UI
        rxBusDisposable = RxBus.getInstance().toObservable().map(new Function<Object, RxMsg>() {
            @Override
            public RxMsg apply(Object o) throws Exception {
                // Every bus item is cast to RxMsg, so whatever is posted on this bus must be an
                // RxMsg for this stream to work.
                return (RxMsg) o;
            }
        }).filter(new Predicate<RxMsg>() {
            @Override
            public boolean test(RxMsg rxMsg) throws Exception {
                // Only messages carrying a DatingSuccessMsg pass; all others are dropped here.
                if (rxMsg.getT() instanceof DatingSuccessMsg) {
                    return true;
                }
                return false;
            }
        }).map(new Function<RxMsg, DatingSuccessMsg>() {
            @Override
            public DatingSuccessMsg apply(RxMsg rxMsg) throws Exception {
                return (DatingSuccessMsg) rxMsg.getT();
            }
        }).subscribe(new Consumer<DatingSuccessMsg>() {
            @Override
            public void accept(DatingSuccessMsg mMsg) throws Exception {
                // The message content is ignored; any success message triggers a full refetch.
                initData();

            }
        });


    }

    private void initView() {
        mIvHead = (ImageView) findViewById(R.id.iv_head);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvRegion = (TextView) findViewById(R.id.tv_region);
        mIvGift = (ImageView) findViewById(R.id.iv_gift);
        mTvGift = (TextView) findViewById(R.id.tv_gift);
        mTvDiamond = (TextView) findViewById(R.id.tv_diamond);
        mTvLikeNum = (TextView) findViewById(R.id.tv_like_num);
        mTvGiftName = (TextView) findViewById(R.id.tv_gift_name);
        mTvType = (TextView) findViewById(R.id.tv_type);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvDatingRegion = (TextView) findViewById(R.id.tv_dating_region);
        mBtLeft = (Button) findViewById(R.id.bt_left);

    }

    private void initData() {

        // The signature is the MD5 of kind, dateId and user id joined with no separator in that
        // order, e.g. kind "1", dateId "42", user id "7" hash the string "1427"; reordering the
        // parts would give a different hash.
        MLhttp.getInstance().getApiService()
                .restrictDatedetail(userLoginInfo.getAppUser().getId(), userLoginInfo.getAppUser().getToken(),
                        MD5Util.md5(kind + dateId + userLoginInfo.getAppUser().getId()), kind, dateId)
                .compose(this.<ReqInfo<RestrictDateDetail>>applySchedulers())
                .subscribe(new AppHttpCall<ReqInfo<RestrictDateDetail>>(this, stateLayout, null) {
                    @SuppressLint("CheckResult")
                    @Override
                    public void onNext(ReqInfo<RestrictDateDetail> reqInfo) {
                        super.onNext(reqInfo);
                        // The views change only when the response reports success.
                        if (reqInfo.isSuccessful()) {
                            final RestrictDateDetail info = reqInfo.getData();
                            LoadImage.getInstance().load(DatingDetailsActivity.this,
                                    mIvHead, info.getHeadImage(),
                                    Math.round(getResources().getDimension(R.dimen.dp_8)), 0, 0);
                            mTvName.setText(info.getNick());
                            // The region text shows the province and city from the response
                            // once the positioning request answers, with or without a location.
                            LocationUitl.getInstance().positioning(AMapLocationClientOption.AMapLocationMode.Battery_Saving, new LocationUitl.LocationIn() {
                                @Override
                                public void onLocationChanged(LocationInfo locationInfo) {
                                    mTvRegion.setText(info.getProvince() + "·" + info.getCity());
                                }
                            });
                            if (info != null && info.getGift() != null) {

                                LoadImage.getInstance().load(DatingDetailsActivity.this, mIvGift, info.getGift().getImage(), 0, 0);
                            }

                            // The gift tag shows only when the gift state is "1". Otherwise it is
                            // made INVISIBLE, which keeps its space in the layout, and this also
                            // covers a missing gift.
                            if (info.getGift() != null) {
                                if ("1".equals(info.getGift().getState())) {
                                    mTvGift.setVisibility(View.VISIBLE);

                                } else {
                                    mTvGift.setVisibility(View.INVISIBLE);

                                }

                            } else {
                                mTvGift.setVisibility(View.INVISIBLE);
                            }

                            if (info.getGift() != null) {
                                // The price is turned into a String first, because
                                // TextView.setText(int) would treat a number as a resource id.
                                mTvDiamond.setText(info.getGift().getPrice() + "");
                                mTvLikeNum.setText(info.getGift().getCollectNum() + "人喜欢");
                                // Sex "2" picks the "想送的礼物" label; any other value, including
                                // null, picks "心仪礼物".
                                if ("2".equals(userLoginInfo.getAppUser().getSex())) {
                                    mTvGiftName.setText("想送的礼物：" + info.getGift().getName());
                                } else {
                                    mTvGiftName.setText("心仪礼物：" + info.getGift().getName());

                                }
                            }

                            mTvType.setText("约会内容：" + info.getRestrictDate().getType());

                            // Kind 1 shows the dateTime deadline. Other kinds use outTime and show
                            // "不限" when onlineEndTime finds it more than 30 days away. For
                            // example, outTime 10 days ahead gives an empty string, so the
                            // formatted deadline is shown; 45 days ahead gives "不限".
                            if (Integer.valueOf(kind) == 1) {

                                mTvTime.setText("约会时间：" + sdr2.format(new Date(info.getRestrictDate().getDateTime())) + "前有效");
                            } else {
                                if (TextUtils.isEmpty(onlineEndTime(info.getRestrictDate().getOutTime()))) {
                                    mTvTime.setText("约会时间：" + sdr2.format(new Date(info.getRestrictDate().getOutTime())) + "前有效");
                                } else {
                                    mTvTime.setText("约会时间：" + "不限");

                                }

                            }


                            // The place row appears only for a non-empty place; GONE removes its
                            // space entirely.
                            if (!TextUtils.isEmpty(info.getRestrictDate().getPlace())) {

                                mTvDatingRegion.setText("约会地点：" + info.getRestrictDate().getPlace());

                                mTvDatingRegion.setVisibility(View.VISIBLE);
                            } else {
                                mTvDatingRegion.setVisibility(View.GONE);
                            }


                            // The enroll value drives the button: 0 means not signed up and offers
                            // sign-up, 1 shows the signed-up image with a tap that does nothing, 2
                            // offers a message button, and any other value hides the button.
                            if ("1".equals(kind)) {

                                if (info.getEnroll() == 0) {
                                    mBtLeft.setBackgroundResource(R.mipmap.yuehuixiangqing_box);
                                    if (info.getRestrictDate().getDateTime() > 0) {
                                        long newTime = new Date().getTime();
                                        // Remaining time is the date time minus now in
                                        // milliseconds, e.g. one hour ahead gives 3,600,000. The
                                        // timer then ticks every 1000 ms with the time left
                                        // formatted by AppUserUtil.formatDuring.
                                        long remainMillis = info.getRestrictDate().getDateTime() - newTime;
                                        countDownTimer = new CountDownTimer(remainMillis, 1000) {

                                            @Override
                                            public void onTick(long millisUntilFinished) {
                                                mBtLeft.setText("限时报名：" + AppUserUtil.formatDuring((millisUntilFinished)));
                                            }

                                            @Override
                                            public void onFinish() {

                                            }
                                        }.start();
                                    } else {
                                        // A date time of 0 or less gets a fixed zero countdown
                                        // text and no timer.
                                        mBtLeft.setText("00:00:00");

                                    }
                                    // Each initData call subscribes again; RxView.clicks sets the
                                    // button's one click listener, so a tap reaches only the newest
                                    // subscription. The 800 ms throttle absorbs rapid repeat taps.
                                    RxView.clicks(mBtLeft).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                                        @Override
                                        public void accept(Object o) throws Exception {
                                            signUpDate();
                                        }
                                    });
                                } else if (1 == info.getEnroll()) {
                                    // Clearing the compound drawables and text leaves only the
                                    // background image visible.
                                    mBtLeft.setCompoundDrawables(null, null, null, null);
                                    mBtLeft.setText("");
                                    mBtLeft.setBackgroundResource(R.mipmap.yibaoming);
                                    // The empty handler still subscribes, so it takes over the
                                    // button's click listener from any earlier sign-up handler
                                    // after a refresh shows the user as enrolled.
                                    RxView.clicks(mBtLeft).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                                        @Override
                                        public void accept(Object o) throws Exception {

                                        }
                                    });
                                } else if (2 == info.getEnroll()) {
                                    mBtLeft.setBackgroundResource(R.mipmap.yuehuixiangqing_send_a_message);
                                    mBtLeft.setText("");
                                    mBtLeft.setCompoundDrawables(null, null, null, null);

                                    RxView.clicks(mBtLeft).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                                        @Override
                                        public void accept(Object o) throws Exception {
                                            // The session opens with the intent's user id and the
                                            // nick from the response.
                                            SessionActivity.jump(DatingDetailsActivity.this, id, info.getNick(), "0");
                                        }
                                    });

                                } else {
                                    mBtLeft.setVisibility(View.GONE);
                                }
                            } else {
                                // Kinds other than "1" have no countdown; the sign-up state is
                                // shown by the background image alone.
                                if (info.getEnroll() == 0) {
                                    mBtLeft.setBackgroundResource(R.mipmap.yuehuixiangqing_the_registration_date);
                                    mBtLeft.setCompoundDrawables(null, null, null, null);
                                    mBtLeft.setText("");
                                    RxView.clicks(mBtLeft).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                                        @Override
                                        public void accept(Object o) throws Exception {
                                            signUpDate();
                                        }
                                    });
                                } else if (1 == info.getEnroll()) {
                                    mBtLeft.setText("");
                                    mBtLeft.setCompoundDrawables(null, null, null, null);
                                    mBtLeft.setBackgroundResource(R.mipmap.yibaoming);
                                    RxView.clicks(mBtLeft).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                                        @Override
                                        public void accept(Object o) throws Exception {

                                        }
                                    });
                                } else if (2 == info.getEnroll()) {
                                    mBtLeft.setBackgroundResource(R.mipmap.yuehuixiangqing_send_a_message);
                                    mBtLeft.setText("");
                                    mBtLeft.setCompoundDrawables(null, null, null, null);

                                    RxView.clicks(mBtLeft).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                                        @Override
                                        public void accept(Object o) throws Exception {
                                            SessionActivity.jump(DatingDetailsActivity.this, id, info.getNick(), "0");
                                        }
                                    });

                                } else {
                                    mBtLeft.setVisibility(View.GONE);
                                }

                            }
                        }
                    }
                });


    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled before super.onDestroy so onTick stops writing into the button
        // once the screen is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (rxBusDisposable != null) {
            rxBusDisposable.dispose();
            rxBusDisposable = null;
        }
        super.onDestroy();

    }

    private void signUpDate() {


        // A null or empty kind falls back to 2; otherwise the string is parsed, e.g. "1" gives 1.
        DateRegistrationUtil.getInstance().signUp(this, TextUtils.isEmpty(kind)?2:Integer.valueOf(kind), dateId);
    }

    /**
     * 距结束超过一年或30天时返回"不限"，否则返回空串
     */
    public String onlineEndTime(long onlineTime) {
        try {
            // The difference is whole-day integer division of milliseconds: 86,400,000 ms per day,
            // and 365 days per year for longYears. For example, 400 days ahead gives longYears 1
            // and returns "不限". 20 days ahead gives longDay 20 and returns "". A time already past
            // gives a negative difference and also returns "".
            long currentTime = new Date().getTime();
            long longExpend = onlineTime - currentTime;
            long longYears = longExpend / (24 * 60 * 60 * 1000) / 365;
            long longDay = longExpend / (24 * 60 * 60 * 1000);
            if (longYears > 0) {
                return "不限";
            } else if (longDay > 30) {
                return "不限";
            } else {
                return "";
            }
        } catch (Exception e) {
            // Any exception here is treated as an unlimited deadline.
            return "不限";
        }
    }


    public static void jump(Context context, String id, String dateId, int position, int pageType, String kind) {
        // Writes exactly the five extras that onCreate reads back, under the same keys.
        Intent intent = new Intent(context, DatingDetailsActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("dateId", dateId);
        intent.putExtra("kind", kind);
        intent.putExtra("position", position);
        intent.putExtra("pageType", pageType);

        context.startActivity(intent);
    }
}
