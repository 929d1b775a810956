/*
 * Binds a list of Attention records to RecyclerView rows, each showing the avatar, time since an
 * event, a sex icon, age, nickname and a height and location line. The owning fragment passes
 * pageType, which decides what the right-hand button does. With pageType 0 it removes the row's
 * user through a signed API call; with any other value it adds them. Both calls sign with an MD5
 * of the logged-in user's id joined to the row's id. A successful remove drops the row from the
 * list, while a successful add posts an EventAttentionMsg on RxBus.
 */
package com.fenmerex.fenmerex.ui.home.myInfo.attention;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.model.engagement.Attention;
import com.tordefen.lib_common.util.TimeUtil;
import com.tordefen.lib_common.util.ToastUtil;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.tordefen.lib_common.util.rx.EventAttentionMsg;
import com.tordefen.lib_common.util.rx.RxBus;
import com.tordefen.lib_common.util.rx.RxMsg;
import com.jakewharton.rxbinding2.view.RxView;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.dialog.DialogUtil;
import com.fenmerex.fenmerex.ui.home.accessToOtherPeople.PersonalHomeActivity;
import com.fenmerex.fenmerex.ui.home.dating.release.DatingReleaseActivity;
import com.fenmerex.fenmerex.util.AppHttpCall;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class AttentionAdapter extends BaseAdapter<Attention> {
    /**
     * Serves as the context for image loading, drawables and navigation, and supplies the
     * schedulers applied to each network call.
     */
    private BaseActivity activity;
    /**
     * Read once at construction, so the remove and add calls use the id and token that were
     * current when the adapter was built.
     */
    private UserLoginInfo userLoginInfo;
    /**
     * Defaults to 0, the remove mode, until setPageType is called. Rows that are already bound
     * keep their click handlers until they are bound again.
     */
    private int pageType;
    public void setPageType(int pageType) {
        this.pageType = pageType;
    }
    public AttentionAdapter(BaseActivity activity, int layoutId) {
        super(layoutId);
        this.activity = activity;
        this.userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(BaseApplication.getAppContext()).inflate(getLayoutId(), null));
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // The item and position are captured by the click handlers below; removal uses the item.
        final Attention info = getListInfo().get(position);
        //加载头像
        LoadImage.getInstance().load(activity, itemViewHolder.mIvHead, info.getHeadImage(), 10, 0, 0);
        // getMinuteAgo must hold a numeric string, because a null or non-numeric value throws
        // NumberFormatException during binding.
        itemViewHolder.TvTime.setText(TimeUtil.timeAgoFormat(Long.parseLong(info.getMinuteAgo())));
        //性别
        if ("2".equals(info.getSex())) {
            itemViewHolder.mIvSexIco.setImageDrawable(ContextCompat.getDrawable(activity,R.mipmap.symbol));
        } else {
            itemViewHolder.mIvSexIco.setImageDrawable(ContextCompat.getDrawable(activity,R.mipmap.symbol_male));
        }
        //年龄
        itemViewHolder.mTvAge.setText(info.getAge());
        //昵称
        itemViewHolder.mTvName.setText(info.getNick());
        //其他资料
        String means = "";
        // A height prefix is added only when the value is non-empty and parses to a positive
        // integer. For example, "170" gives "170cm/" and "0" adds nothing. A non-numeric height
        // throws during binding.
        if (!TextUtils.isEmpty(info.getBodyHeight()) && Integer.valueOf(info.getBodyHeight()) > 0) {
            means = info.getBodyHeight() + "cm/";
        }
        // Province and city are always appended. A height of 170 with province A and city B shows
        // "170cm/A·B", and a null part prints as "null".
        means += info.getProvince() + "·" + info.getCity();
        itemViewHolder.mTvInfo.setText(means);

        //点击头像
        RxView.clicks(itemViewHolder.mIvHead)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Only the first avatar click in any 800 ms window opens the user's
                        // personal home page.
                        PersonalHomeActivity.jump(activity,info.getId(),info.getNick());
                    }
                });
        // Remove mode: the right button cancels attention for this row's user.
        if (pageType == 0) {
            itemViewHolder.mIvLeft.setImageResource(R.mipmap.the_invitation_date);
            itemViewHolder.mIvRight.setImageResource(R.mipmap.cancel_the_attention);
            RxView.clicks(itemViewHolder.mIvRight)
                    .throttleFirst(800, TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            // The signature is the MD5 of the two ids concatenated as strings, so
                            // user "12" and target "34" sign md5("1234").
                            MLhttp.getInstance().getApiService().attentionListRemove(
                                    userLoginInfo.getAppUser().getId(),
                                    userLoginInfo.getAppUser().getToken(),
                                    MD5Util.md5(userLoginInfo.getAppUser().getId() + info.getId()),
                                    info.getId())
                                    .compose(activity.applySchedulers())
                                    .subscribe(new AppHttpCall<ReqInfo<String>>(activity, true, true) {
                                        @Override
                                        public void onNext(ReqInfo<String> stringReqInfo) {
                                            super.onNext(stringReqInfo);
                                            if (stringReqInfo.isSuccessful()) {
                                                // Triggers a refresh of the logged-in user's info
                                                // before the row is dropped locally.
                                                UserUtil.getInstance().sendRefreshUserInfoMsg();
                                                // Removes the bound item, not its stale position.
                                                getListInfo().remove(info);
                                                // Redraws every row, so each visible row is bound
                                                // again and subscribes fresh click handlers.
                                                notifyDataSetChanged();
                                                ToastUtil.showShortToastCenter(stringReqInfo.getMsg());
                                            }
                                        }
                                    });
                        }
                    });
        } else {
            // Add mode: the same left image is used, and the right button adds this row's user.
            itemViewHolder.mIvLeft.setImageResource(R.mipmap.the_invitation_date);
            itemViewHolder.mIvRight.setImageResource(R.mipmap.focus_on);
            RxView.clicks(itemViewHolder.mIvRight)
                    .throttleFirst(800, TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            MLhttp.getInstance().getApiService().attentionListAdd(
                                    userLoginInfo.getAppUser().getId(),
                                    userLoginInfo.getAppUser().getToken(),
                                    MD5Util.md5(userLoginInfo.getAppUser().getId() + info.getId()),
                                    info.getId())
                                    .compose(activity.applySchedulers())
                                    .subscribe(new AppHttpCall<ReqInfo<String>>(activity, true, true) {
                                        @Override
                                        public void onNext(ReqInfo<String> stringReqInfo) {
                                            super.onNext(stringReqInfo);
                                            if (stringReqInfo.isSuccessful()) {
                                                UserUtil.getInstance().sendRefreshUserInfoMsg();
                                                // Posts an event with attention set to true, so
                                                // subscribers can react to the new follow.
                                                RxMsg<EventAttentionMsg> rxMsg = new RxMsg<>();
                                                EventAttentionMsg msg = new EventAttentionMsg();
                                                msg.setAttention(true);
                                                rxMsg.setT(msg);
                                                RxBus.getInstance().post(rxMsg);
                                                ToastUtil.showShortToastCenter(stringReqInfo.getMsg());
                                            }else if (TextUtils.equals(stringReqInfo.getStatus(),"403")){
                                                DialogUtil.getInstance().showDialogType1_3(activity);
                                            }
                                        }
                                    });
                        }
                    });
        }
        // In both modes the left button opens the invite screen for this row's user, with an empty
        // second argument.
        RxView.clicks(itemViewHolder.mIvLeft)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        DatingReleaseActivity.jumpInvite(activity,info.getId(),"");
                    }
                });
    }

    @Override
    public int getItemCount() {
        // The count reads the backing list directly, so any change to getListInfo() needs a notify
        // call to stay in step with the view.
        return getListInfo().size();
    }

    /**
     * Looks up the row's views once when the row is inflated, so binding reuses the cached
     * references.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvHead;
        ImageView mIvSexIco;
        TextView mTvAge;
        TextView mTvName;
        LinearLayout mLl1;
        TextView mTvInfo;
        ImageView mIvLeft;
        ImageView mIvRight;
        TextView TvTime;
        ItemViewHolder(View view) {
            super(view);
            mIvHead = view.findViewById(R.id.iv_head);
            mIvSexIco = view.findViewById(R.id.iv_sex_ico);
            mTvAge = view.findViewById(R.id.tv_age);
            mTvName = view.findViewById(R.id.tv_name);
            mLl1 = view.findViewById(R.id.ll_1);
            mTvInfo = view.findViewById(R.id.tv_info);
            mIvLeft = view.findViewById(R.id.iv_left);
            mIvRight = view.findViewById(R.id.iv_right);
            TvTime = view.findViewById(R.id.time);
        }
    }
}
