/*
 * Files a complaint against one user, whose id and display name come from the "id" and "name"
 * extras that jump sets. Submitting needs a checked reason. It then sends the reason's label, the
 * optional description and the target's id and name, signed with the MD5 of the user id followed
 * by the target id. The screen closes only when the server reports success; otherwise it stays
 * open for another try.
 */
package com.fenmerex.fenmerex.ui.home.message.aboutPeople.burnNotice.complaints;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.util.EmojiInputFilter;
import com.tordefen.lib_common.util.ToastUtil;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.jakewharton.rxbinding2.view.RxView;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.util.AppHttpCall;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * Complains about one user: pick a reason, optionally describe it, and submit.
 */
public class ComplaintsActivity extends BaseActivity {
    private TextView mTvName;
    private RadioGroup mRgReason;
    private EditText mEtContent;

    private UserLoginInfo userLoginInfo;
    private String targetId;//被投诉人ID
    private String targetName;//被投诉人昵称

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout and title before the views below are looked up.
        initSuccessfulView(R.layout.activity_complaints, "投诉");
        stateLayout.showSuccessView();
        targetId = getIntent().getStringExtra("id");
        targetName = getIntent().getStringExtra("name");
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();

        mTvName = findViewById(R.id.tv_name);
        mRgReason = findViewById(R.id.rg_reason);
        mEtContent = findViewById(R.id.et_content);
        // The emoji filter runs first, then the description is capped at 200 characters.
        mEtContent.setFilters(new InputFilter[]{new EmojiInputFilter(), new InputFilter.LengthFilter(200)});
        mTvName.setText("投诉对象：" + targetName);

        getmBtRight().setText("提交");
        RxView.clicks(getmBtRight())
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // With nothing checked, getCheckedRadioButtonId returns -1 and
                        // findViewById finds no view, so the null check below catches that case.
                        RadioButton checked = findViewById(mRgReason.getCheckedRadioButtonId());
                        if (checked == null) {
                            ToastUtil.showShortToastCenter("请选择投诉理由");
                            return;
                        }
                        // The server receives the button's visible label, so changing the layout's
                        // wording changes the stored reason.
                        String complaintsReasons = checked.getText().toString();
                        // Unlike a hash of the user id alone, this one is taken over the user id
                        // joined with targetId.
                        MLhttp.getInstance().getApiService()
                                .complaintAddComplaint(
                                        userLoginInfo.getAppUser().getId(),
                                        userLoginInfo.getAppUser().getToken(),
                                        MD5Util.md5(userLoginInfo.getAppUser().getId() + targetId),
                                        targetId,
                                        targetName,
                                        complaintsReasons,
                                        mEtContent.getText().toString())
                                .compose(ComplaintsActivity.this.<ReqInfo<String>>applySchedulers())
                                .subscribe(new AppHttpCall<ReqInfo<String>>(ComplaintsActivity.this, true, true) {
                                    @Override
                                    public void onNext(ReqInfo<String> stringReqInfo) {
                                        super.onNext(stringReqInfo);
                                        // On failure nothing is cleared, so the choice and text
                                        // stay for a retry.
                                        if (stringReqInfo.isSuccessful()) {
                                            ToastUtil.showShortToastCenter(stringReqInfo.getMsg());
                                            finish();
                                        }
                                    }
                                });
                    }
                });
    }

    /**
     * The extra keys here must match those read in onCreate, or the target id and name arrive as
     * null.
     */
    public static void jump(Activity activity, String id, String name) {
        Intent intent = new Intent(activity, ComplaintsActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        activity.startActivity(intent);
    }
}
