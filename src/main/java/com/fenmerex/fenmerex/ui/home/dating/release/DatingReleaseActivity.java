package com.fenmerex.fenmerex.ui.home.dating.release;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.model.AppUserGetImage;
import com.tordefen.lib_common.model.MyUserInfo;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.model.gift.GiftDetails;
import com.tordefen.lib_common.model.gift.ManGiftSelectAll;
import com.tordefen.lib_common.util.CommonUtils;
import com.tordefen.lib_common.util.EmojiInputFilter;
import com.tordefen.lib_common.util.Global;
import com.tordefen.lib_common.util.JsonUtil;
import com.tordefen.lib_common.util.ToastUtil;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.jakewharton.rxbinding2.view.RxView;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnBindViewListener;
import com.timmy.tdialog.listener.OnViewClickListener;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.dialog.DialogUtil;
import com.fenmerex.fenmerex.ui.home.message.engagement.RefreshMngagementMsgEvent;
import com.fenmerex.fenmerex.ui.home.myInfo.giftBox.wantToGive.WantToGiveActivity;
import com.fenmerex.fenmerex.ui.home.myInfo.member.UpDiamondActivity;
import com.fenmerex.fenmerex.util.AppHttpCall;
import com.fenmerex.fenmerex.util.ApplicationIsOn;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Publishes a date (pageType 1 ordinary, 2 limited-time) or sends an invitation to one user
 * (pageType 3). The type comes from DatingFaBuChooseTypeActivity, the place from
 * PlaceChooseActivity (request 108) or, for "自由行", PlaceChooseTravelActivity (request 109).
 */
public class DatingReleaseActivity extends BaseActivity {

    public static final int PAGE_TYPE_SIMPLE = 1;
    public static final int PAGE_TYPE_RESTRICT = 2;
    public static final int PAGE_TYPE_INVITE = 3;
    /**
     * DatingFaBuChooseTypeActivity sends the chosen type back only for pageType 4.
     */
    private static final int PAGE_TYPE_CHOOSE_RESULT = 4;
    private static final int REQUEST_CODE_TYPE = 110;

    private TextView mTvInvited;
    private LinearLayout mLlType;
    private TextView mTvType;
    private LinearLayout mLlPlace;
    private TextView mTvPlace;
    private LinearLayout mLlTime;
    private TextView mTvTime;
    private LinearLayout mLlGift;
    private TextView mTvGiftHint;
    private TextView mTvGift;
    private EditText mEtRemark;
    private TextView mTvDiamondHint;

    private UserLoginInfo userLoginInfo;
    private int pageType;
    private String typeName;//约会类型
    private String invitedId;//被邀请的人ID
    private String giftId;//礼品ID
    /**
     * Diamonds an invitation costs, 20% of the gift price; 0 when not known.
     */
    private int price;
    private boolean giftFixed;
    private String place = "";
    private long dateTime;

    private OptionsPickerView pvOptionsTime;
    private SimpleDateFormat sdfDay = new SimpleDateFormat("MM月dd日", Locale.CHINA);

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageType = getIntent().getIntExtra("pageType", PAGE_TYPE_SIMPLE);
        typeName = getIntent().getStringExtra("typeName");
        invitedId = getIntent().getStringExtra("invitedId");
        giftId = getIntent().getStringExtra("giftId");
        price = getIntent().getIntExtra("price", 0);
        giftFixed = !TextUtils.isEmpty(giftId);
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();

        String title;
        if (PAGE_TYPE_INVITE == pageType) {
            title = "邀约TA";
        } else if (PAGE_TYPE_RESTRICT == pageType) {
            title = "发布限时约会";
        } else {
            title = "发布普通约会";
        }
        initSuccessfulView(R.layout.activity_dating_release, title);
        stateLayout.showSuccessView();
        initView();
        setClicks();

