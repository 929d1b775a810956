package com.fenmerex.fenmerex.ui.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.model.PriceEntity;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.util.Global;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.tordefen.lib_common.util.rongYun.RongYunUtil;
import com.tordefen.lib_common.util.rx.MainTabChengeMsg;
import com.tordefen.lib_common.util.rx.MessageRefreshMsg;
import com.tordefen.lib_common.util.rx.RxBus;
import com.tordefen.lib_common.util.rx.RxMsg;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnViewClickListener;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.dialog.DialogUtil;
import com.fenmerex.fenmerex.ui.home.dating.DatingFragment;
import com.fenmerex.fenmerex.ui.home.dynamic.DynamicFragment;
import com.fenmerex.fenmerex.ui.home.engagement.EngagementFragment;
import com.fenmerex.fenmerex.ui.home.engagement.EngagementScreenActivity;
import com.fenmerex.fenmerex.ui.home.message.MessageFragment;
import com.fenmerex.fenmerex.ui.home.myInfo.MyInfoFragment;
import com.fenmerex.fenmerex.ui.home.myInfo.appSet.AppSetActivity;
import com.fenmerex.fenmerex.update.UpdateChecker;
import com.fenmerex.fenmerex.util.AppHttpCall;
import com.fenmerex.fenmerex.util.MyTextBadgeItem;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: five tabs (约会, 交友, 动态, 消息, 我的) over one container. The "index" extra
 * ("0".."4") names the tab to open; a tab change is posted as MainTabChengeMsg with its position.
 */
public class MainActivity extends BaseActivity {

    private BottomNavigationBar mBottomNavigationBar;
    private View mTvScreen;
    private View mTvSet;
    private int currentPosition;
    private MyTextBadgeItem mMessageBadge;
    private List<Fragment> fragmentList;

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initFragments();
        mBottomNavigationBar = (BottomNavigationBar) findViewById(R.id.bottom_navigation_bar);
        // The filter screen of the dating (pageType 0, the date key) and engagement (1, the
        // dating key) tabs, which read its saved filter when they load.
        mTvScreen = findViewById(R.id.tv_screen);
        mTvScreen.setOnClickListener(v -> EngagementScreenActivity.jump(fragmentList.get(currentPosition),
                currentPosition));
        // The my tab's settings.
        mTvSet = findViewById(R.id.tv_set);
        mTvSet.setOnClickListener(v -> startActivity(new Intent(this, AppSetActivity.class)));

        String index = getIntent().getStringExtra("index");
        int position = TextUtils.isEmpty(index) ? 0 : Integer.valueOf(index);

        mMessageBadge = new MyTextBadgeItem();
        mMessageBadge.setHideOnSelect(false);
        mMessageBadge.hide(false);

