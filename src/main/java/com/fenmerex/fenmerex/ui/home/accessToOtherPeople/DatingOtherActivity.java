/*
 * Shows another user's dates: a header with that user's completed-date count, evaluation tags and
 * star rating, then one row per published date. onCreate reads the target's details from the
 * Intent, builds the list around a single DatingOtherAdapter with refresh and load-more both
 * disabled, and then requests the target's data. initData passes the reply's tags, count, rating
 * and date list to that shared adapter. The state layout's reload listener repeats the request,
 * and jump fills the four extras.
 */
package com.fenmerex.fenmerex.ui.home.accessToOtherPeople;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.SimpleDateMyDateType3;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.tordefen.lib_common.view.layout.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.util.AppHttpCall;

import java.util.HashMap;
import java.util.Map;

public class DatingOtherActivity extends BaseActivity {

    /**
     * Filled from the extras that jump writes. The adapter receives the sex, name and id, which it
     * uses to choose gift labels, fill the header text and open date details.
     */
    private String targetId, targetName, targetUserheads, targetSex;
    private RecyclerView mRecyclerView;
    private UserLoginInfo userLoginInfo;
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * A single adapter is created in initView and reused for every reply, so initView must run
     * before initData.
     */
    DatingOtherAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        targetId = getIntent().getStringExtra("targetId");
        targetName = getIntent().getStringExtra("targetName");
        targetUserheads = getIntent().getStringExtra("targetUserheads");
        targetSex = getIntent().getStringExtra("targetSex");
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();

        initSuccessfulView(R.layout.activity_dating_other, targetName + "的约会");
        initView();
        initData();
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                initData();
            }
        });
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        // Pull-to-refresh and load-more are both switched off, although the layout is still handed
        // to the request callback.
        mSmartRefreshLayout.setEnableLoadmore(false);
        mSmartRefreshLayout.setEnableRefresh(false);
        // The layout id 0 is never used, because this adapter's onCreateViewHolder picks its
        // layouts by view type.
        adapter = new DatingOtherAdapter(this, 0);
        mRecyclerView.setAdapter(adapter);
    }


    private void initData() {
        // Request parameters are sent by name. The sign here is an MD5 of the user id alone,
        // whereas the question screen also appends the target id.
        Map<String, String> map = new HashMap<>();
        map.put("userId", userLoginInfo.getAppUser().getId());
        map.put("targetId", targetId);
        map.put("sign", MD5Util.md5(userLoginInfo.getAppUser().getId()));
        map.put("token", userLoginInfo.getAppUser().getToken());

        MLhttp.getInstance().getApiService().simpleDateTaDate(map
        )
                .compose(applySchedulers())
                .subscribe(new AppHttpCall<ReqInfo<SimpleDateMyDateType3>>(this, stateLayout, mSmartRefreshLayout) {
                    @Override
                    public void onNext(ReqInfo<SimpleDateMyDateType3> stringReqInfo) {
                        super.onNext(stringReqInfo);
                        if (stringReqInfo.isSuccessful()) {
                            // With no completed dates, the header gets no tags and a rating of 0.
                            // It therefore shows a count of 0 and hides all three evaluation
                            // labels, but the date list is still filled.
                            if (0 == stringReqInfo.getData().getMeetCount()) {
                                adapter.setTagSimpleDates(null, 0, 0, targetSex, targetName, targetId);
                                adapter.setListInfo(stringReqInfo.getData().getPublishes());
                                adapter.notifyDataSetChanged();
                            } else {
                                // Otherwise the header gets the reply's tags, count and star value
                                // (converted with Float.valueOf). The old list is cleared before
                                // the new dates are set.
                                adapter.setTagSimpleDates(stringReqInfo.getData().getTag(), stringReqInfo.getData().getMeetCount(),
                                        Float.valueOf(stringReqInfo.getData().getStar()), targetSex, targetName, targetId);
                                adapter.getListInfo().clear();
                                adapter.setListInfo(stringReqInfo.getData().getPublishes());
                                adapter.notifyDataSetChanged();
                            }
                        }

                    }
                });
    }

    /**
     * targetSex must be passed, because the adapter compares it with "2" to choose the gift label.
     */
    public static void jump(Activity activity, String targetId, String targetName, String targetUserheads, String targetSex) {
        Intent intent = new Intent(activity, DatingOtherActivity.class);
        intent.putExtra("targetId", targetId);
        intent.putExtra("targetName", targetName);
        intent.putExtra("targetUserheads", targetUserheads);
        intent.putExtra("targetSex", targetSex);
        activity.startActivity(intent);
    }
}
