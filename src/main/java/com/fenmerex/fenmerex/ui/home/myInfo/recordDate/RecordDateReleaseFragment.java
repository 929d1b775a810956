/*
 * Lists the signed-in user's SimpleDateMyDate records in a vertical list. onCreateView reads the
 * login info and builds the list, onViewCreated fetches the data, and the state layout's reload
 * action fetches it again. Each fetch sends the user's id, token and the MD5 of the id, then
 * either shows the empty view or hands the rows to RecordDateReleaseAdapter. The Fragment
 * lifecycle runs onCreateView before onViewCreated, so userLoginInfo is set before the first fetch
 * reads it.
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

/** 记录约会，已经发布的 */
public class RecordDateReleaseFragment extends BaseFragment implements OnRefreshListener {

    private RecyclerView mRecyclerViewView;
    private SmartRefreshLayout mSmartRefreshLayoutView;
    private RecordDateReleaseAdapter adapter;
    private UserLoginInfo userLoginInfo;

    /**
     * No arguments are needed, so the Bundle stays empty.
     */
    public static RecordDateReleaseFragment newInstance() {
        Bundle args = new Bundle();
        RecordDateReleaseFragment fragment = new RecordDateReleaseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Read once per view creation, so a login change is only seen after the view is created
        // again.
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();

        initView();

        return mBaseView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initData();

        // Reload repeats the same request, and each call starts a new subscription.
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                initData();
            }
        });
    }

    private void initView() {
        // The lookups below search mBaseView for the ids recyclerView and smartRefreshLayout, so
        // this layout must contain both.
        initSuccessfulView(R.layout.fragment_recently_paid_visit_list);

        mRecyclerViewView = mBaseView.findViewById(R.id.recyclerView);
        mSmartRefreshLayoutView = mBaseView.findViewById(R.id.smartRefreshLayout);

        mRecyclerViewView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mSmartRefreshLayoutView.setOnRefreshListener(this);
        // Both pull gestures are off, so this screen loads only from onViewCreated and from the
        // state layout's reload.
        mSmartRefreshLayoutView.setEnableLoadmore(false);
        mSmartRefreshLayoutView.setEnableRefresh(false);

        // The cast needs the host activity to be a BaseActivity; any other host throws
        // ClassCastException.
        adapter = new RecordDateReleaseAdapter((BaseActivity) getActivity(), R.layout.item_record_date_release_fragment);
        mRecyclerViewView.setAdapter(adapter);
    }

    @Override
    public void onRefresh(final RefreshLayout refreshlayout) {
        initData();
    }

    void initData(){
        // The last argument is always the fixed string "1"; the first three come from the cached
        // login info.
        MLhttp.getInstance().getApiService().simpleDateMyDate(
                userLoginInfo.getAppUser().getId(),
                userLoginInfo.getAppUser().getToken(),
                MD5Util.md5(userLoginInfo.getAppUser().getId()),
                "1"

        ).compose(applySchedulers()).subscribe(new AppHttpCall<ReqInfo<List<SimpleDateMyDate>>>((BaseActivity) getActivity(),stateLayout,mSmartRefreshLayoutView){
            @Override
            public void onNext(ReqInfo<List<SimpleDateMyDate>> stringReqInfo) {
                super.onNext(stringReqInfo);

                // A failed response changes nothing here. A null or empty list shows the empty
                // view, and any other list is passed to the adapter as a whole.
                if (stringReqInfo.isSuccessful()){
                    // 没有数据时显示空布局
                    if (stringReqInfo.getData()==null || stringReqInfo.getData().size()==0){
                        stateLayout.showEmptyView();
                    }else {
                        adapter.setListInfo(stringReqInfo.getData());
                    }
                }
            }
        });
    }
}
