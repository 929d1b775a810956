/*
 * Observes an RxJava request and keeps the screen in step with it. On subscribe it can show a
 * loading dialog and the StateLayout loading view. On a value or an error it first calls
 * complete() to close the dialog and stop the refresh or load-more indicators. A ReqInfo value is
 * then checked in a fixed order: duplicate-registration message, login expiry, failure, then
 * success, each driving toasts or the StateLayout. Subclasses override onNext and call super
 * first, so this handling runs before their own logic. Which UI parts react depends on which
 * constructor filled the fields.
 */
package com.fenmerex.fenmerex.util;

import android.text.TextUtils;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.base.BaseApplication;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.util.ToastUtil;
import com.tordefen.lib_common.view.layout.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.fenmerex.fenmerex.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 请求报错页面统一处理
 * 需要dialog等待加载框
 */
public class AppHttpCall<T> implements Observer<T> {

    private BaseActivity activity;
    /**
     * Set only by the three-argument constructor, and it has effect only when activity is
     * non-null.
     */
    private boolean isShowDialog = false; // 显示 加载进度弹出框

    private StateLayout stateLayout; // 页面控制
    private SmartRefreshLayout smartRefreshLayout; // 页面控制
    /**
     * Gates the failure toasts in onNext. In onError it gates the toast only when there is no
     * stateLayout.
     */
    private boolean isShowError = false; // 报错吐司提示

    /**
     * Leaves every field null or false, so no dialog or state view is touched and login expiry is
     * not acted on. Only the duplicate-registration toast can still appear.
     */
    public AppHttpCall() {
    }

    public AppHttpCall(BaseActivity activity, StateLayout stateLayout, SmartRefreshLayout smartRefreshLayout) {
        this.activity = activity;
        this.stateLayout = stateLayout;
        this.smartRefreshLayout = smartRefreshLayout;
    }

    public AppHttpCall(BaseActivity activity, boolean isShowDialog, boolean isShowError) {
        this.activity = activity;
        this.isShowDialog = isShowDialog;
        this.isShowError = isShowError;
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (isShowDialog && activity != null) {
            activity.showLoadingDialog();
        }
        if (smartRefreshLayout != null) {
            // When a refresh layout is present, the full-page loading view is shown only if the
            // user is not already pulling to refresh or loading more, so the layout's own
            // indicator is not covered.
            if (!smartRefreshLayout.isRefreshing() && !smartRefreshLayout.isLoading() && stateLayout != null) {
                stateLayout.showLoadingView();
            }
        } else {
            if (stateLayout != null) {
                stateLayout.showLoadingView();
            }
        }
    }

    @Override
    public void onNext(T t) {
        // Runs before any branch so the dialog and indicators are closed even on the early returns
        // below.
        complete();
        if (t instanceof ReqInfo) {
            // Exact text match on the message. It gets its own long toast and leaves the
            // StateLayout unchanged.
            if (TextUtils.equals("该手机号码已经注册!", ((ReqInfo) t).getMsg())) {
                ToastUtil.showLongToastCenter("该手机号码已经注册!");
                return;
            }
            //登录过期处理
            if (((ReqInfo) t).isGoLogin() && activity != null) {
                ToastUtil.showLongToastCenter("登录已过期");
                AppUserUtil.userExit(activity);
                return;
            }
            if (!((ReqInfo) t).isSuccessful()) {
                if (isShowError) {
                    // The non-member follow-limit message is never toasted here. Any other failure
                    // shows its message, or the network_error string when the message is empty.
                    if (!TextUtils.equals(((ReqInfo) t).getMsg(), "失败,非会员只能关注20人")) {
                        ToastUtil.showShortToastCenter(TextUtils.isEmpty(((ReqInfo) t).getMsg())
                                ? BaseApplication.getAppContext().getResources().getString(R.string.network_error)
                                : ((ReqInfo) t).getMsg());
                    }
                }
                // The error view is shown on failure whether or not isShowError is set.
                if (stateLayout != null) {
                    stateLayout.showErrorView();
                }
                return;
            }
            // Values that are not ReqInfo skip every check and leave the StateLayout as it was.
            if (stateLayout != null) {
                stateLayout.showSuccessView();
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        complete();
        // With a StateLayout, the error view replaces the toast; the exception message or
        // network_error is toasted only when there is no StateLayout and isShowError is set.
        if (stateLayout != null) {
            stateLayout.showErrorView();
        } else {
            if (isShowError) {
                ToastUtil.showShortToastCenter(TextUtils.isEmpty(e.getMessage())
                        ? BaseApplication.getAppContext().getResources().getString(R.string.network_error)
                        : e.getMessage());
            }
        }
    }

    /**
     * Does no cleanup; that relies on onNext or onError calling complete().
     */
    @Override
    public void onComplete() {
    }

    /**
     * Public so subclasses can close the UI again on their own paths. Refresh and load-more are
     * finished with a 500 ms delay.
     */
    public void complete() {
        if (isShowDialog && activity != null) {
            activity.dismissLoadingDialog();
        }
        if (smartRefreshLayout != null) {
            if (smartRefreshLayout.isRefreshing()) {
                smartRefreshLayout.finishRefresh(500);
            }
            if (smartRefreshLayout.isLoading()) {
                smartRefreshLayout.finishLoadmore(500);
            }
        }
    }

}
