/*
 * Shows the user's wanted gifts as a two-column grid with pull-to-refresh and paged load-more. The
 * shared page field drives paging: onRefresh sets it to 1 and onLoadmore adds 1. initData then
 * requests that page of 10 from one of two endpoints, chosen by the login info's sex field, and
 * hands the result to fillAdapter. initData also resubscribes to the RxBus for EventWantToGiveMsg
 * events, which start a refresh, and onDestroy disposes that subscription. A button opens
 * GiftMarketActivity.
 */
package com.fenmerex.fenmerex.ui.home.myInfo.giftBox.wantToGive;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.model.gift.ManGiftSelectAll;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.tordefen.lib_common.util.rx.EventWantToGiveMsg;
import com.tordefen.lib_common.util.rx.RxBus;
import com.tordefen.lib_common.util.rx.RxMsg;
import com.tordefen.lib_common.view.layout.StateLayout;
import com.tordefen.lib_common.view.recycler.itemDecoration.RecyclerSpace;
import com.jakewharton.rxbinding2.view.RxView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.home.gift.GiftMarketActivity;
import com.fenmerex.fenmerex.util.AppHttpCall;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 心仪礼物
 */
public class WantToGiveActivity extends BaseActivity implements OnRefreshLoadmoreListener {
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout smartRefreshLayout;
    private ImageView mIvToChoose;
    WantToGiveAdapter adapter;
    private UserLoginInfo userLoginInfo;
    private Disposable busDisposable;
    /**
     * Page number of the current or last request, starting at 1. onRefresh, onLoadmore and onError
     * move it, and fillAdapter reads it to decide whether to clear the list.
     */
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        // A sex field of "2" gives the screen the "心仪礼物" title and any other value gives "想送的礼物";
        // both use the same layout.
        if ("2".equals(userLoginInfo.getAppUser().getSex())) {
            initSuccessfulView(R.layout.activity_want_to_give, "心仪礼物");
        } else {
            initSuccessfulView(R.layout.activity_want_to_give, "想送的礼物");
        }
        initView();
        initData();
        // Reload retries initData with the current page value.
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
        mIvToChoose = (ImageView) findViewById(R.id.iv_to_choose);
        // Two columns, so each fetch of 10 items fills five rows.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        RxView.clicks(mIvToChoose)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        GiftMarketActivity.jump(WantToGiveActivity.this);
                    }
                });
        RecyclerSpace recyclerSpace = new RecyclerSpace(1, R.color.c_999999);
        recyclerSpace.setColor(R.color.c_999999);
        mRecyclerView.addItemDecoration(recyclerSpace);
        adapter = new WantToGiveAdapter(this, R.layout.item_want_to_give);
        mRecyclerView.setAdapter(adapter);
        // Pull-down calls onRefresh and pull-up calls onLoadmore on this activity.
        smartRefreshLayout.setOnRefreshLoadmoreListener(this);

    }

    @SuppressLint("CheckResult")
    private void initData() {
        // Both branches send the user id, the token, the MD5 of the user id, the page and a page
        // size of "10", and they handle results the same way; only the endpoint differs.
        if ("2".equals(userLoginInfo.getAppUser().getSex())) {
            MLhttp.getInstance().getApiService()
                    .womenGiftSelectAll(userLoginInfo.getAppUser().getId(),
                            userLoginInfo.getAppUser().getToken(),
                            MD5Util.md5(userLoginInfo.getAppUser().getId()),
                            String.valueOf(page),
                            "10")
                    .compose(applySchedulers())
                    .subscribe(new AppHttpCall<ReqInfo<List<ManGiftSelectAll>>>(this, stateLayout, smartRefreshLayout) {
                        @Override
                        public void onNext(ReqInfo<List<ManGiftSelectAll>> stringReqInfo) {
                            super.onNext(stringReqInfo);
                            if (stringReqInfo.isSuccessful()) {
                                fillAdapter(stringReqInfo.getData());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Steps page back so the next load-more asks again for the page that
                            // failed. For example, a failed page 3 sets page to 2, so the next
                            // pull-up requests 3 again; page never drops below 1.
                            if (page > 1) {
                                page -= 1;
                            }
                            super.onError(e);
                        }
                    });
        } else {
            //请求我想送想吧
            MLhttp.getInstance().getApiService()
                    .manGiftSelectAll(userLoginInfo.getAppUser().getId(),
                            userLoginInfo.getAppUser().getToken(),
                            MD5Util.md5(userLoginInfo.getAppUser().getId()),
                            String.valueOf(page),
                            "10")
                    .compose(applySchedulers())
                    .subscribe(new AppHttpCall<ReqInfo<List<ManGiftSelectAll>>>(this, stateLayout, smartRefreshLayout) {
                        @Override
                        public void onNext(ReqInfo<List<ManGiftSelectAll>> stringReqInfo) {
                            super.onNext(stringReqInfo);
                            if (stringReqInfo.isSuccessful()) {
                                fillAdapter(stringReqInfo.getData());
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
        //刷新
        if (busDisposable != null)
            busDisposable.dispose();
        // Every bus object is cast to RxMsg, and only those carrying an EventWantToGiveMsg pass
        // the filter. Each one schedules autoRefresh after 500 ms, which reaches onRefresh through
        // the listener set in initView and reloads from page 1.
        busDisposable = RxBus.getInstance().toObservable()
                .map(new Function<Object, RxMsg>() {
                    @Override
                    public RxMsg apply(Object o) throws Exception {
                        return (RxMsg) o;
                    }
                })
                .filter(new Predicate<RxMsg>() {
                    @Override
                    public boolean test(RxMsg rxMsg) throws Exception {
                        if (rxMsg.getT() instanceof EventWantToGiveMsg) {
                            return true;
                        }
                        return false;
                    }
                })
                .map(new Function<RxMsg, EventWantToGiveMsg>() {
                    @Override
                    public EventWantToGiveMsg apply(RxMsg rxMsg) throws Exception {
                        return (EventWantToGiveMsg) rxMsg.getT();
                    }
                })
                .subscribe(new Consumer<EventWantToGiveMsg>() {
                    @Override
                    public void accept(EventWantToGiveMsg eventWantToGiveMsg) throws Exception {
                        smartRefreshLayout.autoRefresh(500);
                    }
                });

    }

    private void fillAdapter(List<ManGiftSelectAll> list) {
        // A null list is treated as an empty page.
        if (null == list)
            list = new ArrayList<>();
        // Only page 1 clears the list, so a refresh replaces the rows while later pages append.
        // For example, page 2 with 10 items after a full page 1 gives 20 rows.
        if (1 == page)
            adapter.getListInfo().clear();
        // A page shorter than 10 items ends load-more.
        if (list.size() < Integer.valueOf("10"))
            smartRefreshLayout.finishLoadmoreWithNoMoreData();
        adapter.getListInfo().addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Page advances before the request; onError steps it back if the load-more fails.
        page += 1;
        initData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // resetNoMoreData undoes any finishLoadmoreWithNoMoreData from an earlier short page, so
        // load-more works again after the refresh.
        page = 1;
        smartRefreshLayout.resetNoMoreData();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Disposing here stops bus events from calling autoRefresh after the screen is destroyed.
        if (busDisposable != null)
            busDisposable.dispose();
        super.onDestroy();
    }

    /**
     * Opens the screen with no extras; the data comes from the stored login info.
     */
    public static void jump(Activity activity) {
        Intent intent = new Intent(activity, WantToGiveActivity.class);
        activity.startActivity(intent);
    }
}
