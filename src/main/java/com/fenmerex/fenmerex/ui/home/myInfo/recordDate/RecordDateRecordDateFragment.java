/*
 * Hosts the list of completed date records. onCreateView builds the RecyclerView and adapter, and
 * data loads in onViewCreated, on a state-layout reload and on refresh. initData asks the API for
 * type "3" records of the logged-in user. It then fills both the adapter's header and its list.
 * userLoginInfo is set in onCreateView, which runs before onViewCreated, so it is in place when
 * initData first runs.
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
import com.tordefen.lib_common.model.SimpleDateMyDateType3;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.tordefen.lib_common.view.layout.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.util.AppHttpCall;

public class RecordDateRecordDateFragment extends BaseFragment implements OnRefreshListener {

    private RecyclerView mRecyclerViewView;
    private RecordDateRecordDateAdapter adapter;
    private UserLoginInfo userLoginInfo;
    private SmartRefreshLayout mSmartRefreshLayoutView;

    public static RecordDateRecordDateFragment newInstance() {
        Bundle args = new Bundle();
        RecordDateRecordDateFragment fragment = new RecordDateRecordDateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Read here so that initData, which dereferences it, has it before the first request.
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
        // mBaseView is searched right after this call, so it has to come first.
        initSuccessfulView(R.layout.fragment_recently_paid_visit_list);

        mRecyclerViewView = (RecyclerView) mBaseView.findViewById(R.id.recyclerView);

        mSmartRefreshLayoutView = (SmartRefreshLayout) mBaseView.findViewById(R.id.smartRefreshLayout);

        mRecyclerViewView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mSmartRefreshLayoutView.setOnRefreshListener(this);
        // Load-more and pull-to-refresh are both switched off, so onRefresh is not triggered by a
        // gesture unless refresh is re-enabled.
        mSmartRefreshLayoutView.setEnableLoadmore(false);
        mSmartRefreshLayoutView.setEnableRefresh(false);
        // Casts the host activity to BaseActivity, so the fragment must live in one.
        adapter = new RecordDateRecordDateAdapter((BaseActivity) getActivity(), R.layout.item_record_date_record_date_fragment);
        mRecyclerViewView.setAdapter(adapter);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        initData();
    }

    void initData() {
        // Sends the user id, the token, an MD5 hash of the id and "3"; applySchedulers from the
        // base fragment sets the threads.
        MLhttp.getInstance().getApiService()
                .simpleDateMyDateType3(userLoginInfo.getAppUser().getId(), userLoginInfo.getAppUser().getToken(), MD5Util.md5(userLoginInfo.getAppUser().getId()), "3")
                .compose(applySchedulers())
                .subscribe(new AppHttpCall<ReqInfo<SimpleDateMyDateType3>>((BaseActivity) getActivity(), stateLayout, mSmartRefreshLayoutView) {
                    @Override
                    public void onNext(ReqInfo<SimpleDateMyDateType3> reqInfo) {
                        // super.onNext runs first so AppHttpCall can update the state layout and
                        // refresh view before the list changes.
                        super.onNext(reqInfo);

                        // An unsuccessful reply leaves the adapter's current header and rows as
                        // they were.
                        if (reqInfo.isSuccessful()) {
                            // With zero meetings, the tags, count and star are reset and the list
                            // is emptied. getItemCount is then 1, so only a header reading 0 is
                            // shown.
                            if (0 == reqInfo.getData().getMeetCount()) {
                                adapter.setTagSimpleDates(null, 0, 0);

                                adapter.getListInfo().clear();
                                adapter.notifyDataSetChanged();
                            } else {
                                // The star value is converted to a float before the adapter stores
                                // it.
                                adapter.setTagSimpleDates(reqInfo.getData().getTag(), reqInfo.getData().getMeetCount(), Float.valueOf(reqInfo.getData().getStar()));

                                // The old records are cleared, the new ones handed over, and one
                                // notify call then redraws the header and rows together.
                                adapter.getListInfo().clear();
                                adapter.setListInfo(reqInfo.getData().getDateRecords());
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }
}
