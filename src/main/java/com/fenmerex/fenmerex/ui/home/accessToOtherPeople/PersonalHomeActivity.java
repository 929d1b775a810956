/*
 * Shows another user's profile page to the logged-in viewer. onCreate reads the target's id and
 * name from the intent, initView inflates the section layouts into one container, and refreshData
 * fetches the target's detail. refreshView then fills views looked up by id inside those sections
 * and sets click handlers for inviting, chatting, following, voice and video, gifts, contact
 * lookup and questions. initView must run before refreshView, because every findViewById there
 * relies on the inflated sections; refreshView also fills targetSex and targetUserheads, which the
 * section click handlers pass to sub-pages. A result with request code 2009 re-reads the viewer's
 * own detail and, once their question flag is 1, reloads the target's profile.
 */
package com.fenmerex.fenmerex.ui.home.accessToOtherPeople;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.image.LoadImage;
import com.tordefen.lib_common.model.GlobalConfigEntity;
import com.tordefen.lib_common.model.MyUserInfo;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.model.album.Album;
import com.tordefen.lib_common.util.CommonUtils;
import com.tordefen.lib_common.util.Global;
import com.tordefen.lib_common.util.Lists;
import com.tordefen.lib_common.util.LogUtil;
import com.tordefen.lib_common.util.ToastUtil;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.tordefen.lib_common.view.layout.StateLayout;
import com.jakewharton.rxbinding2.view.RxView;
import com.luliang.shapeutils.DevShapeUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnBindViewListener;
import com.timmy.tdialog.listener.OnViewClickListener;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.dialog.DialogUtil;
import com.fenmerex.fenmerex.ui.dialog.audio.RecordingAudioDialog;
import com.fenmerex.fenmerex.ui.dialog.video.PlayVideoActivity;
import com.fenmerex.fenmerex.ui.home.MainActivity;
import com.fenmerex.fenmerex.ui.home.dating.release.DatingReleaseActivity;
import com.fenmerex.fenmerex.ui.home.message.session.SessionActivity;
import com.fenmerex.fenmerex.ui.home.myInfo.answer.AnswerActivity;
import com.fenmerex.fenmerex.ui.home.myInfo.member.MemberCardActivity;
import com.fenmerex.fenmerex.ui.image.ImagesDetailsActivity;
import com.fenmerex.fenmerex.util.AppHttpCall;
import com.fenmerex.fenmerex.util.AppUserUtil;
import com.fenmerex.fenmerex.util.ApplicationIsOn;
import com.fenmerex.fenmerex.util.DrawableUtils;
import com.fenmerex.fenmerex.util.LabelsUtil;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * @describe: 个人主页
 */
public class PersonalHomeActivity extends BaseActivity {
    /**
     * Id of the profile being viewed, taken from the intent; it is part of every request signature
     * here and is passed to each sub-page opened from a section.
     */
    private String targetId;
    /**
     * Shown as the first title; after the first successful fetch the title changes to the nickname
     * from the server.
     */
    private String targetName;
    RxPermissions rxPermission;
    /**
     * The viewer's own session, read once in onCreate. Inside refreshView a parameter with the
     * same name shadows it, so there the bare name means the target's profile and
     * PersonalHomeActivity.this.userLoginInfo means the viewer.
     */
    UserLoginInfo userLoginInfo;
    /**
     * Minute-precision pattern used only to print the time of a limited-time date in the date
     * section.
     */
    private SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private LinearLayout mLlContentView;
    private ImageView mIvB1;
    private ImageView mIvB2;
    private ImageView mIvB3;
    /**
     * Row that holds the chat button; refreshView hides it when the friend flag is "0".
     */
    private View mLlb2;

