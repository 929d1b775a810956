/*
 * Binds a list of NearInfo entries to RecyclerView rows for either a "newest members" page or a
 * "nearby people" page, chosen by pageType. Each bind does several things: it loads the avatar,
 * fills a status line (join age on page type 2, otherwise distance plus last-online age), fills a
 * measurements-or-location line, sets the name, age, sex icons and like heart, and attaches
 * throttled click handlers. The like handler calls the follow add or remove API using login info
 * captured at construction. On success it flips the NearInfo's attention string and the heart
 * icon, so later binds and clicks see the new state. Glide requests on the avatar are cleared when
 * a row is recycled.
 */
package com.fenmerex.fenmerex.ui.home.engagement;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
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
import com.tordefen.lib_common.image.GlideApp;
import com.tordefen.lib_common.image.LoadImage;
import com.tordefen.lib_common.model.NearInfo;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.util.ViewUtil;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.jakewharton.rxbinding2.view.RxView;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.dialog.DialogUtil;
import com.fenmerex.fenmerex.ui.home.accessToOtherPeople.PersonalHomeActivity;
import com.fenmerex.fenmerex.ui.home.dating.release.DatingReleaseActivity;
import com.fenmerex.fenmerex.util.AppHttpCall;

import io.reactivex.functions.Consumer;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Rows come from getListInfo() in the base adapter, and the layout id given to the constructor is
 * inflated for every row.
 */
public class EngagemntNearListAdapter extends BaseAdapter<NearInfo> {

    /**
     * Read once in the constructor; the follow requests take their user id and token from it, so a
     * login change after construction is not seen here.
     */
    private UserLoginInfo userLoginInfo;
    private BaseActivity activity;
    /**
     * Stays 0 until setPageType is called, so the adapter renders the nearby variant by default;
     * only the value 2 switches the status line to join times.
     */
    private int pageType;


    public EngagemntNearListAdapter(BaseActivity activity, int layoutId) {
        super(layoutId);
        this.activity = activity;
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
    }

    /**
     * 页面类型：2 最新页面，其他 附近的人
     */
    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The ViewHolder looks up all child views once here, so binding only sets content on
        // cached references.
        ItemViewHolder itemViewHolder = new ItemViewHolder(LayoutInflater.from(BaseApplication.getAppContext()).inflate(getLayoutId(), null));

