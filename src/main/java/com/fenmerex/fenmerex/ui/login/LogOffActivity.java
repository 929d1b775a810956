/*
 * Lets a logged-in user delete their account from one button. The button only opens a confirm
 * dialog. On confirmation, the two password fields are checked and a request is sent. The request
 * carries the password, the stored user's token and id, and an MD5 of the id followed by the
 * password. On a successful reply the user is signed out through AppUserUtil.userExit.
 */
package com.fenmerex.fenmerex.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.model.LogOffInfo;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.util.ToastUtil;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnBindViewListener;
import com.timmy.tdialog.listener.OnViewClickListener;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.dialog.DialogUtil;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.fenmerex.fenmerex.util.AppHttpCall;
import com.fenmerex.fenmerex.util.AppUserUtil;

public class LogOffActivity extends BaseActivity {

    /**
     * Password entry and its repeat. Both must match before any request is sent.
     */
    EditText password1;
    EditText password2;
    Button mButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_off);
        initTitleBar("注销账户");
        password1 = findViewById(R.id.et_password);
        password2 = findViewById(R.id.et_password_affirm);
        mButton = findViewById(R.id.button);
        // All validation and the network call live in the dialog's click handler, so tapping the
        // button only asks for confirmation.
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.getInstance().showDialogType3(LogOffActivity.this, false, new OnBindViewListener() {
                    @Override
                    public void bindView(BindViewHolder viewHolder) {
                        viewHolder.setText(R.id.tv_page_hint, Html.fromHtml("是否确认注销账户？"));
                        viewHolder.setText(R.id.tv_left, Html.fromHtml("取消"));
                        viewHolder.setText(R.id.tv_right, Html.fromHtml("确定"));
                    }
                }, new OnViewClickListener() {
                    @Override
                    public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                        // The dialog is dismissed on any click inside it before the clicked view
                        // is checked, so the cancel side just closes it.
                        tDialog.dismiss();
                        if (view == viewHolder.getView(R.id.tv_right)) {
                            // The length must be 6 to 20 inclusive. For example, a 5-character
                            // password shows the error toast and returns without sending anything.
                            // Only the first field is length-checked, since the second must equal
                            // it.
                            if (password1.getText().toString().length() < 6
                                    || password1.getText().toString().length() > 20) {
                                ToastUtil.showLongToast(getString(R.string.login_password_erro));
                                return;
                            }
                            // Checked after the length, so a mismatch is only reported once the
                            // first field has a valid length.
                            if (!TextUtils.equals(password1.getText().toString(), password2.getText().toString())) {
                                ToastUtil.showLongToast("两次输入的密码不一致");
                                return;
                            }

                            LogOffInfo logOffInfo = new LogOffInfo();
                            logOffInfo.password = password1.getText().toString();
                            // Token and id are read from the stored login info at confirm time, so
                            // this chain expects a logged-in user.
                            logOffInfo.token = UserUtil.getInstance().getUserLoginInfo().getAppUser().getToken();
                            logOffInfo.userId = UserUtil.getInstance().getUserLoginInfo().getAppUser().getId();
                            // The sign hashes the id's string form directly followed by the
                            // password. For example, id 42 and password abc123 hash the text
                            // 42abc123.
                            logOffInfo.sign = MD5Util.md5(logOffInfo.userId + logOffInfo.password);
                            MLhttp.getInstance().
                                    getApiService().appUserLogOff(logOffInfo).
                                    compose(applySchedulers()).
                                    subscribe(new AppHttpCall<ReqInfo<String>>(LogOffActivity.this, true, true) {
                                        @Override
                                        public void onNext(ReqInfo<String> stringReqInfo) {
                                            // AppHttpCall's own reply handling runs first. An
                                            // unsuccessful reply then leaves the user logged in.
                                            super.onNext(stringReqInfo);
                                            if (stringReqInfo.isSuccessful()) {
                                                AppUserUtil.userExit(LogOffActivity.this);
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
     * Starts this screen with no extras, since it reads none.
     */
    public static void jump(Context context) {
        Intent intent = new Intent(context, LogOffActivity.class);
        context.startActivity(intent);
    }


}
