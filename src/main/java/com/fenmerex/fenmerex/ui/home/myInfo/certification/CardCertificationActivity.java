/*
 * Lets the user upload one hand-held ID photo and submit it for certification. Tapping the upload
 * box opens a picker dialog, and an action "2" reply leaves a file path in path. onActivityResult
 * then uploads either that path (request 1001) or the "select_result" paths (request 1002) through
 * UploadPciUitl, and copies the first upload's url, key and bucket into the shared addPhoto.
 * Tapping save fills in the token and user id, signs the fields, stops while no key is set, and
 * posts them to addIdCard. On success it asks for a user-info refresh and shows a one-button
 * dialog that leaves the screen, so an upload has to finish before save can pass.
 */
package com.fenmerex.fenmerex.ui.home.myInfo.certification;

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
import com.fenmerex.fenmerex.util.AppHttpCall;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class CardCertificationActivity extends BaseActivity {

    /**
     * Read once in onCreate; the save filter reads the token and user id from it on every tap that
     * passes the throttle.
     */
    private UserLoginInfo userLoginInfo;
    /**
     * Set by the picker dialog's action "2" and uploaded when a 1001 result arrives; it is never
     * cleared, so a later 1001 result uploads the last stored path.
     */
    private String path;
    private ImageView mIvUploadBox, mIvSave;
    /**
     * Request body built up in two steps: onActivityResult writes addr, key and bucket, and the
     * save filter adds token, user id and sign.
     */
    private AddPhoto addPhoto;

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_certification);
        initTitleBar("手持身份认证");
        initView();
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        addPhoto = new AddPhoto();
        // throttleFirst lets only the first click in each 800 ms window through, so a quick double
        // tap does not post twice.
        RxView.clicks(mIvSave).throttleFirst(800, TimeUnit.MILLISECONDS)
                .map(new Function<Object, AddPhoto>() {
                    @Override
                    public AddPhoto apply(Object o) throws Exception {
                        // Swaps the click event for the shared addPhoto, so the filter and the
                        // subscriber work on the same object.
                        return addPhoto;
                    }
                })
                .filter(new Predicate<AddPhoto>() {
                    @Override
                    public boolean test(AddPhoto addPhoto) throws Exception {
                        addPhoto.setToken(userLoginInfo.getAppUser().getToken());
                        addPhoto.setUserId(userLoginInfo.getAppUser().getId());
                        // The sign is the MD5 of key + userId + bucket + addr joined in that
                        // order, so with key "k", id "7", bucket "b" and addr "u" it hashes
                        // "k7bu"; Java concatenation turns any null field into the text "null".
                        addPhoto.setSign(MD5Util.md5(addPhoto.getIdCardKey()+addPhoto.getUserId()+addPhoto.getIdCardBucket()+addPhoto.getIdCardAddr()));
                        // The check runs after signing; returning false drops this click, so no
                        // request is sent and only the toast appears.
                        if (TextUtils.isEmpty(addPhoto.getIdCardKey())) {
                            ToastUtil.showShortToastCenter("请上传图片");
                            return false;
                        }
                        return true;
                    }
                }).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // The key names and values here must match the fields the sign was built from.
                Map<String, String> map = new HashMap<>();
                map.put("sign", addPhoto.getSign());
                map.put("userId", addPhoto.getUserId());
                map.put("idCardAddr", addPhoto.getIdCardAddr());
                map.put("idCardKey", addPhoto.getIdCardKey());
                map.put("idCardBucket", addPhoto.getIdCardBucket());
                map.put("token", addPhoto.getToken());
                MLhttp.getInstance().getApiService().addIdCard(map)
                        .compose(applySchedulers())
                        .subscribe(new AppHttpCall<ReqInfo<String>>(CardCertificationActivity.this, true, true) {
                            @Override
                            public void onNext(ReqInfo<String> stringReqInfo) {
                                // super.onNext runs AppHttpCall's shared handling first; only a
                                // successful reply goes on to the refresh and the dialog.
                                super.onNext(stringReqInfo);
                                if (stringReqInfo.isSuccessful()) {
                                    UserUtil.getInstance().sendRefreshUserInfoMsg();
                                    DialogUtil.getInstance().showDialogType3(CardCertificationActivity.this, false,
                                            new OnBindViewListener() {
                                                @Override
                                                public void bindView(BindViewHolder viewHolder) {
                                                    viewHolder.setText(R.id.tv_page_hint, "认证上传成功");
                                                    viewHolder.setText(R.id.tv_left, "确定");
                                                    // Hiding the right button and the divider leaves the
                                                    // confirm button as the only action.
                                                    viewHolder.getView(R.id.tv_right).setVisibility(View.GONE);
                                                    viewHolder.getView(R.id.view_vertical_bar).setVisibility(View.GONE);
                                                }
                                            }, new OnViewClickListener() {
                                                @Override
                                                public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                                    if (view.getId() == R.id.tv_left) {
                                                        tDialog.dismiss();
                                                        // Dismisses the dialog first, then leaves the screen
                                                        // through the normal back handling.
                                                        CardCertificationActivity.this.onBackPressed();
                                                    }
                                                }
                                            });
                                }
                            }
                        });
            }
        });

        RxView.clicks(mIvUploadBox).throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The dialog returns an observable of DialogType4Info; action "1" changes
                        // nothing here and only action "2" stores a path for the 1001 branch.
                        DialogUtil.getInstance().showDialogType4(CardCertificationActivity.this, null, 1).subscribe(new Consumer<DialogType4Info>() {
                            @Override
                            public void accept(DialogType4Info dialogType4Info) throws Exception {
                                if ("1".equals(dialogType4Info.getAction())) {
                                } else if ("2".equals(dialogType4Info.getAction())) {
                                    path = dialogType4Info.getPath();
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Has to run before the click streams in onCreate are built, because RxView.clicks needs the
     * views that are looked up here.
     */
    private void initView() {
        mIvUploadBox = findViewById(R.id.iv_upload_box);
        mIvSave = findViewById(R.id.iv_save);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i("onActivityResult==UploadPciDialog=====" + requestCode);
        // Only OK results for requests 1001 and 1002 start an upload; every other result goes
        // straight to super.
        if (Activity.RESULT_OK == resultCode && (requestCode == 1001 || requestCode == 1002)) {
            ArrayList<String> filesPath = new ArrayList<>();
            switch (requestCode) {
                case 1001:
                    filesPath.add(path);
                    break;
                case 1002:
                    // For 1002, a missing "select_result" extra leaves the list empty instead of
                    // failing.
                    List<String> paths = data.getStringArrayListExtra("select_result");
                    if (paths != null) {
                        filesPath.addAll(paths);
                    }
                    break;
            }

            UploadPciUitl.uploadImages(CardCertificationActivity.this, QinNiuYunUtil.RENZHEN, filesPath, new Consumer<List<UploadFileInfo<String>>>() {
                @Override
                public void accept(List<UploadFileInfo<String>> uploadFileInfos) throws Exception {
                    // An empty result leaves addPhoto unchanged, so save still refuses with the
                    // toast.
                    if (uploadFileInfos.size() == 0) return;
                    // Only the first upload is used, even when several paths were selected.
                    UploadFileInfo<String> uploadFileInfo = uploadFileInfos.get(0);
                    CardCertificationActivity.this.addPhoto.setIdCardAddr(uploadFileInfo.getUrl());
                    CardCertificationActivity.this.addPhoto.setIdCardKey(uploadFileInfo.getKey());
                    CardCertificationActivity.this.addPhoto.setIdCardBucket(uploadFileInfo.getBucket());
                    // Shows the uploaded image in the box that was tapped, which is also the
                    // user's sign that the upload worked.
                    LoadImage.getInstance().load(CardCertificationActivity.this, mIvUploadBox, uploadFileInfo.getData(), 0, 0);
                }
            });
        }
        // super runs after the upload has been started, for matching and non-matching results
        // alike.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public static void jump(Activity activity) {
        Intent intent = new Intent(activity, CardCertificationActivity.class);
        // Started with request code 101, so the caller gets its onActivityResult under that code.
        activity.startActivityForResult(intent, 101);
    }
}
