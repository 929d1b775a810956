/*
 * Shows a two-tab attention screen in which two checkboxes switch a ViewPagerSlide between two
 * AttentionFragment pages, made with arguments 0 and 1. Each tab click jumps straight to its page
 * and swaps the text colours, underline visibility and background image so only the chosen tab
 * looks active. The activity also listens on the app-wide RxBus and refreshes the first page when
 * an attention event arrives. That listener is disposed in onDestroy.
 */
package com.fenmerex.fenmerex.ui.home.myInfo.attention;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.util.rx.EventAttentionMsg;
import com.tordefen.lib_common.util.rx.RxBus;
import com.tordefen.lib_common.util.rx.RxMsg;
import com.tordefen.lib_common.view.viewPager.ViewPagerSlide;
import com.jakewharton.rxbinding2.view.RxView;
import com.fenmerex.fenmerex.R;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 完成描述： 关注
 */

public class AttentionActivity extends BaseActivity {

    private ViewPagerSlide mTabViewpager;
    private CheckBox mCbNear;
    private View mViewNear;
    private CheckBox mCbTime;
    private View mViewTime;
    private RelativeLayout mRlBg;
    /**
     * Holds the fragment for each page, indexed by page position. The adapter reads it for pages
     * and count, and the bus listener reads entry 0, so it must hold both pages before either is
     * used.
     */
    private List<Fragment> fragmentList;
    /**
     * Kept so onDestroy can end the bus subscription; the click subscriptions are not tracked
     * here.
     */
    private Disposable mAttentionDisposable;


    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention);
        initTitleBar("关注");
        initView();
        // Built after initView but before setAdapter, because the adapter's getCount and getItem
        // read this list as soon as it is attached.
        fragmentList = new ArrayList<>();
        AttentionFragment fragment1 = AttentionFragment.newInstance(0);
        AttentionFragment fragment2 = AttentionFragment.newInstance(1);
        fragmentList.add(fragment1);
        fragmentList.add(fragment2);
        mTabViewpager.setAdapter(new FragmentStatePagerAdapter(this.getSupportFragmentManager()) {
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

        RxView.clicks(mCbNear)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Passing false switches pages without the scroll animation.
                        mTabViewpager.setCurrentItem(0,false);
                        mCbNear.setTextColor(Color.parseColor("#FF768E"));
                        mViewNear.setVisibility(View.VISIBLE);
                        mCbTime.setTextColor(Color.parseColor("#666666"));
                        mViewTime.setVisibility(View.INVISIBLE);
                        mRlBg.setBackgroundResource(R.mipmap.kuang1);
                    }
                });

        RxView.clicks(mCbTime)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        mTabViewpager.setCurrentItem(1,false);
                        mCbNear.setTextColor(Color.parseColor("#666666"));
                        mViewNear.setVisibility(View.INVISIBLE);
                        mCbTime.setTextColor(Color.parseColor("#FF768E"));
                        mViewTime.setVisibility(View.VISIBLE);
                        mRlBg.setBackgroundResource(R.mipmap.kuang2);
                    }
                });


        // Every bus object is cast to RxMsg. Only messages carrying an EventAttentionMsg whose
        // isAttention is true pass the filter; all others are ignored.
        mAttentionDisposable = RxBus.getInstance().toObservable().map(new Function<Object, RxMsg>() {
            @Override
            public RxMsg apply(Object o) throws Exception {
                return (RxMsg) o;
            }
        }).filter(new Predicate<RxMsg>() {
            @Override
            public boolean test(RxMsg rxMsg) throws Exception {
                if (rxMsg.getT() instanceof EventAttentionMsg){
                    return ((EventAttentionMsg) rxMsg.getT()).isAttention();
                }
                return false;
            }
        }).map(new Function<RxMsg, EventAttentionMsg>() {
            @Override
            public EventAttentionMsg apply(RxMsg rxMsg) throws Exception {
                return (EventAttentionMsg) rxMsg.getT();
            }
        })
        .subscribe(new Consumer<EventAttentionMsg>() {
            @Override
            public void accept(EventAttentionMsg msg) throws Exception {

                ((AttentionFragment)fragmentList.get(0)).refresh();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // The disposable may already be disposed or, if onCreate stopped early, still null, so
        // both are checked before disposing. This runs before super.onDestroy.
        if (mAttentionDisposable != null && !mAttentionDisposable.isDisposed()) {
            mAttentionDisposable.dispose();
        }
        super.onDestroy();
    }

    private void initView() {
        mTabViewpager = (ViewPagerSlide) findViewById(R.id.tab_viewpager);
        mCbNear = (CheckBox) findViewById(R.id.cb_near);
        mViewNear = findViewById(R.id.view_near);
        mCbTime = (CheckBox) findViewById(R.id.cb_time);
        mViewTime = findViewById(R.id.view_time);
        mRlBg = (RelativeLayout) findViewById(R.id.rl_bg);
    }

    public static void jump(Context context){
        // Starts the activity from any context. When the context is not an Activity, Android
        // requires the new-task flag, which is not set here.
        Intent intent = new Intent(context,AttentionActivity.class);
        context.startActivity(intent);
    }
}
