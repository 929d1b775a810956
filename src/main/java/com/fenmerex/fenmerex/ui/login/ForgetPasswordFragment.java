/*
 * A password-reset screen with fields for phone, verification code, new password and confirmation.
 * onCreateView inflates the views through initView, and onViewCreated then wires two click
 * pipelines to them. The code button checks the phone number and requests a code. If the request
 * succeeds, the button is disabled and counts down 50 seconds before it re-enables. The submit
 * button collects the fields into a reused ModifyPassword, validates them and posts
 * forgetPassword. On success it stores the returned login info and reloads the user info, then
 * starts MainActivity and finishes the host activity.
 */
package com.fenmerex.fenmerex.ui.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.base.BaseFragment;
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
import com.fenmerex.fenmerex.ui.home.MainActivity;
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

public class ForgetPasswordFragment extends BaseFragment {

    /**
     * Root view, inflated by initView with no parent and returned from onCreateView.
     */
    private View mView;
    /**
     * Created on the first submit and reused afterwards; every click overwrites all its fields.
     */
    private ModifyPassword modifyPassword;
    // 控件部分
    private ImageView mIvIogoView;
    private ImageView mIvPhoneNumberView;
    private TextInputEditText mEtPhoneNumberView;
    private TextInputLayout mTilPhoneNumberView;
    private ImageView mIvCodeView;
    private Button mIvGetVerificationCodeView;
    private TextInputEditText mEtCodeView;
    private TextInputLayout mTilCodeView;
    private ImageView mIvPasswordView;
    private TextInputEditText mEtPasswordView;
    private TextInputLayout mTilPasswordView;
    private ImageView mIvPasswordAffirmView;
    private TextInputEditText mEtPasswordAffirmView;
    private TextInputLayout mTilPasswordAffirmView;
    private ImageView mIvLogin;//登录

