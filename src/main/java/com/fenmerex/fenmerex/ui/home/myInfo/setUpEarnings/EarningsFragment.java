/*
 * Shows a paged list of earnings records with a running total, taking data from
 * consumeRecordGetWechat when pageType is 0 and from consumeRecordGetPhone when it is 1. pageNum
 * is shared state. Refresh sets it to 1, load-more raises it, a failed request steps it back, and
 * fillAdapter reads it to choose between replacing and appending rows. Both branches ask for 30
 * rows per page and turn a "403" status into an empty success before handling it. Any other
 * pageType value makes initData send nothing.
 */
package com.fenmerex.fenmerex.ui.home.myInfo.setUpEarnings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.base.BaseFragment;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.model.ConsumeRecordGetWechat;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.tordefen.lib_common.view.layout.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.util.AppHttpCall;

import java.util.ArrayList;
import java.util.List;

public class EarningsFragment extends BaseFragment implements OnRefreshLoadmoreListener {

    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    private EarningsAdapter adapter;
    private TextView mTvDiamond;
    private int pageType;
    private UserLoginInfo userLoginInfo;

    /**
     * 1-based page index. Page 1 replaces the adapter rows, and later pages append.
     */
    private int pageNum = 1;

    public static EarningsFragment newInstance(int pageType) {
        Bundle args = new Bundle();
        args.putInt("pageType", pageType);
        EarningsFragment fragment = new EarningsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView reads views from mBaseView, so this call must come first.
        initSuccessfulView(R.layout.fragment_earnings);
        initView();
        return mBaseView;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This must be set before initData runs, because both request branches read it without a
        // null check.
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();

        // This requires arguments, as newInstance sets; a missing key falls back to 0, the first
        // branch.
        pageType = getArguments().getInt("pageType", 0);

        initData();

        // 性别为 "2" 时去掉左侧图标
        if ("2".equals(userLoginInfo.getAppUser().getSex())) {
            // Removes the left icon from the total, matching the "¥ " text the phone branch shows
            // for the same sex.
            mTvDiamond.setCompoundDrawables(null,null,null,null);
        }

        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                initData();
            }
        });
    }

    private void initView() {

        mRecyclerView = mBaseView.findViewById(R.id.recyclerView);
        mSmartRefreshLayout = mBaseView.findViewById(R.id.smartRefreshLayout);
        mTvDiamond = mBaseView.findViewById(R.id.tv_diamond);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new EarningsAdapter((BaseActivity) getActivity());
        mRecyclerView.setAdapter(adapter);

        mSmartRefreshLayout.setOnRefreshLoadmoreListener(this);
    }

    private void initData() {
        if (pageType == 0) {
            MLhttp.getInstance().getApiService().consumeRecordGetWechat(
                    userLoginInfo.getAppUser().getId(),
                    userLoginInfo.getAppUser().getToken(),
                    MD5Util.md5(userLoginInfo.getAppUser().getId()),
                    pageNum,
                    "30"
            ).compose(applySchedulers()).subscribe(new AppHttpCall<ReqInfo<ConsumeRecordGetWechat>>((BaseActivity) getActivity(),stateLayout,mSmartRefreshLayout) {
                @Override
                public void onNext(ReqInfo<ConsumeRecordGetWechat> stringReqInfo) {
                    // Before super.onNext runs, the 403 becomes status "200" with an empty,
                    // non-null results list, so it is passed on like an empty page. On page 1 that
                    // shows the empty view.
                    if ("403".equals(stringReqInfo.getStatus())){
                        stringReqInfo.setStatus("200");
                        ConsumeRecordGetWechat consumeRecordGetWechat = new ConsumeRecordGetWechat();
                        List<ConsumeRecordGetWechat.ResultsBean> list = new ArrayList<>();
                        consumeRecordGetWechat.setResults(list);
                        stringReqInfo.setData(consumeRecordGetWechat);

                    }
                    super.onNext(stringReqInfo);
                    if (stringReqInfo.isSuccessful()){
                        // The header total is replaced by each response, not summed across pages.
                        mTvDiamond.setText(""+stringReqInfo.getData().getTotal());
                        fillAdapter(stringReqInfo.getData().getResults());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // pageNum is never stepped below 1, so a failed first page keeps requesting
                    // page 1.
                    if (pageNum > 1) {
                        pageNum -= 1;
                    }
                    super.onError(e);
                }
            });
        }else if (1 == pageType) {
            MLhttp.getInstance().getApiService().consumeRecordGetPhone(
                    userLoginInfo.getAppUser().getId(),
                    userLoginInfo.getAppUser().getToken(),
                    MD5Util.md5(userLoginInfo.getAppUser().getId()),
                    pageNum,
                    "30"
            ).compose(applySchedulers()).subscribe(new AppHttpCall<ReqInfo<ConsumeRecordGetWechat>>((BaseActivity) getActivity(),stateLayout,mSmartRefreshLayout) {
                @Override
                public void onNext(ReqInfo<ConsumeRecordGetWechat> stringReqInfo) {

                    if ("403".equals(stringReqInfo.getStatus())){
                        stringReqInfo.setStatus("200");
                        ConsumeRecordGetWechat consumeRecordGetWechat = new ConsumeRecordGetWechat();
                        List<ConsumeRecordGetWechat.ResultsBean> list = new ArrayList<>();
                        consumeRecordGetWechat.setResults(list);
                        stringReqInfo.setData(consumeRecordGetWechat);
                    }

                    super.onNext(stringReqInfo);
                    if (stringReqInfo.isSuccessful()){

                        // Only this phone branch adds the "¥ " prefix for sex "2"; the first
                        // branch always shows the bare total.
                        if ("2".equals(userLoginInfo.getAppUser().getSex())) {
                            mTvDiamond.setText("¥ "+stringReqInfo.getData().getTotal());
                        }else {
                            mTvDiamond.setText(""+stringReqInfo.getData().getTotal());
                        }

                        fillAdapter(stringReqInfo.getData().getResults());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (pageNum > 1) {
                        pageNum -= 1;
                    }
                    super.onError(e);
                }
            });
        }
    }

    private void fillAdapter(List<ConsumeRecordGetWechat.ResultsBean> list){
        // 第一页，返回为 null 或 没数据时,显示空布局
        if ((list == null || list.size() == 0) && 1 == pageNum ) {
            stateLayout.showEmptyView();
            return;
        }

        if (list == null) {
            list = new ArrayList<>();
        }

        // Clearing only on page 1 lets a refresh replace the old rows while load-more pages add to
        // them.
        if (1 == pageNum) {
            adapter.getListInfo().clear();
        }

        // A page shorter than the 30 requested is taken as the last, e.g. 12 rows ends load-more;
        // a later empty page also lands here. A null list past page 1 is treated as empty.
        if (list.size()<30) {
            mSmartRefreshLayout.finishLoadmoreWithNoMoreData();
        }
        adapter.getListInfo().addAll(list);
        // Redraws the whole list, not only the appended range.
        adapter.notifyDataSetChanged();
    }

    @SuppressLint("CheckResult")
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        pageNum = 1;
        // Re-enables load-more after an earlier short page called finishLoadmoreWithNoMoreData.
        mSmartRefreshLayout.resetNoMoreData();
        initData();
    }

    @SuppressLint("CheckResult")
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The page is raised before the request; onError steps it back, so a failed load retries.
        ++pageNum;
        initData();
    }
}
