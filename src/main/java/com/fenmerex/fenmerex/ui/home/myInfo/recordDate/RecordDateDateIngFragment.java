/*
 * Shows the user's in-progress dates in a RecyclerView backed by RecordDateDataIngAdapter.
 * onCreateView reads the login info and builds the views and the adapter. onViewCreated then
 * issues the first request, so both already exist when the reply arrives. The reload listener and
 * onRefresh call the same initData. A successful reply either shows the empty view or hands the
 * list to the adapter.
 */
package com.fenmerex.fenmerex.ui.home.myInfo.recordDate;

import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.tordefen.lib_common.model.SimpleDateMyDate;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.tordefen.lib_common.view.layout.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.util.AppHttpCall;

import java.util.List;

public class RecordDateDateIngFragment extends BaseFragment implements OnRefreshListener {

    private UserLoginInfo userLoginInfo;
    private RecordDateDataIngAdapter adapter;
    private SmartRefreshLayout mSmartRefreshLayoutView;
    private RecyclerView mRecyclerViewView;

    /**
     * Creates the fragment with an empty argument bundle; it needs no inputs beyond the logged-in
     * user.
     */
    public static RecordDateDateIngFragment newInstance() {
        Bundle args = new Bundle();
        RecordDateDateIngFragment fragment = new RecordDateDateIngFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Read here, before initData runs from onViewCreated, because the request dereferences it.
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        initView();
        return mBaseView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                initData();
            }
        });
    }

    private void initView() {
        // Inflates the layout into mBaseView, which the lookups below and the return of
        // onCreateView depend on.
        initSuccessfulView(R.layout.fragment_recently_paid_visit_list);

        mRecyclerViewView = mBaseView.findViewById(R.id.recyclerView);
        mSmartRefreshLayoutView = mBaseView.findViewById(R.id.smartRefreshLayout);

        mRecyclerViewView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSmartRefreshLayoutView.setOnRefreshListener(this);
        // Both load-more and pull-to-refresh are disabled, so the reload listener and the first
        // load are what trigger initData in practice.
        mSmartRefreshLayoutView.setEnableLoadmore(false);
        mSmartRefreshLayoutView.setEnableRefresh(false);

        // The adapter is created once. Later loads swap only its list through setListInfo, never
        // the adapter.
        adapter = new RecordDateDataIngAdapter((BaseActivity) getActivity(), R.layout.item_record_date_dateing_fragment);
        mRecyclerViewView.setAdapter(adapter);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        initData();
    }

    void initData() {
        // Uses the same id, token and MD5-of-id credentials as the other date requests, plus the
        // fixed fourth argument "2".
        MLhttp.getInstance().getApiService()
                .simpleDateMyDate(userLoginInfo.getAppUser().getId(), userLoginInfo.getAppUser().getToken(), MD5Util.md5(userLoginInfo.getAppUser().getId()), "2")
                .compose(applySchedulers())
                .subscribe(new AppHttpCall<ReqInfo<List<SimpleDateMyDate>>>((BaseActivity) getActivity(), stateLayout, mSmartRefreshLayoutView) {
                    @Override
                    public void onNext(ReqInfo<List<SimpleDateMyDate>> listReqInfo) {
                        super.onNext(listReqInfo);
                        if (listReqInfo.isSuccessful()) {
                            // A null or empty list shows the empty view and returns without
                            // touching the adapter, so its previous list is left as it was.
                            if (listReqInfo.getData() == null || listReqInfo.getData().size() == 0) {
                                stateLayout.showEmptyView();
                                return;
                            }
                            adapter.setListInfo(listReqInfo.getData());
                        }
                    }
                });
    }
}
