/*
 * Login screen with two input panels: one takes a phone number and an SMS verification code, the
 * other a phone number and a password. Which login request is sent depends on which panel is
 * visible, and the code panel is checked first. initView inflates the layout and caches every
 * view. onViewCreated then wires the code button to a request-then-countdown chain and the login
 * button to login(). A successful login stores the returned UserLoginInfo in UserUtil, waits for
 * AppUserUtil.loadMyUserInfo to emit, then starts MainActivity and finishes the host; a password
 * login may instead switch to the code panel or go to PayForRegisterActivity, depending on the
 * response.
 */
package com.fenmerex.fenmerex.ui.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.base.BaseFragment;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.util.ToastUtil;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.tordefen.lib_common.util.verify.VerifyChar;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.home.MainActivity;
import com.fenmerex.fenmerex.util.AppHttpCall;
import com.fenmerex.fenmerex.util.AppUserUtil;
import com.fenmerex.fenmerex.util.ApplicationIsOn;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * Every request callback casts getActivity() to BaseActivity, so the fragment must be hosted by a
 * BaseActivity.
 */
public class LoginFragment extends BaseFragment {

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    /**
     * Root view built by initView and returned from onCreateView; every other view field is looked
     * up inside it.
     */
    private View mView;

    private ImageView mIvIogoView;
    private ImageView mIvPhoneNumberView;
    private ImageView mIvPasswordView;
    private ImageView mIvLoginView;

    /**
     * Button that requests an SMS code and, while disabled, shows the seconds left before another
     * request is allowed.
     */
    private Button mIvGetVerificationCode;
    private TextInputEditText mEtPhoneNumberView;
    private TextInputEditText mEtPasswordView;
    private TextInputEditText mEtVerificationCode;

    private TextInputLayout mTilPasswordView;
    private TextInputLayout mTilPhoneNumberView;

