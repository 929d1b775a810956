/*
 * Binds each of the user's trend records into a list row showing the author's sex icon, age and
 * nick, the site with an optional distance, the text, up to three pictures, the creation time and
 * the counters. Non-empty image fields are gathered in order into a list, and its size (one to
 * three) picks which of three fixed picture layouts is shown. Each picture opens the image detail
 * screen at its index. Every row also wires a share button that opens a share dialog and a delete
 * button that calls the delete API and, on success, removes that record from the adapter's list.
 * The hosting activity supplies the layout id, the schedulers for requests and the context for
 * dialogs and image loading.
 */
package com.fenmerex.fenmerex.ui.home.dynamic;

import android.annotation.SuppressLint;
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
import com.tordefen.lib_common.util.ViewUtil;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.jakewharton.rxbinding2.view.RxView;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.dialog.DialogUtil;
import com.fenmerex.fenmerex.ui.image.ImagesDynamicDetailsActivity;
import com.fenmerex.fenmerex.util.AppHttpCall;

import io.reactivex.functions.Consumer;

import java.sql.Time;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MyDynamicAdapter extends BaseAdapter<SelectTrend> {
    /**
     * Host screen. It is used for drawables, image loading, starting screens, dialogs and
     * applySchedulers on the delete request.
     */
    private BaseActivity activity;
    /**
     * Taken when the adapter is built. The delete request reads the user id and token from this
     * snapshot.
     */
    private UserLoginInfo userLoginInfo = UserUtil.getInstance().getUserLoginInfo();

    public MyDynamicAdapter(BaseActivity activity, int layoutId) {
        super(layoutId);
        this.activity = activity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates the layout id given to the constructor, with the parent passed but not
        // attached, as RecyclerView requires.
        View view = LayoutInflater.from(BaseApplication.getAppContext()).inflate(getLayoutId(), parent, false);
        return new ItemViewHolder(view);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        final SelectTrend selectTrend = getListInfo().get(position);
        // A sex value of "2" shows the symbol icon. Anything else, including null, shows
        // symbol_male.
        if ("2".equals(selectTrend.getSex())) {
            viewHolder.mIvSexIco.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.symbol));//女
        } else {
            viewHolder.mIvSexIco.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.symbol_male));//男
        }
        viewHolder.mTvAge.setText(ViewUtil.notNull(selectTrend.getAge()));
        viewHolder.mTvName.setText(ViewUtil.notNull(selectTrend.getNick()));
        // An empty or null site hides the location text and its icon with INVISIBLE, which keeps
        // their space in the row.
        if (TextUtils.isEmpty(selectTrend.getSite())) {
            viewHolder.mTvRegion.setVisibility(View.INVISIBLE);
            viewHolder.iv_address_icon.setVisibility(View.INVISIBLE);
        } else {
            String region = selectTrend.getSite();
            // Distance is appended only when present: site "A" with distance "3" shows "A（距离3km）",
            // and without a distance just "A".
            if (!TextUtils.isEmpty(selectTrend.getDistance())) {
                region = region + "（距离" + selectTrend.getDistance() + "km）";
            }
            viewHolder.mTvRegion.setText(region);
            viewHolder.mTvRegion.setVisibility(View.VISIBLE);
            viewHolder.iv_address_icon.setVisibility(View.VISIBLE);
        }
        viewHolder.mTvContent.setText(ViewUtil.notNull(selectTrend.getContent()));
        // Collects only non-empty image fields, in the order image1, image2, image3, so gaps close
        // up. With only image2 and image3 set, the list holds two entries, and the two-picture
        // layout shows them at indices 0 and 1.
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
        // All six picture views are hidden first because holders are reused. Without this, a row
        // could keep pictures shown for an earlier record.
        viewHolder.mIv11.setVisibility(View.GONE);
        viewHolder.mIv21.setVisibility(View.GONE);
        viewHolder.mIv22.setVisibility(View.GONE);
        viewHolder.mIv31.setVisibility(View.GONE);
        viewHolder.mIv32.setVisibility(View.GONE);
        viewHolder.mIv33.setVisibility(View.GONE);
        // At most one of the three size checks matches. With no images, every picture view stays
        // hidden.
        if (uploadFileInfos.size() == 1) {
            viewHolder.mIv11.setVisibility(View.VISIBLE);
            LoadImage.getInstance().load(activity, viewHolder.mIv11, uploadFileInfos.get(0).getUrl(), 0, 0);
            RxView.clicks(viewHolder.mIv11).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    // Index 0 is the picture's place in the compacted list. The whole record and
                    // the bound position go along with it.
                    ImagesDynamicDetailsActivity.jump(activity, selectTrend, position, 0, true);
                }
            });
        }
        if (uploadFileInfos.size() == 2) {
            viewHolder.mIv21.setVisibility(View.VISIBLE);
            viewHolder.mIv22.setVisibility(View.VISIBLE);
            LoadImage.getInstance().load(activity, viewHolder.mIv21, uploadFileInfos.get(0).getUrl(), 0, 0);
            LoadImage.getInstance().load(activity, viewHolder.mIv22, uploadFileInfos.get(1).getUrl(), 0, 0);
            RxView.clicks(viewHolder.mIv21).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    ImagesDynamicDetailsActivity.jump(activity, selectTrend, position, 0, true);
                }
            });
            RxView.clicks(viewHolder.mIv22).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    // The second picture opens the detail screen at index 1.
                    ImagesDynamicDetailsActivity.jump(activity, selectTrend, position, 1, true);
                }
            });
        }
        if (uploadFileInfos.size() == 3) {
            viewHolder.mIv31.setVisibility(View.VISIBLE);
            viewHolder.mIv32.setVisibility(View.VISIBLE);
            viewHolder.mIv33.setVisibility(View.VISIBLE);
            LoadImage.getInstance().load(activity, viewHolder.mIv31, uploadFileInfos.get(0).getUrl(), 0, 0);
            LoadImage.getInstance().load(activity, viewHolder.mIv32, uploadFileInfos.get(1).getUrl(), 0, 0);
            LoadImage.getInstance().load(activity, viewHolder.mIv33, uploadFileInfos.get(2).getUrl(), 0, 0);
            RxView.clicks(viewHolder.mIv31).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    ImagesDynamicDetailsActivity.jump(activity, selectTrend, position, 0, true);
                }
            });
            RxView.clicks(viewHolder.mIv32).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    ImagesDynamicDetailsActivity.jump(activity, selectTrend, position, 1, true);
                }
            });
            RxView.clicks(viewHolder.mIv33).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    ImagesDynamicDetailsActivity.jump(activity, selectTrend, position, 2, true);
                }
            });
        }
        // createTime is parsed as epoch milliseconds, and Long.valueOf throws
        // NumberFormatException for non-numeric text. When createTime is empty, the time view
        // keeps whatever text it had.
        if (!TextUtils.isEmpty(selectTrend.getCreateTime())) {
            Time time = new Time(Long.valueOf(selectTrend.getCreateTime()));
            // Formats to year, month, day, hour and minute.
            viewHolder.mTvTime.setText(DateFormat.format("yyyy-MM-dd kk:mm", time));
        }
        viewHolder.mTvEye.setText(ViewUtil.notNull(selectTrend.getBrowseCount()));


        // The thumb-up and stamp counts go into the check boxes' text. Their checked state is not
        // set here.
        viewHolder.mCbThumbUp.setText(ViewUtil.notNull(selectTrend.getLaudCount()));
        viewHolder.mCbShoeLine.setText(ViewUtil.notNull(selectTrend.getStampCount()));
        RxView.clicks(viewHolder.mIvShare).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // The share dialog gets a title built from the nick, the trend text as the body, a
                // link made by appending the trend id to SHARE_DYNAMIC_URL, and image1 as the
                // picture, which may be empty.
                DialogUtil.getInstance().showDialogType10(activity, "来自" + selectTrend.getNick() + "的柚见动态", selectTrend.getContent(), ShareUtil.SHARE_DYNAMIC_URL + selectTrend.getId(), selectTrend.getImage1());
            }
        });
        // The complaint icon is hidden on every row, using INVISIBLE so the layout keeps its
        // space.
        viewHolder.mIvComplaints.setVisibility(View.INVISIBLE);
        RxView.clicks(viewHolder.mTvDelete).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // The signature is the MD5 of the trend id and user id concatenated as strings
                // with no separator, sent with the plain ids and the token.
                MLhttp.getInstance().getApiService().deleteTrends(selectTrend.getId(), userLoginInfo.getAppUser().getId(),
                        MD5Util.md5(selectTrend.getId() + (userLoginInfo.getAppUser().getId())), userLoginInfo.getAppUser().getToken())
                        .compose(activity.applySchedulers())
                        .subscribe(new AppHttpCall<ReqInfo<String>>(activity, true, true) {
                            @Override
                            public void onNext(ReqInfo<String> stringReqInfo) {
                                super.onNext(stringReqInfo);
                                // Only a reply marked successful changes the list. Otherwise the
                                // row stays.
                                if (stringReqInfo.isSuccessful()) {
                                    // The bound item is removed, not the stale bind-time position.
                                    getListInfo().remove(selectTrend);
                                    notifyItemRemoved(position);
                                    // A full refresh follows the removal notice so the other rows
                                    // rebind and their click handlers pick up their new positions.
                                    notifyDataSetChanged();
                                }
                            }
                        });
            }
        });

    }


    /**
     * Looks up each child view once when a row is inflated, so binding reuses these references
     * instead of searching the row every time.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        View view;
        RecyclerView mRecyclerView;
        TextView mTvName;//用户姓名
        TextView mTvDelete;//删除
        TextView mTvContent;//动态的详情
        TextView mTvAge;//年龄
        TextView mTvHeightAndRegion;//地区+身高
        TextView mTvRegion;//地区
        ImageView iv_address_icon;
        ImageView mIvShare;//分享
        ImageView mIvSexIco;// 性别
        TextView mTvTime;//动态创建时间
        ImageView mIvComplaints;//举报
        TextView mTvEye;//浏览量
        CheckBox mCbThumbUp;//点赞量
        CheckBox mCbShoeLine;//踩量
        ImageView mIv11;//动态详情图片
        ImageView mIv21;//动态详情图片
        ImageView mIv22;//动态详情图片
        ImageView mIv31;//动态详情图片
        ImageView mIv32;//动态详情图片
        ImageView mIv33;//动态详情图片

        ItemViewHolder(View view) {
            super(view);
            this.view = view;
            mTvDelete = view.findViewById(R.id.tv_delete);
            mIvShare = view.findViewById(R.id.iv_share);
            mIvSexIco = view.findViewById(R.id.iv_sex_ico);

            mTvAge = view.findViewById(R.id.tv_age);
            mTvName = view.findViewById(R.id.tv_name);
            mTvHeightAndRegion = view.findViewById(R.id.tv_height_and_region);
            mTvContent = view.findViewById(R.id.tv_content);
            mRecyclerView = view.findViewById(R.id.recyclerView);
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
}
