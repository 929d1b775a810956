/*
 * Shows the logged-in user's paid-photo income as a single list. onCreate sets up the screen and
 * builds the adapter in initView, then calls initData, which fetches every record in one request
 * and replaces the adapter's list. The state layout's reload action calls initData again. The user
 * id and token come from the login info read once in onCreate, so that info must already be
 * present when the screen opens.
 */
package com.fenmerex.fenmerex.ui.home.myInfo.giftBox.photoIncome;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.Trusteeship;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.tordefen.lib_common.view.layout.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.util.AppHttpCall;

import java.util.ArrayList;
import java.util.List;

/**
 * 付费照片收入
 */
public class PhotoIncomeActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    private UserLoginInfo userLoginInfo;
    private PhotoIncomeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSuccessfulView(R.layout.activity_photo_income, "付费照片收入");
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        // initView must run before initData, because the response handler writes into the adapter
        // that initView creates.
        initView();
        initData();
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                initData();
            }
        });
    }

    @SuppressLint("CheckResult")
    private void initData() {
        // Requests page "1" with a page size of Integer.MAX_VALUE ("2147483647"), so all records
        // arrive in one response and this screen has no load-more. The third argument is the MD5
        // of the user id.
        MLhttp.getInstance().getApiService().
                albumPayUserRecord(userLoginInfo.getAppUser().getId(),
                        userLoginInfo.getAppUser().getToken(),
                        MD5Util.md5(userLoginInfo.getAppUser().getId()),
                        "1",
                        String.valueOf(Integer.MAX_VALUE))
                .compose(applySchedulers())
                .subscribe(new AppHttpCall<ReqInfo<List<Trusteeship>>>(this, stateLayout, null) {
                    @Override
                    public void onNext(ReqInfo<List<Trusteeship>> stringReqInfo) {
                        // A "403" status is rewritten as "200" with an empty list before the base
                        // handler sees it, so that reply takes the success path below and ends on
                        // the empty view.
                        if ("403".equals(stringReqInfo.getStatus())) {
                            stringReqInfo.setStatus("200");
                            stringReqInfo.setData(new ArrayList<Trusteeship>());
                        }
                        super.onNext(stringReqInfo);
                        if (stringReqInfo.isSuccessful()) {
                            // Clearing before addAll makes a reload replace the rows rather than
                            // append to them.
                            adapter.getListInfo().clear();
                            adapter.getListInfo().addAll(stringReqInfo.getData());
                            adapter.notifyDataSetChanged();
                            if (adapter.getListInfo().size() == 0) {
                                stateLayout.showEmptyView();
                            }
                        }
                    }
                });
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        adapter = new PhotoIncomeAdapter(this);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The first row gets the larger dp_15 top offset and later rows get dp_5. With the
                // dp_5 bottom offset, each gap between rows is dp_5 plus dp_5, while the list
                // opens with dp_15 above its first row.
                int itemPosition = parent.getChildLayoutPosition(view);
                if (itemPosition == 0) {
                    // getDimension gives pixels as a float, and Math.round turns that into the
                    // whole-pixel value a Rect holds.
                    outRect.top = Math.round(getResources().getDimension(R.dimen.dp_15));
                } else {
                    outRect.top = Math.round(getResources().getDimension(R.dimen.dp_5));
                }
                outRect.left = Math.round(getResources().getDimension(R.dimen.dp_10));
                outRect.right = Math.round(getResources().getDimension(R.dimen.dp_10));
                outRect.bottom = Math.round(getResources().getDimension(R.dimen.dp_5));
            }
        });
    }

    /**
     * Opens the screen with no extras; it reads what it needs from the stored login info.
     */
    public static void jump(Activity activity) {
        Intent intent = new Intent(activity, PhotoIncomeActivity.class);
        activity.startActivity(intent);
    }
}
