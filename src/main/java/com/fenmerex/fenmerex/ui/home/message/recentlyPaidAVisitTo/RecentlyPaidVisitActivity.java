/*
 * Hosts two visitor-list fragments in a ViewPagerSlide and switches between them with two CheckBox
 * tabs. onCreate installs the layout and title, binds views in initView, builds the fragment list
 * and pager adapter, and then subscribes to the tab clicks; the adapter and the click streams both
 * rely on views bound in initView. Each tab handler restyles both tabs together, so only the
 * selected tab carries the accent colour and a visible indicator view, and the frame background is
 * swapped to match.
 */
package com.fenmerex.fenmerex.ui.home.message.recentlyPaidAVisitTo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.view.viewPager.ViewPagerSlide;
import com.jakewharton.rxbinding2.view.RxView;
import com.fenmerex.fenmerex.R;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 最近来访
 */
public class RecentlyPaidVisitActivity extends BaseActivity {

    public static void jump(Context context) {
        Intent intent = new Intent(context, RecentlyPaidVisitActivity.class);
        context.startActivity(intent);
    }

    private ViewPagerSlide mTabViewpager;
    private CheckBox mCbNear;
    private View mViewNear;
    private RelativeLayout mRlBg;
    private CheckBox mCbTime;
    private View mViewTime;
    private List<Fragment> fragmentList;

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recently_paid_visit_list);
        initTitleBar("最近来访");
        initView();

        // The order matters. Index 0 is the near fragment and index 1 is
        // RecentlyPaidVisitListFragment, matching the indexes that the near and time tabs pass to
        // setCurrentItem below.
        fragmentList = new ArrayList<>();

        RecentlyPaidVisitListFragment recentlyPaidVisitListFragment = RecentlyPaidVisitListFragment.newInstance();
        RecentlyPaidVisitListNearFragment recentlyPaidVisitListNearFragment = RecentlyPaidVisitListNearFragment.newInstance();
        fragmentList.add(recentlyPaidVisitListNearFragment);
        fragmentList.add(recentlyPaidVisitListFragment);
        // getItem hands back the prebuilt instances from fragmentList, so each position always
        // maps to the same fragment object. getCount follows the list size, which is two.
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

        // Taps within 800 ms of the last accepted tap are dropped. Each handler sets the colour
        // and indicator visibility of both tabs, so the result does not depend on which tab was
        // selected before.
        RxView.clicks(mCbNear)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Passing false switches pages without the paging animation.
                        mTabViewpager.setCurrentItem(0, false);
                        mCbNear.setTextColor(Color.parseColor("#FF768E"));
                        mViewNear.setVisibility(View.VISIBLE);

                        mCbTime.setTextColor(Color.parseColor("#666666"));
                        mViewTime.setVisibility(View.INVISIBLE);

                        // kuang1 and kuang2 are the two frame backgrounds, one for each selected
                        // tab.
                        mRlBg.setBackgroundResource(R.mipmap.kuang1);
                    }
                });

        RxView.clicks(mCbTime)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Index 1 is RecentlyPaidVisitListFragment, the second entry added to
                        // fragmentList.
                        mTabViewpager.setCurrentItem(1, false);
                        mCbNear.setTextColor(Color.parseColor("#666666"));
                        mViewNear.setVisibility(View.INVISIBLE);

                        mCbTime.setTextColor(Color.parseColor("#FF768E"));
                        mViewTime.setVisibility(View.VISIBLE);

                        mRlBg.setBackgroundResource(R.mipmap.kuang2);
                    }
                });
    }

    private void initView() {
        mTabViewpager = (ViewPagerSlide) findViewById(R.id.tab_viewpager);
        mCbNear = (CheckBox) findViewById(R.id.cb_near);
        mViewNear = findViewById(R.id.view_near);
        mCbTime = (CheckBox) findViewById(R.id.cb_time);
        mViewTime = findViewById(R.id.view_time);
        mRlBg = (RelativeLayout) findViewById(R.id.rl_bg);
    }

}
