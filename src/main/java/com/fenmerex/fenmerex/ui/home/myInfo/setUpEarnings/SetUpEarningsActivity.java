/*
 * Shows a two-page screen, a settings page and an earnings page, for one contact type chosen by
 * the integer extra "pageType" (0 for WeChat, 1 for phone). onCreate starts a price request that
 * fills the static lookWechat and lookPhone fields whenever it returns. It then picks the layout
 * title, binds the views, fills a ViewPagerSlide with the two fragments and wires two throttled
 * tab check boxes that switch pages and restyle the tab header. A privacy notice for the same type
 * follows, and jump opens the screen with the extra set.
 */
package com.fenmerex.fenmerex.ui.home.myInfo.setUpEarnings;

import com.tordefen.lib_common.util.dec.MD5Util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.SPUtils;
import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.model.PriceEntity;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.view.viewPager.ViewPagerSlide;
import com.jakewharton.rxbinding2.view.RxView;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnViewClickListener;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.dialog.DialogUtil;
import com.fenmerex.fenmerex.util.AppHttpCall;
import com.fenmerex.fenmerex.util.ApplicationIsOn;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * @description :设置收益
 */
public class SetUpEarningsActivity extends BaseActivity {


    /**
     * Page 0 holds the SetUpFragment and page 1 holds the EarningsFragment, matching the order
     * they are added in onCreate.
     */
    private ViewPagerSlide mTabViewpager;
    private CheckBox mCbNear;
    private CheckBox mCbTime;

    private View mViewNear;
    private View mViewTime;

    private RelativeLayout mRlBg;
    /**
     * Any value other than 0 or 1 skips both the title setup and the privacy dialog in onCreate.
     */
    private int pageType;//0:微信，1:电话

    private List<Fragment> fragmentList;

    /**
     * Static and filled asynchronously, so it stays null until a successful price response with
     * data arrives, and it keeps its earlier value if a later request fails.
     */
    public static String lookWechat;//查看微信所需价格
    public static String lookPhone;//查看号码所需价格

    private static UserLoginInfo userLoginInfo;

    /**
     * 价格
     */
    private void androidPriceGet(){

        // The same login info supplies the id and token and, through MD5Util, the hash of the id
        // sent as the third argument.
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        MLhttp
                .getInstance()
                .getApiService()
                .androidPriceGet(
                        userLoginInfo.getAppUser().getId(),//用户id
                        userLoginInfo.getAppUser().getToken(), //登录令牌
                        MD5Util.md5(userLoginInfo.getAppUser().getId()))//用户Id生成的md5
                .compose(applySchedulers())
                .subscribe(new AppHttpCall<ReqInfo<PriceEntity>>(this,false,false) {
                    @Override
                    public void onNext(ReqInfo<PriceEntity> reqInfo) {
                        super.onNext(reqInfo);
                        // Both prices are only replaced when the response reports success and
                        // carries a body; otherwise the static fields are left untouched.
                        if (reqInfo.isSuccessful()) {
                            if(reqInfo.getData() != null){

                                lookWechat = reqInfo.getData().lookWechat;
                                lookPhone = reqInfo.getData().lookPhone;
                            }
                        }
                    }
                });
    }


    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The request is fired before the layout exists; its result only touches static fields,
        // not views, so the order does not matter for the UI.
        androidPriceGet();

        pageType = getIntent().getIntExtra("pageType", 0);

        if (0 == pageType) {
            initSuccessfulView(R.layout.activity_set_up_earnings, "微信号码");
        } else if (1 == pageType) {
            initSuccessfulView(R.layout.activity_set_up_earnings, "电话号码");
        }

        // initView must run before anything below, since every tab handler and the adapter use the
        // fields it assigns.
        initView();

        stateLayout.showSuccessView();

        fragmentList = new ArrayList<>();
        // Both fragments get the same pageType, so both pages show the contact type this screen
        // was opened for.
        EarningsFragment earningsFragment = EarningsFragment.newInstance(pageType);
        SetUpFragment setUpFragment = SetUpFragment.newInstance(pageType);

        fragmentList.add(setUpFragment);
        fragmentList.add(earningsFragment);

