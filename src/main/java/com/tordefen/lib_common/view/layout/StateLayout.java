/*
 * A FrameLayout that switches between loading, error, empty and content views for a network-backed
 * screen. Construction inflates and adds the loading, error and empty layouts, then hides them. A
 * caller supplies the content through bindSuccessView and may swap the empty view with
 * bindEmptyView. Each show method first calls hideAll and then reveals one child. Taps on the
 * error view's retry button or on the default empty view are throttled and forwarded to the
 * listener set with setOnReloadListener.
 */
package com.tordefen.lib_common.view.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tordefen.lib_common.R;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 网络响应层布局
 */
public class StateLayout extends FrameLayout {
    //正常
    private View successView;
    //加载
    private View loadingView;
    //空布局
    private View emptyView;
    //错误
    private View errorView;
    //重新请求
    private OnReloadListener listener;

    public StateLayout(@NonNull Context context) {
        super(context);
        initView();
    }

    public StateLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public StateLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public StateLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    //添加三个布局，隐藏所有
    private void initView(){
        addLoadingView();
        addErrorView();
        addEmptyView();
        hideAll();
    }

    //加载布局
    private void addLoadingView(){
        loadingView = inflate(getContext(), R.layout.progressbar_layout,null);
        addView(loadingView);
    }

    //错误布局
    @SuppressLint("CheckResult")
    private void addErrorView(){
        errorView = inflate(getContext(), R.layout.network404_layout ,null);
        ImageView btn_reload = errorView.findViewById(R.id.click_again);
        //对错误布局的刷新按钮做防连点，后续回调
        RxView.clicks(btn_reload)
                .throttleFirst(800,TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object click) throws Exception {
                        // The listener is read at click time, so it may be set after construction.
                        if (listener != null)
                            listener.onReload();
                    }
                });
        addView(errorView);
    }
    //空布局
    @SuppressLint("CheckResult")
    private void addEmptyView(){
        emptyView = inflate(getContext(), R.layout.empty_view, null);
        RxView.clicks(emptyView)
            .throttleFirst(800,TimeUnit.MILLISECONDS)
            .subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object click) throws Exception {
                    if (listener != null)
                        listener.onReload();
                }
            });
        addView(emptyView);
    }
    //绑定空布局的回调接口
    public interface OnBindViewListener{
        void OnBindView(View view);
    }

    @SuppressLint("CheckResult")
    public void bindEmptyView(View view, OnBindViewListener onBindViewListener){
        // Removes the current empty view so only one empty child remains in the layout.
        if (emptyView != null)
            removeView(emptyView);
        // A replacement empty view gets no reload click handling here; only the default empty view
        // forwards taps.
        this.emptyView = view;
        // The callback runs before the view is added and before hideAll; onBindViewListener must
        // not be null.
        onBindViewListener.OnBindView(view);//绑定回调
        addView(this.emptyView);
        hideAll();
    }

    public void bindSuccessView(View view){
        this.successView = view;
        // The content view is added invisible, so it stays hidden until showSuccessView; a null
        // argument adds nothing.
        if (successView != null){
            successView.setVisibility(INVISIBLE);
            addView(this.successView);
        }
    }

    public void showSuccessView(){
        hideAll();
        if (successView != null && successView.getVisibility() != VISIBLE){
            successView.setVisibility(VISIBLE);
        }
    }

    public void showEmptyView(){
        hideAll();
        emptyView.setVisibility(VISIBLE);
    }

    public void showErrorView(){
        hideAll();
        errorView.setVisibility(VISIBLE);
    }

    public void showLoadingView(){
        // Loading is not shown while content is visible, so a refresh after data is on screen
        // keeps the content instead of flashing the spinner.
        if (successView != null && successView.getVisibility() == VISIBLE)
            return;
        hideAll();
        loadingView.setVisibility(VISIBLE);
    }

    public void hideAll(){
        loadingView.setVisibility(GONE);
        errorView.setVisibility(GONE);
        emptyView.setVisibility(GONE);
        // successView is set only by bindSuccessView, so it can still be null here.
        if (successView != null)
            successView.setVisibility(GONE);
    }

    public void setOnReloadListener(OnReloadListener listener){
        this.listener = listener;
    }

    //网络响应层监听接口
    public interface OnReloadListener{
        //重新加载
        void onReload();
    }
}
