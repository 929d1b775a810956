/*
 * Shows the app name and the build's version name, separated by a space, under the title 关于.
 */
package com.fenmerex.fenmerex.ui.home.myInfo.appSet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.tordefen.lib_common.base.BaseActivity;
import com.fenmerex.fenmerex.BuildConfig;
import com.fenmerex.fenmerex.R;

/**
 * 关于: the app's name and version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSuccessfulView(R.layout.activity_about, "关于");
        stateLayout.showSuccessView();
        TextView version = findViewById(R.id.tv_version);
        // The version comes from BuildConfig, so it changes with the build and needs no code edit.
        version.setText(getString(R.string.app_name) + " " + BuildConfig.VERSION_NAME);
    }

    public static void jump(Activity activity) {
        activity.startActivity(new Intent(activity, AboutActivity.class));
    }
}
