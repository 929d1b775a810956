/*
 * Shows the membership screen: a header picked by the user's VIP state, five plan buttons priced
 * from a cached price record, and a customer-service button that can place a phone call. onCreate
 * builds the header, then the plan rows, then fills and wires both, so the view lookups happen
 * before the methods that read those views. A bus subscription waits for payment messages of type
 * "1", then reloads the user, rebuilds the header and refetches the remaining VIP days. Prices and
 * remaining days are also fetched from the server; the day count updates the header, while the
 * fetched prices only go into the global cache. onDestroy disposes only the payment subscription.
 */
package com.fenmerex.fenmerex.ui.home.myInfo.member;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.image.LoadImage;
import com.tordefen.lib_common.model.PriceEntity;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.util.Global;
import com.tordefen.lib_common.util.ToastUtil;
import com.tordefen.lib_common.util.rx.PayMsg;
import com.tordefen.lib_common.util.rx.RxBus;
import com.tordefen.lib_common.util.rx.RxMsg;
import com.jakewharton.rxbinding2.view.RxView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.dialog.DialogUtil;
import com.fenmerex.fenmerex.ui.dialog.hint.HintDialog;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.fenmerex.fenmerex.ui.home.webView.WebViewActivity;
import com.fenmerex.fenmerex.util.AppHttpCall;
import com.fenmerex.fenmerex.util.AppUserUtil;
import com.fenmerex.fenmerex.util.ApplicationIsOn;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

public class MemberCardActivity extends BaseActivity {
    private LinearLayout mLlTop;
    private CircleImageView mIvHead;
    private TextView mTvNick;
    private TextView  mTvTime,servicePhone;
    private TextView  mTvMore;
    private ImageView mIvRecommended1;
    private TextView  mTvMembersPrice1;
    private TextView  mTvMembers1;
    private ImageView mIvRecommended2;
    private TextView  mTvMembersPrice2;
    private TextView  mTvMembers2;
    private ImageView mIvRecommended3;
    private TextView  mTvMembersPrice3;
    private TextView  mTvMembers3;
    private ImageView mIvRecommended4;
    private TextView  mTvMembersPrice4;
    private TextView  mTvMembers4;
    private ImageView mIvRecommended5;
    private TextView  mTvMembersPrice5;
    private TextView  mTvMembers5;
    private TextView  mTvAgreement;
    private UserLoginInfo userLoginInfo;
    /**
     * Number shown in the service dialog and passed to callPhone when the user taps the dial
     * button.
     */
    String phone = "12300000000";
/**
 * Built on the first granted permission request and reused on later taps, so its button wiring
 * runs only once.
 */
HintDialog hintDialog;
    /**
     * Kept only so onDestroy can stop the payment listener; the click subscriptions are not
     * stored.
     */
    private Disposable payDisposable;
    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the content layout and title, which must happen before any findViewById below.
        initSuccessfulView(R.layout.activity_member_card, "会员");
        // Order matters: initViewTop inflates the header and finds mIvHead, mTvNick, mTvTime and
        // mTvMore, which setTopViewM then fills; initView sets the plan button texts that setMview
        // reads through toPay.
        initViewTop();
        initView();
        setTopViewM();
        setMview();
        stateLayout.showSuccessView();

