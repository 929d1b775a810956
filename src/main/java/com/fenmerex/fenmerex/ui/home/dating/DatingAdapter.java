/*
 * Binds a list of SimpleDate offers into RecyclerView rows, where the int pageType set by the host
 * picks which fields each row fills in and which it hides. Offers of kind 1 run a CountDownTimer
 * towards their date time; each timer is kept on its holder and also registered in countDownMap,
 * so that a rebind or cancelAllTimers can stop it. When a timer finishes, its item is removed from
 * the list and the whole list is redrawn. Taps are throttled through RxView and open the profile,
 * details or chat screens, follow or unfollow through MLhttp, or start a sign-up through
 * DateRegistrationUtil. A header holder with three tab checkboxes reports the chosen tab through
 * the AdapterIn callback.
 */
package com.fenmerex.fenmerex.ui.home.dating;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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
import com.tordefen.lib_common.model.dating.SimpleDate;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.idlestar.ratingstar.RatingStarView;
import com.jakewharton.rxbinding2.view.RxView;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.dialog.DialogUtil;
import com.fenmerex.fenmerex.ui.home.accessToOtherPeople.PersonalHomeActivity;
import com.fenmerex.fenmerex.ui.home.message.session.SessionActivity;
import com.fenmerex.fenmerex.util.AppHttpCall;
import com.fenmerex.fenmerex.util.AppUserUtil;
import com.fenmerex.fenmerex.util.DateRegistrationUtil;
import com.fenmerex.fenmerex.util.ProfessionUtil;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Adapter over the SimpleDate list kept by BaseAdapter and read through getListInfo(); both the
 * row count and each bound item come from that list, and a finished countdown removes entries from
 * it directly.
 */
public class DatingAdapter extends BaseAdapter<SimpleDate> {

    /**
     * Used for resources, image loading, dialogs, screen jumps and the applySchedulers transformer
     * on follow requests, so it must stay valid while rows are bound or clicked.
     */
    private BaseActivity activity;

    /**
     * May be null; each header tab click checks it before calling choosePage.
     */
    private AdapterIn adapterIn;

    /**
     * Starts at 0. The header switch reacts to 1, 2 and 3, the row switch to 0 through 3; any
     * other value leaves the header styling and the page-specific row fields as they were.
     */
    private int pageType;

    /**
     * choosePage receives 0, 1 or 2 for the near, gift and latest tab respectively, as wired in
     * onBindViewHolder.
     */
    public interface AdapterIn {
        void choosePage(int p);
    }

    private SimpleDateFormat sdr = new SimpleDateFormat("HH:mm:ss");
    /**
     * Used for the date label whenever onlineEndTime returns an empty string; the pattern ends in
     * a literal suffix after hour and minute.
     */
    private SimpleDateFormat sdr2 = new SimpleDateFormat("yyyy-MM-dd HH:mm前");

    /**
     * Read once in the constructor and not refreshed here; the follow and unfollow requests take
     * the user id and token from it.
     */
    private UserLoginInfo userLoginInfo;

    /**
     * Keyed by the hashCode of a row's countdown TextView, so one holder always maps to the same
     * key and a new timer replaces its old entry; entries are never removed.
     */
    private SparseArray<CountDownTimer> countDownMap;


    public DatingAdapter(BaseActivity activity, int itemLayoutId, AdapterIn adapterIn) {
        super(itemLayoutId);
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        this.activity = activity;
        this.adapterIn = adapterIn;
        countDownMap = new SparseArray<>();
    }

    /**
     * Cancels every timer registered in countDownMap. Nothing in this adapter calls it, so the
     * host decides when; the map is not cleared, so cancelled timers stay as entries.
     */
    public void cancelAllTimers() {
        if (countDownMap == null)
            return;
        int len = countDownMap.size();
        for (int i = 0; i < len; i++) {
            // Walks by index and looks each value up through keyAt, so every stored key is visited
            // whatever its value.
            CountDownTimer cdt = countDownMap.get(countDownMap.keyAt(i));
            if (cdt != null) {
                cdt.cancel();
            }
        }
    }

