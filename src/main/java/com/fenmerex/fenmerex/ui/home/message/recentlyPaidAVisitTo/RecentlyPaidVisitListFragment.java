/*
 * Loads the current user's visitor records page by page from the visitorRecord API and shows them
 * in a RecyclerView inside a SmartRefreshLayout. onCreateView reads the login info and builds the
 * views; onViewCreated creates the adapter and starts the first load. Pull-to-refresh and the
 * state layout's reload action reset page to 1, load-more advances it, and all three go through
 * initData, whose success path hands the list to fillAdapter. The shared page field also tells
 * fillAdapter whether to replace the rows or append to them.
 */
package com.fenmerex.fenmerex.ui.home.message.recentlyPaidAVisitTo;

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
import com.tordefen.lib_common.model.VisitorRecord;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.tordefen.lib_common.view.layout.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.util.AppHttpCall;

import java.util.List;

public class RecentlyPaidVisitListFragment extends BaseFragment implements OnRefreshLoadmoreListener {

    /**
     * The empty Bundle is set so that getArguments() returns non-null.
     */
    public static RecentlyPaidVisitListFragment newInstance() {
        RecentlyPaidVisitListFragment dynamicListFragment = new RecentlyPaidVisitListFragment();
        Bundle bundle = new Bundle();
        dynamicListFragment.setArguments(bundle);
        return dynamicListFragment;
    }

    private RecyclerView mRecyclerViewView;
    private SmartRefreshLayout mSmartRefreshLayoutView;
    RecentlyPaidVisitAdapter adapter;
    private int page = 1;
    private UserLoginInfo userLoginInfo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // userLoginInfo must be set here, before onViewCreated calls initData, which reads the
        // user id and token from it.
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        initView();
        return mBaseView;
    }

    private void initView() {
        // The lookups below search mBaseView, so they depend on initSuccessfulView having built
        // the content first.
        initSuccessfulView(R.layout.fragment_recently_paid_visit_list);
        mRecyclerViewView = (RecyclerView) mBaseView.findViewById(R.id.recyclerView);
        mSmartRefreshLayoutView = (SmartRefreshLayout) mBaseView.findViewById(R.id.smartRefreshLayout);

        mRecyclerViewView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSmartRefreshLayoutView.setOnRefreshLoadmoreListener(this);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getArguments();

        // The adapter's pageType is never set here, so rows show the relative visit time rather
        // than a distance.
        adapter = new RecentlyPaidVisitAdapter((BaseActivity) getActivity(), R.layout.item_recently_paid_visit);
        mRecyclerViewView.setAdapter(adapter);
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                // Reloading restarts at page 1, so fillAdapter replaces the old rows instead of
                // appending to them.
                page = 1;
                initData();
            }
        });
        initData();
    }

    @SuppressLint("CheckResult")
    private void initData() {
        // Sends the user id, the token, an MD5 of the id, the literal "2", the current page and a
        // page size of "10". That same 10 is the threshold fillAdapter uses to detect the last
        // page.
        MLhttp.getInstance().getApiService()
                .visitorRecord(userLoginInfo.getAppUser().getId(), userLoginInfo.getAppUser().getToken(), MD5Util.md5(userLoginInfo.getAppUser().getId()),
                        "2", String.valueOf(page), "10")
                .compose(applySchedulers())
                .subscribe(new AppHttpCall<ReqInfo<List<VisitorRecord>>>((BaseActivity) getActivity(), stateLayout, mSmartRefreshLayoutView) {
                    @Override
                    public void onNext(ReqInfo<List<VisitorRecord>> reqInfo) {
                        // The base handler runs before the list is filled, and a response not
                        // marked successful adds nothing.
                        super.onNext(reqInfo);
                        if (reqInfo.isSuccessful()){
                            fillAdapter(reqInfo.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed load-more rolls page back, so the next load-more asks for the
                        // same page again; page never drops below 1.
                        if (page > 1) {
                            page -= 1;
                        }
                        super.onError(e);
                    }
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The page is incremented before the request; onError steps it back if the load fails.
        page = page + 1;
        initData();
    }

    @SuppressLint("CheckResult")
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        page = 1;
        // resetNoMoreData re-enables load-more in case an earlier short page marked the list as
        // complete.
        mSmartRefreshLayoutView.resetNoMoreData();
        initData();
    }

    /**
     * Worked cases with page size 10: page 1 with no rows shows the empty view and leaves the old
     * rows in place, and page 1 with 10 rows clears the list and fills it. Page 3 with 4 rows
     * appends them and marks no more data. Page 2 with an empty or null list marks no more data
     * and only refreshes the adapter.
     */
    private void fillAdapter(List<VisitorRecord> list) {
        if ((list == null || list.size() == 0) && 1 == page) {
            stateLayout.showEmptyView();
        } else {
            if (1 == page) {
                adapter.getListInfo().clear();
            }
            if (list == null || list.size() < Integer.valueOf("10")) {
                //完成加载并标记没有更多数据
                mSmartRefreshLayoutView.finishLoadmoreWithNoMoreData();
            }
            if (list != null) {
                adapter.getListInfo().addAll(list);
            }
            adapter.notifyDataSetChanged();
        }
    }

}
