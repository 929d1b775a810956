/*
 * Pay-to-register screen that the password login opens when the account's registerPay is 0. On
 * create it logs in again with the phone and password from its launch extras. It stores only the
 * returned id and token in UserUtil, then fetches the price, which replaces the default amount in
 * moneyStr and on screen. The pay button opens a payment dialog of type "8", and an RxBus
 * subscription waiting for a PayMsg of that type moves on to ActivateActivity. The back arrow
 * returns to LoginActivity with the same extras. The stored AppUser is reset to an empty bean on
 * payment success and again in onDestroy.
 */
package com.fenmerex.fenmerex.ui.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.model.PriceEntity;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.util.CommonUtils;
import com.tordefen.lib_common.util.Global;
import com.tordefen.lib_common.util.ToastUtil;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.tordefen.lib_common.util.rx.PayMsg;
import com.tordefen.lib_common.util.rx.RxBus;
import com.tordefen.lib_common.util.rx.RxMsg;
import com.jakewharton.rxbinding2.view.RxView;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnViewClickListener;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.activate.ActivateActivity;
import com.fenmerex.fenmerex.ui.dialog.DialogUtil;
import com.fenmerex.fenmerex.util.AppHttpCall;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public class PayForRegisterActivity extends BaseActivity {

    TextView money;
    /**
     * Amount given to the payment dialog. It starts as "28" and is replaced by the server's
     * registerMoney once androidPriceGet succeeds, so a click before then passes "28".
     */
    String moneyStr ="28";
    Button mButton;
    TextView mTextView1;
    TextView mTextView2;
    /**
     * Kept so onDestroy can dispose the RxBus subscription.
     */
    Disposable payDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_for_register);
        mTextView1 = findViewById(R.id.text1);
        mTextView2 = findViewById(R.id.text2);
        money = findViewById(R.id.money);
        mButton = findViewById(R.id.button);
        // The back arrow returns to LoginActivity, passing on the phone and password extras this
        // screen was launched with, plus sex "1".
        RxView.clicks(findViewById(R.id.iv_left))
                .throttleFirst(800L, TimeUnit.MILLISECONDS)
                .subscribe(new io.reactivex.functions.Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Intent intent = new Intent(PayForRegisterActivity.this, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("sex", "1");
                        intent.putExtra("phoneNum", getIntent().getStringExtra("phoneNum"));
                        intent.putExtra("password", getIntent().getStringExtra("password"));
                        startActivity(intent);
                        finish();
                    }
                });
        // Draws text1 with a strike-through line.
        mTextView1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // text2 opens an explanation dialog that its single button dismisses.
        RxView.clicks(mTextView2)
                .throttleFirst(800L, TimeUnit.MILLISECONDS)
                .subscribe(new io.reactivex.functions.Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        DialogUtil.getInstance().showDialogType6(getActivity(),
                                "为什么要付费",
                                "过滤非诚意用户，打造纯净私密的交友社区，保证产品持续稳定运营。",
                                R.mipmap.zhidaole, new OnViewClickListener() {
                                    @Override
                                    public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                        tDialog.dismiss();
                                    }
                                });
                    }
                });
        // Opens the payment dialog with the moneyStr of that moment; its "8" is the same type the
        // RxBus filter below waits for.
        RxView.clicks(mButton)
                .throttleFirst(800L, TimeUnit.MILLISECONDS)
                .subscribe(new io.reactivex.functions.Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        DialogUtil.getInstance().showDialogType4_2(getActivity(), "8", "0", moneyStr,
                                "注册付费", "注册付费", "0", "");
                    }
                });
        // Listens on the shared RxBus and casts each event to RxMsg. Only a PayMsg whose type is
        // "8" gets through, so payments of other types are ignored here.
        payDisposable = RxBus.getInstance()
                .toObservable()
                .map(new Function<Object, RxMsg>() {
                    @Override
                    public RxMsg apply(Object o) throws Exception {
                        return (RxMsg) o;
                    }
                })
                .filter(new io.reactivex.functions.Predicate<RxMsg>() {
                    @Override
                    public boolean test(RxMsg rxMsg) throws Exception {
                        return rxMsg.getT() instanceof PayMsg
                                && "8".equals(((PayMsg) rxMsg.getT()).getType());
                    }
                })
                .map(new Function<RxMsg, PayMsg>() {
                    @Override
                    public PayMsg apply(RxMsg rxMsg) throws Exception {
                        return (PayMsg) rxMsg.getT();
                    }
                })
                .subscribe(new io.reactivex.functions.Consumer<PayMsg>() {
                    @Override
                    public void accept(PayMsg payMsg) throws Exception {
                        // After a matching payment this starts the activation screen with the same
                        // extras, replaces the stored AppUser with an empty bean, and finishes
                        // this screen.
                        ToastUtil.showShortToastCenter("注册付费成功");
                        Intent intent = new Intent(PayForRegisterActivity.this, ActivateActivity.class);
                        intent.putExtra("sex", "1");
                        intent.putExtra("phoneNum", getIntent().getStringExtra("phoneNum"));
                        intent.putExtra("password", getIntent().getStringExtra("password"));
                        startActivity(intent);
                        UserLoginInfo userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
                        if (userLoginInfo != null) {
                            userLoginInfo.setAppUser(new UserLoginInfo.AppUserBean());
                        }
                        UserUtil.getInstance().setUserLoginInfo(userLoginInfo);
                        finish();
                    }
                });

        // The re-login runs last, after every listener is in place; when it succeeds it triggers
        // the price request.
        login(getIntent().getStringExtra("phoneNum"), getIntent().getStringExtra("password"));

    }

    @Override
    protected void onDestroy() {
        //如果销毁，清空id
        UserLoginInfo userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        if(userLoginInfo!=null){
            userLoginInfo.setAppUser(new UserLoginInfo.AppUserBean());
        }
        UserUtil.getInstance().setUserLoginInfo(userLoginInfo);
        // Disposing stops this screen from reacting to later pay events once it is destroyed.
        if (payDisposable != null && !payDisposable.isDisposed()) {
            payDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * UserUtil must already hold a login info whose AppUser has an id, because both are
     * dereferenced. login() calls this only after storing them. The request is signed with the MD5
     * of the id alone.
     */
    private void androidPriceGet(){
        UserLoginInfo userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        MLhttp.getInstance().getApiService()
                .androidPriceGet(userLoginInfo.getAppUser().getId(),
                        userLoginInfo.getAppUser().getToken(), MD5Util.md5(userLoginInfo.getAppUser().getId()))

                .compose(applySchedulers())
                .subscribe(new AppHttpCall<ReqInfo<PriceEntity>>(PayForRegisterActivity.this,
                        true,
                        true) {
                    @Override
                    public void onNext(ReqInfo<PriceEntity> reqInfo) {
                        super.onNext(reqInfo);
                        complete();
                        // Only a successful reply with data updates Global's price entity,
                        // moneyStr and the shown amount; otherwise the default amount stays.
                        if (reqInfo.isSuccessful() && reqInfo.getData() != null) {
                            Global.setPriceEntity(reqInfo.getData());
                            moneyStr = reqInfo.getData().registerMoney;
                            money.setText("" + CommonUtils.getFormatNumWithOnePoint(moneyStr));
                        }
                    }
                });
    }


    /**
     * Unlike the fragment's password login, this one ignores registerPay and status 407. It needs
     * only a non-empty user id in a successful reply, then stores id and token and loads the
     * price.
     */
    public void login(String phone, String password) {

        MLhttp.getInstance().getApiService()
                .passwordLogin(phone, password, MD5Util.md5(password + phone), UserUtil.getInstance().getEquipmentId(), "2")
                .compose(applySchedulers())
                .subscribe(new AppHttpCall<ReqInfo<UserLoginInfo>>(getActivity(), true, true) {
                    @SuppressLint("CheckResult")
                    @Override
                    public void onNext(ReqInfo<UserLoginInfo> stringReqInfo) {
                        // Status 402 shows the server message and calls complete() instead of the
                        // base onNext.
                        if ("402".equals(stringReqInfo.getStatus())) {
                            ToastUtil.showShortToastCenter(stringReqInfo.getMsg());
                            complete();
                        } else {
                            super.onNext(stringReqInfo);
                        }
                        if (stringReqInfo.isSuccessful()) {
                            if (stringReqInfo.getData() != null
                                    && !TextUtils.isEmpty(stringReqInfo.getData().getAppUser().getId())) {
                                UserLoginInfo loginInfo = new UserLoginInfo();
                                UserLoginInfo.AppUserBean appUserBean = new UserLoginInfo.AppUserBean();
                                appUserBean.setId(stringReqInfo.getData().getAppUser().getId());
                                appUserBean.setToken(stringReqInfo.getData().getAppUser().getToken());
                                loginInfo.setAppUser(appUserBean);
                                UserUtil.getInstance().setUserLoginInfo(loginInfo);
                                androidPriceGet();
                            }
                        }
                    }
                });
    }


    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start the screen from any Context, not only from an
     * Activity.
     */
    public static void launch(Context context,String phoneNum,String password) {
        Intent intent = new Intent(context, PayForRegisterActivity.class);
        intent.putExtra("phoneNum",phoneNum);
        intent.putExtra("password",password);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
