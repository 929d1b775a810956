/*
 * Shows two list pages in a ViewPager, an all list at position 0 and a nearby list at position 1,
 * switched by two checkbox tabs. A popup menu from the options checkbox sets a sex filter code and
 * pushes it to both pages. Both pages get a back-reference to this fragment when created and again
 * whenever the adapter instantiates them. pageState follows setUserVisibleHint, and onResume and
 * onPause use it to report page start and end to MobclickAgent only while the tab is visible.
 * onCreateView inflates the views via initView, and onViewCreated then wires the pager and the
 * click handlers.
 */
package com.fenmerex.fenmerex.ui.home.dynamic;

import android.annotation.SuppressLint;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.tordefen.lib_common.base.BaseFragment;
import com.jakewharton.rxbinding2.view.RxView;
import com.umeng.analytics.MobclickAgent;
import com.fenmerex.fenmerex.R;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DynamicFragment extends BaseFragment {

    private View mView;
    private ViewPager mTabViewpagerView;

    CheckBox mCbOptions ;
    CheckBox mCbAll ;
    CheckBox mCbNear ;
    View mViewAll;
    View mViewNear;
    List<Fragment> fragmentList;
    /**
     * This is 1 after the fragment was last told it is visible, and 0 otherwise. It gates the
     * analytics calls in onResume and onPause.
     */
    private int pageState = 0 ;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout comes from initView rather than the inflater argument. onViewCreated later
        // uses the fields initView sets.
        initView();
        return mView;
    }

    @Override
    public void onResume() {
        // Example: leaving the app while this tab shows ends the page in onPause and restarts it
        // in onResume. When the tab is hidden, pageState is 0 and nothing is reported.
        if (1 == pageState) {
            MobclickAgent.onPageStart("首页-动态");
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (1 == pageState) {
            MobclickAgent.onPageEnd("首页-动态");
        }
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Switching tabs in a pager delivers this hint rather than pause and resume, so the page
        // start and end are reported here directly.
        if (isVisibleToUser) {
            pageState = 1;
            MobclickAgent.onPageStart("首页-动态");
        }else {
            pageState = 0;
            MobclickAgent.onPageEnd("首页-动态");
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The child manager is used because the pages are nested inside this fragment.
        FragmentManager fragmentManager = getChildFragmentManager();
        fragmentList = new ArrayList<>();
        DynamicListFragment dynamicListFragment = DynamicListFragment.newInstance();
        dynamicListFragment.setDynamicFragment(this);
        DynamicListNearFragment dynamicListNearFragment = DynamicListNearFragment.newInstance();
        dynamicListNearFragment.setDynamicFragment(this);
        // The order fixes the positions that the tab handlers and chooseSex depend on: index 0 is
        // the all list and index 1 the nearby list.
        fragmentList.add(dynamicListFragment);
        fragmentList.add(dynamicListNearFragment);
        mTabViewpagerView.setAdapter(new FragmentStatePagerAdapter(fragmentManager) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After a restore the adapter returns the restored page, so keep fragmentList
                // pointing at the instance that is actually shown.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                if (fragment instanceof DynamicListFragment) {
                    ((DynamicListFragment) fragment).setDynamicFragment(DynamicFragment.this);
                } else if (fragment instanceof DynamicListNearFragment) {
                    ((DynamicListNearFragment) fragment).setDynamicFragment(DynamicFragment.this);
                }
                // Replacing the list entry keeps chooseSex's casts aimed at the instances actually
                // on screen.
                fragmentList.set(position, fragment);
                return fragment;
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        });

        // With only two pages, a limit of 5 keeps both alive, so neither is destroyed while the
        // other is shown and setType reaches both.
        mTabViewpagerView.setOffscreenPageLimit(5);
        RxView.clicks(mCbNear).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // false jumps without the scroll animation. The tab text colors and underline
                // views are then swapped to mark the nearby tab.
                mTabViewpagerView.setCurrentItem(1,false);
                mCbNear.setTextColor(Color.parseColor("#FF768E"));
                mViewNear.setVisibility(View.VISIBLE);
                mCbAll.setTextColor(Color.parseColor("#666666"));
                mViewAll.setVisibility(View.INVISIBLE);
            }
        });

        RxView.clicks(mCbAll).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Mirrors the nearby handler for position 0.
                mTabViewpagerView.setCurrentItem(0,false);
                mCbAll.setTextColor(Color.parseColor("#FF768E"));
                mViewAll.setVisibility(View.VISIBLE);
                mCbNear.setTextColor(Color.parseColor("#666666"));
                mViewNear.setVisibility(View.INVISIBLE);
            }
        });

        RxView.clicks(mCbOptions).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                showUserOperationMenu(mCbOptions);
            }
        });
    }

    private void initView() {
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_dynamic, null);
        mTabViewpagerView = mView.findViewById(R.id.tab_viewpager);
        mCbOptions = mView.findViewById(R.id.cb_options);
        mCbAll = mView.findViewById(R.id.cb_all);
        mViewAll = mView.findViewById(R.id.view_all);
        mCbNear = mView.findViewById(R.id.cb_near);
        mViewNear = mView.findViewById(R.id.view_near);


    }

    /**
     * The null check covers calls made before initView has set the pager. This only moves the
     * pager.
     */
    public void choosePage(int position) {
        if (null != mTabViewpagerView) {
            mTabViewpagerView.setCurrentItem(position,false);
        }
    }
    @SuppressLint("CheckResult")
    private void showUserOperationMenu(CheckBox showView) {
        // The popup is rebuilt on every open, so rb_all starts checked each time whatever was
        // picked before.
        View pwView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_dynamic_choose_sex, null);
        RadioButton mRbAll = (RadioButton)pwView.findViewById(R.id.rb_all);
        RadioButton mRbMale = (RadioButton)pwView.findViewById(R.id.rb_male);
        RadioButton mRbFemale= (RadioButton)pwView.findViewById(R.id.rb_female);
        mRbAll.setChecked(true);
        // The popup is created focusable, and together with outside-touchable it closes when the
        // user taps outside it.
        PopupWindow pwForUserOperationMenu = new PopupWindow(pwView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        Consumer allConsumer;
        RxView.clicks(mRbAll).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(allConsumer = new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                mRbAll.setTextColor(Color.parseColor("#FF768E"));
                mRbMale.setTextColor(Color.parseColor("#666666"));
                mRbFemale.setTextColor(Color.parseColor("#666666"));
                pwForUserOperationMenu.dismiss();
                // rb_all sends "0", rb_male sends "1" and rb_female sends "2". Each handler then
                // writes its label onto the options checkbox that opened the menu.
                chooseSex("0");
                showView.setText("不限");

            }
        });

        RxView.clicks(mRbMale).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                mRbMale.setTextColor(Color.parseColor("#FF768E"));
                mRbAll.setTextColor(Color.parseColor("#666666"));
                mRbFemale.setTextColor(Color.parseColor("#666666"));
                pwForUserOperationMenu.dismiss();
                chooseSex("1");
                showView.setText("男");
            }
        });

        RxView.clicks(mRbFemale).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                mRbFemale.setTextColor(Color.parseColor("#FF768E"));
                mRbAll.setTextColor(Color.parseColor("#666666"));
                mRbMale.setTextColor(Color.parseColor("#666666"));
                pwForUserOperationMenu.dismiss();
                chooseSex("2");
                showView.setText("女");
            }
        });




        pwForUserOperationMenu.setBackgroundDrawable(new BitmapDrawable(getResources(), BitmapFactory.decodeFile(null)));
        pwForUserOperationMenu.setOutsideTouchable(true);
        // The menu drops down directly under the options checkbox with no offset.
        pwForUserOperationMenu.showAsDropDown(showView, 0, 0);
    }

    /**
     * Casts by position, which relies on the order set in onViewCreated and kept current by
     * instantiateItem.
     */
    private void chooseSex(String type) {
        ((DynamicListFragment)fragmentList.get(0)).setType(type);
        ((DynamicListNearFragment)fragmentList.get(1)).setType(type);
    }


}
