/*
 * Shows nearby users in a two-column grid that pages through results. On creation, reload, refresh
 * or becoming visible with an empty list, it asks for coarse-location and storage permissions,
 * then requests a battery-saving location, and the callback starts the query. Load-more skips that
 * step and queries right away. The current page lives as a string inside the fragment's own
 * NearInfoParam. fillAdapter clears the list on page 1 and appends on later pages. Failed requests
 * move the page back so the same page is asked for again.
 */
package com.fenmerex.fenmerex.ui.home.engagement;

import android.Manifest;
import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.location.AMapLocationClientOption;
import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.base.BaseFragment;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.model.NearInfo;
import com.tordefen.lib_common.model.NearInfoParam;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.util.map.LocationInfo;
import com.tordefen.lib_common.view.layout.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.util.AppHttpCall;
import com.fenmerex.fenmerex.util.LocationUitl;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 描述：交友-附近-列表
 */

public class EngagemntNearListFragment extends BaseFragment implements OnRefreshLoadmoreListener {

    private RecyclerView mRecyclerViewView;
    private SmartRefreshLayout mSmartRefreshLayoutView;

    private RxPermissions rxPermissions;

    EngagemntNearListAdapter adapter;
    /**
     * Holds the filter and page number sent with every query; refresh, load-more and the error
     * handlers change its page in place.
     */
    private NearInfoParam nearInfoParam;
    private UserLoginInfo userLoginInfo;

    /**
     * The filter is stored under the "nearInfoParam" key, which onViewCreated reads back, keeping
     * the result of copy() rather than this object.
     */
    public static EngagemntNearListFragment newInstance(NearInfoParam nearInfoParam) {
        Bundle args = new Bundle();
        args.putSerializable("nearInfoParam", nearInfoParam);
        EngagemntNearListFragment fragment = new EngagemntNearListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Read once here; initData picks the endpoint from this user's sex value on every query.
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        rxPermissions = new RxPermissions(this);
        initView();
        return mBaseView;
    }

    private void initView() {
        initSuccessfulView(R.layout.fragment_engagemnt_near_list);

        mRecyclerViewView = mBaseView.findViewById(R.id.recyclerView);
        mSmartRefreshLayoutView = mBaseView.findViewById(R.id.smartRefreshLayout);

        mRecyclerViewView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // Position 0 and 1 form the top row of the two-column grid and get a dp_20 top gap; others
        // get dp_5. Even positions are the left column, with dp_10 outside and dp_5 inside; odd
        // positions mirror it. For example, position 3 gets top dp_5, left dp_5 and right dp_10.
        mRecyclerViewView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildLayoutPosition(view) == 0 || parent.getChildLayoutPosition(view) == 1) {
                    outRect.top = Math.round(getResources().getDimension(R.dimen.dp_20));
                } else {
                    outRect.top = Math.round(getResources().getDimension(R.dimen.dp_5));
                }
                outRect.bottom = Math.round(getResources().getDimension(R.dimen.dp_5));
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
        // Paging edits the page field in place, so the fragment works on copy() of the argument
        // object.
        nearInfoParam = ((NearInfoParam) getArguments().getSerializable("nearInfoParam")).copy();
        adapter = new EngagemntNearListAdapter((BaseActivity) getActivity(), R.layout.item_engagemnt_near_list);
        mRecyclerViewView.setAdapter(adapter);
        initLocationData();

        // Retrying from the error or empty view starts again at page 1 and repeats the permission
        // and location step.
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                nearInfoParam.setPage("1");
                initLocationData();
            }
        });
    }

    @SuppressLint("CheckResult")
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The page is a string, so it is parsed, raised by one and stored back; "2" becomes "3".
        nearInfoParam.setPage(String.valueOf(Integer.valueOf(nearInfoParam.getPage()) + 1));
        initData();
    }

    @SuppressLint("CheckResult")
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Clears the no-more-data flag that fillAdapter may have set, so load-more works again
        // after a refresh.
        mSmartRefreshLayoutView.resetNoMoreData();
        nearInfoParam.setPage("1");

        initLocationData();
    }

    /**
     * Does nothing before initView has assigned the layout. autoRefresh calls onRefresh, which
     * sets the page of the new copy back to "1".
     */
    public void refreshData(NearInfoParam nearInfoParam) {
        if (mSmartRefreshLayoutView != null) {
            this.nearInfoParam = nearInfoParam.copy();
            mSmartRefreshLayoutView.autoRefresh();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads when the fragment is shown again and no items have been loaded yet.
        if (!hidden) {
            if (adapter != null && adapter.getListInfo().size() == 0) {
                initLocationData();
            }
        }
    }

    @SuppressLint("CheckResult")
    void initLocationData() {
        // The emitted boolean is true only when both permissions are granted; a refusal shows the
        // error view and no request is sent.
        rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    // The full-screen loading view is shown only when the refresh layout is not
                    // already showing its own refresh or load indicator.
                    if (!mSmartRefreshLayoutView.isRefreshing()
                            && !mSmartRefreshLayoutView.isLoading()) {
                        stateLayout.showLoadingView();
                    }
                    LocationUitl.getInstance().positioning(AMapLocationClientOption.AMapLocationMode.Battery_Saving, new LocationUitl.LocationIn() {
                        @Override
                        public void onLocationChanged(LocationInfo locationInfo) {
                            initData();
                        }
                    });
                } else {
                    stateLayout.showErrorView();
                }
            }
        });
    }

    private void initData() {
        // A sex value of "2" queries nearMan and "1" queries nearWomen; any other value sends no
        // request.
        if ("2".equals(userLoginInfo.getAppUser().getSex())) {
            MLhttp.getInstance().getApiService().nearMan(nearInfoParam).compose(applySchedulers())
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
                            // Undoes the increment from onLoadmore. For example, if the page went
                            // to "3" and the request failed, it returns to "2", so the next
                            // load-more asks for "3" again. Page 1 is left as is.
                            if (Integer.valueOf(nearInfoParam.getPage()) != 1) {
                                nearInfoParam.setPage(String.valueOf(Integer.valueOf(nearInfoParam.getPage()) - 1));
                            }
                            super.onError(e);
                        }
                    });
        } else if ("1".equals(userLoginInfo.getAppUser().getSex())) {
            // Same handling as the nearMan branch, but against the nearWomen endpoint.
            MLhttp.getInstance().getApiService().nearWomen(nearInfoParam).compose(applySchedulers())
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
        // An empty or null result on page 1 means nothing was found, so the empty view is shown.
        // On a later page it only ends paging.
        if (list == null || list.size() == 0) {
            if ("1".equals(nearInfoParam.getPage())) {
                stateLayout.showEmptyView();
                return;
            }
            mSmartRefreshLayoutView.finishLoadmoreWithNoMoreData();
            return;
        }
        // Page 1 replaces the old items; later pages append to them.
        if ("1".equals(nearInfoParam.getPage()))
            adapter.getListInfo().clear();
        // A page with fewer than 10 items is taken as the last one; for example, 7 items disables
        // load-more. With exactly 10, one more request may come back empty, which the branch above
        // handles.
        if (list.size() < Integer.valueOf("10")) {//一页少于10条
            mSmartRefreshLayoutView.finishLoadmoreWithNoMoreData();
        }

        adapter.getListInfo().addAll(list);
        adapter.notifyDataSetChanged();
    }
}