    public static ForgetPasswordFragment newInstance() {
        return new ForgetPasswordFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views must exist before onViewCreated subscribes to their clicks.
        initView();
        return mView;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RxView.clicks(mIvGetVerificationCodeView)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .compose(this.<Object>bindToLifecycle())
                .flatMap(new Function<Object, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(Object o) throws Exception {
                        // The phone number is read at click time, so the latest field contents are
                        // sent.
                        String phone = mEtPhoneNumberView.getText().toString();
                        return Observable.just(phone);
                    }
                })
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(String s) throws Exception {
                        // A click whose phone text is empty or shorter than 11 characters stops
                        // here, and no request is made.
                        return new VerifyChar().with(s).required(R.string.login_phone_number_hint)
                                .minLength(11, R.string.login_phone_number_erro_hint).isValid();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<String, ObservableSource<ReqInfo<String>>>() {
                    @Override
                    public ObservableSource<ReqInfo<String>> apply(final String s) throws Exception {
                        // Wraps the request callback in an Observable that emits only a successful
                        // ReqInfo, so a failed or errored request never starts the countdown and
                        // the button stays enabled.
                        return Observable.create(new ObservableOnSubscribe<ReqInfo<String>>() {
                            @Override
                            public void subscribe(final ObservableEmitter<ReqInfo<String>> emitter) throws Exception {
                                MLhttp.getInstance().getApiService()
                                        .modifyCode(s)
                                        .compose(applySchedulers())
                                        .subscribe(new AppHttpCall<ReqInfo<String>>((BaseActivity) getActivity(), true, true) {
                                            @Override
                                            public void onNext(ReqInfo<String> stringReqInfo) {
                                                super.onNext(stringReqInfo);
                                                // On success the response is passed down the chain,
                                                // which starts the countdown, and its message is
                                                // shown as a toast.
                                                if (stringReqInfo.isSuccessful()) {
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
                    public ObservableSource<Long> apply(ReqInfo<String> stringReqInfo) throws Exception {
                        // The button is disabled and set to 50s right away because the first
                        // interval tick arrives only after one second.
                        mIvGetVerificationCodeView.setEnabled(false);
                        RxTextView.text(mIvGetVerificationCodeView).accept("50s");
                        // Ticks 0 to 49 map to 49 down to 0, so the label goes 50s, 49s and on to
                        // 1s before the zero tick resets it.
                        return Observable.interval(1, TimeUnit.SECONDS, Schedulers.io())
                                .take(50)
                                .map(new Function<Long, Long>() {
                                    @Override
                                    public Long apply(Long aLong) throws Exception {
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
                        // These calls change the button, so the chain switches to the main thread
                        // just before this subscriber.
                        if (aLong == 0) {
                            // At zero the button is enabled again and its original label is
                            // restored, which allows a new request.
                            RxView.enabled(mIvGetVerificationCodeView).accept(true);
                            RxTextView.text(mIvGetVerificationCodeView).accept("获取验证码");
                        } else {
                            RxTextView.text(mIvGetVerificationCodeView).accept(aLong + "s");
                        }
                    }
                });

        RxView.clicks(mIvLogin)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .map(new Function<Object, ModifyPassword>() {
                    @Override
                    public ModifyPassword apply(Object o) throws Exception {
                        // Lazily created once and then reused for each submit.
                        if (modifyPassword == null) {
                            modifyPassword = new ModifyPassword();
                        }
                        modifyPassword.setPhone(mEtPhoneNumberView.getText().toString());
                        modifyPassword.setPassword1(mEtPasswordView.getText().toString());
                        modifyPassword.setPassword2(mEtPasswordAffirmView.getText().toString());
                        modifyPassword.setCheckCode(mEtCodeView.getText().toString());
                        // The sign is the MD5 of confirmation, password and phone joined in that
                        // order, so changing the order changes the digest.
                        modifyPassword.setSign(MD5Util.md5(mEtPasswordAffirmView.getText().toString() +
                                mEtPasswordView.getText().toString() +
                                mEtPhoneNumberView.getText().toString())
                        );
                        return modifyPassword;
                    }
                })
                .filter(new Predicate<ModifyPassword>() {
                    @Override
                    public boolean test(ModifyPassword modifyPassword) throws Exception {
                        // Checks in order: phone is present and at least 11 characters, code is
                        // present and at least 6, and password1 is 6 to 20 letters or digits,
                        // neither all digits nor all letters, and equal to password2. For example
                        // "abc123" passes, while "123456" and "abcdef" fail.
                        return new VerifyChar()
                                .with(modifyPassword.getPhone()).required(R.string.login_phone_number_hint)
                                .minLength(11, R.string.login_phone_number_erro_hint)
                                .with(modifyPassword.getCheckCode()).required(R.string.verification_code_hint)
                                .minLength(6, R.string.verification_code_erro)
                                .with(modifyPassword.getPassword1()).required(R.string.login_password_required)
                                .matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$", R.string.login_password_erro)
                                .equal(modifyPassword.getPassword2(), "两次密码不一致")
                                .isValid();
                    }
                })
                .subscribe(new Consumer<ModifyPassword>() {
                    @Override
                    public void accept(ModifyPassword modifyPassword) throws Exception {
                        // The form fields are sent under these keys, with password2 taken from the
                        // confirmation field.
                        Map<String, String> map = new HashMap<>();
                        map.put("phone", modifyPassword.getPhone());
                        map.put("password1", modifyPassword.getPassword1());
                        map.put("password2", modifyPassword.getPassword2());
                        map.put("sign", modifyPassword.getSign());
                        map.put("checkCode", modifyPassword.getCheckCode());
                        MLhttp.getInstance().getApiService()
                                .forgetPassword(map)
                                .compose(applySchedulers())
                                .subscribe(new AppHttpCall<ReqInfo<UserLoginInfo>>((BaseActivity) getActivity(), true, true) {
                                    @Override
                                    public void onNext(final ReqInfo<UserLoginInfo> stringReqInfo) {
                                        super.onNext(stringReqInfo);
                                        if (stringReqInfo.isSuccessful()) {
                                            // The returned login info is saved first, and only
                                            // then is loadMyUserInfo subscribed.
                                            UserUtil.getInstance().setUserLoginInfo(stringReqInfo.getData());
                                            AppUserUtil.loadMyUserInfo((BaseActivity) getActivity())
                                                    .subscribe(new Consumer<String>() {
                                                        @Override
                                                        public void accept(String s) throws Exception {
                                                            // Navigation waits until the user info load emits;
                                                            // if it never emits, the screen stays open.
                                                            ToastUtil.showShortToastCenter(stringReqInfo.getMsg());
                                                            Intent intent = new Intent(getActivity(),
                                                                    MainActivity.class);
                                                            // Starts MainActivity and then finishes the host
                                                            // activity, so back does not return to the reset
                                                            // form.
                                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                            getActivity().startActivity(intent);

                                                            getActivity().finish();
                                                        }
                                                    });

                                        }
                                    }
                                });
                    }
                });

    }

    private void initView() {
        // Inflated without a parent, because onCreateView returns this view directly rather than
        // using the container.
        mView = (View) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_forget_password, null);
        mIvPhoneNumberView = (ImageView) mView.findViewById(R.id.iv_phone_number);
        mEtPhoneNumberView = (TextInputEditText) mView.findViewById(R.id.et_phone_number);
        mTilPhoneNumberView = (TextInputLayout) mView.findViewById(R.id.til_phone_number);
        mIvCodeView = (ImageView) mView.findViewById(R.id.iv_code);
        mIvGetVerificationCodeView = (Button) mView.findViewById(R.id.iv_get_verification_code);
        mEtCodeView = (TextInputEditText) mView.findViewById(R.id.et_code);
        mTilCodeView = (TextInputLayout) mView.findViewById(R.id.til_code);
        mIvPasswordView = (ImageView) mView.findViewById(R.id.iv_password);
        mEtPasswordView = (TextInputEditText) mView.findViewById(R.id.et_password);
        mTilPasswordView = (TextInputLayout) mView.findViewById(R.id.til_password);
        mIvPasswordAffirmView = (ImageView) mView.findViewById(R.id.iv_password_affirm);
        mEtPasswordAffirmView = (TextInputEditText) mView.findViewById(R.id.et_password_affirm);
        mTilPasswordAffirmView = (TextInputLayout) mView.findViewById(R.id.til_password_affirm);
        mIvLogin = (ImageView) mView.findViewById(R.id.iv_login);


    }

}
