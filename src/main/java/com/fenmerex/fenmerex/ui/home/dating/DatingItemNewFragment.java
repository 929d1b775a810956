/*
 * Shows one paged list of dating entries from the server, with pull-to-refresh and load-more
 * handled by SmartRefreshLayout. Each load runs initLocationData, which for pageType 1 first asks
 * for permissions and a position, and then initData. initData picks one of eight endpoints by
 * pageType and by the logged-in user's sex, and sends the paging parameters. fillAdapter then
 * records the answered page, replaces or extends the adapter's list, and sets the end-of-list
 * state. Refresh, reload and new parameters all restart at page 1, while load-more asks for the
 * page after loadedPage; a page that becomes visible with an empty list loads again.
 */
package com.fenmerex.fenmerex.ui.home.dating;

import android.Manifest;
import android.annotation.SuppressLint;
import android.graphics.Rect;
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
import com.tordefen.lib_common.model.NearInfoParam;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.model.dating.SimpleDate;
import com.tordefen.lib_common.util.Lists;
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
 * One page of the dating list; pageType picks the query (0 latest, 1 nearby, 2 hot, 3 online) and
 * nearInfoParam carries the paging state. This fragment pages on its own copy of it, so that
 * paging one list does not move the page that the other lists request.
 */
public class DatingItemNewFragment extends BaseFragment implements OnRefreshLoadmoreListener {
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Built in onViewCreated; the visibility callbacks test it for null because they can run
     * before onViewCreated has happened.
     */
    DatingAdapter adapter;
    /**
     * Read from the arguments in onViewCreated; any value other than 0 to 3 makes initData send no
     * request at all.
     */
    private int pageType;
    /**
     * Changed in place by onLoadmore, onRefresh and the reload listener, and replaced as a whole
     * by refreshData; every request sends whatever this object holds at that moment.
     */
    private NearInfoParam nearInfoParam;

    /**
     * Created in onCreateView, before onViewCreated calls initLocationData, which needs it for
     * pageType 1.
     */
    private RxPermissions rxPermissions;
    /**
     * Read once in onViewCreated; its user's sex decides between the two endpoints of each list
     * type.
     */
    private UserLoginInfo userLoginInfo;
    // The page of the last response that filled the list.
    private String loadedPage = "0";

