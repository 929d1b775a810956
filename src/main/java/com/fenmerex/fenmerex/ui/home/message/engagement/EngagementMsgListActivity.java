/*
 * Shows a paged list of SimpleDatedateMsg items, fetched with simpleDatedateMsg, in a RecyclerView
 * inside a pull-to-refresh layout. onCreate builds the views before the first request because
 * initData reads the userLoginInfo that initView sets. Pulling down resets page to 1 and pulling
 * up advances it. Each request asks for 10 items, and fillAdapter either replaces or appends them
 * and closes load-more when a page comes back short. A RefreshMngagementMsgEvent posted on the
 * RxBus, as RefusedReasonActivity does after a refusal, starts an automatic refresh. A result for
 * request code 101 updates one row in place.
 */
package com.fenmerex.fenmerex.ui.home.message.engagement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.model.engagement.SimpleDatedateMsg;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.tordefen.lib_common.util.rx.RxBus;
import com.tordefen.lib_common.util.rx.RxMsg;
import com.tordefen.lib_common.view.layout.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.util.AppHttpCall;
import com.fenmerex.fenmerex.util.AppUserUtil;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class EngagementMsgListActivity extends BaseActivity implements OnRefreshLoadmoreListener {
    /**
     * Page number sent with each request, starting at 1. onRefresh resets it to 1, onLoadmore
     * increments it, and a failed load-more steps it back.
     */
    private int page = 1;
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRecyclerView;
    private EngagementMsgListAdapter adapter;
    private UserLoginInfo userLoginInfo;
    /**
     * Holds the RxBus refresh subscription so that onDestroy can dispose it and stop callbacks
     * into the destroyed activity.
     */
    private Disposable refreshDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSuccessfulView(R.layout.activity_engagement_msg_list, "约会消息");
        initView();
        initData();
        // A reload from the state layout asks again for the current page and leaves page
        // unchanged.
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                initData();
            }
        });
        // Reloads the user profile and then re-reads userLoginInfo, so later requests use the
        // refreshed id and token. The first initData call above has already used the cached value.
        AppUserUtil.loadMyUserInfo(this, false, false)
                .compose(applySchedulers())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
                    }
                });

        // Every object on the bus is cast to RxMsg, and only messages whose payload is a
        // RefreshMngagementMsgEvent get through.
        refreshDisposable = RxBus.getInstance().toObservable()
                .map(new Function<Object, RxMsg>() {
                    @Override
                    public RxMsg apply(Object o) throws Exception {
                        return (RxMsg) o;
                    }
                })
                .filter(new Predicate<RxMsg>() {
                    @Override
                    public boolean test(RxMsg rxMsg) throws Exception {
                        if (rxMsg.getT() instanceof RefreshMngagementMsgEvent) {
                            return true;
                        }
                        return false;
                    }
                })
                .map(new Function<RxMsg, RefreshMngagementMsgEvent>() {
                    @Override
                    public RefreshMngagementMsgEvent apply(RxMsg rxMsg) throws Exception {
                        return (RefreshMngagementMsgEvent) rxMsg.getT();
                    }
                })
                .subscribe(new Consumer<RefreshMngagementMsgEvent>() {
                    @Override
                    public void accept(RefreshMngagementMsgEvent mEvent) throws Exception {
                        // autoRefresh plays the pull-down animation and calls onRefresh through
                        // the listener set in initView, so the list restarts at page 1.
                        if (null != mSmartRefreshLayout) {
                            mSmartRefreshLayout.autoRefresh();
                        }
                    }
                });
    }

    private void initView() {
        // This must run before initData, which reads the request credentials from userLoginInfo.
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Positions 0 and 1 get a dp_15 top gap and every later row gets dp_5. All rows
                // get a dp_5 bottom gap.
                if (parent.getChildLayoutPosition(view) == 0 || parent.getChildLayoutPosition(view) == 1) {
                    outRect.top = Math.round(getResources().getDimension(R.dimen.dp_15));
                } else {
                    outRect.top = Math.round(getResources().getDimension(R.dimen.dp_5));
                }
                outRect.bottom = Math.round(getResources().getDimension(R.dimen.dp_5));
            }
        });
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        mSmartRefreshLayout.setOnRefreshLoadmoreListener(this);
        adapter = new EngagementMsgListAdapter(this, R.layout.item_engagement_msg_list);
        mRecyclerView.setAdapter(adapter);
    }

    private void initData() {
        // The arguments are the user id, the token, the MD5 of the user id, the page as a string,
        // and a page size of "10", which fillAdapter's short-page check also uses.
        MLhttp.getInstance().getApiService()
                .simpleDatedateMsg(
                        userLoginInfo.getAppUser().getId(),
                        userLoginInfo.getAppUser().getToken(),
                        MD5Util.md5(userLoginInfo.getAppUser().getId()),
                        String.valueOf(page),
                        "10")
                .compose(applySchedulers())
                .subscribe(new AppHttpCall<ReqInfo<List<SimpleDatedateMsg>>>(this, stateLayout, mSmartRefreshLayout) {
                    @Override
                    public void onNext(ReqInfo<List<SimpleDatedateMsg>> stringReqInfo) {
                        // Status 403 or 405 is rewritten to 200 before the base handler sees it,
                        // so those replies take the success path and their data goes to
                        // fillAdapter.
                        if ("403".equals(stringReqInfo.getStatus())|| "405".equals(stringReqInfo.getStatus())) {
                            stringReqInfo.setStatus("200");
                        }
                        super.onNext(stringReqInfo);
                        if (stringReqInfo.isSuccessful()) {
                            fillAdapter(stringReqInfo.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Undoes the increment from onLoadmore so the next load-more asks for the
                        // same page again. Page 1 is never lowered.
                        if (page > 1) {
                            page -= 1;
                        }
                        super.onError(e);
                    }
                });
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        page += 1;
        initData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        page = 1;
        // A refresh also sets UserUtil's dating-dots flag to false before reloading.
        UserUtil.getInstance().setShowViewDatingDots(false);
        initData();
    }


    private void fillAdapter(List<SimpleDatedateMsg> listInfo) {
        // A null or empty result on page 1 shows the empty view and leaves the adapter's earlier
        // items as they were.
        if ((null == listInfo || listInfo.size() == 0) && 1 == page) {
            stateLayout.showEmptyView();
            return;
        }
        // A null result on a later page ends both the refresh and the load-more and marks that
        // there is no more data.
        if (null == listInfo) {
            mSmartRefreshLayout.finishRefresh();
            mSmartRefreshLayout.finishLoadmoreWithNoMoreData();
            return;
        }
        // Page 1 replaces the list; later pages append to it.
        if (1 == page) {
            adapter.getListInfo().clear();
        }
        // A page shorter than the requested 10 marks the end. For example, 4 items on page 3 are
        // appended and load-more closes. An empty later page also reaches this point and adds
        // nothing.
        if (listInfo.size() < Integer.valueOf("10")) {
            mSmartRefreshLayout.finishLoadmoreWithNoMoreData();
        }
        adapter.getListInfo().addAll(listInfo);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        if (null != refreshDisposable && !refreshDisposable.isDisposed()) {
            refreshDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 101 is the one RefusedReasonActivity.jump uses, and index and
        // complaintsReasons are read from its result intent.
        if (101 == requestCode && Activity.RESULT_OK == resultCode && null != data) {
            int index = data.getIntExtra("index", 0);
            String complaintsReasons = data.getStringExtra("complaintsReasons");
            // Sets the row to state 2, writes a refusal detail that quotes the chosen reason, and
            // then redraws only that row.
            adapter.getListInfo().get(index).setState(2);
            adapter.getListInfo().get(index).setDetail("由于\"" + complaintsReasons + "\",您拒绝了对方的报名");
            adapter.notifyItemChanged(index);

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts this list screen with no extras.
     */
    public static void jump(Context mContext) {
        Intent intent = new Intent(mContext, EngagementMsgListActivity.class);
        mContext.startActivity(intent);
    }
}
