/*
 * Shows the static registration agreement layout under a title bar reading 注册协议.
 */
package com.fenmerex.fenmerex.ui.login;

import android.os.Bundle;

import com.tordefen.lib_common.base.BaseActivity;
import com.fenmerex.fenmerex.R;

public class AgreementDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement_details);
        initTitleBar("注册协议");
    }
}
