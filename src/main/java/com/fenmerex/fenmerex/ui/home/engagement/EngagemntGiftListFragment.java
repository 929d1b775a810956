/*
 * Shows a paged list of GiftUser entries in a pull-to-refresh RecyclerView, loading from one of
 * two endpoints chosen by the signed-in user's sex value. nearInfoParam holds the query and the
 * page number as a string. Refresh and reload set the page to "1", load-more adds one, and a
 * failed request steps it back so the same page is asked for again. Each successful response goes
 * through fillAdapter, which replaces or appends rows and ends load-more when a page comes back
 * short. refreshData swaps in a new query and starts a refresh once the view exists.
 */
package com.fenmerex.fenmerex.ui.home.engagement;

import android.annotation.SuppressLint;
import android.graphics.Rect;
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
import com.tordefen.lib_common.model.NearInfoParam;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.model.engagement.GiftUser;
import com.tordefen.lib_common.view.layout.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.util.AppHttpCall;

import java.util.List;

/**
 * 首页订婚列表  礼物
 */

public class EngagemntGiftListFragment extends BaseFragment implements OnRefreshLoadmoreListener {

    private RecyclerView mRecyclerViewView;
    private SmartRefreshLayout mSmartRefreshLayoutView;

    /**
     * Working query whose page field is changed in place by every load path.
     */
    private NearInfoParam nearInfoParam;
    private UserLoginInfo userLoginInfo;
    EngagemntGiftListAdapter adapter;

    /**
     * The query travels in the arguments Bundle under "nearInfoParam", and onViewCreated reads it
     * back under the same key; putSerializable requires NearInfoParam to be Serializable.
     */
    public static EngagemntGiftListFragment newInstance(NearInfoParam nearInfoParam) {
        Bundle args = new Bundle();
        args.putSerializable("nearInfoParam", nearInfoParam);
        EngagemntGiftListFragment fragment = new EngagemntGiftListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Read before initView and before onViewCreated calls initData, which reads the app user's
        // sex from it.
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        initView();
        return mBaseView;
    }

    private void initView() {

        // Runs before the lookups below, which search mBaseView for the list and refresh views.
        initSuccessfulView(R.layout.fragment_engagemnt_near_list);
        mRecyclerViewView = mBaseView.findViewById(R.id.recyclerView);
        mSmartRefreshLayoutView = mBaseView.findViewById(R.id.smartRefreshLayout);
        mRecyclerViewView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerViewView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                //第一个设置Top
                if (parent.getChildLayoutPosition(view) == 0) {
                    // The first row gets dp_17 above it and every other row dp_5; each row also
                    // gets dp_5 below, so adjacent rows are dp_10 apart.
                    outRect.top = Math.round(getResources().getDimension(R.dimen.dp_17));
                } else {
                    outRect.top = Math.round(getResources().getDimension(R.dimen.dp_5));
                }
                outRect.bottom = Math.round(getResources().getDimension(R.dimen.dp_5));
            }
        });
        mSmartRefreshLayoutView.setOnRefreshLoadmoreListener(this);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Works on copy() of the argument rather than the argument object itself, because every
        // load changes the page field.
        nearInfoParam = ((NearInfoParam) getArguments().getSerializable("nearInfoParam")).copy();
        adapter = new EngagemntGiftListAdapter((BaseActivity) getActivity(), R.layout.item_engagemnt_gift_list);
        mRecyclerViewView.setAdapter(adapter);
        initData();
        // Reload from the state layout restarts at page 1.
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                nearInfoParam.setPage("1");
                initData();
            }
        });
    }

    @SuppressLint("CheckResult")
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Example: page "2" becomes "3". Integer.valueOf here expects the page string to hold a
        // number.
        nearInfoParam.setPage(String.valueOf((Integer.valueOf(nearInfoParam.getPage()) + 1)));
        initData();
    }

    @SuppressLint("CheckResult")
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        nearInfoParam.setPage("1");
        // Re-enables load-more, which fillAdapter may have switched off after a short page.
        mSmartRefreshLayoutView.resetNoMoreData();
        initData();
    }


    private void initData() {
        // A sex of "2" loads giftMan and "1" loads giftWomen; any other value makes no request, so
        // the list stays as it is.
        if ("2".equals(userLoginInfo.getAppUser().getSex())) {
            MLhttp.getInstance().getApiService().giftMan(nearInfoParam)
                    .compose(applySchedulers())
                    .subscribe(new AppHttpCall<ReqInfo<List<GiftUser>>>((BaseActivity) getActivity(), stateLayout, mSmartRefreshLayoutView) {
                        @Override
                        public void onNext(ReqInfo<List<GiftUser>> stringReqInfo) {
                            super.onNext(stringReqInfo);
                            if (stringReqInfo.isSuccessful()) {
                                fillAdapter(stringReqInfo.getData());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Rolls back the page that load-more advanced. Example: a failed
                            // request for page 3 sets it back to "2", so the next load-more asks
                            // for 3 again; page 1 is left alone.
                            if (Integer.valueOf(nearInfoParam.getPage()) != 1) {
                                nearInfoParam.setPage(String.valueOf(Integer.valueOf(nearInfoParam.getPage()) - 1));
                            }
                            super.onError(e);
                        }
                    });
        } else if ("1".equals(userLoginInfo.getAppUser().getSex())) {
            MLhttp.getInstance().getApiService()
                    .giftWomen(nearInfoParam)
                    .compose(applySchedulers())
                    .subscribe(new AppHttpCall<ReqInfo<List<GiftUser>>>((BaseActivity) getActivity(), stateLayout, mSmartRefreshLayoutView) {
                        @Override
                        public void onNext(ReqInfo<List<GiftUser>> stringReqInfo) {
                            super.onNext(stringReqInfo);
                            if (stringReqInfo.isSuccessful()) {
                                fillAdapter(stringReqInfo.getData());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (Integer.valueOf(nearInfoParam.getPage()) != 1) {
                                // Same rollback as the giftMan branch.
                                nearInfoParam.setPage(String.valueOf(Integer.valueOf(nearInfoParam.getPage()) - 1));
                            }
                            super.onError(e);
                        }
                    });
        }
    }

    private void fillAdapter(List<GiftUser> list) {
        // An empty or null first page shows the empty view and returns. A null list on a later
        // page is taken as the last page.
        if ((list == null || list.size() == 0) && "1".equals(nearInfoParam.getPage())) {
            stateLayout.showEmptyView();
            return;
        }
        if (list == null) {
            mSmartRefreshLayoutView.finishLoadmoreWithNoMoreData();
            return;
        }
        // Page 1 replaces the rows; later pages append to them.
        if ("1".equals(nearInfoParam.getPage())) {
            adapter.getListInfo().clear();
        }

        // Ten acts as the page size: a page of 7 rows ends load-more, while exactly 10 keeps it
        // open.
        if (list.size() < Integer.valueOf("10")) {
            mSmartRefreshLayoutView.finishLoadmoreWithNoMoreData();
        }
        adapter.getListInfo().addAll(list);
        adapter.notifyDataSetChanged();
    }


    /**
     * Does nothing until initView has run, since mSmartRefreshLayoutView is null before then.
     * autoRefresh then reaches onRefresh, which resets the page to 1 and calls initData with the
     * new query.
     */
    public void refreshData(NearInfoParam nearInfoParam) {
        if (mSmartRefreshLayoutView != null) {
            this.nearInfoParam = nearInfoParam.copy();
            mSmartRefreshLayoutView.autoRefresh();
        }
    }
}
