/*
 * Shows a generic two-button hint dialog whose content is set by its caller rather than by the
 * class. newInstance stores an InitViewEvent callback, and onCreateView inflates the layout and
 * looks up the hint text, left and right buttons and divider. onViewCreated then hands those four
 * views to the callback so it can set text, visibility and click handling.
 */
package com.fenmerex.fenmerex.ui.dialog.hint;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tordefen.lib_common.base.BaseApplication;
import com.fenmerex.fenmerex.R;

public class HintDialog extends DialogFragment {

    private View mView;

    private TextView mTvPageHint;
    private Button mBtLeft;
    private Button mBtRight;
    private View mViewVerticalBar;

    private InitViewEvent initViewEvent;

    /**
     * The callback lives only in a field, not in the arguments, so it is set only when the dialog
     * is created through this method or through setInitViewEvent.
     */
    public static HintDialog newInstance( InitViewEvent initViewEvent) {
        HintDialog hintDialog = new HintDialog();
        hintDialog.setInitViewEvent(initViewEvent);
        return hintDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
    }

    public void setInitViewEvent(InitViewEvent initViewEvent) {
        this.initViewEvent = initViewEvent;
    }

    @SuppressLint({"ClickableViewAccessibility", "CheckResult"})
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        initView();
        return mView;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a callback the dialog shows the layout as inflated, with no button handlers.
        if (initViewEvent != null) {
            initViewEvent.onInit(mTvPageHint, mBtLeft, mBtRight, mViewVerticalBar);
        }
    }

    /**
     * Does nothing until onCreateView has run, since the text view is looked up there.
     */
    public void setmTvPageHintText(String text) {
       if (mTvPageHint != null) {
           mTvPageHint.setText(text);
       }
    }

    private void initView() {
        // Uses the application context rather than the activity, and no parent, so the view is
        // attached only when onCreateView returns it.
        mView = LayoutInflater.from(BaseApplication.getAppContext()).inflate(R.layout.dialog_hint, null, false);
        mTvPageHint = (TextView) mView.findViewById(R.id.tv_page_hint);
        mBtLeft = (Button) mView.findViewById(R.id.bt_left);
        mBtRight = (Button) mView.findViewById(R.id.bt_right);
        mViewVerticalBar = mView.findViewById(R.id.view_vertical_bar);
    }

    public interface InitViewEvent {
        void onInit(TextView textView, Button bt_left, Button bt_right, View view);
    }
}
