/*
 * Screen that creates a payment order on the server, hands it to Alipay or WeChat Pay and reports
 * the outcome. jump builds the intent extras, including an MD5 sign, and starts the screen for
 * result. onCreate reads those extras, adds the user id and token, and indentAdd posts the order
 * to the endpoint chosen by payType: "1" for Alipay, "2" for WeChat. Alipay runs on a worker
 * thread and sends its result map to mHandler. WeChat results arrive as a WXEvent over EventBus or
 * through onNewIntent, and handleWxPayRes lets only the first one count. Outcomes go out on RxBus
 * as PayMsg or PayMsgForAlbum before the screen finishes.
 */
package com.fenmerex.fenmerex.ui.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tordefen.lib_common.BuglyErrorReport;
import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.model.PayAli;
import com.tordefen.lib_common.model.PayWx;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.util.GsonUtil;
import com.tordefen.lib_common.util.LogUtil;
import com.tordefen.lib_common.util.ShareUtil;
import com.tordefen.lib_common.util.ToastUtil;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.tordefen.lib_common.util.rx.PayMsg;
import com.tordefen.lib_common.util.rx.PayMsgForAlbum;
import com.tordefen.lib_common.util.rx.RxBus;
import com.tordefen.lib_common.util.rx.RxMsg;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.util.AppHttpCall;
import com.fenmerex.fenmerex.wxapi.WXEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 支付中间页
 */

public class PayActivity extends BaseActivity {

    /**
     * Request code passed to startActivityForResult by jump, so the calling activity can match it
     * in onActivityResult.
     */
    public static int PAYACTIVITY_REQUESTCODE = 1211;

    String album_id;

    String album_url;

    /**
     * Set in onPause during a WeChat payment so that the next onResume closes the screen.
     */
    private boolean isOnResumeFinish;

    View payLayout;

