/*
 * Shows the signed-in user's own posted trends in a paged pull-to-refresh list, with the user's
 * avatar and nickname above it and a title-bar button that opens the release screen. Refresh and
 * load-more gestures from SmartRefreshLayout both go through loadData. loadData requests one page
 * of size rows, then replaces or appends the adapter's list depending on which gesture is in
 * progress. The page counter is shared state: gestures move it forward or reset it, and failures
 * move it back so the same page is asked for again.
 */
package com.fenmerex.fenmerex.ui.home.dynamic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.base.BaseAdapter;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.image.LoadImage;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.model.trends.SelectTrend;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.jakewharton.rxbinding2.view.RxView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.home.dynamic.release.DynamicReleaseActivity;
import com.fenmerex.fenmerex.util.AppHttpCall;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * -----------------------------------我发布的动态动态----------------------------------
 */
public class MyDynamicActivity extends BaseActivity implements OnRefreshLoadmoreListener {
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Page number is kept as a string and sent as is. Arithmetic on it goes through
     * Integer.valueOf, and it starts at "1".
     */
    private String page = "1";
    /**
     * Page size, also as a string. A reply shorter than this marks the end of the data.
     */
    private String rows = "10";
    private BaseAdapter<SelectTrend> adapter;
    private UserLoginInfo userLoginInfo;
    private CircleImageView mIvHead;
    private TextView mTvName;

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_dynamic);
        // Read once here. Every later request and the header take the user id, token, nick, sex
        // and avatar from this snapshot.
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        initTitleBar("我发布的动态");
        initView();
        // Must run after initView, because it fires the onRefresh listener registered there, which
        // makes the first request for page 1.
        mSmartRefreshLayout.autoRefresh();
    }

    @SuppressLint("CheckResult")
    private void initView() {
        getmIvRight().setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.release_the_camera));
        mIvHead = findViewById(R.id.iv_head);
        mTvName = findViewById(R.id.tv_name);
        mRecyclerView = findViewById(R.id.recyclerView);
        mSmartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        mTvName.setText(userLoginInfo.getAppUser().getNick());
        int errorReId;
        // A sex value of "2" picks a different fallback avatar, used as both the placeholder and
        // the error image for the head picture.
        if (userLoginInfo != null && "2".equals(userLoginInfo.getAppUser().getSex())) {
            errorReId = R.mipmap.head_portrait5;
        } else {
            errorReId = R.mipmap.head_portrait2;
        }
        LoadImage.getInstance().load(MyDynamicActivity.this, mIvHead, userLoginInfo.getAppUser().getUserheads(),
                errorReId, errorReId);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mSmartRefreshLayout.setOnRefreshLoadmoreListener(this);
        mRecyclerView.setNestedScrollingEnabled(false);
        // throttleFirst passes the first tap and drops further taps for 800 ms, so a quick double
        // tap opens the release screen only once.
        RxView.clicks(getmIvRight()).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                DynamicReleaseActivity.jump(MyDynamicActivity.this);
            }
        });
        adapter = new MyDynamicAdapter(this, R.layout.item_my_dynamic_list);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Advances before the request. If the request fails, onError steps it back: "3" becomes
        // "2", so the next load-more asks for page 3 again.
        page = String.valueOf(Integer.valueOf(page) + 1);
        loadData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // A refresh always restarts from the first page.
        page = "1";
        loadData();
    }

    public void loadData() {
        // The signature argument is the MD5 of the user id, passed alongside the plain id and the
        // token.
        MLhttp.getInstance().getApiService().selectMyTrends(page, rows, MD5Util.md5(userLoginInfo.getAppUser().getId()),
                userLoginInfo.getAppUser().getId(), userLoginInfo.getAppUser().getToken())
                .compose(applySchedulers())
                .subscribe(new AppHttpCall<ReqInfo<List<SelectTrend>>>() {
                    @Override
                    public void onNext(ReqInfo<List<SelectTrend>> stringReqInfo) {
                        super.onNext(stringReqInfo);
                        if (stringReqInfo.isSuccessful()) {
                            if (stringReqInfo.getData() != null) {
                                // The layout's own state tells which gesture started this request:
                                // a refresh replaces the list and a load-more appends to it.
                                if (mSmartRefreshLayout.isRefreshing()) {
                                    adapter.getListInfo().clear();
                                    adapter.getListInfo().addAll(stringReqInfo.getData());
                                    adapter.notifyDataSetChanged();
                                    if (stringReqInfo.getData().size() != 0) {
                                        mRecyclerView.scrollToPosition(0);
                                    }
                                    // With rows "10", a first page of 7 items turns off load-more
                                    // at once.
                                    if (stringReqInfo.getData().size() < Integer.valueOf(rows)) {
                                        mSmartRefreshLayout.finishLoadmoreWithNoMoreData();
                                    }
                                } else {
                                    if (mSmartRefreshLayout.isLoading()) {
                                        adapter.getListInfo().addAll(stringReqInfo.getData());
                                        adapter.notifyDataSetChanged();
                                        if (stringReqInfo.getData().size() < Integer.valueOf(rows)) {
                                            mSmartRefreshLayout.finishLoadmoreWithNoMoreData();
                                        }
                                    }
                                }
                            }
                        } else {
                            // A reply not marked successful takes the same path as a network
                            // error, so the page counter is rolled back.
                            onError(new Exception());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Page 1 is never stepped below 1, so a failed refresh leaves it at "1".
                        if (Integer.valueOf(page) != 1) {
                            page = String.valueOf(Integer.valueOf(page) - 1);
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Only the indicator that is actually running is finished, and it closes
                        // after a 500 ms delay.
                        if (mSmartRefreshLayout.isRefreshing()) {
                            mSmartRefreshLayout.finishRefresh(500);
                        }
                        if (mSmartRefreshLayout.isLoading()) {
                            mSmartRefreshLayout.finishLoadmore(500);
                        }
                    }
                });
    }

    /**
     * 跳转
     *
     * @param context
     */
    public static void jump(Context context) {
        // Static entry point. No extras are passed, since the screen reads the user from UserUtil.
        Intent intent = new Intent(context, MyDynamicActivity.class);
        context.startActivity(intent);
    }

}
