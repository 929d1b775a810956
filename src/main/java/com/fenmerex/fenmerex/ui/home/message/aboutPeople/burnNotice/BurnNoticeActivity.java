/*
 * Shows the signed-in user's blacklist as a paged list. onCreate builds the views, then initData
 * fetches one page of ten entries from the server, and fillAdapter puts that page into
 * BurnNoticeAdapter. The field page is the shared cursor: pull-to-refresh and the state layout's
 * reload set it to 1, load-more raises it by one, and a failed request lowers it again. initView
 * must run before initData because it reads the login info that the request needs.
 */
package com.fenmerex.fenmerex.ui.home.message.aboutPeople.burnNotice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.model.BlackListSelectAll;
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

import java.util.List;

public class BurnNoticeActivity extends BaseActivity implements OnRefreshLoadmoreListener{
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRecyclerView;
    BurnNoticeAdapter adapter;
    /**
     * One-based page number sent with each request; fillAdapter also uses it to decide whether to
     * replace the list (page 1) or append to it.
     */
    private int page = 1;
    private UserLoginInfo userLoginInfo;

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSuccessfulView(R.layout.activity_about_people, "黑名单");
        initView();
        initData();
        // A reload from the error or empty state starts again from the first page.
        getStateLayout().setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
            page = 1;
            initData();
            }
        });
    }

    @SuppressLint("CheckResult")
    private void initView() {
        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mSmartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        mSmartRefreshLayout.setOnRefreshLoadmoreListener(this);
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        adapter = new BurnNoticeAdapter(this, R.layout.item_burn_notice);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Sends the user id, the token, an MD5 of the user id as signature, the current page and a
     * page size of 10, and hands successful data to fillAdapter.
     */
    void initData(){
        MLhttp.getInstance().getApiService().blackListSelectAll(userLoginInfo.getAppUser()
                .getId() ,userLoginInfo.getAppUser().getToken(), MD5Util.md5(userLoginInfo.getAppUser()
                .getId()), page+"", "10")
                .compose(applySchedulers())
            .subscribe(new AppHttpCall<ReqInfo<List<BlackListSelectAll>>>(this,getStateLayout(),mSmartRefreshLayout) {
            @Override
            public void onNext(ReqInfo<List<BlackListSelectAll>> stringReqInfo) {
                super.onNext(stringReqInfo);
                if (stringReqInfo.isSuccessful()) {
                    fillAdapter(stringReqInfo.getData());
                }
            }

            @Override
            public void onError(Throwable e) {
                // Undoes the load-more step so the same page is asked for again: a failure at page
                // 3 leaves page 2, and the next load-more retries 3; page 1 is never lowered.
                if (page > 1) {
                    page -= 1;
                }
                super.onError(e);
            }
        });
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        page ++;
        initData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        page = 1;
        // Clears any no-more-data flag left by an earlier short page, which would otherwise keep
        // load-more off after the refresh.
        mSmartRefreshLayout.resetNoMoreData();
        initData();
    }

    /**
     * 填充adapter
     */
    private void fillAdapter(List<BlackListSelectAll> list) {
        // An empty or null first page shows the empty view and returns before the list is touched.
        if ((list == null || list.size() == 0) && 1 == page) {
            getStateLayout().showEmptyView();
            return;
        }

        if (1 == page) {
            adapter.getListInfo().clear();
        }
        if (list == null) {
            mSmartRefreshLayout.finishLoadmoreWithNoMoreData();
            return;
        }
        // The "10" must match the page size in initData: a page of, say, 4 items is shorter than
        // 10, so it is taken as the last one and load-more is turned off.
        if (list.size() < Integer.valueOf("10")){
            mSmartRefreshLayout.finishLoadmoreWithNoMoreData();
        }
        adapter.getListInfo().addAll(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * 跳转到此
     */
    public static void jump(Context context){
        Intent intent = new Intent(context, BurnNoticeActivity.class);
        context.startActivity(intent);
    }

}
