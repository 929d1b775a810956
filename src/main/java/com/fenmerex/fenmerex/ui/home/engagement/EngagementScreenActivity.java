/*
 * Lets the user edit a dating search filter and saves it as JSON in shared preferences under one
 * of two keys, chosen by the pageType extra. onCreate loads the saved filter into one
 * EngagementScreen object and shows the switch rows that match the user's sex. It then builds the
 * age, height and region option lists and binds the pickers, the VIP-gated switches and the clear
 * and confirm buttons. Every control writes straight into that single EngagementScreen, and
 * setViewValue redraws all controls from it. Confirming stores the object, returns RESULT_OK and
 * finishes. A bus subscription reloads the user's info after a payment message, so later toggles
 * see the new membership state.
 */
package com.fenmerex.fenmerex.ui.home.engagement;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.model.engagement.EngagementScreen;
import com.tordefen.lib_common.util.JsonUtil;
import com.tordefen.lib_common.util.SharedPreferencesUtil;
import com.tordefen.lib_common.util.rx.PayMsg;
import com.tordefen.lib_common.util.rx.RxBus;
import com.tordefen.lib_common.util.rx.RxMsg;
import com.jakewharton.rxbinding2.view.RxView;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnBindViewListener;
import com.timmy.tdialog.listener.OnViewClickListener;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.dialog.DialogUtil;
import com.fenmerex.fenmerex.ui.home.myInfo.member.MemberCardActivity;
import com.fenmerex.fenmerex.util.AppUserUtil;
import com.fenmerex.fenmerex.util.ApplicationIsOn;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The bus subscription is disposed in onDestroy; the other subscriptions' Disposables are dropped.
 */
@SuppressLint("CheckResult")
public class EngagementScreenActivity extends BaseActivity {

    /**
     * Tapping one of these text views opens the region, age or height picker, and the view then
     * shows the current choice as text. setViewValue rebuilds this text from engagementScreen, and
     * each picker's listener overwrites it directly.
     */
    private TextView mTvRegion;
    private TextView mTvAge;
    private TextView mTvHeight;

    /**
     * Each Switch toggles one yes/no criterion, stored in the filter as "1" or "0". The
     * LinearLayout paired with it is the row whose visibility onCreate sets from the user's sex.
     */
    private Switch mScChest;
    private LinearLayout mLlChest;
    private Switch mScVideo;
    private LinearLayout mLlVideo;
    private Switch mScProfessional;
    private LinearLayout mLlProfessional;
    private Switch mScVehicle;
    private LinearLayout mLlVehicle;
    private Switch mScIdentity;
    private LinearLayout mLlIdentity;
    private Switch mScEvaluation;
    private LinearLayout mLlEvaluation;

    /**
     * Clear and confirm buttons. Clear resets the filter in memory only; confirm is what persists
     * it.
     */
    private ImageView mIvEmptyFilter;
    private ImageView mIvDetermineTheScreening;


    /**
     * Login snapshot read in onCreate to decide which rows are visible. It is replaced when a
     * payment message triggers a reload of the user's info.
     */
    private UserLoginInfo userLoginInfo;
    /**
     * The filter being edited. Pickers, switches and the clear button all write into this one
     * instance, and it is non-null from the fallback in onCreate onward.
     */
    private EngagementScreen engagementScreen;
    private Disposable payDisposable;

