/*
 * Shows a paged list of visitor records of type "1" in a pull-to-refresh RecyclerView. On first
 * display, on a state-layout reload and on a pull-down refresh, it asks for location and storage
 * permissions, takes a battery-saving location fix, and only then fetches page 1. Load-more skips
 * the permission and location steps and fetches the next page directly. The shared page counter
 * sets the requested page and decides whether results replace or extend the adapter's list, while
 * the state layout switches between loading, empty and error views.
 */
package com.fenmerex.fenmerex.ui.home.message.recentlyPaidAVisitTo;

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
import com.tordefen.lib_common.model.VisitorRecord;
import com.tordefen.lib_common.util.dec.MD5Util;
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

public class RecentlyPaidVisitListNearFragment extends BaseFragment implements OnRefreshLoadmoreListener {

    /**
     * Read once in onCreateView, before any request. initData takes the user id and token from it.
     */
    private UserLoginInfo userLoginInfo;

    private RecyclerView mRecyclerViewView;
    private SmartRefreshLayout mSmartRefreshLayoutView;

    RecentlyPaidVisitAdapter adapter;


    /**
     * 1-based page index sent with each request. Refresh and reload reset it to 1, load-more
     * raises it, and a failed request above page 1 lowers it again.
     */
    private int page = 1;

    // 权限
    private RxPermissions rxPermissions;


    public static RecentlyPaidVisitListNearFragment newInstance() {
        RecentlyPaidVisitListNearFragment dynamicListFragment = new RecentlyPaidVisitListNearFragment();
        Bundle bundle = new Bundle();
        dynamicListFragment.setArguments(bundle);
        return dynamicListFragment;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // These must be set before onViewCreated starts the first permission request, which uses
        // rxPermissions and, through initData, userLoginInfo.
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        rxPermissions = new RxPermissions(this);
        initView();
        return mBaseView;
    }

    private void initView() {
        // The layout must be set up before the findViewById calls below, which search inside
        // mBaseView.
        initSuccessfulView(R.layout.fragment_recently_paid_visit_list_near);
        mRecyclerViewView = mBaseView.findViewById(R.id.recyclerView);
        mSmartRefreshLayoutView = (SmartRefreshLayout) mBaseView.findViewById(R.id.smartRefreshLayout);
        mRecyclerViewView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // This fragment handles both the refresh and the load-more gestures itself.
        mSmartRefreshLayoutView.setOnRefreshLoadmoreListener(this);

    }

    @SuppressLint("CheckResult")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getArguments();
        // The cast requires the host activity to be a BaseActivity, otherwise it throws
        // ClassCastException.
        adapter = new RecentlyPaidVisitAdapter(((BaseActivity) (getActivity())), R.layout.item_recently_paid_visit);
        adapter.setPageType("1");
        //默认1是附近的
        mRecyclerViewView.setAdapter(adapter);

        // A reload from the error or empty view starts again at page 1 and repeats the permission
        // and location steps.
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                page = 1;
                initLocationData();
            }
        });

        initLocationData();
    }


    // 申请权限并定位，定位完成后加载数据
    @SuppressLint("CheckResult")
    void initLocationData() {
        // RxPermissions emits true only when both permissions are granted, so a denial of either
        // leads to the error branch.
        rxPermissions
                .request(Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        //申请成功
                        if (aBoolean) {
                            // 如果不是上拉加载和下拉刷新才做弹框显示
                            if (!mSmartRefreshLayoutView.isRefreshing() && !mSmartRefreshLayoutView.isLoading()) {
                                stateLayout.showLoadingView();
                            }
                            // initData runs only from this callback, so the list loads only after
                            // a location result arrives.
                            LocationUitl.getInstance().positioning(AMapLocationClientOption.AMapLocationMode.Battery_Saving, new LocationUitl.LocationIn() {
                                @Override
                                public void onLocationChanged(LocationInfo locationInfo) {

                                    initData();
                                }
                            });
                            //权限申请失败
                        } else {
                            // The user can retry through the state layout's reload, which asks for
                            // permissions again.
                            stateLayout.showErrorView();
                        }
                    }
                });

    }

    // 获取访客记录
    @SuppressLint("CheckResult")
    private void initData() {
        // Arguments are user id, token, MD5 of the user id, record type "1", the current page and
        // a page size of "10". fillAdapter treats that same 10 as a full page.
        MLhttp.getInstance().getApiService()
                .visitorRecord(userLoginInfo.getAppUser().getId(), userLoginInfo.getAppUser().getToken(),
                        MD5Util.md5(userLoginInfo.getAppUser().getId()),
                        "1",
                        String.valueOf(page),
                        "10")
                .compose(applySchedulers())
                .subscribe(new AppHttpCall<ReqInfo<List<VisitorRecord>>>((BaseActivity) getActivity(), stateLayout, mSmartRefreshLayoutView) {

                    @Override
                    public void onNext(ReqInfo<List<VisitorRecord>> listReqInfo) {
                        super.onNext(listReqInfo);

                        // Responses not marked successful leave the current list unchanged.
                        if (listReqInfo.isSuccessful())
                            fillAdapter(listReqInfo.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Example: load-more raised page from 2 to 3. If that request fails, page
                        // goes back to 2, so the next load-more asks for page 3 again. Page 1 is
                        // never lowered.
                        if (page > 1) {
                            page -= 1;
                        }
                        super.onError(e);
                    }
                });
    }


    // 上拉加载
    @SuppressLint("CheckResult")
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The page is advanced before the request; onError rolls it back if it fails.
        page++;
        // Reuses the last permission grant and location, going straight to the request.
        initData();
    }

    // 下拉刷新
    @SuppressLint("CheckResult")
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        page = 1;
        // Turns load-more back on after an earlier short page switched it off.
        mSmartRefreshLayoutView.resetNoMoreData();
        initLocationData();
    }

    private void fillAdapter(List<VisitorRecord> listInfo) {
        // The empty view appears only when the first page has no records. An empty later page goes
        // to the else branch and only ends load-more.
        if ((listInfo == null || listInfo.size() == 0) && 1 == page) {

            stateLayout.showEmptyView();
        } else {

            if (1 == page) {
                // Clearing on page 1 makes a refresh replace the list instead of appending to it.
                adapter.getListInfo().clear();
            }
            // A page shorter than the requested 10 is taken as the last one, e.g. 7 results stop
            // further load-more. On a later page a null list is treated the same way.
            if (listInfo == null || listInfo.size() < Integer.valueOf("10")) {
                // 将不会再次触发加载更多事件
                mSmartRefreshLayoutView.finishLoadmoreWithNoMoreData();
            }
            if (listInfo != null) {
                adapter.getListInfo().addAll(listInfo);
            }
            // Redraws the whole list, since rows may have been both removed and added.
            adapter.notifyDataSetChanged();
        }
    }

}