    /**
     * Only stores the value; rows pick it up the next time they are bound, so the host has to
     * trigger a refresh itself.
     */
    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    /**
     * Header row: three tab checkboxes, each with an underline view that onBindViewHolder shows
     * for the selected tab.
     */
    static class ItemViewHolderTop extends RecyclerView.ViewHolder {
        CheckBox mCbNear;
        View mViewNear;
        CheckBox mCbGift;
        View mViewGift;
        CheckBox mCbLatest;
        View mViewLatest;

        ItemViewHolderTop(View mView) {
            super(mView);
            mCbNear = mView.findViewById(R.id.cb_near);
            mViewNear = mView.findViewById(R.id.view_near);
            mCbGift = mView.findViewById(R.id.cb_gift);
            mViewGift = mView.findViewById(R.id.view_gift);
            mCbLatest = mView.findViewById(R.id.cb_latest);
            mViewLatest = mView.findViewById(R.id.view_latest);
        }
    }

    /**
     * Holds every view a dating row touches, plus the countdown timer started for the item it
     * currently shows.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvHead;
        ImageView mIvLike;
        TextView mTvAttestation;
        TextView mTvName;
        TextView mTvMeans;
        TextView mTvCountdown;
        TextView mTvDatingTypeName;
        TextView mTvCurrentOnline;
        TextView mTvCurrentOnline2;
        RatingStarView mRsvScore;
        TextView mTvTime;
        TextView mTvTime2;
        TextView mTvDistance;
        TextView mTvDistance2;
        TextView mTvSentiment;
        TextView mTvGift;
        TextView mTvSecurity;
        TextView mTvAddress;
        ImageView mIvLeft;
        ImageView mIvRight;
        ImageView ivCarIco;
        /**
         * Set when a kind 1 item with a positive date time is bound; cancelled and cleared at the
         * start of the next bind of this holder.
         */
        CountDownTimer countDownTimer;
        View mLlb2;
        View mLlb4;

