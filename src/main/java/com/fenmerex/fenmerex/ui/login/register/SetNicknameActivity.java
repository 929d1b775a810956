/*
 * Shows an edit field prefilled from the "nickName" extra with the cursor at its end. The title
 * bar's right button becomes a save button that returns the trimmed name as RESULT_OK when
 * VerifyChar accepts it. Leaving any other way gives the caller the default RESULT_CANCELED and no
 * extra.
 */
package com.fenmerex.fenmerex.ui.login.register;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.widget.EditText;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.util.EmojiInputFilter;
import com.tordefen.lib_common.util.verify.VerifyChar;
import com.jakewharton.rxbinding2.view.RxView;
import com.fenmerex.fenmerex.R;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * Edits a nickname: opened for a result with the current one in the "nickName" extra, and
 * returns the new one in the same extra.
 */
public class SetNicknameActivity extends BaseActivity {

    private EditText mEtNickname;

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSuccessfulView(R.layout.activity_set_nickname, "昵称");
        mEtNickname = findViewById(R.id.et_nickname);
        // setFilters replaces every filter the layout may have set, leaving only the emoji filter.
        mEtNickname.setFilters(new InputFilter[]{new EmojiInputFilter()});
        String nickName = getIntent().getStringExtra("nickName");
        if (nickName != null) {
            mEtNickname.setText(nickName);
            // The cursor goes to the end so typing continues after the existing name.
            mEtNickname.setSelection(mEtNickname.getText().length());
        }
        stateLayout.showSuccessView();

        getmBtRight().setText("保存");
        // Taps within 800 ms of an accepted one are dropped, so a double tap saves and finishes
        // only once.
        RxView.clicks(getmBtRight())
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The trimmed value is both checked and returned; for example, "  Amy "
                        // comes back as "Amy", and an all-space entry trims to empty and fails the
                        // required check.
                        String name = mEtNickname.getText().toString().trim();
                        if (new VerifyChar().with(name).required("请填写昵称").isValid()) {
                            Intent intent = new Intent();
                            intent.putExtra("nickName", name);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                });
    }
}
