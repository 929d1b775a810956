/*
 * Shows nearby trends in the same paged list layout and adapter as the all-trends list. Loads
 * started through initLocationData first request coarse location and storage permission, then wait
 * for a location fix before calling selectNearTrends. initLocationData is the entry point for the
 * first load, pull-to-refresh, reload, the adapter's refresh callback and the fragment
 * reappearing. Load-more goes straight to initData with page incremented. A 403 reply is turned
 * into an empty successful one before fillAdapter handles it. The type, page and rows fields are
 * shared request state, and an RxBus subscription updates single rows for matching
 * EventDynamicAllMsg events.
 */
package com.fenmerex.fenmerex.ui.home.dynamic;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.location.AMapLocationClientOption;
import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.base.BaseFragment;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.model.trends.SelectTrend;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.tordefen.lib_common.util.map.LocationInfo;
import com.tordefen.lib_common.util.rx.EventDynamicAllMsg;
import com.tordefen.lib_common.util.rx.RxBus;
import com.tordefen.lib_common.util.rx.RxMsg;
import com.tordefen.lib_common.view.layout.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.util.AppHttpCall;
import com.fenmerex.fenmerex.util.LocationUitl;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;

public class DynamicListNearFragment extends BaseFragment implements OnRefreshLoadmoreListener {
    private RecyclerView mRecyclerViewView;
    private SmartRefreshLayout mSmartRefreshLayoutView;

    /**
     * Stores an empty arguments Bundle; onViewCreated calls getArguments but reads nothing from
     * it.
     */
    public static DynamicListNearFragment newInstance() {
        DynamicListNearFragment fragment = new DynamicListNearFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private DynamicFragment dynamicFragment;

    public void setDynamicFragment(DynamicFragment dynamicFragment) {
        this.dynamicFragment = dynamicFragment;
    }

    private UserLoginInfo userLoginInfo;

    private DynamicAdapter adapter;
    private Disposable busDisposable;

    /**
     * autoRefresh leads to onRefresh and then initLocationData, so a filter change here also asks
     * for permission and a location fix again.
     */
    public void setType(String type) {
        this.type = type;
        if (mSmartRefreshLayoutView != null) {
            if (adapter.getListInfo().size() > 0) {
                mRecyclerViewView.scrollToPosition(0);
            }
            stateLayout.showSuccessView();
            mSmartRefreshLayoutView.autoRefresh();
        }
    }

    /**
     * type goes into both the request and the MD5 signature; page and rows are strings that are
     * parsed for arithmetic and size checks.
     */
    private String type = "0";
    private String page = "1";
    private String rows = "10";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        initView();
        // Must exist before onViewCreated calls initLocationData, which uses it on every
        // location-based load.
        rxPermissions = new RxPermissions(this);
        return mBaseView;
    }

