/*
 * Binds a list of SelectTrend posts into RecyclerView rows. Each row shows the author's avatar,
 * sex icon, age and name, an optional location with distance, the text, zero to three images, the
 * post time and view, like and dislike counts. Taps on a row open the author's page, share the
 * post, file a complaint or send like and dislike requests. Header and placeholder holders report
 * filter, tab and retry taps to the host through DynamicAdapterIn, which must be set before those
 * taps happen. Server replies to like and dislike taps update the row's SelectTrend in place, and
 * a payload bind copies counts from a new SelectTrend into that same list element, so taps made
 * later read the current action.
 */
package com.fenmerex.fenmerex.ui.home.dynamic;

import android.annotation.SuppressLint;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.base.BaseAdapter;
import com.tordefen.lib_common.base.BaseApplication;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.image.GlideApp;
import com.tordefen.lib_common.image.LoadImage;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.UploadFileInfo;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.model.trends.SelectTrend;
import com.tordefen.lib_common.util.CommonUtils;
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
import com.fenmerex.fenmerex.ui.home.accessToOtherPeople.PersonalHomeActivity;
import com.fenmerex.fenmerex.ui.image.ImagesDynamicDetailsActivity;
import com.fenmerex.fenmerex.util.AppHttpCall;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.sql.Time;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DynamicAdapter extends BaseAdapter<SelectTrend> {

    /**
     * Host screen: it is the context for image loading, dialogs and navigation, and its
     * applySchedulers() transformer is applied to every request made here.
     */
    private BaseActivity activity;
    /**
     * Header tab selector: "0" highlights the all tab, any other value highlights the nearby tab.
     * It is read only when a header holder is created, so a later change does not restyle a header
     * that already exists.
     */
    private String pageType = "0";
    /**
     * Read once in the constructor. The avatar, complaint and like or dislike handlers all
     * dereference its app user, so a logged-in user must exist when the adapter is built, and a
     * later login change is not picked up.
     */
    private UserLoginInfo userLoginInfo;
    /**
     * Host callbacks. Header, placeholder and filter taps call it without a null check, so it must
     * be set before those views can be clicked.
     */
    private DynamicAdapterIn dynamicAdapterIn;

    public DynamicAdapter(BaseActivity activity, int layoutId) {
        super(layoutId);
        this.activity = activity;
        // Captured once here instead of per bind, so every row and every request uses the same
        // user id and token.
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
    }

    public void setDynamicAdapterIn(DynamicAdapterIn dynamicAdapterIn) {
        this.dynamicAdapterIn = dynamicAdapterIn;
    }

    /**
     * Takes effect only for header holders created after this call, because onCreateViewHolder is
     * the only reader.
     */
    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    /**
     * Holder for a post row. It keeps the three image layouts (one, two and three images) so that
     * bind can show exactly one of them.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        View view;

        ImageView mIvHead;
        ImageView mIvShare;
        ImageView mIvSexIco;
        TextView mTvAge;
        TextView mTvName;
        TextView mTvHeightAndRegion;
        TextView mTvContent;
        ImageView mIvComplaints;
        TextView mTvRegion;
        TextView mTvTime;
        TextView mTvEye;
        CheckBox mCbThumbUp;
        CheckBox mCbShoeLine;

        /**
         * Image slots named by layout and index: mIv11 is the single-image slot, mIv21 and mIv22
         * form the two-image layout, mIv31 to mIv33 form the three-image layout.
         */
        ImageView mIv11;
        ImageView mIv21;
        ImageView mIv22;
        ImageView mIv31;
        ImageView mIv32;
        ImageView mIv33;

        ImageView iv_address_icon;

        /**
         * Looks up every child view once so that binding a recycled row does no further view
         * lookups.
         */
        ItemViewHolder(View view) {
            super(view);

            this.view = view;

            mIvHead = view.findViewById(R.id.iv_head);
            mIvShare = view.findViewById(R.id.iv_share);
            mIvSexIco = view.findViewById(R.id.iv_sex_ico);
            mTvAge = view.findViewById(R.id.tv_age);
            mTvName = view.findViewById(R.id.tv_name);
            mTvHeightAndRegion = view.findViewById(R.id.tv_height_and_region);
            mTvContent = view.findViewById(R.id.tv_content);
            mIvComplaints = view.findViewById(R.id.iv_complaints);
            mTvRegion = view.findViewById(R.id.tv_region);
            mTvTime = view.findViewById(R.id.tv_time);
            mTvEye = view.findViewById(R.id.tv_eye);
            mCbThumbUp = view.findViewById(R.id.cb_thumb_up);
            mCbShoeLine = view.findViewById(R.id.cb_shoe_line);

            mIv11 = view.findViewById(R.id.iv1_1);
            mIv21 = view.findViewById(R.id.iv2_1);
            mIv22 = view.findViewById(R.id.iv2_2);
            mIv31 = view.findViewById(R.id.iv3_1);
            mIv32 = view.findViewById(R.id.iv3_2);
            mIv33 = view.findViewById(R.id.iv3_3);

            iv_address_icon = view.findViewById(R.id.iv_address_icon);
        }

    }

    /**
     * Holder with no fields, used for both the empty layout and the network-error layout. Binding
     * it only adds a tap that asks the host to refresh.
     */
    static class ItemViewHolderNull extends RecyclerView.ViewHolder {

        ItemViewHolderNull(View view) {
            super(view);
        }

    }

    /**
     * Header holder with the filter button and the all and nearby tabs. Each tab has an underline
     * view that is shown only for the active tab.
     */
    static class ItemViewHolderTop extends RecyclerView.ViewHolder {

        CheckBox mCbOptions;
        CheckBox mCbAll;
        View mViewAll;
        CheckBox mCbNear;
        View mViewNear;

        ItemViewHolderTop(View view) {
            super(view);

            mCbOptions = view.findViewById(R.id.cb_options);
            mCbAll = view.findViewById(R.id.cb_all);
            mViewAll = view.findViewById(R.id.view_all);
            mCbNear = view.findViewById(R.id.cb_near);
            mViewNear = view.findViewById(R.id.view_near);
        }

    }

    /**
     * Returns 1 for every position. onCreateViewHolder therefore builds a post row holder from
     * getLayoutId() for every row; types 0, 2 and 3 are the header, empty and network-error
     * layouts.
     */
    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public int getItemCount() {
        // One row per list element, with no extra header or footer rows added to the count.
        return getListInfo().size();
    }

    /**
     * Binds by the holder's runtime class rather than by view type. Every subscription throttles
     * with throttleFirst(800 ms): the first tap is passed on and further taps within 800 ms are
     * dropped, so a double tap cannot open two screens or send two requests.
     */
    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolderTop) {
            ItemViewHolderTop viewHolder = (ItemViewHolderTop) holder;

            // Opens the sex filter popup anchored under the options button. The popup sets the
            // button's label when a choice is made.
            RxView.clicks(viewHolder.mCbOptions).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    //筛选按钮
                    showUserOperationMenu(viewHolder.mCbOptions);
                }
            });
            // Tab taps report a page index to the host: 0 for all here, 1 for nearby below. The
            // host decides what to reload.
            RxView.clicks(viewHolder.mCbAll).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    //全部
                    dynamicAdapterIn.choosePage(0);
                }
            });
            RxView.clicks(viewHolder.mCbNear).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    //附近
                    dynamicAdapterIn.choosePage(1);
                }
            });

        } else if (holder instanceof ItemViewHolderNull) {
            // The whole placeholder view is the tap target, so tapping anywhere on the empty or
            // error layout asks the host to refresh.
            RxView.clicks(holder.itemView).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    dynamicAdapterIn.refresh();
                }
            });
        } else {
            // This element is captured by all the row's click handlers and mutated by the like and
            // dislike responses, so changes to it are visible to taps made later.
            final SelectTrend selectTrend = getListInfo().get(position);
            final ItemViewHolder viewHolder = (ItemViewHolder) holder;

            LoadImage.getInstance().load(activity, viewHolder.mIvHead, selectTrend.getHeadImage(), 0, 0);
            // Sex code "2" selects the symbol icon. Any other value, including null, selects the
            // male icon.
            if ("2".equals(selectTrend.getSex())) {
                viewHolder.mIvSexIco.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.symbol));
            } else {
                viewHolder.mIvSexIco.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.symbol_male));
            }
            viewHolder.mTvAge.setText(ViewUtil.notNull(selectTrend.getAge()));
            viewHolder.mTvName.setText(ViewUtil.notNull(selectTrend.getNick()));
            // With no site, both the text and the pin icon are made INVISIBLE rather than GONE, so
            // the row keeps its height and alignment.
            if (TextUtils.isEmpty(selectTrend.getSite())) {
                viewHolder.mTvRegion.setVisibility(View.INVISIBLE);
                viewHolder.iv_address_icon.setVisibility(View.INVISIBLE);
            } else {
                String site = selectTrend.getSite();
                // Distance is treated as metres. Below 1000 it is shown in metres, otherwise whole
                // kilometres by integer division: 950 shows "950m", 1500 shows "1km" and 2999
                // shows "2km".
                if (!TextUtils.isEmpty(selectTrend.getDistance())) {
                    int distance = CommonUtils.getInteger(selectTrend.getDistance());
                    if (distance < 1000) {
                        site = site + "（距离" + distance + "m）";
                    } else {
                        site = site + "（距离" + (distance / 1000) + "km）";
                    }
                }
                viewHolder.mTvRegion.setText(site);
                viewHolder.mTvRegion.setVisibility(View.VISIBLE);
                viewHolder.iv_address_icon.setVisibility(View.VISIBLE);
            }
            viewHolder.mTvContent.setText(ViewUtil.notNull(selectTrend.getContent()));

            // Collects only the non-empty image URLs in order 1, 2, 3, so the list size picks the
            // layout and gaps are closed up. Only the URLs are read from it below.
            List<UploadFileInfo<SelectTrend>> uploadFileInfos = new ArrayList<>();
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

            // All six slots are hidden first because holders are reused. A row with zero images
            // then shows none, and a row that had three images does not keep them when rebound
            // with one.
            viewHolder.mIv11.setVisibility(View.GONE);
            viewHolder.mIv21.setVisibility(View.GONE);
            viewHolder.mIv22.setVisibility(View.GONE);
            viewHolder.mIv31.setVisibility(View.GONE);
            viewHolder.mIv32.setVisibility(View.GONE);
            viewHolder.mIv33.setVisibility(View.GONE);

            // The last argument of each jump call is the index in the compacted list, not the
            // source field number. If image1 is empty and image2 and image3 are set, the size is
            // 2, mIv21 shows image2 and tapping it passes index 0.
            if (uploadFileInfos.size() == 1) {
                viewHolder.mIv11.setVisibility(View.VISIBLE);
                LoadImage.getInstance().load(activity, viewHolder.mIv11, uploadFileInfos.get(0).getUrl());

                RxView.clicks(viewHolder.mIv11).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // position is the adapter position at bind time, captured by the handler
                        // and passed on to the details screen.
                        ImagesDynamicDetailsActivity.jump(activity, selectTrend, position, 0, false);
                    }
                });
            }

            // Two images: both halves are loaded and each opens the details screen at its own
            // index, 0 or 1.
            if (uploadFileInfos.size() == 2) {
                viewHolder.mIv21.setVisibility(View.VISIBLE);
                viewHolder.mIv22.setVisibility(View.VISIBLE);
                LoadImage.getInstance().load(activity, viewHolder.mIv21, uploadFileInfos.get(0).getUrl());
                LoadImage.getInstance().load(activity, viewHolder.mIv22, uploadFileInfos.get(1).getUrl());

                RxView.clicks(viewHolder.mIv21).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        ImagesDynamicDetailsActivity.jump(activity, selectTrend, position, 0, false);
                    }
                });
                RxView.clicks(viewHolder.mIv22).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        ImagesDynamicDetailsActivity.jump(activity, selectTrend, position, 1, false);
                    }
                });
            }

            // Three images: each of the three slots opens the details screen at index 0, 1 or 2.
            if (uploadFileInfos.size() == 3) {
                viewHolder.mIv31.setVisibility(View.VISIBLE);
                viewHolder.mIv32.setVisibility(View.VISIBLE);
                viewHolder.mIv33.setVisibility(View.VISIBLE);
                LoadImage.getInstance().load(activity, viewHolder.mIv31, uploadFileInfos.get(0).getUrl());
                LoadImage.getInstance().load(activity, viewHolder.mIv32, uploadFileInfos.get(1).getUrl());
                LoadImage.getInstance().load(activity, viewHolder.mIv33, uploadFileInfos.get(2).getUrl());

                RxView.clicks(viewHolder.mIv31).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        ImagesDynamicDetailsActivity.jump(activity, selectTrend, position, 0, false);
                    }
                });
                RxView.clicks(viewHolder.mIv32).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        ImagesDynamicDetailsActivity.jump(activity, selectTrend, position, 1, false);
                    }
                });
                RxView.clicks(viewHolder.mIv33).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        ImagesDynamicDetailsActivity.jump(activity, selectTrend, position, 2, false);
                    }
                });
            }

            // createTime must be a string of epoch milliseconds: Long.valueOf throws
            // NumberFormatException on anything non-numeric. When it is empty, the time text is
            // not set at all on this bind.
            if (!TextUtils.isEmpty(selectTrend.getCreateTime())) {
                Time time = new Time(Long.valueOf(selectTrend.getCreateTime()));
                // Formats as date plus hours and minutes, for example "2020-01-05 14:30", using
                // the device's time zone.
                viewHolder.mTvTime.setText(DateFormat.format("yyyy-MM-dd kk:mm", time));
            }
            // The view, like and dislike counts are shown as text. The like and dislike handlers
            // later parse the checkbox text back into an int, so it should stay a plain integer
            // string.
            viewHolder.mTvEye.setText(ViewUtil.notNull(selectTrend.getBrowseCount()));
            viewHolder.mCbThumbUp.setText(ViewUtil.notNull(selectTrend.getLaudCount()));
            viewHolder.mCbShoeLine.setText(ViewUtil.notNull(selectTrend.getStampCount()));

            //头像
            RxView.clicks(viewHolder.mIvHead).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    // A viewer whose own sex code equals the author's gets a dialog instead of
                    // navigation. getSex() on the logged-in user must not be null, because equals
                    // is called on it.
                    if (userLoginInfo.getAppUser().getSex().equals(selectTrend.getSex())) {
                        DialogUtil.getInstance().showDialogType6(activity, "页面提示", "同性别用户不能点击头像进入同性主页。", R.mipmap.know_the, new OnViewClickListener() {
                            @Override
                            public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                tDialog.dismiss();
                            }
                        });
                    } else {
                        // Opens the author's personal page using the author's id and nickname.
                        PersonalHomeActivity.jump(activity, selectTrend.getUserId(), selectTrend.getNick());
                    }
                }
            });
            //分享
            RxView.clicks(viewHolder.mIvShare).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    // Share dialog: the title is built from the author's nick, the body is the
                    // post text, the link is SHARE_DYNAMIC_URL followed by the post id, and the
                    // preview image is image1, which may be empty.
                    DialogUtil.getInstance().showDialogType10(activity, "来自" + selectTrend.getNick() + "的柚见动态", selectTrend.getContent(),
                            ShareUtil.SHARE_DYNAMIC_URL + selectTrend.getId(),
                            selectTrend.getImage1());
                }
            });
            //投诉
            RxView.clicks(viewHolder.mIvComplaints).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    // Confirmation dialog for a complaint. The first listener fills the title,
                    // text and the two button images; the second handles taps on those views.
                    DialogUtil.getInstance().showDialogType1(activity, new OnBindViewListener() {
                        @Override
                        public void bindView(BindViewHolder viewHolder) {
                            viewHolder.setImageResource(R.id.iv_left, R.mipmap.determine_dongtai);
                            viewHolder.setImageResource(R.id.iv_right, R.mipmap.cancel_dongtai);
                            viewHolder.setText(R.id.tv_title, "投诉提示");
                            viewHolder.setText(R.id.tv_content, "您好，确定投诉该条动态违规吗");
                        }
                    }, new OnViewClickListener() {
                        @Override
                        public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                            // Dispatches on the id of the tapped view: iv_left sends the
                            // complaint, iv_right and ll_close only dismiss the dialog.
                            switch (view.getId()) {
                                // The complaint request carries the post id, an MD5 of the user id
                                // concatenated with the post id, the user id and the token. With
                                // user "7" and post "42" the hashed input is "742".
                                case R.id.iv_left:
                                    //投诉
                                    MLhttp.getInstance().getApiService()
                                            .trendsUpdateComplaint(selectTrend.getId(),
                                                    MD5Util.md5(userLoginInfo.getAppUser().getId() + selectTrend.getId()),
                                                    userLoginInfo.getAppUser().getId(),
                                                    userLoginInfo.getAppUser().getToken())
                                            .compose(activity.applySchedulers())
                                            .subscribe(new AppHttpCall<ReqInfo<String>>(activity, true, true) {
                                                @Override
                                                public void onNext(ReqInfo<String> stringReqInfo) {
                                                    super.onNext(stringReqInfo);
                                                    // The dialog is dismissed only on a successful reply
                                                    // and the server message is shown as a toast. On any
                                                    // other outcome it stays open so the user can retry
                                                    // or cancel.
                                                    if (stringReqInfo.isSuccessful()) {
                                                        ToastUtil.showShortToastCenter(stringReqInfo.getMsg());
                                                        tDialog.dismiss();
                                                    }
                                                }
                                            });
                                    break;
                                case R.id.iv_right:
                                    //取消
                                    tDialog.dismiss();
                                    break;
                                case R.id.ll_close:
                                    //关闭
                                    tDialog.dismiss();
                                    break;
                            }
                        }
                    });
                }
            });

            // Action "1" is the liked state and shows the filled like icon; "2" is the disliked
            // state and shows the filled dislike icon; anything else, including null, shows both
            // outline icons. The same three-way choice is repeated after every like and dislike
            // reply.
            if ("1".equals(selectTrend.getAction())) {//点赞
                viewHolder.mCbThumbUp.setCompoundDrawables(getDrawableM(ContextCompat.getDrawable(activity, R.mipmap.give_a_like1)), null, null, null);
                viewHolder.mCbShoeLine.setCompoundDrawables(getDrawableM(ContextCompat.getDrawable(activity, R.mipmap.shoe_line)), null, null, null);
            } else if ("2".equals(selectTrend.getAction())) {//点踩
                viewHolder.mCbThumbUp.setCompoundDrawables(getDrawableM(ContextCompat.getDrawable(activity, R.mipmap.line_icon_thumb_up)), null, null, null);
                viewHolder.mCbShoeLine.setCompoundDrawables(getDrawableM(ContextCompat.getDrawable(activity, R.mipmap.checking_in1)), null, null, null);
            } else {
                viewHolder.mCbThumbUp.setCompoundDrawables(getDrawableM(ContextCompat.getDrawable(activity, R.mipmap.line_icon_thumb_up)), null, null, null);
                viewHolder.mCbShoeLine.setCompoundDrawables(getDrawableM(ContextCompat.getDrawable(activity, R.mipmap.shoe_line)), null, null, null);
            }
            //点赞
            RxView.clicks(viewHolder.mCbThumbUp).throttleFirst(800, TimeUnit.MILLISECONDS)
                    .map(new Function<Object, String>() {
                        @Override
                        public String apply(Object o) throws Exception {
                            // The click is mapped to the current action as it is read at tap time,
                            // not at bind time, so a tap after a reply sees the updated state. An
                            // empty or null action becomes "0".
                            return TextUtils.isEmpty(selectTrend.getAction()) ? "0" : selectTrend.getAction();
                        }
                    })
                    .filter(new Predicate<String>() {
                        @Override
                        public boolean test(String s) throws Exception {
                            // Like and dislike exclude each other: while the post is disliked a
                            // like tap only shows a toast and sends nothing.
                            if (s.equals("2")) {
                                ToastUtil.showShortToastCenter("已经点踩不能点赞");
                                return false;
                            } else {
                                return true;
                            }
                        }
                    })
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            //是否已经点赞
                            if ("1".equals(s)) {//已经点赞 取消点赞逻辑
                                // "1" is the like action code. The verify string is an MD5 of user
                                // id + "1" + post id, so user "7" and post "42" hash "7142". A
                                // post already liked sends deleteAction, any other state sends
                                // addAction.
                                String verifyCenter = MD5Util.md5(userLoginInfo.getAppUser().getId() + "1" + selectTrend.getId());
                                //取消点赞
                                MLhttp.getInstance().getApiService()
                                        .deleteAction(selectTrend.getId(), "1",
                                                verifyCenter,
                                                userLoginInfo.getAppUser().getId(),
                                                userLoginInfo.getAppUser().getToken())
                                        .compose(activity.applySchedulers())
                                        .subscribe(new AppHttpCall<ReqInfo<String>>(activity, true, true) {
                                            @Override
                                            public void onNext(ReqInfo<String> stringReqInfo) {
                                                super.onNext(stringReqInfo);
                                                if (stringReqInfo.isSuccessful()) {
                                                    try {
                                                        // The action is set before the count is parsed. If
                                                        // the checkbox text is not an integer, the exception
                                                        // is swallowed: the action has already changed to
                                                        // "0" but the count text and icons stay as they
                                                        // were.
                                                        selectTrend.setAction("0");
                                                        // The new count is taken from the displayed text,
                                                        // not the model: a display of "5" becomes "4" and is
                                                        // written back to both the model and the checkbox.
                                                        selectTrend.setLaudCount(String.valueOf(Integer.valueOf(viewHolder.mCbThumbUp.getText().toString()) - 1));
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
                                                        // After removal the action is "0", so this always
                                                        // takes the final branch and shows both outline
                                                        // icons.
                                                        ;
                                                    } catch (Exception e) {

                                                    }
                                                }
                                            }
                                        });
                            } else {//点赞逻辑
                                // Same verify string as removal, user id + "1" + post id, sent
                                // with addAction to record the like.
                                String verifyCenter = MD5Util.md5(userLoginInfo.getAppUser().getId() + "1" + selectTrend.getId());
                                MLhttp.getInstance().getApiService()
                                        .addAction(selectTrend.getId(), "1", verifyCenter,
                                                userLoginInfo.getAppUser().getId(),
                                                userLoginInfo.getAppUser().getToken())
                                        .compose(activity.applySchedulers())
                                        .subscribe(new AppHttpCall<ReqInfo<String>>(activity, true, true) {
                                            @Override
                                            public void onNext(ReqInfo<String> stringReqInfo) {
                                                super.onNext(stringReqInfo);
                                                if (stringReqInfo.isSuccessful()) {
                                                    try {
                                                        // Reached only after the server accepts the like.
                                                        // Action becomes "1" and the displayed count goes up
                                                        // by one, for example "5" to "6". A non-numeric
                                                        // count text is swallowed by the catch after the
                                                        // action has already been set.
                                                        selectTrend.setAction("1");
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
                                                        ;
                                                    } catch (Exception e) {

                                                    }
                                                }
                                            }
                                        });
                            }

                        }
                    });
            //点踩
            RxView.clicks(viewHolder.mCbShoeLine).throttleFirst(800, TimeUnit.MILLISECONDS)
                    .map(new Function<Object, String>() {
                        @Override
                        public String apply(Object o) throws Exception {
                            // Mirrors the like handler with the codes swapped: the current action
                            // is read at tap time and empty becomes "0".
                            return TextUtils.isEmpty(selectTrend.getAction()) ? "0" : selectTrend.getAction();
                        }
                    })
                    .filter(new Predicate<String>() {
                        @Override
                        public boolean test(String s) throws Exception {
                            // While the post is liked a dislike tap only shows a toast, so a post
                            // never holds both actions.
                            if (s.equals("1")) {
                                ToastUtil.showShortToastCenter("已经点赞不能点踩");
                                return false;
                            } else {
                                return true;
                            }
                        }
                    })
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            //是否已经点踩
                            if ("2".equals(s)) {//已经点踩 取消点踩逻辑
                                // "2" is the dislike action code. The verify string is an MD5 of
                                // user id + "2" + post id, so user "7" and post "42" hash "7242".
                                // A post already disliked sends deleteAction, any other state
                                // sends addAction.
                                String verifyCenter = MD5Util.md5(userLoginInfo.getAppUser().getId() + "2" + selectTrend.getId());
                                MLhttp.getInstance().getApiService()
                                        .deleteAction(selectTrend.getId(), "2",
                                                verifyCenter,
                                                userLoginInfo.getAppUser().getId(),
                                                userLoginInfo.getAppUser().getToken())
                                        .compose(activity.applySchedulers())
                                        .subscribe(new AppHttpCall<ReqInfo<String>>(activity, true, true) {
                                            @Override
                                            public void onNext(ReqInfo<String> stringReqInfo) {
                                                super.onNext(stringReqInfo);
                                                if (stringReqInfo.isSuccessful()) {
                                                    try {
                                                        // Action becomes "0" and the dislike count drops by
                                                        // one from the displayed text, for example "3" to
                                                        // "2". The icons then fall to the outline pair.
                                                        selectTrend.setAction("0");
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
                                                        ;
                                                    } catch (Exception e) {

                                                    }
                                                }
                                            }
                                        });
                            } else {//点踩逻辑
                                // Adds the dislike with the same user id + "2" + post id verify
                                // string.
                                String verifyCenter = MD5Util.md5(userLoginInfo.getAppUser().getId() + "2" + selectTrend.getId());
                                MLhttp.getInstance().getApiService()
                                        .addAction(selectTrend.getId(), "2", verifyCenter,
                                                userLoginInfo.getAppUser().getId(),
                                                userLoginInfo.getAppUser().getToken())
                                        .compose(activity.applySchedulers())
                                        .subscribe(new AppHttpCall<ReqInfo<String>>(activity, true, true) {
                                            @Override
                                            public void onNext(ReqInfo<String> stringReqInfo) {
                                                super.onNext(stringReqInfo);
                                                if (stringReqInfo.isSuccessful()) {
                                                    try {
                                                        // Action becomes "2", which selects the filled
                                                        // dislike icon and the outline like icon. The
                                                        // displayed dislike count goes up by one.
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
                                                        ;
                                                    } catch (Exception e) {

                                                    }
                                                }
                                            }
                                        });
                            }
                        }
                    });
        }
    }

    /**
     * A partial bind. An empty payload list falls back to the full bind. Otherwise the first
     * payload must be a SelectTrend, or the cast throws ClassCastException; placeholder and header
     * holders ignore payloads.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else if (holder instanceof ItemViewHolder) {
            // Only the first payload is read, so when several updates are merged into one bind,
            // the later ones are not applied.
            SelectTrend selectTrend = (SelectTrend) payloads.get(0);
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            // Only the three count texts are refreshed on screen. The avatar, images, text and the
            // like and dislike icons keep what the last full bind set.
            viewHolder.mTvEye.setText(ViewUtil.notNull(selectTrend.getBrowseCount()));
            viewHolder.mCbThumbUp.setText(ViewUtil.notNull(selectTrend.getLaudCount()));
            viewHolder.mCbShoeLine.setText(ViewUtil.notNull(selectTrend.getStampCount()));
            // Copies the action and counts into the list's own element. The click handlers bound
            // earlier read that element, so the next like or dislike tap acts on the new action
            // instead of the state from the last full bind.
            SelectTrend selectTrendOld = getListInfo().get(position);
            selectTrendOld.setAction(selectTrend.getAction());
            selectTrendOld.setBrowseCount(selectTrend.getBrowseCount());
            selectTrendOld.setStampCount(selectTrend.getStampCount());
            selectTrendOld.setLaudCount(selectTrend.getLaudCount());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // View type 0 builds the header, 2 the empty placeholder, 3 the network-error placeholder,
        // and any other value a post row from the layout passed to the constructor. Views are
        // inflated with the application context, not the activity.
        if (viewType == 0) {
            View inflate = LayoutInflater.from(BaseApplication.getAppContext()).inflate(R.layout.item_fragment_dynamic_top, parent, false);
            ItemViewHolderTop viewHolderTop = new ItemViewHolderTop(inflate);
            // The header's tab colours and underline are fixed here from pageType. Rebinding a
            // header does not change them, so a new pageType needs a new header holder.
            if (pageType.equals("0")) {
                viewHolderTop.mCbAll.setTextColor(Color.parseColor("#FF768E"));
                viewHolderTop.mViewAll.setVisibility(View.VISIBLE);
                viewHolderTop.mCbNear.setTextColor(Color.parseColor("#666666"));
                viewHolderTop.mViewNear.setVisibility(View.GONE);
            } else {
                viewHolderTop.mCbNear.setTextColor(Color.parseColor("#FF768E"));
                viewHolderTop.mViewNear.setVisibility(View.VISIBLE);
                viewHolderTop.mCbAll.setTextColor(Color.parseColor("#666666"));
                viewHolderTop.mViewAll.setVisibility(View.GONE);
            }
            holder = viewHolderTop;
        } else if (viewType == 2) {
            // Types 2 and 3 share ItemViewHolderNull, so both layouts get the same tap-to-refresh
            // behaviour on bind.
            View inflate = LayoutInflater.from(BaseApplication.getAppContext()).inflate(R.layout.empty_view, parent, false);
            holder = new ItemViewHolderNull(inflate);
        } else if (viewType == 3) {
            View inflate = LayoutInflater.from(BaseApplication.getAppContext()).inflate(R.layout.network404_layout, parent, false);
            holder = new ItemViewHolderNull(inflate);
        } else {
            View inflate = LayoutInflater.from(BaseApplication.getAppContext()).inflate(getLayoutId(), parent, false);
            holder = new ItemViewHolder(inflate);
        }
        return holder;
    }

    /**
     * Builds a new popup on every call. It therefore always opens with the first option checked,
     * and any text colours from an earlier choice are not carried over.
     */
    @SuppressLint("CheckResult")
    private void showUserOperationMenu(CheckBox showView) {
        View pwView = LayoutInflater.from(activity).inflate(R.layout.dialog_dynamic_choose_sex, null);
        RadioButton mRbAll = pwView.findViewById(R.id.rb_all);
        RadioButton mRbMale = pwView.findViewById(R.id.rb_male);
        RadioButton mRbFemale = pwView.findViewById(R.id.rb_female);

        // The first option is checked on each open, whatever the last chosen filter was.
        mRbAll.setChecked(true);

        // The last argument makes the popup focusable, so it takes input while shown and the back
        // key can close it.
        final PopupWindow pwForUserOperationMenu = new PopupWindow(pwView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // Each option highlights itself, greys the other two, closes the popup, sends a sex code
        // to the host ("0" here, "1" and "2" below) and sets the label on the anchor button.
        RxView.clicks(mRbAll).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                mRbAll.setTextColor(Color.parseColor("#FF768E"));
                mRbMale.setTextColor(Color.parseColor("#666666"));
                mRbFemale.setTextColor(Color.parseColor("#666666"));
                pwForUserOperationMenu.dismiss();
                // The host receives the code after the popup is dismissed, so any reload it starts
                // happens with the menu already closed.
                dynamicAdapterIn.chooseSex("0");
                showView.setText("不限");
            }
        });
        RxView.clicks(mRbMale).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                mRbMale.setTextColor(Color.parseColor("#FF768E"));
                mRbAll.setTextColor(Color.parseColor("#666666"));
                mRbFemale.setTextColor(Color.parseColor("#666666"));
                pwForUserOperationMenu.dismiss();
                dynamicAdapterIn.chooseSex("1");
                showView.setText("男");
            }
        });
        RxView.clicks(mRbFemale).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                mRbFemale.setTextColor(Color.parseColor("#FF768E"));
                mRbAll.setTextColor(Color.parseColor("#666666"));
                mRbMale.setTextColor(Color.parseColor("#666666"));
                pwForUserOperationMenu.dismiss();
                dynamicAdapterIn.chooseSex("2");
                showView.setText("女");
            }
        });

        pwForUserOperationMenu.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), BitmapFactory.decodeFile(null)));
        // Lets a touch outside the popup dismiss it, together with the background drawable set
        // just above.
        pwForUserOperationMenu.setOutsideTouchable(true);
        // Opens the menu directly below the options button, with no offset.
        pwForUserOperationMenu.showAsDropDown(showView, 0, 0);
    }

    /**
     * Clears the Glide request on the avatar and on all six image slots of a post row being
     * recycled. This cancels any load still in progress so a late image from the old post cannot
     * appear in the reused row.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof ItemViewHolder) {
            ImageView headIv = ((ItemViewHolder) holder).mIvHead; // 头像
            ImageView mIv11 = ((ItemViewHolder) holder).mIv11;
            ImageView mIv21 = ((ItemViewHolder) holder).mIv21;
            ImageView mIv22 = ((ItemViewHolder) holder).mIv22;
            ImageView mIv31 = ((ItemViewHolder) holder).mIv31;
            ImageView mIv32 = ((ItemViewHolder) holder).mIv32;
            ImageView mIv33 = ((ItemViewHolder) holder).mIv33;
            // Each view is null-checked before clearing, because a row layout may not contain
            // every slot.
            if (headIv != null) {
                GlideApp.with(activity).clear(headIv);
            }
            if (mIv11 != null) {
                GlideApp.with(activity).clear(mIv11);
            }
            if (mIv21 != null) {
                GlideApp.with(activity).clear(mIv21);
            }
            if (mIv22 != null) {
                GlideApp.with(activity).clear(mIv22);
            }
            if (mIv31 != null) {
                GlideApp.with(activity).clear(mIv31);
            }
            if (mIv32 != null) {
                GlideApp.with(activity).clear(mIv32);
            }
            if (mIv33 != null) {
                GlideApp.with(activity).clear(mIv33);
            }
        }

    }

    /**
     * Callbacks from the adapter to its host. None of the calls here returns a value; the host
     * does the reloading.
     */
    public interface DynamicAdapterIn {
        /**
         * Called when an empty or network-error placeholder is tapped.
         */
        void refresh();

        /**
         * Receives 0 for the all tab and 1 for the nearby tab.
         */
        void choosePage(int pageType);

        /**
         * Receives "0", "1" or "2" from the sex filter popup.
         */
        void chooseSex(String sex);
    }

    /**
     * setCompoundDrawables draws nothing for a drawable whose bounds are empty. Setting the bounds
     * to the drawable's minimum size first makes the icon appear. The drawable passed in is
     * changed and returned, not copied.
     */
    private Drawable getDrawableM(Drawable drawable) {
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

}
