/*
 * Binds the list of in-progress dates: each SimpleDateMyDate row gets a title naming the other
 * user, an avatar, the date type, a relative time and an address. It also wires three throttled
 * icon clicks that open a chat, a WeChat check dialog or a phone-number check dialog for that
 * row's id. The hosting activity is kept so image loading and the dialogs and screens it opens are
 * tied to it. onlineTime turns the row's millisecond timestamp into a coarse "N units ago" string.
 */
package com.fenmerex.fenmerex.ui.home.myInfo.recordDate;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.base.BaseAdapter;
import com.tordefen.lib_common.base.BaseApplication;
import com.tordefen.lib_common.image.LoadImage;
import com.tordefen.lib_common.model.SimpleDateMyDate;
import com.jakewharton.rxbinding2.view.RxView;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.dialog.DialogUtil;
import com.fenmerex.fenmerex.ui.home.message.session.SessionActivity;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class RecordDateDataIngAdapter extends BaseAdapter<SimpleDateMyDate> {
    private BaseActivity activity;
    private SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public RecordDateDataIngAdapter(BaseActivity activity, int layoutId) {
        super(layoutId);
        this.activity = activity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ItemViewHolder(LayoutInflater.from(BaseApplication.getAppContext()).inflate(getLayoutId(), null));
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        final ItemViewHolder itemViewHolder = ((ItemViewHolder) holder);
        final SimpleDateMyDate info = (SimpleDateMyDate) getListInfo().get(i);

        // Html.fromHtml renders the nick bold and in #333333 inside curly quotes, with a line
        // break before the rest of the sentence.
        itemViewHolder.mTvDataTitle.setText(Html.fromHtml("您与<font color='#333333'><b><tt>“" + info.getNick() + "”</tt></b></font><br>的约会正在进行中"));
        LoadImage.getInstance().load(activity, itemViewHolder.mIvGiftPic, info.getHeadImage(), 10, 0, 0);
        itemViewHolder.mTvGiftType.setText("约会项目：" + info.getDateType());
        // getDateTime is treated as epoch milliseconds and shown as elapsed time, not as a
        // calendar date.
        itemViewHolder.mTvTime.setText(onlineTime(info.getDateTime()));

        // The address view is made visible in both branches. A null or empty address falls back to
        // "地点：不限", otherwise the address is prefixed with "地点：".
        if (TextUtils.isEmpty(info.getAddress())) {
            itemViewHolder.mTvAddress.setVisibility(View.VISIBLE);
            itemViewHolder.mTvAddress.setText("地点：不限");
        } else {
            itemViewHolder.mTvAddress.setVisibility(View.VISIBLE);
            itemViewHolder.mTvAddress.setText("地点：" + info.getAddress());
        }

        // info is captured as final, so each click handler acts on the row bound in this call.
        // Each is throttled to one click per 800 ms.
        RxView.clicks(itemViewHolder.mIvSendAMessage).throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Opens the chat screen with the row's id and nick and the fixed third
                        // argument "0".
                        SessionActivity.jump(activity, info.getId(), info.getNick(), "0");
                    }
                });

        RxView.clicks(itemViewHolder.mIvMicroLetterNumber).throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The WeChat check dialog and the phone-number dialog below both receive
                        // only the row's id plus the activity.
                        DialogUtil.getInstance().showDialogCheckWeChat(activity, info.getId());
                    }
                });

        RxView.clicks(itemViewHolder.mIvThePhoneNumber).throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        DialogUtil.getInstance().showDialogCheckPhoneNumber(activity, info.getId());
                    }
                });

    }


    /**
     * Works from diff = now − onlineTime in ms. It takes whole days as diff / 86,400,000, years as
     * days / 365, then hours and minutes from the remainder, and returns the largest non-zero
     * unit. For example, a diff of 90,061,000 ms (1 d 1 h 1 min 1 s) gives "1天前", 3,000,000 ms
     * gives "50分钟前", and 400 days gives "1年前". Under a minute, or a timestamp in the future (a
     * negative diff, which truncates toward zero or below), leaves every unit ≤ 0 and falls
     * through to "1分钟前".
     */
    public String onlineTime(long onlineTime) {

        try {
            Date nowTime = new Date();
            //计算时差
            long diff = nowTime.getTime() - onlineTime;
            //然后再转换成正常时间即可
            long days = diff / (1000 * 60 * 60 * 24);
            long year = days / 365;
            long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
            if (year > 0) {
                return year + "年前";
            } else if (days > 0) {
                return days + "天前";
            } else if (hours > 0) {
                return hours + "小时前";
            } else if (minutes > 0) {
                return minutes + "分钟前";
            }
        } catch (Exception e) {
            return "1分钟前";
        }
        return "1分钟前";
    }

    /**
     * Caches the views of item_record_date_dateing_fragment: the avatar, the title, type, address
     * and time texts, and the three action icons.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView mIvGiftPic;
        TextView mTvDataTitle;
        TextView mTvGiftType;
        TextView mTvAddress;
        TextView mTvTime;
        ImageView mIvSendAMessage;
        ImageView mIvMicroLetterNumber;
        ImageView mIvThePhoneNumber;

        ItemViewHolder(View view) {
            super(view);
            mIvGiftPic = view.findViewById(R.id.iv_gift_pic);
            mTvDataTitle = view.findViewById(R.id.tv_data_title);
            mTvGiftType = view.findViewById(R.id.tv_gift_type);
            mTvAddress = view.findViewById(R.id.tv_address);
            mTvTime = view.findViewById(R.id.tv_time);
            mIvSendAMessage = view.findViewById(R.id.iv_send_a_message);
            mIvMicroLetterNumber = view.findViewById(R.id.iv_micro_letter_number);
            mIvThePhoneNumber = view.findViewById(R.id.iv_the_phone_number);
        }
    }
}
