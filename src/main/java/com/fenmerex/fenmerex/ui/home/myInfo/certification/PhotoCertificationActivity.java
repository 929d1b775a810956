/*
 * Takes one camera photo, uploads it through UploadPciUitl to the QinNiuYunUtil.RENZHEN target,
 * and submits the returned key, bucket and address to the addPhoto API. The camera button opens
 * the system camera only after the permissions are granted, and it stores the capture file
 * location in path. onActivityResult later uploads that file and fills the shared addPhoto object.
 * The complete button reads the same object, so a request is only sent once an upload has set the
 * photo key. On a successful response, a user-info refresh is sent and a one-button dialog closes
 * the screen.
 */
package com.fenmerex.fenmerex.ui.home.myInfo.certification;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.image.LoadImage;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.UploadFileInfo;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.model.album.AddPhoto;
import com.tordefen.lib_common.util.LogUtil;
import com.tordefen.lib_common.util.ToastUtil;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.tordefen.lib_common.util.qiniu.QinNiuYunUtil;
import com.jakewharton.rxbinding2.view.RxView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnBindViewListener;
import com.timmy.tdialog.listener.OnViewClickListener;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.dialog.DialogUtil;
import com.fenmerex.fenmerex.ui.dialog.uploadPci.UploadFile;
import com.fenmerex.fenmerex.ui.dialog.uploadPci.UploadPciUitl;
import com.fenmerex.fenmerex.util.AppHttpCall;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class PhotoCertificationActivity extends BaseActivity {

    private ImageView mIvHead;
    private ImageView mIvUploadAuthentication;
    private ImageView mIvComplete;
    private RxPermissions rxPermissions;
    private UploadFile uploadFile;
    /**
     * Carries the upload result from onActivityResult to the complete-button pipeline. The screen
     * has one instance, so a later upload overwrites the fields of the earlier one.
     */
    private AddPhoto addPhoto;
    private UserLoginInfo userLoginInfo;
    /**
     * Set when the camera opens. The 0x3E9 branch uploads exactly this value, so it must be
     * assigned before that result arrives.
     */
    private String path;

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_certification);
        initTitleBar("真人照认证");
        // initView must run after setContentView and before the RxView bindings below, because
        // both click streams use the views it looks up.
        initView();
        rxPermissions = new RxPermissions(this);
        uploadFile = new UploadFile();
        addPhoto = new AddPhoto();
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        // Clicks within 800 ms of an accepted click are dropped. Each remaining click requests
        // both permissions, and ensure emits true only when all of them are granted; otherwise the
        // camera is not opened.
        RxView.clicks(mIvUploadAuthentication)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .compose(rxPermissions.ensure(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                if (granted) {
                    path = UploadPciUitl.openSysCamera(PhotoCertificationActivity.this);
                }
            }
        });
        // Each click is mapped to the shared addPhoto, so the filter and the subscriber see
        // whatever the latest upload stored.
        RxView.clicks(mIvComplete)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .map(new Function<Object, AddPhoto>() {
                    @Override
                    public AddPhoto apply(Object o) throws Exception {
                        return addPhoto;
                    }
                })
                .filter(new Predicate<AddPhoto>() {
                    @Override
                    public boolean test(AddPhoto addPhoto) throws Exception {
                        addPhoto.setToken(userLoginInfo.getAppUser().getToken());
                        addPhoto.setUserId(userLoginInfo.getAppUser().getId());
                        // The hash covers photoKey, userId, bucket and address in that order, so
                        // reordering them changes the signature. Java concatenation turns an unset
                        // field into the text "null".
                        addPhoto.setSign(MD5Util.md5(addPhoto.getPhotoKey() + addPhoto.getUserId() + addPhoto.getPhotoBucket() + addPhoto.getPhotoAddr()));
                        // A null or empty key means no upload has finished yet. Returning false
                        // drops the click after the toast, so nothing is sent.
                        if (TextUtils.isEmpty(addPhoto.getPhotoKey())) {
                            ToastUtil.showShortToastCenter("请上传图片");
                            return false;
                        }
                        return true;
                    }
                }).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                Map<String, String> map = new HashMap<>();
                map.put("sign", addPhoto.getSign());
                map.put("userId", addPhoto.getUserId());
                map.put("photoAddr", addPhoto.getPhotoAddr());
                map.put("photoKey", addPhoto.getPhotoKey());
                map.put("photoBucket", addPhoto.getPhotoBucket());
                map.put("token", addPhoto.getToken());
                MLhttp.getInstance().getApiService().addPhoto(map)
                        .compose(applySchedulers())
                        .subscribe(new AppHttpCall<ReqInfo<String>>(PhotoCertificationActivity.this, true, true) {
                            @Override
                            public void onNext(ReqInfo<String> stringReqInfo) {
                                super.onNext(stringReqInfo);
                                // Only a successful response shows the dialog; otherwise the
                                // screen stays open and addPhoto keeps its values for another try.
                                if (stringReqInfo.isSuccessful()) {
                                    UserUtil.getInstance().sendRefreshUserInfoMsg();
                                    DialogUtil.getInstance().showDialogType3(PhotoCertificationActivity.this, false, new OnBindViewListener() {
                                        @Override
                                        public void bindView(BindViewHolder viewHolder) {
                                            viewHolder.setText(R.id.tv_page_hint, "认证上传成功");
                                            viewHolder.setText(R.id.tv_left, "确定");
                                            viewHolder.getView(R.id.tv_right).setVisibility(View.GONE);
                                            viewHolder.getView(R.id.view_vertical_bar).setVisibility(View.GONE);
                                        }
                                    }, new OnViewClickListener() {
                                        @Override
                                        public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                            if (view.getId() == R.id.tv_left) {
                                                tDialog.dismiss();
                                                // After the dialog is dismissed, the back action
                                                // leaves this screen.
                                                onBackPressed();
                                            }
                                        }
                                    });
                                }
                            }
                        });
            }
        });
    }

    /**
     * Starts the screen with no extras; every input comes from the user's upload.
     */
    public static void jump(Context context) {
        Intent intent = new Intent(context, PhotoCertificationActivity.class);
        context.startActivity(intent);
    }

    private void initView() {
        mIvHead = (ImageView) findViewById(R.id.iv_head);
        mIvUploadAuthentication = (ImageView) findViewById(R.id.iv_upload_authentication);
        mIvComplete = (ImageView) findViewById(R.id.iv_complete);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i("onActivityResult==========" + requestCode + "-----" + resultCode);
        // 1001: camera capture into path, 1002: multi-image selection
        if (RESULT_OK == resultCode && (requestCode == 0x3E9 || requestCode == 0x3EA)) {
            ArrayList<String> filesPath = new ArrayList<>();
            switch (requestCode) {
                case 0x3E9:
                    // The camera wrote to the file chosen when it opened, so the result intent is
                    // not read here.
                    filesPath.add(path);
                    break;
                case 0x3EA:
                    // A null list leaves filesPath empty.
                    List<String> paths = data.getStringArrayListExtra("select_result");
                    if (paths != null) {
                        filesPath.addAll(paths);
                    }
                    break;
            }
            UploadPciUitl.uploadImages(this, QinNiuYunUtil.RENZHEN, filesPath, new Consumer<List<UploadFileInfo<String>>>() {
                @Override
                public void accept(List<UploadFileInfo<String>> uploadFileInfos) throws Exception {
                    // An empty result leaves addPhoto unchanged, so the complete button stays
                    // blocked unless an earlier upload set a key.
                    if (uploadFileInfos.size() == 0) {
                        return;
                    }
                    // Only the first result is kept; for example, three selected images store just
                    // the first one's key, bucket and url.
                    UploadFileInfo<String> uploadFileInfo = uploadFileInfos.get(0);
                    addPhoto.setPhotoAddr(uploadFileInfo.getUrl());
                    addPhoto.setPhotoKey(uploadFileInfo.getKey());
                    addPhoto.setPhotoBucket(uploadFileInfo.getBucket());
                    // The preview loads from the local path, not from the uploaded url.
                    LoadImage.getInstance().load(PhotoCertificationActivity.this, mIvHead, path, 0, 0);
                }
            });
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
