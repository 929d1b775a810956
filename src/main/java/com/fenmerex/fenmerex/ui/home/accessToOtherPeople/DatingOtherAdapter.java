/*
 * Adapts another user's published dates for a RecyclerView with one extra row at the front.
 * Position 0 is a summary header, and every later position shows the date at list index position
 * minus one. The owning activity first calls setTagSimpleDates with the header data and the
 * target's sex, name and id, then sets the list and notifies the adapter. onBindViewHolder reads
 * those stored fields on every bind. Date rows show the gift, a type icon with its label and a
 * time, and open the details screen when tapped. The header shows the completed-date count, up to
 * three colored evaluation labels and a star rating.
 */
package com.fenmerex.fenmerex.ui.home.accessToOtherPeople;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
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
import com.tordefen.lib_common.model.SimpleDateMyDate;
import com.tordefen.lib_common.model.SimpleDateMyDateType3;
import com.idlestar.ratingstar.RatingStarView;
import com.jakewharton.rxbinding2.view.RxView;
import com.luliang.shapeutils.DevShapeUtils;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.home.dating.DatingDetailsActivity;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DatingOtherAdapter extends BaseAdapter<SimpleDateMyDate> {

    private SimpleDateFormat sdr = new SimpleDateFormat("HH:mm");
    /**
     * Formats the end time of kind-1 dates as a date plus hour and minute. It is only used from
     * onBindViewHolder.
     */
    private SimpleDateFormat sdr2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Header values that stay 0 until setTagSimpleDates is called. They are only read when the
     * header row is bound.
     */
    private long meetCount = 0;
    private float star = 0;
    /**
     * Evaluation tags for the header. Null hides all three labels, and at most the first three
     * entries are shown.
     */
    private List<SimpleDateMyDateType3.TagSimpleDate> tagSimpleDates;
    /**
     * Compared with "2" to choose the gift label prefix in each date row.
     */
    private String sex;
    private String targetName;
    private String targetId;
    /**
     * Supplies resources and image loading, and is the starting point for the details screen.
     */
    private BaseActivity activity;

    /**
     * layoutId is passed on to BaseAdapter, but onCreateViewHolder here inflates its own layouts
     * by view type.
     */
    public DatingOtherAdapter(BaseActivity activity, int layoutId) {
        super(layoutId);
        this.activity = activity;
    }

    /**
     * Only stores the values. The header redraws after the caller notifies the adapter, as
     * DatingOtherActivity does after setting the list.
     */
    public void setTagSimpleDates(List<SimpleDateMyDateType3.TagSimpleDate> tagSimpleDates, long meetCount, float star, String sex, String targetName, String targetId) {
        this.tagSimpleDates = tagSimpleDates;
        this.meetCount = meetCount;
        this.star = star;
        this.sex = sex;
        this.targetName = targetName;
        this.targetId = targetId;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 0, the header at position 0, gets the top layout. Any other type gets a date
        // row.
        if (viewType == 0) {
            return new ItemViewHolderTop(LayoutInflater.from(BaseApplication.getAppContext()).inflate(R.layout.item_dating_other_top, parent, false));
        } else {
            return new ItemViewHolder(LayoutInflater.from(BaseApplication.getAppContext()).inflate(R.layout.item_dating_other, parent, false));
        }

    }

    // Position 0 is the summary header, the rest are dates
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        // One more than the list size to make room for the header. For example, three dates give
        // four rows, and an empty list still shows the header.
        return getListInfo().size() + 1;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's class decides the branch, matching the view type that getItemViewType chose
        // for this position.
        if (holder instanceof ItemViewHolder) {
            // Shifted by one for the header, so position 2 shows list index 1.
            final SimpleDateMyDate info = getListInfo().get(position - 1);
            final ItemViewHolder itemViewHolder = ((ItemViewHolder) holder);

            // Any value other than "2", including null, gets the second prefix.
            if ("2".equals(sex)) {
                itemViewHolder.mTvGiftName.setText("心仪礼物：" + info.getGiftName());
            } else {
                itemViewHolder.mTvGiftName.setText("想送的礼物：" + info.getGiftName());
            }

            LoadImage.getInstance().load(activity, itemViewHolder.mIvGiftPic, info.getGiftImage(), 0, 0);

            // Starts with the xiao_no icon. Each known date type string swaps in its own icon, and
            // an unmatched type keeps the default.
            Drawable imgType = activity.getResources().getDrawable(R.mipmap.xiao_no);
            if ("电影".equals(info.getDateType())) {
                imgType = activity.getResources().getDrawable(R.mipmap.xiao_movie);
            } else if ("唱歌".equals(info.getDateType())) {
                imgType = activity.getResources().getDrawable(R.mipmap.xiao_sing);
            } else if ("下午茶".equals(info.getDateType())) {
                imgType = activity.getResources().getDrawable(R.mipmap.xiao_afternoon_tea);
            } else if ("吃饭".equals(info.getDateType())) {
                imgType = activity.getResources().getDrawable(R.mipmap.xiao_eat);
            } else if ("喝一杯".equals(info.getDateType())) {
                imgType = activity.getResources().getDrawable(R.mipmap.xiao_glass);
            } else if ("运动".equals(info.getDateType())) {
                imgType = activity.getResources().getDrawable(R.mipmap.xiao_sports);
            } else if ("自由行".equals(info.getDateType())) {
                imgType = activity.getResources().getDrawable(R.mipmap.xiao_travel);
            } else if ("其他".equals(info.getDateType())) {
                imgType = activity.getResources().getDrawable(R.mipmap.xiao_no);
            }

            // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
            // first set to its minimum size.
            imgType.setBounds(0, 0, imgType.getMinimumWidth(), imgType.getMinimumHeight());
            itemViewHolder.mTvDatingTypeName.setCompoundDrawables(imgType, null, null, null);
            itemViewHolder.mTvDatingTypeName.setText(info.getDateType());

            // Kind 1 shows the end time through sdr2, and any other kind shows the fixed "不限"
            // text.
            if (info.getKind() == 1) {
                itemViewHolder.mTvTime.setText(sdr2.format(new Date(info.getEndTime())));
            } else {
                itemViewHolder.mTvTime.setText("不限");
            }
            // throttleFirst keeps the first tap and drops further taps for 800 ms. The jump passes
            // the adapter position with the header counted, the date id and the kind as a string.
            RxView.clicks(itemViewHolder.mTvCheckDetails).
                    throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    DatingDetailsActivity.jump(activity, targetName, info.getId(), position, -1, String.valueOf(info.getKind()));
                }
            });
            // Both visibility states are set because holders are reused. Otherwise a marker left
            // visible by an earlier kind-1 row would stay on screen.
            if (1 == info.getKind()) {
                itemViewHolder.mIvPoint.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.mIvPoint.setVisibility(View.GONE);
            }

        } else {
            ItemViewHolderTop itemViewHolderTop = (ItemViewHolderTop) holder;
            // The count is wrapped in a font tag so Html.fromHtml draws it in a highlight color.
            // For example, a count of 5 shows "5次" in that color after the name.
            itemViewHolderTop.mTvAppointmentTime.setText(Html.fromHtml(targetName + "已经成功完成<font color=\'#FF768E\'>" + meetCount + "次</font>约会"));
            // All three labels are hidden first so a reused header never keeps labels from an
            // earlier bind. The size checks below then reveal one label per tag; for example, two
            // tags show labels 1 and 2 and leave label 3 hidden.
            itemViewHolderTop.mTvEvaluationItem1.setVisibility(View.GONE);
            itemViewHolderTop.mTvEvaluationItem2.setVisibility(View.GONE);
            itemViewHolderTop.mTvEvaluationItem3.setVisibility(View.GONE);

            if (tagSimpleDates != null) {
                if (tagSimpleDates.size() > 0) {

                    itemViewHolderTop.mTvEvaluationItem1.setText(tagSimpleDates.get(0).getContent());
                    // Each label gets a rounded background with its own fixed color.
                    DevShapeUtils.shape(0)
                            .radius(10)
                            .solid("#FEA188")
                            .into(itemViewHolderTop.mTvEvaluationItem1);
                    itemViewHolderTop.mTvEvaluationItem1.setVisibility(View.VISIBLE);
                }
                if (tagSimpleDates.size() > 1) {

                    itemViewHolderTop.mTvEvaluationItem2.setText(tagSimpleDates.get(1).getContent());
                    DevShapeUtils.shape(0)
                            .radius(10)
                            .solid("#FF788E")
                            .into(itemViewHolderTop.mTvEvaluationItem2);
                    itemViewHolderTop.mTvEvaluationItem2.setVisibility(View.VISIBLE);
                }
                if (tagSimpleDates.size() > 2) {
                    itemViewHolderTop.mTvEvaluationItem3.setText(tagSimpleDates.get(2).getContent());
                    DevShapeUtils.shape(0)
                            .radius(10)
                            .solid("#70DBB8")
                            .into(itemViewHolderTop.mTvEvaluationItem3);
                    itemViewHolderTop.mTvEvaluationItem3.setVisibility(View.VISIBLE);
                }
            }

            // The star value from setTagSimpleDates, which is 0 when the target has no completed
            // dates.
            itemViewHolderTop.mRsvScore.setRating(star);
            RxView.clicks(itemViewHolderTop.mTvMoney).
                    throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {

                }
            });
        }
    }

    /**
     * Views of one date row. They are looked up once per holder, so binding only fills them.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvGiftPic;
        TextView mTvGiftName;
        TextView mTvDatingTypeName;
        TextView mTvTime;
        TextView mTvCheckDetails;
        ImageView mIvPoint;

        ItemViewHolder(View view) {
            super(view);
            mIvGiftPic = (ImageView) view.findViewById(R.id.iv_gift_pic);
            mTvGiftName = (TextView) view.findViewById(R.id.tv_gift_name);
            mTvDatingTypeName = (TextView) view.findViewById(R.id.tv_dating_type_name);
            mTvTime = (TextView) view.findViewById(R.id.tv_time);
            mTvCheckDetails = (TextView) view.findViewById(R.id.tv_check_details);
            mIvPoint = (ImageView) view.findViewById(R.id.iv_point);
        }
    }

    /**
     * Views of the header row, found once when the holder is created.
     */
    static class ItemViewHolderTop extends RecyclerView.ViewHolder {
        TextView mTvAppointmentTime;
        TextView mTvEvaluationItem1;
        TextView mTvEvaluationItem2;
        TextView mTvEvaluationItem3;
        LinearLayout mLlEvaluationItem;
        RatingStarView mRsvScore;
        TextView mTvMoney;
        LinearLayout mLlRsvScore;

        ItemViewHolderTop(View view) {
            super(view);
            mTvAppointmentTime = (TextView) view.findViewById(R.id.tv_appointment_time);
            mTvEvaluationItem1 = (TextView) view.findViewById(R.id.tv_evaluation_item1);
            mTvEvaluationItem2 = (TextView) view.findViewById(R.id.tv_evaluation_item2);
            mTvEvaluationItem3 = (TextView) view.findViewById(R.id.tv_evaluation_item3);
            mLlEvaluationItem = (LinearLayout) view.findViewById(R.id.ll_evaluation_item);
            mRsvScore = (RatingStarView) view.findViewById(R.id.rsv_score);
            mTvMoney = (TextView) view.findViewById(R.id.tv_money);
            mLlRsvScore = (LinearLayout) view.findViewById(R.id.ll_rsv_score);
        }
    }
}
