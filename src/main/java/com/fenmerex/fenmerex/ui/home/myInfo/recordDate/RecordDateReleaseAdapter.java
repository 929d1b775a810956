/*
 * Binds a RecyclerView list of the user's own published dates (SimpleDateMyDate) and handles
 * deleting them. onBindViewHolder fills each row, showing kind 1 as a limited-time date with an
 * HH:mm end time and other kinds as a normal date with a countdown from onlineEndTime. It also
 * wires throttled taps: the point icon toggles a hidden delete icon, a row tap hides it, the
 * delete icon calls deleteData, and the message icon opens the engagement message list. deleteData
 * picks a plain or a diamond-charging confirm dialog from the item's kind and its age from
 * onlineTime, then calls one of three delete endpoints. On success it removes the item from the
 * shared list and redraws every row.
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
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.image.LoadImage;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.SimpleDateMyDate;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.util.ToastUtil;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.jakewharton.rxbinding2.view.RxView;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnBindViewListener;
import com.timmy.tdialog.listener.OnViewClickListener;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.dialog.DialogUtil;
import com.fenmerex.fenmerex.ui.home.message.engagement.EngagementMsgListActivity;
import com.fenmerex.fenmerex.ui.home.myInfo.member.UpDiamondActivity;
import com.fenmerex.fenmerex.util.AppHttpCall;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 功能描述:我的记录  约会发布
*/
public class RecordDateReleaseAdapter extends BaseAdapter<SimpleDateMyDate> {
    /**
     * Host activity, used for image loading, dialogs, request schedulers, the HTTP callbacks and
     * navigation to other screens.
     */
    private BaseActivity activity;
    /**
     * Read once in the constructor; every delete request takes its user id and token from this
     * snapshot, so a login change made afterwards is not seen here.
     */
    private UserLoginInfo userLoginInfo;
    /**
     * Shows limited-time end times as hour and minute only, in the device's default time zone, so
     * the day is dropped: an end time of 21:05 tomorrow shows as 21:05.
     */
    private SimpleDateFormat sdr = new SimpleDateFormat("HH:mm");

    /**
     * layout goes to the base adapter, and onCreateViewHolder inflates whatever getLayoutId
     * returns; the login snapshot is taken at this point.
     */
    public RecordDateReleaseAdapter(BaseActivity activity,int layout) {
        super(layout);
        this.activity = activity;
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the application context and no parent view; ItemViewHolder then looks up
        // all row views once.
        return new ItemViewHolder(LayoutInflater.from(BaseApplication.getAppContext()).inflate(getLayoutId(),null));
    }

    @Override
    @SuppressLint("CheckResult")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever creates ItemViewHolder.
        final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // info and position are final so the click consumers below capture them, and a tap acts on
        // the item bound at this moment.
        final SimpleDateMyDate info = getListInfo().get(position);
        // Kind 1 shows a clock time; every other kind shows countdown text such as 3天后结束 built by
        // onlineEndTime from the same end time.
        if (1==info.getKind()) {
            itemViewHolder.mTvTitle.setText("您发起的“限时约会”");
            itemViewHolder.mTvTime.setText("时间：" + sdr.format(new Date(info.getEndTime())));

        }else{
            itemViewHolder.mTvTitle.setText("您发起的“普通约会”");
            itemViewHolder.mTvTime.setText("时间："+onlineEndTime(info.getEndTime()));
        }
        LoadImage.getInstance().load(activity,itemViewHolder.mIvGiftPic,info.getGiftImage(),0,0);
        // The delete icon is hidden on every bind, so a recycled row never carries over a revealed
        // delete icon from the item it showed before.
        itemViewHolder.mIvDelete.setVisibility(View.GONE);
        itemViewHolder.mTvGiftName.setText("心仪礼物："+info.getGiftName());
        itemViewHolder.mTvGiftType.setText("约会项目：" + info.getDateType());
        itemViewHolder.mTvSingNum.setText("已有"+info.getNumber()+"人报名");
        // Both branches make the address visible; TextUtils.isEmpty is true for null or empty, and
        // either shows 不限 instead of a blank label.
        if (TextUtils.isEmpty(info.getAddress())) {
            itemViewHolder.mTvAddress.setVisibility(View.VISIBLE);
            itemViewHolder.mTvAddress.setText("地点：不限");
        }else{
            itemViewHolder.mTvAddress.setVisibility(View.VISIBLE);
            itemViewHolder.mTvAddress.setText("地点："+info.getAddress());
        }

