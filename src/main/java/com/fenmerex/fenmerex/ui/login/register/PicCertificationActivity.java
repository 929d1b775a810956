/*
 * Receives a RegisterInfo from jumpPicCertificationActivity, shows its head picture, and on a
 * throttled tap of the next button posts it to the register endpoint. A successful response shows
 * the server message, brings LoginActivity back with CLEAR_TOP and SINGLE_TOP carrying sex, phone
 * number and password, and finishes this screen. An unsuccessful response gets no handling here
 * beyond what AppHttpCall does.
 */
package com.fenmerex.fenmerex.ui.login.register;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.image.LoadImage;
import com.tordefen.lib_common.model.RegisterInfo;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.util.ToastUtil;
import com.jakewharton.rxbinding2.view.RxView;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.login.LoginActivity;
import com.fenmerex.fenmerex.util.AppHttpCall;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * Last registration step: shows the uploaded head picture and sends the RegisterInfo; on success
 * the login screen logs the new user in with the phone number and password (LoginActivity's
 * onNewIntent, "sex" "1" for the first-login dialog of men).
 */
public class PicCertificationActivity extends BaseActivity {

    /**
     * Read once in onCreate and reused by every tap, so a second tap sends the same object again.
     */
    private RegisterInfo registerInfo;

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_certification);
        initTitleBar("注册");
        // RegisterInfo travels as a Serializable extra, so the cast matches what
        // jumpPicCertificationActivity puts.
        registerInfo = (RegisterInfo) getIntent().getSerializableExtra("registerInfo");
        ImageView ivPic = findViewById(R.id.iv_pic);
        LoadImage.getInstance().load(this, ivPic, registerInfo.getUserHeads(), 0, 0);
        // throttleFirst ignores taps within 800 ms of an accepted one; a tap after that sends
        // another register request.
        RxView.clicks(findViewById(R.id.iv_next))
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        MLhttp.getInstance().getApiService().register(registerInfo)
                                .compose(PicCertificationActivity.this.<ReqInfo<String>>applySchedulers())
                                .subscribe(new AppHttpCall<ReqInfo<String>>(PicCertificationActivity.this, true, true) {
                                    @Override
                                    public void onNext(ReqInfo<String> stringReqInfo) {
                                        // The base class's handling runs before the success
                                        // branch.
                                        super.onNext(stringReqInfo);
                                        if (stringReqInfo.isSuccessful()) {
                                            ToastUtil.showShortToastCenter(stringReqInfo.getMsg());
                                            Intent intent = new Intent(PicCertificationActivity.this, LoginActivity.class);
                                            // With CLEAR_TOP, activities above an existing
                                            // LoginActivity in the task are finished; with
                                            // SINGLE_TOP, that instance gets the intent through
                                            // onNewIntent instead of being recreated.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            intent.putExtra("sex", registerInfo.getSex());
                                            intent.putExtra("phoneNum", registerInfo.getPhoneNum());
                                            // The plain password is handed on so the login screen
                                            // can log the new user in without asking again.
                                            intent.putExtra("password", registerInfo.getPassword());
                                            startActivity(intent);
                                            finish();
                                        }
                                    }
                                });
                    }
                });
    }

    /**
     * Context-based, so a caller outside an activity can use it as well.
     */
    public static void jumpPicCertificationActivity(Context context, RegisterInfo registerInfo) {
        Intent intent = new Intent(context, PicCertificationActivity.class);
        intent.putExtra("registerInfo", registerInfo);
        context.startActivity(intent);
    }
}
