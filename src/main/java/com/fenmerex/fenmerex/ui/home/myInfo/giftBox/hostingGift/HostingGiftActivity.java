/*
 * Lists the gifts currently held in trust for the logged-in user, fetched through
 * manGiftDepotTrusteeship and shown by HostingGiftAdapter. onCreate builds the base layout with
 * its title, reads the login info, creates the adapter and only then requests the data. The
 * StateLayout reload callback runs the same request again. A reply either replaces all adapter
 * rows or, when it is empty or comes back as 403, leads to the empty view. This screen is started
 * with startActivity, so the caller gets no result back.
 */
package com.fenmerex.fenmerex.ui.home.myInfo.giftBox.hostingGift;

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

public class HostingGiftActivity extends BaseActivity {
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRecyclerView;

    private HostingGiftAdapter adapter;
    private UserLoginInfo userLoginInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSuccessfulView(R.layout.activity_hosting_gift, "托管礼物");
        // initData reads the user id and token from this object, so it has to be set before the
        // first request.
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        // The adapter is created here, before the request is sent, so onNext never finds it null.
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
        // The arguments are the user id, the token, the MD5 of the id, page "1" and a page size of
        // Integer.MAX_VALUE ("2147483647"). Everything held in trust arrives in a single page.
        MLhttp.getInstance().getApiService()
                .manGiftDepotTrusteeship(userLoginInfo.getAppUser().getId(), userLoginInfo.getAppUser().getToken(), MD5Util.md5(userLoginInfo.getAppUser().getId()), "1", String.valueOf(Integer.MAX_VALUE))
                .compose(applySchedulers())
                .subscribe(new AppHttpCall<ReqInfo<List<Trusteeship>>>(HostingGiftActivity.this, stateLayout, null) {
                    @Override
                    public void onNext(ReqInfo<List<Trusteeship>> reqInfo) {
                        // A 403 status is rewritten as 200 with an empty list before super.onNext
                        // runs. That handler then receives an ordinary reply with no items, and
                        // the empty view follows once isSuccessful accepts it.
                        if ("403".equals(reqInfo.getStatus())) {
                            reqInfo.setStatus("200");
                            reqInfo.setData(new ArrayList<Trusteeship>());
                        }
                        super.onNext(reqInfo);
                        if (reqInfo.isSuccessful()) {
                            // Clearing first keeps rows from piling up when the reload callback
                            // fetches the same data again.
                            adapter.getListInfo().clear();
                            adapter.getListInfo().addAll(reqInfo.getData());
                            adapter.notifyDataSetChanged();
                            // This is reached only for a successful reply, so it shows the empty
                            // view when the response holds zero items.
                            if (adapter.getListInfo().size() == 0) {
                                stateLayout.showEmptyView();
                            }
                        }
                    }
                });
    }

    public static void jump(Activity activity) {
        Intent intent = new Intent(activity, HostingGiftActivity.class);
        // A plain start with no request code, so nothing is returned to the caller.
        activity.startActivity(intent);
    }

    private void initView() {
        mRecyclerView = findViewById(R.id.recyclerView);
        mSmartRefreshLayout = findViewById(R.id.smartRefreshLayout);

        adapter = new HostingGiftAdapter(this);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The first row gets dp_15 of top space and later rows get dp_5; every row also
                // gets dp_5 below. Adjacent rows end up dp_5 + dp_5 apart. Rounding turns a float
                // such as 7.5 px into 8.
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.top = Math.round(getResources().getDimension(R.dimen.dp_15));
                } else {
                    outRect.top = Math.round(getResources().getDimension(R.dimen.dp_5));
                }
                outRect.bottom = Math.round(getResources().getDimension(R.dimen.dp_5));
            }
        });
    }
}
