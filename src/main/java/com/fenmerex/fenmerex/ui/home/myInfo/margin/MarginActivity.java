/*
 * Reads the bond string from the "bond" extra that jump puts, shows it through AppUserUtil.toYuan,
 * and shows either the refund form or the no-bond text depending on whether the bond parses above
 * zero. It fills the name and account fields from the withdraw info stored in shared preferences
 * under the current user's key. It keeps the two account checkboxes mutually exclusive. On a
 * throttled tap of the refund button it checks the inputs and passes name, account kind, account
 * and bond to DialogUtil.showDialogType12. initView has to run before any view field is touched,
 * because the fields stay null until it assigns them.
 */
package com.fenmerex.fenmerex.ui.home.myInfo.margin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.model.WithdrawInfo;
import com.tordefen.lib_common.util.JsonUtil;
import com.tordefen.lib_common.util.SharedPreferencesUtil;
import com.tordefen.lib_common.util.ToastUtil;
import com.tordefen.lib_common.util.ViewUtil;
import com.jakewharton.rxbinding2.view.RxView;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.dialog.DialogUtil;
import com.fenmerex.fenmerex.util.AppUserUtil;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * Shows the date bond and, while there is one, the form to have it refunded to an
 * Alipay account or a bank card. The refund itself is the type-1 refund of DialogUtil's
 * showDialogType12, which confirms the account and calls backMoneyAdd.
 */
public class MarginActivity extends BaseActivity {
    /**
     * View fields assigned only in initView; each is null before onCreate calls it.
     */
    private TextView mTvBond;
    private TextView mTvNoBond;
    private LinearLayout mLlRefund;
    private EditText mEtName;
    private CheckBox mCbAliNumber;
    private EditText mEtAliNumber;
    private CheckBox mCbBankCardNumber;
    private EditText mEtBankCardNumber;
    private TextView mTvRefund;

    /**
     * The raw extra, passed unchanged to the refund dialog; it is null when the activity was
     * started without a "bond" extra.
     */
    private String bond;

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSuccessfulView(R.layout.activity_margin, "约会保证金");
        // Nothing loads before display here, so the state layout switches to its content view at
        // once.
        stateLayout.showSuccessView();
        bond = getIntent().getStringExtra("bond");
        // Must come before the setText and visibility calls below, which use the fields it
        // assigns.
        initView();

        mTvBond.setText(AppUserUtil.toYuan(bond) + "元");
        // An empty or "null" bond counts as none, as toYuan reads it.
        if (!TextUtils.isEmpty(bond) && !"null".equals(bond) && Double.valueOf(bond) > 0) {
            mLlRefund.setVisibility(View.VISIBLE);
            mTvNoBond.setVisibility(View.GONE);
        } else {
            mLlRefund.setVisibility(View.GONE);
            mTvNoBond.setVisibility(View.VISIBLE);
        }

        // The account last used for a withdrawal or refund is filled in again.
        mCbAliNumber.setChecked(true);
        mCbBankCardNumber.setChecked(false);
        // The empty-string default means no stored info, which leaves the Alipay default set just
        // above.
        String withdrawInfoStr = SharedPreferencesUtil.getInstance().getSharedPreference(UserUtil.getInstance().getWithdrawInfoSpKey(), "");
        if (!TextUtils.isEmpty(withdrawInfoStr)) {
            WithdrawInfo withdrawInfo = JsonUtil.getInstance().fromBean(withdrawInfoStr, WithdrawInfo.class);
            mEtName.setText(ViewUtil.notNull(withdrawInfo.getName()));
            mEtAliNumber.setText(ViewUtil.notNull(withdrawInfo.getAlipayAccount()));
            mEtBankCardNumber.setText(ViewUtil.notNull(withdrawInfo.getBankCardNumber()));
            // chooseType 0 selects Alipay; any other stored value selects the bank card.
            if (withdrawInfo.getChooseType() == 0) {
                mCbAliNumber.setChecked(true);
                mCbBankCardNumber.setChecked(false);
            } else {
                mCbAliNumber.setChecked(false);
                mCbBankCardNumber.setChecked(true);
            }
        }

        // Exactly one account type stays checked.
        mCbAliNumber.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checking this box unchecks the other one. Unchecking it while the other is also
                // unchecked re-checks it, so a tap on the checked box cannot clear both. Trace:
                // the user checks the bank card, its listener unchecks Alipay, and this listener
                // then sees the bank card checked and does nothing.
                if (b) {
                    mCbBankCardNumber.setChecked(false);
                } else if (!mCbBankCardNumber.isChecked()) {
                    mCbAliNumber.setChecked(true);
                }
            }
        });
        // Both listeners are attached after the prefill, so the prefill's setChecked calls do not
        // run them.
        mCbBankCardNumber.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mCbAliNumber.setChecked(false);
                } else if (!mCbAliNumber.isChecked()) {
                    mCbBankCardNumber.setChecked(true);
                }
            }
        });

        // throttleFirst drops taps that come within 800 ms of an accepted one, so a double tap
        // opens one dialog; the subscription is not kept, as the CheckResult suppression allows.
        RxView.clicks(mTvRefund).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                String name = mEtName.getText().toString();
                // "1" Alipay, "2" bank card, as the refund dialog expects.
                String bankkind = mCbAliNumber.isChecked() ? "1" : "2";
                // Only the field that belongs to the checked box is read; the other field's text
                // is ignored.
                String bankCard = "1".equals(bankkind) ? mEtAliNumber.getText().toString() : mEtBankCardNumber.getText().toString();
                // The name is checked before the account; the first empty value shows its toast
                // and stops the tap.
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showShortToastCenter("请输入姓名");
                    return;
                }
                if (TextUtils.isEmpty(bankCard)) {
                    if ("1".equals(bankkind)) {
                        ToastUtil.showShortToastCenter("请输入要退款的支付宝账号");
                    } else {
                        ToastUtil.showShortToastCenter("请输入要退款的银行卡账号");
                    }
                    return;
                }
                // The type argument 1 selects the refund flow, and the bond goes as the unparsed
                // extra string.
                DialogUtil.getInstance().showDialogType12(MarginActivity.this, 1, name, bankkind, bankCard, bond);
            }
        });
    }

    private void initView() {
        mTvBond = findViewById(R.id.tv_bond);
        mTvNoBond = findViewById(R.id.tv_no_bond);
        mLlRefund = findViewById(R.id.ll_refund);
        mEtName = findViewById(R.id.et_name);
        mCbAliNumber = findViewById(R.id.cb_ali_number);
        mEtAliNumber = findViewById(R.id.et_ali_number);
        mCbBankCardNumber = findViewById(R.id.cb_bank_card_number);
        mEtBankCardNumber = findViewById(R.id.et_bank_card_number);
        mTvRefund = findViewById(R.id.tv_refund);
    }

    /**
     * @param bond the bond as the profile holds it
     */
    public static void jump(Activity activity, String bond) {
        // The bond travels as a String extra and is parsed only in onCreate.
        Intent intent = new Intent(activity, MarginActivity.class);
        intent.putExtra("bond", bond);
        activity.startActivity(intent);
    }
}
