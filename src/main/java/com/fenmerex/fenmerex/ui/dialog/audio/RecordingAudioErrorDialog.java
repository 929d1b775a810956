/*
 * Frameless notice dialog with a transparent background, shown after a too-short recording. It
 * inflates its layout with the application context and closes when the acknowledge image is
 * tapped.
 */
package com.fenmerex.fenmerex.ui.dialog.audio;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tordefen.lib_common.base.BaseApplication;
import com.jakewharton.rxbinding2.view.RxView;
import com.fenmerex.fenmerex.R;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * Describe:录音弹出框
 */
public class RecordingAudioErrorDialog extends DialogFragment {

    private View view;
    private ImageView mIvKnow;
    private LinearLayout mRlRecordingIco;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame with the Holo Light theme; onCreateView then makes the window background
        // transparent so only the layout shows.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);

    }
    @SuppressLint({"ClickableViewAccessibility", "CheckResult"})
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // 设置 Dialog 的背景为透明
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The layout is inflated with the application context rather than with the hosting
        // activity.
        view = LayoutInflater.from(BaseApplication.getAppContext()).inflate(R.layout.dialog_recording_audio_error, container);
        mIvKnow = (ImageView) view.findViewById(R.id.iv_know);
        mRlRecordingIco = (LinearLayout) view.findViewById(R.id.rl_recording_ico);
        // throttleFirst passes only the first tap in each 800 ms, so rapid taps call dismiss once.
        RxView.clicks(mIvKnow)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        dismiss();
                    }
                });

        return view;
    }

}
