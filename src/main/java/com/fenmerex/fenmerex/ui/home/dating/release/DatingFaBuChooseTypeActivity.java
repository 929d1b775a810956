/*
 * Shows a full-screen menu of eight dating activity types that fan out from a central close
 * button, and hands the chosen type name on. onCreate reads the launch extras, binds the views,
 * and wires throttled click handlers. Each handler sets typeName and calls onBackPressed, which is
 * the single exit: with a non-empty typeName it either returns a result when pageType is 4 or
 * starts DatingReleaseActivity with the forwarded extras, then finishes. The close-button spin and
 * the fan-out run at the end of onCreate; the fan-out offsets are computed in a global layout
 * listener once the close button has a measured size.
 */
package com.fenmerex.fenmerex.ui.home.dating.release;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.util.LogUtil;
import com.tordefen.lib_common.view.image.CircularProgressView;
import com.jakewharton.rxbinding2.view.RxView;
import com.fenmerex.fenmerex.R;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class DatingFaBuChooseTypeActivity extends BaseActivity {

    private ImageView mIvTheMovieTakesPlace;
    private TextView mTvTravel;
    private ImageView mIvMovieIcon;
    private TextView mTvMovie;
    private LinearLayout mRlMovie;
    private ImageView mIvTravelBackground;
    private ImageView mIvTravelIcon;
    private LinearLayout mRlTravel;
    private ImageView mIvGameBackground;
    private ImageView mIvGameIcon;
    private TextView mTvGame;
    private LinearLayout mRlGame;
    private ImageView mIvFork;
    private RelativeLayout mRlFork;
    private ImageView mIvGlassBackground;
    private ImageView mIvGlassIcon;
    private TextView mTvGlass;
    private LinearLayout mRlGlass;
    private ImageView mIvEatBackground;
    private ImageView mIvEatIcon;
    private TextView mTvEat;
    private LinearLayout mRlEat;
    private ImageView mIvMovementBackground;
    private ImageView mIvMovementIcon;
    private TextView mTvMovement;
    private LinearLayout mRlMovement;
    private ImageView mIvNoBackground;
    private ImageView mIvNoIcon;
    private TextView mTvNo;
    private LinearLayout mRlNo;
    private ImageView mIvSingingBackground;
    private ImageView mIvSingingIcon;
    private TextView mTvSinging;
    private LinearLayout mRlSinging;
    /**
     * One progress ring per type item; startTypeAnimator starts each ring once its item's
     * horizontal move has finished.
     */
    private CircularProgressView mCpvSinging;
    private CircularProgressView mCpvMovie;
    private CircularProgressView mCpvTravel;
    private CircularProgressView mCpvGame;
    private CircularProgressView mCpvGlass;
    private CircularProgressView mCpvEat;
    private CircularProgressView mCpvMovement;
    private CircularProgressView mCpvNo;
    /**
     * Full-screen root behind the items; a tap that misses every item lands here and closes
     * without a selection.
     */
    private RelativeLayout mRlRoot;
    private String typeName;//选择类型的名字
    /**
     * Launch mode from the "pageType" extra, defaulting to 0. A value of 4 means the caller
     * expects a result. Any other value makes onBackPressed start DatingReleaseActivity itself and
     * pass this value on.
     */
    private int pageType;
    private String enrollId;//活动ID
    private String giftId;//礼品ID
    private String invitedId;//被邀请的人ID

    /**
     * The Disposables returned by subscribe are not stored, so the click subscriptions are never
     * disposed explicitly here.
     */
    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dating_fabu_choose_type);
        pageType = getIntent().getIntExtra("pageType", 0);
        // typeName may arrive preset. A hardware back press without picking anything then still
        // delivers this incoming value, because onBackPressed only checks that typeName is
        // non-empty.
        typeName = getIntent().getStringExtra("typeName");
        enrollId = getIntent().getStringExtra("enrollId");
        giftId = getIntent().getStringExtra("giftId");
        invitedId = getIntent().getStringExtra("invitedId");
        // Must run before the RxView.clicks calls below, which need the bound, non-null views.
        initView();
        //叉号关闭
        RxView.clicks(mRlFork).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Clearing typeName makes onBackPressed skip the delivery step, so the close
                // button just dismisses the menu.
                typeName = null;
                onBackPressed();
            }
        });
        //背景空白处关闭
        RxView.clicks(mRlRoot).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                typeName = null;
                onBackPressed();
            }
        });
        //点击类型
        RxView.clicks(mRlGlass).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // The value handed on is the label text shown in the layout, not a fixed key.
                // Changing a label's string changes what the release screen receives.
                typeName = mTvGlass.getText().toString();
                onBackPressed();
            }
        });
        RxView.clicks(mRlTravel).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                typeName = mTvTravel.getText().toString();
                onBackPressed();
            }
        });
        RxView.clicks(mRlNo).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                typeName = mTvNo.getText().toString();
                onBackPressed();
            }
        });
        RxView.clicks(mRlMovement).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                typeName = mTvMovement.getText().toString();
                onBackPressed();
            }
        });
        RxView.clicks(mRlEat).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                typeName = mTvEat.getText().toString();
                onBackPressed();
            }
        });
        RxView.clicks(mRlMovie).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                typeName = mTvMovie.getText().toString();
                onBackPressed();
            }
        });
        RxView.clicks(mRlSinging).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                typeName = mTvSinging.getText().toString();
                onBackPressed();
            }
        });
        RxView.clicks(mRlGame).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                typeName = mTvGame.getText().toString();
                onBackPressed();
            }
        });
        // The spin starts immediately, while the fan-out waits for layout. The two overlap for
        // roughly the first 300 ms.
        showRlForkAnimator();
        showSectorMenu();

    }

    /**
     * super.onBackPressed is not called; finish() at the end closes the screen in every branch.
     */
    @Override
    public void onBackPressed() {
        if (!TextUtils.isEmpty(typeName)) {
            // Result mode: the type name is set as the result for the caller that opened this
            // screen. No new screen is started.
            if (pageType == 4) {
                Intent intent = new Intent(this, DatingReleaseActivity.class);
                intent.putExtra("typeName", typeName);
                setResult(RESULT_OK, intent);
            } else {
                // Forward mode: the four ids from onCreate are passed through unchanged, and any
                // extra that was absent travels on as null.
                Intent intent = new Intent(this, DatingReleaseActivity.class);
                intent.putExtra("invitedId", invitedId);
                intent.putExtra("giftId", giftId);
                intent.putExtra("pageType", pageType);
                intent.putExtra("enrollId", enrollId);
                intent.putExtra("typeName", typeName);
                startActivity(intent);
            }
        }
        // Reached whether or not a type was chosen, so empty-selection paths simply close.
        finish();
    }

    private void showRlForkAnimator() {
        // Keyframes 0, -120, 0, 120, 0 degrees over 800 ms give four segments of about 200 ms: a
        // swing left, back, a swing right, back.
        ObjectAnimator forkAnim = ObjectAnimator.ofFloat(mRlFork, "rotation", 0f, -120f, 0f, 120f, 0f);
        forkAnim.setDuration(800);
        forkAnim.start();
    }

    /**
     * 放射状菜单
     */
    private void showSectorMenu() {
        // The listener is not removed after its first call. Any later layout pass runs it again
        // and restarts all eight fan-out animations from their start positions.
        mRlFork.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                float forkY = mRlFork.getY();
                float forkX = mRlFork.getX();
                // Adding the close button's width or height to each offset keeps the items clear
                // of the button, whatever size it is laid out at.
                float width = mRlFork.getWidth();
                // Items are placed in mirrored pairs around the close button. Movie and Game sit
                // at ±(dp_37 + width) horizontally and -(dp_59 + height) vertically. Singing and
                // Movement sit at ±(dp_37 + width) and -(dp_235 + height). Glass and Eat sit at
                // ±(dp_91 + width) and -(dp_156 + height). Travel and No stay on the centre line,
                // at -(dp_109 + height) and -(dp_261 + height). For example, with a height of 150
                // px and dp_109 resolving to 300 px, Travel ends 450 px above where it started.
                float height = mRlFork.getHeight();
                //mRlTravel
                startTypeAnimator(mRlTravel, mTvTravel, mCpvTravel, 0, -(getResources().getDimension(R.dimen.dp_109) + height));
                //mRlMovie
                startTypeAnimator(mRlMovie, mTvMovie, mCpvMovie, -(getResources().getDimension(R.dimen.dp_37) + width), -(getResources().getDimension(R.dimen.dp_59) + height));
                //mRlGame
                startTypeAnimator(mRlGame, mTvGame, mCpvGame, getResources().getDimension(R.dimen.dp_37) + width, -(getResources().getDimension(R.dimen.dp_59) + height));
                //mRlNo
                startTypeAnimator(mRlNo, mTvNo, mCpvNo, 0, -(getResources().getDimension(R.dimen.dp_261) + height));
                //mRlMovement
                startTypeAnimator(mRlMovement, mTvMovement, mCpvMovement, getResources().getDimension(R.dimen.dp_37) + width, -(getResources().getDimension(R.dimen.dp_235) + height));
                //mRlEat
                startTypeAnimator(mRlEat, mTvEat, mCpvEat, getResources().getDimension(R.dimen.dp_91) + width, -(getResources().getDimension(R.dimen.dp_156) + height));
                //mRlSinging
                startTypeAnimator(mRlSinging, mTvSinging, mCpvSinging, -(getResources().getDimension(R.dimen.dp_37) + width), -(getResources().getDimension(R.dimen.dp_235) + height));
                //mRlGlass
                startTypeAnimator(mRlGlass, mTvGlass, mCpvGlass, -(getResources().getDimension(R.dimen.dp_91) + width), -(getResources().getDimension(R.dimen.dp_156) + height));
            }
        });
    }

    /**
     * 展开时的动画
     *
     * @param root                 需要平移的布局
     * @param tv                   需要平移的text
     * @param name                 平移结束后开始动画的圆形进度条
     * @param translationX         需要移动的x坐标
     * @param translationY         需要移动的y坐标
     */
    private void startTypeAnimator(View root, TextView tv, CircularProgressView name,
                                   float translationX, float translationY) {
        // Each animator starts from 0, so the item begins on its laid-out spot and slides out to
        // the given offset.
        ObjectAnimator objectAnimatorXmRlTravel = ObjectAnimator.ofFloat(root, "translationX", 0, translationX);
        ObjectAnimator objectAnimatorYmRlTravel = ObjectAnimator.ofFloat(root, "translationY", 0, translationY);
        ObjectAnimator objectAnimatorXmTvTravel = ObjectAnimator.ofFloat(tv, "translationX", 0, translationX);
        // The label ends dp_30 further down than its item. This puts the text just below the icon
        // rather than on top of it.
        ObjectAnimator objectAnimatorYmTvTravel = ObjectAnimator.ofFloat(tv, "translationY", 0, translationY + getResources().getDimension(R.dimen.dp_30) );
        // The label then bobs around its resting Y: +100 px, back, -100 px, back, +100 px, back.
        // These are raw pixels, unlike the dp-based offsets.
        ObjectAnimator objectAnimatorYmRlTrave2 = ObjectAnimator.ofFloat(tv, "translationY", translationY + getResources().getDimension(R.dimen.dp_30) , translationY + getResources().getDimension(R.dimen.dp_30) +100 , translationY + getResources().getDimension(R.dimen.dp_30) ,
                translationY + getResources().getDimension(R.dimen.dp_30) - 100, translationY + getResources().getDimension(R.dimen.dp_30) , translationY + getResources().getDimension(R.dimen.dp_30) + 100 ,translationY + getResources().getDimension(R.dimen.dp_30) );


        LogUtil.i("textViewyyyyyy===" + translationY);
        // setDuration on the set applies 300 ms to every child animator. The bounce's six segments
        // therefore each last about 50 ms.
        AnimatorSet animatorSetValueRlTravel = new AnimatorSet();
        animatorSetValueRlTravel.setDuration(300);
        // The item's X and Y moves run together, and the label's X and Y moves run alongside them.
        animatorSetValueRlTravel.play(objectAnimatorXmRlTravel).with(objectAnimatorYmRlTravel);
        animatorSetValueRlTravel.play(objectAnimatorXmTvTravel).with(objectAnimatorYmTvTravel);
        // The bounce is chained after the label's Y move only. It starts about 300 ms in and ends
        // about 600 ms in.
        animatorSetValueRlTravel.play(objectAnimatorYmRlTrave2).after(objectAnimatorYmTvTravel);
        // The listener below is added after start(). It still fires, because the end callback
        // comes on a later frame.
        animatorSetValueRlTravel.start();
        //动画播放完毕后进度条发圆
        objectAnimatorXmRlTravel.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Runs when the item's X move ends, about 300 ms in. The ring starts once the item
                // has reached its spot, while the label may still be bouncing.
                name.startAnim(DatingFaBuChooseTypeActivity.this);
            }

        });
    }

    @Override
    protected void onPause() {
        // Passing 0, 0 turns off the window transition as this screen leaves, so the menu vanishes
        // at once. Calling it before super.onPause is the order used here.
        overridePendingTransition(0, 0);
        super.onPause();
    }

    /**
     * Every id must exist in activity_dating_fabu_choose_type with the cast type shown. A missing
     * id leaves a field null, and the click wiring in onCreate would then fail. A view of another
     * type throws ClassCastException here.
     */
    private void initView() {
        mIvTheMovieTakesPlace = (ImageView) findViewById(R.id.iv_the_movie_takes_place);
        mIvMovieIcon = (ImageView) findViewById(R.id.iv_movie_icon);
        mTvMovie = (TextView) findViewById(R.id.tv_movie);
        mRlMovie = (LinearLayout) findViewById(R.id.rl_movie);
        mIvTravelBackground = (ImageView) findViewById(R.id.iv_travel_background);
        mIvTravelIcon = (ImageView) findViewById(R.id.iv_travel_icon);
        mTvTravel = (TextView) findViewById(R.id.tv_travel);
        mRlTravel = (LinearLayout) findViewById(R.id.rl_travel);
        mIvGameBackground = (ImageView) findViewById(R.id.iv_game_background);
        mIvGameIcon = (ImageView) findViewById(R.id.iv_game_icon);
        mTvGame = (TextView) findViewById(R.id.tv_game);
        mRlGame = (LinearLayout) findViewById(R.id.rl_game);
        mIvFork = (ImageView) findViewById(R.id.iv_fork);
        mRlFork = (RelativeLayout) findViewById(R.id.rl_fork);
        mIvGlassBackground = (ImageView) findViewById(R.id.iv_glass_background);
        mIvGlassIcon = (ImageView) findViewById(R.id.iv_glass_icon);
        mTvGlass = (TextView) findViewById(R.id.tv_glass);
        mRlGlass = (LinearLayout) findViewById(R.id.rl_glass);
        mIvEatBackground = (ImageView) findViewById(R.id.iv_eat_background);
        mIvEatIcon = (ImageView) findViewById(R.id.iv_eat_icon);
        mTvEat = (TextView) findViewById(R.id.tv_eat);
        mRlEat = (LinearLayout) findViewById(R.id.rl_eat);
        mIvMovementBackground = (ImageView) findViewById(R.id.iv_movement_background);
        mIvMovementIcon = (ImageView) findViewById(R.id.iv_movement_icon);
        mTvMovement = (TextView) findViewById(R.id.tv_movement);
        mRlMovement = (LinearLayout) findViewById(R.id.rl_movement);
        mIvNoBackground = (ImageView) findViewById(R.id.iv_no_background);
        mIvNoIcon = (ImageView) findViewById(R.id.iv_no_icon);
        mTvNo = (TextView) findViewById(R.id.tv_no);
        mRlNo = (LinearLayout) findViewById(R.id.rl_no);
        mIvSingingBackground = (ImageView) findViewById(R.id.iv_singing_background);
        mIvSingingIcon = (ImageView) findViewById(R.id.iv_singing_icon);
        mTvSinging = (TextView) findViewById(R.id.tv_singing);
        mRlSinging = (LinearLayout) findViewById(R.id.rl_singing);
        mCpvSinging = (CircularProgressView) findViewById(R.id.cpv_singing);
        mCpvMovie = (CircularProgressView) findViewById(R.id.cpv_movie);
        mCpvTravel = (CircularProgressView) findViewById(R.id.cpv_travel);
        mCpvGame = (CircularProgressView) findViewById(R.id.cpv_game);
        mCpvGlass = (CircularProgressView) findViewById(R.id.cpv_glass);
        mCpvEat = (CircularProgressView) findViewById(R.id.cpv_eat);
        mCpvMovement = (CircularProgressView) findViewById(R.id.cpv_movement);
        mCpvNo = (CircularProgressView) findViewById(R.id.cpv_no);
        // mRlRoot is bound last. Because the items sit inside it, a click that hits an item does
        // not reach the root handler.
        mRlRoot = (RelativeLayout) findViewById(R.id.rl_root);
    }

}
