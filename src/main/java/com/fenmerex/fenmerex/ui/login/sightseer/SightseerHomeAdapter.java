/*
 * Binds each LastTourist record into a card in the sightseer home list, using
 * item_sightseer_home_3 and ItemViewHolder. The value passed to setSex decides which optional
 * badge a row shows. When it is "2", a car icon appears if the record has a car image; otherwise a
 * job label appears if the record has a job. The gift label prefix also changes with that value.
 * Images load through LoadImage against the activity given to the constructor, and onViewRecycled
 * clears the head image so a reused row drops the old picture. Taps on the like view and both
 * button views open the same dialog, while a tap on the head opens the photo gallery.
 */
package com.fenmerex.fenmerex.ui.login.sightseer;

import android.annotation.SuppressLint;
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
import com.tordefen.lib_common.image.GlideApp;
import com.tordefen.lib_common.image.LoadImage;
import com.tordefen.lib_common.model.LastTourist;
import com.tordefen.lib_common.util.ViewUtil;
import com.jakewharton.rxbinding2.view.RxView;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.dialog.DialogUtil;
import com.fenmerex.fenmerex.ui.image.ImagesDetailsActivity;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class SightseerHomeAdapter extends BaseAdapter<LastTourist> {
    /**
     * Used as the image-loading context, the dialog host and the starting point for the gallery
     * screen.
     */
    private BaseActivity activity;
    /**
     * Only compared against "2" in onBindViewHolder; null or any other value takes the else
     * branch.
     */
    private String sex;

    public SightseerHomeAdapter(BaseActivity activity) {
        super(R.layout.item_sightseer_home_3);
        this.activity = activity;
    }

    /**
     * Only stores the value. Rows already bound keep their old badges until they are bound again.
     */
    public void setSex(String sex) {
        this.sex = sex;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Inflated against the parent with attachToRoot false so RecyclerView can attach it
        // itself; the layout id is the one given to super in the constructor.
        View view = LayoutInflater.from(BaseApplication.getAppContext()).inflate(getLayoutId(), viewGroup, false);
        return new ItemViewHolder(view);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        final LastTourist info = getListInfo().get(position);
        LoadImage.getInstance().load(activity, itemViewHolder.mIvHead, info.getPhotoImage(), 0, 0);
        // Both badges are hidden first because holders are reused; without this reset a badge from
        // an earlier row could stay visible.
        itemViewHolder.mIvCarIco.setVisibility(View.INVISIBLE);
        itemViewHolder.mTvAttestation.setVisibility(View.INVISIBLE);

        if ("2".equals(sex)) {
            if (TextUtils.isEmpty(info.getCarImage())) {
                itemViewHolder.mIvCarIco.setVisibility(View.INVISIBLE);
            } else {
                LoadImage.getInstance().load(activity, itemViewHolder.mIvCarIco, info.getCarImage(), 0, 0);
                itemViewHolder.mIvCarIco.setVisibility(View.VISIBLE);
            }
            itemViewHolder.mTvGiftName.setText("想送的礼物：" + info.getGiftName());
        } else {
            if (TextUtils.isEmpty(info.getJob())) {
                itemViewHolder.mTvAttestation.setVisibility(View.INVISIBLE);
            } else {
                itemViewHolder.mTvAttestation.setText("已认证" + info.getJob());
                itemViewHolder.mTvAttestation.setVisibility(View.VISIBLE);
            }
            itemViewHolder.mTvGiftName.setText("心仪礼物：" + info.getGiftName());
        }
        itemViewHolder.mTvName.setText(info.getName());
        // Builds the stats line from age, adding height and weight each with a slash only when
        // non-empty. For example, age "25", height "170" and an empty weight give "25/170".
        String means = info.getAge();
        if (!TextUtils.isEmpty(info.getHeight())) {
            means += "/" + info.getHeight();
        }
        if (!TextUtils.isEmpty(info.getWeight())) {
            means += "/" + info.getWeight();
        }
        itemViewHolder.mTvInfo.setText(means);
        // The online text is passed through ViewUtil.notNull before display.
        itemViewHolder.mTvOnlineInfo.setText(ViewUtil.notNull(info.getOnline()));
        itemViewHolder.mTvAddress.setText(info.getProvince() + "·" + info.getCity());

        LoadImage.getInstance().load(activity, itemViewHolder.mIvGift, info.getGiftImageName(), 0, 0);

        itemViewHolder.mTvDataType.setText(info.getActivity());
        itemViewHolder.mTvTime.setText(info.getTime());

        // throttleFirst lets only the first tap within 800 ms through, so a quick double tap opens
        // one dialog rather than two.
        RxView.clicks(itemViewHolder.mIvLike)
                .throttleFirst(800L, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        DialogUtil.getInstance().showDialogType11(activity);
                    }
                });

        RxView.clicks(itemViewHolder.mIvBt1)
                .throttleFirst(800L, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        DialogUtil.getInstance().showDialogType11(activity);
                    }
                });

        RxView.clicks(itemViewHolder.mIvBt2)
                .throttleFirst(800L, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        DialogUtil.getInstance().showDialogType11(activity);
                    }
                });

        RxView.clicks(itemViewHolder.mIvHead)
                .throttleFirst(800L, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Opens the record's photo list at index 0; info is final, so the listener
                        // keeps the record from this bind.
                        ImagesDetailsActivity.jump(activity, info.getPhotoImageList(), 0);
                    }
                });
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // Clearing the Glide request stops a pending load from landing in the recycled view.
        if (null != itemViewHolder.mIvHead) {
            GlideApp.with(activity).clear(itemViewHolder.mIvHead);
        }
    }

    /**
     * Looks up the card's child views once per inflation so that binding does not repeat
     * findViewById.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvHead;
        ImageView mIvCarIco;
        TextView mTvAttestation;
        ImageView mIvLike;
        TextView mTvName;
        TextView mTvInfo;
        TextView mTvOnlineInfo;
        TextView mTvAddress;
        TextView mTvGiftName;
        ImageView mIvGift;
        TextView mTvDataType;
        TextView mTvTime;
        TextView mIvBt1;
        ImageView mIvBt2;

        ItemViewHolder(View view) {
            super(view);
            mIvHead = view.findViewById(R.id.iv_head);
            mIvCarIco = view.findViewById(R.id.iv_car_ico);
            mTvAttestation = view.findViewById(R.id.tv_attestation);
            mIvLike = view.findViewById(R.id.iv_like);
            mTvName = view.findViewById(R.id.tv_name);
            mTvInfo = view.findViewById(R.id.tv_info);
            mTvOnlineInfo = view.findViewById(R.id.tv_online_info);
            mTvAddress = view.findViewById(R.id.tv_address);
            mTvGiftName = view.findViewById(R.id.tv_gift_name);
            mIvGift = view.findViewById(R.id.iv_gift);
            mTvDataType = view.findViewById(R.id.tv_data_type);
            mTvTime = view.findViewById(R.id.tv_time);
            mIvBt1 = view.findViewById(R.id.iv_bt_1);
            mIvBt2 = view.findViewById(R.id.iv_bt_2);
        }
    }
}
