/*
 * Runs a video recording screen and reacts to each recording the view reports. -1 closes the
 * screen, an empty path shows a prompt about the minimum length, and a real path opens a
 * RecordingVideoSuccessfulDialog to preview and upload the clip. That dialog reports back through
 * its dismiss consumer, and a non-empty value closes this activity.
 */
package com.fenmerex.fenmerex.ui.dialog.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.util.LogUtil;
import com.tordefen.recordlib.Record;
import com.tordefen.recordlib.view.RecordeCompleteL;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnViewClickListener;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.dialog.DialogUtil;

import io.reactivex.functions.Consumer;

public class RecorVideoActivity extends BaseActivity {
  /**
   * Kept in a field so a later completion callback can reach a preview that is still on screen.
   */
  RecordingVideoSuccessfulDialog recordingVideoSuccessfulDialog = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Record.init(getApplicationContext());
    setContentView(R.layout.activity_recor_video);
    initTitleBar("视频认证");
    RecordeCompleteL recordeCompleteL = (RecordeCompleteL) findViewById(R.id.recordeCompleteL);
    recordeCompleteL.setOnRecordeCompleteIn(new RecordeCompleteL.OnRecordeCompleteIn() {
      @Override
      public void onRecordeComplete(long timeCount, String videoPath) {
        // -1 is the view's signal to leave; the log line at the end still runs after finish().
        if (timeCount == -1) {
          finish();
        } else {
          // An empty path means no usable file came back; the prompt says recording must last at
          // least five seconds, and its button only dismisses it.
          if (TextUtils.isEmpty(videoPath)) {
            DialogUtil.getInstance().showDialogType6(RecorVideoActivity.this,
                    "页面提示",
                    "视频录制时间不低于5秒",
                    R.mipmap.know_the,
                    new OnViewClickListener() {
                      @Override
                      public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                        tDialog.dismiss();
                      }
                    });
          } else {
            LogUtil.i("======timeCount==" + timeCount+"=========="+videoPath);

            // A new recording replaces the open preview rather than stacking a second upload
            // dialog on it.
            if (recordingVideoSuccessfulDialog != null) {
              recordingVideoSuccessfulDialog.dismiss();
              recordingVideoSuccessfulDialog = null;
            }
            recordingVideoSuccessfulDialog = RecordingVideoSuccessfulDialog.newInstance(videoPath,
                    String.valueOf(timeCount));
            // The dialog emits its upload status on dismiss, or an empty string when it closes
            // without a successful upload; only a non-empty value ends this screen, so cancelling
            // keeps the user here to record again.
            recordingVideoSuccessfulDialog.setonDismissLi(new Consumer<String>() {
              @Override
              public void accept(String s) throws Exception {
                if (!TextUtils.isEmpty(s)){
                  finish();
                }
              }
            });
            recordingVideoSuccessfulDialog.show(getSupportFragmentManager(),
                    RecordingVideoSuccessfulDialog.class.getSimpleName());
          }

        }

        Log.i("logzh", "t===" + timeCount + "==============path=" + videoPath);
      }
    });

  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  public static void jump(Activity activity) {
    Intent intent = new Intent(activity, RecorVideoActivity.class);
    // Callers must match 1007 in onActivityResult; the fragment overload delivers the result to
    // the fragment itself.
    activity.startActivityForResult(intent, 1007);
  }

  public static void jump(Fragment fragment) {
    Intent intent = new Intent(fragment.getActivity(), RecorVideoActivity.class);
    fragment.startActivityForResult(intent, 1007);
  }

}
