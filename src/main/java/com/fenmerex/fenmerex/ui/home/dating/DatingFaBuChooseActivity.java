/*
 * Shows a publish-choice screen with two options, limited and ordinary, and a remaining count
 * under each. Each count is the sum of two counters in the user's time info. The counts come first
 * from the cached user info, then are rewritten when AppUserUtil.loadMyUserInfo emits. Every click
 * passes through an 800 ms throttle. The two close areas go back. The limited option needs VIP
 * status and a nonzero count, and the ordinary option needs a nonzero count. Each option either
 * opens DatingReleaseActivity with type 2 or 1, or shows a dialog on another activity, then
 * finishes this one.
 */
package com.fenmerex.fenmerex.ui.home.dating;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.base.BaseApplication;
import com.tordefen.lib_common.model.MyUserInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.util.ToastUtil;
import com.jakewharton.rxbinding2.view.RxView;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnBindViewListener;
import com.timmy.tdialog.listener.OnViewClickListener;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.dialog.DialogUtil;
import com.fenmerex.fenmerex.ui.home.MainActivity;
import com.fenmerex.fenmerex.ui.home.dating.release.DatingReleaseActivity;
import com.fenmerex.fenmerex.ui.home.message.aboutPeople.AboutPeopleActivity;
import com.fenmerex.fenmerex.ui.home.myInfo.member.MemberCardActivity;
import com.fenmerex.fenmerex.util.AppUserUtil;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class DatingFaBuChooseActivity extends BaseActivity {

    /**
     * Both mRlCloose and mRl1 only call onBackPressed when clicked.
     */
    private RelativeLayout mRlCloose;

    private RelativeLayout mRl1;

    private LinearLayout mLlLimit;
    private ImageView mIvLimit;
    private TextView mTvLimitNum;

    private LinearLayout mLlOrdinary;
    private ImageView mIvOrdinary;
    private TextView mTvOrdinaryNum;

    private ImageView mIvFabu;

    /**
     * This snapshot is replaced when the user-info load emits, and the click handlers read the
     * counts from it at click time, not at creation time.
     */
    private MyUserInfo myUserInfo;
    private BottomNavigationBar mBottomNavigationBar;

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_type8);

        // When the load emits, the callback re-reads the cached user info and rewrites both labels
        // using the TextView fields that initView assigns.
        AppUserUtil.loadMyUserInfo(this, false, false).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                myUserInfo = UserUtil.getInstance().getMyUserInfo();
                // The shown count sums the two restrict counters, so 1 and 2 give a label with 3.
                mTvLimitNum.setText("剩余" + (myUserInfo.getAppUserTime().getPublishRestrict() + myUserInfo.getAppUserTime().getEPublishRestrict()) + "次");
                mTvOrdinaryNum.setText("剩余" + (myUserInfo.getAppUserTime().getPublishSimple() + myUserInfo.getAppUserTime().getEPublishSimple()) + "次");
            }
        });

        myUserInfo = UserUtil.getInstance().getMyUserInfo();

        // Must run before the label writes and click bindings below, because it fills every view
        // field they use.
        initView();

        mTvLimitNum.setText("剩余" + (myUserInfo.getAppUserTime().getPublishRestrict() + myUserInfo.getAppUserTime().getEPublishRestrict()) + "次");
        mTvOrdinaryNum.setText("剩余" + (myUserInfo.getAppUserTime().getPublishSimple() + myUserInfo.getAppUserTime().getEPublishSimple()) + "次");

        mBottomNavigationBar = (BottomNavigationBar) findViewById(R.id.bottom_navigation_bar);

        //底部导航
        mBottomNavigationBar
                .setMode(BottomNavigationBar.MODE_FIXED)
                .setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC)
                .setBarBackgroundColor(R.color.c_ff768e)
                .setActiveColor(R.color.c_ffffff)
                .addItem(new BottomNavigationItem(R.mipmap.yuehui_0, "约会"))
                .addItem(new BottomNavigationItem(R.mipmap.jiaoyou_0, "交友"))
                .addItem(new BottomNavigationItem(R.mipmap.dongtai_0, "动态"))
                .addItem(new BottomNavigationItem(R.mipmap.xiaoxi_0, "消息"))
                .addItem(new BottomNavigationItem(R.mipmap.wode_0, "我的"))
                .initialise();
        mBottomNavigationBar.setVisibility(View.INVISIBLE);
        // Each of the three icons wobbles once when the screen opens.
        showRlForkAnimator(mIvFabu);

        showRlForkAnimator(mIvLimit);

        showRlForkAnimator(mIvOrdinary);

        // throttleFirst passes only the first click in each 800 ms window, so a quick double tap
        // triggers the action once.
        RxView.clicks(mRl1).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                onBackPressed();
            }
        });


        RxView.clicks(mRlCloose).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                onBackPressed();
            }
        });

        RxView.clicks(mLlLimit).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (UserUtil.getInstance().isVip()) {
                    // The limited option is blocked only when both restrict counters sum to zero;
                    // type 2 marks the limited kind here and in the jump.
                    if (myUserInfo.getAppUserTime().getPublishRestrict() + myUserInfo.getAppUserTime().getEPublishRestrict() == 0) {
                        DialogUtil.getInstance().releaseNumberLessShowDialog(
                                (BaseActivity) BaseApplication.getActivity(MainActivity.class.getSimpleName()),
                                2).subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String s) throws Exception {

                            }
                        });
                    } else {
                        DatingReleaseActivity.jumpRestrictDate(DatingFaBuChooseActivity.this, 2, "");
                    }
                } else {

                    // Prefers a live AboutPeopleActivity as the dialog host and falls back to
                    // MainActivity. If neither is found, it shows a toast and returns, which skips
                    // finish(), so this screen stays open.
                    BaseActivity baseActivity = (BaseActivity) BaseApplication.getActivity(AboutPeopleActivity.class.getSimpleName());
                    if (baseActivity == null || baseActivity.isDestroyed()) {
                        baseActivity = (BaseActivity) BaseApplication.getActivity(MainActivity.class.getSimpleName());
                    }
                    if (baseActivity == null) {
                        ToastUtil.showLongToast("由于您还不是会员不能发起限时约会");
                        return;
                    }
                    // The dialog hides the right button and uses the left image as the path to the
                    // member card screen.
                    DialogUtil.getInstance().showDialogType1(baseActivity, new OnBindViewListener() {
                        @Override
                        public void bindView(BindViewHolder viewHolder) {
                            viewHolder.setText(R.id.tv_title, "约会提示");
                            viewHolder.setText(R.id.tv_content, "由于您还不是会员不能发起限时约会。");
                            viewHolder.setImageResource(R.id.iv_left, R.mipmap.as_a_member);
                            viewHolder.getView(R.id.iv_right).setVisibility(View.GONE);
                        }
                    }, new OnViewClickListener() {
                        @Override
                        public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                            // Clicking ll_close or iv_right only dismisses the dialog; iv_left
                            // also opens MemberCardActivity.
                            switch (view.getId()) {
                                case R.id.ll_close:
                                    tDialog.dismiss();
                                    break;
                                case R.id.iv_left:
                                    tDialog.dismiss();
                                    MemberCardActivity.jump(DatingFaBuChooseActivity.this);
                                    break;
                                case R.id.iv_right:
                                    tDialog.dismiss();
                                    break;
                            }
                        }
                    });
                }

                finish();
            }
        });

        RxView.clicks(mLlOrdinary).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Same zero check as the limited option, but on the simple counters, with type 1
                // for the dialog and the jump.
                if (myUserInfo.getAppUserTime().getPublishSimple() + myUserInfo.getAppUserTime().getEPublishSimple() == 0) {
                    DialogUtil.getInstance().releaseNumberLessShowDialog(
                            (BaseActivity) BaseApplication.getActivity(MainActivity.class.getSimpleName()),
                            1).subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {

                        }
                    });
                } else {
                    DatingReleaseActivity.jumpRestrictDate(DatingFaBuChooseActivity.this, 1, "");

                }
                finish();
            }
        });
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onResume() {
        super.onResume();

    }


    /**
     * The rotation runs through five keyframes, 0, -80, 0, 80 and 0 degrees, over 500 ms. With
     * evenly spaced keyframes, each of the four swings takes 125 ms.
     */
    private void showRlForkAnimator(View icon) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(icon, "rotation", 0F, -80F, 0F, 80F, 0F);
        animator.setDuration(500);
        animator.start();
    }

    @Override
    protected void onPause() {
        // Turns off the transition animation for leaving this screen; it is called before
        // super.onPause.
        overridePendingTransition(0, 0);
        super.onPause();
    }

    /**
     * Binds every view field from the layout set in onCreate; it must run after setContentView.
     */
    private void initView() {
        mIvLimit = (ImageView) findViewById(R.id.iv_limit);
        mTvLimitNum = (TextView) findViewById(R.id.tv_limit_num);
        mIvOrdinary = (ImageView) findViewById(R.id.iv_ordinary);
        mTvOrdinaryNum = (TextView) findViewById(R.id.tv_ordinary_num);
        mIvFabu = (ImageView) findViewById(R.id.iv_fabu);
        mRlCloose = (RelativeLayout) findViewById(R.id.rl_cloose);
        mRl1 = (RelativeLayout) findViewById(R.id.rl_1);
        mLlLimit = (LinearLayout) findViewById(R.id.ll_limit);
        mLlOrdinary = (LinearLayout) findViewById(R.id.ll_ordinary);
    }
}
