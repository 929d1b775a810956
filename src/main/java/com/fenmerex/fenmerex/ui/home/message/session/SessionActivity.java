/*
 * Opens a one-to-one chat screen from a conversation URI and adds a date and gift panel above the
 * chat. `jump` connects the IM client and replaces the default RongIM extension module with
 * `MyExtensionModule`. It then starts this activity, putting the peer id, page type and title into
 * the URI; `onCreate` reads them back. For page type "0", `initGiftView` fetches the chat's date,
 * invite and gift records and builds one card per present record into the parallel lists `strings`
 * and `views`, which drive the tab strip. Card buttons call the buy, confirm, accept and
 * acknowledge endpoints, refetch through `initGiftView`, and send a text notice to the peer
 * through `sendMessage`.
 */
package com.fenmerex.fenmerex.ui.home.message.session;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.image.LoadImage;
import com.tordefen.lib_common.model.GiftDateGift;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.SysUserGetCus;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.model.engagement.BaiSong;
import com.tordefen.lib_common.model.engagement.ChatData;
import com.tordefen.lib_common.util.AndroidBug5497Workaround;
import com.tordefen.lib_common.util.Global;
import com.tordefen.lib_common.util.Lists;
import com.tordefen.lib_common.util.ToastUtil;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.tordefen.lib_common.util.rongYun.RongYunUtil;
import com.tordefen.lib_common.util.rx.MessageRefreshMsg;
import com.tordefen.lib_common.util.rx.RxBus;
import com.tordefen.lib_common.util.rx.RxMsg;
import com.tordefen.lib_common.util.rx.SessionRefreshMsg;
import com.jakewharton.rxbinding2.view.RxView;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.base.TBaseAdapter;
import com.timmy.tdialog.listener.OnBindViewListener;
import com.timmy.tdialog.listener.OnViewClickListener;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.dialog.DialogUtil;
import com.fenmerex.fenmerex.ui.home.accessToOtherPeople.PersonalHomeActivity;
import com.fenmerex.fenmerex.ui.home.dating.release.DatingReleaseActivity;
import com.fenmerex.fenmerex.ui.home.message.aboutPeople.burnNotice.complaints.ComplaintsActivity;
import com.fenmerex.fenmerex.ui.home.message.session.plugin.MyExtensionModule;
import com.fenmerex.fenmerex.ui.home.myInfo.giftBox.GiftBoxActivity;
import com.fenmerex.fenmerex.ui.home.myInfo.member.MemberCardActivity;
import com.fenmerex.fenmerex.ui.home.myInfo.member.UpDiamondActivity;
import com.fenmerex.fenmerex.util.AppHttpCall;
import com.fenmerex.fenmerex.util.ApplicationIsOn;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Most state lives in fields because network callbacks, tab listeners and RxBus events all reach
 * back into the same views and lists. The peer id, title and page type are read once from the
 * launch URI in `onCreate`, and the card lists are rebuilt from scratch on every gift refresh.
 */
public class SessionActivity extends BaseActivity {


    /**
     * 目标会话ID
     */
    private String targetId;

    /**
     * 会话标题
     */
    private String title;

    /**
     * 会话类型
     * 聊天页面类型，2:系统通知
     */
    private String zhPageType;

    /**
     * Snapshot of the signed-in user taken once in `onCreate`. Its id and token go into every
     * request. Its sex value "2" selects the female-side layouts, texts and confirm flags
     * throughout the card builders.
     */
    private UserLoginInfo userLoginInfo;

    /**
     * Parallel lists rebuilt by `initGiftView` through `addGiftView`: `strings.get(i)` is the tab
     * label for `views.get(i)`. They must be cleared together and grown together, or the tab
     * listener will show the wrong card or index past the end.
     */
    List<String> strings = new ArrayList<>();
    List<View> views = new ArrayList<>();

    /**
     * Tab strip whose selected position picks which card is attached to `mRlGiftData`.
     */
    private TabLayout mTab;
    /**
     * Single container for the gift cards; it holds at most one card at a time because every
     * update starts with `removeAllViews`.
     */
    private RelativeLayout mRlGiftData;
    /**
     * Three header slots. The measured width of `view_top_1` is the step the sliding highlight
     * moves per tab, and `view_top_3` is hidden when there are only two tabs.
     */
    private View mViewTop1;
    private View mViewTop2;
    private View mViewTop3;
    /**
     * Label row above the cards; hidden when at most one card exists, since a single card needs no
     * switching.
     */
    private RelativeLayout mRlTopGiftTypeName;
    /**
     * Outer wrapper of the whole gift strip; `GONE` for page type "1" and whenever a refresh
     * yields no cards and no fallback card has arrived yet.
     */
    private LinearLayout mLlTopGift;
    /**
     * Highlight drawn behind the selected header slot. It is sized to `view_top_1` after layout
     * and slid horizontally on each tab change.
     */
    private View mViewBgSliding;
    /**
     * Subscription to `SessionRefreshMsg` events on the bus. It is created only on the page type
     * "0" path and disposed in `onDestroy`.
     */
    private Disposable sessionRefreshDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard-resize workaround is attached to the content root before `setContentView`,
        // and only on API 21 or newer.
        if (Build.VERSION.SDK_INT >= 21) {
            AndroidBug5497Workaround.assistActivity(findViewById(android.R.id.content));
        }

