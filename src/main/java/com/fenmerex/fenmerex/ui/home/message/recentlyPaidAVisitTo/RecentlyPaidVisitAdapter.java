/*
 * Binds VisitorRecord items to rows of a recent-visitors RecyclerView. onBindViewHolder fills the
 * avatar, sex icon, age, nickname and a height/location line. It then fills the right-hand hint
 * with either a distance or a relative visit time, depending on the pageType given through
 * setPageType. Three image taps lead to the showDialogCheckWeChat dialog, the dating invite page
 * and the visitor's personal home page, each keyed by the record's id. Rows come from the single
 * layout id passed to the constructor, and the list itself is held by BaseAdapter.
 */
package com.fenmerex.fenmerex.ui.home.message.recentlyPaidAVisitTo;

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
import com.tordefen.lib_common.image.LoadImage;
import com.tordefen.lib_common.model.VisitorRecord;
import com.jakewharton.rxbinding2.view.RxView;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.dialog.DialogUtil;
import com.fenmerex.fenmerex.ui.home.accessToOtherPeople.PersonalHomeActivity;
import com.fenmerex.fenmerex.ui.home.dating.release.DatingReleaseActivity;

import io.reactivex.functions.Consumer;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class RecentlyPaidVisitAdapter extends BaseAdapter<VisitorRecord> {

    private BaseActivity activity;
    private String pageType;//1：距离最近 非 1：按时间顺序
    public RecentlyPaidVisitAdapter(BaseActivity activity, int layoutId) {
        super(layoutId);
        this.activity = activity;
    }

    /**
     * Call this before rows are bound. If it is never called, pageType stays null and every row
     * shows the visit time.
     */
    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row inflates the same layout id from the constructor; viewType is not used.
        return new ItemViewHolder(LayoutInflater.from(BaseApplication.getAppContext()).inflate(getLayoutId(), null));
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        final VisitorRecord info = getListInfo().get(position);

        // dp_15 is converted to pixels and rounded to an int before being handed to the image
        // loader.
        LoadImage.getInstance().load(activity, itemViewHolder.mIvHead, info.getHeadImage(), Math.round(activity.getResources().getDimension(R.dimen.dp_15)), 0, 0);
        // A sex value of 2 selects the symbol icon; any other value, including 0 or unknown codes,
        // gets symbol_male.
        if (2 == info.getSex()) {
            itemViewHolder.mIvSexIco.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.symbol));
        } else {
            itemViewHolder.mIvSexIco.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.symbol_male));
        }
        itemViewHolder.mTvAge.setText(info.getAge() + "");
        itemViewHolder.mTvName.setText(info.getNick());
        String means = "";
        // Height appears only when it is positive. For example, 170 gives "170cm/" followed by
        // province·city, while 0 leaves just province·city.
        if (info.getHeight() > 0) {
            means = info.getHeight() + "cm/";
        }
        means += info.getProvince() + "·" + info.getCity();
        itemViewHolder.mTvInfo.setText(means);

        if ("1".equals(pageType)){
            try {
                // Distances over 1000 are shown in whole kilometres by cutting off the decimal
                // part, not rounding: 2999 becomes 2.999, then "2km". Values of 1000 or less keep
                // the original string with "m" appended. A distance that Double.valueOf cannot
                // parse lands in the empty catch and leaves the hint text as it was.
                if (Double.valueOf(info.getDistance()) > 1000){
                    String s = String.valueOf(Double.valueOf(info.getDistance()) / 1000);
                    int i = s.lastIndexOf(".");
                    if (i != -1){
                        s = s.substring(0, i);
                    }
                    itemViewHolder.mTvRightHint.setText(s + "km");
                }else {
                    itemViewHolder.mTvRightHint.setText(info.getDistance() + "m");
                }
            }catch (Exception e){}
        }else {
            itemViewHolder.mTvRightHint.setText(onlineTime(info.getVisitorTime()));
        }

        // Each bind makes a new click subscription, and throttleFirst lets through one tap per 800
        // ms. The final info captured here ties the tap to the record bound at this moment.
        RxView.clicks(itemViewHolder.mIvRight)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        DialogUtil.getInstance().showDialogCheckWeChat(activity, info.getId());
                    }
                });

        RxView.clicks(itemViewHolder.mIvLeft)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        DatingReleaseActivity.jumpInvite(activity, info.getId(), "");
                    }
                });

        RxView.clicks(itemViewHolder.mIvHead)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        PersonalHomeActivity.jump(activity, info.getId(), info.getNick());
                    }
                });
    }

    /**
     * Turns a visit timestamp in epoch milliseconds into the largest whole unit of elapsed time,
     * truncated. For example, 90 minutes ago gives l_hour 1 and "1小时前", and 400 days ago gives
     * l_year 1. The minute value uses % 60, but it is only reached when the total is under an
     * hour, so it equals the full minute count. Anything under a minute, and any future timestamp
     * (a negative difference), falls through to "1分钟前".
     */
    public String onlineTime(long time) {
        try {
            long nowDate = new Date().getTime() - time;
            long l_year = nowDate / 1000 / 60 / 60 / 24 / 365;//年
            long l_day = nowDate / 1000 / 60 / 60 / 24;//天
            long l_hour = nowDate / 1000 / 60 / 60;//小时
            long l_min = nowDate / 1000 / 60 % 60;//分
            if (l_year > 0) {
                return l_year + "年前";
            }
            if (l_day > 0) {
                return l_day + "天前";
            }
            if (l_hour > 0) {
                return l_hour + "小时前";
            }
            if (l_min > 0){
                return l_min + "分钟前";
            }
            return "1分钟前";
        } catch (Exception e) {
            return "1分钟前";
        }
    }

    /**
     * Looks up the row's child views once per inflated row, so binding does not repeat
     * findViewById.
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
        TextView mTvRightHint;

        ItemViewHolder(View view) {
            super(view);
            mIvHead = (ImageView) view.findViewById(R.id.iv_head);
            mIvSexIco = (ImageView) view.findViewById(R.id.iv_sex_ico);
            mTvAge = (TextView) view.findViewById(R.id.tv_age);
            mTvName = (TextView) view.findViewById(R.id.tv_name);
            mLl1 = (LinearLayout) view.findViewById(R.id.ll_1);
            mTvInfo = (TextView) view.findViewById(R.id.tv_info);
            mIvLeft = (ImageView) view.findViewById(R.id.iv_left);
            mIvRight = (ImageView) view.findViewById(R.id.iv_right);
            mTvRightHint = (TextView) view.findViewById(R.id.tv_right_hint);
        }
    }
}
