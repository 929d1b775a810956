/*
 * Binds a list of another user's posts into RecyclerView rows, and handles each row's share,
 * complaint, like and stamp actions. onBindViewHolder fills a row from the SelectTrend at its
 * position. It also subscribes throttled click streams on the row's buttons, and those handlers
 * send signed requests through MLhttp. A successful like or stamp writes the new action and count
 * back into the same SelectTrend object and redraws the row's two counter buttons. The payload
 * overload of onBindViewHolder copies only counters and action from a supplied SelectTrend into
 * the stored item, so the click handlers captured during the full bind see the new values.
 */
package com.fenmerex.fenmerex.ui.home.accessToOtherPeople;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateFormat;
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
import com.tordefen.lib_common.image.LoadImage;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.UploadFileInfo;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.model.trends.SelectTrend;
import com.tordefen.lib_common.util.ShareUtil;
import com.tordefen.lib_common.util.ToastUtil;
import com.tordefen.lib_common.util.ViewUtil;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.jakewharton.rxbinding2.view.RxView;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnBindViewListener;
import com.timmy.tdialog.listener.OnViewClickListener;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.dialog.DialogUtil;
import com.fenmerex.fenmerex.ui.image.ImagesDynamicDetailsActivity;
import com.fenmerex.fenmerex.util.AppHttpCall;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.sql.Time;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 他人动态列表适配器
 */
public class DynamicOtherAdapter extends BaseAdapter<SelectTrend> {
    /**
     * Host activity, used as the context for drawables, image loading and dialogs, and as the
     * source of applySchedulers() for every request made from a row.
     */
    private BaseActivity activity;
    /**
     * Read once when the adapter is built; every request signs with this user's id and sends this
     * token, so a later login change is not picked up by an existing adapter.
     */
    private UserLoginInfo userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
    private String targetId;
    private String targetName;
    private String targetUserheads;
    private String targetSex;

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public void setTargetUserheads(String targetUserheads) {
        this.targetUserheads = targetUserheads;
    }

    public void setTargetSex(String targetSex) {
        this.targetSex = targetSex;
    }

    /**
     * layoutId is handed to BaseAdapter and comes back through getLayoutId() when rows are
     * inflated.
     */
    public DynamicOtherAdapter(BaseActivity activity, int layoutId) {
        super(layoutId);
        this.activity = activity;

    }

    /**
     * Inflates with attachToRoot false so that RecyclerView adds the row itself. The layout must
     * contain every id that ItemViewHolder casts, or the casts there fail.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(BaseApplication.getAppContext()).inflate(getLayoutId(), parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * Runs for each full bind, including on recycled holders. Every visible field is therefore set
     * again, and new click subscriptions are made against this position's item.
     */
    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final ItemViewHolder viewHolder = (ItemViewHolder) holder;
        // This exact object is captured by all handlers below, and they mutate it on success, so
        // the list entry and the row stay in step without a reload.
        final SelectTrend selectTrend = getListInfo().get(position);

