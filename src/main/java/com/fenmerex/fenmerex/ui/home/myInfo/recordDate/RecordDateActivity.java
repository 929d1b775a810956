/*
 * Hosts three date-record lists as pages of a ViewPagerSlide, switched by three CheckBox tabs
 * above it. The order of fragmentList defines the page indices the tabs use. The near tab opens
 * page 0, the release list; the gift tab opens page 1, the in-progress list; the latest tab opens
 * page 2, the record list. Each tab click is throttled to one per 800 ms. It jumps to its page
 * without animation, colours its own text #FF768E and shows its underline view, and sets the other
 * two tabs to #666666 with their underlines invisible. No request is made here, so the success
 * view is shown at once.
 */
package com.fenmerex.fenmerex.ui.home.myInfo.recordDate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.view.viewPager.ViewPagerSlide;
import com.jakewharton.rxbinding2.view.RxView;
import com.fenmerex.fenmerex.R;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RecordDateActivity extends BaseActivity {

    private CheckBox mCbNear;
    private View mViewNear;
    private CheckBox mCbGift;
    private View mViewGift;
    private CheckBox mCbLatest;
    private View mViewLatest;
    private LinearLayout mLlTop;
    private ViewPagerSlide mTabViewpager;
    private List<Fragment> fragmentList;
    private UserLoginInfo userLoginInfo;
    private RelativeLayout mRlBg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSuccessfulView(R.layout.activity_record_date, "我的约会");
        // No data is loaded by the activity itself; the fragments fetch their own lists, so the
        // state layout goes straight to success.
        stateLayout.showSuccessView();
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        initView();
    }

    @SuppressLint("CheckResult")
    private void initView() {
        mCbNear = (CheckBox) findViewById(R.id.cb_near);
        mViewNear = (View) findViewById(R.id.view_near);
        mCbGift = (CheckBox) findViewById(R.id.cb_gift);
        mViewGift = (View) findViewById(R.id.view_gift);
        mCbLatest = (CheckBox) findViewById(R.id.cb_latest);
        mViewLatest = (View) findViewById(R.id.view_latest);
        mLlTop = (LinearLayout) findViewById(R.id.ll_top);
        mTabViewpager = (ViewPagerSlide) findViewById(R.id.tab_viewpager);
        mRlBg = (RelativeLayout) findViewById(R.id.rl_bg);

        // With a limit of 5 and only 3 pages, every fragment stays within the offscreen range, so
        // switching tabs keeps each page's loaded list instead of recreating it.
        mTabViewpager.setOffscreenPageLimit(5);

        fragmentList = new ArrayList<>();
        RecordDateRecordDateFragment recordDateRecordDateFragment = RecordDateRecordDateFragment.newInstance();
        RecordDateDateIngFragment recordDateDateIngFragment = RecordDateDateIngFragment.newInstance();
        RecordDateReleaseFragment recordDateReleaseFragment = RecordDateReleaseFragment.newInstance();
        // List order is the page order: release at 0, in-progress at 1, record at 2. The click
        // handlers below depend on these indices.
        fragmentList.add(recordDateReleaseFragment);
        fragmentList.add(recordDateDateIngFragment);
        fragmentList.add(recordDateRecordDateFragment);

        // getItem hands back the prebuilt instances rather than creating new ones, and getCount
        // follows the list size (3).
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
        mTabViewpager.setOffscreenPageLimit(5);

        // throttleFirst passes only the first click in each 800 ms window, so rapid taps do not
        // switch pages repeatedly. The returned Disposable is not kept, hence the CheckResult
        // suppression on initView.
        RxView.clicks(mCbNear).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Passing false jumps straight to page 0 without a smooth scroll. The lines after
                // it make this tab the only highlighted one.
                mTabViewpager.setCurrentItem(0, false);
                mCbNear.setTextColor(Color.parseColor("#FF768E"));
                mViewNear.setVisibility(View.VISIBLE);
                mCbGift.setTextColor(Color.parseColor("#666666"));
                mViewGift.setVisibility(View.INVISIBLE);
                mCbLatest.setTextColor(Color.parseColor("#666666"));
                mViewLatest.setVisibility(View.INVISIBLE);
            }
        });

        RxView.clicks(mCbGift).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Selects page 1, the in-progress fragment, and leaves the gift tab as the only
                // highlighted one.
                mTabViewpager.setCurrentItem(1, false);
                mCbGift.setTextColor(Color.parseColor("#FF768E"));
                mViewGift.setVisibility(View.VISIBLE);
                mCbNear.setTextColor(Color.parseColor("#666666"));
                mViewNear.setVisibility(View.INVISIBLE);
                mCbLatest.setTextColor(Color.parseColor("#666666"));
                mViewLatest.setVisibility(View.INVISIBLE);
            }
        });

        RxView.clicks(mCbLatest).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Selects page 2, the record fragment, and leaves the latest tab as the only
                // highlighted one.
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

    /**
     * Starts the screen with no extras; the fragments read the user from UserUtil themselves.
     */
    public static void jump(Activity activity) {
        Intent intent = new Intent(activity, RecordDateActivity.class);
        activity.startActivity(intent);
    }
}
