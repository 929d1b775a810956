/*
 * Launch screen that decides where the user goes next. onCreate binds the time label, starts
 * fetching the global config and asks for location, storage, phone-state and camera permissions.
 * Once the permission request reports back, a single 500 ms timer checks the saved login and opens
 * either the home screen or the login screen. The sex, phoneNum and password extras this activity
 * was started with are passed on to whichever screen opens. The config fetch and the redirect run
 * independently, so navigation does not wait for the config reply.
 */
package com.fenmerex.fenmerex.ui.activate;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.model.GlobalConfigEntity;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.util.Global;
import com.tordefen.lib_common.util.SharedPreferencesUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.home.MainActivity;
import com.fenmerex.fenmerex.ui.login.LoginActivity;
import com.fenmerex.fenmerex.util.AppHttpCall;
import com.fenmerex.fenmerex.util.ApplicationIsOn;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class ActivateActivity extends BaseActivity {

    private RxPermissions rxPermissions;
    TextView mTvTime;


    /**
     * Fetches the global config. On a successful reply the same payload is stored both in
     * ApplicationIsOn and in Global; an unsuccessful reply leaves both untouched.
     */
    private void getGlobalConfig() {

        MLhttp.getInstance().getApiService().getGlobalConfig()
                .compose(applySchedulers())
                .subscribe(new AppHttpCall<ReqInfo<GlobalConfigEntity>>(this, true,
                        false) {
                    @Override
                    public void onNext(ReqInfo<GlobalConfigEntity> stringReqInfo) {
                        // complete() runs before the success check, so it is called for
                        // unsuccessful replies as well.
                        complete();
                        if (stringReqInfo.isSuccessful()) {
                            ApplicationIsOn.setIsOn(stringReqInfo.getData());
                            Global.setGlobalConfig(stringReqInfo.getData());
                        }
                    }
                });

    }

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activate);
        rxPermissions = new RxPermissions(this);
        initView();
        getGlobalConfig();
        isLoginByMian();
    }


    @SuppressLint("CheckResult")
    private void isLoginByMian() {

        // The Boolean result is ignored, so the redirect is scheduled whether or not the
        // permissions were granted.
        rxPermissions.request(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // interval with take(1) acts as a one-shot delay: it emits once after 500
                        // ms and completes, and the login state at that moment picks the target
                        // screen.
                        Observable.interval(500, TimeUnit.MILLISECONDS)
                                .take(1)
                                .compose(applySchedulers())
                                .subscribe(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long aLong) throws Exception {
                                        if (UserUtil.getInstance().isLogin()) {
                                            toMianHome();
                                        } else {
                                            toLogin();
                                        }
                                    }
                                });
                    }
                });

    }


    /**
     * Both exits write FIRST_START as "1" and finish this activity, so going back from the next
     * screen does not return here.
     */
    @SuppressLint("CheckResult")
    private void toMianHome() {
        SharedPreferencesUtil.getInstance().put("FIRST_START", "1");
        Intent intent = new Intent(this, MainActivity.class);
        // Only the home path starts its activity as a new task; the login path does not set this
        // flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Extras that are missing from the launching intent are forwarded as null.
        intent.putExtra("sex", getIntent().getStringExtra("sex"));
        intent.putExtra("phoneNum", getIntent().getStringExtra("phoneNum"));
        intent.putExtra("password", getIntent().getStringExtra("password"));
        startActivity(intent);
        finish();
    }

    private void toLogin() {
        SharedPreferencesUtil.getInstance().put("FIRST_START", "1");
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("sex", getIntent().getStringExtra("sex"));
        intent.putExtra("phoneNum", getIntent().getStringExtra("phoneNum"));
        intent.putExtra("password", getIntent().getStringExtra("password"));
        startActivity(intent);
        finish();
    }

    private void initView() {
        mTvTime = (TextView) findViewById(R.id.tv_time);

    }

    /**
     * Banner page holder: the item view itself is treated as the ImageView, and each Integer item
     * is shown as a drawable resource id.
     */
    public class NetworkImageHolderView extends Holder<Integer> {
        private ImageView photoView;

        public NetworkImageHolderView(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View itemView) {
            photoView = (ImageView) itemView;
        }

        @Override
        public void updateUI(Integer data) {

            photoView.setImageResource(data);

        }
    }


}
