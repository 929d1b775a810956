/*
 * Second step of vehicle certification: fills one `AddCar` request with photos and sends it once a
 * payment message arrives. The extras from `jump` provide the logo, model name and brand data.
 * User id, token, brand, model and brand image are set on the request at create time. Each upload
 * box records its slot in `uploadPciDialogType` and opens a picker dialog. The chosen image comes
 * back in `onActivityResult`, is uploaded, and its key, bucket and URL are written into the
 * request for that slot. Save checks that both photo addresses are set and opens a payment dialog.
 * An RxBus subscription, disposed in `onDestroy`, calls `addCar` when a `PayMsg` of type "4"
 * arrives. `addCar` then shows a dialog for success, 403 or 405.
 */
package com.fenmerex.fenmerex.ui.home.myInfo.certification.vehicleCertification;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.image.LoadImage;
import com.tordefen.lib_common.model.DialogType4Info;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.UploadFileInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.model.cartCertification.AddCar;
import com.tordefen.lib_common.util.ToastUtil;
import com.tordefen.lib_common.util.qiniu.QinNiuYunUtil;
import com.tordefen.lib_common.util.rx.PayMsg;
import com.tordefen.lib_common.util.rx.RxBus;
import com.tordefen.lib_common.util.rx.RxMsg;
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

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Screen that collects two certification photos and submits the vehicle certification.
 */
public class CartUploadPicActivity extends BaseActivity {

    private ImageView mIvLogo;
    private TextView mTvName;
    private ImageView mIvUploadBox1;
    private ImageView mIvUploadBox2;
    private ImageView mIvSava;
    String logo;
    String name;
    String parentid;
    String brand;
    String brandImage;
    /**
     * File path from the picker dialog's action "2"; it is read back when a result with request
     * code 1001 arrives.
     */
    private String path;
    /**
     * A single instance is built on across both uploads and the save; fields set by one upload
     * stay until that slot is uploaded again.
     */
    private AddCar addCar = new AddCar();
    /**
     * Holds the RxBus subscription so `onDestroy` can end it.
     */
    private Disposable payDisposable;