        // Only the string "2" selects the symbol icon. Any other value, including null or empty,
        // falls to symbol_male.
        if ("2".equals(selectTrend.getSex())) {
            viewHolder.mIvSexIco.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.symbol));
        } else {
            viewHolder.mIvSexIco.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.symbol_male));
        }
        viewHolder.mTvAge.setText(ViewUtil.notNull(selectTrend.getAge()));
        viewHolder.mTvName.setText(ViewUtil.notNull(selectTrend.getNick()));
        // INVISIBLE rather than GONE keeps the space of the region text and pin icon, so the row
        // layout does not shift when a post has no site.
        if (TextUtils.isEmpty(selectTrend.getSite())) {
            viewHolder.mTvRegion.setVisibility(View.INVISIBLE);
            viewHolder.iv_address_icon.setVisibility(View.INVISIBLE);
        } else {
            String region = selectTrend.getSite();
            // The distance is appended only when present. For example, site "Shanghai" with
            // distance "3.2" gives "Shanghai（距离3.2km）", while an empty distance leaves just
            // "Shanghai".
            if (!TextUtils.isEmpty(selectTrend.getDistance())) {
                region += "（距离" + selectTrend.getDistance() + "km）";
            }
            viewHolder.mTvRegion.setText(region);
            viewHolder.mTvRegion.setVisibility(View.VISIBLE);
            viewHolder.iv_address_icon.setVisibility(View.VISIBLE);
        }

        viewHolder.mTvContent.setText(ViewUtil.notNull(selectTrend.getContent()));
        // Collects image1..image3 in order and skips empty ones, so the list size (0–3) picks the
        // layout and each index is the position within this filtered list.
        final List<UploadFileInfo<SelectTrend>> uploadFileInfos = new ArrayList<>();
        if (!TextUtils.isEmpty(selectTrend.getImage1())) {
            UploadFileInfo<SelectTrend> uploadFileInfo = new UploadFileInfo<>();
            uploadFileInfo.setUrl(selectTrend.getImage1());
            uploadFileInfo.setData(selectTrend);
            uploadFileInfos.add(uploadFileInfo);
        }
        if (!TextUtils.isEmpty(selectTrend.getImage2())) {
            UploadFileInfo<SelectTrend> uploadFileInfo = new UploadFileInfo<>();
            uploadFileInfo.setUrl(selectTrend.getImage2());
            uploadFileInfo.setData(selectTrend);
            uploadFileInfos.add(uploadFileInfo);
        }
        if (!TextUtils.isEmpty(selectTrend.getImage3())) {
            UploadFileInfo<SelectTrend> uploadFileInfo = new UploadFileInfo<>();
            uploadFileInfo.setUrl(selectTrend.getImage3());
            uploadFileInfo.setData(selectTrend);
            uploadFileInfos.add(uploadFileInfo);
        }

        // Every grid slot is hidden first because a recycled holder may still show the previous
        // item's layout. With zero images, all six stay hidden.
        viewHolder.mIv11.setVisibility(View.GONE);//Gone，该图片消失不见
        viewHolder.mIv21.setVisibility(View.GONE);
        viewHolder.mIv22.setVisibility(View.GONE);
        viewHolder.mIv31.setVisibility(View.GONE);
        viewHolder.mIv32.setVisibility(View.GONE);
        viewHolder.mIv33.setVisibility(View.GONE);
        // A single image uses the large slot. A click opens the detail screen with this item, its
        // adapter position and image index 0.
        if (uploadFileInfos.size() == 1) {//如果该动态状态只有一张大图
            viewHolder.mIv11.setVisibility(View.VISIBLE);
            LoadImage.getInstance().load(activity, viewHolder.mIv11, uploadFileInfos.get(0).getUrl());
            // throttleFirst lets only the first click in each 800 ms window through, so a quick
            // double tap opens one screen, not two.
            RxView.clicks(viewHolder.mIv11).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    ImagesDynamicDetailsActivity.jump(activity, selectTrend, position, 0,false);
                }
            });
        }
        // Example: image1 empty, image2 and image3 set gives a size of 2. mIv21 then shows image2
        // and passes index 0, and mIv22 shows image3 and passes index 1.
        if (uploadFileInfos.size() == 2) {//如果该动态状态有两张大图
            viewHolder.mIv21.setVisibility(View.VISIBLE);
            viewHolder.mIv22.setVisibility(View.VISIBLE);
            LoadImage.getInstance().load(activity, viewHolder.mIv21, uploadFileInfos.get(0).getUrl());
            LoadImage.getInstance().load(activity, viewHolder.mIv22, uploadFileInfos.get(1).getUrl());
            RxView.clicks(viewHolder.mIv21).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    ImagesDynamicDetailsActivity.jump(activity, selectTrend, position, 0,false);
                }
            });
            RxView.clicks(viewHolder.mIv22).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    ImagesDynamicDetailsActivity.jump(activity, selectTrend, position, 1,false);
                }
            });
        }
        // Three images fill all three small slots, with indices 0, 1 and 2 in the same order as
        // the filtered list.
        if (uploadFileInfos.size() == 3) {//如果该动态状态有三张大图
            viewHolder.mIv31.setVisibility(View.VISIBLE);
            viewHolder.mIv32.setVisibility(View.VISIBLE);
            viewHolder.mIv33.setVisibility(View.VISIBLE);
            LoadImage.getInstance().load(activity, viewHolder.mIv31, uploadFileInfos.get(0).getUrl());
            LoadImage.getInstance().load(activity, viewHolder.mIv32, uploadFileInfos.get(1).getUrl());
            LoadImage.getInstance().load(activity, viewHolder.mIv33, uploadFileInfos.get(2).getUrl());
            RxView.clicks(viewHolder.mIv31).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    ImagesDynamicDetailsActivity.jump(activity, selectTrend, position, 0,false);
                }
            });
            RxView.clicks(viewHolder.mIv32).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    ImagesDynamicDetailsActivity.jump(activity, selectTrend, position, 1,false);
                }
            });
            RxView.clicks(viewHolder.mIv33).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    ImagesDynamicDetailsActivity.jump(activity, selectTrend, position, 2,false);
                }
            });
        }
        // An empty createTime leaves mTvTime untouched, so a recycled holder keeps whatever text
        // it had before.
        if (!TextUtils.isEmpty(selectTrend.getCreateTime())) {


            // createTime is parsed as epoch milliseconds. Text that is not a whole number makes
            // Long.valueOf throw NumberFormatException.
            Time time =new Time(Long.valueOf(selectTrend.getCreateTime()));

            viewHolder.mTvTime.setText(DateFormat.format("yyyy-MM-dd kk:mm",time));
        }
        // Counters are shown as the raw strings, with null passed through ViewUtil.notNull. The
        // like and stamp handlers later parse these same button texts as integers.
        viewHolder.mTvEye.setText(ViewUtil.notNull(selectTrend.getBrowseCount()));
        viewHolder.mCbThumbUp.setText(ViewUtil.notNull(selectTrend.getLaudCount()));
        viewHolder.mCbShoeLine.setText(ViewUtil.notNull(selectTrend.getStampCount()));

        //分享
        RxView.clicks(viewHolder.mIvShare).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Title is built from the poster's nick, the body is the post content, the link is
                // SHARE_DYNAMIC_URL followed by the post id, and image1 serves as the picture even
                // when it is empty.
                DialogUtil.getInstance().showDialogType10(activity, "来自" + selectTrend.getNick() + "的柚见动态", selectTrend.getContent(), ShareUtil.SHARE_DYNAMIC_URL + selectTrend.getId(), selectTrend.getImage1());
            }
        });
        //隐藏删除按钮
        viewHolder.mTvDelete.setVisibility(View.INVISIBLE);
        //投诉
        RxView.clicks(viewHolder.mIvComplaints).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Opens a confirm dialog: the first listener fills its icons and texts, and the
                // second routes clicks on confirm, cancel and close.
                DialogUtil.getInstance().showDialogType1(activity, new OnBindViewListener() {
                    @Override
                    public void bindView(BindViewHolder viewHolder) {
                        // This viewHolder is the dialog's BindViewHolder parameter, which shadows
                        // the row holder, so these ids refer to views inside the dialog.
                        viewHolder.setImageResource(R.id.iv_left, R.mipmap.determine_dongtai);
                        viewHolder.setImageResource(R.id.iv_right, R.mipmap.cancel_dongtai);
                        viewHolder.setText(R.id.tv_title, "投诉提示");
                        viewHolder.setText(R.id.tv_content, "您好，确定投诉该条动态违规吗");
                    }
                }, new OnViewClickListener() {
                    @Override
                    public void onViewClick(BindViewHolder viewHolder, View view, final TDialog tDialog) {
                        switch (view.getId()) {
                            case R.id.iv_left://确定
                                // Complaint request. The sign is the MD5 of user id followed by
                                // post id, for example user "7" and post "42" hash "742".
                                MLhttp.getInstance().getApiService().trendsUpdateComplaint(selectTrend.getId(), MD5Util.md5(userLoginInfo.getAppUser().getId() + selectTrend.getId()), userLoginInfo.getAppUser().getId(), userLoginInfo.getAppUser().getToken())
                                        .compose(activity.applySchedulers())
                                        .subscribe(new AppHttpCall<ReqInfo<String>>(activity, true, true) {
                                            @Override
                                            public void onNext(ReqInfo<String> stringReqInfo) {
                                                super.onNext(stringReqInfo);
                                                if (stringReqInfo.isSuccessful()) {
                                                    ToastUtil.showShortToastCenter(stringReqInfo.getMsg());
                                                    // The dialog closes only on a successful reply, so a
                                                    // failed complaint leaves it open for another try.
                                                    tDialog.dismiss();

                                                }
                                            }
                                        });
                                break;

                            // Cancel and close both just dismiss, and no request is sent.
                            case R.id.iv_right://取消
                                tDialog.dismiss();
                                break;

                            case R.id.ll_close://退出
                                tDialog.dismiss();
                                break;
                        }
                    }
                });
            }
        });

        //点赞
        if ("1".equals(selectTrend.getAction())) {
            // Action "1" (liked) shows the filled like icon, "2" (stamped) shows the filled stamp
            // icon, and anything else shows both outline icons. The same three-way mapping is
            // repeated after each successful request below.
            viewHolder.mCbThumbUp.setCompoundDrawables(getDrawableM(ContextCompat.getDrawable(activity, R.mipmap.give_a_like1)), null, null, null);
            viewHolder.mCbShoeLine.setCompoundDrawables(getDrawableM(ContextCompat.getDrawable(activity, R.mipmap.shoe_line)), null, null, null);
        } else if ("2".equals(selectTrend.getAction())) {
            viewHolder.mCbThumbUp.setCompoundDrawables(getDrawableM(ContextCompat.getDrawable(activity, R.mipmap.line_icon_thumb_up)), null, null, null);
            viewHolder.mCbShoeLine.setCompoundDrawables(getDrawableM(ContextCompat.getDrawable(activity, R.mipmap.checking_in1)), null, null, null);
        } else {
            viewHolder.mCbThumbUp.setCompoundDrawables(getDrawableM(ContextCompat.getDrawable(activity, R.mipmap.line_icon_thumb_up)), null, null, null);
            viewHolder.mCbShoeLine.setCompoundDrawables(getDrawableM(ContextCompat.getDrawable(activity, R.mipmap.shoe_line)), null, null, null);
        }

        // Like pipeline: click, then throttle, then read the current action, then block when
        // stamped, then either remove or add the like depending on whether it is already set.
        RxView.clicks(viewHolder.mCbThumbUp).throttleFirst(800, TimeUnit.MILLISECONDS).map(new Function<Object, String>() { //Function<Object, String>将前一个函数的返回值给下一个函数
            @Override
            public String apply(Object o) throws Exception {
                // The action is read at click time, not at bind time, so it reflects any change a
                // previous successful request made to selectTrend.
                return TextUtils.isEmpty(selectTrend.getAction()) ? "0" : selectTrend.getAction();//如果Action等于空,action=0,否则action=Action
            }
        }).filter(new Predicate<String>() {
            @Override
            public boolean test(String s) throws Exception {
                // Like and stamp exclude each other: with action "2" this shows a toast and drops
                // the click, so no request is sent.
                if (s.equals("2")) {
                    ToastUtil.showShortToastCenter("已经点踩不能点赞");
                    return false;
                }
                return true;
            }//如果action=2，提示并返回false，否则返回true
        }).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                // Action "1" means the post is already liked, so this click removes the like
                // through deleteAction with type "1".
                if ("1".equals(s)) {//已经点赞，此时点击就是取消点赞
                    // Sign is the MD5 of user id + action type + post id. For user "7" liking post
                    // "42", the hashed text is "7142".
                    String sign = MD5Util.md5(userLoginInfo.getAppUser().getId() + "1" + selectTrend.getId());
                    MLhttp.getInstance().getApiService()
                            .deleteAction(selectTrend.getId(), "1", sign, userLoginInfo.getAppUser().getId(), userLoginInfo.getAppUser().getToken())
                            .compose(activity.applySchedulers())
                            .subscribe(new AppHttpCall<ReqInfo<String>>(activity, true, true) {
                                @Override
                                public void onNext(ReqInfo<String> stringReqInfo) {
                                    super.onNext(stringReqInfo);
                                    if (stringReqInfo.isSuccessful()) {
                                        try {
                                            // The action is set before the count is parsed. If the
                                            // button text is not an integer, the catch swallows
                                            // the exception with the action already "0" while the
                                            // count and icons stay unchanged.
                                            selectTrend.setAction("0");//设置action=0
                                            // The new count comes from the button's current text,
                                            // not the model. For example, text "12" becomes "11",
                                            // which is stored into selectTrend and shown again.
                                            selectTrend.setLaudCount(String.valueOf(Integer.valueOf(viewHolder.mCbThumbUp.getText().toString()) - 1));
                                            viewHolder.mCbThumbUp.setText(selectTrend.getLaudCount());
                                            // After the action changes, the icons are redrawn with
                                            // the same three-way mapping used at bind time. Here
                                            // action is "0", so both outline icons are shown.
                                            if ("1".equals(selectTrend.getAction())) {
                                                viewHolder.mCbThumbUp.setCompoundDrawables(getDrawableM(ContextCompat.getDrawable(activity, R.mipmap.give_a_like1)), null, null, null);
                                                viewHolder.mCbShoeLine.setCompoundDrawables(getDrawableM(ContextCompat.getDrawable(activity, R.mipmap.shoe_line)), null, null, null);
                                            } else if ("2".equals(selectTrend.getAction())) {
                                                viewHolder.mCbThumbUp.setCompoundDrawables(getDrawableM(ContextCompat.getDrawable(activity, R.mipmap.line_icon_thumb_up)), null, null, null);
                                                viewHolder.mCbShoeLine.setCompoundDrawables(getDrawableM(ContextCompat.getDrawable(activity, R.mipmap.checking_in1)), null, null, null);
                                            } else {
                                                viewHolder.mCbThumbUp.setCompoundDrawables(getDrawableM(ContextCompat.getDrawable(activity, R.mipmap.line_icon_thumb_up)), null, null, null);
                                                viewHolder.mCbShoeLine.setCompoundDrawables(getDrawableM(ContextCompat.getDrawable(activity, R.mipmap.shoe_line)), null, null, null);
                                            }
                                        } catch (Exception e) {


                                        }
                                    }
                                }
                            });
                } else {
                    // Any action other than "1" reaching here is "0" (or was empty), because "2"
                    // was filtered out, so this click adds a like.
                    String sign = MD5Util.md5(userLoginInfo.getAppUser().getId() + "1" + selectTrend.getId());//没有点赞，此时点击代表点赞
                    MLhttp.getInstance().getApiService()
                            .addAction(selectTrend.getId(), "1", sign, userLoginInfo.getAppUser().getId(), userLoginInfo.getAppUser().getToken())
                            .compose(activity.applySchedulers())
                            .subscribe(new AppHttpCall<ReqInfo<String>>(activity, true, true) {
                                @Override
                                public void onNext(ReqInfo<String> stringReqInfo) {
                                    super.onNext(stringReqInfo);
                                    if (stringReqInfo.isSuccessful()) {
                                        try {

                                            selectTrend.setAction("1");
                                            // Adds one to the shown count, for example "12"
                                            // becomes "13". Then action "1" selects the filled
                                            // like icon.
                                            selectTrend.setLaudCount(String.valueOf(Integer.valueOf(viewHolder.mCbThumbUp.getText().toString()) + 1));
                                            viewHolder.mCbThumbUp.setText(selectTrend.getLaudCount());
                                            if ("1".equals(selectTrend.getAction())) {
                                                viewHolder.mCbThumbUp.setCompoundDrawables(getDrawableM(ContextCompat.getDrawable(activity, R.mipmap.give_a_like1)), null, null, null);
                                                viewHolder.mCbShoeLine.setCompoundDrawables(getDrawableM(ContextCompat.getDrawable(activity, R.mipmap.shoe_line)), null, null, null);
                                            } else if ("2".equals(selectTrend.getAction())) {
                                                viewHolder.mCbThumbUp.setCompoundDrawables(getDrawableM(ContextCompat.getDrawable(activity, R.mipmap.line_icon_thumb_up)), null, null, null);
                                                viewHolder.mCbShoeLine.setCompoundDrawables(getDrawableM(ContextCompat.getDrawable(activity, R.mipmap.checking_in1)), null, null, null);
                                            } else {
                                                viewHolder.mCbThumbUp.setCompoundDrawables(getDrawableM(ContextCompat.getDrawable(activity, R.mipmap.line_icon_thumb_up)), null, null, null);
                                                viewHolder.mCbShoeLine.setCompoundDrawables(getDrawableM(ContextCompat.getDrawable(activity, R.mipmap.shoe_line)), null, null, null);
                                            }
                                        } catch (Exception e) {

                                        }
                                    }
                                }
                            });
                }
            }
        });
        //踩
        RxView.clicks(viewHolder.mCbShoeLine).throttleFirst(800, TimeUnit.MILLISECONDS).map(new Function<Object, String>() {
            @Override
            public String apply(Object o) throws Exception {
                return TextUtils.isEmpty(selectTrend.getAction()) ? "0" : selectTrend.getAction();
            }
        }).filter(new Predicate<String>() {
            @Override
            public boolean test(String s) throws Exception {
                // A liked post cannot be stamped: with action "1" the click is dropped after a
                // toast.
                if (s.equals("1")) {
                    ToastUtil.showShortToastCenter("已经点赞不能点踩");
                    return false;
                }
                return true;
            }
        }).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                // Action "2" means the post is already stamped, so this click removes the stamp
                // through deleteAction with type "2".
                if ("2".equals(s)) {//action=2表示已经点踩，此时点击就是取消点踩
                    String sign = MD5Util.md5(userLoginInfo.getAppUser().getId() + "2" + selectTrend.getId());
                    MLhttp.getInstance().getApiService()
                            .deleteAction(selectTrend.getId(), "2", sign, userLoginInfo.getAppUser().getId(), userLoginInfo.getAppUser().getToken())
                            .compose(activity.applySchedulers())
                            .subscribe(new AppHttpCall<ReqInfo<String>>(activity, false, true) {
                                @Override
                                public void onNext(ReqInfo<String> stringReqInfo) {
                                    super.onNext(stringReqInfo);
                                    if (stringReqInfo.isSuccessful()) {
                                        try {
                                            selectTrend.setAction("0");
                                            // Same parse-and-adjust as the like count but on the
                                            // stamp button's text, for example "5" becomes "4". A
                                            // non-integer text is swallowed by the catch.
                                            selectTrend.setStampCount(String.valueOf(Integer.valueOf(viewHolder.mCbShoeLine.getText().toString()) - 1));
                                            viewHolder.mCbShoeLine.setText(selectTrend.getStampCount());
                                            if ("1".equals(selectTrend.getAction())) {
                                                viewHolder.mCbThumbUp.setCompoundDrawables(getDrawableM(ContextCompat.getDrawable(activity, R.mipmap.give_a_like1)), null, null, null);
                                                viewHolder.mCbShoeLine.setCompoundDrawables(getDrawableM(ContextCompat.getDrawable(activity, R.mipmap.shoe_line)), null, null, null);
                                            } else if ("2".equals(selectTrend.getAction())) {
                                                viewHolder.mCbThumbUp.setCompoundDrawables(getDrawableM(ContextCompat.getDrawable(activity, R.mipmap.line_icon_thumb_up)), null, null, null);
                                                viewHolder.mCbShoeLine.setCompoundDrawables(getDrawableM(ContextCompat.getDrawable(activity, R.mipmap.checking_in1)), null, null, null);
                                            } else {
                                                viewHolder.mCbThumbUp.setCompoundDrawables(getDrawableM(ContextCompat.getDrawable(activity, R.mipmap.line_icon_thumb_up)), null, null, null);
                                                viewHolder.mCbShoeLine.setCompoundDrawables(getDrawableM(ContextCompat.getDrawable(activity, R.mipmap.shoe_line)), null, null, null);
                                            }
                                        } catch (Exception e) {

                                        }
                                    }
                                }
                            });
                } else {

                    // Adding a stamp signs with type "2". For user "7" and post "42", the hashed
                    // text is "7242".
                    String sign = MD5Util.md5(userLoginInfo.getAppUser().getId() + "2" + selectTrend.getId());
                    MLhttp.getInstance().getApiService()
                            .addAction(selectTrend.getId(), "2", sign, userLoginInfo.getAppUser().getId(), userLoginInfo.getAppUser().getToken())
                            .compose(activity.applySchedulers())
                            .subscribe(new AppHttpCall<ReqInfo<String>>(activity, false, true) {
                                @Override
                                public void onNext(ReqInfo<String> stringReqInfo) {
                                    super.onNext(stringReqInfo);
                                    if (stringReqInfo.isSuccessful()) {
                                        try {
                                            // Action "2" makes the redraw show the filled stamp
                                            // icon and the outline like icon, after the stamp
                                            // count goes up by one.
                                            selectTrend.setAction("2");
                                            selectTrend.setStampCount(String.valueOf(Integer.valueOf(viewHolder.mCbShoeLine.getText().toString()) + 1));
                                            viewHolder.mCbShoeLine.setText(selectTrend.getStampCount());
                                            if ("1".equals(selectTrend.getAction())) {
                                                viewHolder.mCbThumbUp.setCompoundDrawables(getDrawableM(ContextCompat.getDrawable(activity, R.mipmap.give_a_like1)), null, null, null);
                                                viewHolder.mCbShoeLine.setCompoundDrawables(getDrawableM(ContextCompat.getDrawable(activity, R.mipmap.shoe_line)), null, null, null);
                                            } else if ("2".equals(selectTrend.getAction())) {
                                                viewHolder.mCbThumbUp.setCompoundDrawables(getDrawableM(ContextCompat.getDrawable(activity, R.mipmap.line_icon_thumb_up)), null, null, null);
                                                viewHolder.mCbShoeLine.setCompoundDrawables(getDrawableM(ContextCompat.getDrawable(activity, R.mipmap.checking_in1)), null, null, null);
                                            } else {
                                                viewHolder.mCbThumbUp.setCompoundDrawables(getDrawableM(ContextCompat.getDrawable(activity, R.mipmap.line_icon_thumb_up)), null, null, null);
                                                viewHolder.mCbShoeLine.setCompoundDrawables(getDrawableM(ContextCompat.getDrawable(activity, R.mipmap.shoe_line)), null, null, null);
                                            }
                                        } catch (Exception e) {

                                        }
                                    }
                                }
                            });
                }
            }
        });
    }

    /**
     * Partial rebind. With no payloads it falls through to the full bind; otherwise only counters
     * are refreshed and no click handlers are subscribed again.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else if (holder instanceof ItemViewHolder) {
            // Only the first payload is read, and it must be a SelectTrend, or the cast throws
            // ClassCastException. A holder that is not an ItemViewHolder is left untouched.
            SelectTrend selectTrend = (SelectTrend) payloads.get(0);
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            viewHolder.mTvEye.setText(ViewUtil.notNull(selectTrend.getBrowseCount()));
            viewHolder.mCbThumbUp.setText(ViewUtil.notNull(selectTrend.getLaudCount()));
            viewHolder.mCbShoeLine.setText(ViewUtil.notNull(selectTrend.getStampCount()));

            // Copies action and counts into the stored item, the same object the handlers from the
            // last full bind captured, so later clicks pick the right branch. Icons are not
            // redrawn in this path.
            SelectTrend selectTrendOld = getListInfo().get(position);

            selectTrendOld.setAction(selectTrend.getAction());
            selectTrendOld.setBrowseCount(selectTrend.getBrowseCount());
            selectTrendOld.setStampCount(selectTrend.getStampCount());
            selectTrendOld.setLaudCount(selectTrend.getLaudCount());
        }
    }

    /**
     * setCompoundDrawables draws a drawable only within bounds already set on it, so each icon is
     * sized to its minimum width and height before use.
     */
    private Drawable getDrawableM(Drawable drawable) {
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    /**
     * Looks up every row view once per holder so that binds reuse the references. The mIvNK fields
     * are slot K of the N-image layout, matching their iv N_K ids.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView mTvDelete;
        ImageView mIvShare;
        ImageView mIvSexIco;
        TextView mTvAge;
        TextView mTvName;
        TextView mTvHeightAndRegion;
        TextView mTvContent;
        RecyclerView mRecyclerView;
        ImageView mIvComplaints;
        TextView mTvRegion;
        TextView mTvTime;
        TextView mTvEye;
        CheckBox mCbThumbUp;
        CheckBox mCbShoeLine;
        ImageView mIv11;
        ImageView mIv21;
        ImageView mIv22;
        ImageView mIv31;
        ImageView mIv32;
        ImageView mIv33;
        ImageView iv_address_icon;

        /**
         * Each cast assumes the inflated layout has a view of that type under that id.
         */
        ItemViewHolder(View view) {
            super(view);
            this.view = view;
            mTvDelete = (TextView) view.findViewById(R.id.tv_delete);
            mIvShare = (ImageView) view.findViewById(R.id.iv_share);
            mIvSexIco = (ImageView) view.findViewById(R.id.iv_sex_ico);
            mTvAge = (TextView) view.findViewById(R.id.tv_age);
            mTvName = (TextView) view.findViewById(R.id.tv_name);
            mTvHeightAndRegion = (TextView) view.findViewById(R.id.tv_height_and_region);
            mTvContent = (TextView) view.findViewById(R.id.tv_content);
            mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
            mIvComplaints = (ImageView) view.findViewById(R.id.iv_complaints);
            mTvRegion = (TextView) view.findViewById(R.id.tv_region);
            mTvTime = (TextView) view.findViewById(R.id.tv_time);
            mTvEye = (TextView) view.findViewById(R.id.tv_eye);
            mCbThumbUp = (CheckBox) view.findViewById(R.id.cb_thumb_up);
            mCbShoeLine = (CheckBox) view.findViewById(R.id.cb_shoe_line);
            // Six image slots: one for the single-image layout, two for the two-image layout and
            // three for the three-image layout. The bind makes only one group visible.
            mIv11 = (ImageView) view.findViewById(R.id.iv1_1);
            mIv21 = (ImageView) view.findViewById(R.id.iv2_1);
            mIv22 = (ImageView) view.findViewById(R.id.iv2_2);
            mIv31 = (ImageView) view.findViewById(R.id.iv3_1);
            mIv32 = (ImageView) view.findViewById(R.id.iv3_2);
            mIv33 = (ImageView) view.findViewById(R.id.iv3_3);
            iv_address_icon = (ImageView) view.findViewById(R.id.iv_address_icon);
        }
    }


}
