/*
 * Shows another user's trend feed with pull-to-refresh and page-by-page load-more. onCreate reads
 * the target user's id, name, avatar and sex from the extras that jump writes, builds the views,
 * then calls autoRefresh, which drives onRefresh and from there the first loadData. The page
 * counter is shared state: onRefresh resets it, onLoadmore steps it forward and the error path
 * steps it back. The response handler replaces or appends rows depending on whether the refresh
 * layout is refreshing or loading. A bus subscription patches single rows when an
 * EventDynamicAllMsg arrives and is disposed in onDestroy.
 */
package com.fenmerex.fenmerex.ui.home.accessToOtherPeople;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.image.LoadImage;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.model.trends.SelectTrend;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.tordefen.lib_common.util.rx.EventDynamicAllMsg;
import com.tordefen.lib_common.util.rx.RxBus;
import com.tordefen.lib_common.util.rx.RxMsg;
import com.jakewharton.rxbinding2.view.RxView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.home.dynamic.release.DynamicReleaseActivity;
import com.fenmerex.fenmerex.util.AppHttpCall;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class DynamicOtherActivity extends BaseActivity implements OnRefreshLoadmoreListener {

    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    private CircleImageView mIvHead;
    private TextView mTvName;

    private String targetId;
    private String targetName;
    private String targetSex;
    private String targetUserheads;

    /**
     * Kept as a decimal string because it goes into the request unchanged; Integer.valueOf parses
     * it to step it, for example "1" becomes "2" on load-more.
     */
    private String page = "1";
    /**
     * Page size, also used as the threshold for the last page: a response shorter than this marks
     * no more data.
     */
    private String rows = "10";
    private UserLoginInfo userLoginInfo;
    private DynamicOtherAdapter adapter;
    /**
     * Only the bus subscription is kept, so onDestroy can dispose it.
     */
    private Disposable busDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These keys must match the ones jump writes; a missing extra reads as null.
        targetId = getIntent().getStringExtra("targetId");
        targetName = getIntent().getStringExtra("targetName");
        targetUserheads = getIntent().getStringExtra("targetUserheads");
        targetSex = getIntent().getStringExtra("targetSex");

        //绑定布局
        setContentView(R.layout.activity_dynamic_other);

        // Read once; loadData dereferences getAppUser() on every call, so it needs a logged-in
        // user here.
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();

        initTitleBar(targetName + "的动态");
        initView();

        // Must run after initView, which creates the layout and sets this activity as its
        // listener; it fires onRefresh, which does the first load.
        mSmartRefreshLayout.autoRefresh();
    }

    /**
     * 完成一些view的基础操作
     */
    @SuppressLint("CheckResult")
    private void initView() {

        getmIvRight().setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.release_the_camera));

        mIvHead = (CircleImageView) findViewById(R.id.iv_head);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);

        mTvName.setText(targetName);
        int errorid = R.mipmap.head_portrait2;
        // Only "2" picks the alternate placeholder; any other value, including null, keeps
        // head_portrait2, and the constant-first equals cannot throw on null.
        if ("2".equals(targetSex)) {
            errorid = R.mipmap.head_portrait5;
        }
        // The same drawable serves as both the placeholder and the error image.
        LoadImage.getInstance().load(this, mIvHead, targetUserheads, errorid, errorid);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mSmartRefreshLayout.setOnRefreshLoadmoreListener(this);

        // throttleFirst drops clicks within 800 ms of the last accepted one, so a double tap opens
        // the release screen once.
        RxView.clicks(getmIvRight()).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                DynamicReleaseActivity.jump(DynamicOtherActivity.this);
            }
        });

        //adapter初始化
        adapter = new DynamicOtherAdapter(this, R.layout.item_my_dynamic_list);

        adapter.setTargetId(targetId);
        adapter.setTargetName(targetName);
        adapter.setTargetSex(targetSex);
        adapter.setTargetUserheads(targetUserheads);

        mRecyclerView.setAdapter(adapter);

        // Every bus event is cast to RxMsg, only those carrying an EventDynamicAllMsg pass the
        // filter, and each of those updates at most one row.
        busDisposable = RxBus.getInstance().toObservable()
                .map(new Function<Object, RxMsg>() {
                    @Override
                    public RxMsg apply(Object o) throws Exception {
                        return ((RxMsg) o);
                    }
                })
                .filter(new Predicate<RxMsg>() {
                    @Override
                    public boolean test(RxMsg rxMsg) throws Exception {
                        if (rxMsg.getT() instanceof EventDynamicAllMsg) {
                            return true;
                        }
                        return false;
                    }
                })
                .map(new Function<RxMsg, EventDynamicAllMsg>() {
                    @Override
                    public EventDynamicAllMsg apply(RxMsg rxMsg) throws Exception {
                        return (EventDynamicAllMsg) rxMsg.getT();
                    }
                })
                .subscribe(new Consumer<EventDynamicAllMsg>() {
                    @Override
                    public void accept(EventDynamicAllMsg eventDynamicAllMsg) throws Exception {

                        // An index of -1 is skipped. The row is only patched if the index is in
                        // range and that row still has the trend's id, since a refresh may have
                        // replaced the list after the event was posted. For example, an event for
                        // index 3 with id X updates row 3 only if row 3's id is X.
                        int index = eventDynamicAllMsg.getIndex();
                        if (-1 != index
                                && index < adapter.getListInfo().size()
                                && adapter.getListInfo().get(index)
                                .getId().equals(eventDynamicAllMsg.getSelectTrend().getId())) {

                            // The trend goes as the payload, so the adapter can rebind just that
                            // row with the new data.
                            adapter.notifyItemChanged(eventDynamicAllMsg.getIndex(), eventDynamicAllMsg.getSelectTrend());
                        }
                    }
                });
    }


    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {

        // Stepped before the request; onError steps it back if the load fails.
        page = String.valueOf(Integer.valueOf(page) + 1);

        loadData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {

        // Like GiftOtherActivity, this calls resetNoMoreData(), so load-more is enabled again
        // after a refresh even if the last page had been reached.
        mSmartRefreshLayout.resetNoMoreData();
        // The first page is requested, and the success handler clears the list because the layout
        // is refreshing.
        page = "1";

        loadData();
    }

    /**
     * 初始化数据
     */
    public void loadData() {
        // Arguments in order: page, rows, a signature, the current user's id, the token, and the
        // target id. The signature is the MD5 of targetId followed by the user id; target "7" and
        // user "12" give md5("712").
        MLhttp.getInstance().getApiService()
                .trendsSelectTaTrends(

                        page,
                        rows,
                        MD5Util.md5(targetId
                                + userLoginInfo.getAppUser().getId()
                        ),
                        userLoginInfo.getAppUser().getId(),
                        userLoginInfo.getAppUser().getToken(),
                        targetId
                )
                .compose(applySchedulers())
                .subscribe(new AppHttpCall<ReqInfo<List<SelectTrend>>>() {
                    @Override
                    public void onNext(ReqInfo<List<SelectTrend>> reqInfo) {
                        super.onNext(reqInfo);

                        if (reqInfo.isSuccessful()) {

                            if (null != reqInfo.getData()) {

                                // Replace or append is decided by the layout's current state, not
                                // by page; if the layout is neither refreshing nor loading, the
                                // data is not applied.
                                if (mSmartRefreshLayout.isRefreshing()) {

                                    adapter.getListInfo().clear();
                                    adapter.getListInfo().addAll(reqInfo.getData());

                                    adapter.notifyDataSetChanged();

                                    // Jumps back to the top after a refresh only when there are
                                    // rows to show.
                                    if (reqInfo.getData().size() != 0) {
                                        mRecyclerView.scrollToPosition(0);
                                    }

                                    // A short page means the end: 7 rows with rows "10" calls
                                    // finishLoadmoreWithNoMoreData, which stops load-more until
                                    // onRefresh resets it.
                                    if (reqInfo.getData().size() < Integer.valueOf(rows)) {
                                        mSmartRefreshLayout.finishLoadmoreWithNoMoreData();
                                    }
                                } else if (mSmartRefreshLayout.isLoading()) {

                                    adapter.getListInfo().addAll(reqInfo.getData());

                                    adapter.notifyDataSetChanged();

                                    if (reqInfo.getData().size() < Integer.valueOf(rows)) {
                                        mSmartRefreshLayout.finishLoadmoreWithNoMoreData();
                                    }
                                }

                            }

                        } else {
                            // A response with no success flag goes through onError, so page
                            // rollback and stopping the indicators happen in one place.
                            onError(new Exception());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        // Rolls back the step onLoadmore made: page "3" becomes "2", so the next
                        // load-more asks for 3 again. Page 1 is never lowered.
                        if (Integer.valueOf(page) != 1) {
                            page = String.valueOf(Integer.valueOf(page) - 1);
                        }

                        if (mSmartRefreshLayout.isRefreshing()) {
                            // Closes the header after a 500 ms delay.
                            mSmartRefreshLayout.finishRefresh(500);
                        }

                        if (mSmartRefreshLayout.isLoading()) {
                            mSmartRefreshLayout.finishLoadmore(500);
                        }

                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();

                        // On success onNext leaves the indicators open, so they are closed here,
                        // each with a 500 ms delay.
                        if (mSmartRefreshLayout.isRefreshing()) {
                            mSmartRefreshLayout.finishRefresh(500);
                        }

                        if (mSmartRefreshLayout.isLoading()) {
                            mSmartRefreshLayout.finishLoadmore(500);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Disposed before super.onDestroy, so later bus events no longer reach this activity's
        // adapter.
        if (busDisposable != null) {
            busDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * 跳转方法
     */
    public static void jump(Activity activity, String targetId, String targetName, String targetUserheads, String targetSex) {
        // Writes the four extras under the keys onCreate reads.
        Intent intent = new Intent(activity, DynamicOtherActivity.class);
        intent.putExtra("targetId", targetId);
        intent.putExtra("targetName", targetName);
        intent.putExtra("targetUserheads", targetUserheads);
        intent.putExtra("targetSex", targetSex);
        activity.startActivity(intent);
    }
}
