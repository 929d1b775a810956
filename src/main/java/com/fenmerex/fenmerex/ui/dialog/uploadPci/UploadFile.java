package com.fenmerex.fenmerex.ui.dialog.uploadPci;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.model.UploadFileInfo;
import com.tordefen.lib_common.util.LogUtil;
import com.tordefen.lib_common.util.qiniu.QinNiuYunUtil;
import com.fenmerex.fenmerex.R;

import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.UUID;

/**
 * Uploads one local file to a Qiniu bucket and emits its key, bucket and url, with the local path
 * as data.
 */
public class UploadFile {

    public Observable<UploadFileInfo<String>> upLoadFile(final BaseActivity activity, final String path, final String bucketName) {
        return Observable.create(new ObservableOnSubscribe<UploadFileInfo<String>>() {
            @Override
            public void subscribe(final ObservableEmitter<UploadFileInfo<String>> e) throws Exception {
                // A fresh key per upload, keeping the file's extension.
                String key = UUID.randomUUID().toString().replace("-", "") + suffix(path);
                // The SDK calls back on the main thread.
                QinNiuYunUtil.getInstance().uploadManager().put(path, key, QinNiuYunUtil.getInstance().getToken(bucketName), new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        LogUtil.i("upLoadFile====" + info);
                        if (info.isOK()) {
                            UploadFileInfo<String> uploadFileInfo = new UploadFileInfo<>();
                            uploadFileInfo.setKey(key);
                            uploadFileInfo.setBucket(bucketName);
                            // The stored file is served by the same server under files/<key>.
                            uploadFileInfo.setUrl(activity.getString(R.string.base_url) + "files/" + key);
                            uploadFileInfo.setData(path);
                            e.onNext(uploadFileInfo);
                            e.onComplete();
                        } else {
                            e.tryOnError(new Exception(info.error));
                        }
                    }
                }, null);
            }
        });
    }

    private static String suffix(String path) {
        int dot = path.lastIndexOf('.');
        return dot > path.lastIndexOf('/') ? path.substring(dot) : "";
    }
}
