/*
 * Shows a two-column, paged grid of NearInfo entries loaded from the server. The logged-in user's
 * sex value picks the endpoint: newMan or newWomen. The NearInfoParam passed in the arguments is
 * copied when the view is created, and that copy's page string is the shared state. Refresh,
 * reload and load-more all change the page and then call initData, which hands successful results
 * to fillAdapter. A failed request rolls the page back. refreshData swaps in new parameters and
 * starts a refresh.
 */
package com.fenmerex.fenmerex.ui.home.engagement;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.base.BaseFragment;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.model.NearInfo;
import com.tordefen.lib_common.model.NearInfoParam;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.view.layout.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.util.AppHttpCall;

import java.util.List;

public class EngagemntLatestListFragment extends BaseFragment implements OnRefreshLoadmoreListener {
    private SmartRefreshLayout mSmartRefreshLayoutView;
    private RecyclerView mRecyclerViewView;

    EngagemntNearListAdapter adapter;
    /**
     * Request parameters for this fragment. The page is kept as a decimal string, and onRefresh,
     * onReload, onLoadmore and the error handlers all change it.
     */
    private NearInfoParam nearInfoParam;
    private UserLoginInfo userLoginInfo;


    /**
     * Stores the parameters under the key "nearInfoParam", which onViewCreated reads back. A
     * fragment created without this factory has no arguments, and onViewCreated would fail.
     */
    public static EngagemntLatestListFragment newInstance(NearInfoParam nearInfoParam) {
        Bundle args = new Bundle();
        args.putSerializable("nearInfoParam", nearInfoParam);
        EngagemntLatestListFragment fragment = new EngagemntLatestListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The login info is read once here, and every later request reuses this same object.
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        initView();
        return mBaseView;
    }

