/*
 * Builds and keeps current the personal-profile tab: a vertical list of sections such as header,
 * labels and certifications, voice and video, album, appointment, gifts, membership, follows and
 * questions. initView inflates every section once into a single LinearLayout, and refreshView
 * fills those sections from a MyUserInfo and binds their click handlers. Fresh data comes from
 * refreshData, which calls the user-detail API, caches the result in UserUtil and then calls
 * refreshView. That fetch runs when the view is created, on resume, when the fragment becomes
 * visible, and on RefreshUserInfoMsg or tab-change messages from RxBus. Several optional sections
 * are added or filled only when ApplicationIsOn.appIsOn() returns true.
 */
package com.fenmerex.fenmerex.ui.home.myInfo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.base.BaseFragment;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.image.LoadImage;
import com.tordefen.lib_common.model.DialogType4Info;
import com.tordefen.lib_common.model.GlobalConfigEntity;
import com.tordefen.lib_common.model.MyUserInfo;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.model.album.Album;
import com.tordefen.lib_common.util.Global;
import com.tordefen.lib_common.util.Lists;
import com.tordefen.lib_common.util.LogUtil;
import com.tordefen.lib_common.util.ToastUtil;
import com.tordefen.lib_common.util.ViewUtil;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.tordefen.lib_common.util.rx.MainTabChengeMsg;
import com.tordefen.lib_common.util.rx.RefreshUserInfoMsg;
import com.tordefen.lib_common.util.rx.RxBus;
import com.tordefen.lib_common.util.rx.RxMsg;
import com.jakewharton.rxbinding2.view.RxView;
import com.luliang.shapeutils.DevShapeUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnViewClickListener;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.dialog.DialogUtil;
import com.fenmerex.fenmerex.ui.dialog.audio.RecordingAudioDialog;
import com.fenmerex.fenmerex.ui.dialog.video.PlayVideoActivity;
import com.fenmerex.fenmerex.ui.dialog.video.RecorVideoActivity;
import com.fenmerex.fenmerex.ui.home.dynamic.MyDynamicActivity;
import com.fenmerex.fenmerex.ui.home.myInfo.answer.AnswerActivity;
import com.fenmerex.fenmerex.ui.home.myInfo.attention.AttentionActivity;
import com.fenmerex.fenmerex.ui.home.myInfo.certification.CardCertificationActivity;
import com.fenmerex.fenmerex.ui.home.myInfo.certification.HealthCertificationActivity;
import com.fenmerex.fenmerex.ui.home.myInfo.certification.PhotoCertificationActivity;
import com.fenmerex.fenmerex.ui.home.myInfo.certification.profession.ProfessionChooseActivity;
import com.fenmerex.fenmerex.ui.home.myInfo.certification.vehicleCertification.VehicleListActivity;
import com.fenmerex.fenmerex.ui.home.myInfo.giftBox.GiftBoxActivity;
import com.fenmerex.fenmerex.ui.home.myInfo.giftBox.wantToGive.WantToGiveActivity;
import com.fenmerex.fenmerex.ui.home.myInfo.margin.MarginActivity;
import com.fenmerex.fenmerex.ui.home.myInfo.member.MemberCardActivity;
import com.fenmerex.fenmerex.ui.home.myInfo.personalData.PersonalDataActivity;
import com.fenmerex.fenmerex.ui.home.myInfo.photoAlbum.PhotoAlbumActivity;
import com.fenmerex.fenmerex.ui.home.myInfo.recommend.RecommendedPrizeActivity;
import com.fenmerex.fenmerex.ui.home.myInfo.recordDate.RecordDateActivity;
import com.fenmerex.fenmerex.ui.home.myInfo.setUpEarnings.SetUpEarningsActivity;
import com.fenmerex.fenmerex.ui.image.ImagesDetailsActivity;
import com.fenmerex.fenmerex.util.AppHttpCall;
import com.fenmerex.fenmerex.util.AppUserUtil;
import com.fenmerex.fenmerex.util.ApplicationIsOn;
import com.fenmerex.fenmerex.util.DrawableUtils;
import com.fenmerex.fenmerex.util.LabelsUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Holds one inflated view tree for its whole life; refreshView can run many times and rewrites the
 * same widgets instead of rebuilding them.
 */
public class MyInfoFragment extends BaseFragment {

    /**
     * Container that initView fills with every section; refreshView never adds or removes children
     * and only changes their contents and visibility.
     */
    private LinearLayout mLlContentView;
    /**
     * Root of the inflated layout, created in initView and returned from onCreateView; refreshView
     * finds every widget through this view, so it must be set before any refresh.
     */
    private View mView;
    /**
     * Created lazily by the first voice-record action and reused after that, so later taps show
     * the same dialog instance again.
     */
    private RecordingAudioDialog recordingAudioDialog;
    /**
     * Formats a restricted-date timestamp as hours and minutes only, e.g. a time of 14:05 on any
     * day is shown as "14:05".
     */
    private SimpleDateFormat sdr = new SimpleDateFormat("HH:mm");
    /**
     * Built in onCreateView with this fragment, and used by the voice and video handlers to
     * request storage, audio and camera permissions before recording.
     */
    RxPermissions rxPermission;
    /**
     * Login snapshot read once in onCreateView; refreshData sends no request while it is null, and
     * a later login does not replace it until the view is created again.
     */
    UserLoginInfo userLoginInfo;
    /**
     * Collects only the two RxBus subscriptions; the click subscriptions made in refreshView are
     * not added here.
     */
    private CompositeDisposable busDisposables = new CompositeDisposable();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // RxPermissions needs the fragment to exist before the permission requests made by the
        // click handlers, so it is built before the view tree.
        rxPermission = new RxPermissions(this);
        // Read before initView so that refreshData, which is first called from onViewCreated,
        // already has the credentials it needs.
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        // initView sets mView, so it must run before the return below or onCreateView would return
        // null.
        initView();
        return mView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    @SuppressLint("CheckResult")
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Paints the cached profile right away so the screen is not empty while the network
        // request started on the next line is still running.
        refreshView(UserUtil.getInstance().getMyUserInfo());
        refreshData();

        // These bus subscriptions are disposed in onDestroyView, so they do not outlive this
        // fragment's view.
        busDisposables.add(RxBus.getInstance().toObservable()
                .map(new Function<Object, RxMsg>() {
                    @Override
                    public RxMsg apply(Object o) throws Exception {
                        return (RxMsg) o;
                    }
                })
                .filter(new Predicate<RxMsg>() {
                    @Override
                    public boolean test(RxMsg rxMsg) throws Exception {
                        // Messages whose payload is not a RefreshUserInfoMsg are dropped here; the
                        // next map can then cast without a ClassCastException.
                        if (rxMsg.getT() instanceof RefreshUserInfoMsg) {
                            return true;
                        }
                        return false;
                    }
                })
                .map(new Function<RxMsg, RefreshUserInfoMsg>() {
                    @Override
                    public RefreshUserInfoMsg apply(RxMsg rxMsg) throws Exception {
                        return (RefreshUserInfoMsg) rxMsg.getT();
                    }
                })
                .subscribe(new Consumer<RefreshUserInfoMsg>() {
                    @Override
                    public void accept(RefreshUserInfoMsg refreshUserInfoMsg) throws Exception {
                        refreshData();
                    }
                }));

