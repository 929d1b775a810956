/*
 * Binds GiftUser records to list rows that show a user's photo, name, stats, location, last-online
 * time and a gift, and wires up each row's tap targets. onBindViewHolder fills every view from
 * getListInfo() at that position. It also subscribes throttled click handlers that open a profile,
 * the gift details, an invite screen or a dialog, or toggle the follow state over the network.
 * After a successful follow call, the handler rewrites the row's GiftUser attention string, so a
 * later rebind shows the same heart. onViewRecycled cancels image loads started while binding, and
 * onlineTime turns a last-online timestamp into a relative label.
 */
package com.fenmerex.fenmerex.ui.home.engagement;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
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
import com.tordefen.lib_common.image.GlideApp;
import com.tordefen.lib_common.image.LoadImage;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.model.engagement.GiftUser;
import com.tordefen.lib_common.util.ViewUtil;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.jakewharton.rxbinding2.view.RxView;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.dialog.DialogUtil;
import com.fenmerex.fenmerex.ui.home.accessToOtherPeople.PersonalHomeActivity;
import com.fenmerex.fenmerex.ui.home.dating.release.DatingReleaseActivity;
import com.fenmerex.fenmerex.ui.home.gift.GiftDetailsActivity;
import com.fenmerex.fenmerex.util.AppHttpCall;

import io.reactivex.functions.Consumer;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * 礼物列表适配器
 */

public class EngagemntGiftListAdapter extends BaseAdapter<GiftUser> {

    /**
     * Used as the context for image loads, dialogs, screen jumps and the network call schedulers.
     */
    private BaseActivity activity;
    /**
     * Read once at construction and not re-read afterwards; its app user id and token go into
     * every follow request.
     */
    private UserLoginInfo userLoginInfo;

