/*
 * Collects the name and account for a vehicle-certification refund and hands them to a
 * confirmation dialog, with a title-bar shortcut for calling customer service. On create, it fills
 * the form from a saved withdraw-info JSON string in shared preferences, and uses that record's
 * choice type to pick which account box is checked. Two checkbox listeners make the Alipay and
 * bank-card boxes behave as a radio pair. The refund button checks the input and passes it to
 * `DialogUtil.showDialogType12`. The "客服" button asks for `CALL_PHONE`, shows a reusable
 * `HintDialog` and dials through `callPhone`.
 */
package com.fenmerex.fenmerex.ui.home.myInfo.certification.vehicleCertification;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.model.WithdrawInfo;
import com.tordefen.lib_common.util.JsonUtil;
import com.tordefen.lib_common.util.SharedPreferencesUtil;
import com.tordefen.lib_common.util.ToastUtil;
import com.tordefen.lib_common.util.ViewUtil;
import com.jakewharton.rxbinding2.view.RxView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.dialog.DialogUtil;
import com.fenmerex.fenmerex.ui.dialog.hint.HintDialog;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * Screen for entering refund payee details; `initView` must run before any of the view fields are
 * read.
 */
public class CartRefundActivity extends BaseActivity {
    private EditText mEtName;
    private EditText mEtAliNumber;
    private CheckBox mCbAliNumber;
    private EditText mEtBankCardNumber;
    private CheckBox mCbBankCardNumber;
    private ImageView mIvRefund;
    private UserLoginInfo userLoginInfo;

    /**
     * Request code passed by `jump` to `startActivityForResult`, so the caller's
     * `onActivityResult` can tell this screen's return apart from others.
     */
    public static final int REQUESTCODE = 1008;
    private ImageView iv_re_authentication;

    public static void jump(Activity activity) {
        Intent intent = new Intent(activity, CartRefundActivity.class);
        activity.startActivityForResult(intent, REQUESTCODE);
    }