    /**
     * Message.what values that mHandler switches on; this class only sends SDK_PAY_FLAG.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    @Override
    public void onStop() {
        super.onStop();
        // Paired with the registration in onCreate; WXEvent delivery to onMessageEvent stops once
        // the screen is stopped.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        payLayout = findViewById(R.id.payLayout);
        // Registered before the order request so that a WeChat result posted later can reach
        // onMessageEvent.
        EventBus.getDefault().register(this);
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        payType = getIntent().getStringExtra("payType");
        transaction_type = getIntent().getStringExtra("transaction_type");
        type = getIntent().getStringExtra("type");
        kind = getIntent().getStringExtra("kind");
        price = getIntent().getStringExtra("price");
        detail = getIntent().getStringExtra("detail");
        depict = getIntent().getStringExtra("depict");
        album_id = getIntent().getStringExtra("album_id");
        album_url = getIntent().getStringExtra("album_url");
        // Sign computed by jump from userId, kind, price, depict and type; it is forwarded
        // unchanged with the same fields.
        String sign = getIntent().getStringExtra("sign");
        Map<String, String> map = new HashMap<>();
        map.put("transaction_type", transaction_type);
        map.put("type", type);
        map.put("kind", kind);
        map.put("price", price);
        map.put("detail", detail);
        map.put("depict", depict);
        map.put("album_id", album_id);
        map.put("sign", sign);
        String userId = userLoginInfo.getAppUser().getId();
        if (TextUtils.isEmpty(userId)) {
            userId = userLoginInfo.getAppUser().getId();
        }
        map.put("userId", userId);
        String token = userLoginInfo.getAppUser().getToken();
        if (TextUtils.isEmpty(token)) {
            token = userLoginInfo.getAppUser().getToken();
        }
        map.put("token", token);
        map.put("mobile", "2");
        indentAdd(map);
        // Tapping the background layout only finishes the screen.
        payLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayActivity.this.finish();
            }
        });
    }

    UserLoginInfo userLoginInfo;

    private String payType;
    private String transaction_type;
    String type;
    String kind;
    String price;
    String detail;
    String depict;

    private void indentAdd(Map<String, String> map) {
        // A payType other than "1" or "2" sends no request, and the screen stays open until the
        // layout is tapped.
        if ("1".equals(payType)) {
            MLhttp.getInstance().getApiService().indentAddAli(map)
                    .compose(applySchedulers()).subscribe(new AppHttpCall<ReqInfo<PayAli>>(this, true, true) {
                @Override
                public void onNext(ReqInfo<PayAli> stringReqInfo) {
                    super.onNext(stringReqInfo);
                    if (stringReqInfo.isSuccessful()) {
                        payAli(stringReqInfo.getData());
                        BuglyErrorReport.report("支付宝开始:" + stringReqInfo.getData());
                    } else {
                        finish();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    finish();
                }
            });
        } else if ("2".equals(payType)) {
            MLhttp.getInstance().getApiService().indentAddWx(map)
                    .compose(applySchedulers()).subscribe(new AppHttpCall<ReqInfo<PayWx>>(this, true, true) {
                @Override
                public void onNext(ReqInfo<PayWx> stringReqInfo) {
                    super.onNext(stringReqInfo);
                    if (stringReqInfo.isSuccessful()) {
                        payWx(stringReqInfo.getData());
                        BuglyErrorReport.report("微信开始:" + stringReqInfo.getData());
                    } else {
                        finish();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    finish();
                }
            });
        }
    }

    String indentId;

    /**
     * indentId is kept so that paySuccess can attach it to the outgoing message.
     */
    private void payAli(PayAli orderInfo) {
        indentId = orderInfo.indentId;
        // payV2 blocks until Alipay returns, so it runs on a new thread. The result map comes back
        // through mHandler, which was created with the activity and so handles it on the main
        // thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PayActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo.orderString, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Only launches WeChat through sendReq; the result comes back later through onMessageEvent or
     * onNewIntent.
     */
    private void payWx(PayWx orderInfo) {
        indentId = orderInfo.getIndentId();
        PayReq request = new PayReq();
        request.appId = orderInfo.getAppid();
        request.partnerId = orderInfo.getPartnerid();
        request.prepayId = orderInfo.getPrepayid();
        request.packageValue = orderInfo.getPackageX();
        request.nonceStr = orderInfo.getNoncestr();
        request.timeStamp = orderInfo.getTimestamp();
        request.sign = orderInfo.getSign();
        ShareUtil.getInstance().getIwxapi().sendReq(request);
    }

    /**
     * Type "6" posts a PayMsgForAlbum. Other types post a PayMsg and ask UserUtil to refresh user
     * info. Finishing is delayed 500 ms through payLayout's queue when the layout exists;
     * otherwise the screen finishes at once.
     */
    private void paySuccess() {
        if (TextUtils.equals(type, "6")) {
            PayMsgForAlbum payMsgFroAlbum = new PayMsgForAlbum(type, payType, album_id, true);
            payMsgFroAlbum.setIndentId(indentId);
            RxMsg<PayMsgForAlbum> msgRxMsg = new RxMsg<>(payMsgFroAlbum);
            RxBus.getInstance().post(msgRxMsg);
            LogUtil.e("zane", "支付成功：" + GsonUtil.toJson(payMsgFroAlbum));
        } else {
            PayMsg payMsg = new PayMsg(type, payType, album_id, true);
            payMsg.setIndentId(indentId);
            RxMsg<PayMsg> msgRxMsg = new RxMsg<>(payMsg);
            RxBus.getInstance().post(msgRxMsg);
            UserUtil.getInstance().sendRefreshUserInfoMsg();
        }
        LogUtil.e("zane", "支付成功？");
        if (null != payLayout) {
            payLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 500);
        } else {
            finish();
        }
    }