        //底部导航
        mBottomNavigationBar
                .setMode(BottomNavigationBar.MODE_FIXED)
                .setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC)
                .setBarBackgroundColor(R.color.c_ff768e)
                .setActiveColor(R.color.c_ffffff)
                .addItem(new BottomNavigationItem(R.mipmap.yuehui_0, "约会"))
                .addItem(new BottomNavigationItem(R.mipmap.jiaoyou_0, "交友"))
                .addItem(new BottomNavigationItem(R.mipmap.dongtai_0, "动态"))
                .addItem(new BottomNavigationItem(R.mipmap.xiaoxi_0, "消息").setBadgeItem(mMessageBadge))
                .addItem(new BottomNavigationItem(R.mipmap.wode_0, "我的"))
                .setFirstSelectedPosition(position)
                .initialise();

        mBottomNavigationBar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                showFragment(position);
                RxBus.getInstance().post(new RxMsg<>(new MainTabChengeMsg(position)));
                refreshMessageBadge();
            }

            @Override
            public void onTabUnselected(int position) {
            }

            @Override
            public void onTabReselected(int position) {
            }
        });
        // initialise() selects the first tab without calling the listener.
        showFragment(position);

        // Each arriving chat message is posted as a MessageRefreshMsg; the dots flags are set
        // before it.
        RxBus.getInstance().toObservable()
                .filter(new Predicate<Object>() {
                    @Override
                    public boolean test(Object o) throws Exception {
                        return o instanceof RxMsg && ((RxMsg) o).getT() instanceof MessageRefreshMsg;
                    }
                })
                .compose(applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        refreshMessageBadge();
                    }
                });

        // Chat messages reach this user only while the IM client is connected.
        RongYunUtil.getInstance().connect(false, new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                refreshMessageBadge();
            }
        });

        if (getIntent().getBooleanExtra("isShowManRegistedFirstDialog", false)) {
            DialogUtil.getInstance().showDialogType6(this, "注册成功",
                    "欢迎加入！完善个人资料和认证，更容易约到心仪的人。",
                    R.mipmap.zhidaole, new OnViewClickListener() {
                        @Override
                        public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                            tDialog.dismiss();
                        }
                    });
        }

        UpdateChecker.checkForDialog(this);

        // The member card and the phone and WeChat price dialogs read the prices from Global.
        UserLoginInfo.AppUserBean user = UserUtil.getInstance().getUserLoginInfo().getAppUser();
        MLhttp.getInstance().getApiService().androidPriceGet(user.getId(), user.getToken(), MD5Util.md5(user.getId()))
                .compose(applySchedulers())
                .subscribe(new AppHttpCall<ReqInfo<PriceEntity>>(this, false, false) {
                    @Override
                    public void onNext(ReqInfo<PriceEntity> reqInfo) {
                        super.onNext(reqInfo);
                        if (reqInfo.isSuccessful() && reqInfo.getData() != null) {
                            Global.setPriceEntity(reqInfo.getData());
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from a chat or the date messages: unread counts and dots may have been cleared.
        refreshMessageBadge();
    }

    /**
     * The tab fragments in bar order; after a re-creation the fragment manager's own are reused.
     */
    private void initFragments() {
        FragmentManager fm = getSupportFragmentManager();
        fragmentList = new ArrayList<>();
        Fragment dating = fm.findFragmentByTag("0");
        fragmentList.add(dating != null ? dating : new DatingFragment());
        Fragment engagement = fm.findFragmentByTag("1");
        fragmentList.add(engagement != null ? engagement : new EngagementFragment());
        Fragment dynamic = fm.findFragmentByTag("2");
        fragmentList.add(dynamic != null ? dynamic : new DynamicFragment());
        Fragment message = fm.findFragmentByTag("3");
        fragmentList.add(message != null ? message : MessageFragment.newInstance());
        Fragment myInfo = fm.findFragmentByTag("4");
        fragmentList.add(myInfo != null ? myInfo : new MyInfoFragment());
    }

    /**
     * Adds the tab's fragment on first use, shows it and hides the others; the visibility hint
     * goes to each, since several tabs load when they become visible.
     */
    private void showFragment(int position) {
        currentPosition = position;
        mTvScreen.setVisibility(position <= 1 ? View.VISIBLE : View.GONE);
        mTvSet.setVisibility(position == 4 ? View.VISIBLE : View.GONE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragmentList.size(); i++) {
            Fragment fragment = fragmentList.get(i);
            if (i == position) {
                if (!fragment.isAdded()) {
                    transaction.add(R.id.fl_content, fragment, String.valueOf(i));
                }
                transaction.show(fragment);
            } else if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
        for (int i = 0; i < fragmentList.size(); i++) {
            fragmentList.get(i).setUserVisibleHint(i == position);
        }
    }

    /**
     * The message tab shows the number of unread chat messages; with none, a date or assistant
     * notice still shows an empty badge.
     */
    private void refreshMessageBadge() {
        int unread = 0;
        for (Conversation conversation : RongIMClient.getInstance().getConversationList()) {
            unread += conversation.getUnreadMessageCount();
        }
        if (unread > 0) {
            mMessageBadge.setText(String.valueOf(unread));
            mMessageBadge.show(false);
        } else if (UserUtil.getInstance().isShowViewDatingDots()
                || UserUtil.getInstance().isShowViewPersonalAssistantDots()) {
            mMessageBadge.setText("");
            mMessageBadge.show(false);
        } else {
            mMessageBadge.hide(false);
        }
    }
}