    /**
     * The values go into a Bundle rather than fields so that they survive the fragment being
     * recreated; onViewCreated reads them back under the same keys.
     */
    public static DatingItemNewFragment newInstance(int pageType, NearInfoParam nearInfoParam) {
        Bundle args = new Bundle();
        args.putInt("pageType", pageType);
        args.putSerializable("nearInfoParam", nearInfoParam);
        DatingItemNewFragment fragment = new DatingItemNewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Handed to the adapter's constructor in onViewCreated, so setAdapterIn must be called before
     * that; a later call does not reach an adapter already built.
     */
    private DatingAdapter.AdapterIn adapterIn;

    public void setAdapterIn(DatingAdapter.AdapterIn adapterIn) {
        this.adapterIn = adapterIn;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView searches mBaseView for its views, so the layout is set up first; rxPermissions
        // is also created here, before onViewCreated uses it.
        initSuccessfulView(R.layout.base_list);
        rxPermissions = new RxPermissions(this);
        initView();
        return mBaseView;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requires creation through newInstance: without arguments the bundle is null and the
        // lines below throw.
        final Bundle bundle = getArguments();
        pageType = bundle.getInt("pageType");
        nearInfoParam = ((NearInfoParam) bundle.getSerializable("nearInfoParam")).copy();
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();

        // The second constructor argument is 0 for every page type; the page type reaches the
        // adapter through setPageType instead.
        adapter = new DatingAdapter((BaseActivity) getActivity(), 0, adapterIn);
        adapter.setPageType(pageType);
        mRecyclerView.setAdapter(adapter);

        // The first load starts here, as soon as the views and adapter exist.
        initLocationData();
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                // Reload restarts at page 1 and goes back through initLocationData, so the nearby
                // list repeats its permission and location step.
                nearInfoParam.setPage("1");
                initLocationData();
            }
        });

    }

    private void initView() {
        mRecyclerView = (RecyclerView) mBaseView.findViewById(R.id.recyclerView);
        mSmartRefreshLayout = (SmartRefreshLayout) mBaseView.findViewById(R.id.smartRefreshLayout);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Spaces the items: position 0 gets a dp_20 top gap, every other item dp_5, and each item
        // dp_5 below, all rounded to whole pixels; so neighbouring items end up dp_10 apart.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.top = java.lang.Math.round(getResources().getDimension(R.dimen.dp_20));
                } else {
                    outRect.top = java.lang.Math.round(getResources().getDimension(R.dimen.dp_5));
                }
                outRect.bottom = java.lang.Math.round(getResources().getDimension(R.dimen.dp_5));
            }
        });
        // The fragment itself receives both the pull-to-refresh and the load-more callbacks.
        mSmartRefreshLayout.setOnRefreshLoadmoreListener(this);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The page is kept as a string; the last loaded page is parsed, incremented and written
        // back, so "3" becomes "4". A non-numeric page throws NumberFormatException here.
        nearInfoParam.setPage(String.valueOf(Integer.valueOf(loadedPage) + 1));
        // Goes straight to initData, skipping the permission and location step even for pageType
        // 1. If the request fails, fillAdapter does not run and loadedPage keeps its value, so
        // with loadedPage "2" the next load-more asks for "3" again.
        initData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Clears the end-of-list state left by an earlier short page, so load-more works again on
        // the refreshed list.
        mSmartRefreshLayout.resetNoMoreData();
        nearInfoParam.setPage("1");
        initLocationData();
    }

    /**
     * 从新设置参数 刷新数据
     */
    public void refreshData(NearInfoParam nearInfoParam) {
        // Before onCreateView has found the refresh layout the call has no effect. Otherwise the
        // new parameters are copied and autoRefresh starts a refresh, which reaches onRefresh
        // through the listener set in initView: page reset to 1 and a new load.
        if (mSmartRefreshLayout != null) {
            this.nearInfoParam = nearInfoParam.copy();
            mSmartRefreshLayout.autoRefresh();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Loads only when the list is empty, so showing a page that already has items does not
            // fetch it again.
            if (adapter != null && adapter.getListInfo().size() == 0) {
                initLocationData();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Same rule when a pager marks this page visible; the null check skips calls that come
            // before onViewCreated.
            if (adapter != null && adapter.getListInfo().size() == 0) {
                initLocationData();
            }
        }
    }

    @SuppressLint("CheckResult")
    void initLocationData() {
        // Only the nearby list (pageType 1) needs a position; the other types go straight to
        // initData.
        if (pageType == 1) {
            // RxPermissions emits one Boolean, true only when every requested permission is
            // granted; on a denial the error view is shown and no request is sent.
            rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (aBoolean) {
                                // The full-page loading view appears only when no pull-to-refresh
                                // or load-more animation is running, so a refresh the user started
                                // keeps its own indicator.
                                if (!mSmartRefreshLayout.isRefreshing() && !mSmartRefreshLayout.isLoading()) {
                                    stateLayout.showLoadingView();
                                }
                                // The LocationInfo passed to the callback is not read in this
                                // class; the callback only starts the request.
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
        } else {
            initData();
        }

    }

    private void initData() {
        // Every request clears the end-of-list state first; fillAdapter sets it again when the
        // answer is short or empty.
        mSmartRefreshLayout.resetNoMoreData();
        switch (pageType) {
            case 0://最新
                // Each case uses the Man endpoint when the user's sex is the string "2", and the
                // Women endpoint for any other value, including null.
                if ("2".equals(userLoginInfo.getAppUser().getSex())) {
                    MLhttp.getInstance().getApiService()
                            .simpleDatenewMan(nearInfoParam)
                            .compose(applySchedulers())
                            .subscribe(new AppHttpCall<ReqInfo<List<SimpleDate>>>((BaseActivity) getActivity(), stateLayout, mSmartRefreshLayout) {
                                @Override
                                public void onNext(ReqInfo<List<SimpleDate>> stringReqInfo) {
                                    // A "403" status is rewritten to "200" before the base handler
                                    // sees it, so AppHttpCall and the isSuccessful check treat it
                                    // as a 200 reply; fillAdapter runs only when isSuccessful
                                    // holds.
                                    if ("403".equals(stringReqInfo.getStatus())) {
                                        stringReqInfo.setStatus("200");
                                    }
                                    super.onNext(stringReqInfo);
                                    if (stringReqInfo.isSuccessful()) {
                                        fillAdapter(stringReqInfo.getData());
                                    }
                                }
                            });
                } else {
                    MLhttp.getInstance().getApiService()
                            .simpleDatenewWomen(nearInfoParam)
                            .compose(applySchedulers())
                            .subscribe(new AppHttpCall<ReqInfo<List<SimpleDate>>>((BaseActivity) getActivity(), stateLayout, mSmartRefreshLayout) {
                                @Override
                                public void onNext(ReqInfo<List<SimpleDate>> stringReqInfo) {
                                    if ("403".equals(stringReqInfo.getStatus())) {
                                        stringReqInfo.setStatus("200");
                                    }
                                    super.onNext(stringReqInfo);
                                    if (stringReqInfo.isSuccessful()) {
                                        fillAdapter(stringReqInfo.getData());
                                    }
                                }
                            });
                }
                break;
            case 1://附近
                if ("2".equals(userLoginInfo.getAppUser().getSex())) {
                    MLhttp.getInstance().getApiService()
                            .simpleDatenenearMan(nearInfoParam)
                            .compose(applySchedulers())
                            .subscribe(new AppHttpCall<ReqInfo<List<SimpleDate>>>((BaseActivity) getActivity(), stateLayout, mSmartRefreshLayout) {
                                @Override
                                public void onNext(ReqInfo<List<SimpleDate>> stringReqInfo) {
                                    if ("403".equals(stringReqInfo.getStatus())) {
                                        stringReqInfo.setStatus("200");
                                    }
                                    super.onNext(stringReqInfo);
                                    if (stringReqInfo.isSuccessful()) {
                                        fillAdapter(stringReqInfo.getData());
                                    }
                                }
                            });
                } else {
                    MLhttp.getInstance().getApiService()
                            .simpleDatenenearWomen(nearInfoParam)
                            .compose(applySchedulers())
                            .subscribe(new AppHttpCall<ReqInfo<List<SimpleDate>>>((BaseActivity) getActivity(), stateLayout, mSmartRefreshLayout) {
                                @Override
                                public void onNext(ReqInfo<List<SimpleDate>> stringReqInfo) {
                                    if ("403".equals(stringReqInfo.getStatus())) {
                                        stringReqInfo.setStatus("200");
                                    }
                                    super.onNext(stringReqInfo);
                                    if (stringReqInfo.isSuccessful()) {
                                        fillAdapter(stringReqInfo.getData());
                                    }
                                }
                            });
                }
                break;
            case 2://热门
                if ("2".equals(userLoginInfo.getAppUser().getSex())) {
                    MLhttp.getInstance().getApiService()
                            .simpleDatenewhotMan(nearInfoParam)
                            .compose(applySchedulers())
                            .subscribe(new AppHttpCall<ReqInfo<List<SimpleDate>>>((BaseActivity) getActivity(), stateLayout, mSmartRefreshLayout) {
                                @Override
                                public void onNext(ReqInfo<List<SimpleDate>> stringReqInfo) {
                                    if ("403".equals(stringReqInfo.getStatus())) {
                                        stringReqInfo.setStatus("200");
                                    }
                                    super.onNext(stringReqInfo);
                                    if (stringReqInfo.isSuccessful()) {
                                        fillAdapter(stringReqInfo.getData());
                                    }
                                }
                            });
                } else {
                    MLhttp.getInstance().getApiService()
                            .simpleDatenehotWomen(nearInfoParam)
                            .compose(applySchedulers())
                            .subscribe(new AppHttpCall<ReqInfo<List<SimpleDate>>>((BaseActivity) getActivity(), stateLayout, mSmartRefreshLayout) {
                                @Override
                                public void onNext(ReqInfo<List<SimpleDate>> stringReqInfo) {
                                    if ("403".equals(stringReqInfo.getStatus())) {
                                        stringReqInfo.setStatus("200");
                                    }
                                    super.onNext(stringReqInfo);
                                    if (stringReqInfo.isSuccessful()) {
                                        fillAdapter(stringReqInfo.getData());
                                    }
                                }
                            });
                }
                break;
            case 3://在线
                if ("2".equals(userLoginInfo.getAppUser().getSex())) {
                    MLhttp.getInstance().getApiService()
                            .simpleDateneonlineMan(nearInfoParam)
                            .compose(applySchedulers())
                            .subscribe(new AppHttpCall<ReqInfo<List<SimpleDate>>>((BaseActivity) getActivity(), stateLayout, mSmartRefreshLayout) {
                                @Override
                                public void onNext(ReqInfo<List<SimpleDate>> stringReqInfo) {
                                    if ("403".equals(stringReqInfo.getStatus())) {
                                        stringReqInfo.setStatus("200");
                                    }
                                    super.onNext(stringReqInfo);
                                    if (stringReqInfo.isSuccessful()) {
                                        fillAdapter(stringReqInfo.getData());
                                    }
                                }
                            });
                } else {

                    MLhttp.getInstance().getApiService()
                            .simpleDateneonlineWomen(nearInfoParam)
                            .compose(applySchedulers())
                            .subscribe(new AppHttpCall<ReqInfo<List<SimpleDate>>>((BaseActivity) getActivity(), stateLayout, mSmartRefreshLayout) {
                                @Override
                                public void onNext(ReqInfo<List<SimpleDate>> stringReqInfo) {
                                    if ("403".equals(stringReqInfo.getStatus())) {
                                        stringReqInfo.setStatus("200");
                                    }
                                    super.onNext(stringReqInfo);
                                    if (stringReqInfo.isSuccessful()) {
                                        fillAdapter(stringReqInfo.getData());
                                    }
                                }
                            });
                }

                break;

            // Any other pageType sends no request, so the list stays as it is.
            default:
                break;
        }
    }

    private void fillAdapter(List<SimpleDate> list) {
        // Runs only on a successful reply, so onLoadmore always counts from the last page that
        // arrived; after page "2" arrives, the next load-more asks for "3".
        loadedPage = nearInfoParam.getPage();
        // Page 1 with no items shows the empty view and leaves the adapter unchanged; an empty
        // later page only ends load-more further down.
        if ((list == null || list.size() == 0) && "1".equals(nearInfoParam.getPage())) {
            stateLayout.showEmptyView();
        } else {
            // Page 1 replaces the list, and any later page appends to it.
            if ("1".equals(nearInfoParam.getPage())) {
                adapter.getListInfo().clear();
            }
            // An empty later page adds nothing and marks the end of the data.
            if (Lists.isEmpty(list)) {
                mSmartRefreshLayout.finishLoadmoreWithNoMoreData();
                return;
            }
            // With a page size of 10, 7 items are added and mark the end, while exactly 10 leave
            // load-more open; a last full page is therefore followed by one more request that
            // comes back empty.
            if (list.size() < Integer.valueOf("10")) {
                //当返回数量小于本次请求体数量，标志加载完数据
                mSmartRefreshLayout.finishLoadmoreWithNoMoreData();
            }
            adapter.getListInfo().addAll(list);
            // The whole list is redrawn, both after a replace and after an append.
            adapter.notifyDataSetChanged();
        }
    }

}