        // `getIntent().getData()` must be non-null here. The activity relies on being opened
        // through a conversation URI such as the one built in `jump`, which carries title,
        // zhPageType and targetId as query parameters.
        title = getIntent().getData().getQueryParameter("title");
        zhPageType = getIntent().getData().getQueryParameter("zhPageType");
        // Published to a static so other code can read the current page type. The system-notice
        // branch below overwrites it with "2".
        UserUtil.SA_ZHPAGETYPE = zhPageType;
        targetId = getIntent().getData().getQueryParameter("targetId");

        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        setContentView(R.layout.activity_session);
        // System-notice conversations get only a title bar. The extension (input) area is hidden
        // if the layout contains one, and `initView` is never called, so `mRlGiftData` stays null
        // and `onResume` does not fetch gifts.
        if ("系统通知".equals(targetId)) {
            UserUtil.SA_ZHPAGETYPE = "2";
            initTitleBar(title);

            View mRcExtension = findViewById(R.id.rc_extension);
            if (mRcExtension != null) {
                mRcExtension.setVisibility(View.GONE);
            }

        } else {
            initTitleBar(title);

            initView();

            // Chats with a customer-service account skip the privacy notice. The test is a
            // substring match on the concatenated ids from `getCustomerIds`, so when the customer
            // list is empty the notice path is always taken.
            if (!TextUtils.isEmpty(getCustomerIds()) && getCustomerIds().contains(targetId)) {

            } else {
                // One preference key per peer, e.g. peer "42" gives "MESSAGE_42". The notice keeps
                // appearing for that peer until the stored flag becomes true.
                String SP_KEY = "MESSAGE_" + targetId;
                if (!SPUtils.getInstance().getBoolean(SP_KEY, false)) {
                    // The notice dialog is shown on every open until the user ticks its checkbox
                    // and taps the button; the button handler below decides what is stored.
                    DialogUtil.getInstance().showDialogType6_5(this, "聊天隐私", "尊敬的用户：\n" +
                            "“柚见”软件特别提醒：您即将与“柚见”软件用户线上聊天，请严格按照《用户协议》合法使用本软件。\n" +
                            "涉及财物信息，请自行多次核实真伪，谨防诈骗。涉及线下约会，请用户多次核实真伪，并在公共场合见面，谨防犯罪活动并不得主动从事违法犯罪活动。\n" +
                            "本软件禁止黄赌毒等违法行为及不文明聊天行为。\n", R.mipmap.know_the, new OnViewClickListener() {
                        @Override
                        public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                            // Stores the checkbox state at the moment of dismissal. Unticked
                            // writes false, so the notice shows again the next time this peer's
                            // chat opens; ticked suppresses it for this peer only.
                            SPUtils.getInstance().put(SP_KEY, ((CheckBox) viewHolder.getView(R.id.checkBox)).isChecked());
                            tDialog.dismiss();
                        }
                    });

                }
            }

        }
    }

    /**
     * Joins all customer ids with no separator, e.g. ids 7 and 12 give "712". Returns "" when the
     * global customer list is null or empty.
     */
    private String getCustomerIds() {
        List<SysUserGetCus> customerList = Global.getCustomerList();
        if (Lists.isEmpty(customerList)) {
            return "";
        }
        String mCustomerIds = "";
        // String concatenation in a loop; each id is appended in list order.
        for (SysUserGetCus sysUserGetCus : customerList) {
            mCustomerIds += sysUserGetCus.getId();
        }

        return mCustomerIds;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 设置自定义扩展模块
     *
     * @param zhPageType
     * @param targetId
     */
    public static void setMyExtensionModule(String zhPageType, String targetId) {
        // System-notice conversations keep whatever extension modules are currently registered.
        if ("系统通知".equals(targetId)) {
            return;
        }

        // Looks for the kit's `DefaultExtensionModule` and, if it finds one, unregisters it and
        // registers a `MyExtensionModule` carrying this page type and peer. If the list is null or
        // holds no default module, nothing is registered.
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        IExtensionModule defaultModule = null;
        if (moduleList != null) {
            // Only the first `DefaultExtensionModule` in the list is replaced; the loop stops at
            // it.
            for (IExtensionModule module : moduleList) {
                if (module instanceof DefaultExtensionModule) {
                    defaultModule = module;
                    break;
                }
            }
            if (defaultModule != null) {
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
                // A fresh module object is created on each swap, so type and targetId are fixed
                // per registration rather than shared.
                MyExtensionModule myExtensionModule = new MyExtensionModule();
                myExtensionModule.setType(zhPageType);
                myExtensionModule.setTargetId(targetId);
                RongExtensionManager.getInstance().registerExtensionModule(myExtensionModule);

            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Binds the gift-strip views for every non-system chat, including page type "1". Page type "0"
     * also gets the overflow menu and gift panel. "1" hides the menu icon and gift strip, and any
     * other type leaves the layout as inflated.
     */
    @SuppressLint("CheckResult")
    private void initView() {
        mViewTop1 = findViewById(R.id.view_top_1);
        mViewTop2 = findViewById(R.id.view_top_2);
        mViewTop3 = findViewById(R.id.view_top_3);
        mViewBgSliding = findViewById(R.id.view_bg_sliding);
        mTab = findViewById(R.id.tab);
        mRlTopGiftTypeName = findViewById(R.id.rl_top_gift_type_name);
        mLlTopGift = findViewById(R.id.ll_top_gift);
        mRlGiftData = findViewById(R.id.rl_gift_data);
        // `zhPageType` may be null when the URI lacks the parameter; the `"0".equals` form avoids
        // a null dereference and simply skips both branches.
        if ("0".equals(zhPageType)) {
            initZhPageType0Data();
        } else if ("1".equals(zhPageType)) {
            // Page type "1" has neither the menu nor the gift strip.
            getmIvRight().setVisibility(View.GONE);
            mLlTopGift.setVisibility(View.GONE);

        }

    }

    @SuppressLint("CheckResult")
    private void initZhPageType0Data() {
        // The title bar's right icon becomes the menu trigger for this page type.
        getmIvRight().setImageResource(R.mipmap.liaotian_point);
        // This local list is the menu content and is separate from the `strings` field that holds
        // tab labels; the lambda captures this local.
        List<String> strings = new ArrayList<>();
        strings.add("TA的主页");
        strings.add("投诉");
        strings.add("拉黑");
        // `throttleFirst(800 ms)` keeps only the first click in each 800 ms window, so a quick
        // double tap opens one dialog. The same throttle guards every clickable in this class.
        RxView.clicks(getmIvRight())
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        DialogUtil.getInstance().showDialogType2(SessionActivity.this, strings, new TBaseAdapter.OnAdapterItemClickListener<String>() {
                            @Override
                            public void onItemClick(BindViewHolder holder, int position, String s, TDialog tDialog) {
                                // Positions follow the local menu order: 0 opens the peer's
                                // profile, 1 the complaint screen, 2 adds the peer to the
                                // blacklist.
                                switch (position) {
                                    case 0:
                                        PersonalHomeActivity.jump(SessionActivity.this, targetId, title);
                                        break;
                                    case 1:
                                        //投诉
                                        ComplaintsActivity.jump(SessionActivity.this, targetId, title);
                                        break;
                                    // The blacklist request is signed with md5(userId + targetId),
                                    // e.g. user "12" and peer "34" give md5("1234"). On success
                                    // the server message is toasted and this chat closes.
                                    case 2:
                                        //加入黑名单
                                        MLhttp.getInstance().getApiService().blackListAdd(userLoginInfo.getAppUser().getId(), userLoginInfo.getAppUser().getToken(), MD5Util.md5(userLoginInfo.getAppUser().getId() + targetId), targetId)
                                                .compose(SessionActivity.this.applySchedulers())
                                                .subscribe(new AppHttpCall<ReqInfo<String>>(SessionActivity.this, true, true) {
                                                    @Override
                                                    public void onNext(ReqInfo<String> stringReqInfo) {
                                                        super.onNext(stringReqInfo);
                                                        if (stringReqInfo.isSuccessful()) {
                                                            ToastUtil.showShortToastCenter(stringReqInfo.getMsg());
                                                            finish();
                                                        }
                                                    }
                                                });
                                        break;
                                }
                                // The dialog is dismissed right after any choice, without waiting
                                // for the blacklist request to return.
                                tDialog.dismiss();
                            }
                        });
                    }
                });

        // Each bus event is cast to `RxMsg`, and only those whose payload is a `SessionRefreshMsg`
        // pass the filter. Every such event triggers a full gift refetch and rebuild.
        sessionRefreshDisposable = RxBus.getInstance().toObservable()
                .map(new Function<Object, RxMsg>() {
                    @Override
                    public RxMsg apply(Object o) throws Exception {
                        return (RxMsg) o;
                    }
                })
                .filter(new Predicate<RxMsg>() {
                    @Override
                    public boolean test(RxMsg rxMsg) throws Exception {
                        // The `instanceof` test is the only filter; the event's content is not
                        // read, so any `SessionRefreshMsg` refreshes this chat regardless of peer.
                        if (rxMsg.getT() instanceof SessionRefreshMsg) {
                            return true;
                        }
                        return false;
                    }
                })
                .map(new Function<RxMsg, SessionRefreshMsg>() {
                    @Override
                    public SessionRefreshMsg apply(RxMsg rxMsg) throws Exception {
                        return (SessionRefreshMsg) rxMsg.getT();
                    }
                })
                .subscribe(new Consumer<SessionRefreshMsg>() {
                    @Override
                    public void accept(SessionRefreshMsg sessionRefreshMsg) throws Exception {
                        initGiftView();
                    }
                });
        // First fetch for page type "0". `onResume` runs soon after `onCreate` and, because
        // `mRlGiftData` is bound by then, starts a second fetch.
        initGiftView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // `mRlGiftData` is bound only by `initView`, so system-notice chats never fetch. Page type
        // "1" chats still pass this check and fetch on each resume.
        if (mRlGiftData != null) {
            initGiftView();
        }
    }

    /**
     * Requests the chat's gift data for this peer and, on success, rebuilds the tab strip, card
     * area, highlight and header visibility from scratch. Failures leave the previous cards in
     * place.
     */
    private void initGiftView() {
        // Nothing is requested unless `ApplicationIsOn.appIsOn()` returns true.
        if (ApplicationIsOn.appIsOn()) {
            // This request is signed with md5(userId) alone, without the peer id.
            MLhttp.getInstance().getApiService().chatManData(userLoginInfo.getAppUser().getId(), userLoginInfo.getAppUser().getToken(), MD5Util.md5(userLoginInfo.getAppUser().getId()), targetId)
                    .compose(applySchedulers())
                    .subscribe(new AppHttpCall<ReqInfo<ChatData>>() {
                        @SuppressLint("CheckResult")
                        @Override
                        public void onNext(ReqInfo<ChatData> stringReqInfo) {
                            super.onNext(stringReqInfo);
                            if (stringReqInfo.isSuccessful()) {
                                // Both lists are cleared before rebuilding, so card indexes
                                // restart at 0 on every refresh.
                                strings.clear();
                                views.clear();
                                // Cards are considered in a fixed order: simple date, restricted
                                // date, invite, gifts. A date card needs its record plus a
                                // `dateGift` with a non-empty id. Builders return null for
                                // unhandled states, and `addGiftView` then adds no tab.
                                if (stringReqInfo.getData().getSimpleDate() != null && stringReqInfo.getData().getDateGift() != null && !TextUtils.isEmpty(stringReqInfo.getData().getDateGift().getId())) {
                                    addGiftView("约会", getSimpleDateView(stringReqInfo.getData()));
                                }
                                // Uses the same `dateGift` as the simple-date card, so both date
                                // cards show the same gift image when both records are present.
                                if (stringReqInfo.getData().getRestrictDate() != null && stringReqInfo.getData().getDateGift() != null && !TextUtils.isEmpty(stringReqInfo.getData().getDateGift().getId())) {
                                    addGiftView("约会", getRestrictDateView(stringReqInfo.getData()));
                                }
                                // The invite card needs a non-empty gift id on the invite record
                                // itself.
                                if (stringReqInfo.getData().getInvite() != null && stringReqInfo.getData().getInvite() != null && !TextUtils.isEmpty(stringReqInfo.getData().getInvite().getGiftId())) {
                                    addGiftView("邀约", getInviteView(stringReqInfo.getData()));
                                }
                                // The gift card is built from the first gift record only; the
                                // others are reached through the card's link to the full list.
                                if (stringReqInfo.getData().getBaisong() != null && stringReqInfo.getData().getBaisong().size() > 0) {
                                    addGiftView("礼物", getBaiSongView(stringReqInfo.getData()));
                                }

                                // Old tabs and the previous listener are removed only once a
                                // listener exists from an earlier refresh. The first run adds to
                                // the strip without clearing it.
                                if (onTabSelectedListener != null) {
                                    mTab.removeAllTabs();
                                    mTab.removeOnTabSelectedListener(onTabSelectedListener);
                                }
                                // Clears the card area so the card for tab 0 can be attached
                                // fresh.
                                mRlGiftData.removeAllViews();
                                for (int i = 0; i < strings.size(); i++) {
                                    if (i == 0) {
                                        // `addTab(..., true)` selects tab 0 while the new listener
                                        // is not yet attached, so its card is added here by hand
                                        // instead of through `onTabSelected`.
                                        mTab.addTab(mTab.newTab().setText(strings.get(i)), true);
                                        mRlGiftData.addView(views.get(i));
                                        if (mViewBgSliding != null) {
                                            // Moves the highlight back to x = 0 over 200 ms to
                                            // line up with the preselected first tab.
                                            mViewBgSliding.animate().x(0).setDuration(200).start();
                                        }
                                    } else {
                                        // Later tabs are added unselected; their cards are
                                        // attached only when the user picks them.
                                        mTab.addTab(mTab.newTab().setText(strings.get(i)));
                                    }

                                }

                                // Maps tab position to card index and to a highlight offset of
                                // position × width of `view_top_1`, e.g. width 180 px: tab 1 → x
                                // 180, tab 2 → x 360.
                                onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
                                    @Override
                                    public void onTabSelected(TabLayout.Tab tab) {
                                        switch (tab.getPosition()) {
                                            case 0:
                                                // Each selection clears the card area first so
                                                // exactly one card is attached. The same `View`
                                                // objects are reused, so their state and click
                                                // subscriptions survive tab switches.
                                                mRlGiftData.removeAllViews();

                                                mRlGiftData.addView(views.get(0));
                                                mViewBgSliding.animate().x(0).setDuration(200).start();
                                                break;
                                            case 1:
                                                mRlGiftData.removeAllViews();
                                                mRlGiftData.addView(views.get(1));
                                                // `getMeasuredWidth` is read at click time, after
                                                // layout, so the offset reflects the real slot
                                                // width.
                                                mViewBgSliding.animate().x(mViewTop1.getMeasuredWidth()).setDuration(200).start();
                                                break;
                                            case 2:
                                                mRlGiftData.removeAllViews();
                                                mRlGiftData.addView(views.get(2));
                                                mViewBgSliding.animate().x(mViewTop1.getMeasuredWidth() * 2).setDuration(200).start();
                                                break;
                                        }
                                    }

                                    @Override
                                    public void onTabUnselected(TabLayout.Tab tab) {

                                    }

                                    @Override
                                    public void onTabReselected(TabLayout.Tab tab) {

                                    }
                                };
                                mTab.addOnTabSelectedListener(onTabSelectedListener);
                                // A layout listener left over from a previous refresh is removed
                                // before a new one is added. `removeOnGlobalLayoutListener` exists
                                // from API 16, which explains the version check.
                                if (mViewTop1GlobalLayoutListener != null) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        mViewTop1.getViewTreeObserver().removeOnGlobalLayoutListener(mViewTop1GlobalLayoutListener);
                                    } else {
                                        mViewTop1.getViewTreeObserver().removeGlobalOnLayoutListener(mViewTop1GlobalLayoutListener);
                                    }
                                }
                                // After the next layout pass the highlight takes the exact size of
                                // `view_top_1` and becomes visible. The listener then removes
                                // itself so this runs once per refresh.
                                mViewTop1GlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        int height = mViewTop1.getHeight();
                                        int width = mViewTop1.getWidth();
                                        // Fresh `RelativeLayout.LayoutParams` replace whatever
                                        // params the highlight had, so only width and height come
                                        // from here and its x position comes from the animations.
                                        mViewBgSliding.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
                                        mViewBgSliding.setVisibility(View.VISIBLE);
                                        mViewTop1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    }
                                };
                                mViewTop1.getViewTreeObserver().addOnGlobalLayoutListener(mViewTop1GlobalLayoutListener);

                                // Header visibility by tab count: 1 hides the label row; 2 shows
                                // it with the third slot hidden; 3 shows all three slots. With 0
                                // the whole strip is hidden until the fallback below supplies a
                                // card.
                                if (strings.size() > 0) {
                                    if (strings.size() == 1) {
                                        mRlTopGiftTypeName.setVisibility(View.GONE);
                                    } else if (strings.size() == 2) {
                                        mRlTopGiftTypeName.setVisibility(View.VISIBLE);
                                        mViewTop3.setVisibility(View.GONE);
                                    } else if (strings.size() == 3) {
                                        mRlTopGiftTypeName.setVisibility(View.VISIBLE);
                                        mViewTop3.setVisibility(View.VISIBLE);
                                    }
                                    mLlTopGift.setVisibility(View.VISIBLE);
                                } else {
                                    mLlTopGift.setVisibility(View.GONE);
                                }
                                // With no cards, the peer's wished gift is fetched and its card is
                                // shown with the label row hidden. `views` stays empty, so no tab
                                // selection is involved with that card.
                                if (views.size() == 0) {
                                    getNotDatingView().subscribe(new Consumer<View>() {
                                        @Override
                                        public void accept(View view) throws Exception {
                                            // The fallback card goes straight into `mRlGiftData`
                                            // and is not added to `views`, so the next refresh's
                                            // `removeAllViews` is what clears it.
                                            mRlGiftData.addView(view);
                                            mRlTopGiftTypeName.setVisibility(View.GONE);
                                            mLlTopGift.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Null views are dropped so `strings` and `views` stay the same length. A card's tab index
     * equals `views.size()` at the moment its builder ran.
     */
    private void addGiftView(String name, View view) {
        if (view != null) {
            strings.add(name);
            views.add(view);
        }
    }

    /**
     * Kept as fields so the next refresh can detach the previous listeners before attaching new
     * ones.
     */
    ViewTreeObserver.OnGlobalLayoutListener mViewTop1GlobalLayoutListener;
    TabLayout.OnTabSelectedListener onTabSelectedListener;

    /**
     * Invite card. State "1" shows the wished gift: a waiting card for sex "2", or a send card for
     * other users. State "2" shows the exchanged gift with a finish button. Any other state
     * returns null and adds no tab.
     */
    @SuppressLint("CheckResult")
    private View getInviteView(ChatData chatData) {
        View view = null;
        // Read before `addGiftView` appends this card, so it equals the tab position the card will
        // get; it is passed to `sendDateGift`.
        final int index = views.size();
        final ChatData.InviteBean info = chatData.getInvite();
        final ChatData.InviteGift infoGift = chatData.getInviteGift();
        // The send card's button first opens the exchange dialog through `isSendGift`. On
        // confirmation it buys the invite gift with type "3" and the invite id.
        if ("1".equals(info.getState())) {
            if ("2".equals(userLoginInfo.getAppUser().getSex())) {
                view = LinearLayout.inflate(SessionActivity.this,
                        R.layout.session_gift_type8, null);
                TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                ImageView iv_gift = (ImageView) view.findViewById(R.id.iv_gift);
                // In state "1" the picture comes from the invite's gift record, while in state "2"
                // it comes from the invite record's own gift image.
                LoadImage.getInstance().load(SessionActivity.this, iv_gift, infoGift.getImage(), 0, 0);
                tv_content.setText(Html.fromHtml("您和TA正在约会，开始您们的聊天吧。<font color='#999999'>（等待对方兑换礼物过后，礼物会进入托管状态，双方确认约会完成后，礼物将到达您的礼物盒。）</font>"));
            } else {
                view = LinearLayout.inflate(SessionActivity.this,
                        R.layout.session_gift_type6, null);
                TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                ImageView iv_gift = (ImageView) view.findViewById(R.id.iv_gift);
                LoadImage.getInstance().load(SessionActivity.this, iv_gift, infoGift.getImage(), 0, 0);
                tv_content.setText(Html.fromHtml("您和TA正在约会，开始您们的聊天吧。<font color='#999999'>（您可以选择送该礼物给她，送出礼物之后该礼物在托管状态，完成约会后礼物才会到达女方的礼物盒中。）</font>"));
                RxView.clicks(view.findViewById(R.id.iv_left))
                        .throttleFirst(800, TimeUnit.MILLISECONDS)
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                // The gift's own state, image, name and price feed the dialog.
                                // State "1" makes it a VIP-only gift in `isSendGift`.
                                isSendGift(infoGift.getState(), infoGift.getImage(), infoGift.getName(), infoGift.getPrice())
                                        .subscribe(new Consumer() {
                                            @Override
                                            public void accept(Object o) throws Exception {
                                                sendDateGift(infoGift.getId(), info.getId(), "3", index);
                                            }
                                        });
                            }
                        });
            }
        } else if ("2".equals(info.getState())) {
            // Exchanged-gift card shared by both sexes; only the explanatory text and the confirm
            // flag differ.
            view = LinearLayout.inflate(SessionActivity.this,
                    R.layout.session_gift_type1, null);
            TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
            ImageView iv_gift = (ImageView) view.findViewById(R.id.iv_gift);
            ImageView iv_left = (ImageView) view.findViewById(R.id.iv_left);
            LoadImage.getInstance().load(SessionActivity.this, iv_gift, info.getGiftImage(), 0, 0);
            if ("2".equals(userLoginInfo.getAppUser().getSex())) {
                tv_content.setText(Html.fromHtml("您和TA正在约会，开始您们的聊天吧。<font color='#999999'>（对方已兑换礼物，礼物已进入托管状态，约会完成后请点击完成，他的礼物将送到您的礼物盒里。）</font>"));
            } else {
                tv_content.setText(Html.fromHtml("您和TA正在约会，开始您们的聊天吧。<font color='#999999'>（您已兑换礼物，约会完成后请点击完成，您的礼物将送到她的礼物盒里。）</font>"));
            }

            // The finish button stays visible until this user's own confirm flag is "1":
            // `womenConfirm` for sex "2`, `manConfirm` otherwise. The click is wired even when the
            // button is hidden.
            if ("2".equals(userLoginInfo.getAppUser().getSex())) {
                if ("1".equals(info.getWomenConfirm())) {
                    iv_left.setVisibility(View.GONE);
                } else {
                    iv_left.setVisibility(View.VISIBLE);
                }
            } else {
                if ("1".equals(info.getManConfirm())) {
                    iv_left.setVisibility(View.GONE);
                } else {
                    iv_left.setVisibility(View.VISIBLE);
                }
            }
            RxView.clicks(iv_left)
                    .throttleFirst(800, TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            // Type "3" routes `confirmFinish` to the invite endpoint; invites pass
                            // no enroll id.
                            confirmFinish(info.getId(), "3", "");
                        }
                    });
        }
        return view;
    }

    /**
     * Simple-date card with the same two states and layouts as the invite card, built from
     * `simpleDate` and the shared `dateGift`. It differs in buying with type "2" and in passing
     * the chat's enroll id when confirming.
     */
    @SuppressLint("CheckResult")
    private View getSimpleDateView(ChatData chatData) {
        View view = null;
        final int index = views.size();
        final ChatData.SimpleDate info = chatData.getSimpleDate();
        final ChatData.DateGift infoGift = chatData.getDateGift();
        if ("1".equals(info.getState())) {
            if ("2".equals(userLoginInfo.getAppUser().getSex())) {
                view = LinearLayout.inflate(SessionActivity.this,
                        R.layout.session_gift_type8, null);
                TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                ImageView iv_gift = (ImageView) view.findViewById(R.id.iv_gift);
                LoadImage.getInstance().load(SessionActivity.this, iv_gift, infoGift.getImage(), 0, 0);
                tv_content.setText(Html.fromHtml("您和TA正在约会，开始您们的聊天吧。<font color='#999999'>（等待对方兑换礼物过后，礼物会进入托管状态，双方确认约会完成后，礼物将到达您的礼物盒。）</font>"));
            } else {
                view = LinearLayout.inflate(SessionActivity.this,
                        R.layout.session_gift_type6, null);
                TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                ImageView iv_gift = (ImageView) view.findViewById(R.id.iv_gift);
                LoadImage.getInstance().load(SessionActivity.this, iv_gift, infoGift.getImage(), 0, 0);
                tv_content.setText(Html.fromHtml("您和TA正在约会，开始您们的聊天吧。<font color='#999999'>（您可以选择送该礼物给她，送出礼物之后该礼物在托管状态，完成约会后礼物才会到达女方的礼物盒中。）</font>"));
                RxView.clicks(view.findViewById(R.id.iv_left))
                        .throttleFirst(800, TimeUnit.MILLISECONDS)
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                isSendGift(infoGift.getState(), infoGift.getImage(), infoGift.getName(), infoGift.getPrice())
                                        .subscribe(new Consumer() {
                                            @Override
                                            public void accept(Object o) throws Exception {
                                                // Type "2" tells `giftBuy` the id belongs to a
                                                // simple date.
                                                sendDateGift(infoGift.getId(), info.getId(), "2", index);
                                            }
                                        });
                            }
                        });
            }
        } else if ("2".equals(info.getState())) {
            view = LinearLayout.inflate(SessionActivity.this,
                    R.layout.session_gift_type1, null);
            TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
            ImageView iv_gift = (ImageView) view.findViewById(R.id.iv_gift);
            ImageView iv_left = (ImageView) view.findViewById(R.id.iv_left);
            // In state "2" the image comes from the date record's own gift image rather than from
            // `dateGift`.
            LoadImage.getInstance().load(SessionActivity.this, iv_gift, info.getGiftImage(), 0, 0);
            if ("2".equals(userLoginInfo.getAppUser().getSex())) {
                tv_content.setText(Html.fromHtml("您和TA正在约会，开始您们的聊天吧。<font color='#999999'>（对方已兑换礼物，礼物已进入托管状态，约会完成后请点击完成，他的礼物将送到您的礼物盒里。）</font>"));
            } else {
                tv_content.setText(Html.fromHtml("您和TA正在约会，开始您们的聊天吧。<font color='#999999'>（您已兑换礼物，约会完成后请点击完成，您的礼物将送到她的礼物盒里。）</font>"));
            }

            if ("2".equals(userLoginInfo.getAppUser().getSex())) {
                if ("1".equals(info.getWomenConfirm())) {
                    iv_left.setVisibility(View.GONE);
                } else {
                    iv_left.setVisibility(View.VISIBLE);
                }
            } else {
                if ("1".equals(info.getManConfirm())) {
                    iv_left.setVisibility(View.GONE);
                } else {
                    iv_left.setVisibility(View.VISIBLE);
                }
            }
            RxView.clicks(iv_left)
                    .throttleFirst(800, TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            // The chat's enroll id is forwarded only for simple dates; the invite
                            // and restricted-date confirms pass an empty string.
                            confirmFinish(info.getId(), "2", chatData.getEnrollId());
                        }
                    });
        }
        return view;
    }

    /**
     * Restricted-date card, the third copy of the same pattern, built from `restrictDate` and the
     * shared `dateGift`. It uses type "1" for both buying the gift and confirming the date.
     */
    @SuppressLint("CheckResult")
    private View getRestrictDateView(ChatData chatData) {
        View view = null;
        final int index = views.size();
        final ChatData.RestrictDate info = chatData.getRestrictDate();
        final ChatData.DateGift infoGift = chatData.getDateGift();
        if ("1".equals(info.getState())) {
            if ("2".equals(userLoginInfo.getAppUser().getSex())) {
                view = LinearLayout.inflate(SessionActivity.this,
                        R.layout.session_gift_type8, null);
                TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                ImageView iv_gift = (ImageView) view.findViewById(R.id.iv_gift);
                LoadImage.getInstance().load(SessionActivity.this, iv_gift, infoGift.getImage(), 0, 0);
                tv_content.setText(Html.fromHtml("您和TA正在约会，开始您们的聊天吧。<font color='#999999'>（等待对方兑换礼物过后，礼物会进入托管状态，双方确认约会完成后，礼物将到达您的礼物盒。）</font>"));
            } else {
                view = LinearLayout.inflate(SessionActivity.this,
                        R.layout.session_gift_type6, null);
                TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                ImageView iv_gift = (ImageView) view.findViewById(R.id.iv_gift);
                LoadImage.getInstance().load(SessionActivity.this, iv_gift, infoGift.getImage(), 0, 0);
                tv_content.setText(Html.fromHtml("您和TA正在约会，开始您们的聊天吧。<font color='#999999'>（您可以选择送该礼物给她，送出礼物之后该礼物在托管状态，完成约会后礼物才会到达女方的礼物盒中。）</font>"));
                RxView.clicks(view.findViewById(R.id.iv_left))
                        .throttleFirst(800, TimeUnit.MILLISECONDS)
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                isSendGift(infoGift.getState(), infoGift.getImage(), infoGift.getName(), infoGift.getPrice())
                                        .subscribe(new Consumer() {
                                            @Override
                                            public void accept(Object o) throws Exception {
                                                // Type "1" marks the id as a restricted date for
                                                // `giftBuy`.
                                                sendDateGift(infoGift.getId(), info.getId(), "1", index);
                                            }
                                        });
                            }
                        });
            }
        } else if ("2".equals(info.getState())) {
            view = LinearLayout.inflate(SessionActivity.this,
                    R.layout.session_gift_type1, null);
            TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
            ImageView iv_gift = (ImageView) view.findViewById(R.id.iv_gift);
            ImageView iv_left = (ImageView) view.findViewById(R.id.iv_left);
            LoadImage.getInstance().load(SessionActivity.this, iv_gift, info.getGiftImage(), 0, 0);
            if ("2".equals(userLoginInfo.getAppUser().getSex())) {
                tv_content.setText(Html.fromHtml("您和TA正在约会，开始您们的聊天吧。<font color='#999999'>（对方已兑换礼物，礼物已进入托管状态，约会完成后请点击完成，他的礼物将送到您的礼物盒里。）</font>"));
            } else {
                tv_content.setText(Html.fromHtml("您和TA正在约会，开始您们的聊天吧。<font color='#999999'>（您已兑换礼物，约会完成后请点击完成，您的礼物将送到她的礼物盒里。）</font>"));
            }

            if ("2".equals(userLoginInfo.getAppUser().getSex())) {
                if ("1".equals(info.getWomenConfirm())) {
                    iv_left.setVisibility(View.GONE);
                } else {
                    iv_left.setVisibility(View.VISIBLE);
                }
            } else {
                if ("1".equals(info.getManConfirm())) {
                    iv_left.setVisibility(View.GONE);
                } else {
                    iv_left.setVisibility(View.VISIBLE);
                }
            }
            RxView.clicks(iv_left)
                    .throttleFirst(800, TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            // Type "1" sends this to `dateConfirmFinish` with an empty enroll id.
                            confirmFinish(info.getId(), "1", "");
                        }
                    });
        }
        return view;
    }

    /**
     * Gift card built from the first gift record. State 1 is pending, 2 accepted, 3 refused, and
     * any other state returns null. Type 1 selects the sender-side texts, buttons and the
     * `senderKnow` call; other types select the recipient side and `targetKnow`.
     */
    @SuppressLint("CheckResult")
    private View getBaiSongView(ChatData chatData) {
        View view = null;
        final int index = views.size();
        // `getBaisong()` is non-empty here because `initGiftView` checks its size before calling
        // this builder.
        final BaiSong info = chatData.getBaisong().get(0);
        if (1 == info.getState()) {
            view = LinearLayout.inflate(SessionActivity.this,
                    R.layout.session_gift_type3, null);
            TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
            TextView redDot = (TextView) view.findViewById(R.id.tv_red_dot);

            ImageView iv_gift = (ImageView) view.findViewById(R.id.iv_gift);
            LoadImage.getInstance().load(SessionActivity.this, iv_gift, info.getGiftImage(), 0, 0);
            // For a pending gift only non-type-1 records get the "TA sent you a gift" text; with
            // type 1 the layout's own text remains.
            if (1 != info.getType()) {
                tv_content.setText(Html.fromHtml("<font color='#FE7A8D'>TA送</font>了您一个礼物。点击接受后TA的礼物将送到您的礼物盒里。<font color='#D13737'>（三天未接受系统自动拒绝）</font>"));
            }
            // Accepting asks for confirmation first. On success the dialog closes, the panel is
            // refetched and a fixed accept notice from `Global` is sent to the peer.
            RxView.clicks(view.findViewById(R.id.iv_left))
                    .throttleFirst(800, TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            DialogUtil.getInstance().showDialogType1(SessionActivity.this, new OnBindViewListener() {
                                @Override
                                public void bindView(BindViewHolder viewHolder) {
                                    // The close control is hidden, so only the two image buttons
                                    // can end this dialog.
                                    viewHolder.getView(R.id.ll_close).setVisibility(View.GONE);
                                    viewHolder.setText(R.id.tv_title, "接受提示");
                                    viewHolder.setText(R.id.tv_content, "“" + title + "”送了一个礼物给您，确认接受后礼物将到达您的礼物盒里。");
                                    viewHolder.setImageResource(R.id.iv_left, R.mipmap.jieshou);
                                    viewHolder.setImageResource(R.id.iv_right, R.mipmap.quxiao);
                                }
                            }, new OnViewClickListener() {
                                @Override
                                public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                    switch (view.getId()) {
                                        case R.id.iv_left:
                                            // Signed md5(baisongId + userId), e.g. gift record "9"
                                            // and user "12" give md5("912"). `refuseBai`,
                                            // `senderKnow` and `targetKnow` use the same form.
                                            MLhttp.getInstance().getApiService().acceptBai(userLoginInfo.getAppUser().getId(), userLoginInfo.getAppUser().getToken(), MD5Util.md5(info.getBaisongId() + userLoginInfo.getAppUser().getId()), info.getBaisongId())
                                                    .compose(SessionActivity.this.applySchedulers())
                                                    .subscribe(new AppHttpCall<ReqInfo<String>>(SessionActivity.this, true, true) {
                                                        @Override
                                                        public void onNext(ReqInfo<String> stringReqInfo) {
                                                            super.onNext(stringReqInfo);
                                                            if (stringReqInfo.isSuccessful()) {
                                                                // The peer is messaged only after the server
                                                                // confirms the accept, and after the refetch has
                                                                // been started.
                                                                tDialog.dismiss();
                                                                initGiftView();
                                                                sendMessage(Global.accepteGiftMsg, targetId);
                                                            }
                                                        }
                                                    });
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
                    });
            // Refusing mirrors accepting: confirm dialog, `refuseBai`, then refetch and a fixed
            // refuse notice to the peer.
            RxView.clicks(view.findViewById(R.id.iv_right))
                    .throttleFirst(800, TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            DialogUtil.getInstance().showDialogType1(SessionActivity.this, new OnBindViewListener() {
                                @Override
                                public void bindView(BindViewHolder viewHolder) {
                                    viewHolder.getView(R.id.ll_close).setVisibility(View.GONE);
                                    viewHolder.setText(R.id.tv_title, "拒绝提示");
                                    viewHolder.setText(R.id.tv_content, "“" + title + "”送了一个礼物给您，确认拒绝后礼物将退还到TA的礼物盒里。");
                                    viewHolder.setImageResource(R.id.iv_left, R.mipmap.jujue);
                                    viewHolder.setImageResource(R.id.iv_right, R.mipmap.quxiao);
                                }
                            }, new OnViewClickListener() {
                                @Override
                                public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                    switch (view.getId()) {
                                        case R.id.iv_left:
                                            MLhttp.getInstance().getApiService().refuseBai(userLoginInfo.getAppUser().getId(), userLoginInfo.getAppUser().getToken(), MD5Util.md5(info.getBaisongId() + userLoginInfo.getAppUser().getId()), info.getBaisongId())
                                                    .compose(SessionActivity.this.applySchedulers())
                                                    .subscribe(new AppHttpCall<ReqInfo<String>>(SessionActivity.this, true, true) {
                                                        @Override
                                                        public void onNext(ReqInfo<String> stringReqInfo) {
                                                            super.onNext(stringReqInfo);
                                                            if (stringReqInfo.isSuccessful()) {
                                                                tDialog.dismiss();
                                                                initGiftView();
                                                                sendMessage(Global.refuseGiftMsg, targetId);
                                                            }
                                                        }
                                                    });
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
                    });
            // The "look at gifts" link and red dot appear only when the chat has more than one
            // gift record.
            final View tv_look_gift = view.findViewById(R.id.tv_look_gift);
            if (chatData.getBaisong().size() > 1) {
                redDot.setVisibility(View.VISIBLE);
                tv_look_gift.setVisibility(View.VISIBLE);
            } else {
                tv_look_gift.setVisibility(View.GONE);
                redDot.setVisibility(View.GONE);
            }
            RxView.clicks(tv_look_gift)
                    .throttleFirst(800, TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            // The whole gift list is passed to the list screen, not just the first
                            // record shown on this card.
                            GiftGivingActivity.jump(SessionActivity.this, (ArrayList) chatData.getBaisong(), title, targetId);
                        }
                    });
        } else if (2 == info.getState()) {//已接受
            view = LinearLayout.inflate(SessionActivity.this,
                    R.layout.session_gift_type4, null);
            TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
            ImageView iv_gift = (ImageView) view.findViewById(R.id.iv_gift);
            TextView redDot = (TextView) view.findViewById(R.id.tv_red_dot);
            ImageView iv_left = (ImageView) view.findViewById(R.id.iv_left);
            ImageView iv_right = (ImageView) view.findViewById(R.id.iv_right);
            LoadImage.getInstance().load(SessionActivity.this, iv_gift, info.getGiftImage(), 0, 0);
            // Accepted gift, sender side: the gift-box button is hidden, and the acknowledge
            // button stays until `senderFlag` is 1.
            if (1 == info.getType()) {
                tv_content.setText(Html.fromHtml("<font color='#FE7A8D'>您送</font>TA一个礼物，对方同意接受，礼物已送到TA的礼物盒里。"));
                iv_left.setVisibility(View.INVISIBLE);
                if (1 == info.getSenderFlag()) {
                    iv_right.setVisibility(View.INVISIBLE);
                } else {
                    iv_right.setVisibility(View.VISIBLE);
                }
            } else {
                tv_content.setText(Html.fromHtml("<font color='#FE7A8D'>TA送</font>了你一个礼物。你已同意接受，TA的礼物已送到你的礼物盒里。"));
                // Recipient side: both the gift-box and acknowledge buttons hide together once
                // `targetFlag` is 1.
                if (1 == info.getTargetFlag()) {
                    iv_right.setVisibility(View.INVISIBLE);
                    iv_left.setVisibility(View.INVISIBLE);
                } else {
                    iv_right.setVisibility(View.VISIBLE);
                    iv_left.setVisibility(View.VISIBLE);
                }
            }

            RxView.clicks(iv_left)
                    .throttleFirst(800, TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            GiftBoxActivity.jump(SessionActivity.this);
                        }
                    });
            // Acknowledging calls `senderKnow` for type 1 and `targetKnow` otherwise. On success
            // the refetch rebuilds this card with the updated flag.
            RxView.clicks(iv_right)
                    .throttleFirst(800, TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            if (1 == info.getType()) {
                                MLhttp.getInstance().getApiService().senderKnow(userLoginInfo.getAppUser().getId(), userLoginInfo.getAppUser().getToken(), MD5Util.md5(info.getBaisongId() + userLoginInfo.getAppUser().getId()), info.getBaisongId())
                                        .compose(SessionActivity.this.applySchedulers())
                                        .subscribe(new AppHttpCall<ReqInfo<String>>(SessionActivity.this, true, true) {
                                            @Override
                                            public void onNext(ReqInfo<String> stringReqInfo) {
                                                super.onNext(stringReqInfo);
                                                if (stringReqInfo.isSuccessful()) {
                                                    initGiftView();
                                                }
                                            }
                                        });
                            } else {
                                MLhttp.getInstance().getApiService().targetKnow(userLoginInfo.getAppUser().getId(), userLoginInfo.getAppUser().getToken(), MD5Util.md5(info.getBaisongId() + userLoginInfo.getAppUser().getId()), info.getBaisongId())
                                        .compose(SessionActivity.this.applySchedulers())
                                        .subscribe(new AppHttpCall<ReqInfo<String>>(SessionActivity.this, true, true) {
                                            @Override
                                            public void onNext(ReqInfo<String> stringReqInfo) {
                                                super.onNext(stringReqInfo);
                                                if (stringReqInfo.isSuccessful()) {
                                                    initGiftView();
                                                }
                                            }
                                        });
                            }
                        }
                    });
            final View tv_look_gift = view.findViewById(R.id.tv_look_gift);
            if (chatData.getBaisong().size() > 1) {
                redDot.setVisibility(View.VISIBLE);
                tv_look_gift.setVisibility(View.VISIBLE);
            } else {
                tv_look_gift.setVisibility(View.GONE);
                redDot.setVisibility(View.GONE);
            }
            RxView.clicks(view.findViewById(R.id.tv_look_gift))
                    .throttleFirst(800, TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            GiftGivingActivity.jump(SessionActivity.this, (ArrayList) chatData.getBaisong(), title, targetId);
                        }
                    });
        } else if (3 == info.getState()) {//拒绝接受
            // Refused gift: the sender gets a gift-box link, while the recipient's left button is
            // hidden. The acknowledge button keeps its layout visibility and is always wired.
            view = LinearLayout.inflate(SessionActivity.this,
                    R.layout.session_gift_type4, null);
            TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
            TextView redDot = (TextView) view.findViewById(R.id.tv_red_dot);
            ImageView iv_gift = (ImageView) view.findViewById(R.id.iv_gift);
            LoadImage.getInstance().load(SessionActivity.this, iv_gift, info.getGiftImage(), 0, 0);
            if (1 == info.getType()) {
                tv_content.setText(Html.fromHtml("<font color='#FE7A8D'>你送</font>TA一个礼物，对方拒绝接受，礼物已退回到你的礼物盒里。"));
                RxView.clicks(view.findViewById(R.id.iv_left))
                        .throttleFirst(800, TimeUnit.MILLISECONDS)
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                GiftBoxActivity.jump(SessionActivity.this);
                            }
                        });
            } else {
                tv_content.setText(Html.fromHtml("<font color='#FE7A8D'>TA送</font>了你一个礼物。你已拒绝接受，TA的礼物已退回。"));
                view.findViewById(R.id.iv_left).setVisibility(View.INVISIBLE);
            }
            RxView.clicks(view.findViewById(R.id.iv_right))
                    .throttleFirst(800, TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            if (1 == info.getType()) {
                                MLhttp.getInstance().getApiService().senderKnow(userLoginInfo.getAppUser().getId(), userLoginInfo.getAppUser().getToken(), MD5Util.md5(info.getBaisongId() + userLoginInfo.getAppUser().getId()), info.getBaisongId())
                                        .compose(SessionActivity.this.applySchedulers())
                                        .subscribe(new AppHttpCall<ReqInfo<String>>(SessionActivity.this, true, true) {
                                            @Override
                                            public void onNext(ReqInfo<String> stringReqInfo) {
                                                super.onNext(stringReqInfo);
                                                if (stringReqInfo.isSuccessful()) {
                                                    initGiftView();
                                                }
                                            }
                                        });
                            } else {
                                MLhttp.getInstance().getApiService().targetKnow(userLoginInfo.getAppUser().getId(), userLoginInfo.getAppUser().getToken(), MD5Util.md5(info.getBaisongId() + userLoginInfo.getAppUser().getId()), info.getBaisongId())
                                        .compose(SessionActivity.this.applySchedulers())
                                        .subscribe(new AppHttpCall<ReqInfo<String>>(SessionActivity.this, true, true) {
                                            @Override
                                            public void onNext(ReqInfo<String> stringReqInfo) {
                                                super.onNext(stringReqInfo);
                                                if (stringReqInfo.isSuccessful()) {
                                                    initGiftView();
                                                }
                                            }
                                        });
                            }
                        }
                    });
            // Same list-link rule as the other states: shown only for more than one gift record.
            final View tv_look_gift = view.findViewById(R.id.tv_look_gift);
            if (chatData.getBaisong().size() > 1) {
                tv_look_gift.setVisibility(View.VISIBLE);
                redDot.setVisibility(View.VISIBLE);
            } else {
                tv_look_gift.setVisibility(View.GONE);
                redDot.setVisibility(View.GONE);
            }
            RxView.clicks(view.findViewById(R.id.tv_look_gift))
                    .throttleFirst(800, TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            GiftGivingActivity.jump(SessionActivity.this, (ArrayList) chatData.getBaisong(), title, targetId);
                        }
                    });
        }
        return view;
    }

    /**
     * Wraps the wished-gift request in an `Observable`. It emits one card view if the request
     * succeeds and emits nothing otherwise. The request starts only when the result is subscribed.
     */
    @SuppressLint("CheckResult")
    private Observable<View> getNotDatingView() {
        return Observable.create(new ObservableOnSubscribe<View>() {
            @Override
            public void subscribe(final ObservableEmitter<View> emitter) throws Exception {
                // Signed md5(targetId + userId), with the peer first, e.g. peer "34" and user "12"
                // give md5("3412").
                MLhttp.getInstance().getApiService().giftDateGift(userLoginInfo.getAppUser().getId(), userLoginInfo.getAppUser().getToken(), MD5Util.md5(targetId + userLoginInfo.getAppUser().getId()), targetId)
                        .compose(applySchedulers())
                        .subscribe(new AppHttpCall<ReqInfo<GiftDateGift>>(SessionActivity.this, true, true) {
                            @Override
                            public void onNext(ReqInfo<GiftDateGift> stringReqInfo) {
                                super.onNext(stringReqInfo);
                                if (stringReqInfo.isSuccessful()) {
                                    final GiftDateGift infoGift = stringReqInfo.getData();
                                    // Sex "2" gets a card whose only action starts an invite
                                    // release with this gift. Other users also get a send button
                                    // that buys the gift outright.
                                    if ("2".equals(userLoginInfo.getAppUser().getSex())) {
                                        View view = LinearLayout.inflate(SessionActivity.this,
                                                R.layout.session_gift_type7, null);
                                        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                                        ImageView iv_gift = (ImageView) view.findViewById(R.id.iv_gift);
                                        LoadImage.getInstance().load(SessionActivity.this, iv_gift, infoGift.getImage(), 0, 0);
                                        tv_content.setText(Html.fromHtml("TA想送的礼物：" + infoGift.getName()));
                                        RxView.clicks(view.findViewById(R.id.iv_left))
                                                .throttleFirst(800, TimeUnit.MILLISECONDS)
                                                .subscribe(new Consumer<Object>() {
                                                    @Override
                                                    public void accept(Object o) throws Exception {
                                                        DatingReleaseActivity.jumpInvite(SessionActivity.this, targetId, infoGift.getId());
                                                    }
                                                });
                                        // The card is emitted rather than returned because it
                                        // exists only after the nested request completes.
                                        emitter.onNext(view);
                                    } else {
                                        View view = LinearLayout.inflate(SessionActivity.this,
                                                R.layout.session_gift_type2, null);
                                        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                                        ImageView iv_gift = (ImageView) view.findViewById(R.id.iv_gift);
                                        LoadImage.getInstance().load(SessionActivity.this, iv_gift, infoGift.getImage(), 0, 0);
                                        tv_content.setText(Html.fromHtml("TA的心仪礼物：“" + infoGift.getName() + "”"));
                                        RxView.clicks(view.findViewById(R.id.iv_left))
                                                .throttleFirst(800, TimeUnit.MILLISECONDS)
                                                .subscribe(new Consumer<Object>() {
                                                    @Override
                                                    public void accept(Object o) throws Exception {
                                                        DatingReleaseActivity.jumpInvite(SessionActivity.this, targetId, infoGift.getId());
                                                    }
                                                });
                                        RxView.clicks(view.findViewById(R.id.iv_right))
                                                .throttleFirst(800, TimeUnit.MILLISECONDS)
                                                .subscribe(new Consumer<Object>() {
                                                    @Override
                                                    public void accept(Object o) throws Exception {
                                                        // The wished gift's numeric state is turned into a
                                                        // string so `isSendGift` can compare it with "1".
                                                        isSendGift(String.valueOf(infoGift.getState()), infoGift.getImage(), infoGift.getName(), infoGift.getPrice())
                                                                .subscribe(new Consumer() {
                                                                    @Override
                                                                    public void accept(Object o) throws Exception {
                                                                        // Type "-1" routes `sendDateGift` to `giftBaisong`,
                                                                        // a direct gift with no date id.
                                                                        sendDateGift(infoGift.getId(), "", "-1", 0);
                                                                    }
                                                                });
                                                    }
                                                });
                                        emitter.onNext(view);
                                    }
                                }
                            }
                        });
            }
        })
                .compose(applySchedulers());
    }

    /**
     * Shows the exchange dialog and emits one item only when the user confirms. Cancelling or
     * choosing membership emits nothing. State "1" marks a VIP gift that non-VIP users cannot
     * confirm.
     */
    private Observable isSendGift(final String state, final String image, final String name, final String price) {
        return Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(final ObservableEmitter emitter) throws Exception {
                // Outcomes: VIP user gets the confirm dialog; non-VIP with state other than "1"
                // gets the confirm dialog; non-VIP with state "1" gets the membership prompt.
                if (UserUtil.getInstance().isVip() || !"1".equals(state)) {
                    DialogUtil.getInstance().showDialogType5_1(SessionActivity.this, new OnBindViewListener() {
                        @Override
                        public void bindView(BindViewHolder viewHolder) {
                            // The VIP badge is shown only for state "1"; `INVISIBLE` keeps its
                            // space so the dialog layout does not shift.
                            if ("1".equals(state)) {
                                viewHolder.getView(R.id.tv_vip_ico).setVisibility(View.VISIBLE);
                            } else {
                                viewHolder.getView(R.id.tv_vip_ico).setVisibility(View.INVISIBLE);
                            }
                            LoadImage.getInstance().load(SessionActivity.this, (ImageView) viewHolder.getView(R.id.iv_gift), image, 0, 0);
                            viewHolder.setText(R.id.tv__top_hint, "您要兑换的礼物：");
                            // The price string is inserted as given into the diamond-cost text and
                            // into the price field.
                            viewHolder.setText(R.id.tv_content, "兑换当前礼物将扣除" + price + "钻石");
                            viewHolder.setText(R.id.tv_name, name);
                            viewHolder.setText(R.id.tv_money, price);
                            viewHolder.setImageResource(R.id.iv_left, R.mipmap.confirm_the_change);
                            viewHolder.setImageResource(R.id.iv_right, R.mipmap.think_again_huihua);
                        }
                    }, new OnViewClickListener() {
                        @Override
                        public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                            switch (view.getId()) {
                                case R.id.iv_left:
                                    tDialog.dismiss();
                                    // The emitted value is ignored by every subscriber here; the
                                    // emission itself is the go-ahead to buy.
                                    emitter.onNext("");
                                    break;
                                case R.id.iv_right:
                                    tDialog.dismiss();
                                    break;
                            }
                        }
                    });
                } else {
                    DialogUtil.getInstance().showDialogType5_1(SessionActivity.this, new OnBindViewListener() {
                        @Override
                        public void bindView(BindViewHolder viewHolder) {
                            if ("1".equals(state)) {
                                viewHolder.getView(R.id.tv_vip_ico).setVisibility(View.VISIBLE);
                            } else {
                                viewHolder.getView(R.id.tv_vip_ico).setVisibility(View.INVISIBLE);
                            }
                            LoadImage.getInstance().load(SessionActivity.this, (ImageView) viewHolder.getView(R.id.iv_gift), image, 0, 0);
                            viewHolder.setText(R.id.tv__top_hint, "您要兑换的礼物：");
                            viewHolder.setText(R.id.tv_content, "对不起您不是会员，不能兑换VIP礼物");
                            viewHolder.setText(R.id.tv_name, name);
                            viewHolder.setText(R.id.tv_money, price);
                            viewHolder.setImageResource(R.id.iv_left, R.mipmap.as_a_member_huihua);
                            viewHolder.setImageResource(R.id.iv_right, R.mipmap.think_again_huihua);
                        }
                    }, new OnViewClickListener() {
                        @Override
                        public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                            switch (view.getId()) {
                                case R.id.iv_left:
                                    tDialog.dismiss();
                                    // The left button here leads to the membership screen instead
                                    // of confirming, so no purchase follows.
                                    MemberCardActivity.jump(SessionActivity.this);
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
    }

    /**
     * Buys a gift for the peer. Type "-1" calls `giftBaisong`; any other type calls `giftBuy` with
     * the date or invite id and its type. Both are signed md5(giftId + userId + targetId), e.g.
     * gift "5", user "12", peer "34" give md5("51234").
     */
    private void sendDateGift(final String giftId, final String id, final String type, final int index) {
        if ("-1".equals(type)) {
            MLhttp.getInstance().getApiService().giftBaisong(userLoginInfo.getAppUser().getId(), userLoginInfo.getAppUser().getToken(), MD5Util.md5(giftId + userLoginInfo.getAppUser().getId() + targetId), targetId, giftId)
                    .compose(applySchedulers())
                    .subscribe(new AppHttpCall<ReqInfo<String>>(SessionActivity.this, true, true) {
                        @Override
                        public void onNext(ReqInfo<String> stringReqInfo) {
                            // Status "403" is handled here instead of by the base handler:
                            // `complete()` is called and a dialog offers the diamond top-up
                            // screen.
                            if ("403".equals(stringReqInfo.getStatus())) {
                                complete();
                                DialogUtil.getInstance().showDialogType1(SessionActivity.this, new OnBindViewListener() {
                                    @Override
                                    public void bindView(BindViewHolder viewHolder) {
                                        viewHolder.getView(R.id.ll_close).setVisibility(View.GONE);
                                        viewHolder.setText(R.id.tv_title, "兑换失败");
                                        viewHolder.setText(R.id.tv_content, Html.fromHtml("<font color='#FF788E'>您的钻石余额不足，无法兑换。</font>是否选择去充值钻石？"));
                                        viewHolder.setImageResource(R.id.iv_left, R.mipmap.think_again);
                                        viewHolder.setImageResource(R.id.iv_right, R.mipmap.pay_zuans);
                                    }
                                }, new OnViewClickListener() {
                                    @Override
                                    public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                        switch (view.getId()) {
                                            case R.id.iv_left:
                                                tDialog.dismiss();
                                                break;
                                            case R.id.iv_right:
                                                tDialog.dismiss();
                                                UpDiamondActivity.jump(SessionActivity.this);
                                                break;
                                            case R.id.ll_close:
                                                tDialog.dismiss();
                                                break;
                                        }
                                    }
                                });
                            } else {
                                // For any other status the base `onNext` runs as usual.
                                super.onNext(stringReqInfo);
                            }
                            // Checked after either branch. On success the "exchange succeeded"
                            // dialog appears, a fixed gift notice goes to the peer and the panel
                            // is refetched.
                            if (stringReqInfo.isSuccessful()) {
                                DialogUtil.getInstance().showDialogType3(SessionActivity.this, false, new OnBindViewListener() {
                                            @Override
                                            public void bindView(BindViewHolder viewHolder) {
                                                viewHolder.setText(R.id.tv_page_hint, Html.fromHtml("兑换成功"));
                                                viewHolder.getView(R.id.tv_right).setVisibility(View.GONE);
                                                viewHolder.getView(R.id.view_vertical_bar).setVisibility(View.GONE);
                                                viewHolder.setText(R.id.tv_left, Html.fromHtml("确定"));
                                            }
                                        }, new OnViewClickListener() {
                                            @Override
                                            public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                                switch (view.getId()) {
                                                    case R.id.tv_left:
                                                        tDialog.dismiss();
                                                        break;
                                                }
                                            }
                                        }
                                );
                                sendMessage(Global.sendGiftMsg, targetId);
                                initGiftView();
                            }
                        }
                    });
        } else {
            // Date and invite purchases pass the record id and its type ("1" restricted, "2"
            // simple, "3" invite) along with the gift.
            MLhttp.getInstance().getApiService().giftBuy(userLoginInfo.getAppUser().getId(), userLoginInfo.getAppUser().getToken(), MD5Util.md5(giftId + userLoginInfo.getAppUser().getId() + targetId), targetId, giftId, id, type)
                    .compose(applySchedulers())
                    .subscribe(new AppHttpCall<ReqInfo<String>>(SessionActivity.this, true, true) {
                        @Override
                        public void onNext(ReqInfo<String> stringReqInfo) {
                            // Same 403 handling as the direct-gift branch; only the recharge
                            // button image differs.
                            if ("403".equals(stringReqInfo.getStatus())) {
                                complete();
                                DialogUtil.getInstance().showDialogType1(SessionActivity.this, new OnBindViewListener() {
                                    @Override
                                    public void bindView(BindViewHolder viewHolder) {
                                        viewHolder.getView(R.id.ll_close).setVisibility(View.GONE);
                                        viewHolder.setText(R.id.tv_title, "兑换失败");
                                        viewHolder.setText(R.id.tv_content, Html.fromHtml("<font color='#FF788E'>您的钻石余额不足，无法兑换。</font>是否选择去充值钻石？"));
                                        viewHolder.setImageResource(R.id.iv_left, R.mipmap.think_again);
                                        viewHolder.setImageResource(R.id.iv_right, R.mipmap.pay);
                                    }
                                }, new OnViewClickListener() {
                                    @Override
                                    public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                        switch (view.getId()) {
                                            case R.id.iv_left:
                                                tDialog.dismiss();
                                                break;
                                            case R.id.iv_right:
                                                tDialog.dismiss();
                                                UpDiamondActivity.jump(SessionActivity.this);
                                                break;
                                            case R.id.ll_close:
                                                tDialog.dismiss();
                                                break;
                                        }
                                    }
                                });
                            } else {
                                super.onNext(stringReqInfo);
                            }
                            if (stringReqInfo.isSuccessful()) {
                                DialogUtil.getInstance().showDialogType3(SessionActivity.this, false, new OnBindViewListener() {
                                            @Override
                                            public void bindView(BindViewHolder viewHolder) {
                                                viewHolder.setText(R.id.tv_page_hint, Html.fromHtml("兑换成功"));
                                                viewHolder.getView(R.id.tv_right).setVisibility(View.GONE);
                                                viewHolder.getView(R.id.view_vertical_bar).setVisibility(View.GONE);
                                                viewHolder.setText(R.id.tv_left, Html.fromHtml("确定"));
                                            }
                                        }, new OnViewClickListener() {
                                            @Override
                                            public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                                switch (view.getId()) {
                                                    case R.id.tv_left:
                                                        tDialog.dismiss();
                                                        break;
                                                }
                                            }
                                        }
                                );
                                // In this branch the refetch is started before the peer is
                                // messaged, the reverse of the direct-gift branch.
                                initGiftView();
                                sendMessage(Global.sendGiftMsg, targetId);
                            }
                        }
                    });
        }
    }

    /**
     * Asks the user to confirm the date is finished, then calls the matching endpoint. Type "3"
     * uses `inviteConfirmFinish` signed md5(id + userId); other types use `dateConfirmFinish`
     * signed md5(id + userId + type) with the enroll id, e.g. id "7", user "12", type "2" give
     * md5("7122").
     */
    private void confirmFinish(final String id, final String type, final String enrollId) {
        DialogUtil.getInstance().showDialogType1(SessionActivity.this, new OnBindViewListener() {
            @Override
            public void bindView(BindViewHolder viewHolder) {
                viewHolder.getView(R.id.ll_close).setVisibility(View.GONE);
                viewHolder.setText(R.id.tv_title, "约会完成");
                // The dialog text differs by sex: for "2" the gift goes to the user's own gift
                // box, for others to the other party's.
                if ("2".equals(userLoginInfo.getAppUser().getSex())) {
                    viewHolder.setText(R.id.tv_content, "确认后等待对方确认完成，双方确认后礼物会送到您礼物盒里。若您三天未确认，系统自动确认完成。");
                } else {
                    viewHolder.setText(R.id.tv_content, "确认后等待对方确认完成，双方确认后礼物会送到女方礼物盒里。若您三天未确认，系统自动确认完成。");
                }
                viewHolder.setImageResource(R.id.iv_left, R.mipmap.determine_2);
                viewHolder.setImageResource(R.id.iv_right, R.mipmap.shaixuan_think_again);
            }
        }, new OnViewClickListener() {
            @Override
            public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                switch (view.getId()) {
                    case R.id.iv_left:
                        // Only the invite path toasts the server message before the evaluation
                        // screen opens.
                        if ("3".equals(type)) {//邀约
                            MLhttp.getInstance().getApiService().inviteConfirmFinish(userLoginInfo.getAppUser().getId(), userLoginInfo.getAppUser().getToken(), MD5Util.md5(id + userLoginInfo.getAppUser().getId()), id)
                                    .compose(SessionActivity.this.applySchedulers())
                                    .subscribe(new AppHttpCall<ReqInfo<String>>(SessionActivity.this, true, true) {
                                        @Override
                                        public void onNext(ReqInfo<String> stringReqInfo) {
                                            super.onNext(stringReqInfo);
                                            if (stringReqInfo.isSuccessful()) {
                                                ToastUtil.showShortToastCenter(stringReqInfo.getMsg());
                                                tDialog.dismiss();
                                                initGiftView();
                                                EvaluationActivity.jump(SessionActivity.this, targetId, id, type);
                                                sendMessage(Global.finishDateMsg, targetId);
                                            }
                                        }
                                    });
                        } else {
                            MLhttp.getInstance().getApiService().dateConfirmFinish(userLoginInfo.getAppUser().getId(), userLoginInfo.getAppUser().getToken(), MD5Util.md5(id + userLoginInfo.getAppUser().getId() + type), id, type, enrollId)
                                    .compose(SessionActivity.this.applySchedulers())
                                    .subscribe(new AppHttpCall<ReqInfo<String>>(SessionActivity.this, true, true) {
                                        @Override
                                        public void onNext(ReqInfo<String> stringReqInfo) {
                                            super.onNext(stringReqInfo);
                                            if (stringReqInfo.isSuccessful()) {
                                                tDialog.dismiss();
                                                initGiftView();
                                                // On success the panel is refetched, the evaluation
                                                // screen opens with the same id and type, and a
                                                // fixed finish notice is sent to the peer.
                                                EvaluationActivity.jump(SessionActivity.this, targetId, id, type);
                                                sendMessage(Global.finishDateMsg, targetId);
                                            }
                                        }
                                    });
                        }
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

    /**
     * Entry point to a chat. Everything runs inside the connect callback, so nothing opens until
     * the IM client reports a connection. A null context or empty `targetId` throws inside that
     * callback.
     */
    public static void jump(final Context context, final String targetId, final String title, final String type) {
        RongYunUtil.getInstance().connect(false, new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                if (context == null || TextUtils.isEmpty(targetId)) {
                    throw new IllegalArgumentException();
                } else {
                    // The extension module is swapped before the conversation is started.
                    setMyExtensionModule(type, targetId);

                    // The system-notice peer opens through the kit as a `SYSTEM` conversation with
                    // no URI parameters; all others get a private-conversation URI.
                    if ("系统通知".equals(targetId)) {
                        RongIM.getInstance().startConversation(context, Conversation.ConversationType.SYSTEM, targetId, title);
                    } else {
                        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().processName).buildUpon()
                                .appendPath("conversation")
                                .appendPath(io.rong.imlib.model.Conversation.ConversationType.PRIVATE.getName().toLowerCase(Locale.US))
                                .appendQueryParameter("targetId", targetId)
                                .appendQueryParameter("zhPageType", type)
                                .appendQueryParameter("title", title)
                                .build();

                        // Started as a plain `ACTION_VIEW` intent, so the activity is resolved by
                        // matching the URI.
                        context.startActivity(new Intent("android.intent.action.VIEW", uri));
                    }
                }

            }
        });


    }

    @Override
    protected void onPause() {
        // On every pause, and before the superclass call, a `MessageRefreshMsg` is posted on the
        // bus for any subscriber that refreshes message state.
        RxMsg<MessageRefreshMsg> msgRxMsg = new RxMsg<>();
        msgRxMsg.setT(new MessageRefreshMsg());
        RxBus.getInstance().post(msgRxMsg);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The bus subscription exists only on the page type "0" path, hence the null check.
        // Disposing it stops refetches after the activity is gone.
        if (sessionRefreshDisposable != null) {
            sessionRefreshDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Connects if needed, then sends the text as a private message to the given peer. The send
     * callbacks are empty, so the send result does not change any screen state.
     */
    private void sendMessage(final String msg, final String targetId) {
        RongYunUtil.getInstance().connect(false, new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                TextMessage mt = new TextMessage(msg);
                // The two nulls are the push content and push data arguments of the client's
                // `sendMessage`.
                RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, targetId, mt,
                        null, null, new IRongCallback.ISendMessageCallback() {
                            @Override
                            public void onAttached(Message message) {

                            }

                            @Override
                            public void onSuccess(Message message) {

                            }

                            @Override
                            public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                            }
                        });
            }
        });
    }
}