    @Override
    @SuppressLint("CheckResult")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_refund);
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        initTitleBar("车辆认证退款");

        initView();

        // The key comes from `UserUtil`; the empty-string default means no saved record, and in
        // that case the prefill block below is skipped.
        String withdrawInfoStr = SharedPreferencesUtil.getInstance().getSharedPreference(UserUtil.getInstance().getWithdrawInfoSpKey(), "");

        //默认选择支付宝
        mCbAliNumber.setChecked(true);
        // These defaults are set before the listeners are attached, so they fire no listener
        // logic.
        mCbBankCardNumber.setChecked(false);

        //初始化 名字 支付宝 银行卡
        if (!TextUtils.isEmpty(withdrawInfoStr)) {
            // Saved values go through `ViewUtil.notNull` before `setText`. A choice type of 0
            // selects Alipay; any other value selects the bank card.
            WithdrawInfo withdrawInfo = JsonUtil.getInstance().fromBean(withdrawInfoStr, WithdrawInfo.class);
            mEtName.setText(ViewUtil.notNull(withdrawInfo.getName()));
            mEtAliNumber.setText(ViewUtil.notNull(withdrawInfo.getAlipayAccount()));
            mEtBankCardNumber.setText(ViewUtil.notNull(withdrawInfo.getBankCardNumber()));

            if (withdrawInfo.getChooseType() == 0) {
                mCbAliNumber.setChecked(true);
                mCbBankCardNumber.setChecked(false);
            } else {
                mCbAliNumber.setChecked(false);
                mCbBankCardNumber.setChecked(true);
            }
        }

        // Checking Alipay clears the bank box. Unchecking Alipay while the bank box is also
        // unchecked re-checks Alipay, so a tap on the only checked box can't leave both empty.
        // Example: Alipay is checked and the user taps it, so `b` is false. The bank box is
        // unchecked, so Alipay is checked again, which calls `setChecked(false)` on the bank box;
        // that box is already unchecked, so nothing more fires.
        mCbAliNumber.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mCbBankCardNumber.setChecked(false);
                } else {
                    if (!mCbBankCardNumber.isChecked()) {
                        mCbAliNumber.setChecked(true);
                    }
                }
            }
        });

        // Mirror of the Alipay listener with the roles swapped. Example: Alipay is checked and the
        // user taps the bank box, so `b` is true. Alipay is unchecked, and the Alipay listener
        // sees the bank box checked, so it does not re-check itself.
        mCbBankCardNumber.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mCbAliNumber.setChecked(false);
                } else {
                    if (!mCbAliNumber.isChecked()) {
                        mCbBankCardNumber.setChecked(true);
                    }
                }
            }
        });

        //申请退款
        RxView.clicks(mIvRefund).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            // `throttleFirst` passes the first tap in each 800 ms window and drops the rest, so
            // one double tap opens only one dialog.
            @Override
            public void accept(Object o) throws Exception {
                //申请退款
                String name = mEtName.getText().toString();
                // The account kind is coded as "1" for Alipay and "2" for bank card, and stays
                // empty if neither box is checked.
                String bankkind = "";
                if (mCbAliNumber.isChecked()) {
                    bankkind = "1";
                } else if (mCbBankCardNumber.isChecked()) {
                    bankkind = "2";
                }
                // Only the field that matches the chosen kind is read; text in the other account
                // field is ignored.
                String bankCard = "";
                if (TextUtils.equals(bankkind, "1")) {
                    bankCard = mEtAliNumber.getText().toString();
                } else if (TextUtils.equals(bankkind, "2")) {
                    bankCard = mEtBankCardNumber.getText().toString();
                }

                // The checks run in the order name, kind, account, and only the first failure is
                // shown as a toast.
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showShortToastCenter("请输入姓名");
                    return;
                }

                if (TextUtils.isEmpty(bankkind)) {
                    ToastUtil.showShortToastCenter("请选择退款账号类型");
                    return;
                }

                // An empty kind already returned above, so this branch only ever sees "1" or "2".
                if (TextUtils.isEmpty(bankCard)) {
                    if ("1".equals(bankkind)) {
                        ToastUtil.showShortToastCenter("请输入要退款的支付宝账号");
                        return;
                    } else if ("2".equals(bankkind)) {
                        ToastUtil.showShortToastCenter("请输入要退款的银行卡账号");
                        return;
                    }
                }

                // The rest of the refund flow belongs to the dialog; this activity makes no
                // request of its own.
                DialogUtil.getInstance().showDialogType12(CartRefundActivity.this, 2, name, bankkind, bankCard, "0");
            }
        });

        // The re-authentication image only acts as the back action.
        RxView.clicks(iv_re_authentication).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                onBackPressed();
            }
        });

        getmBtRight().setText("客服");
        RxView.clicks(getmBtRight()).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Permission is asked before the dialog appears; if it is denied, a toast is shown
                // and no dialog opens.
                RxPermissions rxPermissions = new RxPermissions(CartRefundActivity.this.getActivity());
                rxPermissions.request(Manifest.permission.CALL_PHONE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean mBoolean) throws Exception {
                                if (mBoolean) {
                                    // The dialog is built once and kept in the field. Its button
                                    // bindings are made in `onInit`, and later taps only show it
                                    // again.
                                    if (hintDialog == null) {
                                        hintDialog = HintDialog.newInstance(new HintDialog.InitViewEvent() {

                                            @Override
                                            public void onInit(TextView mTvPageHint, Button mBtLeft, Button mBtRight, View mViewVerticalBar) {
                                                mTvPageHint.setText(phone);
                                                mBtLeft.setText("取消");
                                                mBtRight.setText("拨打");
                                                RxView.clicks(mBtLeft).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                                                    @Override
                                                    public void accept(Object o) throws Exception {
                                                        hintDialog.dismiss();
                                                    }
                                                });
                                                RxView.clicks(mBtRight).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                                                    @Override
                                                    public void accept(Object o) throws Exception {
                                                        // The dialog is dismissed before the call starts.
                                                        // `callPhone` asks for the permission again and
                                                        // dials only if it is granted.
                                                        hintDialog.dismiss();
                                                        callPhone(phone);
                                                    }
                                                });
                                            }
                                        });
                                    }
                                    hintDialog.show(getSupportFragmentManager(), HintDialog.class.getSimpleName());
                                } else {
                                    ToastUtil.showLongToastTop("获取权限失败");
                                }
                            }
                        });
            }
        });
        // The right title button is shown only after its label and click handler are set.
        getmBtRight().setVisibility(View.VISIBLE);
    }

    /**
     * Starts an `ACTION_CALL` intent with a `tel:` URI built from `phoneNum`. If the permission is
     * denied, nothing happens.
     */
    public void callPhone(final String phoneNum) {
        RxPermissions rxPermissions = new RxPermissions(CartRefundActivity.this.getActivity());
        rxPermissions.request(Manifest.permission.CALL_PHONE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    @SuppressLint("MissingPermission")
                    public void accept(Boolean mBoolean) throws Exception {
                        if (mBoolean) {
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            Uri data = Uri.parse("tel:" + phoneNum);
                            intent.setData(data);
                            CartRefundActivity.this.getActivity().startActivity(intent);
                        }
                    }
                });

    }

    /**
     * This number is both shown in the hint dialog and passed to `callPhone`.
     */
    String phone = "13000000000";
    private HintDialog hintDialog;

    /**
     * Binds every view field from the layout; `onCreate` calls this before the prefill and the
     * listeners use these fields.
     */
    private void initView() {
        mEtName = (EditText) findViewById(R.id.et_name);
        mEtAliNumber = (EditText) findViewById(R.id.et_ali_number);
        mCbAliNumber = (CheckBox) findViewById(R.id.cb_ali_number);
        mEtBankCardNumber = (EditText) findViewById(R.id.et_bank_card_number);
        mCbBankCardNumber = (CheckBox) findViewById(R.id.cb_bank_card_number);
        mIvRefund = (ImageView) findViewById(R.id.iv_refund);
        iv_re_authentication = findViewById(R.id.iv_re_authentication);
    }
}
