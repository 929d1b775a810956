/*
 * Builds a phone-number registration screen and drives it with RxJava click streams. onCreateView
 * calls initView to inflate the layout and store every view in a field, so the wiring in
 * onViewCreated depends on that having run first. One stream validates the phone number and
 * requests a verification code. After a successful reply it disables the button while it counts
 * down fifty seconds. The other stream copies all inputs into the shared registerInfo, validates
 * them, checks phone and code with the server and, on success, opens the next activity carrying
 * registerInfo; getSpan builds the agreement line whose two highlighted ranges open web pages.
 */
package com.fenmerex.fenmerex.ui.login;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.base.BaseFragment;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.model.RegisterInfo;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.util.ToastUtil;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.tordefen.lib_common.util.verify.VerifyChar;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.home.webView.WebViewActivity;
import com.fenmerex.fenmerex.ui.login.sightseer.SightseerChooseSexActivity;
import com.fenmerex.fenmerex.util.AppHttpCall;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class RegisterFragment extends BaseFragment {

  /**
   * Root view inflated in initView and returned from onCreateView; every other view field is
   * looked up inside it.
   */
  private View mView;
  private ImageView mIvIogoView;
  private ImageView mIvPhoneNumberView;
  private TextInputEditText mEtPhoneNumberView;
  private TextInputLayout mTilPhoneNumberView;
  private ImageView mIvCodeView;
  private Button mIvGetVerificationCodeView;
  private TextInputEditText mEtVerificationCodeView;
  private TextInputLayout mTilCodeView;
  private ImageView mIvInvitationCodeHintView;
  private TextInputEditText mEtInvitationCodeView;
  private TextInputLayout mTilInvitationCodeHintView;
  private ImageView mIvPasswordView;
  private TextInputEditText mEtPasswordView;
  private TextInputLayout mTilPasswordView;
  private CheckBox mCbXieyiView;
  private TextView mTvJumXieyiView;
  private LinearLayout mLlCheckboxView;
  private ImageView mIvRegisterView;
  /**
   * Created on the first register tap and reused afterwards, so later taps overwrite its fields
   * instead of building a new object; this is the object handed to the next screen.
   */
  private RegisterInfo registerInfo;
  private View view;

  public static RegisterFragment newInstance() {
    return new RegisterFragment();
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // The inflater and container passed in are not used. initView inflates on its own and must run
    // here because onViewCreated reads the fields it fills.
    initView();
    return mView;
  }

  /**
   * Both click streams use throttleFirst with 800 ms: the first tap passes and any further tap
   * within the next 800 ms is dropped, so a quick double tap sends one request. Only the code
   * stream is tied to the fragment lifecycle through bindToLifecycle.
   */
  @SuppressLint("CheckResult")
  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    /** 点击获取验证码 */
    RxView.clicks(mIvGetVerificationCodeView)
        .throttleFirst(800, TimeUnit.MILLISECONDS)
        .compose(this.bindToLifecycle())
        .flatMap(new Function<Object, ObservableSource<String>>() {
          @Override
          public ObservableSource<String> apply(Object o) throws Exception {
            // RxBinding emits clicks on the main thread, so reading the EditText here happens on
            // the UI thread.
            String phone = mEtPhoneNumberView.getText().toString();
            return Observable.just(phone);
          }
        })
        .filter(new Predicate<String>() {
          @Override public boolean test(String s) throws Exception {
            // When validation fails the filter drops the phone string, so no code request is sent;
            // an empty number or one shorter than 11 characters stops here.
            return new VerifyChar()
                .with(s).required(R.string.login_phone_number_hint)
                .minLength(11, R.string.login_phone_number_erro_hint)
                .isValid();
          }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .flatMap(new Function<String, ObservableSource<ReqInfo<String>>>() {
          @Override public ObservableSource<ReqInfo<String>> apply(String s)
              throws Exception {
            // Wraps the callback-style request so that only a successful reply is passed
            // downstream; an unsuccessful reply or an error emits nothing, so the countdown does
            // not start.
            return Observable.create(new ObservableOnSubscribe<ReqInfo<String>>() {
              @Override public void subscribe(
                  final ObservableEmitter<ReqInfo<String>> emitter) throws Exception {
                com.tordefen.lib_common.http.MLhttp.getInstance()
                    .getApiService()
                    .regCode(s)
                    .compose(RegisterFragment.this.<ReqInfo<String>>applySchedulers())
                    .subscribe(new AppHttpCall<ReqInfo<String>>((BaseActivity) getActivity(), true, true) {
                      @Override
                      public void onNext(ReqInfo<String> stringReqInfo) {
                        super.onNext(stringReqInfo);
                        if (stringReqInfo.isSuccessful()) {
                          // Emitting here is what triggers the countdown step below.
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
            // Keeping the button disabled during the count blocks new code requests until the
            // count reaches zero.
            mIvGetVerificationCodeView.setEnabled(false);
            // Set at once because Observable.interval first fires after one second, so without
            // this the label would keep its old text for that first second.
            RxTextView.text(mIvGetVerificationCodeView)
                .accept("50s");
            /**
             * 1:轮询时间间隔
             * 50：50次
             * */
            return Observable.interval(1, TimeUnit.SECONDS, Schedulers.io())
                .take(50/* 次数 */)
                .map(new Function<Long, Long>() {
                  // interval emits 0 to 49, so this yields 49 on the first tick and 0 on the
                  // fiftieth: 50 - (0 + 1) = 49 and 50 - (49 + 1) = 0.
                  @Override public Long apply(Long aLong) throws Exception {
                    /**
                     * 剩余秒数
                     * */
                    return 50 - (aLong + 1);
                  }
                })
                .observeOn(Schedulers.io());
          }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<Long>() {
          // Runs on the main thread because of the observeOn just above, which is needed since it
          // changes the button.
          @Override
          public void accept(Long aLong) throws Exception {
            // Zero is the last value take(50) lets through, so this is where the button is enabled
            // again and its starting label restored.
            if (aLong == 0) {
              RxView.enabled(mIvGetVerificationCodeView).accept(true);
              RxTextView.text(mIvGetVerificationCodeView)
                  .accept("\u83b7\u53d6\u9a8c\u8bc1\u7801");
            } else {
              // For example, the value 37 shows as "37s".
              RxTextView.text(mIvGetVerificationCodeView)
                  .accept(aLong + "s");
            }
          }
        });

    RxView.clicks(mIvRegisterView)
        .throttleFirst(800, TimeUnit.MILLISECONDS)
        .subscribe(new Consumer<Object>() {
          @Override
          public void accept(Object object) throws Exception {
            if (registerInfo == null) {
              registerInfo = new RegisterInfo();
            }
            registerInfo.setPhoneNum(mEtPhoneNumberView.getText().toString());
            registerInfo.setCheckCode(mEtVerificationCodeView.getText().toString());
            registerInfo.setPassword(mEtPasswordView.getText().toString());
            registerInfo.setInvitationCode(mEtInvitationCodeView.getText().toString());
            // The phone number must reach 11 characters and the code 6; each rule is paired with a
            // string resource id.
            VerifyChar verifyChar = new VerifyChar()
                .with(registerInfo.getPhoneNum()).required(R.string.login_phone_number_hint)
                .minLength(11, R.string.login_phone_number_erro_hint)
                .with(registerInfo.getCheckCode()).required(R.string.verification_code_hint)
                .minLength(6, R.string.verification_code_erro);
            /** 邀请码不为空时才校验 */
            if (!TextUtils.isEmpty(registerInfo.getInvitationCode())) {
              verifyChar
                  .with(registerInfo.getInvitationCode())
                  .minLength(12, R.string.invitation_code_erro);
            }
            // The password pattern allows only 6 to 20 ASCII letters and digits, and its two
            // lookaheads reject strings made only of digits or only of letters: "abc123" passes,
            // "123456" and "abcdef" fail, and "ab12" is too short. The checkbox state becomes the
            // string "true" or "false" so it can be compared with equal.
            verifyChar
                .with(registerInfo.getPassword())
                .required(R.string.login_password_required)
                .matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$", R.string.login_password_erro)
                .with(String.valueOf(mCbXieyiView.isChecked()))
                .equal("true", R.string.register_agreement_no_hint);

            // The server is contacted only when every rule passes; the third argument is the MD5
            // of the phone number followed directly by the code, so phone P and code C are hashed
            // as the single string P+C.
            if (verifyChar.isValid()) {
              com.tordefen.lib_common.http.MLhttp.getInstance().getApiService()
                  .checkPhone(registerInfo.getPhoneNum(), registerInfo.getCheckCode(), MD5Util.md5(registerInfo.getPhoneNum() + registerInfo.getCheckCode()))
                  .compose(RegisterFragment.this.<ReqInfo<String>>applySchedulers())
                  .subscribe(new AppHttpCall<ReqInfo<String>>((BaseActivity) getActivity(), true, true) {
                    @Override
                    public void onNext(ReqInfo<String> stringReqInfo) {
                      super.onNext(stringReqInfo);
                      // An unsuccessful reply does nothing here, leaving the user on this screen
                      // with the inputs unchanged.
                      if (stringReqInfo.isSuccessful()) {
                        SightseerChooseSexActivity.jumpSightseerChooseSexActivity(getActivity(), 0,registerInfo);
                        ToastUtil.showShortToastCenter(stringReqInfo.getMsg());
                      }
                    }
                  });
            }

          }
        });

    // getSpan returns the agreement text with its two clickable, coloured ranges.
    mTvJumXieyiView.setText(getSpan());
    // 去除点击后的默认背景色
    mTvJumXieyiView.setHighlightColor(0);
    // 必须要设置这句，否则点击事件不会响应
    mTvJumXieyiView.setMovementMethod(LinkMovementMethod.getInstance());

  }

  private void initView() {
    // Inflated with no parent; the fragment framework attaches the view once onCreateView returns
    // it.
    mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_register, null);
    mIvIogoView = (ImageView) mView.findViewById(R.id.iv_iogo);
    mIvPhoneNumberView = (ImageView) mView.findViewById(R.id.iv_phone_number);
    mEtPhoneNumberView = (TextInputEditText) mView.findViewById(R.id.et_phone_number);
    mTilPhoneNumberView = (TextInputLayout) mView.findViewById(R.id.til_phone_number);
    mIvCodeView = (ImageView) mView.findViewById(R.id.iv_code);
    mIvGetVerificationCodeView = (Button) mView.findViewById(R.id.iv_get_verification_code);
    mEtVerificationCodeView = (TextInputEditText) mView.findViewById(R.id.et_verification_code);
    mTilCodeView = (TextInputLayout) mView.findViewById(R.id.til_code);
    mIvInvitationCodeHintView = (ImageView) mView.findViewById(R.id.iv_invitation_code_hint);
    mEtInvitationCodeView = (TextInputEditText) mView.findViewById(R.id.et_invitation_code);
    mTilInvitationCodeHintView = (TextInputLayout) mView.findViewById(R.id.til_invitation_code_hint);
    mIvPasswordView = (ImageView) mView.findViewById(R.id.iv_password);
    mEtPasswordView = (TextInputEditText) mView.findViewById(R.id.et_password);
    mTilPasswordView = (TextInputLayout) mView.findViewById(R.id.til_password);
    mCbXieyiView = (CheckBox) mView.findViewById(R.id.cb_xieyi);
    mTvJumXieyiView = (TextView) mView.findViewById(R.id.tv_jum_xieyi);
    mLlCheckboxView = (LinearLayout) mView.findViewById(R.id.ll_checkbox);
    mIvRegisterView = (ImageView) mView.findViewById(R.id.iv_register);
  }

  private SpannableString getSpan() {
    // 自定義點擊事件
    View.OnClickListener onClickListener1 = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        WebViewActivity.jump(getActivity(), "\u7528\u6237\u534f\u8bae", "http://app.example/share/user");
      }
    };
    View.OnClickListener onClickListener2 = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        WebViewActivity.jump(getActivity(), "\u9690\u79c1\u6743\u653f\u7b56", "http://app.example/share/privacy");
      }
    };
    String a = "\u6211\u5df2\u9605\u8bfb\u5e76\u540c\u610f";
    String b = "\u300a\u67da\u89c1\u7528\u6237\u534f\u8bae\u300b";
    String a2 = "\u548c";
    String b2 = "\u300a\u67da\u89c1\u9690\u79c1\u6743\u653f\u7b56\u300b";
    // Indices follow the concatenation: a has 7 characters, b has 8, a2 has 1 and b2 has 9, so the
    // first span covers 7 to 15 and the second 16 to 25, ending at the full length of 25; end
    // indices are exclusive.
    SpannableString spnableInfo = new SpannableString(a + b + a2 + b2);
    // 开始字符索引
    int b_sindex = a.length();
    // 结束字符索引 SpannableString间隔
    int b_eindex = a.length() + b.length();
    // Starting after a2 keeps the joining text between the two titles plain and unclickable.
    int b2_sindex = a.length() + b.length() + a2.length();
    int b2_eindex = a.length() + b.length() + a2.length() + b2.length();

    ClickableSpan clickableSpan1 = new ClickableSpan() {
      @Override
      public void updateDrawState(TextPaint ds) {
        // super applies the default link styling first, and the underline is then switched off for
        // this range only.
        super.updateDrawState(ds);
        // 去掉链接下划线
        ds.setUnderlineText(false);
      }

      @Override
      public void onClick(View widget) {
        //此处为可用点击后的响应事件
        onClickListener1.onClick(widget);
      }
    };
    // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge outside the span.
    spnableInfo.setSpan(clickableSpan1, b_sindex, b_eindex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    // 设置高亮样式
    spnableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#FE7B8F")), b_sindex, b_eindex,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    // Same handling as the first span, but for the b2 range and the second listener.
    ClickableSpan clickableSpan2 = new ClickableSpan() {
      @Override
      public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // 去掉链接下划线
        ds.setUnderlineText(false);
      }

      @Override
      public void onClick(View widget) {
        //此处为可用点击后的响应事件
        onClickListener2.onClick(widget);
      }
    };
    spnableInfo.setSpan(clickableSpan2, b2_sindex, b2_eindex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    // 设置高亮样式
    spnableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#FE7B8F")), b2_sindex, b2_eindex,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    // Handed back to onViewCreated, which sets it on mTvJumXieyiView together with
    // LinkMovementMethod.
    return spnableInfo;
  }
}
