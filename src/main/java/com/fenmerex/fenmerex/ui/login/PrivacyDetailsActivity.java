/*
 * Shows the privacy policy screen: sets its layout and puts the title text into the title bar
 * through BaseActivity's initTitleBar.
 */
package com.fenmerex.fenmerex.ui.login;

import android.os.Bundle;

import com.tordefen.lib_common.base.BaseActivity;
import com.fenmerex.fenmerex.R;

public class PrivacyDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_details);
        initTitleBar("隐私权政策");
    }
}