    /**
     * Preference key for the saved filter. It stays empty until onCreate picks it from pageType,
     * so nothing may read or write the preference before that point.
     */
    public String ENGAGEMENTSCREEN_KEY = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_engagement_screen);
        initTitleBar("筛选");
        initView();
        // pageType 0, which is also the default when the extra is missing, selects the date filter
        // key. Any other value selects the dating filter key, so the two callers keep separate
        // saved filters.
        int pageType = getIntent().getIntExtra("pageType",0);
        if (pageType==0){
            ENGAGEMENTSCREEN_KEY = UserUtil.getInstance().getDateScreenSpKey();
        }else{
            ENGAGEMENTSCREEN_KEY = UserUtil.getInstance().getDatingScreenSpKey();
        }
        // The empty default means no filter has been saved yet. In that case engagementScreen
        // stays null here and is replaced by the fallback below.
        String es = SharedPreferencesUtil.getInstance().getSharedPreference(ENGAGEMENTSCREEN_KEY, "");
        if (!TextUtils.isEmpty(es)){
            engagementScreen = JsonUtil.getInstance().fromBean(es, EngagementScreen.class);
            if (engagementScreen!=null){
                // This runs before any switch listener is attached. So setChecked here only shows
                // the saved state; it neither triggers the VIP check nor rewrites fields.
                setViewValue();
            }
        }
        // Covers two cases: no saved JSON at all, and saved JSON that parsed to null. After this,
        // later code uses engagementScreen without null checks.
        if (engagementScreen==null){
            engagementScreen = new EngagementScreen();
        }

        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        // Sex "2" shows the video, vehicle, identity and evaluation rows. Sex "1" shows video,
        // professional, identity and evaluation, plus chest only when ApplicationIsOn.appIsOn() is
        // true. Any other value leaves every row at its layout visibility.
        if ("2".equals(userLoginInfo.getAppUser().getSex())) {
            mLlVideo.setVisibility(View.VISIBLE);
            mLlVehicle.setVisibility(View.VISIBLE);
            mLlIdentity.setVisibility(View.VISIBLE);
            mLlEvaluation.setVisibility(View.VISIBLE);

        } else if ("1".equals(userLoginInfo.getAppUser().getSex())) {
            if (ApplicationIsOn.appIsOn()){
                mLlChest.setVisibility(View.VISIBLE);
            }
            mLlVideo.setVisibility(View.VISIBLE);
            mLlProfessional.setVisibility(View.VISIBLE);
            mLlIdentity.setVisibility(View.VISIBLE);
            mLlEvaluation.setVisibility(View.VISIBLE);
        }


        // Listens on the shared RxBus for payment messages. Each matching message reloads the
        // current user's info and refreshes userLoginInfo, so the membership state is current
        // after a purchase.
        payDisposable = RxBus.getInstance().toObservable()
                .map(new Function<Object, RxMsg>() {
                    @Override
                    public RxMsg apply(Object o) throws Exception {
                        return (RxMsg) o;
                    }
                })
                .filter(new Predicate<RxMsg>() {
                    @Override
                    public boolean test(RxMsg rxMsg) throws Exception {
                        // Keeps only messages whose payload is a PayMsg with type "1". The
                        // instanceof test comes first, so the cast to PayMsg is reached only for
                        // PayMsg payloads.
                        return rxMsg.getT() instanceof PayMsg
                                && "1".equals(((PayMsg) rxMsg.getT()).getType());
                    }
                })
                .map(new Function<RxMsg, PayMsg>() {
                    @Override
                    public PayMsg apply(RxMsg rxMsg) throws Exception {
                        return (PayMsg) rxMsg.getT();
                    }
                })
                .subscribe(new Consumer<PayMsg>() {
                    @Override
                    public void accept(PayMsg payMsg) throws Exception {
                        // The string emitted by loadMyUserInfo is not used. The consumer only
                        // rereads the login info from UserUtil once the load emits.
                        AppUserUtil.loadMyUserInfo(EngagementScreenActivity.this)
                                .compose(EngagementScreenActivity.this.<String>applySchedulers())
                                .subscribe(new Consumer<String>() {
                                    @Override
                                    public void accept(String s) throws Exception {
                                        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
                                    }
                                });
                    }
                });

        // Builds the option lists for the three pickers. The click handlers for those pickers are
        // bound only in the consumer that runs after onNext, so no picker can open while its lists
        // are still null.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // Height labels. The list index is the options1 value the height picker reports,
                // and the switch in its listener maps each index to a cm range, e.g. index 2 gives
                // 160 to 164.
                pvOptionsHeightList = new ArrayList<>();
                pvOptionsHeightList.add("不限");
                pvOptionsHeightList.add("150cm-159cm");
                pvOptionsHeightList.add("160cm-164cm");
                pvOptionsHeightList.add("165cm-169cm");
                pvOptionsHeightList.add("170cm-174cm");
                pvOptionsHeightList.add("175cm-179cm");
                pvOptionsHeightList.add("180cm以上");

                // Age labels, indexed the same way as the age listener's switch, e.g. index 3
                // gives 25 to 29.
                pvOptionsAgeList = new ArrayList<>();
                pvOptionsAgeList.add("不限");
                pvOptionsAgeList.add("18-20岁");
                pvOptionsAgeList.add("21-24岁");
                pvOptionsAgeList.add("25-29岁");
                pvOptionsAgeList.add("30岁以上");

                // Two parallel lists: province i's name sits at index i of the first, and that
                // province's city names at index i of the second. The region picker's second wheel
                // reads the city list selected by its first wheel.
                pvOptionsRegionProvinceList = new ArrayList<>();
                pvOptionsRegionCityList = new ArrayList<>();
                // The city.plist asset is read as a top-level array of dictionaries. Each
                // dictionary's first key is taken as a province and its value as an array of city
                // names, e.g. {P: [C1, C2]} adds P to the provinces and [C1, C2] to the cities.
                NSArray nsArray = (NSArray) PropertyListParser.parse(getAssets().open("city.plist"));
                for (int i = 0; i < nsArray.count(); i++) {
                    NSDictionary nsDictionary = (NSDictionary) nsArray.objectAtIndex(i);
                    // Only the first key of each dictionary is read. Any further keys in the same
                    // dictionary are not added.
                    String[] provinces = nsDictionary.allKeys();

                    pvOptionsRegionProvinceList.add(provinces[0]);

                    NSObject nsObject = nsDictionary.objectForKey(provinces[0]);
                    // toJavaObject on an array node yields an Object[], and each element's
                    // toString becomes one city name.
                    Object[] objects = (Object[]) nsObject.toJavaObject();

                    List<String> citys = new ArrayList<>();
                    for (Object object : objects) {
                        citys.add(object.toString());
                    }
                    pvOptionsRegionCityList.add(citys);
                }
                // A single signal, with a value that is never read, is enough to run the binding
                // step below.
                emitter.onNext("");
            }
        })
                .compose(this.<String>applySchedulers())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {

                        // throttleFirst passes a click and drops any further clicks within 800 ms,
                        // so a quick double tap opens the picker only once.
                        RxView.clicks(mTvHeight).throttleFirst(800, TimeUnit.MILLISECONDS).
                                subscribe(new Consumer<Object>() {
                                    @Override
                                    public void accept(Object o) throws Exception {
                                        // The picker is built on the first click and then reused.
                                        // It opens at index 0 the first time, and afterwards at
                                        // whatever position was last chosen.
                                        if (pvOptionsHeight == null) {
                                            pvOptionsHeight = new OptionsPickerBuilder(EngagementScreenActivity.this
                                                    , new OnOptionsSelectListener() {
                                                @Override
                                                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                                                    // The label shown is the list entry itself. For a
                                                    // range it matches the text setViewValue rebuilds
                                                    // later, e.g. index 1 shows "150cm-159cm", and
                                                    // 150/159 rebuild "150cm-159cm".
                                                    mTvHeight.setText(String.valueOf(pvOptionsHeightList.get(options1)));
                                                    // HeightI must be cleared first because setViewValue
                                                    // prefers it over the range. An old "不限" left in
                                                    // place would mask a newly chosen range when the
                                                    // filter is reloaded.
                                                    engagementScreen.setHeightI("");
                                                    switch (options1) {
                                                        // Index 0 clears both bounds and stores the label in
                                                        // HeightI, so setViewValue can redisplay it.
                                                        case 0:
                                                            engagementScreen.setHeightStart("");
                                                            engagementScreen.setHeightEnd("");
                                                            engagementScreen.setHeightI("不限");
                                                            break;
                                                        case 1:
                                                            engagementScreen.setHeightStart("150");
                                                            engagementScreen.setHeightEnd("159");
                                                            break;
                                                        case 2:
                                                            engagementScreen.setHeightStart("160");
                                                            engagementScreen.setHeightEnd("164");
                                                            break;
                                                        case 3:
                                                            engagementScreen.setHeightStart("165");
                                                            engagementScreen.setHeightEnd("169");
                                                            break;
                                                        case 4:
                                                            engagementScreen.setHeightStart("170");
                                                            engagementScreen.setHeightEnd("174");
                                                            break;
                                                        case 5:
                                                            engagementScreen.setHeightStart("175");
                                                            engagementScreen.setHeightEnd("179");
                                                            break;
                                                        // Open-ended range: start 180 with an empty end,
                                                        // which setViewValue displays as "180cm以上".
                                                        case 6:
                                                            engagementScreen.setHeightStart("180");
                                                            engagementScreen.setHeightEnd("");
                                                            break;
                                                    }

                                                }
                                            })
                                                    .setTitleText("身高")
                                                    .setCyclic(true, true, true)
                                                    .build();
                                            // There is a single wheel, so only options1 is
                                            // meaningful in the listener.
                                            pvOptionsHeight.setPicker(pvOptionsHeightList);
                                            pvOptionsHeight.setSelectOptions(0);
                                        }
                                        pvOptionsHeight.show();
                                    }
                                });

                        // Same throttled picker as for height, built on the first click and
                        // reused, but over the age list.
                        RxView.clicks(mTvAge).throttleFirst(800, TimeUnit.MILLISECONDS).
                                subscribe(new Consumer<Object>() {
                                    @Override
                                    public void accept(Object o) throws Exception {
                                        if (pvOptionsAge == null) {
                                            pvOptionsAge = new OptionsPickerBuilder(EngagementScreenActivity.this
                                                    , new OnOptionsSelectListener() {
                                                @Override
                                                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                                                    mTvAge.setText(String.valueOf(pvOptionsAgeList.get(options1)));
                                                    // AgeI is cleared first for the same reason as
                                                    // HeightI: setViewValue shows AgeI ahead of any
                                                    // start/end range.
                                                    engagementScreen.setAgeI("");
                                                    switch (options1) {
                                                        case 0:
                                                            engagementScreen.setAgeStart("");
                                                            engagementScreen.setAgeEnd("");
                                                            engagementScreen.setAgeI("不限");
                                                            break;
                                                        case 1:
                                                            engagementScreen.setAgeStart("18");
                                                            engagementScreen.setAgeEnd("20");
                                                            break;
                                                        case 2:
                                                            engagementScreen.setAgeStart("21");
                                                            engagementScreen.setAgeEnd("24");
                                                            break;
                                                        case 3:
                                                            engagementScreen.setAgeStart("25");
                                                            engagementScreen.setAgeEnd("29");
                                                            break;
                                                        // Index 4 stores start 30 with no end. setViewValue
                                                        // renders start-without-end as "30岁以上", while a
                                                        // closed pair such as start 21, end 24 becomes
                                                        // "21-24岁".
                                                        case 4:
                                                            engagementScreen.setAgeStart("30");
                                                            engagementScreen.setAgeEnd("");
                                                            break;
                                                    }

                                                }
                                            })
                                                    .setTitleText("年龄")
                                                    .setCyclic(true, true, true)
                                                    .build();
                                            pvOptionsAge.setPicker(pvOptionsAgeList);
                                            pvOptionsAge.setSelectOptions(0);
                                        }
                                        pvOptionsAge.show();
                                    }
                                });

                        // Region picker with linked province and city wheels, built on the first
                        // click and reused.
                        RxView.clicks(mTvRegion).throttleFirst(800, TimeUnit.MILLISECONDS).
                                subscribe(new Consumer<Object>() {
                                    @Override
                                    public void accept(Object o) throws Exception {
                                        if (pvOptionsRegion == null) {
                                            pvOptionsRegion = new OptionsPickerBuilder(EngagementScreenActivity.this
                                                    , new OnOptionsSelectListener() {
                                                @Override
                                                public void onOptionsSelect(int options1, int options2, int options3, View v) {

                                                    // options2 indexes the city list of the province at
                                                    // options1, so the pair must come from this linked
                                                    // picker. The text is the province, a space, then
                                                    // the city.
                                                    mTvRegion.setText(pvOptionsRegionProvinceList.get(options1) + " " + pvOptionsRegionCityList.get(options1).get(options2));
                                                    // Province and city are stored as display names.
                                                    // setViewValue shows the pair only when city is
                                                    // non-empty.
                                                    engagementScreen.setProvince(pvOptionsRegionProvinceList.get(options1));
                                                    engagementScreen.setCity(pvOptionsRegionCityList.get(options1).get(options2));

                                                }
                                            })
                                                    .setTitleText("地区")
                                                    .setCyclic(true, true, true)
                                                    .build();
                                            // Passing the city lists as the second level links the
                                            // wheels. Selection starts at the first province and
                                            // its first city.
                                            pvOptionsRegion.setPicker(pvOptionsRegionProvinceList, pvOptionsRegionCityList);
                                            pvOptionsRegion.setSelectOptions(0, 0);

                                        }
                                        pvOptionsRegion.show();

                                    }
                                });
                    }
                });

        // Each criterion switch follows the same rule. A VIP user's toggle writes "1" or "0" into
        // the filter. For anyone else the switch is forced off, the filter field is left as it
        // was, and a membership prompt is shown.
        mScChest.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // VIP status is read from UserUtil at toggle time, not from the cached
                // userLoginInfo.
                if (UserUtil.getInstance().isVip()) {
                    if (mScChest.isChecked()) {
                        engagementScreen.setChest("1");
                    } else {
                        engagementScreen.setChest("0");
                    }
                } else {
                    // The switch is turned back off before the dialog opens, so it already shows
                    // off while the prompt is up.
                    mScChest.setChecked(false);
                    DialogUtil.getInstance().showDialogType1(EngagementScreenActivity.this
                            , new OnBindViewListener() {
                                @Override
                                public void bindView(BindViewHolder viewHolder) {
                                    // The close row is hidden, so the dialog is left through its
                                    // two image buttons.
                                    viewHolder.getView(R.id.ll_close).setVisibility(View.GONE);
                                    viewHolder.setText(R.id.tv_title, "筛选提示");
                                    viewHolder.setText(R.id.tv_content, "您还不是会员，一些筛选功能限制使用。");
                                    viewHolder.setImageResource(R.id.iv_left, R.mipmap.shaixuan_as_a_member);
                                    viewHolder.setImageResource(R.id.iv_right, R.mipmap.shaixuan_think_again);
                                }
                            }
                            , new OnViewClickListener() {
                                @Override
                                public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                    switch (view.getId()) {
                                        // The left image dismisses the dialog and opens the
                                        // membership page. The right image only dismisses it.
                                        case R.id.iv_left:
                                            tDialog.dismiss();
                                            MemberCardActivity.jump(EngagementScreenActivity.this);
                                            break;
                                        case R.id.iv_right:
                                            tDialog.dismiss();
                                            break;
                                    }
                                }
                            });
                }
            }
        });
        // Video switch, with the same VIP rule as the chest switch.
        mScVideo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (UserUtil.getInstance().isVip()) {
                    if (mScVideo.isChecked()) {
                        engagementScreen.setVideo("1");
                    } else {
                        engagementScreen.setVideo("0");
                    }
                } else {
                    mScVideo.setChecked(false);
                    DialogUtil.getInstance().showDialogType1(EngagementScreenActivity.this
                            , new OnBindViewListener() {
                                @Override
                                public void bindView(BindViewHolder viewHolder) {
                                    viewHolder.getView(R.id.ll_close).setVisibility(View.GONE);
                                    viewHolder.setText(R.id.tv_title, "筛选提示");
                                    viewHolder.setText(R.id.tv_content, "您还不是会员，一些筛选功能限制使用。");
                                    viewHolder.setImageResource(R.id.iv_left, R.mipmap.shaixuan_as_a_member);
                                    viewHolder.setImageResource(R.id.iv_right, R.mipmap.shaixuan_think_again);
                                }
                            }
                            , new OnViewClickListener() {
                                @Override
                                public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                    switch (view.getId()) {
                                        case R.id.iv_left:
                                            // Before opening the membership page, this branch
                                            // writes the cached userLoginInfo back into UserUtil.
                                            // The other switches do not take this step.
                                            UserUtil.getInstance().setUserLoginInfo(userLoginInfo);
                                            tDialog.dismiss();
                                            MemberCardActivity.jump(EngagementScreenActivity.this);
                                            break;
                                        case R.id.iv_right:
                                            tDialog.dismiss();
                                            break;
                                    }
                                }
                            });
                }
            }
        });
        // Professional switch, with the same VIP rule; its row is shown for sex "1".
        mScProfessional.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (UserUtil.getInstance().isVip()) {
                    if (mScProfessional.isChecked()) {
                        engagementScreen.setProfessional("1");
                    } else {
                        engagementScreen.setProfessional("0");
                    }
                } else {
                    mScProfessional.setChecked(false);
                    DialogUtil.getInstance().showDialogType1(EngagementScreenActivity.this
                            , new OnBindViewListener() {
                                @Override
                                public void bindView(BindViewHolder viewHolder) {
                                    viewHolder.getView(R.id.ll_close).setVisibility(View.GONE);
                                    viewHolder.setText(R.id.tv_title, "筛选提示");
                                    viewHolder.setText(R.id.tv_content, "您还不是会员，一些筛选功能限制使用。");
                                    viewHolder.setImageResource(R.id.iv_left, R.mipmap.shaixuan_as_a_member);
                                    viewHolder.setImageResource(R.id.iv_right, R.mipmap.shaixuan_think_again);
                                }
                            }
                            , new OnViewClickListener() {
                                @Override
                                public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                    switch (view.getId()) {
                                        case R.id.iv_left:
                                            tDialog.dismiss();
                                            MemberCardActivity.jump(EngagementScreenActivity.this);
                                            break;
                                        case R.id.iv_right:
                                            tDialog.dismiss();
                                            break;
                                    }
                                }
                            });
                }
            }
        });
        // Vehicle switch, with the same VIP rule; its row is shown for sex "2".
        mScVehicle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (UserUtil.getInstance().isVip()) {
                    if (mScVehicle.isChecked()) {
                        engagementScreen.setVehicle("1");
                    } else {
                        engagementScreen.setVehicle("0");
                    }
                } else {
                    mScVehicle.setChecked(false);
                    DialogUtil.getInstance().showDialogType1(EngagementScreenActivity.this
                            , new OnBindViewListener() {
                                @Override
                                public void bindView(BindViewHolder viewHolder) {
                                    viewHolder.getView(R.id.ll_close).setVisibility(View.GONE);
                                    viewHolder.setText(R.id.tv_title, "筛选提示");
                                    viewHolder.setText(R.id.tv_content, "您还不是会员，一些筛选功能限制使用。");
                                    viewHolder.setImageResource(R.id.iv_left, R.mipmap.shaixuan_as_a_member);
                                    viewHolder.setImageResource(R.id.iv_right, R.mipmap.shaixuan_think_again);
                                }
                            }
                            , new OnViewClickListener() {
                                @Override
                                public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                    switch (view.getId()) {
                                        case R.id.iv_left:
                                            tDialog.dismiss();
                                            MemberCardActivity.jump(EngagementScreenActivity.this);
                                            break;
                                        case R.id.iv_right:
                                            tDialog.dismiss();
                                            break;
                                    }
                                }
                            });
                }
            }
        });
        // Identity switch, with the same VIP rule; its row is shown for both sex "1" and "2".
        mScIdentity.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (UserUtil.getInstance().isVip()) {
                    if (mScIdentity.isChecked()) {
                        engagementScreen.setIdentity("1");
                    } else {
                        engagementScreen.setIdentity("0");
                    }
                } else {
                    mScIdentity.setChecked(false);
                    DialogUtil.getInstance().showDialogType1(EngagementScreenActivity.this
                            , new OnBindViewListener() {
                                @Override
                                public void bindView(BindViewHolder viewHolder) {
                                    viewHolder.getView(R.id.ll_close).setVisibility(View.GONE);
                                    viewHolder.setText(R.id.tv_title, "筛选提示");
                                    viewHolder.setText(R.id.tv_content, "您还不是会员，一些筛选功能限制使用。");
                                    viewHolder.setImageResource(R.id.iv_left, R.mipmap.shaixuan_as_a_member);
                                    viewHolder.setImageResource(R.id.iv_right, R.mipmap.shaixuan_think_again);
                                }
                            }
                            , new OnViewClickListener() {
                                @Override
                                public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                    switch (view.getId()) {
                                        case R.id.iv_left:
                                            tDialog.dismiss();
                                            MemberCardActivity.jump(EngagementScreenActivity.this);
                                            break;
                                        case R.id.iv_right:
                                            tDialog.dismiss();
                                            break;
                                    }
                                }
                            });
                }
            }
        });
        // Evaluation switch, with the same VIP rule; its row is shown for both sex "1" and "2".
        mScEvaluation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (UserUtil.getInstance().isVip()) {
                    if (mScEvaluation.isChecked()) {
                        engagementScreen.setEvaluation("1");
                    } else {
                        engagementScreen.setEvaluation("0");
                    }
                } else {
                    mScEvaluation.setChecked(false);
                    DialogUtil.getInstance().showDialogType1(EngagementScreenActivity.this
                            , new OnBindViewListener() {
                                @Override
                                public void bindView(BindViewHolder viewHolder) {
                                    viewHolder.getView(R.id.ll_close).setVisibility(View.GONE);
                                    viewHolder.setText(R.id.tv_title, "筛选提示");
                                    viewHolder.setText(R.id.tv_content, "您还不是会员，一些筛选功能限制使用。");
                                    viewHolder.setImageResource(R.id.iv_left, R.mipmap.shaixuan_as_a_member);
                                    viewHolder.setImageResource(R.id.iv_right, R.mipmap.shaixuan_think_again);
                                }
                            }
                            , new OnViewClickListener() {
                                @Override
                                public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                    switch (view.getId()) {
                                        case R.id.iv_left:
                                            tDialog.dismiss();
                                            MemberCardActivity.jump(EngagementScreenActivity.this);
                                            break;
                                        case R.id.iv_right:
                                            tDialog.dismiss();
                                            break;
                                    }
                                }
                            });
                }
            }
        });
        // Clear replaces the filter with a fresh one whose only set field is evaluation "0", then
        // redraws. Nothing is saved until confirm, so leaving without confirming keeps the stored
        // filter unchanged.
        RxView.clicks(mIvEmptyFilter).throttleFirst(800, TimeUnit.MILLISECONDS).
                subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        engagementScreen = new EngagementScreen();
                        engagementScreen.setEvaluation("0");
                        // The switch listeners are attached by now. setChecked notifies a listener
                        // only when the state actually changes, so only switches that were on go
                        // through their listeners here.
                        setViewValue();
                    }
                });

        // Confirm serializes the whole filter to JSON under ENGAGEMENTSCREEN_KEY, reports
        // RESULT_OK and closes. This is the only path that stores the filter or sets a result.
        RxView.clicks(mIvDetermineTheScreening).throttleFirst(800, TimeUnit.MILLISECONDS).
                subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        SharedPreferencesUtil.getInstance().put(ENGAGEMENTSCREEN_KEY, JsonUtil.getInstance().toJson(engagementScreen));
                        setResult(RESULT_OK);
                        finish();
                    }
                });

    }

    @Override
    protected void onDestroy() {
        // The bus subscription is disposed before super.onDestroy, so no later payment message
        // reaches this activity's consumer.
        if (payDisposable != null && !payDisposable.isDisposed()) {
            payDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Binds the view fields. It must run after setContentView and before anything touches the
     * views, which onCreate ensures by calling it right after setContentView and initTitleBar.
     */
    private void initView() {
        mTvRegion = findViewById(R.id.tv_region);
        mTvAge = findViewById(R.id.tv_age);
        mTvHeight = findViewById(R.id.tv_height);

        mScChest = findViewById(R.id.sc_chest);
        mLlChest = findViewById(R.id.ll_chest);
        mScVideo = findViewById(R.id.sc_video);
        mLlVideo = findViewById(R.id.ll_video);
        mScProfessional = findViewById(R.id.sc_professional);
        mLlProfessional = findViewById(R.id.ll_professional);
        mScVehicle = findViewById(R.id.sc_vehicle);
        mLlVehicle = findViewById(R.id.ll_vehicle);
        mScIdentity = findViewById(R.id.sc_identity);
        mLlIdentity = findViewById(R.id.ll_identity);
        mScEvaluation = findViewById(R.id.sc_evaluation);
        mLlEvaluation = findViewById(R.id.ll_evaluation);

        mIvEmptyFilter = findViewById(R.id.iv_empty_filter);
        mIvDetermineTheScreening = findViewById(R.id.iv_determine_the_screening);
    }

    /**
     * Redraws every control from engagementScreen. It writes no fields itself, but once listeners
     * are attached, switch changes made here reach them.
     */
    private void setViewValue() {
        // The region text requires a city. A province without a city shows empty text.
        if (!TextUtils.isEmpty(engagementScreen.getCity())) {
            mTvRegion.setText(engagementScreen.getProvince() + " " + engagementScreen.getCity());
        } else {
            mTvRegion.setText("");
        }
        // Checks run in this order: the explicit label first (e.g. "不限"), then start without end
        // as the open top range, then start and end as "start-end岁", else empty. For example,
        // start 25 with end 29 gives "25-29岁".
        if (!TextUtils.isEmpty(engagementScreen.getAgeI())) {
            mTvAge.setText(engagementScreen.getAgeI());
        } else if (!TextUtils.isEmpty(engagementScreen.getAgeStart()) && TextUtils.isEmpty(engagementScreen.getAgeEnd())) {
            // The start-only text is fixed to "30岁以上" whatever the start value is. This matches
            // picker index 4, the only age choice without an end.
            mTvAge.setText("30岁以上");
        } else if (!TextUtils.isEmpty(engagementScreen.getAgeStart()) && !TextUtils.isEmpty(engagementScreen.getAgeEnd())) {
            mTvAge.setText(engagementScreen.getAgeStart() + "-" + engagementScreen.getAgeEnd() + "岁");
        } else {
            mTvAge.setText("");
        }
        // Height uses the same check order as age. For example, start 170 with end 174 gives
        // "170cm-174cm", and start 180 alone gives "180cm以上".
        if (!TextUtils.isEmpty(engagementScreen.getHeightI())) {
            mTvHeight.setText(engagementScreen.getHeightI());
        } else if (!TextUtils.isEmpty(engagementScreen.getHeightStart()) && TextUtils.isEmpty(engagementScreen.getHeightEnd())) {
            mTvHeight.setText("180cm以上");
        } else if (!TextUtils.isEmpty(engagementScreen.getHeightStart()) && !TextUtils.isEmpty(engagementScreen.getHeightEnd())) {
            mTvHeight.setText(engagementScreen.getHeightStart() + "cm" + "-" + engagementScreen.getHeightEnd() + "cm");
        } else {
            mTvHeight.setText("");
        }


        // Only exactly "1" turns a switch on. "0", null or any other value leaves it off.
        if ("1".equals(engagementScreen.getChest())) {
            mScChest.setChecked(true);
        } else {
            mScChest.setChecked(false);
        }
        if ("1".equals(engagementScreen.getVideo())) {
            mScVideo.setChecked(true);
        } else {
            mScVideo.setChecked(false);
        }
        if ("1".equals(engagementScreen.getProfessional())) {
            mScProfessional.setChecked(true);
        } else {
            mScProfessional.setChecked(false);
        }
        if ("1".equals(engagementScreen.getVehicle())) {
            mScVehicle.setChecked(true);
        } else {
            mScVehicle.setChecked(false);
        }
        if ("1".equals(engagementScreen.getIdentity())) {
            mScIdentity.setChecked(true);
        } else {
            mScIdentity.setChecked(false);
        }
        if ("1".equals(engagementScreen.getEvaluation())) {
            mScEvaluation.setChecked(true);
        } else {
            mScEvaluation.setChecked(false);
        }

    }

    /**
     * Opens the screen from a fragment with request code 105, so the fragment receives the result
     * in its onActivityResult. pageType picks which saved filter is edited, and a null fragment
     * makes this a no-op.
     */
    public static void jump(Fragment fragment,int pagetype) {
        if (fragment == null) return;
        Intent intent = new Intent(fragment.getActivity(), EngagementScreenActivity.class);
        intent.putExtra("pageType",pagetype);
        fragment.startActivityForResult(intent, 105);
    }


    /**
     * The pickers are created on their first click and kept for the activity's lifetime. Their
     * lists are filled once by the list-building step in onCreate.
     */
    private OptionsPickerView pvOptionsHeight;
    private List<String> pvOptionsHeightList;

    private OptionsPickerView pvOptionsAge;
    private List<String> pvOptionsAgeList;

    private OptionsPickerView pvOptionsRegion;
    /**
     * Runs parallel to pvOptionsRegionCityList, with the same size and order: index i of each
     * describes the same province.
     */
    private List<String> pvOptionsRegionProvinceList;
    private List<List<String>> pvOptionsRegionCityList;
}
