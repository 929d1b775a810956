/*
 * Base screen for the app. In onCreate each activity registers itself with BaseApplication, and in
 * onDestroy it removes itself. On API 21 and up, onCreate also lets content draw behind a
 * transparent status bar. The initSuccessfulView overloads inflate a layout when given a resource
 * id, set a base layout, and bind the view as the success state of a StateLayout. The titled
 * overloads also call initTitleBar, which assigns the title-bar fields, so the title-bar getters
 * and setmTvTitleValue need it to have run first. applySchedulers gives callers a transformer that
 * runs work on the io scheduler, delivers results on the main thread and stops at DESTROY. The
 * loading dialog works like a counter: each show adds one entry, each dismiss removes one, and the
 * dialog closes only when none are left.
 */
package com.tordefen.lib_common.base;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordefen.lib_common.R;
import com.tordefen.lib_common.util.LogUtil;
import com.tordefen.lib_common.util.ScreenUtil;
import com.tordefen.lib_common.view.layout.StateLayout;
import com.jakewharton.rxbinding2.view.RxView;
import com.timmy.tdialog.TDialog;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class BaseActivity extends RxAppCompatActivity {


    /**
     * Null until one of the initSuccessfulView overloads has run.
     */
    public StateLayout stateLayout;
    public Toolbar mToolbarNormal;
    private ImageView mIvRight2;
    private ImageView mIvLeft2;
    public TextView mTvTitle2;
    private Button mBtRight2;
    private View mRlTitlie2;

    public BaseActivity getActivity() {
        return this;
    }

    /**
     * Created lazily by the first showLoadingDialog call, together with loadingDialogLogo.
     */
    private TDialog loadingDialog;
    /**
     * Holds one entry per showLoadingDialog call that has not yet been matched by a dismiss, so
     * its size serves as the counter.
     */
    private List<String> loadingDialogLogo;

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stored under the simple class name, so a second live instance of the same class replaces
        // the first in the map.
        BaseApplication.putActivity(this);

        // SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN lets content draw under the status bar, and
        // initTitleBar adds the status bar height to the toolbar to make up for it.
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public StateLayout getStateLayout() {
        return stateLayout;
    }

    /**
     * Makes the right button visible if it is not, then returns it; mBtRight2 is only set by
     * initTitleBar.
     */
    public Button getmBtRight() {
        if (mBtRight2.getVisibility() == View.VISIBLE) {

        } else {
            mBtRight2.setVisibility(View.VISIBLE);
        }
        return mBtRight2;
    }

    public ImageView getmIvLeft() {
        if (mIvLeft2.getVisibility() == View.VISIBLE) {

        } else {
            mIvLeft2.setVisibility(View.VISIBLE);
        }
        return mIvLeft2;
    }

    /**
     * On the first reveal this also makes the right button INVISIBLE, which keeps its layout
     * space, and sets its text to "a"; an icon that is already visible is returned unchanged.
     */
    public ImageView getmIvRight() {
        if (mIvRight2.getVisibility() == View.VISIBLE) {

        } else {
            mIvRight2.setVisibility(View.VISIBLE);
            mBtRight2.setVisibility(View.INVISIBLE);
            mBtRight2.setText("a");
        }
        return mIvRight2;
    }

    /**
     * 初始化view
     */
    public void initSuccessfulView(View view) {
        // The content view has to be set before findViewById can find stateLayout in the base
        // layout.
        setContentView(R.layout.base_state_layout);
        stateLayout = findViewById(R.id.stateLayout);
        // 加载成功
        stateLayout.bindSuccessView(view);
    }

    public void initSuccessfulView(View view, String tile) {
        // initTitleBar runs after the titled base layout is set, because it looks up the toolbar
        // views in it.
        setContentView(R.layout.base_title_state_layout);
        initTitleBar(tile);
        stateLayout = findViewById(R.id.stateLayout);
        // 加载成功
        stateLayout.bindSuccessView(view);

    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.e("zane", getClass().getName());
    }

    /**
     * 初始化view
     */
    public void initSuccessfulView(int reId) {
        // Inflated with the application context and a null parent, so layout_ attributes on the
        // layout's root are not applied.
        View view = LayoutInflater.from(BaseApplication.getAppContext()).inflate(reId, null);
        initSuccessfulView(view);
    }

    public void initSuccessfulView(int reId, String tile) {
        View view = LayoutInflater.from(BaseApplication.getAppContext()).inflate(reId, null);
        initSuccessfulView(view, tile);
    }

    @SuppressLint("CheckResult")
    public void initTitleBar(String title) {

        // These ids come from base_title_state_layout, so this method only works after that layout
        // has been set.
        mToolbarNormal = findViewById(R.id.toolbar_normal);
        mIvRight2 = findViewById(R.id.iv_right_2);
        mIvLeft2 = findViewById(R.id.iv_left_2);
        mTvTitle2 = findViewById(R.id.tv_title_2);
        mBtRight2 = findViewById(R.id.bt_right_2);
        mRlTitlie2 = findViewById(R.id.rl_titlie_2);

        mTvTitle2.setText(title);
        // getmIvLeft also makes the back icon visible. throttleFirst drops taps that arrive within
        // 800 ms of the last accepted one, so a fast double tap calls onBackPressed only once.
        RxView.clicks(getmIvLeft()).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                //点击触发的事件
                onBackPressed();
            }
        });

        //获取Toolbar的高度
        ViewGroup.LayoutParams params = mToolbarNormal.getLayoutParams();
        // The status bar height is added only on API 21 and up, matching the fullscreen flag set
        // in onCreate. For example, a 150px toolbar with a 72px status bar becomes 222px with 72px
        // more top padding, so its contents sit below the bar.
        int statusHeight = ScreenUtil.getStatusBarHeight();
        if (Build.VERSION.SDK_INT < 21) {
            statusHeight = 0;
        }
        params.height += statusHeight;

        //将Toolbar的高度增高，同时将Toolbar向上偏移statusHeight的高度。
        mToolbarNormal.setLayoutParams(params);
        mToolbarNormal.setPadding(mToolbarNormal.getPaddingLeft(),
                mToolbarNormal.getPaddingTop() + statusHeight,
                mToolbarNormal.getPaddingRight(),
                mToolbarNormal.getPaddingBottom());

        //获取View的ViewTreeObserver并注册OnPreDrawListener
        mToolbarNormal.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            // Returns true, so drawing goes ahead unchanged.
            @Override
            public boolean onPreDraw() {
                return true;
            }
        });

        // An identifier of 0 means the system status_bar_height dimension was not found, and the
        // margin step is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int id = getResources().getIdentifier("status_bar_height", "dimen",
                    "android");
            final int finalId = id;
            if (id > 0) {
                // After the first layout pass, this swaps mRlTitlie2's params for new
                // RelativeLayout params that hold only the measured size plus a top margin of the
                // status bar height. It then removes itself so that it runs only once.
                mRlTitlie2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int h = mRlTitlie2.getHeight();
                        int w = mRlTitlie2.getWidth();
                        RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(w, h);
                        para.topMargin = getResources().getDimensionPixelSize(finalId);
                        mRlTitlie2.setLayoutParams(para);
                        mRlTitlie2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        }

    }

    /**
     * Works only after initTitleBar, because mTvTitle2 is null before that.
     */
    public void setmTvTitleValue(String content) {
        mTvTitle2.setText(content);
    }

    @Override
    protected void onDestroy() {
        // Removes the entry by the same simple-name key that onCreate used.
        BaseApplication.removeActivity(getClass().getSimpleName());
        super.onDestroy();

    }

    /**
     * Use it as observable.compose(applySchedulers()). The subscription runs on io, results arrive
     * on the main thread, and emissions stop when the activity reaches DESTROY.
     */
    public <T> ObservableTransformer<T, T> applySchedulers() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(@NonNull Observable<T> upstream) {
                return upstream
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    private void initLoadingDialog() {

        loadingDialogLogo = new ArrayList<>();

        // Built once per activity: no dim, full screen width, not closable by tapping outside. Its
        // dismiss listener clears isShowLoadingDialog so that a later show displays it again.
        loadingDialog = new TDialog.Builder(getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_type_loading)
                .setDimAmount(0f)
                .setScreenWidthAspect(this, 1f)
                .setTag("dialog_type_loading")
                .setCancelableOutside(false)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        isShowLoadingDialog = false;
                    }
                })
                .create();

    }

    private boolean isShowLoadingDialog = false;

    /**
     * Example: two calls leave two entries and show the dialog once. The first dismiss leaves one
     * entry and the dialog stays; the second leaves zero and closes it.
     */
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            initLoadingDialog();
        }
        loadingDialogLogo.add("1");
        LogUtil.i("LoadingDialog", "showLoadingDialog=================");
        // The flag keeps the same dialog from being shown again while it is already up.
        if (!isShowLoadingDialog) {
            isShowLoadingDialog = true;
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        LogUtil.i("LoadingDialog", "dismissLoadingDialog=================");

        // The size check lets dismissLoadingDialog be called more often than showLoadingDialog
        // without removing from an empty list.
        if (loadingDialogLogo != null && loadingDialogLogo.size() != 0) {
            loadingDialogLogo.remove(0);
        }

        // loadingDialog and loadingDialogLogo are created together, so when loadingDialog is
        // non-null the size call has a list to use.
        if (loadingDialog != null && loadingDialogLogo.size() == 0) {
            // dismissAllowingStateLoss can close the dialog even after the activity state has been
            // saved.
            loadingDialog.dismissAllowingStateLoss();
        }
    }


}
