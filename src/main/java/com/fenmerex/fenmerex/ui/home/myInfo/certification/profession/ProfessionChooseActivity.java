/*
 * Builds one tappable row per profession in PROFESSIONS order, each with the small icon
 * ProfessionUtil returns for that name. Tapping a row opens host certification for 主播 and 网红, and
 * ordinary certification for the rest. Either way the chooser then closes.
 */
package com.fenmerex.fenmerex.ui.home.myInfo.certification.profession;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordefen.lib_common.base.BaseActivity;
import com.jakewharton.rxbinding2.view.RxView;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.util.ProfessionUtil;

import io.reactivex.functions.Consumer;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Lists the professions that can be certified. Platform professions (主播, 网红) are certified
 * with their platform account, the others with two photos.
 */
public class ProfessionChooseActivity extends BaseActivity {

    /**
     * The professions ProfessionUtil has icons for, in its order.
     */
    private static final List<String> PROFESSIONS = Arrays.asList("主播", "学生", "舞蹈", "空乘", "医护", "白领", "模特", "网红", "教师");
    /**
     * Matched by exact name in the click handler. A name added here must also appear in
     * PROFESSIONS to get a row.
     */
    private static final List<String> PLATFORM_PROFESSIONS = Arrays.asList("主播", "网红");

    private LinearLayout mLlContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSuccessfulView(R.layout.activity_profession_choose, "职业认证");
        stateLayout.showSuccessView();
        mLlContent = findViewById(R.id.ll_content);
        // Rows are added in list order, which is the order shown on screen.
        for (String name : PROFESSIONS) {
            mLlContent.addView(getItem(name));
        }
    }

    @SuppressLint("CheckResult")
    private TextView getItem(final String name) {
        TextView textView = new TextView(this);
        // One dp_15 value serves as both the row padding and the gap between icon and text.
        int padding = Math.round(getResources().getDimension(R.dimen.dp_15));
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setCompoundDrawablePadding(padding);
        // setTextSize(float) takes scaled pixels, so this row text follows the user's font-size
        // setting.
        textView.setTextSize(15);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setText(name);
        textView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, ProfessionUtil.getInstance().byNameIcoXiao(name)), null, null, null);
        // The 800 ms throttle keeps a double tap from opening two certification screens.
        RxView.clicks(textView).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (PLATFORM_PROFESSIONS.contains(name)) {
                    ProfessionHostCertificationActivity.jump(ProfessionChooseActivity.this, name);
                } else {
                    ProfessionCertificationActivity.jump(ProfessionChooseActivity.this, name);
                }
                // The chooser finishes right after the next screen starts, so going back from
                // certification skips it.
                finish();
            }
        });
        return textView;
    }

    public static void jump(Activity activity) {
        Intent intent = new Intent(activity, ProfessionChooseActivity.class);
        activity.startActivity(intent);
    }
}
