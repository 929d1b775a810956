/*
 * Shows another user's gifts as a paged two-column grid. targetSex chooses both the title and the
 * endpoint: "2" uses womenGiftselectTa, any other value manGiftselectTa. initData requests the
 * current page and hands the list to fillAdapter, which shows the empty view, replaces the list or
 * appends to it depending on page. onRefresh and onLoadmore set page before calling initData, and
 * each error handler steps page back. AppHttpCall receives the activity, the state layout and the
 * refresh layout.
 */
package com.fenmerex.fenmerex.ui.home.accessToOtherPeople;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.model.gift.ManGiftSelectAll;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.tordefen.lib_common.view.layout.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.util.AppHttpCall;

import java.util.List;

public class GiftOtherActivity extends BaseActivity implements OnRefreshLoadmoreListener {

    private RecyclerView mRecyclerView;

    private SmartRefreshLayout smartRefreshLayout;

    private String targetId;
    private String targetName;
    private String targetSex;

    GiftOtherAdapter adapter;

    UserLoginInfo userLoginInfo;

    /**
     * As in the other activity, page is rolled back on error, so a failed load-more retries it.
     */
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        targetId = getIntent().getStringExtra("targetId");
        targetName = getIntent().getStringExtra("targetName");
        targetSex = getIntent().getStringExtra("targetSex");


        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        // Same layout for both cases; only the title text differs on the "2" check.
        if ("2".equals(targetSex)) {
            initSuccessfulView(R.layout.activity_gift_other, targetName + "心仪的礼物");
        } else {
            initSuccessfulView(R.layout.activity_gift_other, targetName + "想送的礼物");
        }

        initView();
        // The first load is started directly with page 1, not through a refresh.
        initData();

        // The state layout's reload runs initData again with whatever page is current.
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                initData();
            }
        });
    }

    @SuppressLint("CheckResult")
    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);

        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        adapter = new GiftOtherAdapter(this, R.layout.item_gift_other, targetId);
        mRecyclerView.setAdapter(adapter);

        smartRefreshLayout.setOnRefreshLoadmoreListener(this);

    }


    void initData() {
        // The two branches differ only in the endpoint. Arguments: user id, token, MD5 of targetId
        // followed by the user id, page, page size "10", and target id.
        if ("2".equals(targetSex)) {
            MLhttp.getInstance().getApiService()
                    .womenGiftselectTa(
                            userLoginInfo.getAppUser().getId(),  //user_id 用户id
                            userLoginInfo.getAppUser().getToken(),

                            MD5Util.md5(targetId
                                    + userLoginInfo.getAppUser().getId()),
                            String.valueOf(page),    //页数
                            "10",   //每页大小
                            targetId
                    )
                    .compose(applySchedulers())
                    .subscribe(new AppHttpCall<ReqInfo<List<ManGiftSelectAll>>>(this, stateLayout, smartRefreshLayout) {
                        @Override
                        public void onNext(ReqInfo<List<ManGiftSelectAll>> reqInfo) {
                            super.onNext(reqInfo);

                            if (reqInfo.isSuccessful()) {
                                fillAdapter(reqInfo.getData());
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Page is rolled back before the base handler runs; page 1 stays 1.
                            if (page > 1) {
                                page -= 1;
                            }
                            super.onError(e);
                        }
                    });
        } else {
            MLhttp.getInstance().getApiService()
                    .manGiftselectTa(
                            userLoginInfo.getAppUser().getId(),  //user_id 用户id
                            userLoginInfo.getAppUser().getToken(),

                            MD5Util.md5(targetId
                                    + userLoginInfo.getAppUser().getId()),
                            String.valueOf(page),    //页数
                            "10",   //每页大小
                            targetId
                    )
                    .compose(applySchedulers())
                    .subscribe(new AppHttpCall<ReqInfo<List<ManGiftSelectAll>>>(this, stateLayout, smartRefreshLayout) {
                        @Override
                        public void onNext(ReqInfo<List<ManGiftSelectAll>> reqInfo) {
                            super.onNext(reqInfo);

                            if (reqInfo.isSuccessful()) {
                                fillAdapter(reqInfo.getData());
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            if (page > 1) {
                                page -= 1;
                            }
                            super.onError(e);
                        }
                    });
        }

    }

    private void fillAdapter(List<ManGiftSelectAll> list) {
        // Only an empty first page shows the empty view. An empty later page falls to the else
        // branch: nothing is appended, but no-more-data is set.
        if ((null == list || list.size() == 0) && 1 == page) {

            stateLayout.showEmptyView();

        } else {
            // Page 1 is a first load or a refresh, so the old rows are dropped before the new ones
            // are added.
            if (1 == page) {
                adapter.getListInfo().clear();
            }

            // A null list or fewer than 10 items means the last page; 4 items on page 2 stops
            // load-more.
            if (null == list || list.size() < Integer.valueOf("10")) {
                smartRefreshLayout.finishLoadmoreWithNoMoreData();
            }

            if (null != list) {
                adapter.getListInfo().addAll(list);
            }

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {

        // Stepped before the request; the error handler undoes it.
        page++;

        initData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        page = 1;
        // Clears the no-more-data flag that a short page set, so load-more works again after the
        // refresh.
        smartRefreshLayout.resetNoMoreData();
        initData();
    }


    /**
     * 跳转方法
     */
    public static void jump(Activity activity, String targetId, String targetName, String targetSex) {
        Intent intent = new Intent(activity, GiftOtherActivity.class);
        intent.putExtra("targetId", targetId);
        intent.putExtra("targetName", targetName);
        intent.putExtra("targetSex", targetSex);
        activity.startActivity(intent);
    }
}