        return itemViewHolder;
    }


    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

        // The position indexes the same list whose size getItemCount returns, so the two stay in
        // step.
        NearInfo nearInfo = getListInfo().get(position);
        // throttleFirst on this and the other click streams lets only the first tap in each 800 ms
        // window through, so a double tap opens one profile or sends one request.
        LoadImage.getInstance().load(activity, itemViewHolder.mIvHead, nearInfo.getHeadImage(), 0, 0);
        //头像
        RxView.clicks(itemViewHolder.mIvHead)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        PersonalHomeActivity.jump(activity, nearInfo.getId(), nearInfo.getNick());
                    }
                });


        // Example: a join time 3 days before now gives "3天前加入"; any exception from formatting is
        // caught and leaves the line unset for this bind.
        if (pageType == 2) {//最新页面
            try {
                itemViewHolder.mTvOnlineInfo.setText(joinTime(nearInfo.getJoinTime()));
            } catch (Exception e) {

            }
        } else {//附近的人
            try {
                // The distance is a string parsed as a number of metres; if it is not numeric,
                // valueOf throws, the catch swallows it and the status line is not updated.
                if (Double.valueOf(nearInfo.getDistance()) > 1000) {
                    String km = String.valueOf(Double.valueOf(nearInfo.getDistance()) / 1000);
                    // Cutting at the last dot truncates rather than rounds: "2999" becomes 2.999,
                    // then "2.999", then "2", giving "2km·" plus the online text.
                    int dindex = km.lastIndexOf(".");
                    if (dindex != -1) {
                        km = km.substring(0, dindex);
                    }
                    itemViewHolder.mTvOnlineInfo.setText(km + "km·" + onlineTime(nearInfo.getOnlineTime()));

                } else {
                    // Values up to and including 1000 are shown as the raw string in metres, for
                    // example "1000m·5小时前".
                    itemViewHolder.mTvOnlineInfo.setText(nearInfo.getDistance() + "m·" + onlineTime(nearInfo.getOnlineTime()));

                }
            } catch (Exception e) {

            }
        }


        //点赞
        if ("false".equals(nearInfo.getAttention())) {
            // Only the exact string "false" shows the hollow heart; "true", null or any other
            // value shows the red one.
            itemViewHolder.mIvLike.setImageResource(R.mipmap.jiaoyou_box_of_hearts);
        } else {
            itemViewHolder.mIvLike.setImageResource(R.mipmap.jiaoyou_red_hearts);

        }
       try {
           // && binds tighter than ||, so this branch runs when weight is non-empty and non-zero
           // or height is non-empty and non-zero. A non-numeric value makes Integer.valueOf throw,
           // and the catch below skips both text views.
           if (!TextUtils.isEmpty(nearInfo.getWeight())&&Integer.valueOf(nearInfo.getWeight())!=0|| !TextUtils.isEmpty(nearInfo.getHeight())&&Integer.valueOf(nearInfo.getHeight())!=0) {
               //位置
               itemViewHolder.mTvArea.setText(nearInfo.getProvince() + "·" + nearInfo.getCity());
               //身高、体重、胸围、薪资
               String means = "";
               // Example: height "170", weight "55", cup "C" and an empty salary build
               // "170cm/55kg/胸围C".
               if (!TextUtils.isEmpty(nearInfo.getHeight())&&Integer.valueOf(nearInfo.getHeight())>0) {
                   means = nearInfo.getHeight() + "cm";
               }
               if (!TextUtils.isEmpty(nearInfo.getWeight())&&Integer.valueOf(nearInfo.getWeight())>0) {
                   means += "/" + nearInfo.getWeight() + "kg";
               }
               if (!TextUtils.isEmpty(nearInfo.getCup()))
                   means += "/" + "胸围" + nearInfo.getCup();
               if (!TextUtils.isEmpty(nearInfo.getSalary()))
                   means += "/" + nearInfo.getSalary();

               itemViewHolder.mTvMeans.setText(means);
           }else{
               // With no usable height or weight, the area view is emptied and the province·city
               // text moves into the measurements view instead.
               itemViewHolder.mTvArea.setText("");
               itemViewHolder.mTvMeans.setText(nearInfo.getProvince() + "·" + nearInfo.getCity());
           }
       }catch (Exception e){

       }




        //昵称
        itemViewHolder.mTvName.setText(nearInfo.getNick());
        //性别、年龄
        itemViewHolder.mTvAge.setText(ViewUtil.notNull(nearInfo.getAge()));
        // Sex "2" selects one icon pair; every other value, including null, selects the other
        // pair.
        if ("2".equals(nearInfo.getSex())) {
            itemViewHolder.mIvSexIco.setImageResource(R.mipmap.symbol);
            itemViewHolder.mIvInvitation.setImageResource(R.mipmap.jiaoyouzuixinnv_invitation);

        } else {
            itemViewHolder.mIvSexIco.setImageResource(R.mipmap.symbol_male);
            itemViewHolder.mIvInvitation.setImageResource(R.mipmap.jiaoyoufujinnan_invitation);

        }



        //照面
        RxView.clicks(itemViewHolder.mIvInvitation)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Two gates are checked in order: the user state must be true, then the
                        // real-photo auth state must be true. Each failing gate shows its own
                        // dialog, and only when both pass does the invite screen open with an
                        // empty second argument.
                        if (!UserUtil.getInstance().getUserState()) {
                            DialogUtil.getInstance().showDialogHeadImgTip(activity);
                        } else {
                            if (!UserUtil.getInstance().getAuthRealPhotoState()) {
                                DialogUtil.getInstance().showDialogRealPhotoTip(activity);
                            } else {
                                DatingReleaseActivity.jumpInvite(activity,nearInfo.getId(),"");
                            }
                        }


                    }
                });

        RxView.clicks(itemViewHolder.mIvLike)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Attention is read at click time, not bind time, so after a successful
                        // toggle the next click sends the opposite request.
                        if ("false".equals(nearInfo.getAttention())) {
                            // The third argument is an MD5 digest of the current user's id
                            // concatenated with the target's id; the remove call below builds it
                            // the same way.
                            MLhttp.getInstance().getApiService()
                                    .attentionListAdd(userLoginInfo.getAppUser().getId(),
                                            userLoginInfo.getAppUser().getToken(),
                                            MD5Util.md5(userLoginInfo.getAppUser().getId() + nearInfo.getId()),
                                            nearInfo.getId())
                                    .compose(activity.applySchedulers())
                                    .subscribe(new AppHttpCall<ReqInfo<String>>(activity, true, true) {
                                        @Override
                                        public void onNext(ReqInfo<String> stringReqInfo) {
                                            super.onNext(stringReqInfo);
                                            // On success the user-info refresh is sent first, then
                                            // the model and icon are updated in place without
                                            // notifying the adapter.
                                            if (stringReqInfo.isSuccessful()) {
                                                UserUtil.getInstance().sendRefreshUserInfoMsg();
                                                nearInfo.setAttention("true");
                                                itemViewHolder.mIvLike.setImageResource(R.mipmap.jiaoyou_red_hearts);

                                            } else {
                                                // Only a failed add with status "403" shows a
                                                // dialog; other failures leave the heart unchanged.
                                                if (TextUtils.equals(stringReqInfo.getStatus(),"403")){
                                                    DialogUtil.getInstance().showDialogType1_3(activity);
                                                }
                                            }


                                        }
                                    });

                        } else {
                            MLhttp.getInstance().getApiService()
                                    .attentionListRemove(userLoginInfo.getAppUser().getId(),
                                            userLoginInfo.getAppUser().getToken(),
                                            MD5Util.md5(userLoginInfo.getAppUser().getId() + nearInfo.getId()),
                                            nearInfo.getId())
                                    .compose(activity.applySchedulers())
                                    .subscribe(new AppHttpCall<ReqInfo<String>>(activity, true, true) {
                                        @Override
                                        public void onNext(ReqInfo<String> stringReqInfo) {
                                            super.onNext(stringReqInfo);
                                            if (stringReqInfo.isSuccessful()) {
                                                // A failed remove changes nothing, so the heart
                                                // stays red and the model keeps its previous
                                                // attention value.
                                                nearInfo.setAttention("false");
                                                itemViewHolder.mIvLike.setImageResource(R.mipmap.jiaoyou_box_of_hearts);

                                            }

                                        }
                                    });
                        }

                    }
                });

    }


    @Override
    public int getItemCount() {
        return getListInfo().size();
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Clearing the Glide request stops a pending avatar load from landing in a view that has
        // been rebound to another person.
        if (holder instanceof ItemViewHolder) {
            ImageView imageView = ((ItemViewHolder) holder).mIvHead;
            if (imageView != null)
                GlideApp.with(activity).clear(imageView);
        }
    }


    /**
     * Caches the row's child views by id, and each field stays null if the inflated layout lacks
     * that id.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIvHead;
        private TextView mTvArea;
        private TextView mTvOnlineInfo;
        private ImageView mIvSexIco;
        private TextView mTvAge;
        private TextView mTvName;
        private LinearLayout mLlInfo;
        private TextView mTvMeans;
        private TextView mTvAttestation;
        private LinearLayout mLlAttestation;
        private ImageView mIvInvitation;
        private ImageView mIvLike;




        public ItemViewHolder(View itemView) {
            super(itemView);
            mIvHead = (ImageView) itemView.findViewById(R.id.iv_head);
            mTvArea = (TextView) itemView.findViewById(R.id.tv_area);
            mTvOnlineInfo = (TextView) itemView.findViewById(R.id.tv_online_info);
            mIvSexIco = (ImageView) itemView.findViewById(R.id.iv_sex_ico);
            mTvAge = (TextView) itemView.findViewById(R.id.tv_age);
            mTvName = (TextView) itemView.findViewById(R.id.tv_name);
            mLlInfo = (LinearLayout) itemView.findViewById(R.id.ll_info);
            mTvMeans = (TextView) itemView.findViewById(R.id.tv_means);
            mTvAttestation = (TextView) itemView.findViewById(R.id.tv_attestation);
            mLlAttestation = (LinearLayout) itemView.findViewById(R.id.ll_attestation);
            mIvInvitation = (ImageView) itemView.findViewById(R.id.iv_invitation);//邀约
            mIvLike = (ImageView) itemView.findViewById(R.id.iv_like);//喜欢
        }

    }



    /**
     * time is epoch milliseconds, like Date.getTime(). Example: 5 hours ago is 18,000,000 ms, so
     * nY and nD are 0 and nH is 5, giving "5小时前"; 400 days gives nY = 1, giving "1年前".
     */
    public  String onlineTime(long time) {
        try {
            long currentTime = new Date().getTime();
            long timeDifference = (currentTime - time);
            long nY = timeDifference / (24 * 60 * 60 * 1000) / 365;
            long nD = timeDifference / (24 * 60 * 60 * 1000);
            long nH = (timeDifference / (60 * 60 * 1000));
            // Checks run from years down to hours, so the largest whole unit wins. Under one hour,
            // or a time in the future (negative difference), falls through to "当前在线".
            if (nY > 0) {
                return nY + "年前";
            } else if (nD > 0) {
                return nD + "天前";
            } else if (nH > 0) {
                return nH + "小时前";
            } else {
                return "当前在线";
            }
        } catch (Exception e) {
            return "当前在线";
        }
    }


    /**
     * Uses the same year, day and hour arithmetic as onlineTime, with "加入" appended. Example: 126
     * days ago gives "126天前加入", and under one hour gives "当前加入".
     */
    public  String joinTime(long time) {
        //126天前加入
        try {
            long currentTime = new Date().getTime();
            long timeDifference = (currentTime - time);
            long nY = timeDifference / (24 * 60 * 60 * 1000) / 365;
            long nD = timeDifference / (24 * 60 * 60 * 1000);
            long nH = (timeDifference / (60 * 60 * 1000));
            if (nY > 0) {
                return nY + "年前加入";
            } else if (nD > 0) {
                return nD + "天前加入";
            } else if (nH > 0) {
                return nH + "小时前加入";
            } else {
                return "当前加入";
            }
        } catch (Exception e) {
            return "当前加入";
        }
    }

}
