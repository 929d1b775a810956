/*
 * Lists the current user's share rewards on one screen that serves two modes, chosen by the
 * "typePage" extra. Mode 0 shows a plain list of successful referrals. Mode 1 adds a header total,
 * shown as a yuan amount or a diamond count depending on the user's sex field. onCreate sets the
 * layout for the mode, initView binds the views and builds an adapter told the same mode, and
 * initData requests the reward list and fills both the adapter and, in mode 1, the total. Any
 * value other than 0 or 1 sets up no layout and starts no request.
 */
package com.fenmerex.fenmerex.ui.home.myInfo.recommend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.ResListEntity;
import com.tordefen.lib_common.model.ShareRewardEntity;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.util.ToastUtil;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.fenmerex.fenmerex.R;

import io.reactivex.functions.Consumer;

public class SuccessfulReferralsActivity extends BaseActivity {

    private SuccessfulReferralsAdapter    adapter;
    private RecyclerView                  mRecyclerView;
    private SmartRefreshLayout            mSmartRefreshLayout;
    private TextView mTvDiamond;
    private TextView mTvYuan;
    private LinearLayout mLlTypePage1;
    private int typePage; // 0推荐成功页面  1推荐收益页面
    private UserLoginInfo userLoginInfo ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra defaults to 0, the referral list mode.
        typePage = getIntent().getIntExtra("typePage",0);
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        if(typePage==0){
            // The layout must be set before initView, since initView looks up views in it.
            initSuccessfulView(R.layout.base_list, "已成功的推荐人");
            initView();
        }else if(1==typePage){
            initSuccessfulView(R.layout.activity_successful_referrals, "推荐收益");
            initView();
            // Sex "2" shows the total as yuan; any other value, including null, shows diamonds.
            if("2".equals(userLoginInfo.getAppUser().getSex())){
                mTvDiamond.setVisibility(View.GONE);
                mTvYuan.setVisibility(View.VISIBLE);
            }else{
                mTvDiamond.setVisibility(View.VISIBLE);
                mTvYuan.setVisibility(View.GONE);
            }
            mLlTypePage1.setVisibility(View.VISIBLE);
        }

    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        // The adapter gets the same mode so that each row can decide whether to show an amount.
        adapter = new SuccessfulReferralsAdapter(this,R.layout.item_successful_referrals,typePage);
        mRecyclerView.setAdapter(adapter);
        mTvDiamond = findViewById(R.id.tv_diamond);
        mTvYuan = findViewById(R.id.tv_yuan);
        mLlTypePage1 = findViewById(R.id.ll_type_page1);
        initData();
    }





    private void initData() {
        UserLoginInfo userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        // The loading view stays up until one of the callbacks below switches to the success view.
        stateLayout.showLoadingView();

        // The request sends the user id, the token and an MD5 hash of the id.
        MLhttp.getInstance().getApiService()
                .shareRewardGetList(
                        userLoginInfo.getAppUser().getId(),
                        userLoginInfo.getAppUser().getToken(),
                        MD5Util.md5(userLoginInfo.getAppUser().getId())
                ).compose(applySchedulers())
                .subscribe(new Consumer<ReqInfo<ResListEntity<ShareRewardEntity>>>() {
                               @Override
                               public void accept(ReqInfo<ResListEntity<ShareRewardEntity>> mListReqInfo) throws Exception {
                                   if (mListReqInfo.isSuccessful()) {
                                       if(mListReqInfo!=null&&mListReqInfo.getData()!=null){
                                           // replaceList swaps in the new results rather than
                                           // appending to them.
                                           adapter.replaceList(mListReqInfo.getData().results);
                                           stateLayout.showSuccessView();
                                           // In mode 1 the same total fills both labels, and only
                                           // the one made visible in onCreate shows. For a total
                                           // of 50, the yuan label reads "¥ 50元" and the diamond
                                           // label reads "50".
                                           if(1==typePage){
                                               // The labels are null-checked because initView looks
                                               // them up in either layout.
                                               if(mTvYuan!=null){
                                                   mTvYuan.setText("¥ "+mListReqInfo.getData().total+"元");
                                               }
                                               if(mTvDiamond!=null){
                                                   mTvDiamond.setText(mListReqInfo.getData().total+"");
                                               }
                                           }
                                       }
                                   } else {
                                       // A failed reply still leaves the loading state, so the
                                       // user is not stuck on a spinner, and the server's message
                                       // is shown as a toast.
                                       stateLayout.showSuccessView();
                                       ToastUtil.showLongToast(mListReqInfo.getMsg());
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable mThrowable) throws Exception {
                                   // Network or parsing errors end the same way, with a generic
                                   // network error toast.
                                   stateLayout.showSuccessView();
                                   ToastUtil.showLongToast(getString(R.string.network_error));
                               }
                           }
                );
    }

    /**
     * Pass 0 for the referral list or 1 for the earnings view.
     */
    public static void jump(Context context,int typePage) {
        Intent intent = new Intent(context, SuccessfulReferralsActivity.class);
        intent.putExtra("typePage",typePage);
        context.startActivity(intent);
    }

}
