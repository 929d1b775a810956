/*
 * Lets a logged-in user change their password, using a verification code sent to the account's
 * phone number, which is filled in and locked. onCreate reads the stored login info, and initView
 * wires two click streams. The code-button stream validates the number, requests a code and, only
 * when the reply is successful, runs a 50-second countdown on the button. The save stream copies
 * the form into the reused modifyPassword object, signs it and validates it. It then posts the
 * fields as a map and logs the user out when the server reports success.
 */
package com.fenmerex.fenmerex.ui.home.myInfo.appSet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.widget.Button;
import android.widget.ImageView;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.model.ModifyPassword;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.util.ToastUtil;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.tordefen.lib_common.util.verify.VerifyChar;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.util.AppHttpCall;
import com.fenmerex.fenmerex.util.AppUserUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * @包名： com.fenmerex.fenmerex.ui.home.myInfo.appSet
 * --------------------------------
 * @描述： 描述修改密码的页面
 */

public class UpPasswordActivity extends BaseActivity {

    private TextInputEditText mEtPhoneNumberView;
    private TextInputEditText mEtCode;
    /**
     * 获取验证码
     */
    private Button mIvGetVerificationCodeView;
    private TextInputEditText mEtPassword;
    private TextInputEditText mEtPasswordAffirm;
    private ImageView mIvSava;
    private ImageView mIvPhoneNumber;
    private TextInputLayout mTilPhoneNumber;
    private ImageView mIvCode;
    private TextInputLayout mTilCode;
    private ImageView mIvPassword;
    private TextInputLayout mTilPassword;
    private ImageView mIvPasswordAffirm;
    private TextInputLayout mTilPasswordAffirm;
    /**
     * 用户登录后的信息，包含了登录成功后返回的数据
     */
    private UserLoginInfo userLoginInfo;
    /**
     * Created on the first save click and reused on later ones, so each click overwrites every
     * field rather than allocating a new object.
     */
    private ModifyPassword modifyPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_password);
        // 获取登录后的用户信息
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        initTitleBar("修改密码");
        initView();
    }


    @SuppressLint("CheckResult")
    private void initView() {
        // 首先是通过自动填入的手机号发送验证码修改密码
        mIvPhoneNumber = (ImageView) findViewById(R.id.iv_phone_number);
        mEtPhoneNumberView = (TextInputEditText) findViewById(R.id.et_phone_number);
        mTilPhoneNumber = (TextInputLayout) findViewById(R.id.til_phone_number);
        mIvCode = (ImageView) findViewById(R.id.iv_code);
        mEtCode = (TextInputEditText) findViewById(R.id.et_code);
        mTilCode = (TextInputLayout) findViewById(R.id.til_code);
        mIvGetVerificationCodeView = (Button) findViewById(R.id.iv_get_verification_code);
        mIvPassword = (ImageView) findViewById(R.id.iv_password);
        mEtPassword = (TextInputEditText) findViewById(R.id.et_password);
        mTilPassword = (TextInputLayout) findViewById(R.id.til_password);
        mIvPasswordAffirm = (ImageView) findViewById(R.id.iv_password_affirm);
        mEtPasswordAffirm = (TextInputEditText) findViewById(R.id.et_password_affirm);
        mTilPasswordAffirm = (TextInputLayout) findViewById(R.id.til_password_affirm);
        mIvSava = (ImageView) findViewById(R.id.iv_sava);

        // 设置电话号码
        mEtPhoneNumberView.setText(userLoginInfo.getAppUser().getPhoneNum());
        // 禁止输入更改
        mEtPhoneNumberView.setEnabled(false);

        // 获取验证码
        RxView.clicks(mIvGetVerificationCodeView)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .compose(this.<Object>bindToLifecycle())
                .flatMap(new Function<Object, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(Object o) throws Exception {
                        // Reads the current field text at click time, so the value sent is
                        // whatever the field holds when the button is pressed.
                        String phone = mEtPhoneNumberView.getText().toString();
                        return Observable.just(phone);
                    }
                })
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(String s) throws Exception {
                        // Only a non-empty number of at least 11 characters continues; any other
                        // value drops this click and nothing is requested.
                        return new VerifyChar().with(s)
                                .required(R.string.login_phone_number_hint)
                                .minLength(11, R.string.login_phone_number_erro_hint)
                                .isValid();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<String, ObservableSource<ReqInfo<String>>>() {
                    @Override
                    public ObservableSource<ReqInfo<String>> apply(final String s) throws Exception {
                        // Wraps the callback-style HTTP call so the chain can continue with its
                        // reply. The emitter is fed only on a successful reply and never
                        // completes, so a failed or unsuccessful request simply ends this click
                        // with no countdown.
                        return Observable.create(new ObservableOnSubscribe<ReqInfo<String>>() {
                            @Override
                            public void subscribe(final ObservableEmitter<ReqInfo<String>> emitter) throws Exception {
                                MLhttp.getInstance().getApiService()
                                        .modifyCode(s)
                                        .compose(UpPasswordActivity.this.<ReqInfo<String>>applySchedulers())
                                        .subscribe(new AppHttpCall<ReqInfo<String>>(UpPasswordActivity.this, true, true) {
                                            @Override
                                            public void onNext(ReqInfo<String> stringReqInfo) {
                                                super.onNext(stringReqInfo);
                                                if (stringReqInfo.isSuccessful()){
                                                    emitter.onNext(stringReqInfo);
                                                    ToastUtil.showShortToastCenter(stringReqInfo.getMsg());
                                                }
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                super.onError(e);
                                            }
                                        });

                            }
                        });
                    }
                })
                .flatMap(new Function<ReqInfo<String>, ObservableSource<Long>>() {
                    @Override
                    public ObservableSource<Long> apply(final ReqInfo<String> stringReqInfo) throws Exception {
                        // Disabling the button before the timer starts stops a second code request
                        // while the countdown runs; it is re-enabled only when the count reaches
                        // 0.
                        mIvGetVerificationCodeView.setEnabled(false);
                        // The timer's first tick arrives after one second, so the starting label
                        // is set here by hand to avoid a one-second gap.
                        RxTextView.text(mIvGetVerificationCodeView).accept("50s");
                        return Observable.interval(1, TimeUnit.SECONDS, Schedulers.io())
                                .take(50)
                                .map(new Function<Long, Long>() {
                                    @Override
                                    public Long apply(Long aLong) throws Exception {
                                        // Turns tick indexes 0 to 49 into remaining seconds: tick
                                        // 0 gives 50 - 1 = 49, tick 48 gives 1 and the last tick,
                                        // 49, gives 0, which ends the countdown.
                                        return 50 - (aLong + 1);
                                    }
                                })
                                .observeOn(Schedulers.io());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // At 0 the button is restored to its enabled state and its original label;
                        // every other value shows the seconds left, for example "12s".
                        if (aLong == 0){
                            RxView.enabled(mIvGetVerificationCodeView).accept(true);
                            RxTextView.text(mIvGetVerificationCodeView).accept("获取验证码");
                        }else {
                            RxTextView.text(mIvGetVerificationCodeView).accept(aLong + "s");
                        }
                    }
                });
        //修改密码
        RxView.clicks(mIvSava)
                // 防止连续点击
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .map(new Function<Object, ModifyPassword>() {
                    @Override
                    public ModifyPassword apply(Object o) throws Exception {
                        if (modifyPassword == null){
                            modifyPassword = new ModifyPassword();
                        }
                        modifyPassword.setPhone(mEtPhoneNumberView.getText().toString());
                        modifyPassword.setPassword1(mEtPassword.getText().toString());
                        modifyPassword.setPassword2(mEtPasswordAffirm.getText().toString());
                        modifyPassword.setCheckCode(mEtCode.getText().toString());
                        modifyPassword.setUserId(userLoginInfo.getAppUser().getId());
                        // The sign is an MD5 of the confirmation password, then the new password,
                        // then the user id, concatenated in that order. For example "abc123",
                        // "abc123" and id "7" hash the string "abc123abc1237". The server may
                        // depend on this order.
                        modifyPassword.setSign(MD5Util.md5(modifyPassword.getPassword2()+modifyPassword.getPassword1()+modifyPassword.getUserId()));
                        modifyPassword.setToken(userLoginInfo.getAppUser().getToken());
                        return modifyPassword;
                    }
                })
                .filter(new Predicate<ModifyPassword>() {
                    @Override
                    public boolean test(ModifyPassword modifyPassword) throws Exception {
                        // The checks run in chain order: phone (required, at least 11 characters),
                        // code (required, at least 6 characters), then the new password. The
                        // password must be 6 to 20 letters or digits and neither all digits nor
                        // all letters, so "abc123" passes and "123456" fails. Last, the
                        // confirmation must match. A failure drops the click and no request is
                        // sent.
                        return new VerifyChar().with(modifyPassword.getPhone())
                                .required(R.string.login_phone_number_hint)
                                .minLength(11, R.string.login_phone_number_erro_hint)
                                .with(modifyPassword.getCheckCode())
                                .required(R.string.verification_code_hint)
                                .minLength(6, R.string.verification_code_erro)
                                .with(modifyPassword.getPassword1())
                                .required(R.string.login_password_required)
                                .matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$", R.string.login_password_erro)
                                .equal(modifyPassword.getPassword2(),"两次密码不一致")
                                .isValid();
                    }
                })
                .subscribe(new Consumer<ModifyPassword>() {
                    @Override
                    public void accept(ModifyPassword modifyPassword) throws Exception {
                        // The request carries both passwords, the code, the sign, the token and
                        // the user id, but not the phone number. The keys must match the names the
                        // API expects.
                        Map<String,String> map = new HashMap<>();
                        map.put("password1",modifyPassword.getPassword1());
                        map.put("password2",modifyPassword.getPassword2());
                        map.put("sign",modifyPassword.getSign());
                        map.put("checkCode",modifyPassword.getCheckCode());
                        map.put("token",modifyPassword.getToken());
                        map.put("userId",modifyPassword.getUserId());
                        MLhttp.getInstance().getApiService()
                                .modifyPassword(map)
                                .compose(UpPasswordActivity.this.<ReqInfo<String>>applySchedulers())
                                .subscribe(new AppHttpCall<ReqInfo<String>>(UpPasswordActivity.this, true, true) {
                                    @Override
                                    public void onNext(ReqInfo<String> stringReqInfo) {
                                        super.onNext(stringReqInfo);
                                        // Only a successful reply shows the server message and
                                        // logs the user out; on failure nothing extra happens here
                                        // beyond what AppHttpCall does.
                                        if (stringReqInfo.isSuccessful()){
                                            ToastUtil.showShortToastCenter(stringReqInfo.getMsg());
                                            //修改成功后需重新登录用户
                                            AppUserUtil.userExit(UpPasswordActivity.this);

                                        }

                                    }
                                });

                    }
                });
    }

    /**
     * 提供一种方式跳转到当前页面
     * @param context
     */
    public static void jump(Context context){
        // Starts the activity from any context. When the context is not an Activity, Android
        // requires the new-task flag, which is not set here.
        Intent intent = new Intent(context,UpPasswordActivity.class);
        context.startActivity(intent);
    }
}