    private void initView() {
        // The lookups below search mBaseView, so they must run after this call.
        initSuccessfulView(R.layout.fragment_engagemnt_near_list);

        mRecyclerViewView = mBaseView.findViewById(R.id.recyclerView);
        mSmartRefreshLayoutView = mBaseView.findViewById(R.id.smartRefreshLayout);
        mRecyclerViewView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mRecyclerViewView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

                // Positions 0 and 1 make up the first row of the two-span grid, so they get a
                // larger top gap (dp_20). Every later row gets dp_5.
                if (parent.getChildLayoutPosition(view) == 0 || parent.getChildLayoutPosition(view) == 1) {
                    outRect.top = Math.round(getResources().getDimension(R.dimen.dp_20));
                } else {
                    outRect.top = Math.round(getResources().getDimension(R.dimen.dp_5));
                }
                outRect.bottom = Math.round(getResources().getDimension(R.dimen.dp_5));
                // Even positions sit in the left column and get dp_10 on the outer left and dp_5
                // on the inner right. Odd positions mirror this. The rule assumes each item fills
                // one cell.
                if (parent.getChildLayoutPosition(view) % 2 == 0) {
                    outRect.left = Math.round(getResources().getDimension(R.dimen.dp_10));
                    outRect.right = Math.round(getResources().getDimension(R.dimen.dp_5));
                } else {
                    outRect.left = Math.round(getResources().getDimension(R.dimen.dp_5));
                    outRect.right = Math.round(getResources().getDimension(R.dimen.dp_10));
                }
            }
        });
        mSmartRefreshLayoutView.setOnRefreshLoadmoreListener(this);

    }

    @SuppressLint("CheckResult")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment works on the result of copy() rather than on the argument object itself.
        nearInfoParam = ((NearInfoParam) getArguments().getSerializable("nearInfoParam")).copy();
        adapter = new EngagemntNearListAdapter((BaseActivity) getActivity(), R.layout.item_engagemnt_near_list);
        adapter.setPageType(2);
        mRecyclerViewView.setAdapter(adapter);

        initData();
        // A reload from the state layout starts again from page 1.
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
        // Parses the page and adds one, so "3" becomes "4". A page that is not a number throws
        // NumberFormatException.
        nearInfoParam.setPage(String.valueOf((Integer.valueOf(nearInfoParam.getPage()) + 1)));
        initData();
    }

    private void initData() {

        // Sex "2" requests newMan and "1" requests newWomen. Any other value, including null,
        // sends no request at all.
        if ("2".equals(userLoginInfo.getAppUser().getSex())) {
            MLhttp.getInstance().getApiService()
                    .newMan(nearInfoParam)
                    .compose(applySchedulers())
                    .subscribe(new AppHttpCall<ReqInfo<List<NearInfo>>>((BaseActivity) getActivity(), stateLayout, mSmartRefreshLayoutView) {
                        @Override
                        public void onNext(ReqInfo<List<NearInfo>> stringReqInfo) {
                            super.onNext(stringReqInfo);
                            // The base handler runs first. Only responses marked successful reach
                            // the adapter.
                            if (stringReqInfo.isSuccessful()) {
                                fillAdapter(stringReqInfo.getData());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Steps the page back so the next load-more asks for the same page
                            // again. For example, a failed load of "4" resets the page to "3", and
                            // the next load-more requests "4" again. Page 1 is never lowered.
                            if (Integer.valueOf(nearInfoParam.getPage()) != 1) {
                                nearInfoParam.setPage(String.valueOf(Integer.valueOf(nearInfoParam.getPage()) - 1));
                            }
                            super.onError(e);
                        }
                    });
        } else if ("1".equals(userLoginInfo.getAppUser().getSex())) {
            MLhttp.getInstance().getApiService()
                    .newWomen(nearInfoParam)
                    .compose(applySchedulers())
                    .subscribe(new AppHttpCall<ReqInfo<List<NearInfo>>>((BaseActivity) getActivity(), stateLayout, mSmartRefreshLayoutView) {
                        @Override
                        public void onNext(ReqInfo<List<NearInfo>> stringReqInfo) {
                            super.onNext(stringReqInfo);
                            if (stringReqInfo.isSuccessful()) {
                                fillAdapter(stringReqInfo.getData());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (Integer.valueOf(nearInfoParam.getPage()) != 1) {
                                nearInfoParam.setPage(String.valueOf(Integer.valueOf(nearInfoParam.getPage()) - 1));
                            }
                            super.onError(e);
                        }
                    });
        }
    }

    private void fillAdapter(List<NearInfo> list) {
        // An empty or null list shows the empty view only on page 1. An empty later page falls
        // through to the else branch, which ends load-more.
        if ((list == null || list.size() == 0) && "1".equals(nearInfoParam.getPage())) {
            stateLayout.showEmptyView();
        } else {
            // Page 1 replaces the current contents, while later pages are appended.
            if ("1".equals(nearInfoParam.getPage())) {
                adapter.getListInfo().clear();
            }
            // Fewer than 10 items means there are no more pages. For example, 7 items disables
            // load-more. A null list does the same.
            if (list == null || list.size() < Integer.valueOf("10")) {
                mSmartRefreshLayoutView.finishLoadmoreWithNoMoreData();
            }
            if (list != null) {
                adapter.getListInfo().addAll(list);
            }
            adapter.notifyDataSetChanged();

        }


    }

    @SuppressLint("CheckResult")
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        nearInfoParam.setPage("1");
        // Turns load-more back on after an earlier short page switched it off.
        mSmartRefreshLayoutView.resetNoMoreData();
        initData();
    }

    /**
     * Does nothing until initView has run. autoRefresh goes through onRefresh, which sets the page
     * of the new parameters to "1" whatever value it had before.
     */
    public void refreshData(NearInfoParam nearInfoParam) {
        if (mSmartRefreshLayoutView != null) {
            this.nearInfoParam = nearInfoParam.copy();
            mSmartRefreshLayoutView.autoRefresh();

        }

    }
}
