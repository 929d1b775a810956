/*
 * Hosts login, registration and password recovery as three pages of a ViewPager. Three tab images
 * switch the pages and also swap their own artwork and the root background, and a fourth image
 * starts guest entry. On creation the screen fetches the global config and, if READ_PHONE_STATE is
 * granted, stores the device id as the equipment id. A later intent can switch pages, or carry a
 * phone number and password that are logged in at once through the LoginFragment held at index 0
 * of fragmentList. The back key ends the whole process.
 */
package com.fenmerex.fenmerex.ui.login;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.model.GlobalConfigEntity;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.util.Global;
import com.jakewharton.rxbinding2.view.RxView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.login.sightseer.SightseerChooseSexActivity;
import com.fenmerex.fenmerex.util.AppHttpCall;
import com.fenmerex.fenmerex.util.ApplicationIsOn;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static android.Manifest.permission.READ_PHONE_STATE;

public class LoginActivity extends BaseActivity {


    private ImageView mIvLogin;
    private ImageView mIvRegister;
    private ImageView mIvForgetThePassword;
    private LinearLayout mLlTop;
    private ImageView mIvLoginTourist;
    private RelativeLayout mRlRoot;
    private ViewPager mViewPagerSlide;

    /**
     * Pages in fixed order: 0 login, 1 register, 2 forgot password. The tab handlers and
     * onNewIntent use these indexes, and onNewIntent casts index 0 to LoginFragment, so the order
     * must be kept.
     */
    private List<Fragment> fragmentList;

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Lays the content out behind the status bar so the background image reaches the top
            // edge. Applied only from API 16.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        setContentView(R.layout.activity_login);
        initView();

