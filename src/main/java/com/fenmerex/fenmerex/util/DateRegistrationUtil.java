/*
 * Runs the sign-up flow for a date: it fetches the date's detail, shows a confirmation dialog with
 * the user's remaining sign-up count and a diamond price, and sends the enrolment request only
 * after the user confirms. signUp subscribes to showSignUpNumDialog, whose Observable emits once
 * per confirm tap, and then routes by kind to restrictEnrolladdEnroll or simpleEnrolladdEnroll.
 * Both enrolment methods first check the avatar review and real-photo states locally, then call
 * the server and turn the reply status into a dialog or a toast. User id and token come from the
 * shared UserUtil login state, and each request carries an MD5 sign built from its own parameters.
 */
package com.fenmerex.fenmerex.util;

import android.annotation.SuppressLint;
import android.text.Html;
import android.view.View;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.model.MyUserInfo;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.RestrictDateDetail;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.util.Global;
import com.tordefen.lib_common.util.ToastUtil;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnBindViewListener;
import com.timmy.tdialog.listener.OnViewClickListener;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.dialog.DialogUtil;
import com.fenmerex.fenmerex.ui.home.myInfo.member.UpDiamondActivity;
import com.fenmerex.fenmerex.ui.msg.DatingSuccessMsg;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * date报名方法
 */

public class DateRegistrationUtil {

    /**
     * Lazily created single instance; it is volatile so that the double-checked locking in
     * getInstance never hands another thread a half-constructed object.
     */
    private static volatile DateRegistrationUtil singleton;

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private DateRegistrationUtil() {
    }

    public static DateRegistrationUtil getInstance() {
        // The outer null check skips locking once the instance exists; the inner check inside the
        // lock stops two threads that both passed the first check from each creating an instance.
        if (singleton == null) {
            synchronized (DateRegistrationUtil.class) {
                if (singleton == null) {
                    singleton = new DateRegistrationUtil();
                }
            }
        }
        return singleton;
    }