    @Subscribe
    public void onMessageEvent(WXEvent payMsg) {
        // This flag is shared with onNewIntent. Whichever WeChat result path runs first sets it,
        // and the other then returns at once, so the result is handled a single time.
        if (handleWxPayRes) {
            return;
        }
        handleWxPayRes = true;
        if (null == payMsg) {
            return;
        }
        String mType = payMsg.tyep;
        if ("2".equals(mType)) {
            //支付成功
            paySuccess();
        } else {
            // Any tyep other than "2" counts as failure: a failed PayMsgForAlbum is posted only
            // for type "6", and the screen backs out.
            if (TextUtils.equals(type, "6")) {
                RxMsg<PayMsgForAlbum> msgRxMsg = new RxMsg<>(new PayMsgForAlbum(type, payType, album_id, false));
                RxBus.getInstance().post(msgRxMsg);
            }
            onBackPressed();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // For SDK_PAY_FLAG, PayResult wraps Alipay's map; any status other than the one
            // checked goes to payFailed.
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        paySuccess();
                    } else {
                        payFailed();
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(PayActivity.this,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                                .show();

                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(PayActivity.this,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                                .show();
                        if (TextUtils.equals(type, "6")) {
                            RxMsg<PayMsgForAlbum> msgRxMsg = new RxMsg<>(new PayMsgForAlbum(type, payType, album_id, false));
                            RxBus.getInstance().post(msgRxMsg);
                        }
                        BuglyErrorReport.report("授权失败" + String.format("authCode:%s", authResult.getAuthCode()));
                    }
                    finish();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Posts a failed PayMsgForAlbum only for type "6"; other types get no bus message, only the
     * toast and the report, before the screen finishes.
     */
    private void payFailed() {
        if (TextUtils.equals(type, "6")) {
            RxMsg<PayMsgForAlbum> msgRxMsg = new RxMsg<>(new PayMsgForAlbum(type, payType, album_id, false));
            RxBus.getInstance().post(msgRxMsg);
        }
        ToastUtil.showShortToastCenter("支付失败");
        BuglyErrorReport.report("支付失败");
        finish();
    }

    /**
     * Set by the first of onMessageEvent or onNewIntent and never reset, so later WeChat results
     * for this instance are ignored.
     */
    boolean handleWxPayRes = false;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (handleWxPayRes) {
            return;
        }
        handleWxPayRes = true;
        LogUtil.e("zane", "onNewIntent 支付成功？");
        // Reads the "tyep" extra the same way onMessageEvent reads WXEvent.tyep; with a null
        // intent the flag stays set and nothing is posted.
        if (null != intent) {
            String mType = intent.getStringExtra("tyep");
            if ("2".equals(mType)) {
                //支付成功
                paySuccess();
            } else {
                if (TextUtils.equals(type, "6")) {
                    RxMsg<PayMsgForAlbum> msgRxMsg = new RxMsg<>(new PayMsgForAlbum(type, payType, album_id, false));
                    RxBus.getInstance().post(msgRxMsg);
                }
                onBackPressed();
            }
        }
        LogUtil.i("onNewIntent=========");
    }

    @Override
    protected void onPause() {
        // Turns off the transition animation, matching the zero-animation start in jump.
        overridePendingTransition(0, 0);
        super.onPause();
        // Any pause during a WeChat payment, such as switching to the WeChat app, makes the next
        // onResume close this screen even if no result has arrived.
        if ("2".equals(payType)) {
            isOnResumeFinish = true;
        }
        LogUtil.i("onPause=========");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isOnResumeFinish) {
            finish();
        }
        LogUtil.i("onResume=========");
    }

    /**
     * transaction_type is filled with payType. detail is prefixed with the app name and "-", so
     * "VIP" becomes "<app name>-VIP". The sign is an MD5 of userId, kind, price, depict and type
     * joined with no separators; note that it uses the raw detail-free fields, not the prefixed
     * detail.
     */
    public static void jump(Activity activity, String payType, String type, String kind, String price, String detail, String depict, String album_id, String album_url) {
        UserLoginInfo userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("payType", payType);
        intent.putExtra("type", type);
        intent.putExtra("transaction_type", payType);
        intent.putExtra("kind", kind);
        intent.putExtra("price", price);
        intent.putExtra("detail", activity.getString(R.string.app_name) + "-" + detail);
        intent.putExtra("depict", depict);
        intent.putExtra("album_id", album_id);
        intent.putExtra("album_url", album_url);
        String userId = userLoginInfo.getAppUser().getId();
        if (TextUtils.isEmpty(userId)) {
            userId = userLoginInfo.getAppUser().getId();
        }
        intent.putExtra("sign", MD5Util.md5(userId + kind + price + depict + type));
        activity.startActivityForResult(intent, PAYACTIVITY_REQUESTCODE);
        activity.overridePendingTransition(0, 0);
    }
}