        if (PAGE_TYPE_INVITE == pageType) {
            loadInvited();
        }
        if (giftFixed) {
            loadGift();
        }
    }

    private void initView() {
        mTvInvited = findViewById(R.id.tv_invited);
        mLlType = findViewById(R.id.ll_type);
        mTvType = findViewById(R.id.tv_type);
        mLlPlace = findViewById(R.id.ll_place);
        mTvPlace = findViewById(R.id.tv_place);
        mLlTime = findViewById(R.id.ll_time);
        mTvTime = findViewById(R.id.tv_time);
        mLlGift = findViewById(R.id.ll_gift);
        mTvGiftHint = findViewById(R.id.tv_gift_hint);
        mTvGift = findViewById(R.id.tv_gift);
        mEtRemark = findViewById(R.id.et_remark);
        mTvDiamondHint = findViewById(R.id.tv_diamond_hint);

        mEtRemark.setFilters(new InputFilter[]{new EmojiInputFilter(), new InputFilter.LengthFilter(100)});
        if (!TextUtils.isEmpty(typeName)) {
            mTvType.setText(typeName);
        }
        // A woman names the gift she would like, a man the gift he would give.
        if ("2".equals(userLoginInfo.getAppUser().getSex())) {
            mTvGiftHint.setText("心仪礼物");
        } else {
            mTvGiftHint.setText("想送的礼物");
        }
        showDiamondHint();
    }

    @SuppressLint("CheckResult")
    private void setClicks() {
        RxView.clicks(mLlType).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                Intent intent = new Intent(DatingReleaseActivity.this, DatingFaBuChooseTypeActivity.class);
                intent.putExtra("pageType", PAGE_TYPE_CHOOSE_RESULT);
                intent.putExtra("typeName", typeName);
                startActivityForResult(intent, REQUEST_CODE_TYPE);
            }
        });

        RxView.clicks(mLlPlace).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (TextUtils.isEmpty(typeName)) {
                    ToastUtil.showShortToastCenter("请先选择约会项目");
                    return;
                }
                // Travel dates pick a city; every other type searches places of its kind.
                if ("自由行".equals(typeName)) {
                    PlaceChooseTravelActivity.jump(DatingReleaseActivity.this, typeName, "", "");
                } else {
                    PlaceChooseActivity.jump(DatingReleaseActivity.this, typeName);
                }
            }
        });

        RxView.clicks(mLlTime).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                showTimePicker();
            }
        });

        RxView.clicks(mLlGift).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // A gift handed in by the caller (the one the invited user wants) is not changed.
                if (!giftFixed) {
                    chooseGift();
                }
            }
        });

        if (PAGE_TYPE_INVITE == pageType) {
            getmBtRight().setText("邀约");
        } else {
            getmBtRight().setText("发布");
        }
        RxView.clicks(getmBtRight()).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                submit();
            }
        });
    }

    /**
     * Shows who is invited, by the nick the server keeps for that id.
     */
    @SuppressLint("CheckResult")
    private void loadInvited() {
        MLhttp.getInstance().getApiService().appUserGetImage(invitedId)
                .compose(this.<ReqInfo<AppUserGetImage>>applySchedulers())
                .subscribe(new AppHttpCall<ReqInfo<AppUserGetImage>>() {
                    @Override
                    public void onNext(ReqInfo<AppUserGetImage> reqInfo) {
                        super.onNext(reqInfo);
                        if (reqInfo.isSuccessful() && reqInfo.getData() != null) {
                            mTvInvited.setText("邀约对象：" + reqInfo.getData().getNick());
                            mTvInvited.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    @SuppressLint("CheckResult")
    private void loadGift() {
        MLhttp.getInstance().getApiService().giftDetail(userLoginInfo.getAppUser().getId(),
                userLoginInfo.getAppUser().getToken(), MD5Util.md5(giftId + userLoginInfo.getAppUser().getId()),
                giftId)
                .compose(this.<ReqInfo<GiftDetails>>applySchedulers())
                .subscribe(new AppHttpCall<ReqInfo<GiftDetails>>(this, true, true) {
                    @Override
                    public void onNext(ReqInfo<GiftDetails> reqInfo) {
                        super.onNext(reqInfo);
                        if (reqInfo.isSuccessful() && reqInfo.getData() != null) {
                            mTvGift.setText(reqInfo.getData().getName());
                            // Callers that pass no amount get it from the gift price.
                            if (price == 0 && !TextUtils.isEmpty(reqInfo.getData().getPrice())) {
                                price = CommonUtils.getRoundedPrice(Integer.parseInt(reqInfo.getData().getPrice()));
                            }
                            showDiamondHint();
                        }
                    }
                });
    }

    private void showDiamondHint() {
        if (PAGE_TYPE_INVITE == pageType && ApplicationIsOn.appIsOn() && price > 0) {
            mTvDiamondHint.setText("本次邀约需支付" + price + "钻石，若对方拒绝可全部返还。");
            mTvDiamondHint.setVisibility(View.VISIBLE);
        } else {
            mTvDiamondHint.setVisibility(View.GONE);
        }
    }

    /**
     * The gift is one of the user's own wish-list gifts (想送的礼物 / 心仪礼物).
     */
    @SuppressLint("CheckResult")
    private void chooseGift() {
        Observable<ReqInfo<List<ManGiftSelectAll>>> observable;
        if ("2".equals(userLoginInfo.getAppUser().getSex())) {
            observable = MLhttp.getInstance().getApiService().womenGiftSelectAll(userLoginInfo.getAppUser().getId(),
                    userLoginInfo.getAppUser().getToken(), MD5Util.md5(userLoginInfo.getAppUser().getId()),
                    "1", String.valueOf(Integer.MAX_VALUE));
        } else {
            observable = MLhttp.getInstance().getApiService().manGiftSelectAll(userLoginInfo.getAppUser().getId(),
                    userLoginInfo.getAppUser().getToken(), MD5Util.md5(userLoginInfo.getAppUser().getId()),
                    "1", String.valueOf(Integer.MAX_VALUE));
        }
        observable.compose(this.<ReqInfo<List<ManGiftSelectAll>>>applySchedulers())
                .subscribe(new AppHttpCall<ReqInfo<List<ManGiftSelectAll>>>(this, true, true) {
                    @Override
                    public void onNext(ReqInfo<List<ManGiftSelectAll>> reqInfo) {
                        super.onNext(reqInfo);
                        if (reqInfo.isSuccessful()) {
                            final List<ManGiftSelectAll> gifts = reqInfo.getData() == null ? new ArrayList<ManGiftSelectAll>() : reqInfo.getData();
                            if (gifts.size() == 0) {
                                ToastUtil.showShortToastCenter("请先添加" + mTvGiftHint.getText().toString());
                                WantToGiveActivity.jump(DatingReleaseActivity.this);
                                return;
                            }
                            List<String> names = new ArrayList<>();
                            for (ManGiftSelectAll gift : gifts) {
                                names.add(gift.getName() + "（" + gift.getPrice() + "钻石）");
                            }
                            OptionsPickerView<String> pvOptionsGift = new OptionsPickerBuilder(DatingReleaseActivity.this, new OnOptionsSelectListener() {
                                @Override
                                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                                    ManGiftSelectAll gift = gifts.get(options1);
                                    giftId = gift.getId();
                                    mTvGift.setText(gift.getName());
                                    price = TextUtils.isEmpty(gift.getPrice()) ? 0 : CommonUtils.getRoundedPrice(Integer.parseInt(gift.getPrice()));
                                    showDiamondHint();
                                }
                            }).setTitleText(mTvGiftHint.getText().toString()).build();
                            pvOptionsGift.setPicker(names);
                            pvOptionsGift.show();
                        }
                    }
                });
    }

    /**
     * Day and hour wheels for the coming 7 days; today starts at the next full hour.
     */
    private void showTimePicker() {
        if (pvOptionsTime == null) {
            final List<String> dayList = new ArrayList<>();
            final List<List<String>> hourList = new ArrayList<>();
            final List<Long> dayStartList = new ArrayList<>();
            Calendar calendar = Calendar.getInstance();
            int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            for (int i = 0; i < 7; i++) {
                List<String> hours = new ArrayList<>();
                for (int h = (i == 0 ? nowHour + 1 : 0); h < 24; h++) {
                    hours.add(String.format(Locale.CHINA, "%02d:00", h));
                }
                if (hours.size() > 0) {
                    dayList.add(sdfDay.format(calendar.getTime()));
                    hourList.add(hours);
                    dayStartList.add(calendar.getTimeInMillis());
                }
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            pvOptionsTime = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    String hour = hourList.get(options1).get(options2);
                    Calendar chosen = Calendar.getInstance();
                    chosen.setTimeInMillis(dayStartList.get(options1));
                    chosen.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour.substring(0, 2)));
                    dateTime = chosen.getTimeInMillis();
                    mTvTime.setText(dayList.get(options1) + " " + hour);
                }
            }).setTitleText("约会时间").build();
            pvOptionsTime.setPicker(dayList, hourList);
        }
        pvOptionsTime.show();
    }

    @SuppressLint("CheckResult")
    private void submit() {
        if (TextUtils.isEmpty(typeName)) {
            ToastUtil.showShortToastCenter("请选择约会项目");
            return;
        }
        if (dateTime == 0) {
            ToastUtil.showShortToastCenter("请选择约会时间");
            return;
        }
        if (dateTime <= System.currentTimeMillis()) {
            ToastUtil.showShortToastCenter("约会时间已过，请重新选择");
            return;
        }
        if (TextUtils.isEmpty(giftId)) {
            ToastUtil.showShortToastCenter("请选择" + mTvGiftHint.getText().toString());
            return;
        }
        String userId = userLoginInfo.getAppUser().getId();
        String token = userLoginInfo.getAppUser().getToken();
        String remark = mEtRemark.getText().toString();
        Observable<ReqInfo<String>> observable;
        if (PAGE_TYPE_INVITE == pageType) {
            // Inviting uses one of the invite counts, as re-inviting from the message list does.
            MyUserInfo myUserInfo = UserUtil.getInstance().getMyUserInfo();
            if (myUserInfo.getAppUserTime() != null
                    && myUserInfo.getAppUserTime().getPublishInvite() + myUserInfo.getAppUserTime().getEPublishInvite() == 0) {
                DialogUtil.getInstance().releaseNumberLessShowDialog(this, 5).subscribe(new Consumer<String>() {//不能邀约
                    @Override
                    public void accept(String s) throws Exception {
                    }
                });
                return;
            }
            String sign = MD5Util.md5(userId + invitedId);
            // With the app switched off invitations go through the examine endpoints, as their
            // agree, refuse and delete calls do.
            if (ApplicationIsOn.appIsOn()) {
                observable = MLhttp.getInstance().getApiService().inviteAdd(userId, token, sign, invitedId,
                        typeName, place, String.valueOf(dateTime), remark, giftId);
            } else {
                observable = MLhttp.getInstance().getApiService().inviteExamineAdd(userId, token, sign, invitedId,
                        typeName, place, String.valueOf(dateTime), remark, giftId);
            }
        } else if (PAGE_TYPE_RESTRICT == pageType) {
            observable = MLhttp.getInstance().getApiService().restrictDateAddDate(userId, token,
                    MD5Util.md5(typeName + userId), typeName, place, String.valueOf(dateTime), remark, giftId);
        } else {
            observable = MLhttp.getInstance().getApiService().simpleDateAddDate(userId, token,
                    MD5Util.md5(typeName + userId), typeName, place, String.valueOf(dateTime), remark, giftId);
        }
        observable.compose(this.<ReqInfo<String>>applySchedulers())
                .subscribe(new AppHttpCall<ReqInfo<String>>(this, true, true) {
                    @Override
                    public void onNext(ReqInfo<String> stringReqInfo) {
                        super.onNext(stringReqInfo);
                        if (stringReqInfo.isSuccessful()) {
                            ToastUtil.showShortToastCenter(stringReqInfo.getMsg());
                            // The remaining counts (and diamonds) have changed.
                            UserUtil.getInstance().sendRefreshUserInfoMsg();
                            if (PAGE_TYPE_INVITE == pageType) {
                                Global.sendRXMsg(new RefreshMngagementMsgEvent());
                            }
                            finish();
                        }
                        if (TextUtils.equals(stringReqInfo.getStatus(), "403")) {
                            showDiamondLessDialog();
                        }
                    }
                });
    }

    private void showDiamondLessDialog() {
        DialogUtil.getInstance().showDialogType1(this, new OnBindViewListener() {
            @Override
            public void bindView(BindViewHolder viewHolder) {
                viewHolder.getView(R.id.ll_close).setVisibility(View.GONE);
                viewHolder.setText(R.id.tv_title, "支付失败");
                viewHolder.setText(R.id.tv_content, Html.fromHtml("<font color='#FF788E'>您的钻石余额不足，无法支付。</font>是否选择去充值钻石？"));
                viewHolder.setImageResource(R.id.iv_left, R.mipmap.think_again);
                viewHolder.setImageResource(R.id.iv_right, R.mipmap.pay_zuans);
            }
        }, new OnViewClickListener() {
            @Override
            public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                switch (view.getId()) {
                    case R.id.iv_right:
                        tDialog.dismiss();
                        UpDiamondActivity.jump(DatingReleaseActivity.this);
                        break;
                    case R.id.iv_left:
                    case R.id.ll_close:
                        tDialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK != resultCode || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_TYPE:
                String newType = data.getStringExtra("typeName");
                if (!TextUtils.isEmpty(newType) && !newType.equals(typeName)) {
                    typeName = newType;
                    mTvType.setText(typeName);
                    // A place picked for another type no longer fits.
                    place = "";
                    mTvPlace.setText("不限");
                }
                break;
            case 108:
                PoiItem poiItem = JsonUtil.getInstance().fromBean(data.getStringExtra("poiItem"), PoiItem.class);
                if (poiItem != null) {
                    place = poiItem.getTitle();
                    mTvPlace.setText(place);
                }
                break;
            case 109:
                place = data.getStringExtra("inviteAdd");
                mTvPlace.setText(place);
                break;
            default:
                break;
        }
    }

    /**
     * Publishing a date: the type picker opens first and then starts this screen with the chosen
     * type. pageType 1 is an ordinary date, 2 a limited-time date.
     */
    public static void jumpRestrictDate(Activity activity, int pageType, String giftId) {
        Intent intent = new Intent(activity, DatingFaBuChooseTypeActivity.class);
        intent.putExtra("pageType", pageType);
        intent.putExtra("giftId", giftId);
        activity.startActivity(intent);
    }

    /**
     * Inviting a user, optionally with a gift ("" when none is given).
     */
    public static void jumpInvite(Activity activity, String invitedId, String giftId) {
        jumpInvite(activity, invitedId, giftId, 0);
    }

    /**
     * price is the diamonds the invitation costs (20% of the gift price).
     */
    public static void jumpInvite(Activity activity, String invitedId, String giftId, int price) {
        Intent intent = new Intent(activity, DatingReleaseActivity.class);
        intent.putExtra("pageType", PAGE_TYPE_INVITE);
        intent.putExtra("invitedId", invitedId);
        intent.putExtra("giftId", giftId);
        intent.putExtra("price", price);
        activity.startActivity(intent);
    }
}