        // getItem hands back the instances already held in fragmentList rather than building new
        // ones, so the count is always two.
        mTabViewpager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        });

        // throttleFirst drops further taps for 800 ms after a handled one, so a double tap
        // switches pages only once.
        RxView.clicks(mCbNear).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                mTabViewpager.setCurrentItem(0, false);

                mCbNear.setTextColor(Color.parseColor("#FF768E"));
                mViewNear.setVisibility(View.VISIBLE);
                mCbTime.setTextColor(Color.parseColor("#666666"));
                mViewTime.setVisibility(View.INVISIBLE);

                // Tab restyling replaces any background set in initView, including the one used
                // when the app check fails.
                mRlBg.setBackgroundResource(R.mipmap.kuang1);
            }
        });

        RxView.clicks(mCbTime).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {

                // Non-members still get switched to the earnings page right away, behind the
                // notice dialog; pressing the dialog's button moves them back to page 0 and
                // restores the first tab's styling.
                if (!UserUtil.getInstance().isVip()) {

                    DialogUtil.getInstance().showDialogType6(SetUpEarningsActivity.this,
                            "页面提示", "您还不是会员没有收益", R.mipmap.know_the, new OnViewClickListener() {
                                @Override
                                public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                    mTabViewpager.setCurrentItem(0, false);

                                    mCbNear.setTextColor(Color.parseColor("#FF768E"));
                                    mViewNear.setVisibility(View.VISIBLE);
                                    mCbTime.setTextColor(Color.parseColor("#666666"));
                                    mViewTime.setVisibility(View.INVISIBLE);

                                    mRlBg.setBackgroundResource(R.mipmap.kuang1);

                                    tDialog.dismiss();
                                }
                            });

                    // This runs straight after the dialog is requested, not after it is dismissed,
                    // because showing the dialog does not block.
                    mTabViewpager.setCurrentItem(1, false);

                    mCbNear.setTextColor(Color.parseColor("#666666"));
                    mViewNear.setVisibility(View.INVISIBLE);
                    mCbTime.setTextColor(Color.parseColor("#FF768E"));
                    mViewTime.setVisibility(View.VISIBLE);

                    mRlBg.setBackgroundResource(R.mipmap.kuang2);

                } else {
                    mTabViewpager.setCurrentItem(1, false);

                    mCbNear.setTextColor(Color.parseColor("#666666"));
                    mViewNear.setVisibility(View.INVISIBLE);
                    mCbTime.setTextColor(Color.parseColor("#FF768E"));
                    mViewTime.setVisibility(View.VISIBLE);

                    mRlBg.setBackgroundResource(R.mipmap.kuang2);
                }
            }
        });

        // The preference key differs per type, so the WeChat and phone notices are remembered
        // separately.
        if (0 == pageType) {
            showTipDialog("TAG_WEI_XIN");
        } else if (1 == pageType) {
            showTipDialog("TAG_PHONE_NUM");
        }
    }

    /**
     * @description :提示弹窗
     */
    private void showTipDialog(String SP_KEY) {
        String wxtip = "尊敬的用户：\n" +
                "“柚见”软件特别提醒：您可以选择是否对其他用户公开您的微信弹窗，公开微信弹窗有利于提升您的用户识别度。是否" +
                "公开微信弹窗属于您的个人隐私权的选择范畴，未经您的授权，“柚见”软件将为您进行严格的保密。\n" +
                "如您选择公开您的微信弹窗，请按如下方式操作：\n" +
                "您选择公开后，您的微信号码付费用户均有权查看，付费用户查看后，“柚见”软件按照平台规则给予您相应的费用。" +
                "如您不同意所有付费用户均有权查看，请您设置为不允许任何人查看。\n" +
                "如您不选择公开微信弹窗，请您妥善保管您注册信息，如因您保管不善，造成账户信息泄露，从而导致的微信" +
                "信息泄露，“柚见”软件不承担任何责任。\n" +
                "除您自愿公开外，“柚见”软件仅依据《用户协议》中的约定进行披露。";

        String phonetip = "尊敬的用户：\n" +
                "“柚见”软件特别提醒：您的电话号码已在注册时上传至本软件。电话号码属于您的个人隐私，“柚见”软件将为您" +
                "进行严格的保密。您可以选择是否对其他用户进行公开，公开电话号码有利于提升您的用户识别度。\n" +
                "如您选择公开您的电话号码，请按如下方式操作：\n\n" +
                "您选择公开后，您的电话号码付费用户均有权查看，付费用户查看后，“柚见”软件按照平台规则给予您相应的费用。如您不同意所有付费用户均有权查看，请您设置为不允许任何人查看。\n" +
                "如您不选择公开，请您妥善保管您注册信息，如因您保管不善，造成账户信息泄露，从而导致的电话信息泄露，“柚见”软件不承担任何责任。\n" +
                "除您自愿公开外，“柚见”软件仅依据《用户协议》中的约定进行披露。\n";

        // The notice shows while the stored flag is false, and a missing key reads as false, so it
        // appears on first visit.
        if (!SPUtils.getInstance().getBoolean(SP_KEY, false)) {

            DialogUtil.getInstance().showDialogType6_5(this, TextUtils.equals(SP_KEY, "TAG_WEI_XIN") ? "微信隐私" : "电话号码隐私", TextUtils.equals(SP_KEY, "TAG_WEI_XIN") ? wxtip : phonetip, R.mipmap.know_the, new OnViewClickListener() {
                @Override
                public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                    // Stores the check box state rather than true, so closing the dialog with the
                    // box unticked keeps the notice coming back next time.
                    SPUtils.getInstance().put(SP_KEY, ((CheckBox) viewHolder.getView(R.id.checkBox)).isChecked());
                    tDialog.dismiss();
                }
            });
        }
    }

    private void initView() {
        mTabViewpager = findViewById(R.id.tab_viewpager);
        mCbNear = findViewById(R.id.cb_near);
        mViewNear = findViewById(R.id.view_near);
        mCbTime = findViewById(R.id.cb_time);
        mViewTime = findViewById(R.id.view_time);

        mRlBg = findViewById(R.id.rl_bg);

        // R.id.rl_bg is looked up twice; rl_bg and mRlBg refer to the same view.
        LinearLayout ll_top = (LinearLayout) findViewById(R.id.ll_top);
        RelativeLayout rl_bg = (RelativeLayout) findViewById(R.id.rl_bg);

        // When ApplicationIsOn reports false, the top bar holding the tabs is hidden and the
        // background becomes a plain drawable instead of a tab frame image.
        if (!ApplicationIsOn.appIsOn()) {
            ll_top.setVisibility(View.GONE);
            rl_bg.setBackground(getDrawable(R.drawable.rl_back));
        }
    }

    /**
     * Callers should pass 0 or 1; any other value opens the screen without a title setup or
     * privacy notice.
     */
    public static void jump(Activity activity, int pageType) {
        Intent intent = new Intent(activity, SetUpEarningsActivity.class);
        intent.putExtra("pageType", pageType);
        activity.startActivity(intent);
    }
}
