/*
 * Shows the account settings screen. It reads the logged-in user's stored profile flags into six
 * switches, reports and clears the local cache, and opens feedback, about, password,
 * account-removal and logout flows from throttled clicks. The starting switch states are set
 * before any change listener is attached, so opening the screen sends no requests. Each switch
 * listener sends one request and, on success, writes the matching flag into the shared
 * userLoginInfo object. On a failed reply or an error it flips the switch back, and it uses the
 * view tag "1" so the listener skips that flip; the edited userLoginInfo is handed back to
 * UserUtil only in onBackPressed.
 */
package com.fenmerex.fenmerex.ui.home.myInfo.appSet;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.util.DataCleanManager;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.jakewharton.rxbinding2.view.RxView;
import com.fenmerex.fenmerex.App;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.dialog.hint.HintDialog;
import com.fenmerex.fenmerex.ui.login.LogOffActivity;
import com.fenmerex.fenmerex.util.AppHttpCall;
import com.fenmerex.fenmerex.util.AppUserUtil;
import com.fenmerex.fenmerex.util.ApplicationIsOn;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 设置
 */
public class AppSetActivity extends BaseActivity {
    /**
     * Six profile toggles handled by near-identical listeners in onCreate. mSwitchStealth maps
     * checked to "2", while the other five map checked to "1".
     */
    private Switch mSwitchNotice, mSwitchContent, mSwitchStealth, mSwitchPhone,
            mSwitchWx, mSwitchCup;
    private TextView mTvCache;
    private LinearLayout mLlCache, mLlAdvice, mLlAbout, mLlPassword, mLlCup, mLlLogOut;
    private ImageView mIvLogOut;

