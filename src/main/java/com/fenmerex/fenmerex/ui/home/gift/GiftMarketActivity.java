/*
 * Hosts three gift-list pages in a ViewPagerSlide and switches between them with three checkbox
 * tabs above it. It reads giftPageType and targetId from the launching intent and passes both
 * unchanged to every page fragment. The diamond balance shown at the top starts from the cached
 * user info, and fragments later overwrite it through setmTvDrillNum. A title-bar button asks for
 * the CALL_PHONE permission, then shows a reusable dialog that can dial the number in phone.
 * Callers start it through the jump overloads, which all use request code 106.
 */
package com.fenmerex.fenmerex.ui.home.gift;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.util.ToastUtil;
import com.tordefen.lib_common.view.viewPager.ViewPagerSlide;
import com.jakewharton.rxbinding2.view.RxView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.dialog.hint.HintDialog;
import com.fenmerex.fenmerex.ui.home.myInfo.member.UpDiamondActivity;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class GiftMarketActivity extends BaseActivity {
    private View                mViewNear;
    private ViewPagerSlide      mTabViewpager;

    private List<Fragment>      fragmentList;
    private CheckBox            mCbNear;
    private CheckBox            mCbGift;
    private View                mViewGift;
    private CheckBox            mCbLatest;
    private View                mViewLatest;
    private HintDialog          hintDialog;
    /**
     * Number both shown in the dialog text and handed to callPhone, so changing it here changes
     * both.
     */
    String                      phone = "13000000000";
    private RelativeLayout mRlBg;
    private TextView       mTvDrill;
    private ImageView      mIvTopUp;
    private LinearLayout   mLlTop;
    /**
     * Forwarded unchanged to each of the three fragments; 0 when the intent has no such extra.
     */
    private int            giftPageType;
    /**
     * Null when the activity was started through a jump overload that takes no targetId.
     */
    private String         targetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_market);
        initTitleBar("礼物商城");
        giftPageType = getIntent().getIntExtra("giftPageType", 0);
        targetId     = getIntent().getStringExtra("targetId");
        initView();
        getmBtRight().setText("客服");
        // throttleFirst lets only the first click in each 800 ms window through, so a quick double
        // tap cannot start two permission requests or two dialogs.
        RxView.clicks(getmBtRight()).throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {

                        // The permission is requested before the dialog is even shown, and
                        // callPhone asks for it again at dial time, so the call is only placed if
                        // the grant still holds then.
                        new RxPermissions(getActivity())
                                .request(Manifest.permission.CALL_PHONE)
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean mBoolean) throws Exception {
                                        if (mBoolean){

                                            // The dialog is built once and reused on later taps.
                                            // onInit wires the two buttons, and both click
                                            // handlers refer to the hintDialog field, which is
                                            // already assigned by the time a click can arrive.
                                            if (hintDialog == null) {
                                                hintDialog = HintDialog.newInstance(new HintDialog.InitViewEvent() {
                                                    @Override
                                                    public void onInit(TextView mTvPageHint, Button mBtLeft, Button mBtRight, View mViewVerticalBar) {

                                                        mTvPageHint.setText(phone);
                                                        mBtLeft.setText("取消");
                                                        mBtRight.setText("拨打");

                                                        RxView.clicks(mBtLeft)
                                                                .throttleFirst(800, TimeUnit.MILLISECONDS)
                                                                .subscribe(new Consumer<Object>() {
                                                                    @Override
                                                                    public void accept(Object o) throws Exception {
                                                                        hintDialog.dismiss();
                                                                    }
                                                                });

                                                        RxView.clicks(mBtRight)
                                                                .throttleFirst(800, TimeUnit.MILLISECONDS)
                                                                .subscribe(new Consumer<Object>() {
                                                                    @Override
                                                                    public void accept(Object o) throws Exception {
                                                                        hintDialog.dismiss();
                                                                        callPhone(phone);
                                                                    }
                                                                });
                                                    }
                                                });
                                            }
                                            // Shown each time the permission is granted, tagged
                                            // with the dialog's simple class name.
                                            hintDialog.show(getSupportFragmentManager(), HintDialog.class.getSimpleName());
                                        }else {

                                            // On denial only a toast appears and no dialog is
                                            // created.
                                            ToastUtil.showLongToastTop("获取权限失败");

                                        }
                                    }
                                });

                    }
                });
        getmBtRight().setVisibility(View.VISIBLE);

    }


    /**
     * ACTION_CALL places the call directly instead of opening the dialer, which is why CALL_PHONE
     * is needed. If the permission is refused, nothing happens and no message is shown. For
     * example, "12345" becomes the Uri "tel:12345".
     */
    public void callPhone(final String phoneNum) {
        new RxPermissions(getActivity())
                .request(Manifest.permission.CALL_PHONE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    @SuppressLint("MissingPermission")
                    public void accept(Boolean mBoolean) throws Exception {
                        if (mBoolean) {
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            Uri data = Uri.parse("tel:" + phoneNum);
                            intent.setData(data);
                            getActivity().startActivity(intent);
                        }
                    }
                });
    }

    @SuppressLint("CheckResult")
    private void initView() {
        mCbNear = findViewById(R.id.cb_near);
        mViewNear = findViewById(R.id.view_near);
        mCbGift = findViewById(R.id.cb_gift);
        mViewGift = findViewById(R.id.view_gift);
        mCbLatest = findViewById(R.id.cb_latest);
        mViewLatest = findViewById(R.id.view_latest);
        mLlTop = findViewById(R.id.ll_top);
        mTabViewpager = findViewById(R.id.tab_viewpager);
        mRlBg = findViewById(R.id.rl_bg);
        mTvDrill = findViewById(R.id.tv_drill);
        mIvTopUp = findViewById(R.id.iv_top_up);

        fragmentList = new ArrayList<>();
        // The first argument is the page index, and it must equal both the list position and the
        // tab index passed to setCurrentItem. The fragment uses it to pick its endpoint: 0 calls
        // selectAllGift, 1 calls selectNewGift and 2 calls selectVipGift.
        GiftMarketAllFragment engagemntNearListFragment = GiftMarketAllFragment.newInstance(0,giftPageType,targetId);

        GiftMarketAllFragment engagemntGiftListFragment = GiftMarketAllFragment.newInstance(1,giftPageType,targetId);

        GiftMarketAllFragment engagemntLatestListFragment = GiftMarketAllFragment.newInstance(2,giftPageType,targetId);

        fragmentList.add(engagemntNearListFragment);
        fragmentList.add(engagemntGiftListFragment);
        fragmentList.add(engagemntLatestListFragment);
        // getItem returns the instances built above rather than creating new ones, so the
        // arguments set in newInstance decide what each position shows.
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
        // A limit of 5 is larger than the three pages, so every fragment is created and starts
        // loading as soon as the pager is set up.
        mTabViewpager.setOffscreenPageLimit(5);

        // The highlight and underline change only in these click handlers. setCurrentItem with
        // false jumps without animation. The unselected underlines are set INVISIBLE rather than
        // GONE, so they keep their space and the tab row does not shift.
        RxView.clicks(mCbNear).throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {

                        mTabViewpager.setCurrentItem(0,false);

                        //设置颜色和下划线
                        mCbNear.setTextColor(Color.parseColor("#FF768E"));
                        mViewNear.setVisibility(View.VISIBLE);

                        mCbGift.setTextColor(Color.parseColor("#666666"));
                        mViewGift.setVisibility(View.INVISIBLE);

                        mCbLatest.setTextColor(Color.parseColor("#666666"));
                        mViewLatest.setVisibility(View.INVISIBLE);

                    }
                });

        RxView.clicks(mCbGift).throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {

                        mTabViewpager.setCurrentItem(1,false);

                        mCbGift.setTextColor(Color.parseColor("#FF768E"));
                        mViewGift.setVisibility(View.VISIBLE);

                        mCbNear.setTextColor(Color.parseColor("#666666"));
                        mViewNear.setVisibility(View.INVISIBLE);

                        mCbLatest.setTextColor(Color.parseColor("#666666"));
                        mViewLatest.setVisibility(View.INVISIBLE);


                    }
                });

        RxView.clicks(mCbLatest).throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {

                        mTabViewpager.setCurrentItem(2,false);


                        mCbLatest.setTextColor(Color.parseColor("#FF768E"));
                        mViewLatest.setVisibility(View.VISIBLE);

                        mCbGift.setTextColor(Color.parseColor("#666666"));
                        mViewGift.setVisibility(View.INVISIBLE);

                        mCbNear.setTextColor(Color.parseColor("#666666"));
                        mViewNear.setVisibility(View.INVISIBLE);
                    }
                });

        // Read once from the cached user info when the view is built. Balance changes reported by
        // the fragments' adapters arrive later through setmTvDrillNum.
        mTvDrill.setText(String.valueOf(UserUtil.getInstance().getMyUserInfo().getAppUser().getDiamondNum()));
        //充值
        RxView.clicks(mIvTopUp).throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {

                        // Opens the diamond top-up screen; the balance label is not refreshed by
                        // this handler.
                        UpDiamondActivity.jump(GiftMarketActivity.this);

                    }
                });
    }


    /**
     * Called by GiftMarketAllFragment with the new balance string. It does nothing before initView
     * has run or when the value is null or empty, so the last shown number stays.
     */
    public void setmTvDrillNum(String drillNum) {
        if (mTvDrill != null && !TextUtils.isEmpty(drillNum)) {
            mTvDrill.setText(drillNum);
        }
    }

    /**
     * Uses startActivityForResult with request code 106, so the caller can receive a result in its
     * onActivityResult under that code. The targetId extra is absent here, so getStringExtra later
     * yields null.
     */
    public static void jump(Activity activity,int giftPageType) {
        Intent intent  = new Intent(activity, GiftMarketActivity.class);
        intent.putExtra("giftPageType",giftPageType);
        activity.startActivityForResult(intent, 106);
    }
    public static void jump(Activity activity,int giftPageType,String targetId) {
        Intent intent  = new Intent(activity, GiftMarketActivity.class);
        intent.putExtra("giftPageType",giftPageType);
        intent.putExtra("targetId",targetId);
        activity.startActivityForResult(intent, 106);
    }

    /**
     * Same as calling the two-argument overload with giftPageType 0.
     */
    public static void jump(Activity activity) {
        GiftMarketActivity.jump(activity,0);
    }

}
