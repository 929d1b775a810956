/*
 * Binds wanted-gift records to grid cells, each with an image, name, price, a marker for state "1"
 * and a delete button. Tapping delete sends one of two delete requests, chosen by the login info's
 * sex field, which is read once in the constructor. On a successful reply it shows the server
 * message and removes that record from the adapter's list. The list itself is filled by the owning
 * activity through getListInfo.
 */
package com.fenmerex.fenmerex.ui.home.myInfo.giftBox.wantToGive;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.base.BaseAdapter;
import com.tordefen.lib_common.base.BaseApplication;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.image.LoadImage;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.model.gift.ManGiftSelectAll;
import com.tordefen.lib_common.util.ToastUtil;
import com.tordefen.lib_common.util.ViewUtil;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.jakewharton.rxbinding2.view.RxView;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.util.AppHttpCall;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class WantToGiveAdapter extends BaseAdapter<ManGiftSelectAll> {
    private BaseActivity activity;
    private UserLoginInfo userLoginInfo;

    public WantToGiveAdapter(BaseActivity activity, int layoutId) {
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
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // info is final so that the delete callbacks below can capture it.
        final ManGiftSelectAll info = getListInfo().get(position);
        LoadImage.getInstance().load(activity, itemViewHolder.mIvGift, ViewUtil.notNull(info.getImage()), 0, 0);
        itemViewHolder.mTvMoney.setText(info.getPrice());
        itemViewHolder.mTvName.setText(info.getName());
        // State "1" shows the marker. Any other value hides it with INVISIBLE, which keeps its
        // space so that cells line up.
        if ("1".equals(info.getState())) {
            itemViewHolder.mTvVipIco.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.mTvVipIco.setVisibility(View.INVISIBLE);
        }
        // The 800 ms throttle drops repeat taps, so a quick double tap sends one delete request.
        RxView.clicks(itemViewHolder.mIvDelete)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // A sex field of "2" uses womenGiftDeleteGift and any other value uses
                        // manGiftDeleteGift. Both send the user id, the token, the MD5 of
                        // info.getId() plus the user id, and the gift id, unlike the list
                        // requests, which hash the user id alone.
                        if (userLoginInfo.getAppUser().getSex().equals("2")) {
                            MLhttp.getInstance().getApiService()
                                    .womenGiftDeleteGift(userLoginInfo.getAppUser().getId(),
                                            userLoginInfo.getAppUser().getToken(),
                                            MD5Util.md5(info.getId()+userLoginInfo.getAppUser().getId()),
                                            info.getId())
                                    .compose(activity.applySchedulers())
                                    .subscribe(new AppHttpCall<ReqInfo<String>>(activity, true, true) {
                                        @Override
                                        public void onNext(ReqInfo<String> stringReqInfo) {
                                            super.onNext(stringReqInfo);
                                            if (stringReqInfo.isSuccessful()) {
                                                // The toast and the removal happen only after
                                                // super.onNext and only on a successful reply, so a
                                                // failed delete leaves the row in place.
                                                ToastUtil.showShortToast(stringReqInfo.getMsg());
                                                if (stringReqInfo.isSuccessful()) {
                                                    // Removes the bound item itself, so earlier removals
                                                    // do not change which row is dropped.
                                                    getListInfo().remove(info);
                                                    // notifyDataSetChanged redraws the whole grid, so
                                                    // the remaining cells shift to fill the removed
                                                    // slot.
                                                    notifyDataSetChanged();
                                                }
                                            }
                                        }
                                    });
                        } else {
                            // Same arguments and success handling as the branch above, sent to
                            // manGiftDeleteGift instead.
                            MLhttp.getInstance().getApiService()
                                    .manGiftDeleteGift(userLoginInfo.getAppUser().getId(),
                                            userLoginInfo.getAppUser().getToken(),
                                            MD5Util.md5(info.getId()+userLoginInfo.getAppUser().getId()),
                                            info.getId())
                                    .compose(activity.applySchedulers())
                                    .subscribe(new AppHttpCall<ReqInfo<String>>(activity, true, true) {
                                        @Override
                                        public void onNext(ReqInfo<String> stringReqInfo) {
                                            super.onNext(stringReqInfo);
                                            if (stringReqInfo.isSuccessful()) {
                                                ToastUtil.showShortToast(stringReqInfo.getMsg());
                                                if (stringReqInfo.isSuccessful()) {
                                                    getListInfo().remove(info);
                                                    notifyDataSetChanged();
                                                }
                                            }
                                        }
                                    });
                        }
                    }
                });


    }

    @Override
    public int getItemCount() {
        // Counts the adapter's list, which the activity fills and the delete callbacks shrink.
        return getListInfo().size();

    }

    /**
     * Holds the views of one cell, looked up once when the holder is created.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvGift;
        TextView mTvVipIco;
        ImageView mIvDelete;
        TextView mTvName;
        TextView mTvMoney;

        ItemViewHolder(View view) {
            super(view);
            mIvGift = (ImageView) view.findViewById(R.id.iv_gift);
            mTvVipIco = (TextView) view.findViewById(R.id.tv_vip_ico);
            mTvName = (TextView) view.findViewById(R.id.tv_name);
            mTvMoney = (TextView) view.findViewById(R.id.tv_money);
            mIvDelete = (ImageView) view.findViewById(R.id.iv_delete);
        }
    }
}