    /**
     * 报名
     *
     * @param kind     报名类型
     */
    @SuppressLint("CheckResult")
    public void signUp(final BaseActivity activity, int kind, final String dateId) {
        // Nothing is sent until the confirmation dialog emits. Binding to DESTROY disposes the
        // chain when the activity is destroyed, so a confirm tap after that no longer leads to
        // enrolment. Kind 1 goes to the time-limited enrolment and kind 2 to the ordinary one; any
        // other kind still fetches the detail and shows the dialog, but does nothing on confirm.
        showSignUpNumDialog(activity, kind, dateId)
                .compose(activity.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        if (1 == kind) {//限时
                            restrictEnrolladdEnroll(activity, dateId);
                        } else if (2 == kind) {//发布约会->报名
                            simpleEnrolladdEnroll(activity, dateId);
                        }
                    }
                });
    }

    /**
     * Returns a cold Observable: each subscription runs the detail request again, and an empty
     * string is emitted each time the user taps the confirm image. If the reply fails or carries
     * no gift, no dialog appears and nothing is emitted.
     */
    private Observable<String> showSignUpNumDialog(final BaseActivity activity, final int kind, final String dateId) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                // Both user objects are read once, at subscription, and are captured by the dialog
                // callbacks below.
                final MyUserInfo myUserInfo = UserUtil.getInstance().getMyUserInfo();
                final UserLoginInfo userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
                // The sign is the MD5 of kind, date id and user id joined as text. For example,
                // kind 1, date "88" and user "5" hash "1885". Kind is also sent on its own as a
                // string.
                MLhttp.getInstance().getApiService().restrictDatedetail(
                        userLoginInfo.getAppUser().getId(),
                        userLoginInfo.getAppUser().getToken(),
                        MD5Util.md5(kind + dateId + userLoginInfo.getAppUser().getId()),
                        "" + kind,
                        dateId)
                        .compose(activity.<ReqInfo<RestrictDateDetail>>applySchedulers())
                        .subscribe(new AppHttpCall<ReqInfo<RestrictDateDetail>>(activity, true, true) {
                            @Override
                            public void onNext(final ReqInfo<RestrictDateDetail> reqInfo) {
                                super.onNext(reqInfo);
                                if (reqInfo.isSuccessful()) {
                                    // Only a successful reply whose data holds a gift opens the
                                    // dialog; in every other case the emitter stays silent and
                                    // signUp never goes on.
                                    if (reqInfo.getData() != null && reqInfo.getData().getGift() != null) {
                                        DialogUtil.getInstance().showDialogType1(activity, new OnBindViewListener() {
                                            @Override
                                            public void bindView(BindViewHolder viewHolder) {
                                                // The close control is hidden, which leaves the two
                                                // image buttons as the visible choices.
                                                viewHolder.getView(R.id.ll_close).setVisibility(View.GONE);
                                                // The diamond price is 20% of the gift price,
                                                // rounded half-up to a whole number. A price of 37
                                                // gives 7.4 and shows 7; a price of 38 gives 7.6 and
                                                // shows 8.
                                                BigDecimal taskAmountBig = new BigDecimal((reqInfo.getData().getGift().getPrice() * 0.2));
                                                int diaPrice = taskAmountBig.setScale(0, RoundingMode.HALF_UP).intValue();
                                                // Sex 2 gets wording saying the other side pays the
                                                // diamonds to accept the sign-up; any other value is
                                                // told that signing up costs them the diamonds. Both
                                                // versions show the remaining count as the sum of
                                                // the two enroll counters in the user's time record.
                                                if (myUserInfo.getAppUser().getSex() == 2) {
                                                    viewHolder.setText(R.id.tv_content, Html.fromHtml("您好，您今日还剩<font color='#FF788E'><b><tt>" +
                                                            (myUserInfo.getAppUserTime().getEnroll() + myUserInfo.getAppUserTime().getEEnroll()) +
                                                            "次</tt></b></font>报名次数，男方需支付<font color='#FF788E'><b><tt>" +
                                                            diaPrice +
                                                            "钻石</tt></b></font>来接受你的报名。确定报名吗？"));
                                                } else {
                                                    viewHolder.setText(R.id.tv_content, Html.fromHtml("您好，您今日还剩<font color='#FF788E'><b><tt>" +
                                                            (myUserInfo.getAppUserTime().getEnroll() + myUserInfo.getAppUserTime().getEEnroll()) +
                                                            "次</tt></b></font>报名次数，报名需支付<font color='#FF788E'><b><tt>" +
                                                            diaPrice +
                                                            "钻石</tt></b></font>，确定报名吗？"));
                                                }
                                                viewHolder.setText(R.id.tv_title, "报名约会");
                                                viewHolder.setImageResource(R.id.iv_left, R.mipmap.think_again);
                                                viewHolder.setImageResource(R.id.iv_right, R.mipmap.determine);
                                            }
                                        }, new OnViewClickListener() {
                                            @Override
                                            public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                                switch (view.getId()) {
                                                    case R.id.iv_left:
                                                        tDialog.dismiss();
                                                        break;
                                                    // Confirm dismisses the dialog first and then emits,
                                                    // and that emission is what lets signUp go on to
                                                    // enrolment; cancel only dismisses.
                                                    case R.id.iv_right:
                                                        tDialog.dismiss();
                                                        emitter.onNext("");
                                                        break;
                                                }
                                            }
                                        });

                                    }
                                }
                            }
                        });


            }
        });
    }

    //限时约会报名
    private void restrictEnrolladdEnroll(final BaseActivity activity, final String id) {
        // Local checks run before any request. An unreviewed avatar, or a real-photo check that
        // has not passed, shows a tip dialog and sends nothing.
        if (!UserUtil.getInstance().getUserState()) {//头像没审核过
            DialogUtil.getInstance().showDialogHeadImgTip(activity);
        } else if (!UserUtil.getInstance().getAuthRealPhotoState()) {//真人照片没通过
            DialogUtil.getInstance().showDialogRealPhotoTip(activity);
        } else {
            //接口----------------用户报名限时约会
            UserLoginInfo userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
            MLhttp.getInstance().getApiService().restrictEnrolladdEnroll(
                    userLoginInfo.getAppUser().getId(),
                    userLoginInfo.getAppUser().getToken(),
                    MD5Util.md5(id + userLoginInfo.getAppUser().getId()),
                    id)
                    .compose(activity.<ReqInfo<String>>applySchedulers())
                    .subscribe(new AppHttpCall<ReqInfo<String>>(activity, true, true) {
                        @SuppressLint("CheckResult")
                        @Override
                        public void onNext(ReqInfo<String> stringReqInfo) {
                            // Statuses 405 and 407 are handled here instead of in super.onNext, so
                            // the base class's own reply handling is skipped for them and
                            // complete() is called directly. Status 405 shows a notice that a date
                            // is in progress.
                            if ("405".equals(stringReqInfo.getStatus())) {//约会进行中
                                complete();
                                DialogUtil.getInstance().showDialogType3(activity, false,
                                        new OnBindViewListener() {
                                            @Override
                                            public void bindView(BindViewHolder viewHolder) {
                                                viewHolder.setText(R.id.tv_page_hint, Html.fromHtml("约会进行中，无法报名"));
                                                // Hiding the right button and the divider leaves the
                                                // dialog with a single confirm button.
                                                viewHolder.getView(R.id.tv_right).setVisibility(View.GONE);
                                                viewHolder.getView(R.id.view_vertical_bar).setVisibility(View.GONE);
                                                viewHolder.setText(R.id.tv_left, Html.fromHtml("确定"));
                                            }
                                        }, new OnViewClickListener() {
                                            @Override
                                            public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                                switch (view.getId()) {
                                                    case R.id.tv_left:
                                                        tDialog.dismiss();
                                                        break;
                                                }
                                            }
                                        });
                            } else if ("407".equals(stringReqInfo.getStatus())) {
                                complete();
                                // The emitted value is ignored, because the dialog shown by this
                                // call is the only effect needed.
                                DialogUtil.getInstance().releaseNumberLessShowDialog(activity, 3)
                                        .subscribe(new Consumer<String>() {
                                            @Override
                                            public void accept(String s) throws Exception {

                                            }
                                        });
                            } else {
                                // Any other status, success included, goes through the base
                                // handling.
                                super.onNext(stringReqInfo);
                            }

                            // This check sits after the branches, so it runs whichever status
                            // matched; a successful reply shows the server's message as a centred
                            // toast.
                            if (stringReqInfo.isSuccessful()) {
                                ToastUtil.showShortToastCenter(stringReqInfo.getMsg());
                            }
                        }
                    });
        }
    }


    /**
     * Same local checks, request shape and sign as the time-limited enrolment, but for ordinary
     * dates. It adds a 408 branch and posts a success message.
     */
    private void simpleEnrolladdEnroll(final BaseActivity activity, final String id) {
        if (!UserUtil.getInstance().getUserState()) {//头像没审核过
            DialogUtil.getInstance().showDialogHeadImgTip(activity);
        } else if (!UserUtil.getInstance().getAuthRealPhotoState()) {//真人照片没通过
            DialogUtil.getInstance().showDialogRealPhotoTip(activity);
        } else {
            //接口----------------用户报名普通约会
            UserLoginInfo userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
            MLhttp.getInstance().getApiService().simpleEnrolladdEnroll(
                    userLoginInfo.getAppUser().getId(),
                    userLoginInfo.getAppUser().getToken(),
                    MD5Util.md5(id + userLoginInfo.getAppUser().getId()),
                    id)
                    .compose(activity.<ReqInfo<String>>applySchedulers())
                    .subscribe(new AppHttpCall<ReqInfo<String>>(activity, true, true) {
                        @SuppressLint("CheckResult")
                        @Override
                        public void onNext(ReqInfo<String> stringReqInfo) {
                            if ("405".equals(stringReqInfo.getStatus())) {//约会进行中
                                complete();
                                DialogUtil.getInstance().showDialogType3(activity, false,
                                        new OnBindViewListener() {
                                            @Override
                                            public void bindView(BindViewHolder viewHolder) {
                                                viewHolder.setText(R.id.tv_page_hint, Html.fromHtml("约会进行中，无法报名"));
                                                viewHolder.getView(R.id.tv_right).setVisibility(View.GONE);
                                                viewHolder.getView(R.id.view_vertical_bar).setVisibility(View.GONE);
                                                viewHolder.setText(R.id.tv_left, Html.fromHtml("确定"));
                                            }
                                        }, new OnViewClickListener() {
                                            @Override
                                            public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                                switch (view.getId()) {
                                                    case R.id.tv_left:
                                                        tDialog.dismiss();
                                                        break;
                                                }
                                            }
                                        });
                            } else if ("407".equals(stringReqInfo.getStatus())) {
                                complete();
                                DialogUtil.getInstance().releaseNumberLessShowDialog(activity, 3)
                                        .subscribe(new Consumer<String>() {
                                            @Override
                                            public void accept(String s) throws Exception {

                                            }
                                        });
                            } else if ("408".equals(stringReqInfo.getStatus())) {//钻石余额不足，提示去充值
                                // Status 408 offers a recharge: the right button dismisses the
                                // dialog and opens the diamond top-up screen, and the left one
                                // only dismisses. Here complete() is called after the dialog is
                                // shown, not before it as in the other two branches.
                                DialogUtil.getInstance().showDialogType1(activity, new OnBindViewListener() {
                                            @Override
                                            public void bindView(BindViewHolder viewHolder) {
                                                viewHolder.getView(R.id.ll_close).setVisibility(View.GONE);
                                                viewHolder.setText(R.id.tv_content, Html.fromHtml("<font color='#FF788E'>您的钻石余额不足，无法支付。</font>是否选择去充值钻石？"));
                                                viewHolder.setText(R.id.tv_title, "支付失败");
                                                viewHolder.setImageResource(R.id.iv_left, R.mipmap.think_again);
                                                viewHolder.setImageResource(R.id.iv_right, R.mipmap.pay_zuans);
                                            }
                                        }, new OnViewClickListener() {
                                            @Override
                                            public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                                switch (view.getId()) {
                                                    case R.id.iv_left:
                                                        tDialog.dismiss();
                                                        break;
                                                    case R.id.iv_right:
                                                        tDialog.dismiss();
                                                        UpDiamondActivity.jump(activity);
                                                        break;
                                                }
                                            }
                                        });
                                complete();
                            } else {
                                super.onNext(stringReqInfo);
                            }

                            if (stringReqInfo.isSuccessful()) {
                                // On success a DatingSuccessMsg is posted through Global.sendRXMsg
                                // before the toast; the time-limited path posts no such message.
                                Global.sendRXMsg(new DatingSuccessMsg());
                                ToastUtil.showShortToastCenter(stringReqInfo.getMsg());
                            }
                        }
                    });
        }
    }

}
