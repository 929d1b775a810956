/*
 * Shows a pull-to-refresh list of attention records, using the pageType from its arguments to
 * choose the selectMyA or selectAMy query. newInstance stores pageType, and onCreateView reads the
 * login info and wires the views. onViewCreated then builds an AttentionAdapter with the same
 * pageType and loads the first page. Refresh, the state layout's reload and refresh() all lead
 * back to initData, which hands results to fillAdapter. Load-more never requests another page; it
 * only reports that everything is loaded.
 */
package com.fenmerex.fenmerex.ui.home.myInfo.attention;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.base.BaseFragment;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.model.engagement.Attention;
import com.tordefen.lib_common.util.Lists;
import com.tordefen.lib_common.util.ToastUtil;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.tordefen.lib_common.view.layout.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.util.AppHttpCall;

import java.util.List;

public class AttentionFragment extends BaseFragment implements OnRefreshLoadmoreListener {
    private RecyclerView mRecyclerViewView;
    private SmartRefreshLayout mSmartRefreshLayoutView;
    /**
     * Only ever set to 1 here, so every query asks for the first page of 10 records.
     */
    private int page = 1;
    private UserLoginInfo userLoginInfo;
    private int pageType;
    AttentionAdapter adapter;

    public static AttentionFragment newInstance(int  pageType) {
        AttentionFragment dynamicListFragment = new AttentionFragment();
        Bundle bundle = new Bundle();
        // Stored under "pageType", the same key onViewCreated reads back.
        bundle.putInt("pageType", pageType);
        dynamicListFragment.setArguments(bundle);
        return dynamicListFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Read before any request is made, because initData signs each call with this user's id
        // and token.
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        initView();
        return mBaseView;
    }

    private void initView() {
        initSuccessfulView(R.layout.fragment_recently_paid_visit_list);
        mRecyclerViewView = (RecyclerView) mBaseView.findViewById(R.id.recyclerView);
        mSmartRefreshLayoutView = (SmartRefreshLayout) mBaseView.findViewById(R.id.smartRefreshLayout);
        mRecyclerViewView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The fragment handles both the pull-to-refresh and the load-more gestures itself.
        mSmartRefreshLayoutView.setOnRefreshLoadmoreListener(this);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The success view is shown before the first request; stateLayout is then passed to each
        // AppHttpCall along with the refresh layout.
        stateLayout.showSuccessView();
        // Arguments exist only when the fragment is built through newInstance.
        pageType = getArguments().getInt("pageType");
        adapter = new AttentionAdapter((BaseActivity) getActivity(), R.layout.item_attention_list);
        adapter.setPageType(pageType);
        mRecyclerViewView.setAdapter(adapter);
        initData();
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                initData();
            }
        });
    }

    @SuppressLint("CheckResult")
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Every load-more gesture ends at once with the no-more-data state and a toast, without
        // fetching anything.
        ToastUtil.showLongToast("已加载全部");
        mSmartRefreshLayoutView.finishLoadmoreWithNoMoreData();
    }

    @SuppressLint("CheckResult")
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Clears the no-more-data flag left by a previous load-more or short page before page 1 is
        // fetched again.
        mSmartRefreshLayoutView.resetNoMoreData();
        page = 1;
        initData();
    }
    /**
     * autoRefresh runs the refresh animation, which leads to onRefresh and a reload. Calls made
     * before the views exist are ignored.
     */
    public void refresh() {
        if (mSmartRefreshLayoutView != null) {
            mSmartRefreshLayoutView.autoRefresh();
        }
    }
    @SuppressLint("CheckResult")
    private void initData() {
            // A pageType other than 0 or 1 sends no request at all.
            if(pageType == 0){
                MLhttp.getInstance().getApiService().selectMyA(
                        userLoginInfo.getAppUser().getId(),
                        userLoginInfo.getAppUser().getToken(),
                        MD5Util.md5(userLoginInfo.getAppUser().getId()),
                        String.valueOf(page), "10"
                )
                        .compose(applySchedulers())
                        .subscribe(new AppHttpCall<ReqInfo<List<Attention>>>((BaseActivity) getActivity(), stateLayout, mSmartRefreshLayoutView) {
                            @Override
                            public void onNext(ReqInfo<List<Attention>> stringReqInfo) {
                                super.onNext(stringReqInfo);
                                if (stringReqInfo.isSuccessful()) {
                                    fillAdapter(stringReqInfo.getData());
                                }
                            }
                        });
            }else if(pageType == 1){
                MLhttp.getInstance().getApiService().selectAMy(
                        userLoginInfo.getAppUser().getId(),
                        userLoginInfo.getAppUser().getToken(),
                        MD5Util.md5(userLoginInfo.getAppUser().getId()),
                        String.valueOf(page), "10"
                )
                        .compose(applySchedulers())
                        .subscribe(new AppHttpCall<ReqInfo<List<Attention>>>((BaseActivity) getActivity(), stateLayout, mSmartRefreshLayoutView) {
                            @Override
                            public void onNext(ReqInfo<List<Attention>> stringReqInfo) {
                                super.onNext(stringReqInfo);
                                if (stringReqInfo.isSuccessful()) {
                                    fillAdapter(stringReqInfo.getData());
                                }
                            }
                        });
            }

    }

    private void fillAdapter(List<Attention> list) {
        // An empty or null result on page 1 switches to the empty view and leaves the adapter
        // untouched.
        if ((list == null || list.size() == 0) && 1 == page) {
            stateLayout.showEmptyView();
        } else {
            if (1 == page) {
                // Page 1 replaces the list rather than appending to it, so a refresh does not
                // duplicate rows.
                adapter.getListInfo().clear();
            }
            // A page shorter than the requested 10 rows means the list is finished. For example, 7
            // rows are still added, and load-more is closed.
            if (list.size() < Integer.valueOf("10")) {
                mSmartRefreshLayoutView.finishLoadmoreWithNoMoreData();
            }
            // An empty list on a later page also closes load-more, with nothing to add.
            if (Lists.isEmpty(list)) {
                mSmartRefreshLayoutView.finishLoadmoreWithNoMoreData();
            } else {
                // New rows are appended, then the whole list is redrawn.
                adapter.getListInfo().addAll(list);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
