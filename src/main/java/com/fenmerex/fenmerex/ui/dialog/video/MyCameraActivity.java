/*
 * Hosts a recording view under a titled bar and closes itself when the view reports a completion
 * time of -1. The static jump overloads start it for a result with REQUESTCODE, so the result
 * reaches the calling activity's or fragment's own onActivityResult.
 */
package com.fenmerex.fenmerex.ui.dialog.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.recordlib.Record;
import com.tordefen.recordlib.view.RecordeCompleteL;
import com.fenmerex.fenmerex.R;

public class MyCameraActivity extends BaseActivity {
  /**
   * Request code passed by both jump overloads; callers compare against it in onActivityResult.
   */
  public static int REQUESTCODE = 1019;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The recorder library is initialised with the application context before the layout holding
    // its view is inflated.
    Record.init(getApplicationContext());
    setContentView(R.layout.activity_my_camera);
    initTitleBar("认证照片");
    RecordeCompleteL recordeCompleteL = (RecordeCompleteL) findViewById(R.id.recordeCompleteL);
    recordeCompleteL.setOnRecordeCompleteIn(new RecordeCompleteL.OnRecordeCompleteIn() {
      @Override
      public void onRecordeComplete(long t, String path) {
        if (t == -1) {
          finish();
        } else {
          if (TextUtils.isEmpty(path)) {

          } else {

          }
        }
        Log.i("logzh", "t===" + t + "==============path=" + path);
      }
    });
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  public static void jump(Activity activity) {
    Intent intent = new Intent(activity, MyCameraActivity.class);
    activity.startActivityForResult(intent, REQUESTCODE);
  }

  public static void jump(Fragment fragment) {
    Intent intent = new Intent(fragment.getActivity(), MyCameraActivity.class);
    fragment.startActivityForResult(intent, REQUESTCODE);
  }
}
