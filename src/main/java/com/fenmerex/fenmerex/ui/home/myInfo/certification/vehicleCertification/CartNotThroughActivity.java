/*
 * Shows the screen for a vehicle certification that failed, from which the user can upload two
 * photos again and resubmit, ask for a refund or a diamond exchange, or phone customer service.
 * Car details arrive as intent extras from jump and are shown and copied into one shared AddCar
 * request. Tapping an upload box records which box was tapped in uploadPciDialogType and opens a
 * picker dialog. The picked or shot image comes back through onActivityResult, which uploads it
 * and writes the stored key, bucket and URL into the fields for that box. The save button submits
 * the request only once both photo addresses are filled.
 */
package com.fenmerex.fenmerex.ui.home.myInfo.certification.vehicleCertification;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.image.LoadImage;
import com.tordefen.lib_common.model.DialogType4Info;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.UploadFileInfo;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.model.cartCertification.AddCar;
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
import com.fenmerex.fenmerex.ui.dialog.hint.HintDialog;
import com.fenmerex.fenmerex.ui.dialog.uploadPci.UploadPciUitl;
import com.fenmerex.fenmerex.ui.home.MainActivity;
import com.fenmerex.fenmerex.util.AppHttpCall;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CartNotThroughActivity extends BaseActivity {


    /**
     * View references filled by initView; they stay null until onCreate has called it.
     */
    private ImageView mIvLogo;
    private TextView mTvName;
    private ImageView mIvUploadBox1;
    private ImageView mIvUploadBox2;
    private ImageView mIvSava;
    private ImageView mIvInitiatingRefund;

    /**
     * Raw intent extras read in onCreate; parentid is stored but not read anywhere else in this
     * class.
     */
    String logo;
    String name;
    String parentid;
    String brand;
    String brandImage;

    /**
     * A single request object shared by onCreate, the save pipeline, onActivityResult and
     * addCar(). It collects user identity, car details and both photo uploads before it is posted.
     */
    private AddCar addCar = new AddCar();

    /**
     * Number shown in the customer service dialog and handed to callPhone when the user confirms.
     */
    String phone = "12300000000";
    /**
     * Created on the first granted tap of the service button and then reused, so its button
     * bindings are set up only once.
     */
    private HintDialog hintDialog;

    /**
     * Login info read once at creation and reused later by the diamond exchange request.
     */
    private UserLoginInfo userLoginInfo;

    @Override
    @SuppressLint("CheckResult")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_not_through);
        logo = getIntent().getStringExtra("logo");
        name = getIntent().getStringExtra("name");
        parentid = getIntent().getStringExtra("parentid");
        brand = getIntent().getStringExtra("brand");
        brandImage = getIntent().getStringExtra("brandImage");

        // userLoginInfo is fetched here, but the userId and token below are read again from
        // UserUtil instead of from this cached value.
        userLoginInfo= UserUtil.getInstance().getUserLoginInfo();

        initTitleBar("车辆认证失败");
        // initView must run before the image load, setText and every RxView.clicks call below,
        // because each of these needs the views it looks up.
        initView();
        LoadImage.getInstance().load(this, mIvLogo, logo, 0, 0);
        mTvName.setText(name);
        // The user id and token identify the user to the server; brand, model and brand image come
        // from the extras, so the request carries car details before any photo is uploaded.
        addCar.setUserId(UserUtil.getInstance().getUserLoginInfo().getAppUser().getId());
        addCar.setToken(UserUtil.getInstance().getUserLoginInfo().getAppUser().getToken());
        addCar.setBrand(brand);
        addCar.setModel(name);
        addCar.setCarBrandImage(brandImage);

        // throttleFirst lets the first tap through and drops any further taps for 800 ms. For
        // example, taps at 0 ms and 500 ms open one dialog, while a tap at 900 ms opens a second
        // one.
        RxView.clicks(mIvUploadBox1).throttleFirst(800L, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Set before the dialog opens so that onActivityResult knows the image
                        // belongs to box 1, which fills the carPhoto fields.
                        uploadPciDialogType = 1;
                        DialogUtil.getInstance().showDialogType4(CartNotThroughActivity.this, null, 1)
                                .subscribe(new Consumer<DialogType4Info>() {
                                    @Override
                                    public void accept(DialogType4Info dialogType4Info) throws Exception {
                                        if ("1".equals(dialogType4Info.getAction())) {

                                        } else if ("2".equals(dialogType4Info.getAction())) {
                                            // Only action "2" yields a path. onActivityResult
                                            // uploads this path when the result arrives with
                                            // request code 1001.
                                            path = dialogType4Info.getPath();
                                        }
                                    }
                                });
                    }
                });


        RxView.clicks(mIvUploadBox2).throttleFirst(800L, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Marks box 2 as the target, so the uploaded image fills the carCard
                        // fields of the request.
                        uploadPciDialogType = 2;
                        DialogUtil.getInstance().showDialogType4(CartNotThroughActivity.this, null, 1)
                                .subscribe(new Consumer<DialogType4Info>() {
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

        // Save pipeline: map passes the shared request along, filter blocks submission while a
        // photo is missing, and subscribe sends the request.
        RxView.clicks(mIvSava).throttleFirst(800L, TimeUnit.MILLISECONDS)
                .map(new Function<Object, AddCar>() {
                    @Override
                    public AddCar apply(Object o) throws Exception {
                        addCar.setSign(addCar.getSign());
                        return addCar;
                    }
                })
                .filter(new Predicate<AddCar>() {
                    @Override
                    public boolean test(AddCar addCar) throws Exception {
                        // The checks run in order and stop at the first failure, so only one toast
                        // appears. carCardAddr is filled by a box 2 upload and carPhotoAddr by a
                        // box 1 upload.
                        if (TextUtils.isEmpty(addCar.getCarCardAddr())) {
                            ToastUtil.showShortToastCenter("请上传车辆合拍照");
                            return false;
                        }
                        if (TextUtils.isEmpty(addCar.getCarPhotoAddr())) {
                            ToastUtil.showShortToastCenter("请上传手持行驶证照片");
                            return false;
                        }
                        return true;
                    }
                }).subscribe(new Consumer<AddCar>() {
            @Override
            public void accept(AddCar addCar) throws Exception {
                // Posts the shared field, which is the same object that map emitted, so the
                // parameter and the field point to the same request.
                addCar();

            }
        });

        RxView.clicks(mIvInitiatingRefund).throttleFirst(800L, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Refund dialog: the left image leads to the refund screen and the right
                        // image exchanges the payment for diamonds; the wording and percentages
                        // come from the HTML text set below.
                        DialogUtil.getInstance().showDialogType1(CartNotThroughActivity.this, new OnBindViewListener() {
                            @Override
                            public void bindView(BindViewHolder viewHolder) {
                                viewHolder.getView(R.id.ll_close).setVisibility(View.VISIBLE);
                                viewHolder.setText(R.id.tv_content, Html.fromHtml("发起退款可选择退回付款金额的<font color='#FF788E'>70%</font>，或选择兑换成<font color='#FF788E'>500钻石</font>。"));
                                viewHolder.setText(R.id.tv_title, "发起退款");
                                viewHolder.setImageResource(R.id.iv_left, R.mipmap.tuikuan);
                                viewHolder.setImageResource(R.id.iv_right, R.mipmap.duihuanzuanshi);

                            }
                        }, new OnViewClickListener() {
                            @Override
                            public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                // The dialog is dismissed before the clicked view is handled, so
                                // both choices close it, and so would any other clickable view.
                                tDialog.dismiss();
                                switch (view.getId()) {
                                    case R.id.iv_left:
                                        CartRefundActivity.jump(CartNotThroughActivity.this);

                                        break;
                                    case R.id.iv_right:
                                        // Diamond exchange request sending the user id, the token
                                        // and the MD5 hash of the user id.
                                        MLhttp.getInstance().getApiService()
                                                .backMoneyDiamond(userLoginInfo.getAppUser().getId(),
                                                        userLoginInfo.getAppUser().getToken(),
                                                        MD5Util.md5(userLoginInfo.getAppUser().getId()))
                                                .compose(applySchedulers())
                                                .subscribe(new AppHttpCall<ReqInfo<String>>(CartNotThroughActivity.this, true, true) {
                                                    @Override
                                                    public void onNext(ReqInfo<String> stringReqInfo) {
                                                        super.onNext(stringReqInfo);
                                                        // A confirmation dialog appears only when the
                                                        // response reports success; otherwise this callback
                                                        // shows nothing further.
                                                        if (stringReqInfo.isSuccessful()) {
                                                            DialogUtil.getInstance().showDialogType3(CartNotThroughActivity.this, false, new OnBindViewListener() {
                                                                @Override
                                                                public void bindView(BindViewHolder viewHolder) {
                                                                    viewHolder.setText(R.id.tv_page_hint, "兑换成功");
                                                                    viewHolder.setText(R.id.tv_left, "确定");
                                                                    viewHolder.getView(R.id.tv_right).setVisibility(View.GONE);
                                                                    viewHolder.getView(R.id.view_vertical_bar).setVisibility(View.GONE);
                                                                }
                                                            }, new OnViewClickListener() {
                                                                @Override
                                                                public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                                                    switch (view.getId()) {
                                                                        case R.id.tv_left:
                                                                            tDialog.dismiss();
                                                                            // FLAG_ACTIVITY_NEW_TASK is the only flag set, so
                                                                            // MainActivity is started on top and this screen
                                                                            // remains in the back stack.
                                                                            Intent intent = new Intent(CartNotThroughActivity.this, MainActivity.class);
                                                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                            startActivity(intent);
                                                                            break;
                                                                    }
                                                                }
                                                            });
                                                        }
                                                    }
                                                });

                                        break;
                                }
                            }
                        });
                    }
                });
        // Uses the base activity's title-bar right button as the customer service entry; it is
        // made visible only after its click handling has been bound below.
        getmBtRight().setText("客服");
        RxView.clicks(getmBtRight()).throttleFirst(800L, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        RxPermissions rxPermissions = new RxPermissions(getActivity());
                        // CALL_PHONE is requested before the dialog is shown, so a user who
                        // refuses never sees the number; callPhone asks for it again before
                        // dialling.
                        rxPermissions.request(Manifest.permission.CALL_PHONE)
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean mBoolean) throws Exception {
                                        if (mBoolean) {
                                            // Lazy creation: the InitViewEvent sets the number,
                                            // the button labels and both click handlers, and later
                                            // taps show the same instance.
                                            if (hintDialog == null) {
                                                hintDialog = HintDialog.newInstance(new HintDialog.InitViewEvent() {
                                                    @Override
                                                    public void onInit(TextView mTvPageHint, Button mBtLeft, Button mBtRight, View mViewVerticalBar) {
                                                        mTvPageHint.setText(phone);
                                                        mBtLeft.setText("取消");
                                                        mBtRight.setText("拨打");

                                                        RxView.clicks(mBtLeft).throttleFirst(800L, TimeUnit.MILLISECONDS)
                                                                .subscribe(new Consumer<Object>() {
                                                                    @Override
                                                                    public void accept(Object o) throws Exception {
                                                                        hintDialog.dismiss();
                                                                    }
                                                                });

                                                        RxView.clicks(mBtRight).throttleFirst(800L, TimeUnit.MILLISECONDS)
                                                                .subscribe(new Consumer<Object>() {
                                                                    @Override
                                                                    public void accept(Object o) throws Exception {
                                                                        hintDialog.dismiss();
                                                                        // The dialog is dismissed first, and then callPhone
                                                                        // places the call to the number shown in it.
                                                                        callPhone(phone);
                                                                    }
                                                                });
                                                    }
                                                });
                                            }
                                            hintDialog.show(getSupportFragmentManager(), HintDialog.class.getSimpleName());

                                        } else {
                                            // Denial shows only a toast; the dialog is not shown
                                            // and no call is attempted.
                                            ToastUtil.showLongToastTop("获取权限失败");
                                        }

                                    }
                                });


                    }
                });
        getmBtRight().setVisibility(View.VISIBLE);

    }

    /**
     * Dials phoneNum directly with ACTION_CALL, which needs the CALL_PHONE permission, so it
     * requests the permission again before starting the intent. If the permission is refused,
     * nothing happens and no message is shown.
     */
    public void callPhone(String phoneNum) {
        RxPermissions rxPermissions = new RxPermissions(getActivity());
        rxPermissions.request(Manifest.permission.CALL_PHONE)
                .subscribe(new Consumer<Boolean>() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void accept(Boolean mBoolean) throws Exception {
                        if (mBoolean) {

                            Intent intent = new Intent(Intent.ACTION_CALL);
                            // The tel: scheme is what lets ACTION_CALL treat the URI as a number
                            // to dial. For example, "123" becomes tel:123.
                            Uri data = Uri.parse("tel:" + phoneNum);
                            intent.setData(data);
                            getActivity().startActivity(intent);
                        }
                    }
                });
    }


    /**
     * Looks up all six views in the layout set by setContentView; it must run after
     * setContentView, or each lookup returns null.
     */
    private void initView() {
        mIvLogo = (ImageView) findViewById(R.id.iv_logo);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mIvUploadBox1 = (ImageView) findViewById(R.id.iv_upload_box1);
        mIvUploadBox2 = (ImageView) findViewById(R.id.iv_upload_box2);
        mIvSava = (ImageView) findViewById(R.id.iv_sava);
        mIvInitiatingRefund = (ImageView) findViewById(R.id.iv_initiating_refund);

    }

    /**
     * Posts the shared request once the save filter has passed. On success a dialog with a single
     * confirm button opens, and the confirm button starts MainActivity in the same way as the
     * diamond exchange flow.
     */
    private void addCar() {
        MLhttp.getInstance().getApiService()
                .addCar(addCar)
                .compose(applySchedulers())
                .subscribe(new AppHttpCall<ReqInfo<String>>(this, true, true) {
                    @Override
                    public void onNext(ReqInfo<String> stringReqInfo) {
                        super.onNext(stringReqInfo);
                        if (stringReqInfo.isSuccessful()) {
                            DialogUtil.getInstance().showDialogType3(CartNotThroughActivity.this, false, new OnBindViewListener() {
                                @Override
                                public void bindView(BindViewHolder viewHolder) {
                                    // The right button and its divider are hidden so that only the
                                    // confirm button remains.
                                    viewHolder.setText(R.id.tv_page_hint, "认证上传成功");
                                    viewHolder.setText(R.id.tv_left, "确定");
                                    viewHolder.getView(R.id.tv_right).setVisibility(View.GONE);
                                    viewHolder.getView(R.id.view_vertical_bar).setVisibility(View.GONE);
                                }
                            }, new OnViewClickListener() {
                                @Override
                                public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                    switch (view.getId()) {
                                        case R.id.tv_left:
                                            tDialog.dismiss();
                                            Intent intent = new Intent(CartNotThroughActivity.this, MainActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                            break;
                                    }
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Records which box started the latest pick: 1 for box 1 and 2 for box 2. Its initial value is
     * 0, so an upload result that arrives before any box was tapped changes nothing.
     */
    int uploadPciDialogType;
    /**
     * File path from the picker dialog. It is read only for request code 1001 and keeps its last
     * value between picks.
     */
    private String path;

    @SuppressLint("CheckResult")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // 1001: camera shot, 1002: picked from the gallery
            if (requestCode == 1001 || requestCode == 1002) {
                // Collects the files to upload: for 1001 it holds the single stored path, and for
                // 1002 it holds every entry under "select_result".
                final ArrayList<String> filesPath = new ArrayList<>();
                switch (requestCode) {
                    case 1001:
                        filesPath.add(path);
                        break;
                    case 1002:
                        List<String> paths = data.getStringArrayListExtra("select_result");
                        // A missing selection list leaves filesPath empty instead of throwing.
                        if (paths != null) {
                            filesPath.addAll(paths);
                        }
                        break;
                }

                // Uploads the collected files and passes a list of results to the consumer; the
                // first result is applied to whichever box uploadPciDialogType names.
                UploadPciUitl.uploadImages(this, QinNiuYunUtil.RENZHEN, filesPath, new Consumer<List<UploadFileInfo<String>>>() {
                    @Override
                    public void accept(List<UploadFileInfo<String>> uploadFileInfos) throws Exception {
                        // An empty result is ignored, so the box image and the request fields keep
                        // their earlier values.
                        if (uploadFileInfos.size() == 0) {
                            return;
                        }
                        // Only the first upload is used, even when the gallery returned several
                        // files.
                        UploadFileInfo<String> uploadFileInfo = uploadFileInfos.get(0);
                        if (uploadPciDialogType == 1) {
                            // The box shows the uploaded image from getData, while the key, bucket
                            // and URL are stored on the request. Filling carPhotoAddr is what
                            // satisfies the second save check.
                            LoadImage.getInstance().load(CartNotThroughActivity.this, mIvUploadBox1, uploadFileInfo.getData(), 0, 0);
                            addCar.setCarPhotoKey(uploadFileInfo.getKey());
                            addCar.setCarPhotoBucket(uploadFileInfo.getBucket());
                            addCar.setCarPhotoAddr(uploadFileInfo.getUrl());
                        } else if (uploadPciDialogType == 2) {
                            // Box 2 fills the carCard fields; a non-empty carCardAddr is what
                            // passes the first save check.
                            LoadImage.getInstance().load(CartNotThroughActivity.this, mIvUploadBox2, uploadFileInfo.getData(), 0, 0);
                            addCar.setCarCardKey(uploadFileInfo.getKey());
                            addCar.setCarCardBucket(uploadFileInfo.getBucket());
                            addCar.setCarCardAddr(uploadFileInfo.getUrl());
                        }
                    }
                });


            }
        }

    }

    /**
     * Starts this screen with the car details as extras. The keys must match the ones onCreate
     * reads, otherwise those fields arrive as null. For example, passing brand "X" makes
     * addCar.setBrand receive "X".
     */
    public static void jump(Context context, String logo, String name, String parentid, String brand, String brandImage) {
        Intent intent = new Intent(context, CartNotThroughActivity.class);
        intent.putExtra("logo", logo);
        intent.putExtra("name", name);
        intent.putExtra("parentid", parentid);
        intent.putExtra("brand", brand);
        intent.putExtra("brandImage", brandImage);
        context.startActivity(intent);
    }
}
