/*
 * Fetches the logged-in user's more-reviews list from the API and shows each review's content and
 * star level in a RecyclerView. onCreate reads the login info first, because the request needs the
 * user's id and token. It then lays out the screen and fires the request, and the same request
 * runs again from the state layout's reload listener. A 403 reply is turned into an empty success,
 * so it ends at the empty view instead of an error. Each successful non-empty reply builds a new
 * adapter and puts it on the list.
 */
package com.fenmerex.fenmerex.ui.home.myInfo.recordDate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.base.BaseAdapter;
import com.tordefen.lib_common.base.BaseApplication;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.SimpleDateMoreReview;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.tordefen.lib_common.view.layout.StateLayout;
import com.idlestar.ratingstar.RatingStarView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.util.AppHttpCall;

import java.util.ArrayList;
import java.util.List;

public class MoreEvaluationActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    private UserLoginInfo userLoginInfo;
    private SmartRefreshLayout mSmartRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before simpleDateMoreReview, which dereferences userLoginInfo.getAppUser() for
        // the id and token.
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        // Passes the content layout whose views initView then looks up, so this call comes first.
        initSuccessfulView(R.layout.activity_more_evaluation, "我的更多评价");
        initView();
        simpleDateMoreReview();
        // Reload re-issues the same request, e.g. from the error view, and goes through the same
        // 403/empty handling.
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                simpleDateMoreReview();
            }
        });
    }

    @SuppressLint("CheckResult")
    private void simpleDateMoreReview() {
        // Credentials are the user id, the token and the MD5 of the user id, all taken from the
        // login info read in onCreate.
        MLhttp.getInstance().getApiService()
                .simpleDateMoreReview(userLoginInfo.getAppUser().getId(), userLoginInfo.getAppUser().getToken(),
                        MD5Util.md5(userLoginInfo.getAppUser().getId()))
                .compose(applySchedulers())
                .subscribe(new AppHttpCall<ReqInfo<List<SimpleDateMoreReview>>>(this, stateLayout, null) {

                    @Override
                    public void onNext(ReqInfo<List<SimpleDateMoreReview>> listReqInfo) {
                        // A 403 status is rewritten to "200" with an empty list before
                        // super.onNext runs. The base handling then sees a success, and the
                        // empty-list check below shows the empty view rather than an error.
                        if ("403".equals(listReqInfo.getStatus())) {
                            listReqInfo.setStatus("200");
                            listReqInfo.setData(new ArrayList<>());
                        }
                        super.onNext(listReqInfo);
                        if (listReqInfo.isSuccessful()) {

                            // An empty list, including the one substituted for a 403, stops here
                            // at the empty view and leaves any previous adapter in place.
                            if (listReqInfo.getData().size() == 0) {
                                stateLayout.showEmptyView();
                                return;
                            }

                            // A fresh adapter is created per successful response and replaces the
                            // previous one on the RecyclerView, so each reload shows only the
                            // latest list.
                            BaseAdapter<SimpleDateMoreReview> adapter = new BaseAdapter<SimpleDateMoreReview>(R.layout.item_more_evaluation) {
                                @NonNull
                                @Override
                                public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
                                    // Inflates with the parent but attachToRoot false, so the item
                                    // layout's own layout params are honoured and RecyclerView
                                    // attaches the view itself.
                                    return new ItemViewHolder(LayoutInflater.from(BaseApplication.getAppContext()).inflate(getLayoutId(), parent, false));

                                }

                                @Override
                                public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
                                    final ItemViewHolder itemViewHolder = ((ItemViewHolder) holder);
                                    final SimpleDateMoreReview info = (SimpleDateMoreReview) getListInfo().get(i);
                                    itemViewHolder.mTvTitle.setText(info.getContent());
                                    // The review's star level drives the RatingStarView; the title
                                    // view shows the review content.
                                    itemViewHolder.mRsvScore.setRating(info.getStarLevel());
                                }
                            };
                            adapter.setListInfo(listReqInfo.getData());
                            mRecyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Caches the title and rating views of item_more_evaluation so binding does not repeat
     * findViewById.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView mTvTitle;
        RatingStarView mRsvScore;

        ItemViewHolder(View view) {
            super(view);
            mTvTitle = view.findViewById(R.id.tv_title);
            mRsvScore = view.findViewById(R.id.rsv_score);
        }
    }

    /**
     * Starts the screen with no extras; everything it shows comes from UserUtil's login info and
     * the API.
     */
    public static void jump(Activity activity) {
        Intent intent = new Intent(activity, MoreEvaluationActivity.class);
        activity.startActivity(intent);
    }

    private void initView() {
        mRecyclerView = findViewById(R.id.recyclerView);
        mSmartRefreshLayout = findViewById(R.id.smartRefreshLayout);
    }
}
