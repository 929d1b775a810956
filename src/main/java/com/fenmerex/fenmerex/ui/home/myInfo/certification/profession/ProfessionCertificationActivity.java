/*
 * Collects two photos for a job certification, uploads each one to the QinNiuYunUtil.RENZHEN
 * target, and submits both sets of key, bucket and address, together with a vocation name, to the
 * addNotAnchor API. Each upload box sets photoType to 0 or 1 and opens a picker dialog.
 * onActivityResult then uses photoType to choose which slot of the shared addPhoto object and
 * which box receive the upload. The save button signs addPhoto and sends it only when both keys
 * are set. The vocation comes from the name extra that jump puts on the intent, and on success a
 * dialog leads to MainActivity.
 */
package com.fenmerex.fenmerex.ui.home.myInfo.certification.profession;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.image.LoadImage;
import com.tordefen.lib_common.model.DialogType4Info;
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
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnBindViewListener;
import com.timmy.tdialog.listener.OnViewClickListener;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.dialog.DialogUtil;
import com.fenmerex.fenmerex.ui.dialog.uploadPci.UploadPciUitl;
import com.fenmerex.fenmerex.ui.home.MainActivity;
import com.fenmerex.fenmerex.util.AppHttpCall;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ProfessionCertificationActivity extends BaseActivity {

    private ImageView mIvUploadBox;
    private ImageView mIvUploadBox2;
    private ImageView mIvSave;
    /**
     * Created at declaration and shared by both upload slots and the save pipeline. A new upload
     * for a slot overwrites that slot's bucket, key and address.
     */
    private AddPhoto addPhoto = new AddPhoto();
    private UserLoginInfo userLoginInfo;
    /**
     * Taken from the picker dialog result. The 0x3E9 branch uploads this value as the captured
     * file.
     */
    private String path;
    /**
     * 0 selects the first slot and 1 the second. It holds the most recently tapped box, so an
     * incoming result goes to that box even if the other one was opened earlier.
     */
    private int photoType;
    /**
     * Null when the screen is started without the name extra, because getStringExtra returns null
     * for a missing key.
     */
    private String name;

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profession_certification);
        initTitleBar("职业认证");
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        name = getIntent().getStringExtra("name");
        // Views are looked up after setContentView and before the click bindings that use them.
        initView();
        // Clicks within 800 ms of an accepted click are ignored, which keeps a double tap from
        // opening two dialogs.
        RxView.clicks(mIvUploadBox)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Set before the dialog opens, so the later onActivityResult writes into
                        // the first slot.
                        photoType = 0;
                        DialogUtil.getInstance().showDialogType4(ProfessionCertificationActivity.this, new UploadFileInfo<String>(), 1)
                                .subscribe(new Consumer<DialogType4Info>() {
                                    @Override
                                    public void accept(DialogType4Info dialogType4Info) throws Exception {
                                        // Only action "2" updates path; any other action leaves
                                        // the previous value in place.
                                        if ("2".equals(dialogType4Info.getAction())) {
                                            path = dialogType4Info.getPath();
                                        }
                                    }
                                });
                    }
                });
        RxView.clicks(mIvUploadBox2)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Selects the second slot before the dialog opens, so the next result goes
                        // to mIvUploadBox2.
                        photoType = 1;
                        DialogUtil.getInstance().showDialogType4(ProfessionCertificationActivity.this, new UploadFileInfo<String>(), 1)
                                .subscribe(new Consumer<DialogType4Info>() {
                                    @Override
                                    public void accept(DialogType4Info dialogType4Info) throws Exception {
                                        if ("2".equals(dialogType4Info.getAction())) {
                                            path = dialogType4Info.getPath();
                                        }
                                    }
                                });
                    }
                });
        // Each save click is mapped to the shared addPhoto, then checked and signed in the filter.
        RxView.clicks(mIvSave)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .map(new Function<Object, AddPhoto>() {
                    @Override
                    public AddPhoto apply(Object o) throws Exception {
                        return addPhoto;
                    }
                }).filter(new Predicate<AddPhoto>() {
            @Override
            public boolean test(AddPhoto addPhoto) throws Exception {
                // The vocation is copied from the intent extra on every click, so it reflects name
                // rather than any earlier value.
                addPhoto.setVocation(name);
                addPhoto.setToken(userLoginInfo.getAppUser().getToken());
                addPhoto.setUserId(userLoginInfo.getAppUser().getId());
                // The hash concatenates both addresses, then userId, then both buckets, then both
                // keys, grouped by field rather than by photo. An unset field contributes the text
                // "null".
                addPhoto.setSign(MD5Util.md5(addPhoto.getImgAddr1() + addPhoto.getImgAddr2() + addPhoto.getUserId() + addPhoto.getImgBucket1() + addPhoto.getImgBucket2() + addPhoto.getImgKey1() + addPhoto.getImgKey2()));
                // Both keys are required. For example, if only the first box was uploaded, imgKey2
                // is empty, the same toast appears, and no request is sent.
                if (TextUtils.isEmpty(addPhoto.getImgKey1())) {
                    ToastUtil.showShortToastCenter("请上传照片");
                    return false;
                } else if (TextUtils.isEmpty(addPhoto.getImgKey2())) {
                    ToastUtil.showShortToastCenter("请上传照片");
                    return false;
                }
                return true;
            }
        }).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Builds the ten request fields from addPhoto. vocation is taken straight from
                // name, which matches what the filter stored.
                Map<String, String> map = new HashMap<>();
                map.put("sign", addPhoto.getSign());
                map.put("userId", addPhoto.getUserId());
                map.put("imgAddr1", addPhoto.getImgAddr1());
                map.put("imgKey1", addPhoto.getImgKey1());
                map.put("imgBucket1", addPhoto.getImgBucket1());
                map.put("imgAddr2", addPhoto.getImgAddr2());
                map.put("imgKey2", addPhoto.getImgKey2());
                map.put("imgBucket2", addPhoto.getImgBucket2());
                map.put("token", addPhoto.getToken());
                map.put("vocation", name);
                MLhttp.getInstance().getApiService().addNotAnchor(map)
                        .compose(applySchedulers())
                        .subscribe(new AppHttpCall<ReqInfo<String>>(ProfessionCertificationActivity.this, true, true) {
                            @Override
                            public void onNext(ReqInfo<String> stringReqInfo) {
                                super.onNext(stringReqInfo);
                                // Only a successful response refreshes user info and shows the
                                // dialog; otherwise the screen stays open with both slots still
                                // filled.
                                if (stringReqInfo.isSuccessful()) {
                                    UserUtil.getInstance().sendRefreshUserInfoMsg();
                                    DialogUtil.getInstance().showDialogType3(ProfessionCertificationActivity.this, false, new OnBindViewListener() {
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
                                                // MainActivity is started with
                                                // FLAG_ACTIVITY_NEW_TASK once the confirm button is
                                                // tapped.
                                                Intent intent = new Intent(ProfessionCertificationActivity.this, MainActivity.class);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);
                                            }
                                        }
                                    });
                                }
                            }
                        });
            }
        });
    }

    @SuppressLint("CheckResult")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i("onActivityResult==UploadPciDialog=====" + requestCode);
        // 1001: camera capture into path, 1002: multi-image selection
        if (RESULT_OK == resultCode && (requestCode == 0x3E9 || requestCode == 0x3EA)) {
            ArrayList<String> filesPath = new ArrayList<>();
            switch (requestCode) {
                case 0x3E9:
                    // The dialog's path is taken as the capture file; the result intent is not
                    // read for this code.
                    filesPath.add(path);
                    break;
                case 0x3EA:
                    // A null list leaves filesPath empty, so the upload receives no files.
                    List<String> paths = data.getStringArrayListExtra("select_result");
                    if (paths != null) {
                        filesPath.addAll(paths);
                    }
                    break;
            }
            UploadPciUitl.uploadImages(this, QinNiuYunUtil.RENZHEN, filesPath, new Consumer<List<UploadFileInfo<String>>>() {
                @Override
                public void accept(List<UploadFileInfo<String>> uploadFileInfos) throws Exception {
                    // An empty result leaves both slots as they were, so the save check still
                    // reports a missing photo.
                    if (uploadFileInfos.size() == 0) {
                        return;
                    }
                    // Only the first result is used, and it goes to the slot chosen by photoType.
                    UploadFileInfo<String> uploadFileInfo = uploadFileInfos.get(0);
                    if (photoType == 0) {
                        addPhoto.setImgBucket1(uploadFileInfo.getBucket());
                        addPhoto.setImgKey1(uploadFileInfo.getKey());
                        addPhoto.setImgAddr1(uploadFileInfo.getUrl());
                        // The preview loads from the upload info's data, unlike the camera path
                        // used elsewhere.
                        LoadImage.getInstance().load(ProfessionCertificationActivity.this, mIvUploadBox, uploadFileInfo.getData(), 0, 0);
                    } else if (photoType == 1) {
                        addPhoto.setImgBucket2(uploadFileInfo.getBucket());
                        addPhoto.setImgKey2(uploadFileInfo.getKey());
                        addPhoto.setImgAddr2(uploadFileInfo.getUrl());
                        LoadImage.getInstance().load(ProfessionCertificationActivity.this, mIvUploadBox2, uploadFileInfo.getData(), 0, 0);
                    }
                }
            });
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initView() {
        mIvUploadBox = (ImageView) findViewById(R.id.iv_upload_box);
        mIvUploadBox2 = (ImageView) findViewById(R.id.iv_upload_box2);
        mIvSave = (ImageView) findViewById(R.id.iv_save);
    }

    /**
     * The name passed here becomes the vocation field in the signed request and the form map.
     */
    public static void jump(Activity activity, String name) {
        Intent intent = new Intent(activity, ProfessionCertificationActivity.class);
        intent.putExtra("name", name);
        activity.startActivity(intent);
    }
}
