/*
 * Lets the user pick one preset review text for a given star level and submit it as the evaluation
 * of a date. The caller passes the target, date, type and level through the intent. onCreate reads
 * them, builds the list, wires the throttled submit button and starts the first load. initData
 * fetches ReviewStar options twenty per page into the adapter through fillAdapter, and the
 * refresh, load-more and error paths all share page. Tapping a row stores its id in starId, which
 * the submit handler sends before finishing with RESULT_OK.
 */
package com.fenmerex.fenmerex.ui.home.message.session;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.base.BaseAdapter;
import com.tordefen.lib_common.base.BaseApplication;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.ReviewStar;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.util.ToastUtil;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.tordefen.lib_common.view.layout.StateLayout;
import com.jakewharton.rxbinding2.view.RxView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.util.AppHttpCall;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class EvaluationMoreActivity extends BaseActivity implements OnRefreshLoadmoreListener {
    /**
     * One-based index of the page being requested. onLoadmore advances it before the call,
     * onRefresh resets it to 1, and onError steps it back.
     */
    private int page = 1;
    private UserLoginInfo userLoginInfo;
    private TextView mTvEMoreHint;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    private BaseAdapter<ReviewStar> adapter;
    private String targetId;
    private String dateId;
    private String type;
    /**
     * Id of the selected ReviewStar. It is null until the first pick and empty after a pick is
     * undone, and submit refuses both.
     */
    private String starId;
    /**
     * Star level as a string. Both initView and initData use it, so it must be "1" to "5".
     */
    private String level;
    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSuccessfulView(R.layout.activity_evaluation_more, "约会评价");
        getmBtRight().setText("提交");
        // All extras are read before initView, which indexes the hint array with level.
        targetId = getIntent().getStringExtra("targetId");
        dateId = getIntent().getStringExtra("dateId");
        type = getIntent().getStringExtra("type");
        level = getIntent().getStringExtra("level");
        // userLoginInfo must be set before initData and the submit handler read its user id and
        // token.
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        initView();
        //提交
        RxView.clicks(getmBtRight())
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (TextUtils.isEmpty(starId)) {
                            ToastUtil.showShortToastCenter("请选择评价");
                            return;
                        }
                        MLhttp.getInstance().getApiService().dateConfirmapprise(userLoginInfo.getAppUser().getId(),
                                userLoginInfo.getAppUser().getToken(),
                                MD5Util.md5(dateId + userLoginInfo.getAppUser().getId() + targetId + type),
                                dateId,
                                targetId,
                                type,
                                starId)
                                .compose(applySchedulers())
                                .subscribe(new AppHttpCall<ReqInfo<String>>(EvaluationMoreActivity.this, true, true) {
                                    @Override
                                    public void onNext(ReqInfo<String> reqInfo) {
                                        super.onNext(reqInfo);
                                        // Only a successful reply closes the screen. RESULT_OK
                                        // tells the caller that used jump's request code that the
                                        // submission succeeded.
                                        if (reqInfo.isSuccessful()) {
                                            ToastUtil.showShortToastCenter(reqInfo.getMsg());
                                            setResult(Activity.RESULT_OK);
                                            finish();
                                        }
                                    }
                                });
                    }
                });

        // Runs after initView because fillAdapter needs adapter and mSmartRefreshLayout to exist.
        initData();
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                // A reload retries with the current page value rather than resetting it to 1.
                initData();
            }
        });
    }

    private void initView() {
        mTvEMoreHint = findViewById(R.id.tv_e_more_hint);
        mRecyclerView = findViewById(R.id.recyclerView);
        mSmartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        mSmartRefreshLayout.setOnRefreshLoadmoreListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        String[] s = {"一", "二", "三", "四", "五"};
        // Level "3" gives s[2], the third entry. A level outside 1 to 5 throws
        // ArrayIndexOutOfBoundsException, and a null or non-numeric level throws
        // NumberFormatException.
        mTvEMoreHint.setText(s[Integer.valueOf(level) - 1] + "星评价选择：");
        adapter = new BaseAdapter<ReviewStar>(R.layout.item_evaluation_more) {
            @Override
            public @NonNull RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new ItemViewHolder(LayoutInflater.from(BaseApplication.getAppContext()).inflate(getLayoutId(), parent, false));
            }

            @SuppressLint("CheckResult")
            @Override
            public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
                final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                final ReviewStar info = getListInfo().get(position);
                itemViewHolder.mTv2.setText(info.getContent());
                // starId starts null, so equals returns false and every row begins unchecked. Each
                // row's mark is derived from starId, so the selection survives rebinding and
                // scrolling.
                if (info.getId().equals(starId)) {
                    itemViewHolder.mIv2.setVisibility(View.VISIBLE);
                } else {
                    itemViewHolder.mIv2.setVisibility(View.GONE);
                }
                // Tapping an item toggles its selection
                RxView.clicks(itemViewHolder.itemView)
                        .throttleFirst(800, TimeUnit.MILLISECONDS)
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                // The check mark's visibility decides the toggle. Unselecting
                                // clears starId without refreshing, since no other row is checked.
                                // Selecting calls notifyDataSetChanged so the previously checked
                                // row rebinds and hides its mark, leaving at most one check
                                // visible.
                                if (itemViewHolder.mIv2.getVisibility() == View.VISIBLE) {
                                    itemViewHolder.mIv2.setVisibility(View.GONE);
                                    starId = "";
                                } else {
                                    itemViewHolder.mIv2.setVisibility(View.VISIBLE);
                                    starId = info.getId();
                                    notifyDataSetChanged();
                                }
                            }
                        });
            }
        };
        mRecyclerView.setAdapter(adapter);
    }

    void initData() {
        MLhttp.getInstance().getApiService().reviewStarSelectApp(userLoginInfo.getAppUser().getId(),
                userLoginInfo.getAppUser().getToken(),
                MD5Util.md5(userLoginInfo.getAppUser().getId()),
                level,
                TextUtils.equals(userLoginInfo.getAppUser().getSex(), "2") ? "1" : "2",
                String.valueOf(page),
                "20")
                .compose(applySchedulers())
                .subscribe(new AppHttpCall<ReqInfo<List<ReviewStar>>>(this, stateLayout, mSmartRefreshLayout) {
                    @Override
                    public void onNext(ReqInfo<List<ReviewStar>> reqInfo) {
                        super.onNext(reqInfo);
                        if (reqInfo.isSuccessful()) {
                            fillAdapter(reqInfo.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Undoes onLoadmore's increment so the next load-more asks for the same
                        // page again; page never drops below 1.
                        if (page > 1) {
                            page -= 1;
                        }
                        super.onError(e);
                    }
                });

    }

    private void fillAdapter(List<ReviewStar> list) {
        // Page 1 replaces the rows and later pages append. For example, 45 options arrive as 20,
        // 20 and 5, and the short page ends load-more. With exactly 40, a third request returns an
        // empty list before load-more stops.
        if (1 == page) {
            adapter.getListInfo().clear();
        }
        // A null list adds nothing, but on page 1 the rows have already been cleared, so the list
        // ends up empty.
        if (list != null) {
            if (list.size() < 20) {
                mSmartRefreshLayout.finishLoadmoreWithNoMoreData();
            }
            adapter.getListInfo().addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // page is advanced before the request; onError rolls it back if the request fails.
        page++;
        initData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        page = 1;
        // Clears the no-more-data state so load-more works again after a refresh.
        mSmartRefreshLayout.resetNoMoreData();
        initData();
    }

    public static void jump(Activity activity, String targetId, String dateId, String type, String level) {
        Intent intent = new Intent(activity, EvaluationMoreActivity.class);
        intent.putExtra("targetId", targetId);
        intent.putExtra("dateId", dateId);
        intent.putExtra("type", type);
        intent.putExtra("level", level);
        // Request code 1016 lets the caller's onActivityResult recognise this screen's result.
        activity.startActivityForResult(intent, 1016);
    }

    /**
     * Holds the option text and the check mark shown only on the selected row.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView mTv2;
        ImageView mIv2;

        ItemViewHolder(View itemView) {
            super(itemView);
            mTv2 = itemView.findViewById(R.id.tv_2);
            mIv2 = itemView.findViewById(R.id.iv_2);
        }
    }
}
