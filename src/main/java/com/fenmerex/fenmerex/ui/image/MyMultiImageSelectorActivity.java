/*
 * Launches the system content picker once, on first creation. onActivityResult collects the
 * returned URIs, trims them to the maximum, and copies each one into the cache inside an
 * Observable composed with the base activity's applySchedulers. The list of copied paths is then
 * returned as the result. A cancel or any copy failure finishes the activity without a result.
 */
package com.fenmerex.fenmerex.ui.image;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.util.FileUtil;
import com.tordefen.lib_common.util.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Picks images with the system picker, copies them into the app cache and returns their paths
 * under "select_result". Extras: "max_select_count" (default 9), "select_count_mode" (1 = multi,
 * 0 = single), "show_camera" (the system picker has no camera tile, so it is not used).
 */
public class MyMultiImageSelectorActivity extends BaseActivity {
    /**
     * Request code sent with the picker intent and checked again in onActivityResult.
     */
    private static final int PICK_RESULT_CODE = 1;

    /**
     * Read on every create, including a recreation, so it is set when the picker's result arrives
     * later.
     */
    private int maxSelectCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxSelectCount = getIntent().getIntExtra("max_select_count", 9);
        // Multiple selection needs both mode 1 and a maximum above 1; for example, mode 1 with a
        // maximum of 1 opens a single-image picker.
        boolean multi = getIntent().getIntExtra("select_count_mode", 1) == 1 && maxSelectCount > 1;
        // A recreated activity (for example after rotation) has saved state and does not open a
        // second picker over the first.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multi);
            startActivityForResult(intent, PICK_RESULT_CODE);
        }
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel, or a picker that returns nothing, closes with no result.
        if (requestCode != PICK_RESULT_CODE || resultCode != RESULT_OK || data == null) {
            finish();
            return;
        }
        final List<Uri> uris = new ArrayList<>();
        // Several picks come back as ClipData and a single pick through getData; when neither is
        // set, the list stays empty and an empty path list is returned as RESULT_OK.
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        // Picks beyond the maximum are dropped.
        if (uris.size() > maxSelectCount) {
            ToastUtil.showShortToastCenter("最多选择" + maxSelectCount + "张图片");
            // Clearing the tail view removes indexes from the maximum onward; for example, 12
            // picks with a maximum of 9 drop indexes 9 to 11 and keep 9.
            uris.subList(maxSelectCount, uris.size()).clear();
        }
        Observable.fromCallable(new Callable<ArrayList<String>>() {
            @Override
            public ArrayList<String> call() throws Exception {
                ArrayList<String> paths = new ArrayList<>();
                for (Uri uri : uris) {
                    // The running list size serves as the index, giving 0, 1, 2 and so on, so
                    // copies made in the same millisecond still get distinct names.
                    paths.add(copyToCache(uri, paths.size()));
                }
                return paths;
            }
        }).compose(this.<ArrayList<String>>applySchedulers())
                .subscribe(new Consumer<ArrayList<String>>() {
                    @Override
                    public void accept(ArrayList<String> paths) throws Exception {
                        Intent intent = new Intent();
                        intent.putStringArrayListExtra("select_result", paths);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // One failed copy fails the whole batch; paths already copied are not
                        // returned.
                        ToastUtil.showShortToastCenter("图片读取失败");
                        finish();
                    }
                });
    }

    /**
     * Copies a picked image into the cache's images folder and returns the copy's path.
     */
    private String copyToCache(Uri uri, int index) throws Exception {
        // The extension comes from the URI's MIME type through MimeTypeMap.
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
        String path = FileUtil.getInstance().getExternalCacheDir(this, "images/")
                + System.currentTimeMillis() + "_" + index + "." + (extension == null ? "jpg" : extension);
        // Try-with-resources closes both streams even when a read or write throws, and the
        // exception reaches the error consumer.
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(path)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return path;
    }
}
