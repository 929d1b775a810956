/*
 * Lets the user pick one of eight refusal reasons and submit it for the item given by enrollId.
 * Each reason row (tv_2 to tv_9) is paired with a check icon. Tapping a row selects it and stores
 * its text in complaintsReasons, and tapping the selected row again clears the choice. The
 * throttled submit button requires a reason and then calls one of four refusal APIs, chosen by
 * type and, for types 1 and 2, by ApplicationIsOn.appIsOn(). On success it posts
 * RefreshMngagementMsgEvent, returns RESULT_OK with index and complaintsReasons so the caller can
 * update its row, and finishes.
 */
package com.fenmerex.fenmerex.ui.home.message.engagement;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.util.Global;
import com.tordefen.lib_common.util.ToastUtil;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.jakewharton.rxbinding2.view.RxView;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.util.AppHttpCall;
import com.fenmerex.fenmerex.util.ApplicationIsOn;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class RefusedReasonActivity extends BaseActivity {
    /**
     * Text and check-icon pairs for the eight reason rows. steClicks pairs each mTvN with the mIvN
     * of the same number.
     */
    private TextView mTv2;
    private ImageView mIv2;
    private TextView mTv3;
    private ImageView mIv3;
    private TextView mTv4;
    private ImageView mIv4;
    private TextView mTv5;
    private ImageView mIv5;
    private TextView mTv6;
    private ImageView mIv6;
    private TextView mTv7;
    private ImageView mIv7;
    private TextView mTv8;
    private ImageView mIv8;
    private TextView mTv9;
    private ImageView mIv9;
    private int type;// 类型：1、2 约会邀请 3、4 限制模式 5、6 自由邀约报名
    private String enrollId;//   报名的ID
    private String complaintsReasons;//    拒绝原因
    private UserLoginInfo userLoginInfo;
    /**
     * Position of the refused item in the caller's list. It is only passed back in the result and
     * defaults to 0 when the extra is absent.
     */
    private int index;


    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSuccessfulView(R.layout.activity_refused_reason, "拒绝理由");
        // The success view is shown at once because this screen loads nothing before the user
        // acts.
        stateLayout.showSuccessView();
        enrollId = getIntent().getStringExtra("enrollId");
        // A missing type extra becomes 0, which matches no branch in the submit handler, so
        // submitting then does nothing after the reason check.
        type = getIntent().getIntExtra("type", 0);
        index = getIntent().getIntExtra("index", 0);
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        initView();
        // Runs after initView because it reads the view fields that initView fills.
        steClicks();
        getmBtRight().setText("提交");
        // throttleFirst drops further taps for 800 ms after an accepted one, so a quick double tap
        // sends only one refusal request.
        RxView.clicks(getmBtRight())
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // complaintsReasons is null until a row is picked and "" after a deselect,
                        // and isEmpty covers both cases.
                        if (TextUtils.isEmpty(complaintsReasons)) {
                            ToastUtil.showShortToastCenter("请选择拒绝的理由");
                            return;
                        }
                        if (3 == type || 4 == type) {//限制模式
                            // The signature is the MD5 of the user id concatenated with enrollId.
                            // All four branches build it the same way.
                            MLhttp.getInstance().getApiService()
                                    .restrictEnrolldisAgree(
                                            userLoginInfo.getAppUser().getId(),
                                            userLoginInfo.getAppUser().getToken(),
                                            MD5Util.md5(userLoginInfo.getAppUser().getId() + enrollId),
                                            enrollId,
                                            complaintsReasons)
                                    .compose(applySchedulers())
                                    .subscribe(new AppHttpCall<ReqInfo<String>>(RefusedReasonActivity.this, true, true) {
                                        @Override
                                        @SuppressLint("CheckResult")
                                        public void onNext(ReqInfo<String> stringReqInfo) {
                                            // The base handler runs first. The result is set and
                                            // the screen closes only on a successful reply, so
                                            // after a failure the user stays here and can submit
                                            // again.
                                            super.onNext(stringReqInfo);
                                            if (stringReqInfo.isSuccessful()) {
                                                // Posting this event makes a live
                                                // EngagementMsgListActivity auto-refresh its list,
                                                // in addition to the row update it does from the
                                                // result.
                                                Global.sendRXMsg(new RefreshMngagementMsgEvent());
                                                Intent intent = new Intent();
                                                intent.putExtra("enrollId", enrollId);
                                                intent.putExtra("type", type);
                                                intent.putExtra("index", index);
                                                intent.putExtra("complaintsReasons", complaintsReasons);
                                                setResult(RESULT_OK, intent);
                                                finish();
                                            }
                                        }
                                    });
                        } else if (5 == type || 6 == type) {//自由邀约报名
                            MLhttp.getInstance().getApiService()
                                    .simpleEnrolldisAgree(
                                            userLoginInfo.getAppUser().getId(),
                                            userLoginInfo.getAppUser().getToken(),
                                            MD5Util.md5(userLoginInfo.getAppUser().getId() + enrollId),
                                            enrollId,
                                            complaintsReasons)
                                    .compose(applySchedulers())
                                    .subscribe(new AppHttpCall<ReqInfo<String>>(RefusedReasonActivity.this, true, true) {
                                        @Override
                                        @SuppressLint("CheckResult")
                                        public void onNext(ReqInfo<String> stringReqInfo) {
                                            super.onNext(stringReqInfo);
                                            if (stringReqInfo.isSuccessful()) {
                                                Global.sendRXMsg(new RefreshMngagementMsgEvent());
                                                Intent intent = new Intent();
                                                intent.putExtra("enrollId", enrollId);
                                                intent.putExtra("type", type);
                                                intent.putExtra("index", index);
                                                intent.putExtra("complaintsReasons", complaintsReasons);
                                                setResult(RESULT_OK, intent);
                                                finish();
                                            }
                                        }
                                    });
                        } else if (1 == type || 2 == type) {//约会邀请
                            // For types 1 and 2 the endpoint depends on ApplicationIsOn.appIsOn():
                            // inviteDisAgree when it returns true, inviteExamineDisAgree
                            // otherwise.
                            if (ApplicationIsOn.appIsOn()) {
                                MLhttp.getInstance().getApiService()
                                        .inviteDisAgree(
                                                userLoginInfo.getAppUser().getId(),
                                                userLoginInfo.getAppUser().getToken(),
                                                MD5Util.md5(userLoginInfo.getAppUser().getId() + enrollId),
                                                enrollId,
                                                complaintsReasons)
                                        .compose(applySchedulers())
                                        .subscribe(new AppHttpCall<ReqInfo<String>>(RefusedReasonActivity.this, true, true) {
                                            @Override
                                            @SuppressLint("CheckResult")
                                            public void onNext(ReqInfo<String> stringReqInfo) {
                                                super.onNext(stringReqInfo);
                                                if (stringReqInfo.isSuccessful()) {
                                                    Global.sendRXMsg(new RefreshMngagementMsgEvent());
                                                    Intent intent = new Intent();
                                                    // These two branches put the id under "id" instead
                                                    // of "enrollId". EngagementMsgListActivity reads
                                                    // only index and complaintsReasons from the result.
                                                    intent.putExtra("id", enrollId);
                                                    intent.putExtra("type", type);
                                                    intent.putExtra("index", index);
                                                    intent.putExtra("complaintsReasons", complaintsReasons);
                                                    setResult(RESULT_OK, intent);
                                                    finish();
                                                }
                                            }
                                        });
                            } else {
                                MLhttp.getInstance().getApiService()
                                        .inviteExamineDisAgree(
                                                userLoginInfo.getAppUser().getId(),
                                                userLoginInfo.getAppUser().getToken(),
                                                MD5Util.md5(userLoginInfo.getAppUser().getId() + enrollId),
                                                enrollId,
                                                complaintsReasons)
                                        .compose(applySchedulers())
                                        .subscribe(new AppHttpCall<ReqInfo<String>>(RefusedReasonActivity.this, true, true) {
                                            @Override
                                            @SuppressLint("CheckResult")
                                            public void onNext(ReqInfo<String> stringReqInfo) {
                                                super.onNext(stringReqInfo);
                                                if (stringReqInfo.isSuccessful()) {
                                                    Global.sendRXMsg(new RefreshMngagementMsgEvent());
                                                    Intent intent = new Intent();
                                                    intent.putExtra("id", enrollId);
                                                    intent.putExtra("type", type);
                                                    intent.putExtra("index", index);
                                                    intent.putExtra("complaintsReasons", complaintsReasons);
                                                    setResult(RESULT_OK, intent);
                                                    finish();
                                                }
                                            }
                                        });

                            }
                        }
                    }
                });
    }

    private void initView() {
        mTv2 = (TextView) findViewById(R.id.tv_2);
        mIv2 = (ImageView) findViewById(R.id.iv_2);
        mTv3 = (TextView) findViewById(R.id.tv_3);
        mIv3 = (ImageView) findViewById(R.id.iv_3);

        mTv4 = (TextView) findViewById(R.id.tv_4);
        mIv4 = (ImageView) findViewById(R.id.iv_4);

        mTv5 = (TextView) findViewById(R.id.tv_5);
        mIv5 = (ImageView) findViewById(R.id.iv_5);

        mTv6 = (TextView) findViewById(R.id.tv_6);
        mIv6 = (ImageView) findViewById(R.id.iv_6);

        mTv7 = (TextView) findViewById(R.id.tv_7);
        mIv7 = (ImageView) findViewById(R.id.iv_7);

        mTv8 = (TextView) findViewById(R.id.tv_8);
        mIv8 = (ImageView) findViewById(R.id.iv_8);

        mTv9 = (TextView) findViewById(R.id.tv_9);
        mIv9 = (ImageView) findViewById(R.id.iv_9);
    }

    /**
     * Hides all eight icons, then shows only the tapped row's icon and takes that row's text as
     * the reason, so the tapped row is the only one with a visible icon.
     */
    private void showIvEd(TextView tv, ImageView iv) {
        mIv2.setVisibility(View.GONE);
        mIv3.setVisibility(View.GONE);
        mIv4.setVisibility(View.GONE);
        mIv5.setVisibility(View.GONE);
        mIv6.setVisibility(View.GONE);
        mIv7.setVisibility(View.GONE);
        mIv8.setVisibility(View.GONE);
        mIv9.setVisibility(View.GONE);
        complaintsReasons = tv.getText().toString();
        iv.setVisibility(View.VISIBLE);
    }

    /**
     * Deselects by hiding every icon and setting the reason to "", so submit asks for a choice
     * again.
     */
    private void hidAllView() {
        mIv2.setVisibility(View.GONE);
        mIv3.setVisibility(View.GONE);
        mIv4.setVisibility(View.GONE);
        mIv5.setVisibility(View.GONE);
        mIv6.setVisibility(View.GONE);
        mIv7.setVisibility(View.GONE);
        mIv8.setVisibility(View.GONE);
        mIv9.setVisibility(View.GONE);
        complaintsReasons = "";
    }

    @SuppressLint("CheckResult")
    private void steClicks() {
        // The two lists are kept in the same order, so index i joins a row's text with its icon.
        // Reordering one list without the other breaks the pairing.
        ArrayList<TextView> textViews = new ArrayList<>();
        textViews.add(mTv2);
        textViews.add(mTv3);
        textViews.add(mTv4);
        textViews.add(mTv5);
        textViews.add(mTv6);
        textViews.add(mTv7);
        textViews.add(mTv8);
        textViews.add(mTv9);

        ArrayList<ImageView> imageViews = new ArrayList<>();
        imageViews.add(mIv2);
        imageViews.add(mIv3);
        imageViews.add(mIv4);
        imageViews.add(mIv5);
        imageViews.add(mIv6);
        imageViews.add(mIv7);
        imageViews.add(mIv8);
        imageViews.add(mIv9);
        for (int i = 0; i < textViews.size(); i++) {
            final TextView tv = textViews.get(i);
            final ImageView iv = imageViews.get(i);
            // Shows the icon of any row whose text already equals the stored reason.
            if (tv.getText().toString().equals(complaintsReasons)) {
                iv.setVisibility(View.VISIBLE);
            }
            // Each row gets its own throttled click stream. tv and iv are final locals captured by
            // the consumer.
            RxView.clicks(textViews.get(i))
                    .throttleFirst(800, TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            // Tapping the selected row turns it off, and tapping any other row
                            // makes it the selection. For example, tapping tv_3 selects it,
                            // tapping tv_5 moves the check to iv_5, and tapping tv_5 again clears
                            // the reason.
                            if (tv.getText().toString().equals(complaintsReasons)) {
                                hidAllView();
                            } else {
                                showIvEd(tv, iv);
                            }
                        }
                    });
        }
    }

    /**
     * Starts this screen for a result with request code 101, which
     * EngagementMsgListActivity.onActivityResult checks before updating the row at index.
     */
    public static void jump(BaseActivity activity, String enrollId, int type, int index) {
        Intent intent = new Intent(activity, RefusedReasonActivity.class);
        intent.putExtra("enrollId", enrollId);
        intent.putExtra("type", type);
        intent.putExtra("index", index);
        activity.startActivityForResult(intent, 101);
    }

}
