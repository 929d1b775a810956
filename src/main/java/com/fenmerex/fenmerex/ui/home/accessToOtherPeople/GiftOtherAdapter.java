/*
 * Binds one gift cell per ManGiftSelectAll: its image, price, name, and a badge shown when the
 * state is "1". Each cell's invite button checks the current user's state in order: without it a
 * head-image tip appears, without real-photo auth a real-photo tip appears, and only then does
 * DatingReleaseActivity.jumpInvite open with the target id, the gift id and a rounded price. The
 * target id comes in through the constructor and is shared by every cell.
 */
package com.fenmerex.fenmerex.ui.home.accessToOtherPeople;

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
import com.tordefen.lib_common.image.LoadImage;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.model.gift.ManGiftSelectAll;
import com.tordefen.lib_common.util.CommonUtils;
import com.tordefen.lib_common.util.ViewUtil;
import com.jakewharton.rxbinding2.view.RxView;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.dialog.DialogUtil;
import com.fenmerex.fenmerex.ui.home.dating.release.DatingReleaseActivity;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class GiftOtherAdapter extends BaseAdapter<ManGiftSelectAll> {
    private BaseActivity activity;
    private String targetId;
    private UserLoginInfo userLoginInfo;

    public GiftOtherAdapter(BaseActivity activity, int LayoutId, String targetId) {
        super(LayoutId);

        this.activity = activity;
        this.targetId = targetId;
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates getLayoutId(), the layout id passed to the constructor, using the application
        // context.
        return new ItemViewHolder(LayoutInflater.from(BaseApplication.getAppContext()).inflate(getLayoutId(), null));
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

        // Final so the click consumer below can capture this row's item.
        final ManGiftSelectAll info = getListInfo().get(position);

        // ViewUtil.notNull wraps the image value before loading; 0, 0 are the placeholder and
        // error resource ids.
        LoadImage.getInstance().load(activity, itemViewHolder.mIvGift, ViewUtil.notNull(info.getImage()),
                0, 0);

        itemViewHolder.mTvMoney.setText(info.getPrice());

        itemViewHolder.mTvName.setText(info.getName());

        // Only state "1" shows the badge; INVISIBLE still keeps its space, so other state values
        // leave the cell layout unchanged.
        if ("1".equals(info.getState())) {
            itemViewHolder.mTvVipIco.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.mTvVipIco.setVisibility(View.INVISIBLE);
        }


        // Each bind adds a new click subscription on the invite image, throttled to one accepted
        // click per 800 ms.
        RxView.clicks(itemViewHolder.mIvGiftLikeItemInvitation1).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {

                if (!UserUtil.getInstance().getUserState()) {
                    DialogUtil.getInstance().showDialogHeadImgTip(activity);
                } else if (!UserUtil.getInstance().getAuthRealPhotoState()) {
                    DialogUtil.getInstance().showDialogRealPhotoTip(activity);
                } else {
                    // The price string is parsed with Integer.parseInt, so a non-integer price
                    // throws NumberFormatException here before rounding.
                    DatingReleaseActivity.jumpInvite(activity, targetId, info.getId(),
                            CommonUtils.getRoundedPrice(Integer.parseInt(info.getPrice())));
                }
            }
        });
    }

    /**
     * Looks up the five cell views once per holder, so binds don't repeat findViewById.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView mIvGift;
        TextView mTvVipIco;
        TextView mTvName;
        TextView mTvMoney;
        ImageView mIvGiftLikeItemInvitation1;

        ItemViewHolder(View view) {
            super(view);

            mIvGift = (ImageView) view.findViewById(R.id.iv_gift);
            mTvVipIco = (TextView) view.findViewById(R.id.tv_vip_ico);
            mTvName = (TextView) view.findViewById(R.id.tv_name);
            mTvMoney = (TextView) view.findViewById(R.id.tv_money);
            mIvGiftLikeItemInvitation1 = (ImageView) view.findViewById(R.id.iv_gift_like_item_invitation_1);
        }
    }

    @Override
    public int getItemCount() {
        // The row count is simply the size of the backing list.
        return getListInfo().size();
    }

}