        // throttleFirst lets the first tap through and drops further taps for 800 ms, so a quick
        // double tap cannot show and then hide the delete icon.
        RxView.clicks(itemViewHolder.mIvPoint)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The icon's own visibility is the only record of whether this row is in
                        // delete mode.
                        if (itemViewHolder.mIvDelete.getVisibility()==View.VISIBLE) {
                            itemViewHolder.mIvDelete.setVisibility(View.GONE);
                        }else{
                            itemViewHolder.mIvDelete.setVisibility(View.VISIBLE);
                        }
                    }
                });

        // A tap elsewhere on the row only hides a revealed delete icon and never reveals it.
        RxView.clicks(itemViewHolder.itemView)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (itemViewHolder.mIvDelete.getVisibility()==View.VISIBLE) {
                            itemViewHolder.mIvDelete.setVisibility(View.GONE);
                        }
                    }
                });

        // Passes the captured item to deleteData; position goes along too, but the removal there
        // matches the item object, not the index.
        RxView.clicks(itemViewHolder.mIvDelete)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        deleteData(info,position);
                    }
                });

        // Every row opens the same engagement message list, whatever item it shows.
        RxView.clicks(itemViewHolder.mIvDatingMessage)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        EngagementMsgListActivity.jump(activity);
                    }
                });

    }

    /**
     * Chooses a dialog and endpoint from kind and age. timeH is the whole hours since creation,
     * with kind 3 forced to 0. Any kind except 1 under 2 hours gets the plain dialog; kind 1, and
     * other kinds 2 hours old or more, get the dialog stating a 98-diamond charge. Example: a kind
     * 2 date created 90 minutes ago gives timeH 1, so the plain dialog; one created 3 hours ago
     * gives 3, so the paid dialog. Because of the forced 0, a kind 3 item always gets the plain
     * dialog.
     */
    private void deleteData(final SimpleDateMyDate info, final int position) {
        long timeH = 0;
        // Kind 3 skips the age check entirely.
        if (3==info.getKind()){
            timeH = 0;
        }else{
            //小于两个小时提示
            timeH = onlineTime(info.getCreateTime());
        }

        // Kind 1 is excluded here, so a limited-time date takes the paid branch whatever its age.
        if (timeH<2&&1!=info.getKind()){
            DialogUtil.getInstance().showDialogType3(activity, false, new OnBindViewListener() {
                @Override
                public void bindView(BindViewHolder viewHolder) {
                    viewHolder.setText(R.id.tv_page_hint, Html.fromHtml("是否需要删除约会？"));
                    viewHolder.setText(R.id.tv_left, Html.fromHtml("删除"));
                    viewHolder.setText(R.id.tv_right,Html.fromHtml("取消"));
                }
            }, new OnViewClickListener() {
                @Override
                public void onViewClick(BindViewHolder viewHolder, View view, final TDialog tDialog) {
                    // tv_left sends the delete request and tv_right only dismisses.
                    switch (view.getId()){
                        case R.id.tv_left://删除
                            // Only kinds 2 and 3 send a request from this dialog; a kind that
                            // matches neither branch sends nothing, and the dialog stays open.
                            if (2==info.getKind()) {
                                Map<String, String> map = new HashMap<>();
                                map.put("userId", userLoginInfo.getAppUser().getId());
                                map.put("token", userLoginInfo.getAppUser().getToken());
                                // The sign is the MD5 of dateId followed by userId; the kind 3
                                // request joins them in the opposite order, so the two blocks are
                                // not interchangeable.
                                map.put("sign", MD5Util.md5(info.getId() + userLoginInfo.getAppUser().getId()));
                                map.put("dateId", info.getId());
                               MLhttp.getInstance().getApiService().simpleDateDeleteDate(map)
                                       .compose(activity.applySchedulers())
                                       .subscribe(new AppHttpCall<ReqInfo<String>>(activity,true,true) {
                                           @Override
                                           public void onNext(ReqInfo<String> stringReqInfo) {
                                               // super.onNext runs before the local success
                                               // handling.
                                               super.onNext(stringReqInfo);
                                               // On success the dialog closes, the server message
                                               // is shown as a toast, the item is removed from the
                                               // shared list by equality, and notifyDataSetChanged
                                               // rebinds every row. Otherwise the dialog stays
                                               // open.
                                               if (stringReqInfo.isSuccessful()) {
                                                   tDialog.dismiss();
                                                   ToastUtil.showShortToastCenter(stringReqInfo.getMsg());
                                                   getListInfo().remove(info);
                                                   notifyDataSetChanged();
                                               }
                                           }
                                       });
                            } else if (3==info.getKind()) {
                                Map<String, String> map = new HashMap<>();
                                map.put("userId", userLoginInfo.getAppUser().getId());
                                map.put("token", userLoginInfo.getAppUser().getToken());
                                // userId comes first and inviteId second, the reverse of the kind
                                // 2 order, and the item id is sent under the name inviteId.
                                map.put("sign", MD5Util.md5(userLoginInfo.getAppUser().getId() +info.getId()));
                                map.put("inviteId", info.getId());
                                MLhttp.getInstance().getApiService().inviteDelete(map)
                                        .compose(activity.applySchedulers())
                                        .subscribe(new AppHttpCall<ReqInfo<String>>(activity,true,true) {
                                            @Override
                                            public void onNext(ReqInfo<String> stringReqInfo) {
                                                super.onNext(stringReqInfo);
                                                if (stringReqInfo.isSuccessful()) {
                                                    tDialog.dismiss();
                                                    ToastUtil.showShortToastCenter(stringReqInfo.getMsg());
                                                    getListInfo().remove(info);
                                                    notifyDataSetChanged();
                                                }
                                            }
                                        });
                            }
                            break;
                        case R.id.tv_right://取消
                            tDialog.dismiss();
                            break;
                    }
                }
            });
        }else {
            // Paid-delete dialog: the close control is hidden, and the text names a 98-diamond
            // charge. Kind 2 is worded as a normal date and every other kind as a limited-time
            // date. Since kind 3 never reaches this branch, the else wording only appears for kind
            // 1 and other kinds.
            DialogUtil.getInstance().showDialogType1(activity, new OnBindViewListener() {
                @Override
                public void bindView(BindViewHolder viewHolder) {
                    viewHolder.getView(R.id.ll_close).setVisibility(View.GONE);
                    if (2==info.getKind()) {
                        viewHolder.setText(R.id.tv_content, Html.fromHtml("您好，删除普通约会需支付<font color='#FF788E'><b><tt>98钻石</tt></b></font>，删除后不返还约会次数，确认删除吗？"));
                    }else{
                        viewHolder.setText(R.id.tv_content, Html.fromHtml("您好，删除限时约会需支付<font color='#FF788E'><b><tt>98钻石</tt></b></font>，删除后不返还约会次数，确认删除吗？"));
                    }
                    viewHolder.setText(R.id.tv_title, "删除提示");
                    viewHolder.setImageResource(R.id.iv_left, R.mipmap.shanchuxianshi_delete);
                    viewHolder.setImageResource(R.id.iv_right, R.mipmap.shanchutishi_think_again);
                }
            }, new OnViewClickListener() {
                @Override
                public void onViewClick(BindViewHolder viewHolder, View view, final TDialog tDialog) {
                    // iv_left sends the delete request and iv_right only dismisses.
                    switch (view.getId()){
                        case R.id.iv_left://删除
                            // Same request and signature as the plain dialog's kind 2 path, plus
                            // handling for status 403.
                            if (2==info.getKind()) {
                                Map<String, String> map = new HashMap<>();
                                map.put("userId", userLoginInfo.getAppUser().getId());
                                map.put("token", userLoginInfo.getAppUser().getToken());
                                map.put("sign", MD5Util.md5(info.getId() + userLoginInfo.getAppUser().getId()));
                                map.put("dateId", info.getId());
                                MLhttp.getInstance().getApiService().simpleDateDeleteDate(map)
                                        .compose(activity.applySchedulers())
                                        .subscribe(new AppHttpCall<ReqInfo<String>>(activity,true,true) {
                                            @Override
                                            public void onNext(ReqInfo<String> stringReqInfo) {
                                                super.onNext(stringReqInfo);
                                                if (stringReqInfo.isSuccessful()) {
                                                    tDialog.dismiss();
                                                    ToastUtil.showShortToastCenter(stringReqInfo.getMsg());
                                                    getListInfo().remove(info);
                                                    notifyDataSetChanged();
                                                }
                                                // Status "403" is checked separately from
                                                // isSuccessful. It opens a second dialog saying the
                                                // payment failed because the diamond balance is too
                                                // low. The confirm dialog is only dismissed on
                                                // success, so it stays beneath.
                                                if(TextUtils.equals(stringReqInfo.getStatus(),"403")) {
                                                    DialogUtil.getInstance().showDialogType1(activity,
                                                            new OnBindViewListener() {
                                                                @Override
                                                                public void bindView(BindViewHolder viewHolder) {
                                                                    viewHolder.getView(R.id.ll_close).setVisibility(View.GONE);
                                                                    viewHolder.setText(R.id.tv_title, "支付失败");
                                                                    viewHolder.setText(R.id.tv_content, Html.fromHtml("<font color='#FF788E'>您的钻石余额不足，无法支付。</font>是否选择去充值钻石？"));
                                                                    viewHolder.setImageResource(R.id.iv_left, R.mipmap.think_again);
                                                                    viewHolder.setImageResource(R.id.iv_right, R.mipmap.pay_zuans);
                                                                }
                                                            }, new OnViewClickListener() {
                                                                @Override
                                                                public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                                                    // Every button closes this dialog, and only iv_right
                                                                    // goes on to UpDiamondActivity to recharge diamonds.
                                                                    switch (view.getId()) {
                                                                        case R.id.ll_close://关闭
                                                                            tDialog.dismiss();
                                                                            break;
                                                                        case R.id.iv_left:
                                                                            tDialog.dismiss();
                                                                            break;
                                                                        case R.id.iv_right://支付
                                                                            tDialog.dismiss();
                                                                            UpDiamondActivity.jump(activity);
                                                                            break;
                                                                    }
                                                                }
                                                            });
                                                }
                                            }
                                        });
                            } else if (3==info.getKind()) {
                                Map<String, String> map = new HashMap<>();
                                map.put("userId", userLoginInfo.getAppUser().getId());
                                map.put("token", userLoginInfo.getAppUser().getToken());
                                map.put("sign", MD5Util.md5(userLoginInfo.getAppUser().getId() +info.getId()));
                                map.put("inviteId", info.getId());
                                MLhttp.getInstance().getApiService().inviteDelete(map)
                                        .compose(activity.applySchedulers())
                                        .subscribe(new AppHttpCall<ReqInfo<String>>(activity,true,true) {
                                            @Override
                                            public void onNext(ReqInfo<String> stringReqInfo) {
                                                super.onNext(stringReqInfo);
                                                if (stringReqInfo.isSuccessful()) {
                                                    tDialog.dismiss();
                                                    ToastUtil.showShortToastCenter(stringReqInfo.getMsg());
                                                    getListInfo().remove(info);
                                                    notifyDataSetChanged();
                                                }
                                                if(TextUtils.equals(stringReqInfo.getStatus(),"403")) {
                                                    DialogUtil.getInstance().showDialogType1(activity,
                                                            new OnBindViewListener() {
                                                                @Override
                                                                public void bindView(BindViewHolder viewHolder) {
                                                                    viewHolder.getView(R.id.ll_close).setVisibility(View.GONE);
                                                                    viewHolder.setText(R.id.tv_title, "支付失败");
                                                                    viewHolder.setText(R.id.tv_content, Html.fromHtml("<font color='#FF788E'>您的钻石余额不足，无法支付。</font>是否选择去充值钻石？"));
                                                                    viewHolder.setImageResource(R.id.iv_left, R.mipmap.think_again);
                                                                    viewHolder.setImageResource(R.id.iv_right, R.mipmap.pay_zuans);
                                                                }
                                                            }, new OnViewClickListener() {
                                                                @Override
                                                                public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                                                    switch (view.getId()) {
                                                                        case R.id.ll_close://关闭
                                                                            tDialog.dismiss();
                                                                            break;
                                                                        case R.id.iv_left:
                                                                            tDialog.dismiss();
                                                                            break;
                                                                        case R.id.iv_right://支付
                                                                            tDialog.dismiss();
                                                                            UpDiamondActivity.jump(activity);
                                                                            break;
                                                                    }
                                                                }
                                                            });
                                                }
                                            }
                                        });
                            }else{
                                // Every kind other than 2 or 3, kind 1 included, goes to
                                // restrictDateDeleteDate with positional arguments userId, token,
                                // sign and dateId. Its sign uses the dateId-then-userId order.
                                MLhttp.getInstance().getApiService().restrictDateDeleteDate(userLoginInfo.getAppUser().getId()
                                        ,userLoginInfo.getAppUser().getToken(),MD5Util.md5(info.getId() + userLoginInfo.getAppUser().getId()),info.getId())
                                        .compose(activity.applySchedulers())
                                        .subscribe(new AppHttpCall<ReqInfo<String>>(activity,true,true) {
                                            @Override
                                            public void onNext(ReqInfo<String> stringReqInfo) {
                                                super.onNext(stringReqInfo);
                                                if (stringReqInfo.isSuccessful()) {
                                                    tDialog.dismiss();
                                                    ToastUtil.showShortToastCenter(stringReqInfo.getMsg());
                                                    getListInfo().remove(info);
                                                    notifyDataSetChanged();
                                                }
                                                // Same low-balance dialog as the kind 2 path above.
                                                if(TextUtils.equals(stringReqInfo.getStatus(),"403")) {
                                                    DialogUtil.getInstance().showDialogType1(activity,
                                                            new OnBindViewListener() {
                                                                @Override
                                                                public void bindView(BindViewHolder viewHolder) {
                                                                    viewHolder.getView(R.id.ll_close).setVisibility(View.GONE);
                                                                    viewHolder.setText(R.id.tv_title, "支付失败");
                                                                    viewHolder.setText(R.id.tv_content, Html.fromHtml("<font color='#FF788E'>您的钻石余额不足，无法支付。</font>是否选择去充值钻石？"));
                                                                    viewHolder.setImageResource(R.id.iv_left, R.mipmap.think_again);
                                                                    viewHolder.setImageResource(R.id.iv_right, R.mipmap.pay_zuans);
                                                                }
                                                            }, new OnViewClickListener() {
                                                                @Override
                                                                public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                                                    switch (view.getId()) {
                                                                        case R.id.ll_close://关闭
                                                                            tDialog.dismiss();
                                                                            break;
                                                                        case R.id.iv_left:
                                                                            tDialog.dismiss();
                                                                            break;
                                                                        case R.id.iv_right://支付
                                                                            tDialog.dismiss();
                                                                            UpDiamondActivity.jump(activity);
                                                                            break;
                                                                    }
                                                                }
                                                            });
                                                }
                                            }
                                        });
                            }
                            break;
                        case R.id.iv_right://取消
                            tDialog.dismiss();
                            break;
                    }
                }
            });
        }
    }

    /**
     * Returns whole hours elapsed since time, an epoch-millisecond value, cut down to a whole
     * number. Example: created 150 minutes ago is 9,000,000 ms, and dividing by 3,600,000 gives 2.
     * Anything less than an hour old, or in the future, returns 0.
     */
    public long onlineTime(long time){
        long day = 0;
        try{
            long diff = new Date().getTime() - time;
            // Integer division truncates toward zero, so a future time gives a zero or negative
            // quotient and falls through to the final return 0.
            day = diff/(1000 * 60 * 60);
            if (day>0){
                return day;
            }
        }catch (Exception e){
            return 0;
        }
        return 0;
    }

    /**
     * Turns an end time in epoch milliseconds into countdown text using the largest unit that
     * applies. More than 30 days or a year away gives 不限; otherwise it shows days, then hours,
     * then minutes. Under a minute, already past, or an exception all give 1分钟后结束. Example: 2 h 30
     * min ahead is 9,000,000 ms, so day is 0 and hours is 2, giving 2小后结束; 45 minutes ahead is
     * 2,700,000 ms, giving min 45 and 45分后结束.
     */
    public String onlineEndTime(long time){
        String formatTime="1分钟后结束";
        try{
            long diff = time - new Date().getTime();
            //结束时间
            long year=diff/(1000 * 60 * 60 * 24)/365;
            // The divisor 86,400,000 fits in an int, so the int product does not overflow before
            // it meets the long diff.
            long day = diff/(1000 * 60 * 60 * 24);
            long hours = diff/(1000 * 60 * 60);
            // min is what is left after whole hours, so it only reaches the text when hours is 0,
            // and then it equals the total minutes.
            long min = (diff-hours*(1000 * 60 * 60 ))/(60*1000);
            if (year>0){
                formatTime="不限";
            }else{
                // 31 days ahead gives day 31 and 不限, while exactly 30 days shows 30天后结束.
                if (day>30){
                    formatTime="不限";
                }else{
                    if (day>0) {
                        formatTime = day + "天后结束";
                    } else {
                        if (hours>0) {
                            formatTime = hours + "小后结束";
                        } else {
                            // A negative diff makes every unit zero or negative, so an end time
                            // already past lands on the 1分钟后结束 fallback.
                            if (min>0) {
                                formatTime = min+"分后结束";
                            } else {
                                formatTime="1分钟后结束";
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
            return "1分钟后结束";
        }
        return formatTime;
    }

    /**
     * Looks up each row view once when the holder is created so every bind reuses the references;
     * an id missing from the row layout leaves its field null, since findViewById returns null.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView mTvTitle;
        ImageView mIvGiftPic;
        ImageView mIvPoint;
        ImageView mIvDelete;
        TextView mTvGiftName;
        TextView mTvGiftType;
        TextView mTvTime;
        TextView mTvSingNum;
        TextView mTvAddress;
        View mView1;
        ImageView mIvDatingMessage;

        ItemViewHolder(View view) {
            super(view);
            mTvTitle = view.findViewById(R.id.tv_title);
            mIvGiftPic = view.findViewById(R.id.iv_gift_pic);
            mIvPoint = view.findViewById(R.id.iv_point);
            mIvDelete = view.findViewById(R.id.iv_delete);
            mTvGiftName = view.findViewById(R.id.tv_gift_name);
            mTvGiftType = view.findViewById(R.id.tv_gift_type);
            mTvTime = view.findViewById(R.id.tv_time);
            mTvSingNum = view.findViewById(R.id.tv_sing_num);
            mTvAddress = view.findViewById(R.id.tv_address);
            mView1 = view.findViewById(R.id.view_1);
            mIvDatingMessage = view.findViewById(R.id.iv_dating_message);

        }
    }
}