    /**
     * Intent factory for this page; the extra keys "targetId" and "targetName" must match the keys
     * onCreate reads. FLAG_ACTIVITY_NEW_TASK lets the page start in a new task.
     */
    public static void jump(Activity activity, String targetId, String targetName) {
        Intent intent = new Intent(activity, PersonalHomeActivity.class);
        intent.putExtra("targetId", targetId);
        intent.putExtra("targetName", targetName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras are read before the layout is set so the target name can serve as the
        // initial title.
        targetId = getIntent().getStringExtra("targetId");
        targetName = getIntent().getStringExtra("targetName");
        // Sets the page layout through the base class with the target name as title; this has to
        // come before initView, whose findViewById calls need the layout.
        initSuccessfulView(R.layout.activity_personal_home, targetName);
        rxPermission = new RxPermissions(this);
        // Read once here; if it is null, refreshData sends no request and the page keeps whatever
        // state the state layout shows.
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        initView();
        refreshData();
        // A reload from the state layout repeats the same detail request, so an error screen can
        // retry without reopening the page.
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                refreshData();
            }
        });
    }

    /**
     * Loads the target's detail. The signature is the MD5 of the viewer id followed by the target
     * id; for viewer "12" and target "34" the input is "1234". The state layout goes to
     * AppHttpCall. On success the title becomes the nickname and refreshView binds the data. A
     * failed response gets only the base onNext handling.
     */
    public void refreshData() {
        if (userLoginInfo != null)
            MLhttp.getInstance().getApiService()
                    .appUserTaDetail(MD5Util.md5(userLoginInfo.getAppUser().getId() + targetId), userLoginInfo.getAppUser().getId(), userLoginInfo.getAppUser().getToken(), targetId)
                    .compose(applySchedulers())
                    .subscribe(new AppHttpCall<ReqInfo<MyUserInfo>>(this, stateLayout, null) {
                        @Override
                        public void onNext(ReqInfo<MyUserInfo> stringReqInfo) {
                            // The base handler runs first, then the success check decides whether
                            // the views are bound.
                            super.onNext(stringReqInfo);
                            if (stringReqInfo.isSuccessful()) {
                                setmTvTitleValue(stringReqInfo.getData().getAppUser().getNick());
                                refreshView(stringReqInfo.getData());
                            }
                        }
                    });
    }

    /**
     * Caches the bottom bar buttons and adds the sections in a fixed order, which is their order
     * on screen top to bottom. refreshView later looks up ids inside these inflated views, so a
     * section left out here makes those lookups return null.
     */
    private void initView() {
        mLlContentView = findViewById(R.id.ll_content);
        mIvB1 = findViewById(R.id.iv_b_1);
        mIvB2 = findViewById(R.id.iv_b_2);
        mIvB3 = findViewById(R.id.iv_b_3);
        mLlb2 = findViewById(R.id.ll_b_2);
        /** 顶部布局 */
        mLlContentView.addView(getTop());
        /** 标签认证布局 */
        mLlContentView.addView(getLabelCertification());
        /** 标签布局 */
        mLlContentView.addView(getLabel());
        /** 个人认证布局 */
        mLlContentView.addView(getPersonalAuthentication());
        /** 相册布局 */
        mLlContentView.addView(getPhotoAlbum());
        // The gift, date and dynamic sections are added only when this flag is true. refreshView
        // checks the same flag before it touches their views, which would otherwise be null.
        if (ApplicationIsOn.appIsOn()) {
            /** 想给 */
            mLlContentView.addView(getWantToGive());
            /** 我的约会 */
            mLlContentView.addView(getMyAppointment());
            /** 动态 */
            mLlContentView.addView(getDynamic());
        }
        /** 资  料 */
        mLlContentView.addView(getInformation());
    }

    /**
     * Binds one fetched profile of the target into every section and sets the click handlers. It
     * runs again after each successful refresh and after the 2009 result, so every block first
     * sets each view's visibility explicitly rather than relying on a previous pass.
     */
    @SuppressLint("CheckResult")
    private void refreshView(MyUserInfo userLoginInfo) {
        // Stored for the section click handlers set in initView. Until the first successful
        // refresh they are null, so a tap before that passes null to the sub-page.
        targetSex = String.valueOf(userLoginInfo.getAppUser().getSex());
        targetUserheads = userLoginInfo.getAppUser().getUserheads();
        // Only the exact string "0" hides the chat row; any other value, including null, shows it.
        if ("0".equals(userLoginInfo.getFriend())) {
            mLlb2.setVisibility(View.GONE);
        } else {
            mLlb2.setVisibility(View.VISIBLE);
        }

        /** 约会 */
        RxView.clicks(mIvB1)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {

                        // The invite is gated in order: first the viewer's account state, then
                        // real-photo verification. Each failed check shows its own tip dialog and
                        // stops. If both pass, the invite page opens for the target with an empty
                        // gift id.
                        if (!UserUtil.getInstance().getUserState()) {
                            DialogUtil.getInstance().showDialogHeadImgTip((PersonalHomeActivity.this));
                            return;
                        }

                        if (!UserUtil.getInstance().getAuthRealPhotoState()) {
                            DialogUtil.getInstance().showDialogRealPhotoTip(PersonalHomeActivity.this);
                            return;
                        }

                        DatingReleaseActivity.jumpInvite(PersonalHomeActivity.this, userLoginInfo.getAppUser().getId(), "");
                    }
                });
        /** 聊天 */
        RxView.clicks(mIvB2)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {


                        SessionActivity.jump(PersonalHomeActivity.this, userLoginInfo.getAppUser().getId(), userLoginInfo.getAppUser().getNick(), "0");
                    }
                });
        // A hasAttention of 0 means the viewer does not follow the target, so the button shows the
        // follow image; any other value shows the unfollow image.
        if (userLoginInfo.getHasAttention() == 0) {
            mIvB3.setImageResource(R.mipmap.fangwendibuxiao_focus_on);
        } else {
            mIvB3.setImageResource(R.mipmap.fangwendibuda_cancel_the_attention);
        }
        /** 关注 */
        RxView.clicks(mIvB3)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {


                        // The flag is read at tap time, not when the handler was set, so after a
                        // successful toggle the next tap takes the other branch. Both requests are
                        // signed with the MD5 of viewer id plus target id, the same order as the
                        // detail request.
                        if (userLoginInfo.getHasAttention() == 0) {
                            MLhttp.getInstance().getApiService()
                                    .attentionListAdd(PersonalHomeActivity.this.userLoginInfo.getAppUser().getId(), PersonalHomeActivity.this.userLoginInfo.getAppUser().getToken(),
                                            MD5Util.md5(PersonalHomeActivity.this.userLoginInfo.getAppUser().getId() + userLoginInfo.getAppUser().getId()), userLoginInfo.getAppUser().getId())
                                    .compose(applySchedulers())
                                    .subscribe(new AppHttpCall<ReqInfo<String>>(PersonalHomeActivity.this, true, true) {
                                        @Override
                                        public void onNext(ReqInfo<String> stringReqInfo) {
                                            super.onNext(stringReqInfo);
                                            if (stringReqInfo.isSuccessful()) {
                                                // The local flag and the icon change only after the
                                                // server reports success, so a failed request leaves
                                                // the button in its old state.
                                                userLoginInfo.setHasAttention(1);
                                                ToastUtil.showShortToastCenter(stringReqInfo.getMsg());
                                                mIvB3.setImageResource(R.mipmap.fangwendibuda_cancel_the_attention);
                                            } else if (TextUtils.equals(stringReqInfo.getStatus(), "403")) {
                                                DialogUtil.getInstance().showDialogType1_3(PersonalHomeActivity.this);
                                            }
                                        }
                                    });
                        } else {
                            MLhttp.getInstance().getApiService()
                                    .attentionListRemove(PersonalHomeActivity.this.userLoginInfo.getAppUser().getId(), PersonalHomeActivity.this.userLoginInfo.getAppUser().getToken(),
                                            MD5Util.md5(PersonalHomeActivity.this.userLoginInfo.getAppUser().getId() + userLoginInfo.getAppUser().getId()), userLoginInfo.getAppUser().getId())
                                    .compose(applySchedulers())
                                    .subscribe(new AppHttpCall<ReqInfo<String>>(PersonalHomeActivity.this, true, true) {
                                        @Override
                                        public void onNext(ReqInfo<String> stringReqInfo) {
                                            super.onNext(stringReqInfo);
                                            // The unfollow path has no special status branch; any
                                            // failure leaves the flag at 1.
                                            if (stringReqInfo.isSuccessful()) {
                                                userLoginInfo.setHasAttention(0);
                                                ToastUtil.showShortToastCenter(stringReqInfo.getMsg());
                                                mIvB3.setImageResource(R.mipmap.fangwendibuxiao_focus_on);
                                            }
                                        }
                                    });
                        }

                    }
                });


        View mViewTopBg = findViewById(R.id.view_top_bg);
        ImageView mIvHead = findViewById(R.id.iv_head);
        RxView.clicks(mIvHead)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object mO) throws Exception {
                        // A head tap opens the image viewer on a one-item list at index 0, and
                        // only when a head image URL exists.
                        if (userLoginInfo != null)
                            if (userLoginInfo.getAppUser() != null)
                                if (!TextUtils.isEmpty(userLoginInfo.getAppUser().getUserheads())) {
                                    List<String> urls = Lists.newArrayList(userLoginInfo.getAppUser().getUserheads());
                                    ImagesDetailsActivity.jump(getActivity(), urls, 0);
                                }
                    }
                });
        ImageView mIvTopBg = findViewById(R.id.iv_top_bg);
        ImageView mIvCarBrandImage = findViewById(R.id.iv_carBrandImage);
        TextView mTvName = findViewById(R.id.tv_name);
        TextView mTvMargin = findViewById(R.id.tv_margin);
        ImageView mIvBj = findViewById(R.id.iv_bianji);
        TextView mTvAgeAreaIncome = findViewById(R.id.tv_age_area_income);

        if (userLoginInfo != null)
            if ("2".equals(userLoginInfo.getAppUser().getSex())) {

            }
        // The same head URL is drawn as the avatar and, a few steps later, blurred as the header
        // background.
        LoadImage.getInstance().load((PersonalHomeActivity.this), mIvHead, userLoginInfo.getAppUser().getUserheads());

        // The car brand badge needs both a brand image and authCar equal to 1. Otherwise it
        // becomes INVISIBLE, which keeps its space so the name row does not shift.
        if (!TextUtils.isEmpty(userLoginInfo.getCarBrandImage()) && 1 == userLoginInfo.getUserDesc().getAuthCar()) {
            LoadImage.getInstance().load((PersonalHomeActivity.this), mIvCarBrandImage, userLoginInfo.getCarBrandImage(), 0, 0);
            mIvCarBrandImage.setVisibility(View.VISIBLE);
        } else {
            mIvCarBrandImage.setVisibility(View.INVISIBLE);
        }
        LoadImage.getInstance().loadBlurBg((PersonalHomeActivity.this), mIvTopBg, userLoginInfo.getAppUser().getUserheads());

        // The bond string is parsed with Double.valueOf, so a non-numeric value throws
        // NumberFormatException here. A value of "0" hides the bond line; any positive amount
        // shows it.
        if (Double.valueOf(userLoginInfo.getUserDesc().getBond()) > 0) {
            mTvMargin.setVisibility(View.VISIBLE);
        } else {
            mTvMargin.setVisibility(View.GONE);

        }

        // The text is set whatever the visibility; the amount is converted through
        // AppUserUtil.toYuan before display.
        mTvMargin.setText("约会保证金：" + AppUserUtil.toYuan(userLoginInfo.getUserDesc().getBond()) + "元");


        // Builds the summary line step by step, adding each optional part only when it has a
        // value. For age 25, height 165, weight 0, empty education, empty salary and empty cup,
        // the result is the age, province·city, then "/165cm" and nothing else.
        String mAgeAreaIncome = userLoginInfo.getAppUser().getAge() + "岁/" + userLoginInfo.getAppUser().getProvince() + "·" + userLoginInfo.getAppUser().getCity();

        if (userLoginInfo.getUserDesc().getBodyHeight() > 0) {
            mAgeAreaIncome += ("/" + userLoginInfo.getUserDesc().getBodyHeight() + "cm");
        }

        if (userLoginInfo.getUserDesc().getBodyWeight() > 0) {
            mAgeAreaIncome += ("/" + userLoginInfo.getUserDesc().getBodyWeight() + "kg");
        }
        if (!TextUtils.isEmpty(userLoginInfo.getUserDesc().getEducation())) {
            mAgeAreaIncome += ("/" + userLoginInfo.getUserDesc().getEducation());
        }
        if (!TextUtils.isEmpty(userLoginInfo.getUserDesc().getSalary())) {
            mAgeAreaIncome += ("/" + userLoginInfo.getUserDesc().getSalary());
        }

        if (!TextUtils.isEmpty(userLoginInfo.getAppUser().getCup())) {
            mAgeAreaIncome += ("/胸围" + userLoginInfo.getAppUser().getCup());
        }
        mTvAgeAreaIncome.setText(mAgeAreaIncome);
        TextView mTvVZhenren = findViewById(R.id.tv_v_zhenren);
        TextView mTvVZima = findViewById(R.id.tv_v_zima);
        TextView mTvIdentity = findViewById(R.id.tv_v_identity);
        TextView mTvVJiankang = findViewById(R.id.tv_v_jiankang);
        TextView mTvVCart = findViewById(R.id.tv_v_cart);
        TextView mTvVProfessional = findViewById(R.id.tv_v_professional);
        // This badge is always hidden here; the other five badges take their text from the status
        // table below.
        mTvVZima.setVisibility(View.GONE);
        // Auth codes index this array: 0 under review, 1 verified, 2 rejected, 3 not verified. An
        // authIdCard of 1 shows "已认证". A code outside 0 to 3 throws
        // ArrayIndexOutOfBoundsException.
        String[] items = new String[]{"审核中", "已认证", "未通过", "未认证"};
        mTvIdentity.setText(items[userLoginInfo.getUserDesc().getAuthIdCard()]);
        mTvVZhenren.setText(items[userLoginInfo.getUserDesc().getAuthRealPhoto()]);
        mTvVJiankang.setText(items[userLoginInfo.getUserDesc().getAuthHealth()]);
        mTvVProfessional.setText(items[userLoginInfo.getUserDesc().getAuthJob()]);
        mTvVCart.setText(items[userLoginInfo.getUserDesc().getAuthCar()]);

        // Sex 2 shows the profession badge with an icon chosen by getProfessionalIcon from the
        // vocation; any other value shows the car badge instead.
        if (2 == userLoginInfo.getAppUser().getSex()) {
            mTvVProfessional.setVisibility(View.VISIBLE);
            mTvVCart.setVisibility(View.GONE);
            DrawableUtils.setViewDrawableTop(mTvVProfessional, getProfessionalIcon(userLoginInfo.getUserDesc().getVocation()));
        } else {
            mTvVProfessional.setVisibility(View.GONE);
            mTvVCart.setVisibility(View.VISIBLE);

        }
        // The health badge's visibility changes only when a global config exists; with none, the
        // badge keeps whatever visibility it already has. A health value of "1" shows it.
        if (Global.getGlobalConfig() != null) {
            GlobalConfigEntity globalConfig = Global.getGlobalConfig();


            if (TextUtils.equals(globalConfig.health, "1")) {
                mTvVJiankang.setVisibility(View.VISIBLE);
            } else {

                mTvVJiankang.setVisibility(View.GONE);
            }
        }


        /** 标签 */
        LinearLayout mLlGerenLabel = findViewById(R.id.ll_geren_label);
        View mLlBiaoqian = findViewById(R.id.ll_biaoqian);
        TextView mTvLableHint = findViewById(R.id.tv_lable_hint);
        TextView mTvLabelName1 = findViewById(R.id.tv_label_name_1);
        TextView mTvLabelName2 = findViewById(R.id.tv_label_name_2);
        TextView mTvLabelName3 = findViewById(R.id.tv_label_name_3);
        // Labels arrive as one comma-separated string. For "a,b,c,d" the list holds four names,
        // but the loop below fills only the three chips, so "d" is not shown.
        List<String> labelsChoose = new ArrayList<>();
        String labels = userLoginInfo.getUserDesc().getLabel();
        if (!TextUtils.isEmpty(labels)) {
            List<String> items1 = Arrays.asList(labels.split(","));
            if (items1 != null && items1.size() > 0) {
                labelsChoose.addAll(items1);
            }
        }

        if (labelsChoose.size() > 0) {
            // Used for the label colour lookup; it stays 0 when the profile has no AppUser.
            int sex = 0;
            if (userLoginInfo != null)
                if (userLoginInfo.getAppUser() != null)
                    sex = userLoginInfo.getAppUser().getSex();

            Drawable img;
            if (2 == userLoginInfo.getAppUser().getSex()) {
                img = getResources().getDrawable(R.mipmap.fangwen_high_heels);
            } else {
                img = getResources().getDrawable(R.mipmap.fangwen_muscle);
            }

            // setCompoundDrawables draws with the drawable's current bounds, so the bounds are set
            // to the intrinsic minimum size first; without them the icon would have zero size.
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
//将图片放到TextView中
            mTvLableHint.setCompoundDrawables(img, null, null, null);
            // All three chips are hidden before the loop, so a profile with fewer labels than the
            // previous pass leaves no old chips visible.
            mTvLabelName1.setVisibility(View.GONE);
            mTvLabelName2.setVisibility(View.GONE);
            mTvLabelName3.setVisibility(View.GONE);
            for (int i = 0; i < labelsChoose.size(); i++) {
                if (i == 0) {
                    mTvLabelName1.setText(labelsChoose.get(i));
                    mTvLabelName1.setVisibility(View.VISIBLE);
                    // Each chip gets a rounded background whose colour LabelsUtil picks from the
                    // sex, as a string, and the label name.
                    DevShapeUtils.shape(0)
                            .radius(8.0F)
                            .solid(LabelsUtil.getInstance().getLabelsCByName(sex + "", labelsChoose.get(0)))
                            .into(mTvLabelName1);

                } else if (i == 1) {
                    mTvLabelName2.setText(labelsChoose.get(i));
                    mTvLabelName2.setVisibility(View.VISIBLE);
                    DevShapeUtils.shape(0)
                            .radius(8.0F)
                            .solid(LabelsUtil.getInstance().getLabelsCByName(sex + "", labelsChoose.get(1)))
                            .into(mTvLabelName2);
                } else if (i == 2) {
                    mTvLabelName3.setText(labelsChoose.get(i));
                    mTvLabelName3.setVisibility(View.VISIBLE);
                    DevShapeUtils.shape(0)
                            .radius(8.0F)
                            .solid(LabelsUtil.getInstance().getLabelsCByName(sex + "", labelsChoose.get(2)))
                            .into(mTvLabelName3);

                }
            }
            mLlGerenLabel.setVisibility(View.VISIBLE);
        } else {

            // With no labels the whole label block is hidden.
            mLlGerenLabel.setVisibility(View.GONE);
        }
        ImageView mIvVoice = findViewById(R.id.iv_voice);
        ImageView mIvVoiceIcon = findViewById(R.id.iv_voice_icon);
        ImageView mIvYrzx = findViewById(R.id.iv_listen_to_the_voice);
        TextView mTvTime = findViewById(R.id.tv_voice_duration);
        // The three voice extras are hidden first; the switch below turns on only the ones that
        // fit the voice auth code.
        mIvVoiceIcon.setVisibility(View.GONE);
        mIvYrzx.setVisibility(View.GONE);
        mTvTime.setVisibility(View.GONE);


        ImageView mIvVideo = findViewById(R.id.iv_video);
        // Codes 0, 2 and 3 show the prompt icon and the button image that asks for verification.
        // Code 1 shows the listen marker and loads the duration. Any other code falls through both
        // cases and leaves the hidden defaults.
        switch (userLoginInfo.getUserDesc().getAuthVoice()) {
            case 0:
            case 2:
            case 3:


                mIvVoiceIcon.setVisibility(View.VISIBLE);
                mIvVoice.setImageResource(R.mipmap.fanwen_voice_authentication_butto);
                break;
            case 1:
                mIvYrzx.setVisibility(View.VISIBLE);
                // The duration string comes from AppUserUtil.getVoiceTimeSec on the voice URL; the
                // text view appears only once that call emits a value.
                AppUserUtil.getVoiceTimeSec(userLoginInfo.getVoice())
                        .compose(applySchedulers())
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String s) throws Exception {
                                mTvTime.setText(s);
                                mTvTime.setVisibility(View.VISIBLE);
                            }
                        });
                mIvVoice.setImageResource(R.mipmap.his_voice_authentication);
                break;
        }

        // Same code mapping as the voice block, but only the button image changes.
        switch (userLoginInfo.getUserDesc().getAuthVideo()) {
            case 0:
            case 2:
            case 3:
                mIvVideo.setImageResource(R.mipmap.fanwen_video_authentication_button);
                break;
            case 1:
                mIvVideo.setImageResource(R.mipmap.renzhenghou_his_voice_authentication);
                break;
        }

        RxView.clicks(mIvVoice)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Codes 0, 2 and 3 only toast that there is no voice verification. Code 1
                        // picks a branch. One branch plays the voice or shows a dialog; the other
                        // lets a VIP viewer fetch the voice and shows any other viewer a
                        // membership dialog.
                        switch (userLoginInfo.getUserDesc().getAuthVoice()) {
                            case 0:
                            case 2:
                            case 3:
                                ToastUtil.showShortToastCenter("暂无语音认证");
                                break;
                            case 1:
                                if (TextUtils.equals("2", PersonalHomeActivity.this.userLoginInfo.getAppUser().getSex())) {
                                    if ("1".equals(PersonalHomeActivity.this.userLoginInfo.getUserDesc().getAuthVoice())) {
                                        getTaVoice(userLoginInfo.getAppUser().getId());
                                    } else {
                                        DialogUtil.getInstance().showDialogType1(PersonalHomeActivity.this, new OnBindViewListener() {
                                            @Override
                                            public void bindView(BindViewHolder viewHolder) {
                                                viewHolder.getView(R.id.ll_close).setVisibility(View.GONE);
                                                viewHolder.setText(R.id.tv_content, Html.fromHtml("您好，由于您的语音未认证，不能查看对方的语音认证。"));
                                                viewHolder.setText(R.id.tv_title, "查看提示");
                                                viewHolder.setImageResource(R.id.iv_left, R.mipmap.fangwen_certification_immediately);
                                                viewHolder.setImageResource(R.id.iv_right, R.mipmap.fangwen_cancel);
                                            }
                                        }, new OnViewClickListener() {
                                            @Override
                                            public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {


                                                // The left button dismisses, opens MainActivity with
                                                // index "4" and finishes this page; the right button
                                                // only dismisses.
                                                switch (view.getId()) {
                                                    case R.id.iv_left:
                                                        tDialog.dismiss();
                                                        Intent intent = new Intent(PersonalHomeActivity.this, MainActivity.class);
                                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        intent.putExtra("index", "4");
                                                        startActivity(intent);
                                                        finish();
                                                        break;
                                                    case R.id.iv_right:
                                                        tDialog.dismiss();
                                                        break;
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    // A VIP viewer fetches the target's voice URL directly; any
                                    // other viewer gets a dialog whose left button opens the
                                    // membership card page.
                                    if (UserUtil.getInstance().isVip()) {
                                        getTaVoice(userLoginInfo.getAppUser().getId());

                                    } else {
                                        DialogUtil.getInstance().showDialogType1(PersonalHomeActivity.this, new OnBindViewListener() {
                                            @Override
                                            public void bindView(BindViewHolder viewHolder) {
                                                viewHolder.setText(R.id.tv_title, "查看提示");
                                                viewHolder.setText(R.id.tv_content, "你还不是会员，无法查看TA的语音认证。");
                                                viewHolder.setImageResource(R.id.iv_left, R.mipmap.shaixuan_as_a_member);
                                                viewHolder.setImageResource(R.id.iv_right, R.mipmap.shaixuan_think_again);
                                            }
                                        }, new OnViewClickListener() {
                                            @Override
                                            public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                                // Left opens the membership page after dismissing;
                                                // right and the close control only dismiss.
                                                switch (view.getId()) {
                                                    case R.id.iv_left:
                                                        tDialog.dismiss();
                                                        MemberCardActivity.jump(PersonalHomeActivity.this);
                                                        break;
                                                    case R.id.iv_right:
                                                        tDialog.dismiss();
                                                        break;
                                                    case R.id.ll_close:
                                                        tDialog.dismiss();
                                                        break;
                                                }
                                            }
                                        });

                                    }
                                }
                                break;

                        }
                    }
                });

        RxView.clicks(mIvVideo)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Mirrors the voice handler for video. Codes 0, 2 and 3 toast that there
                        // is no video verification. On the playable paths getTaVideo opens the
                        // video player instead of the audio dialog.
                        switch (userLoginInfo.getUserDesc().getAuthVideo()) {

                            case 0:
                            case 2:
                            case 3:
                                ToastUtil.showShortToastCenter("暂无视频认证");
                                break;
                            case 1:

                                if (TextUtils.equals("2", PersonalHomeActivity.this.userLoginInfo.getAppUser().getSex())) {
                                    if ("1".equals(PersonalHomeActivity.this.userLoginInfo.getUserDesc().getAuthVideo())) {
                                        getTaVideo(userLoginInfo.getAppUser().getId());
                                    } else {
                                        DialogUtil.getInstance().showDialogType1(PersonalHomeActivity.this, new OnBindViewListener() {
                                            @Override
                                            public void bindView(BindViewHolder viewHolder) {
                                                viewHolder.getView(R.id.ll_close).setVisibility(View.GONE);
                                                viewHolder.setText(R.id.tv_content, Html.fromHtml("您好，由于您的视频未认证，不能查看对方的视频认证。"));
                                                viewHolder.setText(R.id.tv_title, "查看提示");
                                                viewHolder.setImageResource(R.id.iv_left, R.mipmap.fangwen_certification_immediately);
                                                viewHolder.setImageResource(R.id.iv_right, R.mipmap.fangwen_cancel);
                                            }
                                        }, new OnViewClickListener() {
                                            @Override
                                            public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {


                                                switch (view.getId()) {
                                                    case R.id.iv_left:
                                                        tDialog.dismiss();
                                                        Intent intent = new Intent(PersonalHomeActivity.this, MainActivity.class);
                                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        intent.putExtra("index", "4");
                                                        startActivity(intent);
                                                        finish();
                                                        break;
                                                    case R.id.iv_right:
                                                        tDialog.dismiss();
                                                        break;
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    if (UserUtil.getInstance().isVip()) {
                                        getTaVideo(userLoginInfo.getAppUser().getId());
                                    } else {

                                        DialogUtil.getInstance().showDialogType1(PersonalHomeActivity.this, new OnBindViewListener() {
                                            @Override
                                            public void bindView(BindViewHolder viewHolder) {
                                                viewHolder.setText(R.id.tv_title, "查看提示");
                                                viewHolder.setText(R.id.tv_content, "由于你还不是会员，无法查看TA的视频认证。");
                                                viewHolder.setImageResource(R.id.iv_left, R.mipmap.shaixuan_as_a_member);
                                                viewHolder.setImageResource(R.id.iv_right, R.mipmap.shaixuan_think_again);
                                            }
                                        }, new OnViewClickListener() {
                                            @Override
                                            public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                                switch (view.getId()) {
                                                    case R.id.iv_left:
                                                        tDialog.dismiss();
                                                        MemberCardActivity.jump(PersonalHomeActivity.this);
                                                        break;
                                                    case R.id.iv_right:
                                                        tDialog.dismiss();
                                                        break;
                                                    case R.id.ll_close:
                                                        tDialog.dismiss();
                                                        break;
                                                }
                                            }
                                        });
                                    }
                                }
                                break;
                        }
                    }
                });

        /** 相册 */
        ImageView mIvPublicPhoto = findViewById(R.id.iv_publicPhoto);
        ImageView mIvPaymentAlbum = findViewById(R.id.iv_payPhoto);
        ImageView mIvExclusiveAlbum = findViewById(R.id.iv_privatePhoto);
        RelativeLayout mRlPaymentAlbum = findViewById(R.id.rl_payPhoto);
        RelativeLayout mRlExclusiveAlbum = findViewById(R.id.rl_privatePhoto);
        View mTvAlbumHint = findViewById(R.id.tv_album_hint);
        View mTvAlbumHint2 = findViewById(R.id.tv_album_hint2);
        View mLlPublicAlbum = findViewById(R.id.ll_photoAlbum);
        // Every album piece is hidden first, so the loop shows only the slots that the current
        // data fills.
        mTvAlbumHint2.setVisibility(View.GONE);
        mTvAlbumHint.setVisibility(View.GONE);
        mLlPublicAlbum.setVisibility(View.GONE);
        mIvPublicPhoto.setVisibility(View.GONE);
        mRlPaymentAlbum.setVisibility(View.GONE);
        mRlExclusiveAlbum.setVisibility(View.GONE);
        List<Album> albums = userLoginInfo.getAlbums();
        // Each album goes to a slot by type: "1" the public thumbnail, "2" the exclusive slot, "3"
        // the payment slot, drawn blurred. Unknown types are skipped. A later album of the same
        // type overwrites the earlier image.
        if (albums != null && albums.size() != 0) {
            mTvAlbumHint2.setVisibility(View.GONE);
            mTvAlbumHint.setVisibility(View.VISIBLE);
            mLlPublicAlbum.setVisibility(View.VISIBLE);
            for (Album album : albums) {
                if ("1".equals(album.getType())) {
                    LoadImage.getInstance().load((PersonalHomeActivity.this), mIvPublicPhoto, album.getPhoto(), 0, 0);
                    mIvPublicPhoto.setVisibility(View.VISIBLE);
                } else if ("2".equals(album.getType())) {
                    LoadImage.getInstance().load((PersonalHomeActivity.this), mIvExclusiveAlbum, album.getPhoto(), 0, 0);
                    mRlExclusiveAlbum.setVisibility(View.VISIBLE);
                } else if ("3".equals(album.getType())) {
                    LoadImage.getInstance().loadBlurBg((PersonalHomeActivity.this), mIvPaymentAlbum, album.getPhoto());
                    mRlPaymentAlbum.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // A null or empty album list still shows the public slot, filled with a no-photos
            // placeholder.
            mTvAlbumHint2.setVisibility(View.GONE);
            mTvAlbumHint.setVisibility(View.VISIBLE);
            mLlPublicAlbum.setVisibility(View.VISIBLE);
            mIvPublicPhoto.setImageResource(R.mipmap.fangwen_no_photos);
            mIvPublicPhoto.setVisibility(View.VISIBLE);

        }

        /** 我的约会 */
        if (ApplicationIsOn.appIsOn()) {
            TextView mTvAppointmentHint = findViewById(R.id.tv_appointment_hint);
            TextView mTvAppointmentHint2 = findViewById(R.id.tv_appointment_hint2);
            ImageView mIvWodeyuehuiPci = findViewById(R.id.iv_wodeyuehui_pci);
            TextView mIvWodeyuehuiBt = findViewById(R.id.tv_yuehui_gift_name);
            TextView mTvWodeyuehuiNr1 = findViewById(R.id.tv_yuehui_type);
            TextView mTvWodeyuehuiNr2 = findViewById(R.id.tv_yuehui_type_name);
            TextView mTvWodeyuehuiNr3 = findViewById(R.id.tv_yuehui_place);
            TextView mTvWodeyuehuiNr4 = findViewById(R.id.tv_yuehui_time);
            View llMyDateRoot = findViewById(R.id.ll_my);
            LinearLayout llDateAppointmentRoot = findViewById(R.id.ll_appointment_root);
            TextView mTvUsefulLife = findViewById(R.id.tv_registration_number);
            RelativeLayout mRlMyAppointment = findViewById(R.id.rl_appointment);
            // The date block shows only when a date gift exists. It uses the ordinary date if
            // present; otherwise it falls back to the restricted date and switches to the
            // limited-time wording.
            if (userLoginInfo.getDateGift() != null) {
                int dateType = 0;
                MyUserInfo.SimpleDate simpleDate = userLoginInfo.getSimpleDate();
                if (simpleDate == null) {
                    dateType = 1;
                    simpleDate = userLoginInfo.getRestrictDate();
                }
                LoadImage.getInstance().load((PersonalHomeActivity.this), mIvWodeyuehuiPci, userLoginInfo.getDateGift().getImage(), 0, 0);
                if (2 == userLoginInfo.getAppUser().getSex()) {
                    mIvWodeyuehuiBt.setText("心仪礼物：" + userLoginInfo.getDateGift().getName());

                } else {
                    mIvWodeyuehuiBt.setText("想送的礼物：" + userLoginInfo.getDateGift().getName());

                }
                if (dateType == 0) {
                    mTvWodeyuehuiNr1.setText("TA发起的“普通约会”");
                    mTvWodeyuehuiNr4.setText("时间：不限");
                } else {
                    mTvWodeyuehuiNr1.setText("TA发起的“限时约会”");
                    // The date time goes through the minute pattern as epoch milliseconds; only
                    // the limited-time branch prints a time, and the ordinary branch prints
                    // "unlimited".
                    mTvWodeyuehuiNr4.setText("时间：" + sdr.format(new Date(simpleDate.getDateTime())));
                }
                mTvWodeyuehuiNr2.setText("约会项目：" + simpleDate.getType());

                // An empty place hides the place line instead of showing an empty label.
                if (TextUtils.isEmpty(simpleDate.getPlace())) {
                    mTvWodeyuehuiNr3.setVisibility(View.GONE);
                } else {
                    mTvWodeyuehuiNr3.setVisibility(View.VISIBLE);
                    mTvWodeyuehuiNr3.setText("地点：" + simpleDate.getPlace());
                }

                // Shows the number of people who have signed up for the date.
                mTvUsefulLife.setText("已有" + simpleDate.getSignNum() + "人报名");
                mTvAppointmentHint.setVisibility(View.VISIBLE);
                mRlMyAppointment.setVisibility(View.VISIBLE);
                mTvAppointmentHint2.setVisibility(View.GONE);
                llDateAppointmentRoot.setVisibility(View.VISIBLE);
            } else {
                // Without a date gift the whole block collapses and only the fallback hint
                // remains.
                mTvAppointmentHint.setVisibility(View.GONE);
                mRlMyAppointment.setVisibility(View.GONE);
                mTvAppointmentHint2.setVisibility(View.VISIBLE);
                llDateAppointmentRoot.setVisibility(View.GONE);
            }

            /** 想给/心仪礼物 */
            TextView mTvWantToGiveHint = findViewById(R.id.tv_gift_like_hint);
            TextView mTvWantToGiveHint2 = findViewById(R.id.tv_gift_like_hint2);
            ImageView mIvWantToGiveImage1 = findViewById(R.id.iv_gift_like_item_pic_1);
            ImageView mIvWantToGiveInvitation1 = findViewById(R.id.iv_gift_like_item_invitation_1);
            TextView mTvWantToGiveName1 = findViewById(R.id.iv_gift_like_item_name_1);
            TextView mTvWantToGivePlace1 = findViewById(R.id.iv_gift_like_item_diamond_1);
            LinearLayout mLlWantToGive1 = findViewById(R.id.ll_gift_like_item_1);

            ImageView mIvWantToGiveImage2 = findViewById(R.id.iv_gift_like_item_pic_2);
            ImageView mIvWantToGiveInvitation2 = findViewById(R.id.iv_gift_like_item_invitation_2);
            TextView mTvWantToGiveName2 = findViewById(R.id.iv_gift_like_item_name_2);
            TextView mTvWantToGivePlace2 = findViewById(R.id.iv_gift_like_item_diamond_2);
            LinearLayout mLlWantToGive2 = findViewById(R.id.ll_gift_like_item_2);

            ImageView mIvWantToGiveImage3 = findViewById(R.id.iv_gift_like_item_pic_3);
            ImageView mIvWantToGiveInvitation3 = findViewById(R.id.iv_gift_like_item_invitation_3);
            TextView mTvWantToGiveName3 = findViewById(R.id.iv_gift_like_item_name_3);
            TextView mTvWantToGivePlace3 = findViewById(R.id.iv_gift_like_item_diamond_3);
            LinearLayout mLlWantToGive3 = findViewById(R.id.ll_gift_like_item_3);

            LinearLayout mLlWantToGive = findViewById(R.id.ll_gift_like);
            LinearLayout mllWantToGiveRoot = findViewById(R.id.ll_gift_like_root);
            // The gift section title depends on sex, the same rule as the date gift wording.
            if (2 == userLoginInfo.getAppUser().getSex()) {
                mTvWantToGiveHint.setText("心仪礼物");
                mTvWantToGiveHint2.setText("心仪礼物");
            } else {
                mTvWantToGiveHint.setText("想送的礼物");
                mTvWantToGiveHint2.setText("想送的礼物");

            }
            // Up to three gift slots are filled from the first three list entries; any further
            // gifts are not shown. The slots start INVISIBLE, not GONE, so the row keeps its
            // three-column spacing when fewer gifts exist.
            List<MyUserInfo.GiftsBean> giftsBeans = userLoginInfo.getGifts();
            if (giftsBeans != null && giftsBeans.size() > 0) {
                mLlWantToGive1.setVisibility(View.INVISIBLE);
                mLlWantToGive2.setVisibility(View.INVISIBLE);
                mLlWantToGive3.setVisibility(View.INVISIBLE);
                MyUserInfo.GiftsBean giftsBean = giftsBeans.get(0);
                if (giftsBean != null) {
                    LoadImage.getInstance().load((PersonalHomeActivity.this), mIvWantToGiveImage1, giftsBean.getImage(), 0, 0);
                    mTvWantToGiveName1.setText(giftsBean.getName());
                    mTvWantToGivePlace1.setText(giftsBean.getPrice());
                    mLlWantToGive1.setVisibility(View.VISIBLE);

                    RxView.clicks(mIvWantToGiveInvitation1)
                            .throttleFirst(800, TimeUnit.MILLISECONDS)
                            .subscribe(new Consumer<Object>() {
                                @Override
                                public void accept(Object o) throws Exception {

                                    // Same two gates as the bottom invite button: account state
                                    // first, then real-photo verification.
                                    if (!UserUtil.getInstance().getUserState()) {
                                        DialogUtil.getInstance().showDialogHeadImgTip((PersonalHomeActivity.this));
                                        return;
                                    }

                                    if (!UserUtil.getInstance().getAuthRealPhotoState()) {
                                        DialogUtil.getInstance().showDialogRealPhotoTip(PersonalHomeActivity.this);
                                        return;
                                    }

                                    // The price string is parsed with Integer.parseInt, so a
                                    // non-integer price throws NumberFormatException when tapped.
                                    // It is then rounded through CommonUtils and passed with the
                                    // gift id.
                                    DatingReleaseActivity.jumpInvite(PersonalHomeActivity.this, userLoginInfo.getAppUser().getId(), giftsBean.getId(), CommonUtils.getRoundedPrice(Integer.parseInt(giftsBean.getPrice())));
                                }
                            });
                }
                if (giftsBeans.size() > 1) {
                    MyUserInfo.GiftsBean giftsBean2 = giftsBeans.get(1);
                    if (giftsBean2 != null) {
                        LoadImage.getInstance().load((PersonalHomeActivity.this), mIvWantToGiveImage2, giftsBean2.getImage(), 0, 0);
                        mTvWantToGiveName2.setText(giftsBean2.getName());
                        mTvWantToGivePlace2.setText(giftsBean2.getPrice());
                        mLlWantToGive2.setVisibility(View.VISIBLE);
                        RxView.clicks(mIvWantToGiveInvitation2)
                                .throttleFirst(800, TimeUnit.MILLISECONDS)
                                .subscribe(new Consumer<Object>() {
                                    @Override
                                    public void accept(Object o) throws Exception {
                                        if (!UserUtil.getInstance().getUserState()) {
                                            DialogUtil.getInstance().showDialogHeadImgTip((PersonalHomeActivity.this));
                                            return;
                                        }

                                        if (!UserUtil.getInstance().getAuthRealPhotoState()) {
                                            DialogUtil.getInstance().showDialogRealPhotoTip(PersonalHomeActivity.this);
                                            return;
                                        }

                                        DatingReleaseActivity.jumpInvite(PersonalHomeActivity.this, userLoginInfo.getAppUser().getId(), giftsBean2.getId(), CommonUtils.getRoundedPrice(Integer.parseInt(giftsBean2.getPrice())));
                                    }
                                });
                    }
                }
                if (giftsBeans.size() > 2) {
                    MyUserInfo.GiftsBean giftsBean3 = giftsBeans.get(2);
                    if (giftsBean3 != null) {
                        LoadImage.getInstance().load((PersonalHomeActivity.this), mIvWantToGiveImage3, giftsBean3.getImage(), 0, 0);
                        mTvWantToGiveName3.setText(giftsBean3.getName());
                        mTvWantToGivePlace3.setText(giftsBean3.getPrice());
                        mLlWantToGive3.setVisibility(View.VISIBLE);
                        RxView.clicks(mIvWantToGiveInvitation3)
                                .throttleFirst(800, TimeUnit.MILLISECONDS)
                                .subscribe(new Consumer<Object>() {
                                    @Override
                                    public void accept(Object o) throws Exception {
                                        if (!UserUtil.getInstance().getUserState()) {
                                            DialogUtil.getInstance().showDialogHeadImgTip((PersonalHomeActivity.this));
                                            return;
                                        }

                                        if (!UserUtil.getInstance().getAuthRealPhotoState()) {
                                            DialogUtil.getInstance().showDialogRealPhotoTip(PersonalHomeActivity.this);
                                            return;
                                        }

                                        // The third slot's invite passes only the gift id, with no
                                        // price argument.
                                        DatingReleaseActivity.jumpInvite(PersonalHomeActivity.this, userLoginInfo.getAppUser().getId(), giftsBean3.getId());
                                    }
                                });
                    }
                }
                // The section shows only when at least one gift exists; otherwise the fallback
                // hint replaces it.
                mTvWantToGiveHint.setVisibility(View.VISIBLE);
                mLlWantToGive.setVisibility(View.VISIBLE);
                mTvWantToGiveHint2.setVisibility(View.GONE);
                mllWantToGiveRoot.setVisibility(View.VISIBLE);
            } else {
                mTvWantToGiveHint2.setVisibility(View.VISIBLE);
                mTvWantToGiveHint.setVisibility(View.GONE);
                mLlWantToGive.setVisibility(View.GONE);
                mllWantToGiveRoot.setVisibility(View.GONE);
            }
        }
        /** 动态 */
        if (ApplicationIsOn.appIsOn()) {
            TextView mTvRecentActivitiesHint = findViewById(R.id.tv_attention_hint);
            TextView mTvRecentActivitiesHint2 = findViewById(R.id.tv_attention_hint2);
            ImageView mIvRecentActivitiesImage1 = findViewById(R.id.iv_attention_item_pic_1);
            ImageView mIvRecentActivitiesImage2 = findViewById(R.id.iv_attention_item_pic_2);
            ImageView mIvRecentActivitiesImage3 = findViewById(R.id.iv_attention_item_pic_3);
            ImageView mIvRecentActivitiesImage4 = findViewById(R.id.iv_attention_item_pic_4);
            ImageView mIvMore = findViewById(R.id.iv_ellipsis);
            LinearLayout mLlRecentActivities = findViewById(R.id.ll_attention);
            LinearLayout mLlRecentActivitiesRoot = findViewById(R.id.ll_dynamic_root);
            // Up to four trend images fill the preview; slots two to four start INVISIBLE and
            // appear only when the list is long enough, so one image leaves three empty
            // placeholders.
            List<String> trendsImages = userLoginInfo.getTrendsImage();
            if (trendsImages != null && trendsImages.size() > 0) {
                // If this view is missing, refreshView returns here, and the information and
                // question blocks below stay unbound for this pass.
                if (mIvRecentActivitiesImage2 == null) {
                    return;
                }
                mIvRecentActivitiesImage2.setVisibility(View.INVISIBLE);
                mIvRecentActivitiesImage3.setVisibility(View.INVISIBLE);
                mIvRecentActivitiesImage4.setVisibility(View.INVISIBLE);
                String image = trendsImages.get(0);
                LoadImage.getInstance().load((PersonalHomeActivity.this), mIvRecentActivitiesImage1, image, 0, 0);
                if (trendsImages.size() > 1) {
                    image = trendsImages.get(1);
                    LoadImage.getInstance().load((PersonalHomeActivity.this), mIvRecentActivitiesImage2, image, 0, 0);
                    mIvRecentActivitiesImage2.setVisibility(View.VISIBLE);

                }
                if (trendsImages.size() > 2) {
                    image = trendsImages.get(2);
                    LoadImage.getInstance().load((PersonalHomeActivity.this), mIvRecentActivitiesImage3, image, 0, 0);
                    mIvRecentActivitiesImage3.setVisibility(View.VISIBLE);
                }

                if (trendsImages.size() > 3) {
                    image = trendsImages.get(3);
                    LoadImage.getInstance().load((PersonalHomeActivity.this), mIvRecentActivitiesImage4, image, 0, 0);
                    mIvRecentActivitiesImage4.setVisibility(View.VISIBLE);
                }

                mTvRecentActivitiesHint2.setVisibility(View.GONE);
                mLlRecentActivities.setVisibility(View.VISIBLE);
                mTvRecentActivitiesHint.setVisibility(View.VISIBLE);
                mLlRecentActivitiesRoot.setVisibility(View.VISIBLE);
            } else {
                // The same early return applies on the empty branch when the fallback hint view is
                // missing.
                if (mTvRecentActivitiesHint2 == null) {
                    return;
                }
                mTvRecentActivitiesHint2.setVisibility(View.VISIBLE);
                mLlRecentActivities.setVisibility(View.GONE);
                mTvRecentActivitiesHint.setVisibility(View.GONE);
                mLlRecentActivitiesRoot.setVisibility(View.GONE);
            }
        }

        /** 资料 */

        TextView mTvInfoHint = findViewById(R.id.tv_infi_hint);
        TextView mTvMembersLevel = findViewById(R.id.tv_members_level);
        View mVipNoticeView = findViewById(R.id.ll_members_level);
        LinearLayout mLlSeeWeChat = findViewById(R.id.ll_wx);
        LinearLayout mLlSeePhone = findViewById(R.id.ll_photo);
        TextView mTvFillAnswer = findViewById(R.id.tv_wenda_hint);
        // Membership codes map to labels: 1 non-member, 2 two-day, 3 monthly, 4 quarterly, 5
        // half-year, 6 annual. Any other value, such as 0, also shows non-member.
        int vipState = userLoginInfo.getAppUser().getVipState();
        LogUtil.d("boy==>", vipState + "");
        if (1 == vipState) {
            mTvMembersLevel.setText("非会员");
        } else if (2 == vipState) {
            mTvMembersLevel.setText("两天会员");
        } else if (3 == vipState) {
            mTvMembersLevel.setText("月费会员");
        } else if (4 == vipState) {
            mTvMembersLevel.setText("季费会员");
        } else if (5 == vipState) {
            mTvMembersLevel.setText("半年会员");
        } else if (6 == vipState) {
            mTvMembersLevel.setText("年费会员");
        } else {
            mTvMembersLevel.setText("非会员");
        }

        /** 微信 */
        RxView.clicks(mLlSeeWeChat)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        DialogUtil.getInstance().showDialogCheckWeChat(PersonalHomeActivity.this, userLoginInfo.getAppUser().getId());
                    }
                });

        /** 电话 */
        RxView.clicks(mLlSeePhone)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        DialogUtil.getInstance().showDialogCheckPhoneNumber(PersonalHomeActivity.this, userLoginInfo.getAppUser().getId());
                    }
                });

        TextView mTvHuidaHint1 = findViewById(R.id.tv_huida_hint_1);
        TextView mTvHuida1 = findViewById(R.id.tv_huida_1);
        TextView mTvHuidaHint2 = findViewById(R.id.tv_huida_hint_2);
        TextView mTvHuida2 = findViewById(R.id.tv_huida_2);
        TextView mTvHuidaHint3 = findViewById(R.id.tv_huida_hint_3);
        TextView mTvHuida3 = findViewById(R.id.tv_huida_3);
        TextView mTvKaiShiDaTi = findViewById(R.id.tv_look_wenda);
        // The branch depends on the viewer's own question flag from UserUtil, not the target's.
        // With flag 1 the target's answers show and the link opens all answers. Otherwise only the
        // questions show, with empty answers, and the link starts the viewer's own quiz. Both
        // branches read entries 0, 1 and 2 directly, so the list must hold at least three
        // questions.
        List<MyUserInfo.Questions> questions = userLoginInfo.getQuestions();
        if (UserUtil.getInstance().getMyUserInfo().getUserDesc().getAuthQuestion() == 1) {
            mTvHuidaHint1.setText(questions.get(0).getQuestion());
            mTvHuida1.setText(questions.get(0).getCheckDaAn());
            mTvHuidaHint2.setText(questions.get(1).getQuestion());
            mTvHuida2.setText(questions.get(1).getCheckDaAn());
            mTvHuidaHint3.setText(questions.get(2).getQuestion());
            mTvHuida3.setText(questions.get(2).getCheckDaAn());

            mTvKaiShiDaTi.setText("查看所有问题");
            RxView.clicks(mTvKaiShiDaTi)
                    .throttleFirst(800, TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            AnswerOtherActivity.jump(PersonalHomeActivity.this, targetId, targetName);
                        }
                    });
        } else {
            mTvHuidaHint1.setText(questions.get(0).getQuestion());
            mTvHuida1.setText("");
            mTvHuidaHint2.setText(questions.get(1).getQuestion());
            mTvHuida2.setText("");
            mTvHuidaHint3.setText(questions.get(2).getQuestion());
            mTvHuida3.setText("");

            mTvKaiShiDaTi.setText("开始答题");
            RxView.clicks(mTvKaiShiDaTi)
                    .throttleFirst(800, TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            AnswerActivity.jump(PersonalHomeActivity.this);
                        }

                    });
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2009 with RESULT_OK starts a two-step reload. First the viewer's own
        // detail, signed with the MD5 of the viewer id alone. If its question flag is now 1, that
        // detail is stored in UserUtil and the target's detail is fetched again. refreshView then
        // takes the branch that shows answers. With any other flag nothing is redrawn.
        if (requestCode == 2009 && resultCode == RESULT_OK) {
            MLhttp.getInstance().getApiService()
                    .appUserMyDetail(MD5Util.md5(userLoginInfo.getAppUser().getId()), userLoginInfo.getAppUser().getId(), userLoginInfo.getAppUser().getToken())
                    .compose(applySchedulers())
                    .subscribe(new AppHttpCall<ReqInfo<MyUserInfo>>(this, true, true) {

                        @Override
                        public void onNext(ReqInfo<MyUserInfo> stringReqInfo) {
                            super.onNext(stringReqInfo);
                            if (stringReqInfo.isSuccessful()) {
                                if (stringReqInfo.getData().getUserDesc().getAuthQuestion() == 1) {
                                    UserUtil.getInstance().setMyUserInfo(stringReqInfo.getData());
                                    MLhttp.getInstance().getApiService()
                                            .appUserTaDetail(MD5Util.md5(userLoginInfo.getAppUser().getId() + targetId), userLoginInfo.getAppUser().getId(), userLoginInfo.getAppUser().getToken(), targetId)
                                            .compose(applySchedulers())
                                            .subscribe(new AppHttpCall<ReqInfo<MyUserInfo>>(PersonalHomeActivity.this, true, true) {
                                                @Override
                                                public void onNext(ReqInfo<MyUserInfo> stringReqInfo) {
                                                    super.onNext(stringReqInfo);
                                                    if (stringReqInfo.isSuccessful()) {
                                                        setmTvTitleValue(stringReqInfo.getData().getAppUser().getNick());
                                                        refreshView(stringReqInfo.getData());
                                                    }
                                                }
                                            });
                                }
                            }

                        }
                    });
        }
        // The superclass gets every result, including 2009, after the check above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressLint("CheckResult")
    private View getTop() {
        // Inflated with no parent, so the root's layout_ attributes are not applied; the
        // container's addView gives it default layout params instead.
        View view = LayoutInflater.from(this).inflate(R.layout.item_others_top, null, false);
        return view;
    }

    @SuppressLint("CheckResult")
    private View getLabelCertification() {
        View view = LayoutInflater.from(this).inflate(R.layout.item_others_label_certification, null, false);
        return view;
    }

    @SuppressLint("CheckResult")
    private View getLabel() {
        View view = LayoutInflater.from(this).inflate(R.layout.item_others_label, null, false);
        return view;
    }

    @SuppressLint("CheckResult")
    private View getPersonalAuthentication() {
        View view = LayoutInflater.from(this).inflate(R.layout.item_others_personal_authentication, null, false);
        return view;
    }

    @SuppressLint("CheckResult")
    private View getPhotoAlbum() {
        View view = LayoutInflater.from(this).inflate(R.layout.item_others_photo_album, null, false);
        // The whole album section is one tap target that opens the album sub-page with the target
        // id, name and sex.
        RxView.clicks(view)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        PhotoAlbumOtherActivity.jump(PersonalHomeActivity.this, targetId, targetName, targetSex);
                    }
                });
        return view;
    }

    @SuppressLint("CheckResult")
    private View getWantToGive() {
        View view = LayoutInflater.from(this).inflate(R.layout.item_others_want_to_give, null, false);
        // The whole gift section opens the gift sub-page; targetSex is read at tap time, so it
        // reflects the latest refresh.
        RxView.clicks(view)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        GiftOtherActivity.jump(PersonalHomeActivity.this, targetId, targetName, targetSex);
                    }
                });
        return view;
    }

    /**
     * Both are written in refreshView and read by the date and dynamic section handlers.
     */
    private String targetUserheads;
    private String targetSex;

    @SuppressLint("CheckResult")
    private View getMyAppointment() {
        View view = LayoutInflater.from(this).inflate(R.layout.item_others_my_appointment, null, false);
        // Opens the date sub-page with the head URL and sex cached by the last refresh.
        RxView.clicks(view)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        DatingOtherActivity.jump(PersonalHomeActivity.this, targetId, targetName, targetUserheads, targetSex);

                    }
                });
        return view;
    }

    @SuppressLint("CheckResult")
    private View getDynamic() {
        View view = LayoutInflater.from(this).inflate(R.layout.item_others_dynamic, null, false);
        // Opens the dynamic sub-page with the same cached head URL and sex as the date section.
        RxView.clicks(view)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        DynamicOtherActivity.jump(PersonalHomeActivity.this, targetId, targetName, targetUserheads, targetSex);

                    }
                });
        return view;
    }

    @SuppressLint("CheckResult")
    private View getInformation() {
        View view = LayoutInflater.from(this).inflate(R.layout.item_others_information, null, false);
        return view;
    }

    private RecordingAudioDialog recordingAudioDialog;

    /**
     * Empty or null URLs are ignored; otherwise DialogUtil shows its audio dialog for the URL.
     */
    private void play(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        DialogUtil.getInstance().showDialogType1_2(this, url);
    }


    /**
     * Reads the session again from UserUtil instead of the field, and its parameter shadows the
     * targetId field. The request is signed with the MD5 of viewer id plus the given id. Success
     * with non-null data plays the URL; any other response toasts the server message.
     */
    private void getTaVoice(String targetId) {

        UserLoginInfo userLoginInfo = UserUtil.getInstance().getUserLoginInfo();

        MLhttp.getInstance().getApiService()
                .appUserTaVoice(userLoginInfo.getAppUser().getId(), targetId, userLoginInfo.getAppUser().getToken(), MD5Util.md5(userLoginInfo.getAppUser().getId() + targetId))
                .compose(applySchedulers())
                .subscribe(new AppHttpCall<ReqInfo<String>>(PersonalHomeActivity.this, true, true) {
                    @Override
                    public void onNext(ReqInfo<String> stringReqInfo) {
                        super.onNext(stringReqInfo);
                        if (stringReqInfo.isSuccessful() && stringReqInfo.getData() != null) {
                            play(stringReqInfo.getData());
                        } else {
                            ToastUtil.showShortToastCenter(stringReqInfo.getMsg());
                        }
                    }
                });
    }

    /**
     * Same request pattern as getTaVoice, but a success with data opens the full-screen video
     * player with the returned URL.
     */
    private void getTaVideo(String targetId) {

        UserLoginInfo userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        MLhttp.getInstance().getApiService()
                .appUserTaVideo(userLoginInfo.getAppUser().getId(), targetId, userLoginInfo.getAppUser().getToken(), MD5Util.md5(userLoginInfo.getAppUser().getId() + targetId))
                .compose(applySchedulers())
                .subscribe(new AppHttpCall<ReqInfo<String>>(PersonalHomeActivity.this, true, true) {
                    @Override
                    public void onNext(ReqInfo<String> stringReqInfo) {
                        super.onNext(stringReqInfo);
                        if (stringReqInfo.isSuccessful() && stringReqInfo.getData() != null) {
                            PlayVideoActivity.jump(PersonalHomeActivity.this, stringReqInfo.getData());

                        } else {
                            ToastUtil.showShortToastCenter(stringReqInfo.getMsg());
                        }
                    }
                });

    }

    /**
     * 获取职业图标
     */
    private int getProfessionalIcon(String name) {
        // Maps a vocation name to its badge icon by exact string match; null, empty or unmatched
        // names get the generic icon. "教师" returns the teacher icon, while "教师 " with a trailing
        // space falls to the default.
        if (TextUtils.isEmpty(name)) {
            return R.mipmap.professional;
        }

        switch (name) {
            case "白领":
                return R.mipmap.yirenzheng_bailing;
            case "医护":
                return R.mipmap.yirenzheng_yihu;
            case "空乘":
                return R.mipmap.yirenzheng_kongcheng;
            case "学生":
                return R.mipmap.yirenzheng_xuesheng;
            case "教师":
                return R.mipmap.yirenzheng_jiaoshi;
            case "舞蹈":
                return R.mipmap.yirenzheng_wudao;
            case "网红":
                return R.mipmap.yirenzheng_wanghong;
            case "主播":
                return R.mipmap.yirenzheng_zhubo;
            case "模特":
                return R.mipmap.yirenzheng_mote;
            default:
                return R.mipmap.professional;
        }
    }
}
