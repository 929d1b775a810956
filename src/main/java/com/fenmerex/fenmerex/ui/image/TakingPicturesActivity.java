/*
 * Opens the system camera and hands the captured photo's file back to the caller.
 * UploadPciUitl.openSysCamera returns the target file path. The path is kept in the saved state so
 * that a recreated activity still knows which file the camera wrote. On an OK result for request
 * code 1001 or 1002, the file's Uri is returned in a list with sendOrigin set to true. Every other
 * outcome just finishes.
 */
package com.fenmerex.fenmerex.ui.image;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.util.LogUtil;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.dialog.uploadPci.UploadPciUitl;

import java.io.File;
import java.util.ArrayList;

public class TakingPicturesActivity extends BaseActivity {
    String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taking_pictures);
        // The camera is opened only on a fresh start; after recreation the saved path is restored,
        // and the camera result will still arrive.
        if (savedInstanceState != null) {
            path = savedInstanceState.getString("path");
        } else {
            path = UploadPciUitl.openSysCamera(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persists the path so it survives the activity being destroyed while the camera is in
        // front.
        outState.putString("path", path);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i("requestCode==========" + requestCode);
        if (RESULT_OK == resultCode) {
            // Only these two request codes produce a result; any other code, or a non-OK result,
            // falls through to the plain finish below.
            if (requestCode == 1001 || requestCode == 1002) {
                Intent intent = new Intent();
                intent.putExtra("sendOrigin", true);
                ArrayList<Uri> mAllSelectedItemList = new ArrayList<>();
                mAllSelectedItemList.add(Uri.fromFile(new File(path)));
                LogUtil.i("path==========" + path);
                LogUtil.i("Uri==========" + Uri.fromFile(new File(path)));
                // The Uri goes in as a one-element list under EXTRA_RETURN_RESULT, next to the
                // sendOrigin flag.
                intent.putExtra(Intent.EXTRA_RETURN_RESULT, mAllSelectedItemList);
                setResult(RESULT_OK, intent);
                finish();
                return;
            }
        }
        // No setResult is called on this path, so the caller receives RESULT_CANCELED.
        finish();
    }
}
