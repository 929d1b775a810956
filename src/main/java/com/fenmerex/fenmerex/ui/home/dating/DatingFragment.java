/*
 * Hosts the dating home tab with two child lists, newest and recommended, swapped by hiding and
 * showing them in one container. A background view slides under the selected tab. One shared
 * NearInfoParam query is built in initView and passed to both children. onActivityResult for
 * request 105 refills that query from a saved filter and pushes it to the children already added.
 * onCreateView runs initView before onViewCreated runs initFragment, and initFragment needs the
 * query. A publish button checks two user states and then opens DatingFaBuChooseActivity. Page
 * analytics start and end with visibility, tracked in pageState.
 */
package com.fenmerex.fenmerex.ui.home.dating;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tordefen.lib_common.base.BaseFragment;
import com.tordefen.lib_common.model.NearInfoParam;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.model.engagement.EngagementScreen;
import com.tordefen.lib_common.util.JsonUtil;
import com.tordefen.lib_common.util.SharedPreferencesUtil;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.jakewharton.rxbinding2.view.RxView;
import com.umeng.analytics.MobclickAgent;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.dialog.DialogUtil;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class DatingFragment extends BaseFragment {

    private TabLayout mTab;

    private View mView;

    private View mViewBg1;
    private View mViewBg2;

    /**
     * Set to 1 when the fragment becomes visible and 0 when hidden. onResume and onPause report
     * page start and end only while it is 1.
     */
    private int pageState = 0;

    /**
     * The child currently shown; switchFragment hides it before showing the next one.
     */
    private Fragment mFragment;

    private ImageView mIvFabu;

    private UserLoginInfo userLoginInfo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the layout and builds nearInfoParam. initFragment, called from onViewCreated,
        // passes that query to the children.
        initView();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        if (1 == pageState) {
            MobclickAgent.onPageStart("首页-约会");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (1 == pageState) {
            MobclickAgent.onPageEnd("首页-约会");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reports page start or end on every visibility change, independent of the resume and
        // pause calls above.
        if (isVisibleToUser) {
            pageState = 1;
            MobclickAgent.onPageStart("首页-约会");
        } else {
            pageState = 0;
            MobclickAgent.onPageEnd("首页-约会");
        }
    }

    DatingItemNewFragment datingItemNewFragment;
    DatingItemRecommendFragment datingItemRecommendFragment;

    /**
     * These tags let initFragment find children the child FragmentManager already holds after
     * recreation, instead of adding duplicates.
     */
    private static final String TAG_NEW = "dating_item_new";
    private static final String TAG_RECOMMEND = "dating_item_recommend";

    @SuppressLint("CheckResult")
    private void initView() {
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_dating, null);
        mTab = (TabLayout) mView.findViewById(R.id.tab);
        mViewBg1 = mView.findViewById(R.id.view_bg1);
        mViewBg2 = mView.findViewById(R.id.view_bg2);
        mIvFabu = (ImageView) mView.findViewById(R.id.iv_fabu);

        // On the first pre-draw, copies view_bg2's measured size onto view_bg1, shows view_bg1,
        // and removes the listener. The size copy therefore happens once. Returning true lets that
        // frame draw.
        final ViewTreeObserver vto = mViewBg2.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int hei = mViewBg2.getMeasuredHeight();
                int wei = mViewBg2.getMeasuredWidth();
                mViewBg1.setLayoutParams(new RelativeLayout.LayoutParams(wei, hei));
                mViewBg1.setVisibility(View.VISIBLE);
                mViewBg2.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });

        // The first tab is selected while being added, before the listener below exists, so no
        // onTabSelected fires for it. initFragment shows the newest child to match.
        mTab.addTab(mTab.newTab().setText("最新"), true);
        mTab.addTab(mTab.newTab().setText("推荐"));


        // Default query: page 1, 10 rows, star "0", plus the user's token and id. The sign is the
        // MD5 of userId + star + idCard concatenated, and onActivityResult recomputes it whenever
        // star or idCard change.
        nearInfoParam = new NearInfoParam();
        nearInfoParam.setPage("1");
        nearInfoParam.setRows("10");
        nearInfoParam.setStar("0");
        nearInfoParam.setToken(userLoginInfo.getAppUser().getToken());
        nearInfoParam.setUserId(userLoginInfo.getAppUser().getId());
        nearInfoParam.setSign(MD5Util.md5(nearInfoParam.getUserId() + nearInfoParam.getStar() + nearInfoParam.getIdCard()));

        mTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        // Slides the background to the tab row's left edge in 200 ms.
                        mViewBg1.animate()
                                .x(mTab.getX())
                                .setDuration(200)
                                .start();
                        switchFragment(datingItemNewFragment);
                        break;
                    case 1:
                        // Slides to the right half. For a tab row at x 0 with width 720, the
                        // target x is 0 + 720 / 2 = 360.
                        mViewBg1.animate()
                                .x(mTab.getX() + mTab.getWidth() / 2)
                                .setDuration(200)
                                .start();
                        switchFragment(datingItemRecommendFragment);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        RxView.clicks(mIvFabu).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // The checks run in order, first user state and then real-photo auth. Each failure
                // shows its own dialog and returns before the choose screen opens.
                if (!UserUtil.getInstance().getUserState()) {
                    DialogUtil.getInstance().showDialogHeadImgTip(getBaseActivity());
                    return;
                }
                // 没有真人认证弹出提示
                if (!UserUtil.getInstance().getAuthRealPhotoState()) {
                    DialogUtil.getInstance().showDialogRealPhotoTip(getBaseActivity());
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(getActivity(), DatingFaBuChooseActivity.class);
                getActivity().startActivity(intent);
                // Disables the open transition, matching the zero transition the choose screen
                // sets in onPause.
                getActivity().overridePendingTransition(0,0);

            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initFragment();
    }

    private void initFragment() {
        FragmentManager fm = getChildFragmentManager();
        Fragment restoredNew = fm.findFragmentByTag(TAG_NEW);
        Fragment restoredRecommend = fm.findFragmentByTag(TAG_RECOMMEND);
        // Reuses a restored child when its tag is found; otherwise it creates one with the shared
        // query. The newest child takes 0 as its first argument.
        datingItemNewFragment = restoredNew != null ? (DatingItemNewFragment) restoredNew
                : DatingItemNewFragment.newInstance(0, nearInfoParam);
        datingItemRecommendFragment = restoredRecommend != null ? (DatingItemRecommendFragment) restoredRecommend
                : DatingItemRecommendFragment.newInstance(nearInfoParam);

        FragmentTransaction ft = fm.beginTransaction();
        // The newest child is added if new or shown if restored. The recommended child is hidden
        // only if restored; otherwise switchFragment adds it on the first switch.
        if (restoredNew == null) {
            ft.add(R.id.fragme_layout, datingItemNewFragment, TAG_NEW);
        } else {
            ft.show(datingItemNewFragment);
        }
        if (restoredRecommend != null) {
            ft.hide(datingItemRecommendFragment);
        }
        ft.commit();
        // Resets the current child to newest, the one this transaction leaves visible.
        mFragment = datingItemNewFragment;
    }

    private void switchFragment(Fragment to) {
        // Does nothing when the target is already current. The first switch to a child adds it
        // under its matching tag, and later switches only hide and show, so each child keeps its
        // state.
        if (mFragment != to) {
            if (!to.isAdded()) {
                getChildFragmentManager()
                        .beginTransaction()
                        .hide(mFragment)
                        .add(R.id.fragme_layout, to, to == datingItemNewFragment ? TAG_NEW : TAG_RECOMMEND)
                        .commit();
            } else {
                getChildFragmentManager()
                        .beginTransaction()
                        .hide(mFragment)
                        .show(to)
                        .commit();
            }
            mFragment = to;
        }
    }

    private NearInfoParam nearInfoParam;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only request 105 with RESULT_OK. An empty stored string or a failed parse leaves
        // the query unchanged.
        if (requestCode == 105) {
            if (resultCode == Activity.RESULT_OK) {
                // The saved filter JSON is read under a key that UserUtil provides.
                String json = SharedPreferencesUtil.getInstance().getSharedPreference(UserUtil.getInstance().getDateScreenSpKey(), "");
                if (!TextUtils.isEmpty(json)) {
                    EngagementScreen screen = JsonUtil.getInstance().fromBean(json, EngagementScreen.class);
                    if (null != screen) {
                        nearInfoParam.setCity(screen.getCity());
                        nearInfoParam.setAgeStart(screen.getAgeStart());
                        nearInfoParam.setAgeEnd(screen.getAgeEnd());
                        nearInfoParam.setHeightStart(screen.getHeightStart());
                        nearInfoParam.setHeightEnd(screen.getHeightEnd());
                        nearInfoParam.setCup(screen.getChest());
                        nearInfoParam.setVideo(screen.getVideo());
                        nearInfoParam.setVocation(screen.getProfessional());
                        nearInfoParam.setCar(screen.getVehicle());
                        nearInfoParam.setIdCard(screen.getIdentity());
                        nearInfoParam.setStar(screen.getEvaluation());
                        // Recomputed because star and idCard, both inputs to the sign, were just
                        // replaced from the filter.
                        nearInfoParam.setSign(MD5Util.md5(nearInfoParam.getUserId() + nearInfoParam.getStar() + nearInfoParam.getIdCard()));
                        // The isAdded checks skip a child that has not been added, such as the
                        // recommended list before its tab was first opened.
                        if (datingItemNewFragment.isAdded()) {
                            datingItemNewFragment.refreshData(nearInfoParam);
                        }
                        if (datingItemRecommendFragment.isAdded()) {
                            datingItemRecommendFragment.refreshData(nearInfoParam);
                        }
                    }
                }
            }
        }
        // Called on every path, including other request codes.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
