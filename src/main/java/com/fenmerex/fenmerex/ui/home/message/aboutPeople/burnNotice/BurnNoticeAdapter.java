/*
 * Binds blacklist entries to rows and handles the two actions on each row. For every row it shows
 * the avatar, a sex icon, age, nickname and a height/place line, and it wires throttled click
 * streams: one opens ComplaintsActivity for that user, the other restores the user. Restoring
 * first removes the user from the RongIM blacklist, and only on success calls the server's
 * blackListDelete. When that also succeeds, it posts a BurnNoticeRefreshMsg on RxBus, drops the
 * row and shows the host's empty view once no rows remain.
 */
package com.fenmerex.fenmerex.ui.home.message.aboutPeople.burnNotice;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.base.BaseAdapter;
import com.tordefen.lib_common.base.BaseApplication;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.image.LoadImage;
import com.tordefen.lib_common.model.BlackListSelectAll;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.util.ToastUtil;
import com.tordefen.lib_common.util.ViewUtil;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.tordefen.lib_common.util.rx.BurnNoticeRefreshMsg;
import com.tordefen.lib_common.util.rx.RxBus;
import com.tordefen.lib_common.util.rx.RxMsg;
import com.jakewharton.rxbinding2.view.RxView;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.home.message.aboutPeople.burnNotice.complaints.ComplaintsActivity;
import com.fenmerex.fenmerex.util.AppHttpCall;

import io.reactivex.functions.Consumer;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.concurrent.TimeUnit;

/**
 * 黑名单
 */
public class BurnNoticeAdapter extends BaseAdapter<BlackListSelectAll> {
    /**
     * Host screen, used as the image-loading context, for the loading dialog, for its schedulers
     * and for its state layout.
     */
    private BaseActivity activity;
    /**
     * Read once when the adapter is created; its id and token sign the delete request.
     */
    private UserLoginInfo userLoginInfo;


    public BurnNoticeAdapter(BaseActivity activity,int layoutId) {
        super(layoutId);
        this.activity = activity;
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(BaseApplication.getAppContext()).inflate(getLayoutId(), null));
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // info is final so the click handlers below keep the entry bound here, even after the list
        // changes.
        final BlackListSelectAll info = getListInfo().get(position);
        LoadImage.getInstance().load(activity, itemViewHolder.mIvHead,info.getHeadImage(), 10, 0, 0);
        // A sex value of 2 picks the symbol icon; every other value, including 0, picks
        // symbol_male.
        if (2 == info.getSex()){
            itemViewHolder.mIvSexIco.setImageDrawable(ContextCompat.getDrawable(activity,R.mipmap.symbol));
        }else {
            itemViewHolder.mIvSexIco.setImageDrawable(ContextCompat.getDrawable(activity,R.mipmap.symbol_male));
        }
        itemViewHolder.mTvAge.setText(ViewUtil.notNull(info.getAge()+""));//年龄
        itemViewHolder.mTvName.setText(ViewUtil.notNull(info.getNick()));//昵称

        String s; //身高/省市
        // Height is shown only when it is positive: 170 gives "170cm/" followed by province·city,
        // while 0 gives province·city alone.
        if (info.getBodyHeight() > 0){
            s = info.getBodyHeight()+"cm/"+ info.getProvince() + "·" + info.getCity();
        }else {
            s = info.getProvince() + "·" + info.getCity();
        }
        itemViewHolder.mTvInfo.setText(s);

        // throttleFirst lets through only the first tap in each 800 ms window, so a quick double
        // tap opens one complaint screen or starts one restore.
        RxView.clicks(itemViewHolder.mIvComplaints).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                ComplaintsActivity.jump(activity, info.getId(),info.getNick());
            }
        });//投诉被举报方

        RxView.clicks(itemViewHolder.mIvRestore).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // The dialog stays up across both steps and is dismissed at each of the three
                // ends: server reply, server error or RongIM error.
                activity.showLoadingDialog();
                // The chat blacklist is changed before the server record; if this step fails, the
                // server is never called and the row stays.
                RongIM.getInstance().removeFromBlacklist(info.getId(), new RongIMClient.OperationCallback() {
                    @Override
                    public void onSuccess() {
                        // The signature here is an MD5 of the user id joined with the restored
                        // user's id, unlike the list request, which hashes the user id alone.
                        MLhttp.getInstance().getApiService().blackListDelete(
                                userLoginInfo.getAppUser().getId(),//用户id
                                userLoginInfo.getAppUser().getToken(),//token
                                MD5Util.md5(userLoginInfo.getAppUser().getId() +
                                info.getId()),//签名
                                info.getId()//被操作用户id
                        ).compose(activity.applySchedulers())
                                .subscribe(new AppHttpCall<ReqInfo<String>>(activity,true,true) {
                            @Override
                            public void onNext(ReqInfo<String> stringReqInfo) {
                            activity.dismissLoadingDialog();
                            super.onNext(stringReqInfo);
                            // Only a successful reply changes the list, and only then is the
                            // BurnNoticeRefreshMsg posted to RxBus subscribers.
                            if (stringReqInfo.isSuccessful()) {
                                //发通知刷新 消息
                                RxBus.getInstance().post(new RxMsg<BurnNoticeRefreshMsg>(new BurnNoticeRefreshMsg()));
                                ToastUtil.showShortToastCenter(stringReqInfo.getMsg());
                                // Removes the bound item, not its stale position.
                                getListInfo().remove(info);
                                notifyDataSetChanged();
                                // Removing the last row switches to the host's empty view,
                                // matching what the activity shows for an empty first page.
                                if (getListInfo().size() == 0){
                                    activity.getStateLayout().showEmptyView();
                                }
                            }
                            }

                            @Override
                            public void onError(Throwable e) {
                                activity.dismissLoadingDialog();
                                super.onError(e);
                            }
                        });

                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        ToastUtil.showShortToastCenter("恢复失败");
                        activity.dismissLoadingDialog();
                    }
                });
            }
        });//恢复


    }

    @Override
    public int getItemCount() {
        // Row count follows the shared list that BurnNoticeActivity fills and the restore handler
        // shrinks.
        return getListInfo().size();
    }

    /**
     * 需要bind的
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder{
        ImageView mIvHead;
        ImageView mIvSexIco;
        TextView mTvAge;
        TextView mTvName;
        TextView mTvInfo;
        ImageView mIvComplaints;
        ImageView mIvRestore;
        LinearLayout mLlRight;

        /**
         * Looks up each row view once, so binding only has to set values.
         */
        ItemViewHolder(View view) {
            super(view);
            mIvHead = view.findViewById(R.id.iv_head);
            mIvSexIco = view.findViewById(R.id.iv_sex_ico);
            mTvAge = view.findViewById(R.id.tv_age);
            mTvName = view.findViewById(R.id.tv_name);
            mTvInfo = view.findViewById(R.id.tv_info);
            mIvComplaints = view.findViewById(R.id.iv_complaints);
            mIvRestore = view.findViewById(R.id.iv_restore);
            mLlRight = view.findViewById(R.id.ll_right);
        }

    }
}