    private void initView() {
        initSuccessfulView(R.layout.fragment_dynamic_list);
        mRecyclerViewView = mBaseView.findViewById(R.id.recyclerView);
        mSmartRefreshLayoutView = mBaseView.findViewById(R.id.smartRefreshLayout);
        mRecyclerViewView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSmartRefreshLayoutView.setOnRefreshLoadmoreListener(this);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        stateLayout.showSuccessView();
        getArguments();
        adapter = new DynamicAdapter((BaseActivity) getActivity(), R.layout.item_fragment_dynamic_list);
        // Page type "1" sets up the adapter for the near list, unlike the "0" used by the
        // all-trends list.
        adapter.setPageType("1");
        adapter.setDynamicAdapterIn(new DynamicAdapter.DynamicAdapterIn() {
            @Override
            public void choosePage(int index) {
                if (dynamicFragment != null) {
                    dynamicFragment.choosePage(index);
                }
            }

            @Override
            public void chooseSex(String type) {
                // A sex choice inside a list item is routed through setType, so it scrolls up and
                // reloads through the permission and location path.
                setType(type);
            }

            @Override
            public void refresh() {
                // Resetting to page 1 makes fillAdapter replace the list rather than append to it.
                page = "1";
                initLocationData();
            }
        });
        mRecyclerViewView.setAdapter(adapter);
        // The first load waits for permission and a location fix before any request is made.
        initLocationData();
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                page = "1";
                initLocationData();
            }
        });
        busDisposable = RxBus.getInstance()
                .toObservable()
                .map(new Function<Object, RxMsg>() {
                    @Override
                    public RxMsg apply(Object o) throws Exception {
                        return (RxMsg) o;
                    }
                })
                .filter(new Predicate<RxMsg>() {
                    @Override
                    public boolean test(RxMsg o) throws Exception {
                        if (o.getT() instanceof EventDynamicAllMsg) {
                            return true;
                        }
                        return false;
                    }
                })
                .map(new Function<RxMsg, EventDynamicAllMsg>() {
                    @Override
                    public EventDynamicAllMsg apply(RxMsg w) throws Exception {
                        return (EventDynamicAllMsg) w.getT();
                    }
                })
                .subscribe(new Consumer<EventDynamicAllMsg>() {
                    @Override
                    public void accept(EventDynamicAllMsg eventDynamicAllMsg) throws Exception {
                        // -1 means the event carries no position; the id check below confirms that
                        // the row at that index is still the same trend before it is redrawn.
                        int index = eventDynamicAllMsg.getIndex();
                        if (-1 != index && index < adapter.getListInfo().size()) {
                            if (adapter.getListInfo().get(index).getId().equals(eventDynamicAllMsg.getSelectTrend().getId())) {
                                //判断点赞当前页与更新项是否一致  不一致则不更新
                                adapter.notifyItemChanged(eventDynamicAllMsg.getIndex(), eventDynamicAllMsg.getSelectTrend());
                            }
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Stops bus events from reaching the adapter after the view is gone; nulling the field
        // keeps a repeated call from disposing twice.
        if (busDisposable != null) {
            busDisposable.dispose();
            busDisposable = null;
        }
        super.onDestroyView();
    }

    @SuppressLint("CheckResult")
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Skips the permission and location step and requests the next page directly; if the
        // request fails, onError in initData steps page back by one.
        page = String.valueOf(Integer.valueOf(page) + 1);
        initData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again and the list holds exactly one item, it reloads through
        // initLocationData using the page value as it currently stands.
        if (!hidden) {
            //显示
            if (adapter != null) {
                if (adapter.getListInfo().size() == 1) {
                    initLocationData();
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        page = "1";
        // Clears an earlier no-more-data mark so that load-more is possible again after the
        // refresh.
        mSmartRefreshLayoutView.resetNoMoreData();
        initLocationData();
    }

    @SuppressLint("CheckResult")
    void initLocationData() {
        // RxPermissions emits true only when every listed permission is granted, so denying either
        // one leads to the error view instead of a request.
        rxPermissions.request(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            // While the refresh header or the load-more footer is active, it
                            // already shows progress. The full loading view therefore appears only
                            // for loads started by the first display, reload, setType before a
                            // refresh, or the fragment reappearing.
                            if (!mSmartRefreshLayoutView.isRefreshing() && !mSmartRefreshLayoutView.isLoading()) {
                                //不是刷新或这加载更多
                                stateLayout.showLoadingView();
                            }
                            // Uses AMap's Battery_Saving mode. Each location callback starts
                            // initData, and the LocationInfo it receives is not passed into
                            // selectNearTrends.
                            LocationUitl.getInstance()
                                    .positioning(AMapLocationClientOption.AMapLocationMode.Battery_Saving, new LocationUitl.LocationIn() {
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

    @SuppressLint("CheckResult")
    void initData() {
        // Cleared before every request, so the no-more-data mark from an earlier short page does
        // not block paging; fillAdapter sets it again if this page also comes back short.
        mSmartRefreshLayoutView.resetNoMoreData();
        // AppHttpCall gets null in place of stateLayout here, while the all-trends list passes its
        // state layout; the loading view for this list is shown by initLocationData.
        MLhttp.getInstance().getApiService().selectNearTrends(
                type,
                page,
                rows,
                MD5Util.md5(type + userLoginInfo.getAppUser().getId()),
                userLoginInfo.getAppUser().getId(),
                userLoginInfo.getAppUser().getToken()).compose(applySchedulers()).subscribe(new AppHttpCall<ReqInfo<List<SelectTrend>>>((BaseActivity) getActivity(), null, mSmartRefreshLayoutView) {
            @Override
            public void onNext(ReqInfo<List<SelectTrend>> stringReqInfo) {
                // A 403 is rewritten as status "200" with an empty list before super.onNext, so
                // the reply counts as successful. On page 1, fillAdapter then clears the list and
                // shows the empty view; on a later page, zero items simply mark the end.
                if ("403".equals(stringReqInfo.getStatus())) {
                    stringReqInfo.setStatus("200");
                    stringReqInfo.setData(new ArrayList<>());
                }
                super.onNext(stringReqInfo);
                if (stringReqInfo.isSuccessful()) {
                    fillAdapter(stringReqInfo.getData());
                }
            }

            @Override
            public void onError(Throwable e) {
                // Steps page back unless it is already 1, so the next load-more asks for the same
                // page again. Example: load-more sets page to "3", the call fails, and page
                // returns to "2".
                if (Integer.valueOf(page) != 1) {
                    page = String.valueOf(Integer.valueOf(page) - 1);
                }
                super.onError(e);
            }
        });
    }

    private void fillAdapter(List<SelectTrend> data) {
        // Page 1 replaces the list contents; any later page appends to them.
        if ("1".equals(page)) {
            adapter.getListInfo().clear();
        }
        // An empty or null first page, including a rewritten 403, shows the empty view.
        if ("1".equals(page) && (data == null || data.size() == 0)) {
            stateLayout.showEmptyView();
        }
        if (data != null) {
            // With rows "10", a reply of 4 items ends paging; a full 10 keeps load-more available.
            if (data.size() < Integer.valueOf(rows))//少于十条数据 加载到底部
                mSmartRefreshLayoutView.finishLoadmoreWithNoMoreData();
            adapter.getListInfo().addAll(data);
        }
        // A full redraw covers both clearing and appending.
        adapter.notifyDataSetChanged();
    }

    /**
     * Built in onCreateView and used by initLocationData for each permission request.
     */
    private RxPermissions rxPermissions;
}