        Fragment fragment1 = LoginFragment.newInstance();
        Fragment fragment2 = RegisterFragment.newInstance();
        Fragment fragment3 = ForgetPasswordFragment.newInstance();
        // A fresh set of fragments is built on every onCreate, and instantiateItem below may
        // replace entries with restored ones.
        fragmentList = new ArrayList<>();
        fragmentList.add(fragment1);
        fragmentList.add(fragment2);
        fragmentList.add(fragment3);
        mViewPagerSlide.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentStatePagerAdapter calls this only when it has no saved instance for the
                // page.
                return fragmentList.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After a restore the adapter returns the restored page, so keep fragmentList
                // pointing at the instance that is actually shown.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                fragmentList.set(position, fragment);
                return fragment;
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        });

        // throttleFirst passes the first tap and drops further taps for 800 ms, so a double tap
        // switches the page once.
        RxView.clicks(mIvLogin).throttleFirst(800, TimeUnit.MILLISECONDS).
                subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Each tab handler resets the other two tab images to their inactive art
                        // and sets its own active art and matching background. It then switches
                        // page without animation.
                        mIvRegister.setImageResource(R.mipmap.register_the_page_turn_button);
                        mIvForgetThePassword.setImageResource(R.mipmap.forget_the_password_page_turn_button);
                        mIvLogin.setImageResource(R.mipmap.the_login_button);
                        mRlRoot.setBackgroundDrawable(ContextCompat.getDrawable(LoginActivity.this, R.mipmap.login_fragment_bg));
                        mViewPagerSlide.setCurrentItem(0, false);
                    }
                });
        RxView.clicks(mIvRegister).throttleFirst(800, TimeUnit.MILLISECONDS).
                subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        mIvLogin.setImageResource(R.mipmap.iogin_flip_button);
                        mIvForgetThePassword.setImageResource(R.mipmap.forget_the_password_page_turn_button);
                        mIvRegister.setImageResource(R.mipmap.registration_paging_button);
                        mRlRoot.setBackgroundDrawable(ContextCompat.getDrawable(LoginActivity.this, R.mipmap.wechatimg73));
                        mViewPagerSlide.setCurrentItem(1, false);
                    }
                });

        RxView.clicks(mIvForgetThePassword).throttleFirst(800, TimeUnit.MILLISECONDS).
                subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        mIvLogin.setImageResource(R.mipmap.iogin_flip_button);
                        mIvRegister.setImageResource(R.mipmap.register_the_page_turn_button);
                        mIvForgetThePassword.setImageResource(R.mipmap.forget_password_turn_over_button);
                        mRlRoot.setBackgroundDrawable(ContextCompat.getDrawable(LoginActivity.this, R.mipmap.biaoti_2));
                        mViewPagerSlide.setCurrentItem(2, false);
                    }
                });

        RxView.clicks(mIvLoginTourist).throttleFirst(800, TimeUnit.MILLISECONDS).
                subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Guest entry passes 1 and no extra data to the choose-sex screen.
                        SightseerChooseSexActivity.jumpSightseerChooseSexActivity(LoginActivity.this, 1, null);
                    }
                });
        // Requested on every creation. The consumer gets true only when granted, and a refusal
        // leaves UserUtil's equipment id untouched.
        new RxPermissions(this).request(READ_PHONE_STATE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            //权限已通过
                            @SuppressLint("MissingPermission") TelephonyManager tm = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
                            // The value is passed to UserUtil without any check.
                            String imei = tm.getDeviceId();
                            UserUtil.getInstance().setEquipmentId(imei);
                        }
                    }

                });

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            String position = intent.getStringExtra("index");
            String phoneNum = intent.getStringExtra("phoneNum");
            String password = intent.getStringExtra("password");
            // An index of "0" or "1" only changes the page, leaving tab images and background as
            // they were. An index match wins over any credentials in the same intent, and without
            // one a missing phone number or password makes the intent do nothing.
            if ("0".equals(position)) {
                mViewPagerSlide.setCurrentItem(0, false);
            } else if ("1".equals(position)) {
                mViewPagerSlide.setCurrentItem(1, false);
            } else if (TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(password)) {

            } else {
                // Reached only when index is neither "0" nor "1" and both phone number and
                // password are non-empty. The login tab is set up exactly as its tap handler does,
                // then the login page logs in.
                mIvRegister.setImageResource(R.mipmap.register_the_page_turn_button);
                mIvForgetThePassword.setImageResource(R.mipmap.forget_the_password_page_turn_button);
                mIvLogin.setImageResource(R.mipmap.the_login_button);
                mRlRoot.setBackgroundDrawable(ContextCompat.getDrawable(LoginActivity.this, R.mipmap.login_fragment_bg));
                mViewPagerSlide.setCurrentItem(0, false);
                // The cast relies on index 0 of fragmentList holding a LoginFragment.
                LoginFragment loginFragment = (LoginFragment) fragmentList.get(0);
                // A sex extra of "1" gives true; any other value, or none, gives false.
                loginFragment.login(phoneNum, password, TextUtils.equals(intent.getStringExtra("sex"), "1") ? true : false);
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back ends the whole process instead of finishing the activity, and the event is marked
        // handled. Other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            System.exit(0);
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }


    private void getGlobalConfig() {
        // On success the same config data goes to both ApplicationIsOn and Global; a failed reply
        // changes neither.
        MLhttp.getInstance().getApiService().getGlobalConfig().compose(applySchedulers()).
                subscribe(new AppHttpCall<ReqInfo<GlobalConfigEntity>>(this, true, false) {
                    @Override
                    public void onNext(ReqInfo<GlobalConfigEntity> stringReqInfo) {
                        // Called before the success check, so it runs for successful and
                        // unsuccessful replies alike.
                        complete();
                        if (stringReqInfo.isSuccessful()) {
                            ApplicationIsOn.setIsOn(stringReqInfo.getData());
                            Global.setGlobalConfig(stringReqInfo.getData());
                        }
                    }
                });
    }

    private void initView() {
        mIvLogin = (ImageView) findViewById(R.id.iv_login);
        mIvRegister = (ImageView) findViewById(R.id.iv_register);
        mIvForgetThePassword = (ImageView) findViewById(R.id.iv_forget_the_password);
        mLlTop = (LinearLayout) findViewById(R.id.ll_top);
        mIvLoginTourist = (ImageView) findViewById(R.id.iv_login_tourist);
        mRlRoot = (RelativeLayout) findViewById(R.id.rl_root);
        mViewPagerSlide = (ViewPager) findViewById(R.id.viewPagerSlide);
        // The config request starts from initView, so it is sent on every creation, before the
        // pager adapter is set.
        getGlobalConfig();
    }
}
