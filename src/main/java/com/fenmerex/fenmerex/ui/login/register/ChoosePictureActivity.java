/*
 * Registration step where the user gets a head portrait by camera or album, uploads it, and
 * records the upload's key, bucket and URL in the RegisterInfo received through the intent.
 * onCreate binds three click streams, each throttled to 800 ms. The camera and album clicks first
 * go through a permission request and then open an external activity. onActivityResult collects
 * the resulting file paths and uploads them, and the upload callback fills registerInfo. The next
 * button moves on only once getUserHeads is non-empty. The camera file path lives in a field that
 * is also saved to and restored from the instance state under "path".
 */
package com.fenmerex.fenmerex.ui.login.register;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageView;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.image.LoadImage;
import com.tordefen.lib_common.model.RegisterInfo;
import com.tordefen.lib_common.model.UploadFileInfo;
import com.tordefen.lib_common.util.LogUtil;
import com.tordefen.lib_common.util.ToastUtil;
import com.tordefen.lib_common.util.qiniu.QinNiuYunUtil;
import com.jakewharton.rxbinding2.view.RxView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.dialog.uploadPci.UploadFile;
import com.fenmerex.fenmerex.ui.dialog.uploadPci.UploadPciUitl;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ChoosePictureActivity extends BaseActivity {

    private ImageView mIvPic;                           // 上传或拍摄好的图片
    private ImageView mIvSnapAndUpload;                       // 拍照与上传按钮
    private ImageView mIvFromAlbum;                     // 从相册选择按钮
    private ImageView mIvNext;                          // 下一步的按钮
    /**
     * Default portrait drawable: head_portrait2 when the sex is "2", otherwise head_portrait5,
     * which also covers a missing registerInfo extra.
     */
    private int errorReId;

    private RegisterInfo registerInfo;
    private RxPermissions rxPermissions;
    /**
     * File path returned when the camera is opened; read back in onActivityResult for the camera
     * request code.
     */
    private String path;
    private UploadFile uploadFile;

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera path before anything else, because the activity can be recreated
        // while the camera app is in front.
        if (savedInstanceState != null) {
            path = savedInstanceState.getString("path");
        }
        setContentView(R.layout.activity_choose_picture);
        initTitleBar("注册");

        initView();

        rxPermissions = new RxPermissions(this);
        // The sex check below also accepts a missing extra and falls back to the second default
        // image.
        registerInfo = (RegisterInfo) getIntent().getSerializableExtra("registerInfo"); // 获取基本信息
        if (registerInfo != null && "2".equals(registerInfo.getSex())) {
            errorReId = R.mipmap.head_portrait2;
        } else {
            errorReId = R.mipmap.head_portrait5;
        }
        uploadFile = new UploadFile();
        // 设置默认图片（男、女生不一样）
        mIvPic.setBackground(ContextCompat.getDrawable(this, errorReId));    // 设置默认图片
        // 拍照与上传的点击事件
        RxView.clicks(mIvSnapAndUpload)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .compose(rxPermissions.ensure(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // rxPermissions.ensure emits true only when every requested permission is
                        // granted; any other value ends the click here.
                        if (!Boolean.TRUE.equals(o)) return;
                        // 拍照
                        path = UploadPciUitl.openSysCamera(ChoosePictureActivity.this);
                    }
                });
        // 从相册选择
        RxView.clicks(mIvFromAlbum)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .compose(rxPermissions.ensure(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (!Boolean.TRUE.equals(o)) return;
                        // Nothing is stored at this point; the chosen paths arrive as a list in
                        // onActivityResult.
                        UploadPciUitl.openSysPhoto(ChoosePictureActivity.this, 1, false);
                    }
                });
        // 下一步的点击事件
        RxView.clicks(mIvNext)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // getUserHeads is set only by the upload callback, so until an upload has
                        // finished the user gets a toast and stays on this screen.
                        if (TextUtils.isEmpty(registerInfo.getUserHeads())) {
                            ToastUtil.showShortToastCenter("请上传头像");
                        } else {
                            PicCertificationActivity.jumpPicCertificationActivity(ChoosePictureActivity.this, registerInfo);
                        }
                    }
                });
    }

    // 拍照与相册选择的图片回调
    @SuppressLint("CheckResult")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i("onActivityResult==========" + requestCode + "-----" + resultCode);
        // Any other result code, such as a cancel, skips the upload but still reaches super below.
        if (RESULT_OK == resultCode) {    // 成功返回 -1
            // 1001 为拍照，1002 为相册
            if (requestCode == 1001 || requestCode == 1002) {
                // 拍照与相册的图片的集合
                ArrayList<String> filesPath = new ArrayList<>();
                switch (requestCode) {
                    case 1001:
                        // If the activity was recreated while the camera was open, path is
                        // restored from the saved instance state.
                        filesPath.add(path);
                        break;
                    case 1002:
                        // The album result is a string list under "select_result"; a null list
                        // leaves filesPath empty.
                        List<String> paths = data.getStringArrayListExtra("select_result");
                        if (paths != null) {
                            filesPath.addAll(paths);
                        }
                        break;
                    default:
                        break;
                }
                // 图片的上传
                UploadPciUitl.uploadImages(this, QinNiuYunUtil.ICON, filesPath, new Consumer<List<UploadFileInfo<String>>>() {
                    @Override
                    public void accept(List<UploadFileInfo<String>> uploadFileInfos) throws Exception {
                        // Only the first uploaded file is used; an empty result leaves the picture
                        // and registerInfo unchanged.
                        if (uploadFileInfos.size() == 0) return;
                        UploadFileInfo<String> uploadFileInfo = uploadFileInfos.get(0);
                        LoadImage.getInstance().load(ChoosePictureActivity.this, mIvPic, uploadFileInfo.getData(), 0, 0);
                        // These three values go into the same registerInfo that the next button
                        // forwards, so the next screen sees the uploaded head.
                        registerInfo.setHeadKey(uploadFileInfo.getKey());
                        registerInfo.setHeadBucket(uploadFileInfo.getBucket());
                        registerInfo.setUserHeads(uploadFileInfo.getUrl());
                    }
                });
            }
        }
        // super runs after the local handling for every request and result code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persists the camera path so that the camera result can still locate the file after the
        // activity is recreated.
        outState.putString("path", path);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Static launcher; passes registerInfo as the serializable extra "registerInfo", which
     * onCreate reads back.
     */
    public static void jumpChoosePictureActivity(Context context, RegisterInfo registerInfo) {
        Intent intent = new Intent(context, ChoosePictureActivity.class);
        intent.putExtra("registerInfo", registerInfo);
        context.startActivity(intent);
    }

    /**
     * Must run after setContentView and before the click bindings in onCreate, which use these
     * views.
     */
    private void initView() {
        mIvPic = findViewById(R.id.iv_pic);
        mIvSnapAndUpload = findViewById(R.id.iv_snap_and_upload);
        mIvFromAlbum = findViewById(R.id.iv_from_album);
        mIvNext = findViewById(R.id.iv_next);
    }
}
