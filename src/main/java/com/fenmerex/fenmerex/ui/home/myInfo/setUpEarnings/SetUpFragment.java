/*
 * A settings page for one contact channel, WeChat when pageType is 0 and phone when it is 1,
 * backed by the cached UserLoginInfo from UserUtil. It has two switches. sc_check toggles whether
 * the contact is shown: each flip is sent to the server at once and rolled back if the call fails.
 * mScChoose toggles charging: it is only sent when the save button is tapped, and only if it
 * differs from the last saved state kept in its tag. Switch states are set in code before user
 * input is expected, guarded by shoudShowDialog and by tags so that those programmatic changes
 * neither open the VIP dialog nor trigger requests.
 */
package com.fenmerex.fenmerex.ui.home.myInfo.setUpEarnings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.base.BaseFragment;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.util.ToastUtil;
import com.tordefen.lib_common.util.ViewUtil;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.jakewharton.rxbinding2.view.RxView;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnBindViewListener;
import com.timmy.tdialog.listener.OnViewClickListener;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.dialog.DialogUtil;
import com.fenmerex.fenmerex.ui.home.myInfo.member.MemberCardActivity;
import com.fenmerex.fenmerex.util.AppHttpCall;
import com.fenmerex.fenmerex.util.ApplicationIsOn;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * Every network callback here casts getActivity() to BaseActivity, so the hosting activity must be
 * one.
 */
public class SetUpFragment extends BaseFragment {
    private TextView mTvHint;//设置微信电话标题信息
    private EditText mEtContent;//设置微信或者电话内容
    /**
     * Its tag holds a Boolean with the last charge state known to be saved on the server; the save
     * button compares against it.
     */
    private Switch mScChoose;//选择按钮
    private ImageView mIvSave;
    private UserLoginInfo userLoginInfo;
    /**
     * Only 0 and 1 are handled; any other value leaves both switches without server logic and the
     * save button without a click handler.
     */
    private int pageType;//0.显示微信界面1.显示电话界面

    /**
     * 记录是否要显示dialog
     */
    boolean shoudShowDialog = false;
    /**
     * 选择微信或者电话号码都提醒信息
     */
    private TextView tv_earnings_hint;

    /**
     * pageType travels in the arguments Bundle so it is restored with the fragment; onViewCreated
     * reads it back with a default of 0.
     */
    public static SetUpFragment newInstance(int pageType) {
        Bundle args = new Bundle();
        args.putInt("pageType", pageType);
        SetUpFragment fragment = new SetUpFragment();
        fragment.setArguments(args);
        return fragment;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initSuccessfulView fills mBaseView, so initView must run after it and before mBaseView
        // is returned.
        initSuccessfulView(R.layout.fragment_setupearnings_setup);
        initView(mBaseView);

        return mBaseView;
    }

    private void initView(View mBaseView) {
        mTvHint = mBaseView.findViewById(R.id.tv_hint);
        tv_earnings_hint = mBaseView.findViewById(R.id.tv_earnings_hint);
        mEtContent = mBaseView.findViewById(R.id.et_content);
        mScChoose = mBaseView.findViewById(R.id.sc_choose);
        sc_check = mBaseView.findViewById(R.id.sc_check);
        mIvSave = mBaseView.findViewById(R.id.iv_save);

        // Hiding the switch's parent RelativeLayout removes the whole charge row, label included,
        // not just the switch.
        if (!ApplicationIsOn.appIsOn()) {//未开启时隐藏收费开关和收益提示

            ((RelativeLayout) mScChoose.getParent()).setVisibility(View.GONE);
            tv_earnings_hint.setVisibility(View.GONE);

        }


    }

    /**
     * Its tag is set to "1" just before a rollback flip so the listener can tell that flip apart
     * from a user tap.
     */
    private Switch sc_check;

