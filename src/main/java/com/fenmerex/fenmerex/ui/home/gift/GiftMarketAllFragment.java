/*
 * Shows one gift list as a two-column grid with pull-to-refresh and load-more, paging through one
 * of three endpoints chosen by pageType. The page field drives the paging: refresh resets it to 1,
 * load-more increments it, and a failed request rolls it back. Every response goes through
 * fillAdapter, which decides between the empty view, replacing the list or appending to it. When
 * the adapter reports a changed diamond balance, the fragment forwards it to the hosting
 * GiftMarketActivity.
 */
package com.fenmerex.fenmerex.ui.home.gift;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.base.BaseFragment;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.model.gift.GiftMarketList;
import com.tordefen.lib_common.view.layout.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.util.AppHttpCall;

import io.reactivex.functions.Consumer;

import java.util.List;

public class GiftMarketAllFragment extends BaseFragment implements OnRefreshLoadmoreListener {


    private RecyclerView mRecyclerViewView;
    private SmartRefreshLayout mSmartRefreshLayoutView;
    /**
     * One-based page number sent as a string with each request. It stays at 1 or above because the
     * rollback only runs when it is greater than 1.
     */
    private int            page=1;
    GiftMarketAllAdapter adapter;
    private UserLoginInfo  userLoginInfo;
    private int            pageType;
    private int            giftPageType;
    private String         targetId;

    /**
     * 根据页面类型创建Fragment
     */
    public static GiftMarketAllFragment newInstance(int pageType,int giftPageType,String targetId) {
        // Values are stored in the arguments Bundle and read back in onViewCreated, so they
        // survive when the framework re-creates the fragment.
        Bundle args = new Bundle();
        args.putInt("pageType", pageType);
        args.putInt("giftPageType",giftPageType);
        args.putString("targetId",targetId);
        GiftMarketAllFragment fragment = new GiftMarketAllFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must be set before initData runs, because every request takes the user id and token from
        // it.
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        initView();
        return mBaseView;
    }