    /**
     * Panel containers whose visibility picks the login route in login(); a 407 response to a
     * password login swaps which one is shown.
     */
    private View mRlCode;
    private View mRlPassword;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initView();
        return mView;
    }

    /**
     * Must run before any other method reads the view fields; onViewCreated and login both rely on
     * them being set.
     */
    private void initView() {
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_login, null);
        mIvIogoView = mView.findViewById(R.id.iv_iogo);

        mIvPhoneNumberView = mView.findViewById(R.id.iv_phone_number);
        mEtPhoneNumberView = mView.findViewById(R.id.et_phone_number);
        mTilPhoneNumberView = mView.findViewById(R.id.til_phone_number);

        mIvPasswordView = mView.findViewById(R.id.iv_password);
        mEtPasswordView = mView.findViewById(R.id.et_password);
        mTilPasswordView = mView.findViewById(R.id.til_password);

        mIvLoginView = mView.findViewById(R.id.iv_login);

        mIvGetVerificationCode = mView.findViewById(R.id.iv_get_verification_code);
        mEtVerificationCode = mView.findViewById(R.id.et_verification_code);

        mRlCode = mView.findViewById(R.id.rl_code);
        mRlPassword = mView.findViewById(R.id.rl_password);
    }

    /**
     * CheckResult is suppressed because the Disposable of neither click subscription is kept.
     */
    @SuppressLint("CheckResult")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // throttleFirst passes one click and then ignores clicks for the next 800 ms. Each
        // accepted click reads the phone field's text once. The text goes on only if VerifyChar
        // finds it non-empty and at least 11 characters long. bindUntilEvent ties this upstream to
        // the fragment's DESTROY event.
        RxView.clicks(mIvGetVerificationCode)
                .throttleFirst(800L, TimeUnit.MILLISECONDS)
                .subscribe(o -> Observable.just(mEtPhoneNumberView.getText().toString())
                        .compose(bindUntilEvent(FragmentEvent.DESTROY))
                        .filter(s -> new VerifyChar()
                                .with(s)
                                .required(R.string.login_phone_number_hint)
                                .minLength(11, R.string.login_phone_number_erro_hint)
                                .isValid())
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap((Function<String, ObservableSource<ReqInfo<String>>>) s -> Observable.create(
                                new ObservableOnSubscribe<ReqInfo<String>>() {
                                    // Wraps the callback-style loginCode request in an Observable,
                                    // so a successful reply can feed the countdown flatMap below.
                                    @Override
                                    public void subscribe(ObservableEmitter<ReqInfo<String>> emitter) throws Exception {
                                        MLhttp.getInstance().getApiService()
                                                .loginCode(s)
                                                .compose(applySchedulers())
                                                .subscribe(new AppHttpCall<ReqInfo<String>>((BaseActivity) getActivity(), true, true) {
                                                    @Override
                                                    public void onNext(ReqInfo<String> stringReqInfo) {
                                                        // The base onNext runs first for every reply; the
                                                        // success check below decides whether the countdown
                                                        // starts.
                                                        super.onNext(stringReqInfo);
                                                        // Only a successful reply is emitted. On failure
                                                        // nothing reaches the countdown, so the button stays
                                                        // enabled and can be tapped again.
                                                        if (stringReqInfo.isSuccessful()) {
                                                            ToastUtil.showShortToastCenter(stringReqInfo.getMsg());
                                                            emitter.onNext(stringReqInfo);
                                                        }
                                                    }
                                                });
                                    }
                                }))
                        .flatMap(new Function<ReqInfo<String>, ObservableSource<Long>>() {
                            @Override
                            public ObservableSource<Long> apply(ReqInfo<String> stringReqInfo) throws Exception {
                                // The button is disabled and set to 50s at once, because
                                // interval's first tick only arrives after one second.
                                mIvGetVerificationCode.setEnabled(false);
                                RxTextView.text(mIvGetVerificationCode).accept("50s");
                                // interval emits 0, 1, 2 and so on, one value per second on the io
                                // scheduler, and take(50) stops after the value 49.
                                return Observable.interval(1L, TimeUnit.SECONDS, Schedulers.io()).take(50L).map(new Function<Long, Long>() {
                                    @Override
                                    public Long apply(Long aLong) throws Exception {
                                        // Turns tick n into seconds left: tick 0 gives 49, tick 48
                                        // gives 1, and the last tick, 49, gives 0, which ends the
                                        // countdown below.
                                        return 50L - (aLong + 1L);
                                    }
                                })
                                        .observeOn(Schedulers.io());
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new io.reactivex.functions.Consumer<Long>() {
                            // Runs on the main thread because of the observeOn above; the ticks
                            // are produced on io threads, and the button may only be changed on
                            // the main thread.
                            @Override
                            public void accept(Long aLong) throws Exception {
                                // Zero is the final value: the button is enabled again and its
                                // label reset to the request text. Any other value is shown as
                                // seconds, so 37 becomes "37s".
                                if (aLong == 0) {
                                    RxView.enabled(mIvGetVerificationCode).accept(true);
                                    RxTextView.text(mIvGetVerificationCode).accept("获取验证码");
                                } else {
                                    RxTextView.text(mIvGetVerificationCode).accept(aLong + "s");
                                }
                            }
                        })

        );

        // Passes the current texts of the phone and password fields and false for the MainActivity
        // dialog flag; login() itself picks the code or password route.
        RxView.clicks(mIvLoginView)
                .throttleFirst(800L, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        login(
                                mEtPhoneNumberView.getText().toString(),
                                mEtPasswordView.getText().toString(),
                                false
                        );
                    }
                });
    }

    /**
     * 登录，按当前显示的输入区走验证码登录或账号密码登录
     */
    public void login(String phone, String password, boolean isShowManRegistedFirstDialog) {
        // login is public and may be called before onCreateView has built the views; the null
        // check then makes it do nothing.
        if (mEtPhoneNumberView == null) {
            return;
        }
        // The code panel is tested first, so it wins if both panels are visible; with neither
        // visible, no request is sent.
        if (mRlCode.getVisibility() == View.VISIBLE) {
            //验证码登录
            mEtPhoneNumberView.setText(phone);
            // The phone argument is written back into the field so that values from an outside
            // caller show on screen; the code is always read from its field.
            String code = mEtVerificationCode.getText().toString();
            // Phone must be non-empty and at least 11 characters, and the code non-empty and at
            // least 6 characters; if either check fails, no request is made.
            if (new VerifyChar()
                    .with(phone)
                    .required(R.string.login_phone_number_erro_hint)
                    .minLength(11, R.string.login_phone_number_erro_hint)
                    .with(code)
                    .required(R.string.verification_code_hint)
                    .minLength(6, R.string.verification_code_erro)
                    .isValid()) {
                // Signs with the MD5 of phone followed by code, so phone P and code C hash the
                // string P+C, and sends UserUtil's equipment id with them.
                MLhttp.getInstance().getApiService()
                        .checkCodeLogin(phone, code, MD5Util.md5(phone + code), UserUtil.getInstance().getEquipmentId(), "2")
                        .compose(applySchedulers())
                        .subscribe(new AppHttpCall<ReqInfo<UserLoginInfo>>((BaseActivity) getActivity(), true, true) {
                            @SuppressLint("CheckResult")
                            @Override
                            public void onNext(ReqInfo<UserLoginInfo> stringReqInfo) {
                                // Status 402 shows the server message and calls complete() instead
                                // of the base onNext; any other status goes to the base class. The
                                // success check below runs in both cases.
                                if ("402".equals(stringReqInfo.getStatus())) {
                                    ToastUtil.showShortToastCenter(stringReqInfo.getMsg());
                                    complete();
                                } else {
                                    super.onNext(stringReqInfo);
                                }
                                // The full login data is stored before loadMyUserInfo is
                                // subscribed, and navigation happens only inside its consumer, so
                                // it waits for that call to emit.
                                if (stringReqInfo.isSuccessful()) {
                                    UserUtil.getInstance().setUserLoginInfo(stringReqInfo.getData());
                                    AppUserUtil.loadMyUserInfo((BaseActivity) getActivity())
                                            .subscribe(new io.reactivex.functions.Consumer<String>() {
                                                @Override
                                                public void accept(String s) throws Exception {
                                                    ToastUtil.showShortToastCenter(stringReqInfo.getMsg());

                                                    Intent intent = new Intent(getActivity(), MainActivity.class);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    // On this route the caller's flag is passed on
                                                    // unchanged.
                                                    intent.putExtra("isShowManRegistedFirstDialog", isShowManRegistedFirstDialog);
                                                    getActivity().startActivity(intent);
                                                    // The host activity is finished after MainActivity
                                                    // starts, which takes the login screen off the back
                                                    // stack.
                                                    getActivity().finish();
                                                }
                                            });

                                }
                            }
                        });
            }
        } else if (mRlPassword.getVisibility() == View.VISIBLE) {
            //账号密码登录
            mEtPhoneNumberView.setText(phone);
            // The password must be 6 to 20 letters or digits and may not be all digits or all
            // letters: abc123 passes, while 123456 and abcdef fail, and abc_123 fails on the
            // underscore.
            mEtPasswordView.setText(password);
            if (new VerifyChar()
                    .with(phone)
                    .required(R.string.login_phone_number_erro_hint)
                    .minLength(11, R.string.login_phone_number_erro_hint)

                    .with(password)
                    .required(R.string.login_password_required)
                    .matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$", R.string.login_password_erro)
                    .isValid()) {

                // The MD5 here covers password followed by phone, the reverse of the code route's
                // phone followed by code.
                MLhttp.getInstance().getApiService()
                        .passwordLogin(phone, password, MD5Util.md5(password + phone), UserUtil.getInstance().getEquipmentId(), "2")
                        .compose(applySchedulers())
                        .subscribe(new AppHttpCall<ReqInfo<UserLoginInfo>>((BaseActivity) getActivity(), true, true) {
                            @SuppressLint("CheckResult")
                            @Override
                            public void onNext(ReqInfo<UserLoginInfo> stringReqInfo) {
                                // Status 402 is handled as on the code route; the 407 branch below
                                // replaces the base onNext as well.
                                if ("402".equals(stringReqInfo.getStatus())) {
                                    ToastUtil.showShortToastCenter(stringReqInfo.getMsg());
                                    complete();
                                } else if ("407".equals(stringReqInfo.getStatus())) {//非常用设备
                                    // The password panel is hidden, the code panel shown and the
                                    // phone field locked, so the next login() call takes the code
                                    // route with the same phone.
                                    mRlPassword.setVisibility(View.GONE);
                                    mRlCode.setVisibility(View.VISIBLE);
                                    mEtPhoneNumberView.setEnabled(false);
                                    ToastUtil.showShortToastCenter("非常用设备登陆");
                                    complete();
                                } else {
                                    super.onNext(stringReqInfo);
                                }
                                if (stringReqInfo.isSuccessful()) {
                                    // A zero registerPay while ApplicationIsOn.appIsOn() is true
                                    // sends the user to the pay screen; any other successful reply
                                    // follows the normal route below.
                                    if (stringReqInfo.getData() != null
                                            && stringReqInfo.getData().getAppUser().getRegisterPay() == 0
                                            && ApplicationIsOn.appIsOn()) {  //未支付
                                        // Only id and token are copied into a new UserLoginInfo;
                                        // the pay screen then logs in again with the phone and
                                        // password it is launched with.
                                        UserLoginInfo loginInfo = new UserLoginInfo();
                                        UserLoginInfo.AppUserBean appUserBean = new UserLoginInfo.AppUserBean();
                                        appUserBean.setId(stringReqInfo.getData().getAppUser().getId());
                                        appUserBean.setToken(stringReqInfo.getData().getAppUser().getToken());
                                        loginInfo.setAppUser(appUserBean);
                                        UserUtil.getInstance().setUserLoginInfo(loginInfo);
                                        PayForRegisterActivity.launch(getActivity(), phone, password);
                                        getActivity().finish();
                                    } else {
                                        // Normal route: same store, wait for loadMyUserInfo, then
                                        // start MainActivity, as on the code route.
                                        UserUtil.getInstance().setUserLoginInfo(stringReqInfo.getData());
                                        AppUserUtil.loadMyUserInfo((BaseActivity) getActivity())
                                                .subscribe(new io.reactivex.functions.Consumer<String>() {
                                                    @Override
                                                    public void accept(String s) throws Exception {
                                                        ToastUtil.showShortToastCenter(stringReqInfo.getMsg());

                                                        Intent intent = new Intent(getActivity(), MainActivity.class);
                                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        // On this route the flag comes from the reply, not
                                                        // from the method's parameter: it is true only when
                                                        // loginCont equals "1" and UserUtil's sex is 1 at
                                                        // the moment loadMyUserInfo emits. TextUtils.equals
                                                        // gives false for a null loginCont.
                                                        boolean isShowManRegistedFirstDialog = TextUtils.equals(stringReqInfo.getData().getAppUser().getLoginCont(), "1")
                                                                && UserUtil.getInstance().getSex() == 1;
                                                        intent.putExtra("isShowManRegistedFirstDialog", isShowManRegistedFirstDialog);
                                                        getActivity().startActivity(intent);
                                                        getActivity().finish();
                                                    }
                                                });

                                    }
                                }
                            }
                        });
            }
        }
    }
}
