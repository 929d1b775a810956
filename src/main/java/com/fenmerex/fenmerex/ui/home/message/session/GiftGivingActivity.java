/*
 * Shows a fixed list of BaiSong items handed over by the caller, rendered by GiftGivingAdapter
 * together with the target id and title. jump packs the list, title and target id into the intent,
 * and onCreate reads the target id and list before initView builds the screen. No request is made
 * here, so refresh and load-more are off and the success state is shown at once.
 */
package com.fenmerex.fenmerex.ui.home.message.session;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.model.engagement.BaiSong;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.fenmerex.fenmerex.R;

import java.util.ArrayList;

public class GiftGivingActivity extends BaseActivity {
    private RecyclerView mRecyclerViewView;
    private SmartRefreshLayout mSmartRefreshLayoutView;
    private String targetId;
    private UserLoginInfo userLoginInfo;
    /**
     * Filled from the intent's parcelable list extra, and null if that extra is absent.
     */
    ArrayList<BaiSong> mBaiSongs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        targetId = getIntent().getStringExtra("targetId");
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        mBaiSongs = getIntent().getParcelableArrayListExtra("mBaiSongs");
        initView();
    }

    String title;

    private void initView() {
        initSuccessfulView(R.layout.base_list, "送礼");
        // title is read here, while targetId and mBaiSongs are read in onCreate before initView.
        // All three must be set before the adapter is built.
        title = getIntent().getStringExtra("title");
        mRecyclerViewView = findViewById(R.id.recyclerView);
        mSmartRefreshLayoutView = findViewById(R.id.smartRefreshLayout);
        mRecyclerViewView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerViewView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The first row gets 15 dp above it and the others 5 dp, and every row gets 5 dp
                // below. Adjacent rows therefore sit 10 dp apart.
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.top = Math.round(getResources().getDimension(R.dimen.dp_15));
                } else {
                    outRect.top = Math.round(getResources().getDimension(R.dimen.dp_5));
                }
                outRect.bottom = Math.round(getResources().getDimension(R.dimen.dp_5));
            }
        });
        // Both are disabled because the list is complete when the screen opens.
        mSmartRefreshLayoutView.setEnableRefresh(false);
        mSmartRefreshLayoutView.setEnableLoadmore(false);
        mRecyclerViewView.setAdapter(new GiftGivingAdapter(this, mBaiSongs, targetId, title, R.layout.item_gift_giving));
        // With no load step, the success view is shown directly.
        stateLayout.showSuccessView();
    }


    public static void jump(Context context, ArrayList<BaiSong> mBaiSongs, String title, String targetId) {
        Intent intent = new Intent(context, GiftGivingActivity.class);
        intent.putExtra("targetId", targetId);
        intent.putExtra("title", title);
        intent.putParcelableArrayListExtra("mBaiSongs", mBaiSongs);
        // Started without asking for a result, so the caller receives nothing back.
        context.startActivity(intent);
    }
}
