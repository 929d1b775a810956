/*
 * Hosts a paging container with a nearby page, an optional gift page and a latest page, each
 * created from one NearInfoParam request object. The gift header and gift page are added only when
 * ApplicationIsOn.appIsOn() is true, so the page count and page indices depend on that flag.
 * Header check boxes switch pages and recolour the headers. A result with request code 105 loads
 * filter settings from shared preferences into the param, signs it again and passes it to every
 * page. pageState ties the analytics page start and end calls to this fragment's visibility.
 */
package com.fenmerex.fenmerex.ui.home.engagement;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tordefen.lib_common.base.BaseFragment;
import com.tordefen.lib_common.model.NearInfoParam;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.model.engagement.EngagementScreen;
import com.tordefen.lib_common.util.JsonUtil;
import com.tordefen.lib_common.util.LogUtil;
import com.tordefen.lib_common.util.SharedPreferencesUtil;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.tordefen.lib_common.view.viewPager.ViewPagerSlide;
import com.jakewharton.rxbinding2.view.RxView;
import com.umeng.analytics.MobclickAgent;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.util.ApplicationIsOn;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class EngagementFragment extends BaseFragment {
    private RelativeLayout mRlBg;

    private CheckBox mCbNear;
    private View mViewNear;
    private CheckBox mCbGift;
    private View mViewGift;
    private CheckBox mCbLatest;
    private View mViewLatest;

    private ViewPagerSlide mTabViewpager;

    private LinearLayout mLlTop;


    private List<Fragment> fragmentList;

    private UserLoginInfo userLoginInfo;
    private NearInfoParam nearInfoParam;

    private View mView;

    /**
     * 1 while the parent reports this fragment as visible, 0 otherwise; onResume and onPause
     * record page start and end only when it is 1.
     */
    private int pageState = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Read before the view is built; onViewCreated calls getAppUser on it, so login info must
        // be present when this fragment is shown.
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        initView();
        return mView;
    }

    private void initView() {
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_engagement, null);
        mCbNear = mView.findViewById(R.id.cb_near);
        mViewNear = mView.findViewById(R.id.view_near);
        mCbGift = mView.findViewById(R.id.cb_gift);
        // Hides the check box's whole parent row; onViewCreated checks the same flag, so the
        // headers and pages stay in step.
        if(!ApplicationIsOn.appIsOn()){
            //隐藏礼物选项卡
            ((LinearLayout)mCbGift.getParent()).setVisibility(View.GONE);
        }
        mViewGift = mView.findViewById(R.id.view_gift);
        mCbLatest = mView.findViewById(R.id.cb_latest);
        mViewLatest = mView.findViewById(R.id.view_latest);
        mLlTop = mView.findViewById(R.id.ll_top);
        mTabViewpager = mView.findViewById(R.id.tab_viewpager);
        mRlBg = mView.findViewById(R.id.rl_bg);
        // A limit of 5 keeps every page alive (there are at most three), so switching tabs does
        // not recreate them.
        mTabViewpager.setOffscreenPageLimit(5);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(1 == pageState)
            MobclickAgent.onPageStart("首页-交友");
    }

    @Override
    public void onPause() {
        super.onPause();
        if(1 == pageState)
            MobclickAgent.onPageEnd("首页-交友");
    }

    /**
     * Called when the parent pager shows or hides this fragment; it records the page start or end
     * and sets pageState for the lifecycle callbacks.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            pageState = 1;
            MobclickAgent.onPageStart("首页-交友");
        } else {
            pageState = 0;
            MobclickAgent.onPageEnd("首页-交友");
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fragmentList = new ArrayList<>();

        // Page, rows and star are sent as strings, starting at page 1 with 10 rows and star "0";
        // the same param is handed to every page.
        nearInfoParam = new NearInfoParam();
        nearInfoParam.setPage("1");
        nearInfoParam.setRows("10");
        nearInfoParam.setStar("0");
        nearInfoParam.setToken(userLoginInfo.getAppUser().getToken());
        nearInfoParam.setUserId(userLoginInfo.getAppUser().getId());
        // The sign is the MD5 of userId, star and idCard concatenated, so it must be computed
        // again whenever any of these three changes, as onActivityResult does.
        nearInfoParam.setSign(MD5Util.md5(nearInfoParam.getUserId() + nearInfoParam.getStar() + nearInfoParam.getIdCard()));

        EngagemntNearListFragment engagemntNearListFragment = EngagemntNearListFragment.newInstance(nearInfoParam);
        EngagemntGiftListFragment engagemntGiftListFragment = EngagemntGiftListFragment.newInstance(nearInfoParam);
        EngagemntLatestListFragment engagemntLatestListFragment = EngagemntLatestListFragment.newInstance(nearInfoParam);
        fragmentList.add(engagemntNearListFragment);
        // Without the gift page the list holds two entries: nearby at index 0 and latest at index
        // 1.
        if(ApplicationIsOn.appIsOn())
            fragmentList.add(engagemntGiftListFragment);
        fragmentList.add(engagemntLatestListFragment);
        // Pages come straight from fragmentList, and the page count is the list size, so the
        // adapter follows the flag check above.
        mTabViewpager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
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

        // Each header click switches page without animation, highlights its own header and
        // underline, and greys the other two; throttleFirst drops repeat clicks within 800 ms.
        RxView.clicks(mCbNear).throttleFirst(800L, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        mTabViewpager.setCurrentItem(0, false);
                        mCbNear.setTextColor(Color.parseColor("#FF768E"));
                        mViewNear.setVisibility(View.VISIBLE);
                        mCbGift.setTextColor(Color.parseColor("#666666"));
                        mViewGift.setVisibility(View.INVISIBLE);
                        mCbLatest.setTextColor(Color.parseColor("#666666"));
                        mViewLatest.setVisibility(View.INVISIBLE);
                    }
                });
        RxView.clicks(mCbGift).throttleFirst(800L, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Index 1 is the gift page only when that page was added; otherwise its
                        // header row is hidden and cannot be clicked.
                        mTabViewpager.setCurrentItem(1, false);
                        mCbGift.setTextColor(Color.parseColor("#FF768E"));
                        mViewGift.setVisibility(View.VISIBLE);
                        mCbNear.setTextColor(Color.parseColor("#666666"));
                        mViewNear.setVisibility(View.INVISIBLE);
                        mCbLatest.setTextColor(Color.parseColor("#666666"));
                        mViewLatest.setVisibility(View.INVISIBLE);
                    }
                });
        RxView.clicks(mCbLatest).throttleFirst(800L, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // With only two pages, ViewPager clamps index 2 to the last page, index 1,
                        // which is still the latest page.
                        mTabViewpager.setCurrentItem(2, false);
                        mCbLatest.setTextColor(Color.parseColor("#FF768E"));
                        mViewLatest.setVisibility(View.VISIBLE);
                        mCbGift.setTextColor(Color.parseColor("#666666"));
                        mViewGift.setVisibility(View.INVISIBLE);
                        mCbNear.setTextColor(Color.parseColor("#666666"));
                        mViewNear.setVisibility(View.INVISIBLE);
                    }
                });

    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i("EngagementFragment===========" + requestCode);
        // -1 is the value of Activity.RESULT_OK.
        if (requestCode == 105 && resultCode == -1) {
            // Filters are stored as JSON under a key from UserUtil; an empty default means nothing
            // is stored, and then no page is refreshed.
            String screenJson = SharedPreferencesUtil.getInstance().getSharedPreference(UserUtil.getInstance().getDatingScreenSpKey(), "");
            if (!TextUtils.isEmpty(screenJson)) {
                EngagementScreen engagementScreen = JsonUtil.getInstance().fromBean(screenJson, EngagementScreen.class);
                if (engagementScreen != null) {
                    // Copies every stored filter field onto the shared param, including star and
                    // idCard, which the sign depends on.
                    nearInfoParam.setCity(engagementScreen.getCity());
                    nearInfoParam.setAgeStart(engagementScreen.getAgeStart());
                    nearInfoParam.setAgeEnd(engagementScreen.getAgeEnd());
                    nearInfoParam.setHeightStart(engagementScreen.getHeightStart());
                    nearInfoParam.setHeightEnd(engagementScreen.getHeightEnd());
                    nearInfoParam.setCup(engagementScreen.getChest());
                    nearInfoParam.setVideo(engagementScreen.getVideo());
                    nearInfoParam.setVocation(engagementScreen.getProfessional());
                    nearInfoParam.setCar(engagementScreen.getVehicle());
                    nearInfoParam.setIdCard(engagementScreen.getIdentity());
                    nearInfoParam.setStar(engagementScreen.getEvaluation());
                    // Signed again because star and idCard may have changed above.
                    nearInfoParam.setSign(MD5Util.md5(nearInfoParam.getUserId() + nearInfoParam.getStar() + nearInfoParam.getIdCard()));
                    // The gift tab may be absent, so match each page by type rather than by position
                    for (Fragment fragment : fragmentList) {
                        if (fragment instanceof EngagemntNearListFragment) {
                            ((EngagemntNearListFragment) fragment).refreshData(nearInfoParam);
                        } else if (fragment instanceof EngagemntGiftListFragment) {
                            ((EngagemntGiftListFragment) fragment).refreshData(nearInfoParam);
                        } else if (fragment instanceof EngagemntLatestListFragment) {
                            ((EngagemntLatestListFragment) fragment).refreshData(nearInfoParam);
                        }
                    }
                }
            }
        }

        // The parent's handling runs after this fragment's own handling of request 105.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
