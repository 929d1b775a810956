/*
 * Shows a frameless error dialog with a transparent window and one acknowledge button. Pressing
 * the button closes this dialog and opens a fresh RecordingVideoDialog in its place, so the user
 * can try recording again.
 */
package com.fenmerex.fenmerex.ui.dialog.video;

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

import com.tordefen.lib_common.base.BaseApplication;
import com.jakewharton.rxbinding2.view.RxView;
import com.fenmerex.fenmerex.R;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class RecordingVideoErrorDialog extends DialogFragment {
  private View view;
  private ImageView mIvKnow;
  private LinearLayout mRlRecordingIco;


  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
  }

  @SuppressLint({"ClickableViewAccessibility", "CheckResult"})
  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Colour 0 is fully transparent, so only the inflated layout shows, without the default dialog
    // background.
    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
    // Reuses the audio error layout; the icon hidden next belongs to that layout and is not shown
    // in this video variant.
    view = LayoutInflater.from(BaseApplication.getAppContext()).inflate(R.layout.dialog_recording_audio_error, container);

    mIvKnow = view.findViewById(R.id.iv_know);
    view.findViewById(R.id.iv_a_ico).setVisibility(View.GONE);

    mRlRecordingIco = view.findViewById(R.id.rl_recording_ico);

    // throttleFirst keeps only the first tap in each 800 ms window, so a double tap cannot open
    // two RecordingVideoDialogs.
    RxView.clicks(mIvKnow).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
      @Override
      public void accept(Object o) throws Exception {
        dismiss();
        RecordingVideoDialog recordingVideoDialog=new RecordingVideoDialog();
        recordingVideoDialog.show(getFragmentManager(),RecordingVideoDialog.class.getSimpleName());
      }
    });


    return view;
  }

}