        ItemViewHolder(View view) {
            super(view);
            mIvHead = view.findViewById(R.id.iv_head);
            mIvLike = view.findViewById(R.id.iv_like);
            mTvAttestation = view.findViewById(R.id.tv_attestation);
            mTvName = view.findViewById(R.id.tv_name);
            mTvMeans = view.findViewById(R.id.tv_means);
            mTvCountdown = view.findViewById(R.id.tv_countdown);
            mTvDatingTypeName = view.findViewById(R.id.tv_dating_type_name);
            mTvCurrentOnline = view.findViewById(R.id.tv_current_online);
            mTvCurrentOnline2 = view.findViewById(R.id.tv_current_online_2);
            mRsvScore = view.findViewById(R.id.rsv_score);
            mTvTime = view.findViewById(R.id.tv_time);
            mTvTime2 = view.findViewById(R.id.tv_time_2);
            mTvDistance = view.findViewById(R.id.tv_distance);
            mTvDistance2 = view.findViewById(R.id.tv_distance_2);
            mTvSentiment = view.findViewById(R.id.tv_sentiment);
            mTvGift = view.findViewById(R.id.tv_gift);
            mTvSecurity = view.findViewById(R.id.tv_security);
            mTvAddress = view.findViewById(R.id.tv_address);
            mIvLeft = view.findViewById(R.id.iv_left);
            mIvRight = view.findViewById(R.id.iv_right);
            ivCarIco = view.findViewById(R.id.iv_car_ico);
            mLlb2 = view.findViewById(R.id.ll_b_2);
            mLlb4 = view.findViewById(R.id.ll_b_4);
        }
    }


    /**
     * View type 0 inflates the header layout, every other type the dating row; both inflate with
     * the application context from BaseApplication, not the activity.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(BaseApplication.getAppContext()).inflate(R.layout.item_fragment_dating_top, parent, false);
            ItemViewHolderTop itemViewHolderTop = new ItemViewHolderTop(view);
            return itemViewHolderTop;
        } else {
            View view = LayoutInflater.from(BaseApplication.getAppContext()).inflate(R.layout.item_fragment_dating, parent, false);
            return new ItemViewHolder(view);
        }
    }

    /**
     * The count is exactly the list size; no extra position is added for a header.
     */
    @Override
    public int getItemCount() {
        return getListInfo().size();
    }

    /**
     * Returns 1 for every position, so onCreateViewHolder builds an ItemViewHolder for each one.
     */
    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    /**
     * CheckResult is suppressed because the Disposables from the RxView subscriptions are not
     * kept. Header holders get tab styling and tab clicks; row holders get the full item binding
     * below.
     */
    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolderTop) {
            ItemViewHolderTop holderTop = (ItemViewHolderTop) holder;
            // The selected tab gets text colour #FF768E and a visible underline; the other two go
            // grey with their underline INVISIBLE, so they keep their space and the tabs do not
            // shift.
            switch (pageType) {
                case 1:
                    holderTop.mCbNear.setTextColor(Color.parseColor("#FF768E"));
                    holderTop.mViewNear.setVisibility(View.VISIBLE);
                    holderTop.mCbGift.setTextColor(Color.parseColor("#666666"));
                    holderTop.mViewGift.setVisibility(View.INVISIBLE);
                    holderTop.mCbLatest.setTextColor(Color.parseColor("#666666"));
                    holderTop.mViewLatest.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    holderTop.mCbGift.setTextColor(Color.parseColor("#FF768E"));
                    holderTop.mViewGift.setVisibility(View.VISIBLE);
                    holderTop.mCbNear.setTextColor(Color.parseColor("#666666"));
                    holderTop.mViewNear.setVisibility(View.INVISIBLE);
                    holderTop.mCbLatest.setTextColor(Color.parseColor("#666666"));
                    holderTop.mViewLatest.setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    holderTop.mCbLatest.setTextColor(Color.parseColor("#FF768E"));
                    holderTop.mViewLatest.setVisibility(View.VISIBLE);
                    holderTop.mCbGift.setTextColor(Color.parseColor("#666666"));
                    holderTop.mViewGift.setVisibility(View.INVISIBLE);
                    holderTop.mCbNear.setTextColor(Color.parseColor("#666666"));
                    holderTop.mViewNear.setVisibility(View.INVISIBLE);
                    break;
            }

            // Each bind subscribes again; RxView.clicks sets the view's click listener, so the
            // newest subscription is the one that receives clicks. throttleFirst passes the first
            // click and drops the rest within 800 ms.
            RxView.clicks(holderTop.mCbNear)
                    .throttleFirst(800, TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            if (adapterIn != null) {
                                adapterIn.choosePage(0);
                            }
                        }
                    });
            RxView.clicks(holderTop.mCbGift)
                    .throttleFirst(800, TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            if (adapterIn != null) {
                                adapterIn.choosePage(1);
                            }
                        }
                    });
            RxView.clicks(holderTop.mCbLatest)
                    .throttleFirst(800, TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            if (adapterIn != null) {
                                adapterIn.choosePage(2);
                            }
                        }
                    });

        } else if (holder instanceof ItemViewHolder) {
            // Final so the click handlers and the timer capture this exact item; they act on it,
            // not on whatever sits at the position later.
            final SimpleDate info = getListInfo().get(position);
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            //职业认证
            itemViewHolder.mTvAttestation.setVisibility(View.INVISIBLE);
            itemViewHolder.ivCarIco.setVisibility(View.INVISIBLE);
            // For sex 2, the profession badge appears only when job is non-empty and vocation is
            // 1, with an icon looked up by the job name. Any other sex shows the car icon only
            // when a car image is present and car is 1.
            if (2 == info.getSex()) {
                if (!TextUtils.isEmpty(info.getJob())&&1 == info.getVocation()) {
                    itemViewHolder.mTvAttestation.setText(info.getJob());
                    itemViewHolder.mTvAttestation.setVisibility(View.VISIBLE);
                    Drawable img = activity.getResources().getDrawable(ProfessionUtil.getInstance().byNameIcoXiao(info.getJob()));
                    // setCompoundDrawables draws a drawable using its own bounds, so bounds must
                    // be set first or nothing shows.
                    img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                    itemViewHolder.mTvAttestation.setCompoundDrawables(img, null, null, null);
                }else {
                    itemViewHolder.mTvAttestation.setVisibility(View.INVISIBLE);
                }
            } else {
                if (!TextUtils.isEmpty(info.getCarImage())&&1==info.getCar()) {
                    LoadImage.getInstance().load(activity,itemViewHolder.ivCarIco,info.getCarImage(),0,0);
                    itemViewHolder.ivCarIco.setVisibility(View.VISIBLE);
                }else {
                    itemViewHolder.ivCarIco.setVisibility(View.INVISIBLE);
                }
            }
            // The heart reflects the follow flag as loaded; the like click below updates both the
            // flag and this icon on success.
            if (info.isAttention()) {
                itemViewHolder.mIvLike.setImageResource(R.mipmap.jiaoyou_red_hearts);
            } else {
                itemViewHolder.mIvLike.setImageResource(R.mipmap.jiaoyou_box_of_hearts);
            }

            // Head image goes through LoadImage; tapping it opens PersonalHomeActivity with the
            // user's id and nick.
            LoadImage.getInstance().load(activity,itemViewHolder.mIvHead, info.getHeadImage());
            RxView.clicks(itemViewHolder.mIvHead)
                    .throttleFirst(800, TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            PersonalHomeActivity.jump(activity,info.getId(),info.getNick());
                        }
                    });

            itemViewHolder.mTvName.setText(info.getNick());
            Drawable img;
            img = activity.getResources().getDrawable(R.mipmap.jiaoyou_health);
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            // The health drawable is only attached when health equals "1"; the else branch clears
            // it so a recycled row does not keep the previous item's drawable.
            if ("1".equals(info.getHealth())) {
                itemViewHolder.mTvName.setCompoundDrawables(null, null, img, null);
            } else {
                itemViewHolder.mTvName.setCompoundDrawables(null, null, null, null);
            }
            // Zero heights or weights and empty cup or salary are skipped; province and city are
            // always added. Example: age 25, height 165, weight 0, cup "B", empty salary, province
            // P, city C gives 25岁/165cm/胸围B/P·C.
            String means = info.getAge()+"岁";
            if(info.getHeight()>0){
                means += "/" + info.getHeight()+"cm";
            }
            if(info.getWeight()>0){
                means += "/" + info.getWeight()+"kg";
            }
            if (!TextUtils.isEmpty(info.getCup())) {
                means += "/胸围" + info.getCup();
            }
            if(!TextUtils.isEmpty(info.getSalary())){
                means += "/" + info.getSalary();
            }
            means = means + "/" + info.getProvince() + "·" + info.getCity();
            itemViewHolder.mTvMeans.setText(means);
            // The holder may be reused from another item, so its old timer is cancelled first;
            // otherwise it would keep writing that item's countdown into this row and later remove
            // the old item.
            if (itemViewHolder.countDownTimer != null) {
                itemViewHolder.countDownTimer.cancel();
                itemViewHolder.countDownTimer = null;
            }
            // Only kind 1 shows a countdown; other kinds hide the view and start no timer.
            if (1 == info.getKind()) {
                if (info.getDateTime() > 0) {
                    Date curDate = new Date();
                    long newTime = curDate.getTime();
                    // Milliseconds left until the date. Example: a date 90,000 ms ahead ticks once
                    // per second with formatDuring output, starting near 90,000, and finishes
                    // after about 90 s; zero or negative finishes at once.
                    long s = info.getDateTime() - newTime;
                    itemViewHolder.countDownTimer = new CountDownTimer(s, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            itemViewHolder.mTvCountdown.setText(AppUserUtil.formatDuring(millisUntilFinished));
                        }

                        @Override
                        public void onFinish() {
                            // Removes this row's item (not its bind-time position) and redraws the
                            // list. Posted, because a date already past finishes at once, while its
                            // row is still being bound.
                            itemViewHolder.itemView.post(new Runnable() {
                                @Override
                                public void run() {
                                    getListInfo().remove(info);
                                    notifyDataSetChanged();
                                }
                            });
                        }
                    }.start();
                    // Registered so cancelAllTimers can reach it; put replaces the entry left by
                    // this holder's previous bind.
                    countDownMap.put(itemViewHolder.mTvCountdown.hashCode(), itemViewHolder.countDownTimer);
                } else {
                    // A date time of zero or less gets a static zero label and no timer.
                    itemViewHolder.mTvCountdown.setText("00:00:00");
                }
                itemViewHolder.mTvCountdown.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.mTvCountdown.setVisibility(View.INVISIBLE);
            }

            // The type text is shown as is, and the icon is picked by exact match on the type
            // string; any unmatched type keeps the default xiao_no icon set just before.
            itemViewHolder.mTvDatingTypeName.setText(info.getType());
            img = activity.getResources().getDrawable(R.mipmap.xiao_no);
            if ("电影".equals(info.getType())) {
                img = activity.getResources().getDrawable(R.mipmap.xiao_movie);
            } else if ("唱歌".equals(info.getType())) {
                img = activity.getResources().getDrawable(R.mipmap.xiao_sing);
            } else if ("下午茶".equals(info.getType())) {
                img = activity.getResources().getDrawable(R.mipmap.xiao_afternoon_tea);
            } else if ("吃饭".equals(info.getType())) {
                img = activity.getResources().getDrawable(R.mipmap.xiao_eat);
            } else if ("喝一杯".equals(info.getType())) {
                img = activity.getResources().getDrawable(R.mipmap.xiao_glass);
            } else if ("运动".equals(info.getType())) {
                img = activity.getResources().getDrawable(R.mipmap.xiao_sports);
            } else if ("自由行".equals(info.getType())) {
                img = activity.getResources().getDrawable(R.mipmap.xiao_travel);
            } else if ("其他".equals(info.getType())) {
                img = activity.getResources().getDrawable(R.mipmap.xiao_no);
            }
            // Same as above: bounds must be set for setCompoundDrawables to draw the icon.
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            itemViewHolder.mTvDatingTypeName.setCompoundDrawables(img, null, null, null);
            // The branch is chosen from the follow flag at click time, so a successful earlier
            // click flips what the next click does. Both requests send the user id, token, the MD5
            // of user id concatenated with the target id, and the target id; on success the model
            // and heart are changed in place, without a notify.
            RxView.clicks(itemViewHolder.mIvLike)
                    .throttleFirst(800, TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            if (info.isAttention()) {//取消关注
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
                                                // A failed unfollow leaves the flag and icon
                                                // unchanged.
                                                if (stringReqInfo.isSuccessful()) {
                                                    info.setAttention(false);
                                                    itemViewHolder.mIvLike.setImageResource(R.mipmap.jiaoyou_box_of_hearts);
                                                }
                                            }
                                        });
                            } else {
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
                                                    // A successful follow also asks UserUtil to
                                                    // broadcast a user-info refresh before updating the
                                                    // row.
                                                    UserUtil.getInstance().sendRefreshUserInfoMsg();
                                                    info.setAttention(true);
                                                    itemViewHolder.mIvLike.setImageResource(R.mipmap.jiaoyou_red_hearts);
                                                }else{
                                                    // Status "403" on a failed follow opens the
                                                    // showDialogType1_3 dialog; other failures change
                                                    // nothing here.
                                                    if (TextUtils.equals(stringReqInfo.getStatus(), "403")){
                                                        DialogUtil.getInstance().showDialogType1_3(activity);
                                                    }
                                                }
                                            }
                                        });
                            }
                        }
                    });

            // Every page shows the gift name, the security amount only when it is non-empty and
            // numerically non-zero (for example "200" shows 200元, "0.00" hides it), and the
            // address row only when an address exists. Apart from those two, these branches only
            // hide views and never set any back to VISIBLE.
            switch (pageType) {
                case 0:
                    itemViewHolder.mTvCurrentOnline.setVisibility(View.GONE);
                    itemViewHolder.mRsvScore.setVisibility(View.GONE);
                    itemViewHolder.mTvDistance2.setVisibility(View.GONE);
                    itemViewHolder.mLlb2.setVisibility(View.GONE);
                    // An empty result means the date is at most 30 whole days ahead or already
                    // past, so the actual date is printed; otherwise the fixed "不限" label is
                    // shown.
                    if(TextUtils.isEmpty(onlineEndTime(info.getDateTime()))){
                        itemViewHolder.mTvTime2.setText(sdr2.format(new Date(info.getDateTime())));
                    }else{
                        itemViewHolder.mTvTime2.setText("不限");
                    }
                    itemViewHolder.mTvGift.setText(info.getGiftName());
                    if (!TextUtils.isEmpty(info.getSecurity()) && Double.valueOf(info.getSecurity()) != 0) {
                        itemViewHolder.mTvSecurity.setText(info.getSecurity() + "元");
                        itemViewHolder.mTvSecurity.setVisibility(View.VISIBLE);
                    } else {
                        itemViewHolder.mTvSecurity.setVisibility(View.GONE);
                    }
                    if (TextUtils.isEmpty(info.getAddress())) {
                        itemViewHolder.mLlb4.setVisibility(View.GONE);
                    } else {
                        itemViewHolder.mLlb4.setVisibility(View.VISIBLE);
                        itemViewHolder.mTvAddress.setText(info.getAddress());
                    }
                    break;
                case 1:
                    itemViewHolder.mTvCurrentOnline.setVisibility(View.GONE);
                    itemViewHolder.mRsvScore.setVisibility(View.GONE);
                    itemViewHolder.mTvTime2.setVisibility(View.GONE);
                    try {
                        // Above 1000 the metres are divided by 1000 and the fraction is cut off by
                        // taking the text before the last dot: "2560" becomes 2.56, then "2km";
                        // "800" stays "800m". A distance that fails to parse is caught and leaves
                        // the text unchanged.
                        if (Double.valueOf(info.getDistance()) > 1000) {
                            String s = String.valueOf(Double.valueOf(info.getDistance()) / 1000);
                            int d = s.lastIndexOf(".");
                            if (d != -1) {
                                s = s.substring(0, d);
                            }
                            itemViewHolder.mTvDistance2.setText(s + "km");
                        } else {
                            itemViewHolder.mTvDistance2.setText(info.getDistance() + "m");
                        }
                    } catch (Exception e) {
                    }
                    itemViewHolder.mTvDistance.setVisibility(View.GONE);
                    itemViewHolder.mTvSentiment.setVisibility(View.GONE);

                    if(TextUtils.isEmpty(onlineEndTime(info.getDateTime()))){
                        itemViewHolder.mTvTime.setText(sdr2.format(new Date(info.getDateTime())));
                    }else{
                        itemViewHolder.mTvTime.setText("不限");
                    }
                    // Shows how long ago the user was online, as produced by onlineTime.
                    itemViewHolder.mTvCurrentOnline2.setText(onlineTime(info.getOnlineTime()));
                    itemViewHolder.mTvGift.setText(info.getGiftName());
                    if (!TextUtils.isEmpty(info.getSecurity()) && Double.valueOf(info.getSecurity()) != 0) {
                        itemViewHolder.mTvSecurity.setText(info.getSecurity() + "元");
                        itemViewHolder.mTvSecurity.setVisibility(View.VISIBLE);
                    } else {
                        itemViewHolder.mTvSecurity.setVisibility(View.GONE);
                    }
                    if (TextUtils.isEmpty(info.getAddress())) {
                        itemViewHolder.mLlb4.setVisibility(View.GONE);
                    } else {
                        itemViewHolder.mLlb4.setVisibility(View.VISIBLE);
                        itemViewHolder.mTvAddress.setText(info.getAddress());
                    }
                    break;
                case 2:
                    itemViewHolder.mTvCurrentOnline.setVisibility(View.GONE);
                    itemViewHolder.mTvDistance2.setVisibility(View.GONE);
                    itemViewHolder.mTvTime2.setVisibility(View.GONE);
                    // Page 2 is the only one that fills the rating bar; it also shows the
                    // popularity count.
                    itemViewHolder.mRsvScore.setRating(Float.valueOf(info.getRsvScore()));
                    itemViewHolder.mTvDistance.setVisibility(View.GONE);
                    itemViewHolder.mTvCurrentOnline2.setVisibility(View.GONE);
                    if(TextUtils.isEmpty(onlineEndTime(info.getDateTime()))){
                        itemViewHolder.mTvTime.setText(sdr2.format(new Date(info.getDateTime())));
                    }else{
                        itemViewHolder.mTvTime.setText("不限");
                    }
                    itemViewHolder.mTvSentiment.setText("人气值：" + info.getMeetCont());
                    itemViewHolder.mTvGift.setText(info.getGiftName());
                    if (!TextUtils.isEmpty(info.getSecurity()) && Double.valueOf(info.getSecurity()) != 0) {
                        itemViewHolder.mTvSecurity.setText(info.getSecurity() + "元");
                        itemViewHolder.mTvSecurity.setVisibility(View.VISIBLE);
                    } else {
                        itemViewHolder.mTvSecurity.setVisibility(View.GONE);
                    }
                    if (TextUtils.isEmpty(info.getAddress())) {
                        itemViewHolder.mLlb4.setVisibility(View.GONE);
                    } else {
                        itemViewHolder.mLlb4.setVisibility(View.VISIBLE);
                        itemViewHolder.mTvAddress.setText(info.getAddress());
                    }
                    break;
                case 3:
                    itemViewHolder.mTvDistance2.setVisibility(View.GONE);
                    itemViewHolder.mRsvScore.setVisibility(View.GONE);
                    itemViewHolder.mTvTime2.setVisibility(View.GONE);
                    // Page 3 shows the last-online text in the first online view and formats the
                    // distance into mTvDistance rather than mTvDistance2.
                    itemViewHolder.mTvCurrentOnline.setText(onlineTime(info.getOnlineTime()));
                    itemViewHolder.mTvCurrentOnline2.setVisibility(View.GONE);
                    itemViewHolder.mTvSentiment.setVisibility(View.GONE);
                    if(TextUtils.isEmpty(onlineEndTime(info.getDateTime()))){
                        itemViewHolder.mTvTime.setText(sdr2.format(new Date(info.getDateTime())));
                    }else{
                        itemViewHolder.mTvTime.setText("不限");
                    }
                    try {
                        if (Double.valueOf(info.getDistance()) > 1000) {
                            String s = String.valueOf(Double.valueOf(info.getDistance()) / 1000);
                            int d = s.lastIndexOf(".");
                            if (d != -1) {
                                s = s.substring(0, d);
                            }
                            itemViewHolder.mTvDistance.setText(s + "km");
                        } else {
                            itemViewHolder.mTvDistance.setText(info.getDistance() + "m");
                        }
                    } catch (Exception e) {
                    }
                    itemViewHolder.mTvGift.setText(info.getGiftName());
                    if (!TextUtils.isEmpty(info.getSecurity()) && Double.valueOf(info.getSecurity()) != 0) {
                        itemViewHolder.mTvSecurity.setText(info.getSecurity() + "元");
                        itemViewHolder.mTvSecurity.setVisibility(View.VISIBLE);
                    } else {
                        itemViewHolder.mTvSecurity.setVisibility(View.GONE);
                    }
                    if (TextUtils.isEmpty(info.getAddress())) {
                        itemViewHolder.mLlb4.setVisibility(View.GONE);
                    } else {
                        itemViewHolder.mLlb4.setVisibility(View.VISIBLE);
                        itemViewHolder.mTvAddress.setText(info.getAddress());
                    }
                    break;
                default:
                    break;
            }
            // An empty enroll state means the user has not signed up. The two branches differ only
            // in the image, which depends on kind 1; both clicks require getUserState, then the
            // real-photo check, before signUpDate, and show a tip dialog for whichever check
            // fails.
            if(TextUtils.isEmpty(info.getEnrollState())){
                if(1==info.getKind()){
                    itemViewHolder.mIvLeft.setImageResource(R.mipmap.yuehuizuixin_time_to_sign_up);
                    RxView.clicks(itemViewHolder.mIvLeft)
                            .throttleFirst(800, TimeUnit.MILLISECONDS)
                            .subscribe(new Consumer<Object>() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    if(UserUtil.getInstance().getUserState()){
                                        if(UserUtil.getInstance().getAuthRealPhotoState()){
                                            signUpDate(position,info);
                                        }else{
                                            DialogUtil.getInstance().showDialogRealPhotoTip(activity);
                                        }
                                    }else{
                                        DialogUtil.getInstance().showDialogHeadImgTip(activity);
                                    }
                                }
                            });
                }else{
                    itemViewHolder.mIvLeft.setImageResource(R.mipmap.yuehui_the_registration_date);
                    RxView.clicks(itemViewHolder.mIvLeft)
                            .throttleFirst(800, TimeUnit.MILLISECONDS)
                            .subscribe(new Consumer<Object>() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    if(UserUtil.getInstance().getUserState()){
                                        if(UserUtil.getInstance().getAuthRealPhotoState()){
                                            signUpDate(position,info);
                                        }else{
                                            DialogUtil.getInstance().showDialogRealPhotoTip(activity);
                                        }
                                    }else{
                                        DialogUtil.getInstance().showDialogHeadImgTip(activity);
                                    }
                                }
                            });
                }
            }else{
                // Enroll state "1" turns the left button into a message shortcut to a chat with
                // this user; any other state (waiting or refused) shows it as signed up, with no
                // action, so nothing from a recycled row stays.
                if(TextUtils.equals(info.getEnrollState(),"1")){
                    itemViewHolder.mIvLeft.setImageResource(R.mipmap.yuehui_send_a_message);
                    RxView.clicks(itemViewHolder.mIvLeft)
                            .throttleFirst(800, TimeUnit.MILLISECONDS)
                            .subscribe(new Consumer<Object>() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    SessionActivity.jump(activity,info.getId(),info.getNick(),"0");
                                }
                            });
                }else{
                    itemViewHolder.mIvLeft.setImageResource(R.mipmap.yibaoming);
                    itemViewHolder.mIvLeft.setOnClickListener(null);
                }
            }
            // The right button opens a DialogUtil dialog for this user's id, whatever the enroll
            // state.
            RxView.clicks(itemViewHolder.mIvRight)
                    .throttleFirst(800, TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            DialogUtil.getInstance().showDialogCheckWeChat(activity,info.getId());
                        }
                    });
            // A row tap opens DatingDetailsActivity with user id, date id, the position at bind
            // time, the current pageType and the kind as a string.
            RxView.clicks(itemViewHolder.itemView)
                    .throttleFirst(800, TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            DatingDetailsActivity.jump(activity, info.getId(), info.getDateId(), position, pageType, String.valueOf(info.getKind()));
                        }
                    });
        }
    }
    /**
     * Elapsed time since the given moment: day holds whole years, hour1 whole days and min whole
     * hours, and the first non-zero one wins. Example: 3 days 5 hours ago gives 277,200,000 ms, so
     * day 0 and hour1 3, giving 3天前. Under an hour, or a moment in the future, gives the "当前在线"
     * text.
     */
    public String onlineTime(long onlineTime) {
        try {
            Date curDate1 = new Date();
            long newTime = curDate1.getTime() - onlineTime;
            long day = newTime / (24 * 60 * 60 * 1000)/365;
            long hour1 = (newTime / (24 * 60 * 60 * 1000));
            long min = (newTime / (60 * 60 * 1000));
            String time="";
            if (day > 0) {
                time=day+"年前";
                return time;
            } else if (hour1 > 0) {
                time=hour1+"天前";
                return time;
            } else if (min > 0) {
                time=min+"小时前";
                return time;
            } else {
                time="当前在线";
                return time;
            }
        }catch (Exception e){
            return  "当前在线";
        }
    }
    /**
     * Time left until the given moment: more than 365 days, or more than 30 whole days, returns
     * "不限"; anything less, including past moments, returns an empty string. Example: 31 days ahead
     * gives hour1 31, so "不限"; 30 days 23 hours gives hour1 30, so empty.
     */
    public String onlineEndTime(long onlineTime) {
        try {
            Date curDate1 = new Date();
            long newTime =  onlineTime-curDate1.getTime() ;
            long day = newTime / (24 * 60 * 60 * 1000)/365;
            long hour1 = (newTime / (24 * 60 * 60 * 1000));
            String time="";
            if (day > 0) {
                time="不限";
                return time;
            } else if (hour1 > 30) {
                time="不限";
                return time;
            } else {
                time="";
                return time;
            }
        }catch (Exception e){
            return  "不限";
        }
    }
    /**
     * With no payloads this does a full bind; with any payload it does nothing for either holder
     * type, so a partial notify leaves the row as it was.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (holder instanceof ItemViewHolder) {
            }
        }
    }

    /**
     * position is not used; sign-up is handed to DateRegistrationUtil with the date's kind and
     * date id.
     */
    private void signUpDate(int position, SimpleDate info){
        DateRegistrationUtil.getInstance().signUp(activity,info.getKind(),info.getDateId());
    }



    /**
     * Clears the Glide request on the head image so a late load cannot land in the reused view.
     * The row's countdown timer is not touched here; it is cancelled on the next bind of this
     * holder or by cancelAllTimers.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            if (itemViewHolder.mIvHead != null) {
                GlideApp.with(activity).clear(itemViewHolder.mIvHead);
            }
        }
    }
}
