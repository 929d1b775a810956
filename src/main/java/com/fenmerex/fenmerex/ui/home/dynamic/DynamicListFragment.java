/*
 * Shows a paged list of trends fetched with selectAllTrends, ten rows at a time, in a
 * DynamicAdapter inside a SmartRefreshLayout. Pull-to-refresh, the state layout's reload, the
 * adapter's refresh callback and setType all go back to page 1 and reload, while load-more moves
 * page forward. The fields type, page and rows hold the request state that these paths share. Each
 * response goes through fillAdapter, which clears the list on page 1 and marks the end when fewer
 * than rows items come back. An RxBus subscription updates single rows in place when an
 * EventDynamicAllMsg names an item that is still at the same index.
 */
package com.fenmerex.fenmerex.ui.home.dynamic;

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
import com.tordefen.lib_common.model.trends.SelectTrend;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.tordefen.lib_common.util.rx.EventDynamicAllMsg;
import com.tordefen.lib_common.util.rx.RxBus;
import com.tordefen.lib_common.util.rx.RxMsg;
import com.tordefen.lib_common.view.layout.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.util.AppHttpCall;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.List;

public class DynamicListFragment extends BaseFragment implements OnRefreshLoadmoreListener{
    private RecyclerView mRecyclerViewView;
    private SmartRefreshLayout mSmartRefreshLayoutView;

    /**
     * Stores an empty arguments Bundle; onViewCreated calls getArguments but reads nothing from
     * it.
     */
    public static DynamicListFragment newInstance() {
        DynamicListFragment fragment = new DynamicListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private UserLoginInfo userLoginInfo;
    private DynamicAdapter adapter;
    private Disposable busDisposable;

    /**
     * Changes the filter sent as the first request parameter and also used in the MD5 signature.
     * Once initView has run, it scrolls to the top and calls autoRefresh, which leads to onRefresh
     * resetting page to 1. Before the view exists, only the field changes, and the first load in
     * onViewCreated picks it up.
     */
    public void setType(String type) {
        this.type = type;
        if (mSmartRefreshLayoutView!=null){
            // adapter is created in onViewCreated, after the refresh layout is found in
            // onCreateView; the scroll is skipped when the list is empty.
            if (adapter.getListInfo().size()>0){
                mRecyclerViewView.scrollToPosition(0);
            }
            stateLayout.showSuccessView();
            mSmartRefreshLayoutView.autoRefresh();
        }
    }
    /**
     * page and rows are kept as strings and parsed with Integer.valueOf whenever arithmetic or a
     * size comparison is needed.
     */
    private String type = "0";
    private String page = "1";
    private String rows = "10";

    private DynamicFragment dynamicFragment;

    public void setDynamicFragment(DynamicFragment dynamicFragment) {
        this.dynamicFragment = dynamicFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Read each time the view is created; initData reads the user id and token from it for
        // every request.
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        initView();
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
        // Page type "0" sets up the adapter for the all-trends list, while the near list passes
        // "1".
        adapter = new DynamicAdapter((BaseActivity) getActivity(),R.layout.item_fragment_dynamic_list);
        adapter.setPageType("0");
        adapter.setDynamicAdapterIn(new DynamicAdapter.DynamicAdapterIn() {
            @Override
            public void choosePage(int index) {
                if (dynamicFragment!=null){
                    dynamicFragment.choosePage(index);
                }
            }

            @Override
            public void chooseSex(String type) {
                // A sex choice made inside a list item is routed through setType, so it scrolls up
                // and refreshes like any other filter change.
                setType(type);
            }

            @Override
            public void refresh() {
                // Resetting to page 1 makes fillAdapter clear the old rows before it adds the
                // response.
                page  = "1";
                initData();
            }
        });
        mRecyclerViewView.setAdapter(adapter);
        initData();
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                page = "1";
                initData();
            }
        });

        // This subscription is disposed in onDestroyView; the index check below keeps it from
        // reaching past the current list.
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
                        // -1 means the event carries no position. Otherwise the id comparison
                        // below confirms that the row at that index is still the same trend after
                        // a refresh or a new page.
                        int index = eventDynamicAllMsg.getIndex();
                        if (-1 != index && index<adapter.getListInfo().size()){
                            if (adapter.getListInfo().get(index).getId().equals(eventDynamicAllMsg.getSelectTrend().getId())){
                                //判断点赞当前页与更新项是否一致  不一致则不更新
                                adapter.notifyItemChanged(eventDynamicAllMsg.getIndex(),eventDynamicAllMsg.getSelectTrend());
                            }
                        }
                    }
                });
    }
    @Override
    public void onDestroyView() {
        // Nulling the field keeps a repeated onDestroyView from disposing the same subscription
        // twice.
        if (busDisposable != null) {
            busDisposable.dispose();
            busDisposable = null;
        }
        super.onDestroyView();
    }
    @SuppressLint("CheckResult")
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Page 3 becomes "4". On a failed request initData rolls page back, so the next attempt
        // asks for the same page again.
        page = String.valueOf(Integer.valueOf(page)+1);
        initData();
    }
    private void initData() {
        // Captured so that onError can tell whether page has moved on since this request started.
        // Example: a load-more for page "4" fails after a pull-to-refresh has already set page to
        // "1"; requestedPage is "4" and page differs, so no rollback happens.
        final String requestedPage = page;
        MLhttp.getInstance().getApiService().selectAllTrends(
                type,
                page,
                rows,
                MD5Util.md5(type+userLoginInfo.getAppUser().getId()),
                userLoginInfo.getAppUser().getId(),
                userLoginInfo.getAppUser().getToken()).compose(applySchedulers()).subscribe(new AppHttpCall<ReqInfo<List<SelectTrend>>>((BaseActivity) getActivity(),stateLayout,mSmartRefreshLayoutView) {
            @Override
            public void onNext(ReqInfo<List<SelectTrend>> stringReqInfo) {
                // AppHttpCall's own handling runs before the list is filled; only a reply that
                // reports success reaches fillAdapter.
                super.onNext(stringReqInfo);
                if (stringReqInfo.isSuccessful()){
                    fillAdapter(stringReqInfo.getData());
                }
            }

            @Override
            public void onError(Throwable e) {
                // Rolls back only when no newer request has changed page and the failed page was
                // not the first one, so page never drops below "1".
                if (requestedPage.equals(page) && !"1".equals(requestedPage)){
                    page = String.valueOf(Integer.valueOf(requestedPage)-1);
                }
                super.onError(e);
            }
        });
    }
    @SuppressLint("CheckResult")
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        page = "1";
        // Undoes an earlier finishLoadmoreWithNoMoreData from a short page, so load-more works
        // again after a refresh.
        mSmartRefreshLayoutView.resetNoMoreData();
        initData();
    }
    private void fillAdapter(List<SelectTrend> data) {
        // On page 1 the list is replaced; on later pages the response is appended.
        if ("1".equals(page)){
            adapter.getListInfo().clear();
        }
        // An empty or null first page shows the empty view, while an empty later page only marks
        // the end of the list.
        if ("1".equals(page) && (data == null || data.size()==0)){
            stateLayout.showEmptyView();
        }
        if (data != null){
            // With rows "10", a reply of 7 items means there is no further page; a full 10 leaves
            // load-more enabled.
            if (data.size()<Integer.valueOf(rows))//少于十条数据 加载到底部
                mSmartRefreshLayoutView.finishLoadmoreWithNoMoreData();
            adapter.getListInfo().addAll(data);
        }
        // A full redraw covers both the clear and the append.
        adapter.notifyDataSetChanged();
    }
}
