/*
 * Lets a user submit platform details for a certification type chosen by the caller, then shows a
 * confirmation. jump passes the type through the "name" extra, and onCreate uses it in the title
 * and in every request. onCreate binds the views and wires the save button to an Rx chain. On each
 * tap the chain fills one shared AddPhoto, signs it, validates the three inputs, posts them to
 * addAnchor, and on success refreshes user info and offers a way back to MainActivity.
 */
package com.fenmerex.fenmerex.ui.home.myInfo.certification.profession;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.model.album.AddPhoto;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.tordefen.lib_common.util.verify.VerifyChar;
import com.jakewharton.rxbinding2.view.RxView;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnBindViewListener;
import com.timmy.tdialog.listener.OnViewClickListener;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.dialog.DialogUtil;
import com.fenmerex.fenmerex.ui.home.MainActivity;
import com.fenmerex.fenmerex.util.AppHttpCall;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ProfessionHostCertificationActivity extends BaseActivity {

    private EditText mEtInfo;
    private EditText mEtId;
    private EditText mEtName;
    private ImageView mIvSave;

    private UserLoginInfo userLoginInfo;
    /**
     * One instance is reused for every tap, and the filter step overwrites all of its fields each
     * time, so no values carry over from an earlier submission.
     */
    private AddPhoto addPhoto = new AddPhoto();
    private String name;

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profession_host_certification);
        name = getIntent().getStringExtra("name");
        initTitleBar(name + "认证");
        // Read once when the screen is created; the filter calls getAppUser() on every tap, so a
        // logged-in user is assumed for the whole life of the screen.
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        // Must run before RxView.clicks(mIvSave), because mIvSave stays null until findViewById
        // assigns it.
        initView();

        // Only the first tap in each 800 ms window passes. For example, taps at 0, 300 and 900 ms
        // let through the ones at 0 and 900.
        RxView.clicks(mIvSave)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .map(new Function<Object, AddPhoto>() {
                    @Override
                    public AddPhoto apply(Object aVoid) throws Exception {
                        return ProfessionHostCertificationActivity.this.addPhoto;
                    }
                })
                .filter(new Predicate<AddPhoto>() {
                    @Override
                    public boolean test(AddPhoto addPhoto) throws Exception {

                        // The predicate fills the shared object as a side effect before it
                        // decides, so the subscriber later sees these values through the addPhoto
                        // field.
                        addPhoto.setVocation(ProfessionHostCertificationActivity.this.name);
                        addPhoto.setToken(ProfessionHostCertificationActivity.this.userLoginInfo.getAppUser().getToken());
                        addPhoto.setUserId(ProfessionHostCertificationActivity.this.userLoginInfo.getAppUser().getId());
                        addPhoto.setPlatformInfo(ProfessionHostCertificationActivity.this.mEtInfo.getText().toString());
                        addPhoto.setPlatformNick(ProfessionHostCertificationActivity.this.mEtName.getText().toString());
                        addPhoto.setPlatformUserId(ProfessionHostCertificationActivity.this.mEtId.getText().toString());
                        // The signature is the MD5 of the four values joined with no separator, in
                        // the order platform info, user id, platform user id, nickname. For
                        // example, "a", "7", "b", "c" hashes "a7bc", so reordering the terms
                        // changes the digest. The sign is computed before validation, so empty
                        // inputs still get one, but they are stopped below.
                        addPhoto.setSign(MD5Util.md5(addPhoto.getPlatformInfo() + addPhoto.getUserId() + addPhoto.getPlatformUserId() + addPhoto.getPlatformNick()));

                        // The fields are checked in this order, each with its own message. If any
                        // is empty, isValid is false and the tap is dropped before the request is
                        // built.
                        return new VerifyChar()
                                .with(addPhoto.getPlatformInfo()).required("请输入所在平台的信息")
                                .with(addPhoto.getPlatformUserId()).required("请输入平台上的ID")
                                .with(addPhoto.getPlatformNick()).required("请输入平台名称")
                                .isValid();
                    }
                })
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object aVoid) throws Exception {
                        // The argument is ignored, and the values are read from the addPhoto
                        // field, which is the same object the map step emitted and the filter just
                        // filled.
                        Map<String, String> map = new HashMap<>();
                        map.put("sign", addPhoto.getSign());
                        map.put("userId", addPhoto.getUserId());
                        map.put("platformInfo", addPhoto.getPlatformInfo());
                        map.put("platformUserId", addPhoto.getPlatformUserId());
                        map.put("platformNick", addPhoto.getPlatformNick());
                        map.put("vocation", addPhoto.getVocation());
                        map.put("token", addPhoto.getToken());

                        // The form map goes through applySchedulers() before subscribing, and the
                        // reply is handled in the AppHttpCall below after its own onNext runs.
                        MLhttp.getInstance().getApiService().addAnchor(map)
                                .compose(applySchedulers())
                                .subscribe(new AppHttpCall<ReqInfo<String>>(ProfessionHostCertificationActivity.this, true, true) {
                                    @Override
                                    public void onNext(ReqInfo<String> stringReqInfo) {
                                        super.onNext(stringReqInfo);
                                        // Nothing further happens here for an unsuccessful reply;
                                        // only a success triggers the refresh and the dialog.
                                        if (stringReqInfo.isSuccessful()) {
                                            // Asks other screens to reload user info so the new
                                            // certification state can show.
                                            UserUtil.getInstance().sendRefreshUserInfoMsg();
                                            // A two-button dialog layout is made single-button by
                                            // hiding the right button and the divider next to it.
                                            DialogUtil.getInstance().showDialogType3(ProfessionHostCertificationActivity.this, false, new OnBindViewListener() {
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
                                                    // Only the remaining left button has an action. It
                                                    // closes the dialog and then starts MainActivity;
                                                    // this activity itself is not finished here.
                                                    if (view.getId() == R.id.tv_left) {
                                                        tDialog.dismiss();
                                                        Intent intent1 = new Intent(ProfessionHostCertificationActivity.this, MainActivity.class);
                                                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        startActivity(intent1);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });

                    }
                });
    }

    private void initView() {
        mIvSave = (ImageView) findViewById(R.id.iv_save);
        mEtInfo = (EditText) findViewById(R.id.et_info);
        mEtId = (EditText) findViewById(R.id.et_id);
        mEtName = (EditText) findViewById(R.id.et_name);
    }

    /**
     * Entry point for this screen. The name given here becomes both the title prefix and the
     * vocation field sent with the request.
     */
    public static void jump(Activity activity, String name) {
        Intent intent = new Intent(activity, ProfessionHostCertificationActivity.class);
        intent.putExtra("name", name);
        activity.startActivity(intent);
    }

}