        // Listens on the app-wide bus for every event; the chain narrows it down to payment
        // messages.
        payDisposable = RxBus.getInstance().toObservable()
                .map(new Function<Object, RxMsg>() {
                    @Override
                    public RxMsg apply(Object o) throws Exception {
                        return (RxMsg) o;
                    }
                })
                .filter(new Predicate<RxMsg>() {
                    @Override
                    public boolean test(RxMsg rxMsg) throws Exception {
                        // The instanceof check guards the cast in the next map and is false for a
                        // null payload; only PayMsg objects whose type is "1" pass.
                        return rxMsg.getT() instanceof PayMsg && "1".equals(((PayMsg)rxMsg.getT()).getType());
                    }
                })
                .map(new Function<RxMsg, PayMsg>() {
                    @Override
                    public PayMsg apply(RxMsg rxMsg) throws Exception {
                        PayMsg str = (PayMsg) rxMsg.getT();
                        return str;
                    }
                })
                .subscribe(new Consumer<PayMsg>() {
                    @Override
                    public void accept(PayMsg payMsg) throws Exception {
                        //加载用户信息
                        AppUserUtil.loadMyUserInfo(MemberCardActivity.this)
                                .compose(applySchedulers())
                                .subscribe(new Consumer<String>() {
                                    @Override
                                    public void accept(String s) throws Exception {

                                        // initViewTop swaps in the header layout for the new state
                                        // and looks up its views again; setTopViewM fills them;
                                        // updateVipTime then fetches the new remaining-day count.
                                        initViewTop();
                                        setTopViewM();
                                        updateVipTime();
                                    }
                                });
                    }
                });
        // First server fetch of the remaining days; on success it redraws the header with the new
        // count.
        updateVipTime();
        getmBtRight().setText("客服");
        // throttleFirst passes the first tap and drops further taps within the next 800 ms, which
        // keeps the dialog from opening twice.
        RxView.clicks(getmBtRight())
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Permission is asked before the dialog appears; callPhone asks again
                        // before it dials.
                        new RxPermissions(getActivity())
                                .request(Manifest.permission.CALL_PHONE)
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean mBoolean) throws Exception {
                                        if (mBoolean) {
                                            // onInit runs when the dialog builds its views; it
                                            // sets the number text and makes cancel dismiss the
                                            // dialog, while dial dismisses it and then calls
                                            // callPhone.
                                            if(hintDialog==null){
                                                hintDialog = HintDialog.newInstance(new HintDialog.InitViewEvent() {
                                                    @Override
                                                    public void onInit(TextView mTvPageHint, Button mBtLeft, Button mBtRight, View mViewVerticalBar) {

                                                        mTvPageHint.setText(phone);
                                                        mBtLeft.setText("取消");
                                                        mBtRight.setText("拨打");
                                                        //取消
                                                        RxView.clicks(mBtLeft)
                                                                .throttleFirst(800, TimeUnit.MILLISECONDS)
                                                                .subscribe(new Consumer<Object>() {
                                                                    @Override
                                                                    public void accept(Object o) throws Exception {

                                                                        hintDialog.dismiss();

                                                                    }
                                                                });
                                                        //拨打
                                                        RxView.clicks(mBtRight)
                                                                .throttleFirst(800, TimeUnit.MILLISECONDS)
                                                                .subscribe(new Consumer<Object>() {
                                                                    @Override
                                                                    public void accept(Object o) throws Exception {
                                                                        hintDialog.dismiss();
                                                                        callPhone(phone);

                                                                    }
                                                                });
                                                    }
                                                });

                                            }
                                            // The class simple name serves as the fragment tag.
                                            hintDialog.show(getSupportFragmentManager(), HintDialog.class.getSimpleName());


                                        } else {
                                            // When permission is refused, only a toast is shown
                                            // and no dialog opens.
                                            ToastUtil.showLongToastTop("获取权限失败");
                                        }
                                    }
                                });
                    }
                });
        getmBtRight().setVisibility(View.VISIBLE);
    }

    /**
     * Dials at once through ACTION_CALL rather than opening the dialer, e.g. phoneNum "123"
     * becomes the URI "tel:123"; if the permission is refused, nothing happens.
     */
    public void callPhone(final String phoneNum) {
        new RxPermissions(getActivity())
                .request(Manifest.permission.CALL_PHONE)
                .subscribe(new Consumer<Boolean>() {
                    // The suppression rests on the mBoolean check below, which allows the call
                    // only after the permission is granted.
                    @SuppressLint("MissingPermission")
                    @Override
                    public void accept(Boolean mBoolean) throws Exception {
                        if (mBoolean) {
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            Uri data = Uri.parse("tel:" + phoneNum);
                            intent.setData(data);
                            getActivity().startActivity(intent);
                        }
                    }
                });
    }

    /**
     * 会员过期时间更新
     */
    private void updateVipTime(){
        // The activity is captured for applySchedulers and as the context of AppHttpCall.
        BaseActivity activity=getActivity();
        // Reread so the request uses the current id and token, and so the stored day count lands
        // on the same object setTopViewM reads.
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        MLhttp.getInstance()
                .getApiService()
                .updateVipTime(userLoginInfo.getAppUser().getId(),userLoginInfo.getAppUser().getToken(), MD5Util.md5(userLoginInfo.getAppUser().getId()))
                .compose(activity.applySchedulers())
                .subscribe(new AppHttpCall<ReqInfo<Integer>>(activity, true,true) {
                    @Override
                    public void onNext(ReqInfo<Integer> stringReqInfo) {
                        super.onNext(stringReqInfo);
                        // Needs both a success flag and a non-null day count; the count is written
                        // into the shared login info and the header redrawn, otherwise the server
                        // message is toasted.
                        if(stringReqInfo.isSuccessful()&&stringReqInfo.getData()!=null){
                            userLoginInfo.setVipTime(stringReqInfo.getData());
                            setTopViewM();
                        }else{
                            ToastUtil.showShortToastCenter(stringReqInfo.getMsg());
                        }
                    }
                });
    }

    @SuppressLint("CheckResult")
    private void setTopViewM() {
        // Uses the header views found by the latest initViewTop; they must belong to the layout
        // now on screen.
        LoadImage.getInstance().load(this, mIvHead, userLoginInfo.getAppUser().getUserheads(), 0, 0);
        mTvNick.setText(userLoginInfo.getAppUser().getNick());
        // For a vipTime of 12, shows "剩余：12天".
        mTvTime.setText("剩余：" + userLoginInfo.getVipTime() + "天");
        // Each call adds another click subscription to mTvMore; a tap opens the privilege page in
        // WebViewActivity.
        RxView.clicks(mTvMore)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        WebViewActivity.jump(MemberCardActivity.this, "会员特权", "http://app.example/share/privilege");
                    }
                });
    }

    @SuppressLint("CheckResult")
    private void setMview() {
        // Wires all five plan buttons; each one reads its own price text at this moment.
        toPay(mTvMembers1);
        toPay(mTvMembers2);
        toPay(mTvMembers3);
        toPay(mTvMembers4);
        toPay(mTvMembers5);
        // Html.fromHtml renders the font tag, so only the agreement title is drawn in the accent
        // color.
        mTvAgreement.setText(Html.fromHtml("购买须知：成为会员即表示同意<font color='#FF788E'>《悦遇会员协议》</font>"));
        RxView.clicks(mTvAgreement)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        WebViewActivity.jump(MemberCardActivity.this, "会员协议", "http://app.example/share/member");
                    }
                });

    }

    @SuppressLint("CheckResult")
    private void toPay(TextView tv_members) {
        // The price comes from the button text with the ¥ sign removed, e.g. "¥30" gives "30",
        // which AppUserUtil.toFen converts; it is read once here, so later text changes never
        // reach the click handler.
        String price = tv_members.getText().toString().replace("¥", "");
        String price_fen = AppUserUtil.toFen(price);
        String kind = "";
        // The plan kind "1" to "5" comes from the view id; any other view leaves kind empty.
        if (R.id.tv_members_1 == tv_members.getId()) {
            kind = "1";
        } else if (R.id.tv_members_2 == tv_members.getId()) {
            kind = "2";
        } else if (R.id.tv_members_3 == tv_members.getId()) {
            kind = "3";
        } else if (R.id.tv_members_4 == tv_members.getId()) {
            kind = "4";
        } else if (R.id.tv_members_5 == tv_members.getId()) {
            kind = "5";
        }
        // A final copy is needed so the anonymous click consumer can capture it.
        String finalKind = kind;
        RxView.clicks(tv_members)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Opens the purchase dialog with the plan kind and the fen price captured
                        // above; the other arguments are fixed values.
                        DialogUtil.getInstance().showDialogType4_2(
                                MemberCardActivity.this,
                                "1",
                                finalKind,
                                price_fen,
                                "购买会员",
                                "购买会员",
                                "0",
                                "");
                    }
                });
    }

    /**
     * 初始化头
     */
    private void initViewTop() {
        // Reread on each call so a reload after payment picks up the new VIP state.
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        mLlTop = findViewById(R.id.ll_top);
        // Clears the old header so that repeated calls replace it instead of stacking a second
        // one.
        mLlTop.removeAllViews();
        String vipState=userLoginInfo.getAppUser().getVipState();
        // VIP states "1" to "6" each choose their own header layout; any other value adds no
        // header.
        if ("1".equals(vipState)) {
            mLlTop.addView(LayoutInflater.from(this).inflate(R.layout.activity_member_card_top1, null));
            // On the first call from onCreate, servicePhone is still null because initView has not
            // run yet, so the hide takes effect only on later calls such as the refresh after a
            // payment.
            if(servicePhone!=null){
                servicePhone.setVisibility(View.GONE);
            }
        } else if("2".equals(vipState)) {
            mLlTop.addView(LayoutInflater.from(this).inflate(R.layout.activity_member_card_top2, null));
        }else if("3".equals(vipState)) {
            mLlTop.addView(LayoutInflater.from(this).inflate(R.layout.activity_member_card_top3, null));
        }else if("4".equals(vipState)) {
            mLlTop.addView(LayoutInflater.from(this).inflate(R.layout.activity_member_card_top4, null));
        }else if("5".equals(vipState)) {
            mLlTop.addView(LayoutInflater.from(this).inflate(R.layout.activity_member_card_top5, null));
        }else if("6".equals(vipState)) {
            mLlTop.addView(LayoutInflater.from(this).inflate(R.layout.activity_member_card_top6, null));
        }
        // Looked up after the inflation so they bind to the header just added.
        mIvHead = findViewById(R.id.iv_head);
        mTvNick = findViewById(R.id.tv_nick);
        mTvTime = findViewById(R.id.tv_time);
        mTvMore = findViewById(R.id.tv_more);

    }

    private void initView() {
        // Cached prices from an earlier session or fetch; when none are cached, the buttons keep
        // the text from the layout.
        PriceEntity priceEntity= Global.getPriceEntity();
        mIvRecommended1 = findViewById(R.id.iv_recommended_1);
        mTvMembersPrice1 = findViewById(R.id.tv_members_price_1);
        mTvMembers1 = findViewById(R.id.tv_members_1);
        servicePhone = findViewById(R.id.servicePhone);

        mIvRecommended2 = findViewById(R.id.iv_recommended_2);
        mTvMembersPrice2 = findViewById(R.id.tv_members_price_2);
        mTvMembers2 = findViewById(R.id.tv_members_2);

        mIvRecommended3 = findViewById(R.id.iv_recommended_3);
        mTvMembersPrice3 = findViewById(R.id.tv_members_price_3);
        mTvMembers3 = findViewById(R.id.tv_members_3);

        mIvRecommended4 = findViewById(R.id.iv_recommended_4);
        mTvMembersPrice4 = findViewById(R.id.tv_members_price_4);
        mTvMembers4 = findViewById(R.id.tv_members_4);

        mIvRecommended5 = findViewById(R.id.iv_recommended_5);
        mTvMembersPrice5 = findViewById(R.id.tv_members_price_5);
        mTvMembers5 = findViewById(R.id.tv_members_5);

        mTvAgreement = findViewById(R.id.tv_agreement);
        // Per-day prices always show two decimals.
        DecimalFormat decimalFormat=new DecimalFormat("0.00");
        if(priceEntity!=null){
            mTvMembers1.setText("¥"+priceEntity.day2Vip);
            mTvMembers2.setText("¥"+priceEntity.monthVip);
            mTvMembers3.setText("¥"+priceEntity.quarterVip);
            mTvMembers4.setText("¥"+priceEntity.halfYearVip);
            mTvMembers5.setText("¥"+priceEntity.yearVip);
            // Per-day price is the plan price divided by its day count (2, 30, 90, 180, 365), e.g.
            // a monthVip of "30" gives 30/30 = "1.00元/天"; unparseable prices show "0.00元/天".
            mTvMembersPrice1.setText(decimalFormat.format(parseFloat(priceEntity.day2Vip)/2)+"元/天");
            mTvMembersPrice2.setText(decimalFormat.format(parseFloat(priceEntity.monthVip)/30)+"元/天");
            mTvMembersPrice3.setText(decimalFormat.format(parseFloat(priceEntity.quarterVip)/90)+"元/天");
            mTvMembersPrice4.setText(decimalFormat.format(parseFloat(priceEntity.halfYearVip)/180)+"元/天");
            mTvMembersPrice5.setText(decimalFormat.format(parseFloat(priceEntity.yearVip)/365)+"元/天");
        }

        // When ApplicationIsOn.appIsOn() is false, the ll_yue section is hidden.
        if(!ApplicationIsOn.appIsOn()){
            LinearLayout ll_yue = findViewById(R.id.ll_yue);
            ll_yue.setVisibility(View.GONE);
        }
        //加载价格
        androidPriceGet();
    }

    /**
     * 价格更新
     */
    private void androidPriceGet() {
        // Normally already set by initViewTop earlier in onCreate; this covers a call made before
        // that.
        if(userLoginInfo==null) {
            userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        }
        MLhttp.getInstance()
                .getApiService()
                .androidPriceGet(userLoginInfo.getAppUser().getId(),userLoginInfo.getAppUser().getToken(), MD5Util.md5(userLoginInfo.getAppUser().getId()))
                .compose(applySchedulers())
                .subscribe(new AppHttpCall<ReqInfo<PriceEntity>>(this, false,false) {
                    @Override
                    public void onNext(ReqInfo<PriceEntity> reqInfo) {
                        super.onNext(reqInfo);
                        if(reqInfo.isSuccessful()&&reqInfo.getData()!=null){
                            // New prices only go into the global cache; the buttons and toPay keep
                            // the old values until the screen is created again.
                            Global.setPriceEntity(reqInfo.getData());
                        }

                    }
                });
    }
    /**
     * Returns 0 for null, empty or non-numeric text, so the per-day division never throws.
     */
    private float parseFloat(String num){
        if(TextUtils.isEmpty(num)){
            return 0;
        }
        try {
            return Float.parseFloat(num);
        }catch (Exception e){
            return 0;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops payment events from reaching this activity's views after it is destroyed.
        if (payDisposable != null && !payDisposable.isDisposed()) {
            payDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Starts the screen with no extras; everything it shows comes from UserUtil, Global and the
     * server.
     */
    public static void jump(Activity activity) {
        Intent intent = new Intent(activity, MemberCardActivity.class);
        activity.startActivity(intent);
    }
}