    /**
     * Built on the first logout click and kept for later clicks, so its button bindings are set up
     * once.
     */
    private HintDialog hintDialog;
    /**
     * Working reference to the login profile. The switch listeners change its UserDesc flags after
     * successful requests, and onBackPressed passes it back to UserUtil.setUserLoginInfo.
     */
    private UserLoginInfo userLoginInfo;

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_set);
        initTitleBar("设置");
        // initView must run after setContentView, because findViewById searches the layout just
        // set. It must also run before the code below, which uses every view field.
        initView();

        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();

        // The cup row is shown only when sex is "2" and ApplicationIsOn.appIsOn() returns true.
        // When sex is "2" and appIsOn is false, the row keeps the visibility the layout gives it.
        // Any other sex value, including null, hides it.
        if ("2".equals(userLoginInfo.getAppUser().getSex())) {//女性显示杯型
            if (ApplicationIsOn.appIsOn()) {
                mLlCup.setVisibility(View.VISIBLE);
            }
        } else {
            mLlCup.setVisibility(View.GONE);
        }

        //显示勿扰设置状态
        if ("2".equals(userLoginInfo.getUserDesc().getHide())) {
            // These setChecked calls run before the listeners below are registered, so they
            // trigger no requests. Registering the listeners first would send a request for every
            // switch whose state changes here.
            mSwitchStealth.setChecked(true);
        } else {
            mSwitchStealth.setChecked(false);
        }
        //显示杯型设置状态
        if ("1".equals(userLoginInfo.getUserDesc().getLookCup())) {
            mSwitchCup.setChecked(true);
        } else {
            mSwitchCup.setChecked(false);
        }
        //显示电话设置状态
        if ("1".equals(userLoginInfo.getUserDesc().getLookPhone()) && UserUtil.getInstance().isVip()) {
            // Phone and WeChat show as on only when the stored flag is "1" and UserUtil reports
            // VIP. A non-VIP user with "1" stored sees the switch off.
            mSwitchPhone.setChecked(true);
        } else {
            mSwitchPhone.setChecked(false);
        }
        //显示微信设置状态
        if ("1".equals(userLoginInfo.getUserDesc().getLookWechat()) && UserUtil.getInstance().isVip()) {
            mSwitchWx.setChecked(true);
        } else {
            mSwitchWx.setChecked(false);
        }
        //显示推送设置状态
        if ("1".equals(userLoginInfo.getUserDesc().getPushOn())) {
            mSwitchNotice.setChecked(true);
        } else {
            mSwitchNotice.setChecked(false);
        }
        //显示推送详情设置状态
        if ("1".equals(userLoginInfo.getUserDesc().getPushDetail())) {
            mSwitchContent.setChecked(true);
        } else {
            mSwitchContent.setChecked(false);
        }

        //显示缓存大小
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // Emits a single size string and never calls onComplete. The consumer writes the
                // string into mTvCache, through the same applySchedulers transformer the requests
                // use.
                emitter.onNext(DataCleanManager.getTotalCacheSize(AppSetActivity.this));
            }
        }).compose(AppSetActivity.this.<String>applySchedulers())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        mTvCache.setText(s);
                    }
                });

        //清除缓存
        RxView.clicks(mLlCache)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // throttleFirst lets the first click through and drops further clicks for
                        // 800 ms. Each click that passes builds a new Observable that clears
                        // Glide's disk cache and then the app cache.
                        Observable.create(new ObservableOnSubscribe<String>() {
                            @Override
                            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                                //必须在子线程中进行
                                Glide.get(App.getAppContext()).clearDiskCache();
                                DataCleanManager.clearAllCache(AppSetActivity.this);
                                // The size is measured again after both clears, so the label shows
                                // what is left rather than the old total.
                                emitter.onNext(DataCleanManager.getTotalCacheSize(AppSetActivity.this));
                            }
                        }).compose(AppSetActivity.this.<String>applySchedulers())
                                .subscribe(new Consumer<String>() {
                                    @Override
                                    public void accept(String s) throws Exception {
                                        //ui线程
                                        mTvCache.setText(s);
                                        // The disk cache is cleared in the emitter, while the
                                        // memory cache is cleared here in the consumer, after the
                                        // size label is updated.
                                        Glide.get(App.getAppContext()).clearMemory();//必须执行这个
                                    }
                                });
                    }
                });

        //推送
        mSwitchNotice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A tag of "1" marks a change made by this listener's own rollback, so the
                // listener clears the tag and returns without a request. Example: the user turns
                // push on and the request errors. onError sets the tag to "1" and unchecks the
                // switch, which calls this listener again; it sees "1", resets the tag to "" and
                // stops.
                if (mSwitchNotice.getTag() != null && TextUtils.equals("1", mSwitchNotice.getTag().toString())) {
                    mSwitchNotice.setTag("");
                    return;
                }
                // The request carries only the user id, its MD5 hash and the token, not the new
                // state. The local value is read from the switch once the reply arrives.
                MLhttp.getInstance().getApiService().appUserDescpushOn(userLoginInfo.getAppUser().getId(),
                        MD5Util.md5(userLoginInfo.getAppUser().getId()), userLoginInfo.getAppUser().getToken())
                        .compose(AppSetActivity.this.<ReqInfo<String>>applySchedulers())
                        .subscribe(new AppHttpCall<ReqInfo<String>>(AppSetActivity.this, true, true) {
                            @Override
                            public void onNext(ReqInfo<String> reqInfo) {
                                super.onNext(reqInfo);
                                if (reqInfo.isSuccessful()) {
                                    // Checked is stored as "1" and unchecked as "2", the same
                                    // encoding that onCreate reads to set the starting state.
                                    String pushOn = "2";
                                    if (mSwitchNotice.isChecked()) {
                                        pushOn = "1";
                                    }
                                    userLoginInfo.getUserDesc().setPushOn(pushOn);
                                } else {
                                    // The guard tag is set before the switch is flipped back. In
                                    // the reverse order, the flip would re-enter the listener
                                    // untagged and send another request.
                                    mSwitchNotice.setTag("1");
                                    mSwitchNotice.setChecked(!mSwitchNotice.isChecked());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // An error takes the same rollback path as an unsuccessful reply,
                                // and the stored pushOn flag stays as it was.
                                mSwitchNotice.setTag("1");
                                mSwitchNotice.setChecked(!mSwitchNotice.isChecked());
                            }

                        });
            }
        });

        //推送内容
        mSwitchContent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same rollback guard as the push switch: a tag of "1" is consumed here and no
                // request is sent.
                if (mSwitchContent.getTag() != null && TextUtils.equals("1", mSwitchContent.getTag().toString())) {
                    mSwitchContent.setTag("");
                    return;
                }
                // Like pushOn, this request sends no state value, and pushDetail is stored from
                // the switch only after success.
                MLhttp.getInstance().getApiService().appUserDescpushDetail(userLoginInfo.getAppUser().getId(),
                        MD5Util.md5(userLoginInfo.getAppUser().getId()), userLoginInfo.getAppUser().getToken())
                        .compose(AppSetActivity.this.<ReqInfo<String>>applySchedulers())
                        .subscribe(new AppHttpCall<ReqInfo<String>>(AppSetActivity.this, true, true) {
                            @Override
                            public void onNext(ReqInfo<String> reqInfo) {
                                super.onNext(reqInfo);
                                if (reqInfo.isSuccessful()) {
                                    String pushDetail = "2";
                                    if (mSwitchContent.isChecked()) {
                                        pushDetail = "1";
                                    }
                                    userLoginInfo.getUserDesc().setPushDetail(pushDetail);
                                } else {
                                    mSwitchContent.setTag("1");
                                    mSwitchContent.setChecked(!mSwitchContent.isChecked());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                mSwitchContent.setTag("1");
                                mSwitchContent.setChecked(!mSwitchContent.isChecked());
                            }
                        });
            }
        });

        /*
         *  1为开启(正常显示) 2为为隐藏(资料卡不显示)
         */
        //勿扰
        mSwitchStealth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Rollback guard: a tag of "1" means the change came from the revert below, so the
                // listener clears the tag and returns.
                if (mSwitchStealth.getTag() != null && TextUtils.equals("1", mSwitchStealth.getTag().toString())) {
                    mSwitchStealth.setTag("");
                    return;
                }
                // Inverted mapping: checked means hidden and is sent as "2", and unchecked sends
                // "1". Example: turning the switch on sends "2", success stores "2", and onCreate
                // later reads "2" back as checked.
                String value = "1";
                if (mSwitchStealth.isChecked()) {
                    value = "2";
                }
                MLhttp.getInstance().getApiService().setHide(value, userLoginInfo.getAppUser().getId(), "",
                        userLoginInfo.getAppUser().getToken())
                        .compose(AppSetActivity.this.<ReqInfo<String>>applySchedulers())
                        .subscribe(new AppHttpCall<ReqInfo<String>>(AppSetActivity.this, true, true) {
                            @Override
                            public void onNext(ReqInfo<String> reqInfo) {
                                super.onNext(reqInfo);
                                if (reqInfo.isSuccessful()) {
                                    // The value is recomputed from the switch when the reply
                                    // arrives rather than taken from the request's value.
                                    String value = "1";
                                    if (mSwitchStealth.isChecked()) {
                                        value = "2";
                                    }
                                    userLoginInfo.getUserDesc().setHide(value);
                                } else {
                                    // The tag is set before the flip back, so the re-entered
                                    // listener returns without another setHide request.
                                    mSwitchStealth.setTag("1");
                                    mSwitchStealth.setChecked(!mSwitchStealth.isChecked());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // An error reverts the switch through the same guard path and
                                // leaves the stored hide flag unchanged.
                                mSwitchStealth.setTag("1");
                                mSwitchStealth.setChecked(!mSwitchStealth.isChecked());
                            }
                        });
            }
        });

        //手机
        mSwitchPhone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Rollback guard, as for the other switches.
                if (mSwitchPhone.getTag() != null && TextUtils.equals("1", mSwitchPhone.getTag().toString())) {
                    mSwitchPhone.setTag("");
                    return;
                }
                // Phone visibility uses the direct mapping: checked sends "1" and unchecked sends
                // "2".
                String value = "2";
                if (mSwitchPhone.isChecked()) {
                    value = "1";
                }
                MLhttp.getInstance().getApiService().setLookPhone(value, userLoginInfo.getAppUser().getId(), "",
                        userLoginInfo.getAppUser().getToken())
                        .compose(AppSetActivity.this.<ReqInfo<String>>applySchedulers())
                        .subscribe(new AppHttpCall<ReqInfo<String>>(AppSetActivity.this, true, true) {
                            @Override
                            public void onNext(ReqInfo<String> reqInfo) {
                                super.onNext(reqInfo);
                                if (reqInfo.isSuccessful()) {
                                    String value = "2";
                                    if (mSwitchPhone.isChecked()) {
                                        value = "1";
                                    }
                                    // Stored locally only after the server accepts it. The VIP
                                    // condition used at load is not checked here.
                                    userLoginInfo.getUserDesc().setLookPhone(value);
                                } else {
                                    mSwitchPhone.setTag("1");
                                    // Tagged rollback to the previous state, with no second
                                    // request.
                                    mSwitchPhone.setChecked(!mSwitchPhone.isChecked());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                mSwitchPhone.setTag("1");
                                mSwitchPhone.setChecked(!mSwitchPhone.isChecked());
                            }
                        });
            }
        });

        //微信
        mSwitchWx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Rollback guard, as for the other switches.
                if (mSwitchWx.getTag() != null && TextUtils.equals("1", mSwitchWx.getTag().toString())) {
                    mSwitchWx.setTag("");
                    return;
                }
                // WeChat visibility uses the same direct mapping as phone: checked sends "1" and
                // unchecked sends "2".
                String value = "2";
                if (mSwitchWx.isChecked()) {
                    value = "1";
                }
                MLhttp.getInstance().getApiService().setLookWechat(value, userLoginInfo.getAppUser().getId(), "",
                        userLoginInfo.getAppUser().getToken())
                        .compose(AppSetActivity.this.<ReqInfo<String>>applySchedulers())
                        .subscribe(new AppHttpCall<ReqInfo<String>>(AppSetActivity.this, true, true) {
                            @Override
                            public void onNext(ReqInfo<String> reqInfo) {
                                super.onNext(reqInfo);
                                if (reqInfo.isSuccessful()) {
                                    String value = "2";
                                    if (mSwitchWx.isChecked()) {
                                        value = "1";
                                    }
                                    // The local lookWechat flag changes only on a successful
                                    // reply.
                                    userLoginInfo.getUserDesc().setLookWechat(value);
                                } else {
                                    mSwitchWx.setTag("1");
                                    mSwitchWx.setChecked(!mSwitchWx.isChecked());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                mSwitchWx.setTag("1");
                                // An error reverts through the tag guard, so the stored flag keeps
                                // its old value.
                                mSwitchWx.setChecked(!mSwitchWx.isChecked());
                            }
                        });
            }
        });

        //杯型
        mSwitchCup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Rollback guard, as for the other switches.
                if (mSwitchCup.getTag() != null && TextUtils.equals("1", mSwitchCup.getTag().toString())) {
                    mSwitchCup.setTag("");
                    return;
                }
                // Cup visibility uses the direct mapping. The switch sits in mLlCup, which may be
                // hidden, but the listener is registered either way.
                String value = "2";
                if (mSwitchCup.isChecked()) {
                    value = "1";
                }
                MLhttp.getInstance().getApiService().setLookCup(value, userLoginInfo.getAppUser().getId(), "",
                        userLoginInfo.getAppUser().getToken())
                        .compose(AppSetActivity.this.<ReqInfo<String>>applySchedulers())
                        .subscribe(new AppHttpCall<ReqInfo<String>>(AppSetActivity.this, true, true) {
                            @Override
                            public void onNext(ReqInfo<String> reqInfo) {
                                super.onNext(reqInfo);
                                if (reqInfo.isSuccessful()) {
                                    String value = "2";
                                    if (mSwitchCup.isChecked()) {
                                        value = "1";
                                    }
                                    // The local lookCup flag changes only on a successful reply.
                                    userLoginInfo.getUserDesc().setLookCup(value);
                                } else {
                                    mSwitchCup.setTag("1");
                                    mSwitchCup.setChecked(!mSwitchCup.isChecked());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                mSwitchCup.setTag("1");
                                // Tagged rollback on error, with no second request.
                                mSwitchCup.setChecked(!mSwitchCup.isChecked());
                            }
                        });
            }
        });

        //意见反馈
        RxView.clicks(mLlAdvice)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    // Each navigation row uses the same 800 ms throttleFirst, so a quick double
                    // tap opens one screen, not two.
                    @Override
                    public void accept(Object o) throws Exception {
                        SuggestionsFeedbackActivity.jump(AppSetActivity.this);
                    }
                });

        //关于
        RxView.clicks(mLlAbout)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        AboutActivity.jump(AppSetActivity.this);
                    }
                });

        //修改密码
        RxView.clicks(mLlPassword)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        UpPasswordActivity.jump(AppSetActivity.this);
                    }
                });

        //注销
        RxView.clicks(mLlLogOut)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Opens the account-removal screen. Plain logout is separate and goes
                        // through the confirmation dialog below.
                        LogOffActivity.jump(AppSetActivity.this);
                    }
                });

        //退出登陆
        RxView.clicks(mIvLogOut)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The dialog and its onInit callback are created once; later logout clicks
                        // only show the existing instance.
                        if (hintDialog == null) {
                            hintDialog = HintDialog.newInstance(new HintDialog.InitViewEvent() {
                                @Override
                                public void onInit(final TextView mTvPageHint, Button mBtLeft, Button mBtRight, View mViewVerticalBar) {
                                    // onInit receives the dialog's own views, so the texts and
                                    // both button bindings are applied there rather than in this
                                    // activity's layout.
                                    mTvPageHint.setText("确定退出账号？");
                                    mBtLeft.setText("取消");
                                    mBtRight.setText("确定");

                                    RxView.clicks(mBtLeft)
                                            .throttleFirst(800, TimeUnit.MILLISECONDS)
                                            .subscribe(new Consumer<Object>() {
                                                @Override
                                                public void accept(Object o) throws Exception {
                                                    // Cancel only dismisses, leaving the session as it
                                                    // was.
                                                    hintDialog.dismiss();
                                                }
                                            });
                                    RxView.clicks(mBtRight)
                                            .throttleFirst(800, TimeUnit.MILLISECONDS)
                                            .subscribe(new Consumer<Object>() {
                                                @Override
                                                public void accept(Object o) throws Exception {
                                                    // Dismisses first and then calls
                                                    // AppUserUtil.userExit with this activity.
                                                    // userLoginInfo is not written back on this path,
                                                    // since only onBackPressed does that.
                                                    hintDialog.dismiss();
                                                    AppUserUtil.userExit(AppSetActivity.this);
                                                }
                                            });
                                }
                            });
                        }
                        // The class simple name is used as the fragment tag each time the dialog
                        // is shown.
                        hintDialog.show(getSupportFragmentManager(), HintDialog.class.getSimpleName());
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Hands the locally edited flags back to UserUtil before the normal back handling. This
        // back-button path is the only place this class writes them back.
        UserUtil.getInstance().setUserLoginInfo(userLoginInfo);
        super.onBackPressed();
    }

    /**
     * 初始化view
     */
    private void initView() {
        // Each id must exist in activity_app_set; otherwise findViewById returns null and the
        // first use of that field in onCreate throws.
        mSwitchNotice = findViewById(R.id.switch_notice);
        mSwitchContent = findViewById(R.id.switch_content);
        mSwitchStealth = findViewById(R.id.switch_stealth);
        mSwitchPhone = findViewById(R.id.switch_phone);
        mSwitchWx = findViewById(R.id.switch_wx);
        mSwitchCup = findViewById(R.id.switch_cup);
        mTvCache = findViewById(R.id.tv_cache);
        mLlCache = findViewById(R.id.ll_cache);
        mLlAdvice = findViewById(R.id.ll_advice);
        mLlAbout = findViewById(R.id.ll_about);
        mLlPassword = findViewById(R.id.ll_password);
        mLlCup = findViewById(R.id.ll_cup);
        mIvLogOut = findViewById(R.id.iv_log_out);
        mLlLogOut = findViewById(R.id.ll_logoff);
    }

}