    public EngagemntGiftListAdapter(BaseActivity activity, int layoutId) {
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
        // The cast holds because onCreateViewHolder only ever creates ItemViewHolder.
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        final GiftUser info = getListInfo().get(position);
        LoadImage.getInstance().load(activity, itemViewHolder.mIvHead, info.getHeadImage(), 0, 0);

        //默认隐藏职业认证、购车认证
        itemViewHolder.mTvAttestation.setVisibility(View.INVISIBLE);
        itemViewHolder.ivCarIco.setVisibility(View.INVISIBLE);

        // At most one badge shows. For sex "2" it is the job line, when a job is set and vocation
        // is 1; otherwise it is the car icon, when a car image is set and car is 1. Both are
        // hidden above first because a recycled row keeps the previous item's visibility.
        if ("2".equals(info.getSex())) {
            if (!TextUtils.isEmpty(info.getJob()) && 1 == info.getVocation()) {//职业
                itemViewHolder.mTvAttestation.setText("已认证" + info.getJob());
                itemViewHolder.mTvAttestation.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.mTvAttestation.setVisibility(View.INVISIBLE);
            }
        } else {
            if (!TextUtils.isEmpty(info.getCarImage()) && 1 == info.getCar()) {//购车
                LoadImage.getInstance().load(activity, itemViewHolder.ivCarIco, info.getCarImage(), 0, 0);
                itemViewHolder.ivCarIco.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.ivCarIco.setVisibility(View.INVISIBLE);
            }
        }

        //头像点击
        RxView.clicks(itemViewHolder.mIvHead).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // The throttleFirst(800 ms) on this subscription lets only the first tap in each
                // 800 ms window through, so a double tap opens one profile.
                PersonalHomeActivity.jump(activity, info.getId(), info.getNick());
            }
        });
        // attention is compared with the string "false"; any other value, null included, shows the
        // filled heart and makes the heart tap take the remove branch.
        if ("false".equals(info.getAttention())) {
            itemViewHolder.mIvLike.setImageResource(R.mipmap.jiaoyou_box_of_hearts);
        } else {
            itemViewHolder.mIvLike.setImageResource(R.mipmap.jiaoyou_red_hearts);
        }
        itemViewHolder.mTvName.setText(ViewUtil.notNull(info.getNick()));

        // Built on each bind and given bounds from its minimum size, because setCompoundDrawables
        // draws nothing for a drawable without bounds.
        Drawable img = activity.getResources().getDrawable(
                R.mipmap.jiaoyou_health);
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        if ("1".equals(info.getHealth())) {
            //显示健康验证
            itemViewHolder.mTvName.setCompoundDrawables(null, null, img, null);
        } else {
            itemViewHolder.mTvName.setCompoundDrawables(null, null, null, null);
        }

        // See onlineTime for how the timestamp becomes a label.
        itemViewHolder.mTvOnlineInfo.setText(onlineTime(info.getOnlineTime()));
        // Parts are joined with "/". Example: age "25", height "170", weight "0", empty cup and
        // salary "5k" give "25岁/170cm/5k". Height and weight appear only when they parse above
        // zero, and an empty age leaves the text starting with "/".
        String means = "";
        if (!TextUtils.isEmpty(info.getAge())) {
            means += info.getAge() + "岁";
        }
        if (!TextUtils.isEmpty(info.getHeight()) && Integer.valueOf(info.getHeight()) > 0) {
            means += "/" + info.getHeight() + "cm";
        }
        if (!TextUtils.isEmpty(info.getWeight()) && Integer.valueOf(info.getWeight()) > 0) {
            means += "/" + info.getWeight() + "kg";
        }
        if (!TextUtils.isEmpty(info.getCup())) {
            means += "/" + "胸围" + info.getCup();
        }
        if (!TextUtils.isEmpty(info.getSalary())) {
            means += "/" + info.getSalary();
        }
        itemViewHolder.mTvMeans.setText(means);

        itemViewHolder.mTvArea.setText(info.getProvince() + "·" + info.getCity());
        // The same sex check as the badge picks which gift label prefix is shown.
        if ("2".equals(info.getSex())) {
            itemViewHolder.mTvGift.setText("心仪礼物：" + info.getGiftName());
        } else {
            itemViewHolder.mTvGift.setText("想送的礼物：" + info.getGiftName());
        }

        LoadImage.getInstance().load(activity, itemViewHolder.mIvGift, info.getGiftImage(), 0, 0);

        RxView.clicks(itemViewHolder.mIvInvitation).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // The invite is gated in order: first getUserState, then getAuthRealPhotoState.
                // Each failing check shows its own dialog and stops before the jump.
                if (!UserUtil.getInstance().getUserState()) {
                    DialogUtil.getInstance().showDialogHeadImgTip(activity);
                    return;
                }
                if (!UserUtil.getInstance().getAuthRealPhotoState()) {
                    DialogUtil.getInstance().showDialogRealPhotoTip(activity);
                    return;
                }
                // The third argument is 20% of the gift price, truncated to int; a price of "99"
                // gives (int) 19.8 = 19.
                DatingReleaseActivity.jumpInvite(activity, info.getId(), info.getGiftId(), (int) (Integer.parseInt(info.getGiftPrice()) * 0.2));
            }
        });

        RxView.clicks(itemViewHolder.mIvWechat).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Opens a DialogUtil dialog for this row's user id; no local state changes.
                DialogUtil.getInstance().showDialogCheckWeChat(activity, info.getId());
            }
        });

        RxView.clicks(itemViewHolder.mIvGift).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                GiftDetailsActivity.jump(activity, info.getGiftId());
            }
        });

        RxView.clicks(itemViewHolder.mIvLike).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Both branches sign the request with the MD5 of the current user's id followed by
                // the row's user id as text, and pass the row's id as the target.
                if ("false".equals(info.getAttention())) {
                    MLhttp.getInstance().getApiService()
                            .attentionListAdd(userLoginInfo.getAppUser().getId(), userLoginInfo.getAppUser().getToken(), MD5Util.md5(userLoginInfo.getAppUser().getId() + info.getId()), info.getId())
                            .compose(activity.<ReqInfo<String>>applySchedulers())
                            .subscribe(new AppHttpCall<ReqInfo<String>>(activity, true, true) {
                                @Override
                                public void onNext(ReqInfo<String> stringReqInfo) {
                                    super.onNext(stringReqInfo);
                                    // On success both the shared GiftUser and the icon are
                                    // updated, so the next tap takes the remove branch and a user
                                    // info refresh message goes out. A "403" status shows a dialog
                                    // instead and leaves the state unchanged.
                                    if (stringReqInfo.isSuccessful()) {
                                        UserUtil.getInstance().sendRefreshUserInfoMsg();
                                        info.setAttention("true");
                                        itemViewHolder.mIvLike.setImageResource(R.mipmap.jiaoyou_red_hearts);
                                    } else if (TextUtils.equals(stringReqInfo.getStatus(), "403")) {
                                        DialogUtil.getInstance().showDialogType1_3(activity);
                                    }
                                }
                            });

                } else {
                    MLhttp.getInstance().getApiService()
                            .attentionListRemove(userLoginInfo.getAppUser().getId(), userLoginInfo.getAppUser().getToken(), MD5Util.md5(userLoginInfo.getAppUser().getId() + info.getId()), info.getId())
                            .compose(activity.<ReqInfo<String>>applySchedulers())
                            .subscribe(new AppHttpCall<ReqInfo<String>>(activity, true, true) {
                                @Override
                                public void onNext(ReqInfo<String> stringReqInfo) {
                                    super.onNext(stringReqInfo);
                                    if (stringReqInfo.isSuccessful()) {
                                        // Unlike the add branch, no user info refresh message is
                                        // sent here, and a failed status changes nothing.
                                        info.setAttention("false");
                                        itemViewHolder.mIvLike.setImageResource(R.mipmap.jiaoyou_box_of_hearts);
                                    }
                                }
                            });
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return getListInfo().size();
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Clears the Glide requests on the head and gift images, so a load started for the old
        // item cannot land in the reused row.
        if (holder instanceof ItemViewHolder) {
            ImageView imageView = ((ItemViewHolder) holder).mIvHead;
            ImageView mIvGift = ((ItemViewHolder) holder).mIvGift;
            if (imageView != null)
                GlideApp.with(activity).clear(imageView);
            if (null != mIvGift) {
                GlideApp.with(activity).clear(mIvGift);
            }
        }
    }

    /**
     * Caches the row's views once per inflated layout; an id missing from the layout leaves its
     * field null, since findViewById returns null.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvHead;
        ImageView mIvLike;
        TextView mTvAttestation;
        TextView mTvName;
        TextView mTvMeans;
        TextView mTvOnlineInfo;
        TextView mTvArea;
        TextView mTvGift;
        ImageView mIvGift;
        ImageView mIvInvitation;
        ImageView mIvWechat;
        ImageView ivCarIco;

        ItemViewHolder(View view) {
            super(view);
            mIvHead = view.findViewById(R.id.iv_head);
            mIvLike = view.findViewById(R.id.iv_like);
            mTvAttestation = view.findViewById(R.id.tv_attestation);
            mTvName = view.findViewById(R.id.tv_name);
            mTvMeans = view.findViewById(R.id.tv_means);
            mTvOnlineInfo = view.findViewById(R.id.tv_online_info);
            mTvArea = view.findViewById(R.id.tv_area);
            mTvGift = view.findViewById(R.id.tv_gift);
            mIvGift = view.findViewById(R.id.iv_gift);
            mIvInvitation = view.findViewById(R.id.iv_invitation);
            mIvWechat = view.findViewById(R.id.iv_wechat);
            ivCarIco = view.findViewById(R.id.iv_car_ico);
        }
    }

    /**
     * 格式化最后在线时间
     */
    public String onlineTime(long time) {
        // Each unit is counted from the same elapsed milliseconds, and the largest non-zero unit
        // wins. Example: 50 hours elapsed gives days = 2 and returns "2天前". A gap under one hour,
        // or a timestamp in the future, gives the currently-online text.
        try {
            long timeExpend = new Date().getTime() - time;
            // Years are whole 365-day blocks counted from days, so 400 days shows "1年前".
            long years = timeExpend / (24 * 60 * 60 * 1000) / 365;
            long days = timeExpend / (24 * 60 * 60 * 1000);
            long hours = timeExpend / (60 * 60 * 1000);
            if (years > 0) {
                return years + "年前";
            }
            if (days > 0) {
                return days + "天前";
            }
            if (hours > 0) {
                return hours + "小时前";
            }
            return "当前在线";
        } catch (Exception e) {
            return "当前在线";
        }
    }
}
