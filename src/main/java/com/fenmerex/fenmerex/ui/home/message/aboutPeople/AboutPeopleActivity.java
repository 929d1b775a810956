/*
 * Shows the signed-in user's list of people from the simpleDateFriend request in a pull-to-refresh
 * RecyclerView. onCreate builds the views, wires the empty view and the reload handler, subscribes
 * to RxBus for BurnNoticeRefreshMsg and then loads once. Every route to fresh data goes through
 * initData: the first load, pull-to-refresh, StateLayout reload and bus events. initData hands a
 * successful result to fillAdapter, which either replaces the adapter's list or switches the
 * StateLayout to its empty view. refreshDisposable holds the bus subscription so onDestroy can end
 * it.
 */
package com.fenmerex.fenmerex.ui.home.message.aboutPeople;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.base.BaseApplication;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.model.engagement.SimpleDateFriend;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.tordefen.lib_common.util.rx.BurnNoticeRefreshMsg;
import com.tordefen.lib_common.util.rx.RxBus;
import com.tordefen.lib_common.util.rx.RxMsg;
import com.tordefen.lib_common.view.layout.StateLayout;
import com.jakewharton.rxbinding2.view.RxView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.home.dating.DatingFaBuChooseActivity;
import com.fenmerex.fenmerex.ui.home.message.aboutPeople.burnNotice.BurnNoticeActivity;
import com.fenmerex.fenmerex.util.AppHttpCall;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class AboutPeopleActivity extends BaseActivity implements OnRefreshListener {

    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;

    AboutPeopleAdapter adapter;

    /**
     * Read once in onCreate. initData calls getAppUser() on it with no null check, so it must be
     * set before any load starts.
     */
    private UserLoginInfo userLoginInfo;

    /**
     * Created in onCreate and kept so onDestroy can dispose it, which stops bus events from
     * reloading a finished activity.
     */
    private Disposable refreshDisposable;

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the content layout and title through the base class. stateLayout, used below, is
        // inherited from BaseActivity and is not declared here.
        initSuccessfulView(R.layout.activity_about_people, "约过的人");

        // Must run before initData, whose request needs the user's id and token.
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();

        initView();
        // The empty view is inflated with no parent. Its launch-date button opens
        // DatingFaBuChooseActivity, and overridePendingTransition(0, 0) turns off the switch
        // animation.
        stateLayout.bindEmptyView(LayoutInflater.from(BaseApplication.getAppContext()).inflate(R.layout.activity_about_people_null, null), new StateLayout.OnBindViewListener() {
            @SuppressLint("CheckResult")
            @Override
            public void OnBindView(View emptyView) {
                RxView.clicks(emptyView.findViewById(R.id.iv_launch_date))
                        // 800ms内只处理第一次点击事件
                        .throttleFirst(800, TimeUnit.MILLISECONDS)
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                Intent intent = new Intent();
                                intent.setClass(AboutPeopleActivity.this, DatingFaBuChooseActivity.class);
                                startActivity(intent);
                                overridePendingTransition(0, 0);
                            }
                        });
            }
        });

        // A reload from the state layout repeats the same request as the first load.
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {

            @Override
            public void onReload() {
                initData();
            }
        });

        // 监听刷新消息
        refreshDisposable = RxBus.getInstance().toObservable(RxMsg.class)
                .filter(new Predicate<RxMsg>() {
                    @Override
                    public boolean test(RxMsg rxMsg) throws Exception {
                        // Only messages whose payload is a BurnNoticeRefreshMsg get through.
                        // Because of this filter, the map step below can cast getT() without risk
                        // of a ClassCastException.
                        if (rxMsg.getT() instanceof BurnNoticeRefreshMsg) {
                            return true;
                        }
                        return false;
                    }
                })
                .map(new Function<RxMsg, BurnNoticeRefreshMsg>() {
                    @Override
                    public BurnNoticeRefreshMsg apply(RxMsg rxMsg) throws Exception {
                        return (BurnNoticeRefreshMsg) rxMsg.getT();
                    }
                })
                .subscribe(new Consumer<BurnNoticeRefreshMsg>() {
                    @Override
                    public void accept(BurnNoticeRefreshMsg burnNoticeRefreshMsg) throws Exception {
                        // Any such message reloads the whole list; its contents are not read.
                        initData();
                    }
                });

        // First load of the list.
        initData();
    }

    @SuppressLint("CheckResult")
    private void initView() {
        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mSmartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        mSmartRefreshLayout.setEnableLoadmore(true);
        // Pull-to-refresh calls onRefresh, which reloads the whole list. The same layout is also
        // passed to AppHttpCall in initData.
        mSmartRefreshLayout.setOnRefreshListener(this);

        // The adapter owns the list that fillAdapter replaces and that the adapter's own delete
        // and blacklist actions shrink.
        adapter = new AboutPeopleAdapter(this, R.layout.item_about_people);
        mRecyclerView.setAdapter(adapter);

        // The title-bar right button opens BurnNoticeActivity.
        getmBtRight().setText("黑名单");
        RxView.clicks(getmBtRight())
                // 800ms内只处理第一次点击事件
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        BurnNoticeActivity.jump(AboutPeopleActivity.this);
                    }
                });
    }

    private void initData() {
        // The request sends the user id, the token and an MD5 of the id. AppHttpCall receives the
        // activity, stateLayout and the refresh layout.
        MLhttp.getInstance().getApiService()
                .simpleDateFriend(userLoginInfo.getAppUser().getId(),
                        userLoginInfo.getAppUser().getToken(),
                        MD5Util.md5(userLoginInfo.getAppUser().getId()))
                .compose(applySchedulers())
                .subscribe(new AppHttpCall<ReqInfo<List<SimpleDateFriend>>>(this, stateLayout, mSmartRefreshLayout) {
                    @Override
                    public void onNext(ReqInfo<List<SimpleDateFriend>> stringReqInfo) {
                        // A 201 status is rewritten to 200 before the base handler sees it, so a
                        // 201 reply takes the same path as a 200.
                        if ("201".equals(stringReqInfo.getStatus())) {
                            stringReqInfo.setStatus("200");
                        }
                        // The base handler runs first, after the rewrite; the list is filled only
                        // when the reply counts as successful.
                        super.onNext(stringReqInfo);
                        if (stringReqInfo.isSuccessful()) {
                            fillAdapter(stringReqInfo.getData());
                        }
                    }
                });
    }

    private void fillAdapter(List<SimpleDateFriend> list) {
        // A null or empty list switches to the empty view and returns. The adapter's current items
        // are left as they are.
        if (list == null || list.size() == 0) {
            stateLayout.showEmptyView();
            return;
        }
        // Otherwise the adapter's list is replaced wholesale with clear, then addAll, then a full
        // notifyDataSetChanged, because no per-item changes are tracked.
        adapter.getListInfo().clear();
        adapter.getListInfo().addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // A pull-to-refresh repeats the full load; there is no paging.
        initData();
    }

    @Override
    protected void onDestroy() {
        // The check avoids a second dispose if the subscription has already ended.
        if (refreshDisposable != null && !refreshDisposable.isDisposed()) {
            refreshDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Entry point for other screens. The intent carries no extras.
     */
    public static void jump(Context context) {
        Intent intent = new Intent(context, AboutPeopleActivity.class);
        context.startActivity(intent);
    }
}