    private void initView() {
        // This must come before the lookups below, which search mBaseView for the recycler view
        // and refresh layout.
        initSuccessfulView(R.layout.base_list);
        mRecyclerViewView = mBaseView.findViewById(R.id.recyclerView);
        mSmartRefreshLayoutView = mBaseView.findViewById(R.id.smartRefreshLayout);
        //两列网格
        mRecyclerViewView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // Two columns, so positions 0 and 1 form the first row and get a larger top gap. Even
        // positions are the left column (dp_10 outer, dp_5 inner) and odd positions the right one.
        // For example, position 4 gets dp_5 top, dp_10 left and dp_5 right.
        mRecyclerViewView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                //设置列的边距
                if (parent.getChildLayoutPosition(view) == 0 || parent.getChildLayoutPosition(view) == 1) {
                    outRect.top = Math.round(getResources().getDimension(R.dimen.dp_20));
                } else {
                    outRect.top = Math.round(getResources().getDimension(R.dimen.dp_5));
                }
                outRect.bottom = Math.round(getResources().getDimension(R.dimen.dp_5));
                if (parent.getChildLayoutPosition(view)%2==0){
                    outRect.left = Math.round(getResources().getDimension(R.dimen.dp_10));
                    outRect.right = Math.round(getResources().getDimension(R.dimen.dp_5));
                }else {
                    outRect.left = Math.round(getResources().getDimension(R.dimen.dp_5));
                    outRect.right = Math.round(getResources().getDimension(R.dimen.dp_10));
                }
            }
        });
        // This fragment handles both pull-to-refresh and load-more through onRefresh and
        // onLoadmore.
        mSmartRefreshLayoutView.setOnRefreshLoadmoreListener(this);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The success view is shown before any data arrives; fillAdapter may switch it to the
        // empty view later.
        stateLayout.showSuccessView();
        Bundle bundle = getArguments();
        pageType = bundle.getInt("pageType");
        giftPageType = bundle.getInt("giftPageType");
        targetId = bundle.getString("targetId");

        adapter = new GiftMarketAllAdapter((BaseActivity) getActivity(), R.layout.item_gift_market_all);
        adapter.setPageType(pageType);
        adapter.setGiftPageType(giftPageType);
        adapter.setTargetId(targetId);
        // The adapter passes the new balance as a string. It is forwarded only while the fragment
        // is attached to a GiftMarketActivity.
        adapter.setConsumerDiamondChange(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                if (getActivity()!=null&&getActivity() instanceof GiftMarketActivity){
                    ((GiftMarketActivity)getActivity()).setmTvDrillNum(s);
                }

            }
        });
        mRecyclerViewView.setAdapter(adapter);
        // The first load uses page 1. A reload from the state layout reuses whatever page
        // currently holds.
        initData();
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                initData();
            }
        });
    }

    @SuppressLint("CheckResult")
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // page is incremented before the request; onError rolls it back if the request fails.
        page++;
        initData();
    }


    /**
     * The three branches differ only in the endpoint; each asks for 10 items per page. A pageType
     * other than 0, 1 or 2 sends no request at all.
     */
    private void initData() {
        if (pageType==0){
            MLhttp.getInstance().getApiService().selectAllGift(userLoginInfo.getAppUser().getId(), userLoginInfo.getAppUser().getToken(), String.valueOf(page),"10")
                    .compose(applySchedulers())
                    .subscribe(new AppHttpCall<ReqInfo<GiftMarketList>>((BaseActivity) getActivity(), stateLayout, mSmartRefreshLayoutView) {
                        @Override
                        public void onNext(ReqInfo<GiftMarketList> stringReqInfo) {
                            super.onNext(stringReqInfo);
                            if (stringReqInfo.isSuccessful()) {
                                // The list is used only when isSuccessful is true. Missing data is
                                // passed as null, and fillAdapter treats null as an empty page.
                                fillAdapter(null == stringReqInfo.getData() ? null : stringReqInfo.getData().getList());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Undoes the increment made in onLoadmore. For example, if loading
                            // page 3 fails, page goes back to 2, so the next load-more asks for
                            // page 3 again.
                            if (page > 1) {
                                page -= 1;
                            }
                            super.onError(e);
                        }
                    });
        }else if (pageType==1){

            MLhttp.getInstance().getApiService().selectNewGift(userLoginInfo.getAppUser().getId(), userLoginInfo.getAppUser().getToken(), String.valueOf(page), "10")
                    .compose(applySchedulers())
                    .subscribe(new AppHttpCall<ReqInfo<GiftMarketList>>((BaseActivity)getActivity(), stateLayout, mSmartRefreshLayoutView) {
                        @Override
                        public void onNext(ReqInfo<GiftMarketList> stringReqInfo) {
                            super.onNext(stringReqInfo);
                            if (stringReqInfo.isSuccessful()){
                                fillAdapter(null == stringReqInfo.getData() ? null : stringReqInfo.getData().getList());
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
        }else if (pageType==2){

            MLhttp.getInstance().getApiService().selectVipGift(userLoginInfo.getAppUser().getId(), userLoginInfo.getAppUser().getToken(), String.valueOf(page), "10")
                    .compose(applySchedulers())
                    .subscribe(new AppHttpCall<ReqInfo<GiftMarketList>>((BaseActivity)getActivity(), stateLayout, mSmartRefreshLayoutView) {
                        @Override
                        public void onNext(ReqInfo<GiftMarketList> stringReqInfo) {
                            super.onNext(stringReqInfo);
                            if (stringReqInfo.isSuccessful()){
                                fillAdapter(null == stringReqInfo.getData() ? null : stringReqInfo.getData().getList());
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
    }

    /**
     * An empty first page shows the empty view and returns early. An empty later page falls
     * through to mark that there is no more data. A non-empty first page replaces the list, and
     * later pages append. For pageType 1 with 7 items on page 1, the adapter ends up with 2 blank
     * entries plus 7 items, and load-more is closed.
     */
    private void fillAdapter(List<GiftMarketList.ListBean> list) {
        if (list == null || list.size() == 0) {
            if (1 == page) {
                stateLayout.showEmptyView();
                return;
            }
        } else {
            if (1 == page) {
                adapter.getListInfo().clear();
                if (pageType==1||pageType==2){
                    // The two blank ListBean entries fill the first grid row (positions 0 and 1)
                    // ahead of the real items. This happens only on page 1, so appended pages
                    // never add more of them.
                    adapter.getListInfo().add(new GiftMarketList.ListBean());
                    adapter.getListInfo().add(new GiftMarketList.ListBean());
                }
            }
        }
        // Must match the "10" page size sent in initData. A page shorter than this means the
        // server has no more items.
        int pageSize = Integer.valueOf("10");
        if (list == null || list.size() < pageSize) {
            mSmartRefreshLayoutView.finishLoadmoreWithNoMoreData();
        }
        if (list != null) {
            adapter.getListInfo().addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    @SuppressLint("CheckResult")
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Resets paging and the no-more-data flag so load-more works again. The old items are
        // cleared only when the page-1 response has items; an empty response shows the empty view
        // instead.
        this.page = 1;
        mSmartRefreshLayoutView.resetNoMoreData();
        initData();
    }

}