    @Override
    @SuppressLint("CheckResult")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_upload_pic);
        logo = getIntent().getStringExtra("logo");
        name = getIntent().getStringExtra("name");
        parentid = getIntent().getStringExtra("parentid");
        brand = getIntent().getStringExtra("brand");
        brandImage = getIntent().getStringExtra("brandImage");

        initTitleBar("车辆认证");
        initView();

        LoadImage.getInstance().load(this, mIvLogo, logo, 0, 0);
        mTvName.setText(name);

        // Identity fields come from the current login info and are set once here, not again at
        // submit time.
        addCar.setUserId(UserUtil.getInstance().getUserLoginInfo().getAppUser().getId());
        addCar.setToken(UserUtil.getInstance().getUserLoginInfo().getAppUser().getToken());
        addCar.setBrand(brand);
        addCar.setModel(name);
        addCar.setCarBrandImage(brandImage);
        //车辆合拍照
        RxView.clicks(mIvUploadBox1).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // The slot is recorded before the dialog opens, because `onActivityResult` uses it
                // to choose the target fields. If the user later taps box 2, the value becomes 2,
                // and an upload result then goes to box 2.
                uploadPciDialogType = 1;
                DialogUtil.getInstance().showDialogType4(CartUploadPicActivity.this, null, 1).subscribe(new Consumer<DialogType4Info>() {
                    @Override
                    public void accept(DialogType4Info dialogType4Info) throws Exception {
                        // Only action "2" changes state here: it stores the path that the 1001
                        // result will upload.
                        if ("1".equals(dialogType4Info.getAction())) {

                        } else if ("2".equals(dialogType4Info.getAction())) {
                            path = dialogType4Info.getPath();
                        }
                    }
                });
            }
        });

        //手持行驶证行驶证
        RxView.clicks(mIvUploadBox2).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                uploadPciDialogType = 2;
                DialogUtil.getInstance().showDialogType4(CartUploadPicActivity.this, null, 1).subscribe(new Consumer<DialogType4Info>() {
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

        //保存
        RxView.clicks(mIvSava).throttleFirst(800, TimeUnit.MILLISECONDS).map(new Function<Object, AddCar>() {
            @Override
            public AddCar apply(Object o) throws Exception {
                // The same `AddCar` object is passed down the chain, so the filter below sees
                // every field the uploads have set.
                addCar.setSign(addCar.getSign());
                return addCar;
            }
        }).filter(new Predicate<AddCar>() {
            @Override
            public boolean test(AddCar addCar) throws Exception {
                // Returning false drops only this tap; the click stream stays subscribed, so a
                // later tap runs the checks again. Order: the card address is checked first, then
                // the photo address.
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
                // Passing the checks only opens the payment dialog; the request itself is sent
                // later by the RxBus handler.
                DialogUtil.getInstance().showDialogType6_4(CartUploadPicActivity.this);
            }
        });


        payDisposable = RxBus.getInstance().toObservable().map(new Function<Object, RxMsg>() {
            @Override
            public RxMsg apply(Object o) throws Exception {
                return (RxMsg) o;
            }
        }).filter(new Predicate<RxMsg>() {
            @Override
            public boolean test(RxMsg rxMsg) throws Exception {
                // Only `PayMsg` events whose type is "4" get through; all other bus traffic is
                // ignored.
                if (rxMsg.getT() instanceof PayMsg && "4".equals(((PayMsg) rxMsg.getT()).getType())) {
                    return true;
                }

                return false;
            }
        }).map(new Function<RxMsg, PayMsg>() {
            @Override
            public PayMsg apply(RxMsg rxMsg) throws Exception {
                return (PayMsg) rxMsg.getT();
            }
        }).subscribe(new Consumer<PayMsg>() {
            @Override
            public void accept(PayMsg payMsg) throws Exception {
                //支付消息到达后提交车辆认证
                addCar();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Disposing stops the bus from calling `addCar` on a destroyed activity.
        if (payDisposable != null) {
            payDisposable.dispose();
        }
        super.onDestroy();
    }

    private void initView() {
        mIvLogo = (ImageView) findViewById(R.id.iv_logo);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mIvUploadBox1 = (ImageView) findViewById(R.id.iv_upload_box1);
        mIvUploadBox2 = (ImageView) findViewById(R.id.iv_upload_box2);
        mIvSava = (ImageView) findViewById(R.id.iv_sava);
    }

    /**
     * Posts the built `AddCar` through the API service with the base class's schedulers.
     * `super.onNext` runs first, and a dialog is then chosen from the result.
     */
    private void addCar() {
        MLhttp.getInstance().getApiService().addCar(addCar).compose(applySchedulers())
                .subscribe(new AppHttpCall<ReqInfo<String>>(this, true, true) {
                    @Override
                    public void onNext(ReqInfo<String> stringReqInfo) {
                        super.onNext(stringReqInfo);
                        // On success, a one-button dialog is shown; confirming it opens
                        // `MainActivity` with `FLAG_ACTIVITY_NEW_TASK`.
                        if (stringReqInfo.isSuccessful()) {
                            DialogUtil.getInstance().showDialogType3(CartUploadPicActivity.this, false, new OnBindViewListener() {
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
                                        Intent it = new Intent(CartUploadPicActivity.this, MainActivity.class);
                                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(it);
                                    }
                                }
                            });
                        } else {
                            // Status "403" gives a one-button "already under review" notice, and
                            // "405" gives a "refund in progress" notice. Any other failed status
                            // gets no dialog here.
                            if (TextUtils.equals(stringReqInfo.getStatus(), "403")) {
                                //不能重复上传
                                DialogUtil.getInstance().showDialogType3(CartUploadPicActivity.this, false, new OnBindViewListener() {
                                    @Override
                                    public void bindView(BindViewHolder viewHolder) {
                                        viewHolder.setText(R.id.tv_page_hint, "认证审核中，不能重复上传！");
                                        viewHolder.setText(R.id.tv_left, "确定");
                                        viewHolder.getView(R.id.tv_right).setVisibility(View.GONE);
                                        viewHolder.getView(R.id.view_vertical_bar).setVisibility(View.GONE);
                                    }
                                }, new OnViewClickListener() {
                                    @Override
                                    public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                        if (view.getId() == R.id.tv_left) {
                                            tDialog.dismiss();
                                        }
                                    }
                                });
                            } else {
                                if (TextUtils.equals(stringReqInfo.getStatus(), "405")) {
                                    //退款中
                                    DialogUtil.getInstance().showDialogType3(CartUploadPicActivity.this, false, new OnBindViewListener() {
                                        @Override
                                        public void bindView(BindViewHolder viewHolder) {
                                            viewHolder.setText(R.id.tv_page_hint, "认证退款中，请等候退款结果！");
                                            viewHolder.setText(R.id.tv_left, "确定");
                                            viewHolder.getView(R.id.tv_right).setVisibility(View.GONE);
                                            viewHolder.getView(R.id.view_vertical_bar).setVisibility(View.GONE);
                                        }
                                    }, new OnViewClickListener() {
                                        @Override
                                        public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                            if (view.getId() == R.id.tv_left) {
                                                tDialog.dismiss();
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 1 means box 1 and 2 means box 2. Before either box is tapped, its default of 0 matches
     * neither branch, so an upload result is not stored.
     */
    int uploadPciDialogType;

    @Override
    @SuppressLint("CheckResult")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results with request code 1001 (take photo) or 1002 (pick from album)
        // are handled; all others only reach `super`.
        if (Activity.RESULT_OK == resultCode && (requestCode == 1001 || requestCode == 1002)) {
            ArrayList<String> filesPath = new ArrayList<>();
            switch (requestCode) {
                //拍照
                case 1001:
                    // Relies on `path` having been set by the picker dialog's action "2".
                    filesPath.add(path);
                    break;

                //从相册中选择
                case 1002:
                    // The album picker returns its choices under "select_result"; a null list
                    // leaves `filesPath` empty.
                    List<String> paths = data.getStringArrayListExtra("select_result");
                    if (paths != null) {
                        filesPath.addAll(paths);
                    }
                    break;

            }

            //上传图片
            UploadPciUitl.uploadImages(this, QinNiuYunUtil.RENZHEN, filesPath, new Consumer<List<UploadFileInfo<String>>>() {
                @Override
                public void accept(List<UploadFileInfo<String>> uploadFileInfos) throws Exception {
                    // An empty result list changes nothing. Only the first uploaded file is used,
                    // even if several were selected.
                    if (uploadFileInfos.size() == 0) {
                        return;
                    }
                    UploadFileInfo<String> uploadFileInfo = uploadFileInfos.get(0);
                    // Slot 1 shows the image in box 1 and fills the car-photo key, bucket and
                    // address. Slot 2 fills the car-card fields. The save check needs both
                    // addresses.
                    if (uploadPciDialogType == 1) {
                        LoadImage.getInstance().load(CartUploadPicActivity.this, mIvUploadBox1, uploadFileInfo.getData(), 0, 0);
                        addCar.setCarPhotoKey(uploadFileInfo.getKey());
                        addCar.setCarPhotoBucket(uploadFileInfo.getBucket());
                        addCar.setCarPhotoAddr(uploadFileInfo.getUrl());
                    } else if (uploadPciDialogType == 2) {
                        LoadImage.getInstance().load(CartUploadPicActivity.this, mIvUploadBox2, uploadFileInfo.getData(), 0, 0);
                        addCar.setCarCardKey(uploadFileInfo.getKey());
                        addCar.setCarCardBucket(uploadFileInfo.getBucket());
                        addCar.setCarCardAddr(uploadFileInfo.getUrl());
                    }
                }
            });
        }
    }

    /**
     * The extra keys must match the ones read in `onCreate`. The screen is started with
     * `startActivity`, so no result goes back to the caller.
     */
    public static void jump(Context context, String logo, String name, String parentid, String brand, String brandImage) {
        Intent intent = new Intent(context, CartUploadPicActivity.class);
        intent.putExtra("logo", logo);
        intent.putExtra("name", name);
        intent.putExtra("parentid", parentid);
        intent.putExtra("brand", brand);
        intent.putExtra("brandImage", brandImage);
        context.startActivity(intent);
    }
}