    @SuppressLint("CheckResult")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        stateLayout.showSuccessView();

        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        // Read here rather than in onCreateView, but every listener below depends on it, so it
        // must be set before they are attached.
        pageType = getArguments().getInt("pageType", 0);
        mScChoose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                //处理收费开关 如果不是vip直接弹出成为vip对话框
                if (!UserUtil.getInstance().isVip()) {
                    // The listener ignores isChecked, so for a non-VIP any change ends with the
                    // switch off. The dialog is only offered once shoudShowDialog is true, which
                    // keeps the initial setChecked calls further down from opening it.
                    mScChoose.setChecked(false);
                    if (!shoudShowDialog) {
                        return;
                    }

                    // The left image leads to the membership page; the right image and the close
                    // area only dismiss the dialog.
                    DialogUtil.getInstance().showDialogType1((BaseActivity) getActivity(), new OnBindViewListener() {
                        @Override
                        public void bindView(BindViewHolder viewHolder) {
                            viewHolder.getView(R.id.ll_close).setVisibility(View.VISIBLE);
                            viewHolder.setText(R.id.tv_title, "微信电话号收费");
                            viewHolder.setText(R.id.tv_content, "抱歉您还不是会员暂时不能开启收费功能");
                            viewHolder.setImageResource(R.id.iv_left, R.mipmap.shaixuan_as_a_member);
                            viewHolder.setImageResource(R.id.iv_right, R.mipmap.shaixuan_think_again);
                        }
                    }, new OnViewClickListener() {
                        @Override
                        public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                            switch (view.getId()) {
                                case R.id.iv_left://成为vip
                                    tDialog.dismiss();
                                    MemberCardActivity.jump(getActivity());
                                    break;
                                case R.id.iv_right://暂时不了
                                case R.id.ll_close:
                                    tDialog.dismiss();

                                    break;
                            }

                        }
                    });
                }


            }
        });
        // sc_check is set here before its listener is attached below, so loading the saved state
        // sends no request. Any exception, such as a null userDesc or a non-numeric price, skips
        // the rest of the block silently, leaving the hint text from the layout.
        try {//根据性别显示不同的收益提示
            if (pageType == 0) {//微信收费的提示
                // "1" means the WeChat contact is visible; any other value, including null, shows
                // the switch off.
                if ("1".equals(userLoginInfo.getUserDesc().getLookWechat())) {

                    sc_check.setChecked(true);
                } else {
                    sc_check.setChecked(false);
                }
                // When sex is "2" the price is shown as money: with lookWechat "100", non-members
                // give Math.round(3.0) = 3 yuan and members give Math.round(1.5) = 2 yuan per
                // view.
                if ("2".equals(userLoginInfo.getAppUser().getSex())) {
                    tv_earnings_hint.setText("开通会员开启收费功能，非会员查看你将获得" + (int) Math.round(Double.valueOf(SetUpEarningsActivity.lookWechat) * 0.03) +
                            "元/次，会员查看你将获得" + (int) Math.round((Double.valueOf(SetUpEarningsActivity.lookWechat) * 0.015)) + "元/次");
                } else {
                    // Otherwise the price is shown in diamonds, with the member figure halved by
                    // integer division: "25" gives 25 and 12.
                    tv_earnings_hint.setText("开通会员开启收费功能，非会员查看你将获得" + SetUpEarningsActivity.lookWechat + "钻石/次，会员查看你将获得" + Integer.valueOf(SetUpEarningsActivity.lookWechat) / 2 + "钻石/次");
                }
            } else if (1 == pageType) {//电话收费
                if ("1".equals(userLoginInfo.getUserDesc().getLookPhone())) {

                    sc_check.setChecked(true);
                } else {
                    sc_check.setChecked(false);
                }
                // Same money and diamond rules as the WeChat branch, using lookPhone.
                if ("2".equals(userLoginInfo.getAppUser().getSex())) {
                    tv_earnings_hint.setText("开通会员开启收费功能，非会员查看你将获得" + (int) Math.round(Double.valueOf(SetUpEarningsActivity.lookPhone) * 0.03) +
                            "元/次，会员查看你将获得" + (int) Math.round((Double.valueOf(SetUpEarningsActivity.lookPhone) * 0.015)) + "元/次");
                } else {
                    tv_earnings_hint.setText("开通会员开启收费功能，非会员查看你将获得" + SetUpEarningsActivity.lookPhone + "钻石/次，会员查看你将获得" + Integer.valueOf(SetUpEarningsActivity.lookPhone) / 2 + "钻石/次");
                }
            }


        } catch (Exception e) {
        }
        // Unlike mScChoose, each flip of this switch goes to the server immediately, with no save
        // step.
        sc_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //如果是程序恢复开关的 直接忽略
                if (sc_check.getTag() != null) {
                    // A rollback flip calls back into this listener; clearing the tag and
                    // returning here stops it from sending a second request that would undo the
                    // rollback.
                    if (TextUtils.equals("1", sc_check.getTag().toString())) {

                        sc_check.setTag("");
                        return;
                    }
                }

                if (pageType == 0) {
                    // "1" asks the server to show the WeChat contact and "2" to hide it.
                    String LookWechat = "2";//默认不显示
                    if (sc_check.isChecked()) {
                        LookWechat = "1";
                    }
                    // The middle argument is always sent as an empty string.
                    MLhttp.getInstance().getApiService().setLookWechat(LookWechat,
                            userLoginInfo.getAppUser().getId(),
                            "",
                            userLoginInfo.getAppUser().getToken()
                    ).compose(((BaseActivity)getActivity()).applySchedulers())
                            .subscribe(new AppHttpCall<ReqInfo<String>>((BaseActivity) getActivity(), true, true) {
                                @Override
                                public void onNext(ReqInfo<String> stringReqInfo) {
                                    super.onNext(stringReqInfo);
                                    // On success the cached user info is updated and stored again
                                    // through UserUtil, so the state loaded the next time this
                                    // page opens matches the server.
                                    if (stringReqInfo.isSuccessful()) {

                                        // The value is read from the switch again at response time
                                        // rather than captured from the request.
                                        String LookWechat = "2";//默认不显示
                                        if (sc_check.isChecked()) {
                                            LookWechat = "1";
                                        }
                                        userLoginInfo.getUserDesc().setLookWechat(LookWechat);
                                        UserUtil.getInstance().setUserLoginInfo(userLoginInfo);
                                    } else {

                                        // The tag must be set before the flip, because setChecked
                                        // calls the listener synchronously.
                                        sc_check.setTag("1");
                                        sc_check.setChecked(!sc_check.isChecked());//如果失败 恢复原状态
                                    }

                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    // A network error rolls back the same way as a response the
                                    // server reports as failed.
                                    sc_check.setTag("1");
                                    sc_check.setChecked(!sc_check.isChecked());//如果失败 恢复原状态
                                }
                            });
                } else if (1 == pageType) {
                    // Phone visibility uses the same "1"/"2" encoding and the same rollback scheme
                    // as WeChat, through setLookPhone.
                    String LookWechat = "2";//默认不显示
                    if (sc_check.isChecked()) {
                        LookWechat = "1";
                    }
                    MLhttp.getInstance().getApiService().setLookPhone(LookWechat,
                            userLoginInfo.getAppUser().getId(),
                            "",
                            userLoginInfo.getAppUser().getToken()
                    ).compose(((BaseActivity)getActivity()).applySchedulers())
                            .subscribe(new AppHttpCall<ReqInfo<String>>((BaseActivity) getActivity(), true, true) {
                                @Override
                                public void onNext(ReqInfo<String> stringReqInfo) {
                                    super.onNext(stringReqInfo);
                                    if (stringReqInfo.isSuccessful()) {

                                        // Stored through setLookPhone, mirroring the WeChat
                                        // success path.
                                        String LookPhone = "2";//默认不显示
                                        if (sc_check.isChecked()) {
                                            LookPhone = "1";
                                        }
                                        userLoginInfo.getUserDesc().setLookPhone(LookPhone);
                                        UserUtil.getInstance().setUserLoginInfo(userLoginInfo);
                                    } else {

                                        sc_check.setTag("1");
                                        sc_check.setChecked(!sc_check.isChecked());//如果失败 恢复原状态

                                    }

                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    sc_check.setTag("1");
                                    sc_check.setChecked(!sc_check.isChecked());//如果失败 恢复原状态
                                }
                            });
                }


            }
        });


        //联系方式类型 0.微信 1.电话
        if (pageType == 0) {//微信
            mTvHint.setText("微信号码：");
            mEtContent.setHint("请输入微信号码");
            // ViewUtil.notNull is used so that a missing WeChat number does not end up shown as
            // "null".
            mEtContent.setText(ViewUtil.notNull(userLoginInfo.getAppUser().getWechatNum()));
            //根据收费状态初始化开关
            if ("0".equals(userLoginInfo.getAppUser().getWechatState())) {
            // shoudShowDialog is turned off around setChecked so the mScChoose listener does not
            // show the VIP dialog for this programmatic change. The tag records the starting state
            // as saved: wechatState "0" means charging is off, any other value means it is on.
            shoudShowDialog = false;

                mScChoose.setChecked(false);
                mScChoose.setTag(false);
            shoudShowDialog = true;
            } else {
            shoudShowDialog = false;
                mScChoose.setChecked(true);
                mScChoose.setTag(true);
            shoudShowDialog = true;
            }
            // throttleFirst passes the first tap and drops further taps within 800 ms, so fast
            // repeated taps send one set of requests.
            RxView.clicks(mIvSave).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    String s = mEtContent.getText().toString();

                    // An empty number stops the whole save, including any change to the charge
                    // switch.
                    if (TextUtils.isEmpty(s)) {
                        ToastUtil.showShortToastCenter("请输入微信号码");
                        return;
                    }
                    // The user id is sent both as is and as its MD5 hash. applySchedulers here is
                    // the fragment's own, not the activity's used by sc_check.
                    MLhttp.getInstance().getApiService().appUserDescSetWechat(
                            userLoginInfo.getAppUser().getId(),
                            userLoginInfo.getAppUser().getToken(),
                            MD5Util.md5(userLoginInfo.getAppUser().getId()),
                            s
                    ).compose(applySchedulers())
                            .subscribe(new AppHttpCall<ReqInfo<String>>((BaseActivity) getActivity(), true, true) {
                                @Override
                                public void onNext(ReqInfo<String> stringReqInfo) {
                                    super.onNext(stringReqInfo);
                                    if (stringReqInfo.isSuccessful()) {
                                        ToastUtils.showLong("微信号码设置成功");

                                    }
                                }
                            });
                    // This runs right after the number request is started, not after it finishes,
                    // so the two requests are independent and either can succeed alone. Example:
                    // tag false and the switch on sends "1".
                    if (Boolean.valueOf(mScChoose.getTag().toString()) != mScChoose.isChecked()) {
                        MLhttp.getInstance().getApiService().appUserDescWechatPay(
                                userLoginInfo.getAppUser().getId(),
                                userLoginInfo.getAppUser().getToken(),
                                MD5Util.md5(userLoginInfo.getAppUser().getId()),
                                mScChoose.isChecked() ? "1" : "0"
                        ).compose(applySchedulers())
                                .subscribe(new AppHttpCall<ReqInfo<String>>((BaseActivity) getActivity(), true, true) {
                                    @Override
                                    public void onNext(ReqInfo<String> stringReqInfo) {
                                        super.onNext(stringReqInfo);
                                        if (stringReqInfo.isSuccessful()) {
                                            // Moving the tag to the new state makes a later save
                                            // with no further change skip this request.
                                            mScChoose.setTag(mScChoose.isChecked());

                                            ToastUtils.showLong("收费功能设置成功");
                                        }
                                    }
                                });
                    }

                }
            });
        } else if (1 == pageType) {//电话
            mTvHint.setText("电话号码：");
            // The phone number is locked: disabled, not focusable and with no key listener, so the
            // field cannot be edited and only the charge switch is saved.
            mEtContent.setText(userLoginInfo.getAppUser().getPhoneNum());

            //电话号码锁定
            mEtContent.setEnabled(false);
            mEtContent.setFocusable(false);
            mEtContent.setKeyListener(null);

            //根据收费状态初始化开关
            if ("0".equals(userLoginInfo.getAppUser().getPhoneState())) {

                // Same guard as the WeChat branch, keyed on phoneState.
                shoudShowDialog = false;
                mScChoose.setChecked(false);
                mScChoose.setTag(false);
                shoudShowDialog = true;
            } else {
                shoudShowDialog = false;
                mScChoose.setChecked(true);
                mScChoose.setTag(true);
                shoudShowDialog = true;
            }
            // Like the WeChat save, repeated taps within 800 ms are dropped.
            RxView.clicks(mIvSave).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {

                    // This only calls the server when the switch differs from the saved state kept
                    // in the tag.
                    if (Boolean.valueOf(mScChoose.getTag().toString()) != mScChoose.isChecked()) {
                        MLhttp.getInstance().getApiService().appUserDescPhonePay(
                                userLoginInfo.getAppUser().getId(),
                                userLoginInfo.getAppUser().getToken(),
                                MD5Util.md5(userLoginInfo.getAppUser().getId()),
                                mScChoose.isChecked() ? "1" : "0"
                        ).compose(applySchedulers())
                                .subscribe(new AppHttpCall<ReqInfo<String>>((BaseActivity) getActivity(), true, true) {
                                    @Override
                                    public void onNext(ReqInfo<String> stringReqInfo) {
                                        super.onNext(stringReqInfo);
                                        if (stringReqInfo.isSuccessful()) {
                                            mScChoose.setTag(mScChoose.isChecked());
                                            ToastUtil.showShortToastCenter("设置成功");
                                        }
                                    }
                                });
                    } else {
                        // With nothing changed, no request is sent but the same success toast is
                        // shown.
                        ToastUtil.showShortToastCenter("设置成功");
                    }


                }
            });
        }

    }


}