        // Unlike the first subscription, this one applies applySchedulers(), so the refresh that
        // follows a tab change runs on whatever threads that helper chooses.
        busDisposables.add(RxBus.getInstance().toObservable()
                .map(new Function<Object, RxMsg>() {
                    @Override
                    public RxMsg apply(Object o) throws Exception {
                        return (RxMsg) o;
                    }
                })
                .filter(new Predicate<RxMsg>() {
                    @Override
                    public boolean test(RxMsg rxMsg) throws Exception {
                        if (rxMsg.getT() instanceof MainTabChengeMsg) {
                            MainTabChengeMsg mainTabChengeMsg = (MainTabChengeMsg) rxMsg.getT();
                            // Only a switch to this tab (main tab index 4) triggers a refresh.
                            return mainTabChengeMsg.position == 4;
                        }
                        return false;
                    }
                })
                .map(new Function<RxMsg, MainTabChengeMsg>() {
                    @Override
                    public MainTabChengeMsg apply(RxMsg rxMsg) throws Exception {
                        return (MainTabChengeMsg) rxMsg.getT();
                    }
                })
                .compose(applySchedulers())
                .subscribe(new Consumer<MainTabChengeMsg>() {
                    @Override
                    public void accept(MainTabChengeMsg mMainTabChengeMsg) throws Exception {
                        refreshData();
                    }
                }));
    }

    @Override
    public void onDestroyView() {
        // clear() disposes both bus subscriptions but keeps the container usable, so the next
        // onViewCreated can add new ones; dispose() would make every later add get disposed at
        // once.
        busDisposables.clear();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches each time the fragment resumes, for example after returning from one of the
        // certification or editing activities started by this screen.
        refreshData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a change to visible starts a fetch; becoming hidden does nothing. This can be
        // called before the view exists, and refreshView returns early when mContext is null or
        // the fragment is not added.
        if (isVisibleToUser) {
            refreshData();
        }
    }

    /**
     * Fetches the logged-in user's full profile. On a successful response it first stores the data
     * in UserUtil and then renders it. A failed or unsuccessful response changes nothing here, and
     * the AppHttpCall flags passed as false are handled by that class.
     */
    public void refreshData() {
        if (userLoginInfo != null) {
            // The first argument is the MD5 of the user id, followed by the raw id and the session
            // token, all taken from the login snapshot read in onCreateView.
            MLhttp.getInstance().getApiService().appUserMyDetail(MD5Util.md5(userLoginInfo.getAppUser().getId()), userLoginInfo.getAppUser().getId(), userLoginInfo.getAppUser().getToken())
                    .compose(applySchedulers())
                    .subscribe(new AppHttpCall<ReqInfo<MyUserInfo>>((BaseActivity) getActivity(), false, false) {
                        @Override
                        public void onNext(ReqInfo<MyUserInfo> stringReqInfo) {
                            super.onNext(stringReqInfo);
                            if (stringReqInfo.isSuccessful()) {
                                // The data is stored before refreshView runs because refreshView
                                // reads the label list and getMargin reads the bond from UserUtil,
                                // not from the argument; doing it the other way round would show
                                // labels from the older copy.
                                UserUtil.getInstance().setMyUserInfo(stringReqInfo.getData());
                                refreshView(stringReqInfo.getData());
                            }

                        }
                    });
        }
    }

    private void initView() {
        // Inflated with a null parent; the sections added below carry no parent layout params, so
        // each one gets the container's default LinearLayout params.
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_my_info, null);
        mLlContentView = (LinearLayout) mView.findViewById(R.id.ll_content);
        // The order of the addView calls is the on-screen order from top to bottom. A getLine
        // separator goes between neighbouring sections, and no line comes right after the
        // label-certification block.
        mLlContentView.addView(getTop());
        mLlContentView.addView(getLabelCertification());

        // The optional sections are added only when appIsOn() is true. Where refreshView looks up
        // widgets that belong to these sections, it does so under the same check, so the two
        // methods must stay in step.
        if (ApplicationIsOn.appIsOn()) {
            mLlContentView.addView(getRelease());
        }
        mLlContentView.addView(getLine());
        mLlContentView.addView(getPersonalAuthentication());
        mLlContentView.addView(getLine());
        mLlContentView.addView(getPhotoAlbum());
        if (ApplicationIsOn.appIsOn()) {
            mLlContentView.addView(getLine());
            mLlContentView.addView(getMargin());
            mLlContentView.addView(getLine());
            mLlContentView.addView(getMyAppointment());
        }
        mLlContentView.addView(getLine());
        mLlContentView.addView(getGiftBoxSurplus());
        if (ApplicationIsOn.appIsOn()) {
            mLlContentView.addView(getLine());
            mLlContentView.addView(getWantToGive());
        }
        mLlContentView.addView(getLine());
        mLlContentView.addView(getMember());
        mLlContentView.addView(getLine());
        mLlContentView.addView(getWx());
        mLlContentView.addView(getLine());
        mLlContentView.addView(getPhone());
        mLlContentView.addView(getLine());
        mLlContentView.addView(getFocus());
        // getDynamic and getRecommendedPrize are gated by the same check in two separate blocks;
        // each block adds its own leading separator line.
        if (ApplicationIsOn.appIsOn()) {
            mLlContentView.addView(getLine());
            mLlContentView.addView(getDynamic());
        }
        if (ApplicationIsOn.appIsOn()) {
            mLlContentView.addView(getLine());
            mLlContentView.addView(getRecommendedPrize());
        }
        mLlContentView.addView(getLine());
        mLlContentView.addView(getQuestionAndAnswer());
    }

    @SuppressLint("CheckResult")
    private void refreshView(MyUserInfo userLoginInfo) {
        // Skips rendering when the fragment has no context, when the profile has no nickname
        // (treated as not yet loaded), or when the fragment is not attached, since getResources()
        // below needs an attached fragment.
        if (mContext == null) {
            return;
        }
        if (TextUtils.isEmpty(userLoginInfo.getAppUser().getNick())) {
            return;
        }
        if (!isAdded()) {
            return;
        }

        Resources r = getResources();
        Uri uri =
                Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                        "://" + r.getResourcePackageName(R.mipmap.assistant_head)
                        + "/" + r.getResourceTypeName(R.mipmap.assistant_head)
                        + "/" + r.getResourceEntryName(R.mipmap.assistant_head));

        // A non-empty head image URL replaces the bundled default, so the IM cache always gets
        // some avatar.
        if (!TextUtils.isEmpty(userLoginInfo.getAppUser().getUserheads())) {
            uri = Uri.parse(userLoginInfo.getAppUser().getUserheads());
        }
        UserInfo userInfo = new UserInfo(userLoginInfo.getAppUser().getId(), userLoginInfo.getAppUser().getNick(), uri);
        // Updates the RongIM user cache so chat screens show the current nickname and avatar for
        // this id without a separate lookup.
        RongIM.getInstance().refreshUserInfoCache(userInfo);

        View mViewTopBg = mView.findViewById(R.id.view_top_bg);

        ImageView mIvHead = (ImageView) mView.findViewById(R.id.iv_head);
        // The 800 ms throttleFirst keeps only the first tap in each window, so a double tap opens
        // the image viewer once. The viewer opens only when a head URL exists, and it shows a
        // one-item list starting at index 0.
        RxView.clicks(mIvHead)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object mO) throws Exception {
                        if (userLoginInfo != null && userLoginInfo.getAppUser() != null) {
                            if (!TextUtils.isEmpty(userLoginInfo.getAppUser().getUserheads())) {
                                List<String> urls = Lists.newArrayList(userLoginInfo.getAppUser().getUserheads());
                                ImagesDetailsActivity.jump(getActivity(), urls, 0);
                            }

                        }
                    }
                });
        ImageView mIvTopBg = (ImageView) mView.findViewById(R.id.iv_top_bg);
        TextView mTvName = (TextView) mView.findViewById(R.id.tv_name);
        View mIvBianji = mView.findViewById(R.id.iv_bianji);
        TextView mTvAgeAreaIncome = (TextView) mView.findViewById(R.id.tv_age_area_income);

        View mLlLlBiaoqian = mView.findViewById(R.id.ll_biaoqian);
        TextView mTvLabelName1 = (TextView) mView.findViewById(R.id.tv_label_name_1);
        TextView mTvLabelName2 = (TextView) mView.findViewById(R.id.tv_label_name_2);
        TextView mTvLabelName3 = (TextView) mView.findViewById(R.id.tv_label_name_3);

        if (userLoginInfo != null) {
            if (2 == userLoginInfo.getAppUser().getSex()) {

            } else {

            }
        }
        // The same head URL feeds both the round avatar and the blurred header background.
        LoadImage.getInstance().load(getActivity(), mIvHead, userLoginInfo.getAppUser().getUserheads());
        LoadImage.getInstance().loadBlurBg(mContext, mIvTopBg, userLoginInfo.getAppUser().getUserheads());
        mTvName.setText(ViewUtil.notNull(userLoginInfo.getAppUser().getNick()));
        // Builds the summary line from age and place, then appends optional parts in a fixed
        // order. Example: age 25 with height 165, weight 0 and no education or salary gives
        // "25岁/省·市/165cm", because parts with a zero value or empty text are skipped.
        String strAgeAreaIncome = userLoginInfo.getAppUser().getAge() + "岁/" + userLoginInfo.getAppUser().getProvince() + "·" + userLoginInfo.getAppUser().getCity();
        if (userLoginInfo.getUserDesc().getBodyHeight() > 0) {
            strAgeAreaIncome += "/" + userLoginInfo.getUserDesc().getBodyHeight() + "cm";
        }
        if (userLoginInfo.getUserDesc().getBodyWeight() > 0) {
            strAgeAreaIncome += "/" + userLoginInfo.getUserDesc().getBodyWeight() + "kg";
        }
        if (!TextUtils.isEmpty(userLoginInfo.getUserDesc().getEducation())) {
            strAgeAreaIncome += "/" + userLoginInfo.getUserDesc().getEducation();
        }
        if (!TextUtils.isEmpty(userLoginInfo.getUserDesc().getSalary())) {
            strAgeAreaIncome += "/" + userLoginInfo.getUserDesc().getSalary();
        }
        // The cup-size part is appended only when appIsOn() is true and the value is non-empty,
        // and it always comes last.
        if (ApplicationIsOn.appIsOn()) {
            if (!TextUtils.isEmpty(userLoginInfo.getAppUser().getCup())) {
                strAgeAreaIncome += "/胸围" + userLoginInfo.getAppUser().getCup();
            }
        }
        mTvAgeAreaIncome.setText(strAgeAreaIncome);
        // Opens the personal data editor; the change it makes reaches this screen through the
        // refresh on resume.
        RxView.clicks(mIvBianji)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        PersonalDataActivity.jumpPersonalDataActivity(getActivity());
                    }
                });

        List<String> labelsChoose = new ArrayList<>();
        // Labels come from the copy stored in UserUtil, not from the argument. refreshData stores
        // the new data before calling this method, so the two match in that path.
        String lavels = UserUtil.getInstance().getMyUserInfo().getUserDesc().getLabel();
        if (!TextUtils.isEmpty(lavels)) {
            // The stored label string is a comma-separated list; "a,b,c,d" yields four entries, of
            // which only the first three are shown below.
            List<String> es = Arrays.asList(lavels.split(","));
            if (es != null && es.size() > 0) {
                labelsChoose.addAll(es);
            }
        }

        // All three label views are hidden first, so a profile with fewer labels than the previous
        // render does not keep showing the old extra labels.
        mTvLabelName1.setVisibility(View.GONE);
        mTvLabelName2.setVisibility(View.GONE);
        mTvLabelName3.setVisibility(View.GONE);

        // Index 0, 1 and 2 fill the three label views, each with a rounded background of radius 8
        // whose colour LabelsUtil picks by label name; any index from 3 on matches no branch and
        // is ignored.
        for (int i = 0; i < labelsChoose.size(); i++) {
            if (i == 0) {
                mTvLabelName1.setText(labelsChoose.get(i));
                mTvLabelName1.setVisibility(View.VISIBLE);
                DevShapeUtils.shape(GradientDrawable.RECTANGLE)
                        .radius(8.0F)
                        .solid(LabelsUtil.getInstance().getLabelsCByName(labelsChoose.get(i)))
                        .into(mTvLabelName1);

            } else if (i == 1) {
                mTvLabelName2.setText(labelsChoose.get(i));
                mTvLabelName2.setVisibility(View.VISIBLE);
                DevShapeUtils.shape(GradientDrawable.RECTANGLE)
                        .radius(8.0F)
                        .solid(LabelsUtil.getInstance().getLabelsCByName(labelsChoose.get(i)))
                        .into(mTvLabelName2);
            } else if (i == 2) {
                mTvLabelName3.setText(labelsChoose.get(i));
                mTvLabelName3.setVisibility(View.VISIBLE);
                DevShapeUtils.shape(GradientDrawable.RECTANGLE)
                        .radius(8.0F)
                        .solid(LabelsUtil.getInstance().getLabelsCByName(labelsChoose.get(i)))
                        .into(mTvLabelName3);
            }
        }


        TextView mTvVZhenren = (TextView) mView.findViewById(R.id.tv_v_zhenren);
        TextView mTvVZima = (TextView) mView.findViewById(R.id.tv_v_zima);
        TextView mTvVIdentity = (TextView) mView.findViewById(R.id.tv_v_identity);
        TextView mTvVJiankang = (TextView) mView.findViewById(R.id.tv_v_jiankang);
        TextView mTvVCart = (TextView) mView.findViewById(R.id.tv_v_cart);
        TextView mTvVProfessional = (TextView) mView.findViewById(R.id.tv_v_professional);
        // This certification badge is always hidden, whatever the data holds.
        mTvVZima.setVisibility(View.GONE);
        // Status text indexed by each auth value: 0 "审核中" (under review), 1 "已认证" (certified), 2
        // "未通过" (not passed), 3 "未认证" (not certified). Each auth value must be 0 to 3, or the
        // lookups below throw ArrayIndexOutOfBoundsException.
        String[] tvVs = new String[]{"审核中", "已认证", "未通过", "未认证",};
        mTvVIdentity.setText(tvVs[userLoginInfo.getUserDesc().getAuthIdCard()]);
        mTvVZhenren.setText(tvVs[userLoginInfo.getUserDesc().getAuthRealPhoto()]);
        mTvVJiankang.setText(tvVs[userLoginInfo.getUserDesc().getAuthHealth()]);
        mTvVProfessional.setText(tvVs[userLoginInfo.getUserDesc().getAuthJob()]);
        mTvVCart.setText(tvVs[userLoginInfo.getUserDesc().getAuthCar()]);

        // When sex is 2 the profession badge is shown with an icon chosen from the vocation name
        // and the car badge is hidden; for any other value it is the other way round.
        if (2 == userLoginInfo.getAppUser().getSex()) {
            mTvVProfessional.setVisibility(View.VISIBLE);
            DrawableUtils.setViewDrawableTop(mTvVProfessional, getProfessionalIcon(userLoginInfo.getUserDesc().getVocation()));
            mTvVCart.setVisibility(View.GONE);
        } else {
            mTvVProfessional.setVisibility(View.GONE);
            mTvVCart.setVisibility(View.VISIBLE);
        }
        // The health badge is shown only when the global config field health equals "1". When no
        // global config is loaded, the badge keeps whatever visibility it had before.
        if (Global.getGlobalConfig() != null) {
            GlobalConfigEntity globalConfig = Global.getGlobalConfig();
            if (TextUtils.equals(globalConfig.health, "1")) {
                mTvVJiankang.setVisibility(View.VISIBLE);
            } else {
                mTvVJiankang.setVisibility(View.GONE);
            }
        }

        // For each certification badge, status 0 (under review) shows a toast and blocks the flow.
        // For identity, statuses 1 to 3 all open the ID card flow again, so an already certified
        // user can resubmit.
        RxView.clicks(mTvVIdentity)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        switch (userLoginInfo.getUserDesc().getAuthIdCard()) {
                            case 0:
                                ToastUtil.showShortToastCenter("审核中不能进行认证");
                                break;
                            case 1:
                            case 2:
                            case 3:
                                CardCertificationActivity.jump(getActivity());
                                break;
                        }
                    }
                });
        // Car certification: 0 shows the under-review toast, while 1 and 3 open the vehicle list.
        // Status 2 also opens the vehicle list unless carPay equals "2", in which case a
        // refund-in-progress toast is shown instead.
        RxView.clicks(mTvVCart)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        switch (userLoginInfo.getUserDesc().getAuthCar()) {
                            case 0:
                                ToastUtil.showShortToastCenter("审核中不能进行认证");
                                break;
                            case 1:
                                Intent intent1 = new Intent(getActivity(), VehicleListActivity.class);
                                startActivity(intent1);
                                break;
                            case 2:
                                if (userLoginInfo.getUserDesc() != null
                                        && !TextUtils.equals(userLoginInfo.getUserDesc().getCarPay(), "2")) {
                                    Intent intent = new Intent(getActivity(), VehicleListActivity.class);
                                    startActivity(intent);
                                } else {
                                    ToastUtil.showShortToastCenter("退款中不能进行认证");
                                }
                                break;
                            case 3:
                                Intent intent = new Intent(getActivity(), VehicleListActivity.class);
                                startActivity(intent);
                                break;

                        }
                    }
                });
        // Real-photo certification is the only badge that also blocks status 1, showing a toast
        // that an approved photo cannot be changed; statuses 2 and 3 open the photo flow.
        RxView.clicks(mTvVZhenren)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        switch (userLoginInfo.getUserDesc().getAuthRealPhoto()) {
                            case 0:
                                ToastUtil.showShortToastCenter("审核中不能进行认证");
                                break;
                            case 1:
                                ToastUtil.showShortToastCenter("真人照已通过审核不能修改");
                                break;
                            case 2:
                            case 3:
                                PhotoCertificationActivity.jump(getActivity());
                                break;
                        }
                    }
                });
        // Health certification reopens its flow for statuses 1 to 3, and status 0 shows the
        // under-review toast.
        RxView.clicks(mTvVJiankang)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        switch (userLoginInfo.getUserDesc().getAuthHealth()) {
                            case 0:
                                ToastUtil.showShortToastCenter("审核中不能进行认证");
                                break;
                            case 1:
                            case 2:
                            case 3:
                                HealthCertificationActivity.jump(getActivity());
                                break;

                        }
                    }
                });
        // Profession certification opens the profession chooser for statuses 1 to 3; status 0
        // shows its own toast text, which speaks of uploading rather than certifying.
        RxView.clicks(mTvVProfessional)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        switch (userLoginInfo.getUserDesc().getAuthJob()) {
                            case 0:
                                ToastUtil.showShortToastCenter("审核中不能上传");
                                break;
                            case 1:
                            case 2:
                            case 3:
                                ProfessionChooseActivity.jump(getActivity());
                                break;
                        }
                    }
                });

        // Remaining-use counters, shown only when appIsOn() is true. Each count is the sum of a
        // base field and its matching E-prefixed field.
        if (ApplicationIsOn.appIsOn()) {
            TextView mTvPublishRestrict = (TextView) mView.findViewById(R.id.tv_publishRestrict);
            TextView mTvPublishSimple = (TextView) mView.findViewById(R.id.tv_publishSimple);
            TextView mTvPublishInvite = (TextView) mView.findViewById(R.id.tv_publishInvite);
            TextView mTvEnroll = (TextView) mView.findViewById(R.id.tv_enroll);
            TextView mTvAccept = (TextView) mView.findViewById(R.id.tv_accept);
            // Example: publishRestrict 2 and ePublishRestrict 1 render as "限时：剩余3次", with the
            // "剩余3次" part in the colour #FF788E through Html.fromHtml.
            mTvPublishRestrict.setText(Html.fromHtml("限时：<font color='#FF788E'>剩余" + (userLoginInfo.getAppUserTime().getPublishRestrict() + userLoginInfo.getAppUserTime().getEPublishRestrict()) + "次</font>"));
            mTvPublishSimple.setText(Html.fromHtml("普通：<font color='#FF788E'>剩余" + (userLoginInfo.getAppUserTime().getPublishSimple() + userLoginInfo.getAppUserTime().getEPublishSimple()) + "次</font>"));
            mTvPublishInvite.setText(Html.fromHtml("邀约：<font color='#FF788E'>剩余" + (userLoginInfo.getAppUserTime().getPublishInvite() + userLoginInfo.getAppUserTime().getEPublishInvite()) + "次</font>"));
            mTvEnroll.setText(Html.fromHtml("报名：<font color='#FF788E'>剩余" + (userLoginInfo.getAppUserTime().getEnroll() + userLoginInfo.getAppUserTime().getEEnroll()) + "次</font>"));
            mTvAccept.setText(Html.fromHtml("接受：<font color='#FF788E'>剩余" + (userLoginInfo.getAppUserTime().getAccept() + userLoginInfo.getAppUserTime().getEAccept()) + "次</font>"));
        }
        ImageView mIvVoice = (ImageView) mView.findViewById(R.id.iv_voice);
        final ImageView mIvVoiceIcon = (ImageView) mView.findViewById(R.id.iv_voice_icon);
        ImageView mIvListenToTheVoice = (ImageView) mView.findViewById(R.id.iv_listen_to_the_voice);
        final TextView tvVoiceDuration = (TextView) mView.findViewById(R.id.tv_voice_duration);
        // The voice icon, play button and duration text start hidden; the switch below shows only
        // the ones that fit the current voice status.
        mIvVoiceIcon.setVisibility(View.GONE);
        mIvListenToTheVoice.setVisibility(View.GONE);
        tvVoiceDuration.setVisibility(View.GONE);
        ImageView mIvVideo = (ImageView) mView.findViewById(R.id.iv_video);
        // Voice status: 0 shows the under-review image, 1 shows the play button and loads the
        // duration, and 2 or 3 show the record prompt. Any other value leaves only the image set
        // by an earlier render.
        switch (userLoginInfo.getUserDesc().getAuthVoice()) {
            case 0:
                mIvVoiceIcon.setVisibility(View.VISIBLE);
                mIvVoice.setImageResource(R.mipmap.voice_audit);
                break;
            case 1:
                mIvListenToTheVoice.setVisibility(View.VISIBLE);
                // The duration is computed asynchronously from the voice URL and appears only when
                // that stream emits a string; until then the duration view stays hidden.
                AppUserUtil.getVoiceTimeSec(userLoginInfo.getVoice())
                        .compose(applySchedulers())
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String s) throws Exception {
                                tvVoiceDuration.setText(s);
                                tvVoiceDuration.setVisibility(View.VISIBLE);
                            }
                        });
                mIvVoice.setImageResource(R.mipmap.speech_by);
                break;
            case 2:
            case 3:
                mIvVoiceIcon.setVisibility(View.VISIBLE);
                mIvVoice.setImageResource(R.mipmap.myinfo_yuyin_bt);
                break;
        }

        // Video status picks only the image: 0 under review, 1 approved, and 2 or 3 the record
        // prompt; any other value keeps the previous image.
        switch (userLoginInfo.getUserDesc().getAuthVideo()) {
            case 0:
                mIvVideo.setImageResource(R.mipmap.video_review);
                break;
            case 1:

                mIvVideo.setImageResource(R.mipmap.video_through);
                break;
            case 2:
            case 3:
                mIvVideo.setImageResource(R.mipmap.myinfo_ship_rz);
                break;
        }
        // Voice tap by status. 0 shows a dialog. 1 opens a choice dialog whose action "11" plays
        // the recording and "12" records a new one. 2 and 3 go straight to recording. Every
        // recording path first asks for storage and microphone permission.
        RxView.clicks(mIvVoice)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        switch (userLoginInfo.getUserDesc().getAuthVoice()) {
                            case 0:
                                DialogUtil.getInstance().showDialogType6_3((BaseActivity) getActivity());

                                break;
                            case 1:
                                DialogUtil.getInstance()
                                        .showDialogType4_1((BaseActivity) getActivity(), 0)
                                        .subscribe(new Consumer<DialogType4Info>() {
                                            @Override
                                            public void accept(DialogType4Info dialogType4Info) throws Exception {
                                                // Action codes "11" and "12" come from
                                                // DialogUtil.showDialogType4_1 with mode 0; any
                                                // other action does nothing here.
                                                if ("11".equals(dialogType4Info.getAction())) {
                                                    play(userLoginInfo.getVoice());
                                                } else if ("12".equals(dialogType4Info.getAction())) {
                                                    // The dialog is created only on first use and then
                                                    // kept in the field, so repeated taps reuse one
                                                    // instance.
                                                    if (recordingAudioDialog == null) {
                                                        recordingAudioDialog = new RecordingAudioDialog();
                                                    }
                                                    rxPermission
                                                            .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
                                                            .subscribe(new Consumer<Boolean>() {
                                                                @Override
                                                                public void accept(Boolean aBoolean) throws Exception {
                                                                    // The dialog opens only when every requested
                                                                    // permission was granted; a denial ends the flow
                                                                    // silently.
                                                                    if (aBoolean) {
                                                                        recordingAudioDialog.show(getFragmentManager(), RecordingAudioDialog.class.getSimpleName());
                                                                    }
                                                                }
                                                            });
                                                }
                                            }
                                        });
                                break;
                            case 2:
                                if (recordingAudioDialog == null) {
                                    recordingAudioDialog = new RecordingAudioDialog();
                                }
                                rxPermission
                                        .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
                                        .subscribe(new Consumer<Boolean>() {
                                            @Override
                                            public void accept(Boolean aBoolean) throws Exception {
                                                if (aBoolean) {
                                                    recordingAudioDialog.show(getFragmentManager(), RecordingAudioDialog.class.getSimpleName());
                                                }
                                            }
                                        });
                                break;
                            case 3:
                                if (recordingAudioDialog == null) {
                                    recordingAudioDialog = new RecordingAudioDialog();
                                }
                                rxPermission
                                        .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
                                        .subscribe(new Consumer<Boolean>() {
                                            @Override
                                            public void accept(Boolean aBoolean) throws Exception {
                                                if (aBoolean) {
                                                    recordingAudioDialog.show(getFragmentManager(), RecordingAudioDialog.class.getSimpleName());
                                                }
                                            }
                                        });
                                break;
                        }
                    }
                });

        // Video tap by status. 0 shows a dismissable notice that the video cannot be changed
        // during review. 1 opens a choice dialog with mode 1, where action "13" plays the stored
        // video and "14" records a new one. 2 and 3 record directly.
        RxView.clicks(mIvVideo)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        switch (userLoginInfo.getUserDesc().getAuthVideo()) {
                            case 0:
                                DialogUtil.getInstance().showDialogType6((BaseActivity) getActivity(), "页面提示", "视频审核过程中不能修改", R.mipmap.i_know, new OnViewClickListener() {
                                    @Override
                                    public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                        tDialog.dismiss();
                                    }
                                });
                                break;
                            case 1:
                                DialogUtil.getInstance()
                                        .showDialogType4_1((BaseActivity) getActivity(), 1)
                                        .subscribe(new Consumer<DialogType4Info>() {
                                            @Override
                                            public void accept(DialogType4Info dialogType4Info) throws Exception {
                                                if ("13".equals(dialogType4Info.getAction())) {
                                                    PlayVideoActivity.jump(getActivity(), userLoginInfo.getVideo());
                                                } else if ("14".equals(dialogType4Info.getAction())) {
                                                    // Video recording needs the camera as well as
                                                    // storage and microphone, and it starts only when
                                                    // all four permissions are granted.
                                                    rxPermission
                                                            .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
                                                            .subscribe(new Consumer<Boolean>() {
                                                                @Override
                                                                public void accept(Boolean aBoolean) throws Exception {
                                                                    if (aBoolean) {
                                                                        // The recorder is started with the fragment itself
                                                                        // as the source, so its result returns to this
                                                                        // fragment's onActivityResult.
                                                                        RecorVideoActivity.jump(MyInfoFragment.this);
                                                                    }
                                                                }
                                                            });

                                                }
                                            }
                                        });
                                break;
                            case 2:
                            case 3:
                                rxPermission
                                        .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
                                        .subscribe(new Consumer<Boolean>() {
                                            @Override
                                            public void accept(Boolean aBoolean) throws Exception {
                                                if (aBoolean) {
                                                    RecorVideoActivity.jump(MyInfoFragment.this);
                                                }
                                            }
                                        });

                                break;
                        }
                    }
                });

        ImageView mIvPublicPhoto = (ImageView) mView.findViewById(R.id.iv_publicPhoto);
        ImageView mIvPayPhoto = (ImageView) mView.findViewById(R.id.iv_payPhoto);
        ImageView mIvPrivatePhoto = (ImageView) mView.findViewById(R.id.iv_privatePhoto);
        RelativeLayout mRlPayPhoto = (RelativeLayout) mView.findViewById(R.id.rl_payPhoto);
        RelativeLayout mRlPrivatePhoto = (RelativeLayout) mView.findViewById(R.id.rl_privatePhoto);
        View mTvAlbumHint = mView.findViewById(R.id.tv_album_hint);
        View mTvAlbumHint2 = mView.findViewById(R.id.tv_album_hint2);
        View mLlPhotoAlbum = mView.findViewById(R.id.ll_photoAlbum);

        // Every album view is hidden first, so a type missing from this render does not keep
        // showing its old image.
        mTvAlbumHint2.setVisibility(View.GONE);
        mTvAlbumHint.setVisibility(View.GONE);
        mLlPhotoAlbum.setVisibility(View.GONE);
        mIvPublicPhoto.setVisibility(View.GONE);
        mRlPayPhoto.setVisibility(View.GONE);
        mRlPrivatePhoto.setVisibility(View.GONE);
        List<Album> albums = userLoginInfo.getAlbums();

        // A null album list and an empty one are handled the same way: the empty-album hint is
        // shown and the photo row is hidden.
        if (albums != null) {
            if (albums.size() != 0) {
                mTvAlbumHint2.setVisibility(View.GONE);
                mTvAlbumHint.setVisibility(View.VISIBLE);
                mLlPhotoAlbum.setVisibility(View.VISIBLE);
                // Album type "1" fills the public photo, "2" the private photo and "3" the paid
                // photo, which is drawn blurred. Other types are skipped, and when a type repeats,
                // the last album of that type wins.
                for (Album album : albums) {
                    if ("1".equals(album.getType())) {
                        LoadImage.getInstance().load(getActivity(), mIvPublicPhoto, album.getPhoto(), 0, 0);
                        mIvPublicPhoto.setVisibility(View.VISIBLE);
                    } else if ("2".equals(album.getType())) {
                        LoadImage.getInstance().load(getActivity(), mIvPrivatePhoto, album.getPhoto(), 0, 0);
                        mRlPrivatePhoto.setVisibility(View.VISIBLE);
                    } else if ("3".equals(album.getType())) {
                        LoadImage.getInstance().loadBlurBg(getActivity(), mIvPayPhoto, album.getPhoto());
                        mRlPayPhoto.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                mTvAlbumHint2.setVisibility(View.VISIBLE);
                mTvAlbumHint.setVisibility(View.GONE);
                mLlPhotoAlbum.setVisibility(View.GONE);
            }
        } else {
            mTvAlbumHint2.setVisibility(View.VISIBLE);
            mTvAlbumHint.setVisibility(View.GONE);
            mLlPhotoAlbum.setVisibility(View.GONE);
        }

        // Margin amount and appointment card, filled only when appIsOn() is true, under the same
        // check that makes initView add these sections.
        if (ApplicationIsOn.appIsOn()) {
            TextView mTvMarginBond = (TextView) mView.findViewById(R.id.tv_margin_bond);
            // The bond value goes through AppUserUtil.toYuan before display, and "金额" and "元" wrap
            // the converted amount.
            mTvMarginBond.setText("金额" + AppUserUtil.toYuan(userLoginInfo.getUserDesc().getBond()) + "元");

            TextView mTvAppointmentHint = (TextView) mView.findViewById(R.id.tv_appointment_hint);
            TextView mTvAppointmentHint2 = (TextView) mView.findViewById(R.id.tv_appointment_hint2);

            ImageView mIvWodeyuehuiPci = (ImageView) mView.findViewById(R.id.iv_wodeyuehui_pci);
            TextView mTvYuehuiGiftName = (TextView) mView.findViewById(R.id.tv_yuehui_gift_name);
            TextView mTvYuehuiType = (TextView) mView.findViewById(R.id.tv_yuehui_type);
            TextView mTvYuehuiTypeName = (TextView) mView.findViewById(R.id.tv_yuehui_type_name);
            TextView mTvYuehuiPlace = (TextView) mView.findViewById(R.id.tv_yuehui_place);

            TextView mTvYuehuiTime = (TextView) mView.findViewById(R.id.tv_yuehui_time);
            View mLlMy = mView.findViewById(R.id.ll_my);

            TextView mTvRegistrationNumber = (TextView) mView.findViewById(R.id.tv_registration_number);
            RelativeLayout mRlAppointment = (RelativeLayout) mView.findViewById(R.id.rl_appointment);

            // The appointment card is shown only when a date gift exists; otherwise the card is
            // hidden and the empty hint is shown instead.
            if (userLoginInfo.getDateGift() != null) {
                int type = 0;
                MyUserInfo.SimpleDate simpleDate = userLoginInfo.getSimpleDate();
                // A plain date is preferred. When it is null, the restricted date is used and type
                // becomes 1, which picks the label and time format below.
                if (simpleDate == null) {
                    simpleDate = userLoginInfo.getRestrictDate();
                    type = 1;
                }
                LoadImage.getInstance().load(getActivity(), mIvWodeyuehuiPci, userLoginInfo.getDateGift().getImage(), 0, 0);
                if (2 == userLoginInfo.getAppUser().getSex()) {
                    // For sex 2 the gift line uses the "心仪礼物" prefix; for any other value it uses
                    // "想送的礼物".
                    mTvYuehuiGiftName.setText("心仪礼物：" + userLoginInfo.getDateGift().getName());
                } else {
                    mTvYuehuiGiftName.setText("想送的礼物：" + userLoginInfo.getDateGift().getName());
                }

                if (type == 0) {
                    mTvYuehuiType.setText("您发起的“普通约会”");
                    // A plain date shows its time as a countdown from outTime through
                    // onlineEndTime, while a restricted date shows its dateTime as a clock time
                    // through sdr.
                    mTvYuehuiTime.setText("时间：" + onlineEndTime(simpleDate.getOutTime()));
                } else {
                    mTvYuehuiType.setText("您发起的“限时约会”");
                    mTvYuehuiTime.setText("时间：" + sdr.format(new Date(simpleDate.getDateTime())));
                }
                mTvYuehuiTypeName.setText("约会项目：" + simpleDate.getType());
                // An empty place hides the place line instead of showing the bare "地点：" prefix.
                if (TextUtils.isEmpty(simpleDate.getPlace())) {
                    mTvYuehuiPlace.setVisibility(View.GONE);
                } else {
                    mTvYuehuiPlace.setVisibility(View.VISIBLE);
                    mTvYuehuiPlace.setText("地点：" + simpleDate.getPlace());
                }
                mTvRegistrationNumber.setText("已有" + userLoginInfo.getEnrollNum() + "人报名");

                mTvAppointmentHint.setVisibility(View.VISIBLE);
                mRlAppointment.setVisibility(View.VISIBLE);
                mTvAppointmentHint2.setVisibility(View.GONE);
            } else {
                mTvAppointmentHint.setVisibility(View.GONE);
                mRlAppointment.setVisibility(View.GONE);
                mTvAppointmentHint2.setVisibility(View.VISIBLE);
            }
        }
        TextView mTvDiamondNum = (TextView) mView.findViewById(R.id.tv_diamond_num);
        // The diamond count is shown in every mode; only the hint text of this section changes in
        // getGiftBoxSurplus.
        mTvDiamondNum.setText(userLoginInfo.getAppUser().getDiamondNum() + "");
        if (ApplicationIsOn.appIsOn()) {
            TextView mTvGiftLikeHint = (TextView) mView.findViewById(R.id.tv_gift_like_hint);
            TextView mTvGiftLikeHint2 = (TextView) mView.findViewById(R.id.tv_gift_like_hint2);
            ImageView mIvGiftLikeItemPic1 = (ImageView) mView.findViewById(R.id.iv_gift_like_item_pic_1);
            TextView mIvGiftLikeItemName1 = (TextView) mView.findViewById(R.id.iv_gift_like_item_name_1);
            TextView mIvGiftLikeItemDiamond1 = (TextView) mView.findViewById(R.id.iv_gift_like_item_diamond_1);
            LinearLayout mLlGiftLikeItem1 = (LinearLayout) mView.findViewById(R.id.ll_gift_like_item_1);

            ImageView mIvGiftLikeItemPic2 = (ImageView) mView.findViewById(R.id.iv_gift_like_item_pic_2);
            TextView mIvGiftLikeItemName2 = (TextView) mView.findViewById(R.id.iv_gift_like_item_name_2);
            TextView mIvGiftLikeItemDiamond2 = (TextView) mView.findViewById(R.id.iv_gift_like_item_diamond_2);
            LinearLayout mLlGiftLikeItem2 = (LinearLayout) mView.findViewById(R.id.ll_gift_like_item_2);

            ImageView mIvGiftLikeItemPic3 = (ImageView) mView.findViewById(R.id.iv_gift_like_item_pic_3);
            TextView mIvGiftLikeItemName3 = (TextView) mView.findViewById(R.id.iv_gift_like_item_name_3);
            TextView mIvGiftLikeItemDiamond3 = (TextView) mView.findViewById(R.id.iv_gift_like_item_diamond_3);
            LinearLayout mLlGiftLikeItem3 = (LinearLayout) mView.findViewById(R.id.ll_gift_like_item_3);

            LinearLayout mLlGiftLike = (LinearLayout) mView.findViewById(R.id.ll_gift_like);

            // Both gift hint views get the same wording; which one is visible depends on whether
            // the gift list is empty.
            if (2 == userLoginInfo.getAppUser().getSex()) {
                mTvGiftLikeHint.setText("心仪礼物");
                mTvGiftLikeHint2.setText("心仪礼物");
            } else {
                mTvGiftLikeHint.setText("想送的礼物");
                mTvGiftLikeHint2.setText("想送的礼物");
            }
            List<MyUserInfo.GiftsBean> gifts = userLoginInfo.getGifts();
            if (gifts != null && gifts.size() > 0) {

                // The three gift slots are reset to INVISIBLE rather than GONE, so unused slots
                // keep their space and the filled ones stay in position.
                mLlGiftLikeItem1.setVisibility(View.INVISIBLE);
                mLlGiftLikeItem2.setVisibility(View.INVISIBLE);
                mLlGiftLikeItem3.setVisibility(View.INVISIBLE);
                // Gift slots are filled in list order, up to three; a null entry leaves its slot
                // invisible and extra gifts beyond three are not shown.
                MyUserInfo.GiftsBean giftsBean = gifts.get(0);
                if (giftsBean != null) {
                    LoadImage.getInstance().load(getActivity(), mIvGiftLikeItemPic1, giftsBean.getImage(), 0, 0);
                    mIvGiftLikeItemName1.setText(giftsBean.getName());
                    mIvGiftLikeItemDiamond1.setText(giftsBean.getPrice());
                    mLlGiftLikeItem1.setVisibility(View.VISIBLE);
                }
                if (gifts.size() > 1) {
                    giftsBean = gifts.get(1);
                    if (giftsBean != null) {
                        LoadImage.getInstance().load(getActivity(), mIvGiftLikeItemPic2, giftsBean.getImage(), 0, 0);
                        mIvGiftLikeItemName2.setText(giftsBean.getName());
                        mIvGiftLikeItemDiamond2.setText(giftsBean.getPrice());
                        mLlGiftLikeItem2.setVisibility(View.VISIBLE);
                    }
                }
                if (gifts.size() > 2) {
                    giftsBean = gifts.get(2);
                    if (giftsBean != null) {
                        LoadImage.getInstance().load(getActivity(), mIvGiftLikeItemPic3, giftsBean.getImage(), 0, 0);
                        mIvGiftLikeItemName3.setText(giftsBean.getName());
                        mIvGiftLikeItemDiamond3.setText(giftsBean.getPrice());
                        mLlGiftLikeItem3.setVisibility(View.VISIBLE);
                    }
                }

                mTvGiftLikeHint.setVisibility(View.VISIBLE);
                mLlGiftLike.setVisibility(View.VISIBLE);
                mTvGiftLikeHint2.setVisibility(View.GONE);
            } else {
                mTvGiftLikeHint2.setVisibility(View.VISIBLE);
                mTvGiftLikeHint.setVisibility(View.GONE);
                mLlGiftLike.setVisibility(View.GONE);
            }
        }

        // Membership text by vipState: 2 two-day, 3 monthly, 4 quarterly, 5 half-year, 6 yearly.
        // Both 1 and any unknown value show the invitation to become a member.
        TextView mTvMembersLevel = (TextView) mView.findViewById(R.id.tv_members_level);
        int vipState = userLoginInfo.getAppUser().getVipState();

        String strMembersLevel = "";
        if (1 == vipState) {
            strMembersLevel = "成为会员享有会员特权";
        } else if (2 == vipState) {
            strMembersLevel = "两天会员";
        } else if (3 == vipState) {
            strMembersLevel = "月费会员";
        } else if (4 == vipState) {
            strMembersLevel = "季费会员";
        } else if (5 == vipState) {
            strMembersLevel = "半年会员";
        } else if (6 == vipState) {
            strMembersLevel = "年费会员";
        } else {
            strMembersLevel = "成为会员享有会员特权";
        }
        mTvMembersLevel.setText(strMembersLevel);


        TextView mTvAttentionHint = (TextView) mView.findViewById(R.id.tv_attention_hint);
        TextView mTvAttentionHint2 = (TextView) mView.findViewById(R.id.tv_attention_hint2);
        ImageView mIvAttentionItemPic1 = (ImageView) mView.findViewById(R.id.iv_attention_item_pic_1);
        ImageView mIvAttentionItemPic2 = (ImageView) mView.findViewById(R.id.iv_attention_item_pic_2);
        ImageView mIvAttentionItemPic3 = (ImageView) mView.findViewById(R.id.iv_attention_item_pic_3);
        ImageView mIvEllipsis = (ImageView) mView.findViewById(R.id.iv_ellipsis);
        LinearLayout mLlAttention = (LinearLayout) mView.findViewById(R.id.ll_attention);

        // The red dot follows the stored HAS_NEW_DYNAMIC flag; getDynamic clears that flag on tap,
        // so the dot disappears at the next refresh.
        if (ApplicationIsOn.appIsOn()) {
            ImageView redDot = (ImageView) mView.findViewById(R.id.redDot);
            redDot.setVisibility(SPUtils.getInstance().getBoolean("HAS_NEW_DYNAMIC", false) ? View.VISIBLE : View.GONE);
        }
        List<MyUserInfo.Attention> attentionList = userLoginInfo.getAttentionList();
        // Up to three followed users' avatars are shown. The ellipsis appears only when a third
        // avatar exists, i.e. for a list of size 3 or more.
        if (attentionList != null && attentionList.size() > 0) {
            mIvEllipsis.setVisibility(View.INVISIBLE);
            mIvAttentionItemPic2.setVisibility(View.INVISIBLE);
            mIvAttentionItemPic3.setVisibility(View.INVISIBLE);

            // The first avatar is loaded without changing its visibility; only the second and
            // third views, and the ellipsis, are hidden and then shown again as needed.
            MyUserInfo.Attention attention = attentionList.get(0);
            LoadImage.getInstance().load(getActivity(), mIvAttentionItemPic1, attention.getHeadImage(), 0, 0);
            if (attentionList.size() > 1) {
                attention = attentionList.get(1);
                LoadImage.getInstance().load(getActivity(), mIvAttentionItemPic2, attention.getHeadImage(), 0, 0);
                mIvAttentionItemPic2.setVisibility(View.VISIBLE);
            }
            if (attentionList.size() > 2) {
                attention = attentionList.get(2);
                LoadImage.getInstance().load(getActivity(), mIvAttentionItemPic3, attention.getHeadImage(), 0, 0);
                mIvEllipsis.setVisibility(View.VISIBLE);
                mIvAttentionItemPic3.setVisibility(View.VISIBLE);
            }
            mTvAttentionHint2.setVisibility(View.GONE);
            mLlAttention.setVisibility(View.VISIBLE);
            mTvAttentionHint.setVisibility(View.VISIBLE);
        } else {
            mTvAttentionHint2.setVisibility(View.VISIBLE);
            mLlAttention.setVisibility(View.GONE);
            mTvAttentionHint.setVisibility(View.GONE);
        }




        TextView mTvHuidaHint1 = (TextView) mView.findViewById(R.id.tv_huida_hint_1);
        TextView mTvHuida1 = (TextView) mView.findViewById(R.id.tv_huida_1);
        TextView mTvHuidaHint2 = (TextView) mView.findViewById(R.id.tv_huida_hint_2);
        TextView mTvHuida2 = (TextView) mView.findViewById(R.id.tv_huida_2);
        TextView mTvHuidaHint3 = (TextView) mView.findViewById(R.id.tv_huida_hint_3);
        TextView mTvHuida3 = (TextView) mView.findViewById(R.id.tv_huida_3);
        TextView mTvLookWenda = (TextView) mView.findViewById(R.id.tv_look_wenda);
        // Up to three question-and-answer pairs are written into fixed text views. With fewer
        // questions, the extra views keep the text they already had.
        List<MyUserInfo.Questions> questions = userLoginInfo.getQuestions();
        if (questions.size() > 0) {
            mTvHuidaHint1.setText(questions.get(0).getQuestion());
            mTvHuida1.setText(questions.get(0).getCheckDaAn());
        }
        if (questions.size() > 1) {
            mTvHuidaHint2.setText(questions.get(1).getQuestion());
            mTvHuida2.setText(questions.get(1).getCheckDaAn());
        }
        if (questions.size() > 2) {
            mTvHuidaHint3.setText(questions.get(2).getQuestion());
            mTvHuida3.setText(questions.get(2).getCheckDaAn());
        }

        // Opens the question flow unless authQuestion is 1, in which case a toast says the
        // questions are already answered.
        RxView.clicks(mTvLookWenda)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (userLoginInfo.getUserDesc().getAuthQuestion() == 1) {
                            ToastUtil.showShortToast("已完成答题");
                        } else {
                            AnswerActivity.jump(getActivity());
                        }
                    }
                });
    }


    @SuppressLint("CheckResult")
    private View getTop() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_myinfo_top, null, false);

        return view;
    }

    @SuppressLint("CheckResult")
    private View getLabelCertification() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_myinfo_label_certification, null, false);

        return view;
    }

    private View getRelease() {
        // Remaining-counts section, added only in appIsOn mode; its text views are filled in
        // refreshView under the same check.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_myinfo_release, null, false);

        return view;
    }

    @SuppressLint("CheckResult")
    private View getPersonalAuthentication() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_myinfo_personal_authentication, null, false);

        return view;
    }

    @SuppressLint("CheckResult")
    private View getPhotoAlbum() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_myinfo_photo_album, null, false);
        // Each clickable section uses the same pattern: the whole row is the tap target, throttled
        // to one tap per 800 ms, and starts a single activity.
        RxView.clicks(view)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        PhotoAlbumActivity.jump(getActivity());
                    }
                });

        return view;
    }

    @SuppressLint("CheckResult")
    private View getMargin() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_myinfo_margin, null, false);
        RxView.clicks(view)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The bond is read from the UserUtil copy at tap time, so it reflects the
                        // latest successful refresh rather than the data from when this section
                        // was built.
                        MarginActivity.jump(getActivity(), String.valueOf(UserUtil.getInstance().getMyUserInfo().getUserDesc().getBond()));
                    }
                });

        return view;
    }

    @SuppressLint("CheckResult")
    private View getMyAppointment() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_myinfo_my_appointment, null, false);
        RxView.clicks(view)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        RecordDateActivity.jump(getActivity());
                    }
                });

        return view;
    }

    @SuppressLint("CheckResult")
    private View getGiftBoxSurplus() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_myinfo_gift_box_surplus, null, false);
        TextView textView = view.findViewById(R.id.tv_gift_box_surplus_hint);
        // Outside appIsOn mode the hint is relabelled to "钻石剩余：", since this section is then the
        // only gift-related row shown.
        if (!ApplicationIsOn.appIsOn()) {
            textView.setText("钻石剩余：");
        }
        RxView.clicks(view)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        GiftBoxActivity.jump(getActivity());
                    }
                });

        return view;
    }


    @SuppressLint("CheckResult")
    private View getWantToGive() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_myinfo_want_to_give, null, false);
        RxView.clicks(view)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        WantToGiveActivity.jump(getActivity());
                    }
                });

        return view;
    }

    @SuppressLint("CheckResult")
    private View getMember() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_myinfo_member, null, false);

        RxView.clicks(view)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        MemberCardActivity.jump(getActivity());
                    }
                });
        return view;
    }

    @SuppressLint("CheckResult")
    private View getWx() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_myinfo_wx, null, false);

        RxView.clicks(view)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The wx and phone rows open the same activity and differ only in the mode
                        // argument: 0 here and 1 in getPhone.
                        SetUpEarningsActivity.jump(getActivity(), 0);
                    }
                });

        return view;
    }

    @SuppressLint("CheckResult")
    private View getPhone() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_myinfo_phone, null, false);
        RxView.clicks(view)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        SetUpEarningsActivity.jump(getActivity(), 1);
                    }
                });
        return view;
    }

    @SuppressLint("CheckResult")
    private View getFocus() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_myinfo_focus, null, false);
        RxView.clicks(view)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        AttentionActivity.jump(getActivity());
                    }
                });
        return view;
    }

    @SuppressLint("CheckResult")
    private View getDynamic() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_myinfo_dynamic, null, false);
        RxView.clicks(view)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        MyDynamicActivity.jump(getActivity());
                        // The flag is cleared when the activity is launched, not when it returns,
                        // so the red dot stays hidden from the next refreshView onward.
                        SPUtils.getInstance().put("HAS_NEW_DYNAMIC", false);
                    }
                });
        return view;
    }

    @SuppressLint("CheckResult")
    private View getRecommendedPrize() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_myinfo_recommended_prize, null, false);
        RxView.clicks(view)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        RecommendedPrizeActivity.jump(getActivity());
                    }
                });
        return view;
    }

    private View getQuestionAndAnswer() {
        // Questions section; its single click target, tv_look_wenda, is bound in refreshView
        // because the action depends on authQuestion.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_myinfo_question_and_answer, null, false);
        return view;
    }

    private View getLine() {
        // Separator row inflated again on every call, since each View can have only one parent.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_line, null, false);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs the result; whatever arrives back from the video recorder is not handled here
        // beyond the default super call.
        LogUtil.i("requestCode========" + requestCode + "========" + "resultCode=" + resultCode + "===========data==" + data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Turns an end timestamp in milliseconds into a remaining-time label. Anything more than 30
     * days away, or a year or more, shows "不限". Otherwise it shows whole days, then whole hours,
     * then minutes left, and "1分钟后结束" when nothing is left or on any exception.
     */
    public String onlineEndTime(long onlineTime) {
        try {
            long nowTime = new Date().getTime();
            long longExpend = onlineTime - nowTime;
            // All divisions are integer divisions that truncate. A day is 86,400,000 ms, which
            // still fits in an int, so the products do not overflow before being used with the
            // long values.
            long longYears = longExpend / (1000 * 60 * 60 * 24) / 365;
            long longDay = longExpend / (1000 * 60 * 60 * 24);
            long longHours = longExpend / (1000 * 60 * 60);
            // Minutes left over after removing whole hours. Example: 5,400,000 ms gives 1 hour and
            // 30 minutes, but the hours branch returns first with "1小时后结束".
            long longMinutes = (longExpend - longHours * (1000 * 60 * 60)) / (1000 * 60);
            // Checked from the largest unit down. Example: 3 days and 5 hours left gives longDay 3
            // and returns "3天后结束"; 45 minutes left gives 0 hours and returns "45分后结束".
            if (longYears > 0) {
                return "不限";
            } else if (longDay > 30) {
                return "不限";
            } else if (longDay > 0) {
                return longDay + "天后结束";
            } else if (longHours > 0) {
                return longHours + "小时后结束";
            } else if (longMinutes > 0) {
                return longMinutes + "分后结束";
            } else {
                // A time that has already passed gives a negative difference, so every unit is
                // zero or below and this fallback is returned.
                return "1分钟后结束";
            }
        } catch (Exception e) {
            return "1分钟后结束";
        }
    }

    private void play(String path) {
        // Voice playback is handed to a dialog from DialogUtil; this fragment keeps no player
        // state of its own.
        DialogUtil.getInstance().showDialogType1_2((BaseActivity) getActivity(), path);
    }

    /**
     * Maps a vocation name to its certified-profession icon. An empty or null name, or a name that
     * matches none of the cases, gets the generic professional icon.
     */
    private int getProfessionalIcon(String programName) {
        if (TextUtils.isEmpty(programName)) {
            return R.mipmap.professional;
        }

        // A switch on a String matches exact, case-sensitive text, so a name with extra spaces
        // falls through to the default icon.
        switch (programName) {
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
