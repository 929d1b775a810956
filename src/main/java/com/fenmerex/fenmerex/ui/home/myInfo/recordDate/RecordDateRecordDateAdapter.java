/*
 * Shows completed date records in a RecyclerView, with one summary header row above them. Position
 * 0 is always the header: view type 0 shows the meet count, up to three tag labels and the overall
 * star rating, all stored by setTagSimpleDates. Every later position maps to the adapter's list,
 * shifted down by one. Each record row loads an avatar and shows the partner's nick and star
 * level. Its two icons open a chat session or an invite screen through throttled clicks.
 * setTagSimpleDates does not redraw anything itself, so the caller must follow it with
 * notifyDataSetChanged.
 */
package com.fenmerex.fenmerex.ui.home.myInfo.recordDate;

import android.annotation.SuppressLint;
import android.graphics.drawable.GradientDrawable;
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
import com.fenmerex.fenmerex.ui.home.dating.release.DatingReleaseActivity;
import com.fenmerex.fenmerex.ui.home.message.session.SessionActivity;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RecordDateRecordDateAdapter extends BaseAdapter<SimpleDateMyDate> {
    /**
     * Tags drawn as labels in the header; when this is null, all three label views stay hidden.
     */
    private List<SimpleDateMyDateType3.TagSimpleDate> tagSimpleDates;// 评价

    private SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Header values; both stay 0 until setTagSimpleDates is called.
     */
    private long meetCount = 0;
    private float star = 0;
    private BaseActivity activity;

    public RecordDateRecordDateAdapter(BaseActivity activity, int layoutId) {
        super(layoutId);
        this.activity = activity;
    }

    /**
     * Only stores the header data and does not notify, so the fragment calls notifyDataSetChanged
     * right after it.
     */
    public void setTagSimpleDates(List<SimpleDateMyDateType3.TagSimpleDate> tagSimpleDates, long meetCount, float star) {
        this.tagSimpleDates = tagSimpleDates;
        this.meetCount = meetCount;
        this.star = star;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only position 0 returns type 0, so the header layout is used for that row alone; every
        // other row uses the layout id given to the constructor.
        if (viewType == 0) {
            return new ItemViewHolderTop(LayoutInflater.from(BaseApplication.getAppContext()).inflate(R.layout.item_record_date_record_date_top_fragment, parent, false));
        } else {
            return new ItemViewHolder(LayoutInflater.from(BaseApplication.getAppContext()).inflate(getLayoutId(), parent, false));
        }
    }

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
        // One extra slot for the header, so an empty list still yields a count of 1 and the header
        // shows alone.
        return getListInfo().size() + 1;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            // Subtract one because position 0 is the header; for example, position 3 binds list
            // entry 2.
            SimpleDateMyDate info = getListInfo().get(position - 1);
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

            itemViewHolder.mTvDataTitle.setText(Html.fromHtml("您与<font color='#333333'><b><tt>“" + info.getNick() + "”</tt></b></font><br>的约会已完成（记录保存一周）"));


            LoadImage.getInstance().load(activity, itemViewHolder.mIvGiftPic, info.getHeadImage(), 10, 0, 0);

            // throttleFirst passes the first click and drops any others within 800 ms, so a double
            // tap opens the session only once.
            RxView.clicks(itemViewHolder.mIvSendAMessage).throttleFirst(800, TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            SessionActivity.jump(activity, info.getId(), info.getNick(), "0");
                        }
                    });

            RxView.clicks(itemViewHolder.mIvMicroLetterNumber).throttleFirst(800, TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            // Opens the invite screen for this record's user, passing an empty
                            // string as the last argument.
                            DatingReleaseActivity.jumpInvite(activity, info.getId(), "");
                        }
                    });

            // Converts getStarLevel to a Float for the rating view.
            itemViewHolder.mRsvScore.setRating(Float.valueOf(info.getStarLevel()));
        } else {
            ItemViewHolderTop itemViewHolder = (ItemViewHolderTop) holder;

            // Embeds meetCount in the header text; with no data set yet it reads 0.
            itemViewHolder.mTvAppointmentTime.setText(Html.fromHtml("您已经成功完成<font color='#FF768E'>" + meetCount + "次</font>约会"));

            // All three labels are hidden first because the header holder can be rebound. Without
            // this, a shorter tag list would leave old labels visible. With two tags, labels 1 and
            // 2 show and label 3 stays gone.
            itemViewHolder.mTvEvaluationItem1.setVisibility(View.GONE);
            itemViewHolder.mTvEvaluationItem2.setVisibility(View.GONE);
            itemViewHolder.mTvEvaluationItem3.setVisibility(View.GONE);
            if (tagSimpleDates != null) {
                // Each label checks the list size on its own, so a list with more than three tags
                // shows only the first three.
                if (tagSimpleDates.size() > 0) {
                    itemViewHolder.mTvEvaluationItem1.setText(tagSimpleDates.get(0).getContent());
                    DevShapeUtils.shape(GradientDrawable.RECTANGLE).radius(10).solid("#FEA188").into(itemViewHolder.mTvEvaluationItem1);
                    itemViewHolder.mTvEvaluationItem1.setVisibility(View.VISIBLE);
                }
                if (tagSimpleDates.size() > 1) {
                    itemViewHolder.mTvEvaluationItem2.setText(tagSimpleDates.get(1).getContent());
                    DevShapeUtils.shape(GradientDrawable.RECTANGLE).radius(10).solid("#FF788E").into(itemViewHolder.mTvEvaluationItem2);
                    itemViewHolder.mTvEvaluationItem2.setVisibility(View.VISIBLE);
                }
                if (tagSimpleDates.size() > 2) {
                    itemViewHolder.mTvEvaluationItem3.setText(tagSimpleDates.get(2).getContent());
                    DevShapeUtils.shape(GradientDrawable.RECTANGLE).radius(10).solid("#70DBB8").into(itemViewHolder.mTvEvaluationItem3);
                    itemViewHolder.mTvEvaluationItem3.setVisibility(View.VISIBLE);
                }
            }

            // Uses the star value stored by setTagSimpleDates, not a per-record value.
            itemViewHolder.mRsvScore.setRating(star);


            // Throttled the same way as the row icons; opens MoreEvaluationActivity.
            RxView.clicks(itemViewHolder.mTvMoney).throttleFirst(800, TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            MoreEvaluationActivity.jump(activity);
                        }
                    });
        }
    }

    /**
     * Views of a record row, looked up once when the row is inflated.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvGiftPic;
        TextView mTvDataTitle;
        RatingStarView mRsvScore;
        LinearLayout mLlRsvScore;
        ImageView mIvSendAMessage;
        ImageView mIvMicroLetterNumber;

        ItemViewHolder(View view) {
            super(view);
            mIvGiftPic = (ImageView) view.findViewById(R.id.iv_gift_pic);
            mTvDataTitle = (TextView) view.findViewById(R.id.tv_data_title);
            mRsvScore = (RatingStarView) view.findViewById(R.id.rsv_score);
            mLlRsvScore = (LinearLayout) view.findViewById(R.id.ll_rsv_score);
            mIvSendAMessage = (ImageView) view.findViewById(R.id.iv_send_a_message);
            mIvMicroLetterNumber = (ImageView) view.findViewById(R.id.iv_micro_letter_number);
        }

    }

    /**
     * Views of the header row, looked up once when the header is inflated.
     */
    static class ItemViewHolderTop extends RecyclerView.ViewHolder {
        TextView mTvAppointmentTime;
        TextView mTvEvaluationItem1;
        TextView mTvEvaluationItem2;
        TextView mTvEvaluationItem3;
        TextView mTvMoney;

        LinearLayout mLlEvaluationItem;
        RatingStarView mRsvScore;
        LinearLayout mLlRsvScore;

        ItemViewHolderTop(View view) {
            super(view);
            mTvAppointmentTime = (TextView) view.findViewById(R.id.tv_appointment_time);
            mTvEvaluationItem1 = (TextView) view.findViewById(R.id.tv_evaluation_item1);
            mTvEvaluationItem2 = (TextView) view.findViewById(R.id.tv_evaluation_item2);
            mTvEvaluationItem3 = (TextView) view.findViewById(R.id.tv_evaluation_item3);
            mTvMoney = (TextView) view.findViewById(R.id.tv_money);
            mLlEvaluationItem = (LinearLayout) view.findViewById(R.id.ll_evaluation_item);
            mRsvScore = (RatingStarView) view.findViewById(R.id.rsv_score);
            mLlRsvScore = (LinearLayout) view.findViewById(R.id.ll_rsv_score);
        }

    }
}
