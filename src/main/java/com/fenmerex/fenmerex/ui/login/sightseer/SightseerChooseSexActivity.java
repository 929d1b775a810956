/*
 * Lets the user pick male or female before either registering or entering as a visitor, with the
 * launching intent's type deciding which. onCreate reads the page type and a RegisterInfo from the
 * intent, sets the title, binds the views, then builds one ChooseSexHintDialog that both gender
 * buttons share. Each button's clicks are throttled. With type 0 a click sets the dialog's type to
 * "1" or "2" and shows it; with type 1 it opens SightseerHomeActivity with that same code.
 */
package com.fenmerex.fenmerex.ui.login.sightseer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.model.RegisterInfo;
import com.jakewharton.rxbinding2.view.RxView;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.dialog.hint.ChooseSexHintDialog;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class SightseerChooseSexActivity extends BaseActivity {

    private TextView mTvSightseerChooseFemaleHint;
    private ImageView mIvSightseerChooseFemaleHint;
    private ImageView mIvSightseerChooseGirl;
    private RelativeLayout mRlNv;
    private ImageView mIvSightseerChooseMale;
    private ImageView mIvSightseerChooseMaleHint;
    private TextView mTvSightseerChooseMaleHint;

    /**
     * Page mode read from the intent: 0 takes the registration path and 1 the visitor path. Any
     * other value still sets the visitor title, but both buttons then do nothing.
     */
    int pageType;
    public static final String TYPE_KEY = "SIGHTSEERCHOOSESEXACTIVITYTYPEKEY";
    RegisterInfo registerInfo;

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sightseer_choose_sex);
        // A missing extra defaults to 0, so an intent without it opens the registration mode.
        pageType = getIntent().getIntExtra(TYPE_KEY, 0);
        registerInfo = (RegisterInfo) getIntent().getSerializableExtra("registerInfo");
        if (pageType == 0) {
            initTitleBar("注册");
        } else {
            initTitleBar("游客登录");
        }
        initView();
        // Built once here and reused by both listeners, so the type set just before show decides
        // which code the dialog holds when it appears.
        ChooseSexHintDialog chooseSexHintDialog = ChooseSexHintDialog.newInstance(pageType, registerInfo);
        // throttleFirst passes the first click and drops any others in the next 800 ms. Taps at 0,
        // 300 and 900 ms yield two events, at 0 and 900, so a double tap cannot show the dialog or
        // start the next screen twice.
        RxView.clicks(mIvSightseerChooseMale)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (pageType == 0) {
                            chooseSexHintDialog.setType("1");
                            chooseSexHintDialog.show(getSupportFragmentManager(), ChooseSexHintDialog.class.getSimpleName());
                        } else if (pageType == 1) {
                            SightseerHomeActivity.jumpSightseerHomeActivity(SightseerChooseSexActivity.this, "1");
                        }
                    }
                });
        // Mirrors the male button, sending "2" instead of "1".
        RxView.clicks(mIvSightseerChooseGirl)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (pageType == 0) {
                            chooseSexHintDialog.setType("2");
                            chooseSexHintDialog.show(getSupportFragmentManager(), ChooseSexHintDialog.class.getSimpleName());
                        } else if (pageType == 1) {
                            SightseerHomeActivity.jumpSightseerHomeActivity(SightseerChooseSexActivity.this, "2");
                        }
                    }
                });
    }

    /**
     * Writes both extras under the keys onCreate reads back; type should be 0 or 1 to reach a
     * working mode.
     */
    public static void jumpSightseerChooseSexActivity(Context context, int type, RegisterInfo registerInfo) {
        Intent intent = new Intent(context, SightseerChooseSexActivity.class);
        intent.putExtra(TYPE_KEY, type);
        intent.putExtra("registerInfo", registerInfo);
        context.startActivity(intent);
    }

    private void initView() {
        mTvSightseerChooseFemaleHint = (TextView) findViewById(R.id.tv_sightseer_choose_female_hint);
        mIvSightseerChooseFemaleHint = (ImageView) findViewById(R.id.iv_sightseer_choose_female_hint);
        mIvSightseerChooseGirl = (ImageView) findViewById(R.id.iv_sightseer_choose_girl);
        mRlNv = (RelativeLayout) findViewById(R.id.rl_nv);
        mIvSightseerChooseMale = (ImageView) findViewById(R.id.iv_sightseer_choose_male);
        mIvSightseerChooseMaleHint = (ImageView) findViewById(R.id.iv_sightseer_choose_male_hint);
        mTvSightseerChooseMaleHint = (TextView) findViewById(R.id.tv_sightseer_choose_male_hint);
    }
}
