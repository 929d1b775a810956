/*
 * Binds a list of DiamondPackage items into RecyclerView rows, each showing an image, the diamond
 * count, the price and the bonus count, with a buy button. A tap on the buy button opens a
 * purchase dialog through DialogUtil, passing the package id, AppUserUtil.toFen of the price and a
 * title built from the diamond count.
 */
package com.fenmerex.fenmerex.ui.home.myInfo.member;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.base.BaseAdapter;
import com.tordefen.lib_common.base.BaseApplication;
import com.tordefen.lib_common.image.LoadImage;
import com.tordefen.lib_common.model.DiamondPackage;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.jakewharton.rxbinding2.view.RxView;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.dialog.DialogUtil;
import com.fenmerex.fenmerex.util.AppUserUtil;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class UpDiamondAdapter extends BaseAdapter<DiamondPackage> {

    private BaseActivity activity;
    private UserLoginInfo userLoginInfo;

    public UpDiamondAdapter(BaseActivity activity) {
        super(R.layout.item_up_diamond);
        this.activity = activity;
        userLoginInfo =  UserUtil.getInstance().getUserLoginInfo();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with a null parent, so layout_* attributes on the item layout's root
        // are not applied and the row gets default layout params.
        return new ItemViewHolder(LayoutInflater.from(BaseApplication.getAppContext()).inflate(getLayoutId(), null));
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        final DiamondPackage info = getListInfo().get(position);

        LoadImage.getInstance().load(activity, itemViewHolder.mIvImage, info.getImage(), 0, 0);

        itemViewHolder.mTvDiamondTitle1.setText(info.getDiamondNum() + "钻石");
        // The label shows AppUserUtil.toYuan of the stored price, while the dialog below gets
        // AppUserUtil.toFen of the same value, so both conversions start from the one raw price
        // field.
        itemViewHolder.mTvDiamondPrice1.setText("¥" + AppUserUtil.toYuan(info.getPrice()));
        itemViewHolder.mTvDiamondGiving1.setText("赠送" + info.getGiveNum() + "钻石");

        // Each bind subscribes again, and RxView sets the view's single click listener, so a
        // recycled row opens the dialog for the package it currently shows. throttleFirst keeps
        // the first tap and drops any others within 800 ms, so a double tap opens one dialog.
        RxView.clicks(itemViewHolder.mIvBuy1)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {

                        DialogUtil.getInstance().showDialogType4_2(activity, "2", String.valueOf(info.getId()), AppUserUtil.toFen(info.getPrice()),
                                "充值" +info.getDiamondNum() + "钻石", "钻石充值", "0","");

                    }
                });
    }

    @Override
    public int getItemCount() {
        return getListInfo().size();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView mIvImage;
        TextView mTvDiamondTitle1;
        TextView mTvDiamondGiving1;
        TextView mTvDiamondPrice1;
        RelativeLayout mRlDiamond1;
        ImageView mIvBuy1;

        ItemViewHolder(View view) {
            super(view);
            mIvImage = view.findViewById(R.id.iv_image);
            mTvDiamondTitle1 = view.findViewById(R.id.tv_diamond_title_1);
            mTvDiamondGiving1 = view.findViewById(R.id.tv_diamond_giving_1);
            mTvDiamondPrice1 = view.findViewById(R.id.tv_diamond_price_1);
            mRlDiamond1 = view.findViewById(R.id.rl_diamond_1);
            mIvBuy1 = view.findViewById(R.id.iv_buy_1);
        }
    }
}
