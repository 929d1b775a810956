/*
 * Shows a fixed recent-visitors teaser: three blurred preview pictures, a coloured hint text, and
 * a button that opens the member card page. onCreate sets up the layout and title through
 * BaseActivity, shows the content state at once, binds the views in initView, then wires the
 * button. No visitor data is requested; the pictures and text are the same every time the screen
 * opens.
 */
package com.fenmerex.fenmerex.ui.home.message.recentlyPaidAVisitTo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.image.LoadImage;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.jakewharton.rxbinding2.view.RxView;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.home.myInfo.member.MemberCardActivity;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 最近来访非会员
 */
public class OutsiderActivity extends BaseActivity {

    /**
     * Starts this screen without extras, so everything it shows is built in onCreate.
     */
    public static void jump(Context context) {
        Intent intent = new Intent(context, OutsiderActivity.class);
        context.startActivity(intent);
    }

    private UserLoginInfo userLoginInfo;
    private ImageView mIv1;
    private ImageView mIv2;
    private ImageView mIv3;
    private TextView mTvNumberVisiting;
    private ImageView mIvOpeningMember;

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content state is shown straight after the layout is installed because no request's
        // result decides which state to display.
        initSuccessfulView(R.layout.activity_outsider, "最近来访");
        stateLayout.showSuccessView();
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        // Views must be bound before the click stream below is built, since RxView.clicks needs
        // mIvOpeningMember to be non-null.
        initView();

        // throttleFirst passes the first tap and drops any further taps for 800 ms, so a double
        // tap opens the member card page once. finish() then removes this screen, so Back does not
        // return here.
        RxView.clicks(mIvOpeningMember)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        MemberCardActivity.jump(OutsiderActivity.this);
                        finish();
                    }
                });
    }

    private void initView() {
        mIv1 = (ImageView) findViewById(R.id.iv_1);
        mIv2 = (ImageView) findViewById(R.id.iv_2);
        mIv3 = (ImageView) findViewById(R.id.iv_3);
        mTvNumberVisiting = (TextView) findViewById(R.id.tv_number_visiting);
        mIvOpeningMember = (ImageView) findViewById(R.id.iv_opening_member);

        // Each preview is loaded through LoadImage.loadBlur, with placeholder_figure passed for
        // both image-resource arguments.
        LoadImage.getInstance().loadBlur(this, mIv1, "https://ss0.bdstatic.com/70cFvHSh_Q1YnxGkpoWK1HF6hhy/it/u=1071232686,3402780052&fm=26&gp=0.jpg", R.mipmap.placeholder_figure, R.mipmap.placeholder_figure);
        LoadImage.getInstance().loadBlur(this, mIv2, "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=636911329,2575863433&fm=26&gp=0.jpg", R.mipmap.placeholder_figure, R.mipmap.placeholder_figure);
        LoadImage.getInstance().loadBlur(this, mIv3, "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=1024048631,3045838149&fm=11&gp=0.jpg", R.mipmap.placeholder_figure, R.mipmap.placeholder_figure);
        // Html.fromHtml turns the font tags into coloured spans and the br tag into a line break;
        // plain setText would show them as literal markup.
        mTvNumberVisiting.setText(Html.fromHtml("过去有<font color='#FF788E'>这些人</font>来看过你<br>其中<font color='#FF788E'>有的TA</font>不错哦～"));

        UserLoginInfo userLoginInfo = UserUtil.getInstance().getUserLoginInfo();

        UserUtil.getInstance().setUserLoginInfo(userLoginInfo);
    }

}
