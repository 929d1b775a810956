/*
 * Shows a frameless payment-confirmation dialog with a transparent window whose layout is inflated
 * by hand. Only the "think about it" image has a click handler, which closes this dialog and opens
 * a RecordingAudioDialog in its place. Views are looked up once in initView, which onCreateView
 * must call before wiring the click.
 */
package com.fenmerex.fenmerex.ui.dialog.cartCertification;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jakewharton.rxbinding2.view.RxView;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.dialog.audio.RecordingAudioDialog;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class CartPayDialog extends DialogFragment {

    private View mView;
    private View view;
    private ImageView mIvDetermineView; //确定
    private ImageView mIvThinkAboutView; //再想想
    private LinearLayout mRlRecordingIcoView; //录音图标

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses no frame with a Holo Light theme, so no window decoration surrounds the inflated
        // layout.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
    }

    @SuppressLint({"ClickableViewAccessibility", "CheckResult"})
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Color 0 is fully transparent ARGB, so only the layout's own drawing shows around the
        // content.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        initView();
        // throttleFirst passes the first tap and drops any further taps for 800 ms, so a double
        // tap cannot open two recording dialogs.
        RxView.clicks(mIvThinkAboutView).throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        CartPayDialog.this.dismiss();
                        RecordingAudioDialog recordingAudioDialog = new RecordingAudioDialog();
                        recordingAudioDialog.show(getFragmentManager(), RecordingAudioDialog.class.getSimpleName());
                    }
                });
        return mView;
    }

    private void initView() {
        // Inflated with no parent; the returned view becomes the dialog's content when
        // onCreateView returns it.
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_cart_pay,null);
        mIvDetermineView = (ImageView) mView.findViewById(R.id.iv_determine);
        mIvThinkAboutView = (ImageView) mView.findViewById(R.id.iv_think_about);
        mRlRecordingIcoView = (LinearLayout) mView.findViewById(R.id.rl_recording_ico);
    }
}
