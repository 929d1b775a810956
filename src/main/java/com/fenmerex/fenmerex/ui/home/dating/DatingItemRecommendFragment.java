/*
 * Hosts three DatingItemNewFragment lists, for page types 1, 2 and 3, in one container, and
 * switches between them with three tabs. Each tab is a CheckBox paired with an underline view; a
 * click recolours the tabs, leaves only the chosen underline visible and calls switchFragment.
 * switchFragment hides the current child and shows the chosen one, adding it the first time, while
 * mFragment tracks which child is showing. New search parameters arrive through refreshData and
 * are passed on to each child already added.
 */
package com.fenmerex.fenmerex.ui.home.dating;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.tordefen.lib_common.base.BaseFragment;
import com.tordefen.lib_common.model.NearInfoParam;
import com.jakewharton.rxbinding2.view.RxView;
import com.fenmerex.fenmerex.R;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class DatingItemRecommendFragment extends BaseFragment {
    /**
     * Tab controls and their underline views, all looked up in initView.
     */
    CheckBox mCbNear;
    View mViewNear;
    CheckBox mCbGift;
    View mViewGift;
    CheckBox mCbLatest;
    View mViewLatest;

    /**
     * The child currently showing; switchFragment hides it before showing another, so it must
     * never be null once a switch can happen.
     */
    private Fragment mFragment;

    /**
     * Children for page types 1, 2 and 3, created in initFragment; only the first is added at
     * once, the others on their first tab click.
     */
    DatingItemNewFragment datingItemNewFragment1;
    DatingItemNewFragment datingItemNewFragment2;
    DatingItemNewFragment datingItemNewFragment3;

    /**
     * Read from the arguments in onViewCreated and replaced by refreshData; the children are
     * created from the value read in onViewCreated.
     */
    private NearInfoParam nearInfoParam;


    public static DatingItemRecommendFragment newInstance(NearInfoParam nearInfoParam) {
        Bundle args = new Bundle();
        args.putSerializable("nearInfoParam", nearInfoParam);
        DatingItemRecommendFragment fragment = new DatingItemRecommendFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initSuccessfulView(R.layout.fragment_recommended_dating);
        initView();
        // This container sends no request of its own, so its state layout goes straight to the
        // content.
        stateLayout.showSuccessView();
        return mBaseView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nearInfoParam = (NearInfoParam) getArguments().getSerializable("nearInfoParam");
        initFragment();
    }

    @SuppressLint("CheckResult")
    private void initView() {
        mCbNear = (CheckBox) mBaseView.findViewById(R.id.cb_near);
        mViewNear = mBaseView.findViewById(R.id.view_near);
        mCbGift = (CheckBox) mBaseView.findViewById(R.id.cb_gift);
        mViewGift = mBaseView.findViewById(R.id.view_gift);
        mCbLatest = (CheckBox) mBaseView.findViewById(R.id.cb_latest);
        mViewLatest = mBaseView.findViewById(R.id.view_latest);

        // throttleFirst passes only the first click in each 800 ms window, so quick repeated taps
        // do not start several fragment transactions.
        RxView.clicks(mCbNear)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        mCbNear.setTextColor(Color.parseColor("#FF768E"));
                        mViewNear.setVisibility(View.VISIBLE);
                        mCbGift.setTextColor(Color.parseColor("#666666"));
                        // INVISIBLE rather than GONE keeps the underline's space, so the tab row
                        // does not shift.
                        mViewGift.setVisibility(View.INVISIBLE);
                        mCbLatest.setTextColor(Color.parseColor("#666666"));
                        mViewLatest.setVisibility(View.INVISIBLE);
                        switchFragment(datingItemNewFragment1);
                    }
                });

        RxView.clicks(mCbGift)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        mCbGift.setTextColor(Color.parseColor("#FF768E"));
                        mViewGift.setVisibility(View.VISIBLE);
                        mCbNear.setTextColor(Color.parseColor("#666666"));
                        mViewNear.setVisibility(View.INVISIBLE);
                        mCbLatest.setTextColor(Color.parseColor("#666666"));
                        mViewLatest.setVisibility(View.INVISIBLE);
                        switchFragment(datingItemNewFragment2);
                    }
                });

        RxView.clicks(mCbLatest)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        mCbLatest.setTextColor(Color.parseColor("#FF768E"));
                        mViewLatest.setVisibility(View.VISIBLE);
                        mCbGift.setTextColor(Color.parseColor("#666666"));
                        mViewGift.setVisibility(View.INVISIBLE);
                        mCbNear.setTextColor(Color.parseColor("#666666"));
                        mViewNear.setVisibility(View.INVISIBLE);
                        switchFragment(datingItemNewFragment3);
                    }
                });
    }

    private void initFragment() {
        // All three children are handed one nearInfoParam object; each pages on its own copy.
        datingItemNewFragment1 = DatingItemNewFragment.newInstance(1, nearInfoParam);
        datingItemNewFragment2 = DatingItemNewFragment.newInstance(2, nearInfoParam);
        datingItemNewFragment3 = DatingItemNewFragment.newInstance(3, nearInfoParam);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // Fragments already in the child manager, for example ones restored after recreation, are
        // removed in the same transaction, so old lists do not stack under the new ones.
        List<Fragment> old = getChildFragmentManager().getFragments();
        if (old != null) {
            for (Fragment f : old) {
                if (f instanceof DatingItemNewFragment) {
                    ft.remove(f);
                }
            }
        }
        // Only the first list is added now; mFragment must point at it because switchFragment
        // hides mFragment.
        ft.add(R.id.fragme_layout, datingItemNewFragment1).commit();
        mFragment = datingItemNewFragment1;
    }

    private void switchFragment(Fragment to) {
        // Clicking the tab that is already shown does nothing.
        if (mFragment != to) {
            // The first visit adds the child, which then runs its own first load; later visits
            // show it with its list as it was, and it reloads only if that list is empty.
            if (!to.isAdded()) {
                getChildFragmentManager().beginTransaction().hide(mFragment).add(R.id.fragme_layout, to).commit();
            } else {
                getChildFragmentManager().beginTransaction().hide(mFragment).show(to).commit();
            }
            mFragment = to;
        }
    }

    public void refreshData(NearInfoParam nearInfoParam) {
        this.nearInfoParam=nearInfoParam;
        // Only children already added are refreshed, and only while this container is added; a
        // child added later starts from the parameters it got in initFragment, since its arguments
        // are not updated.
        if (isAdded()) {
            if (datingItemNewFragment1.isAdded()) {
                datingItemNewFragment1.refreshData(nearInfoParam);
            }
            if (datingItemNewFragment2.isAdded()) {
                datingItemNewFragment2.refreshData(nearInfoParam);
            }
            if (datingItemNewFragment3.isAdded()) {
                datingItemNewFragment3.refreshData(nearInfoParam);
            }
        }
    }
}
