/*
 * Turns engagement messages (invitations and date sign-ups, sent or received) into RecyclerView
 * rows, and wires each row's two image buttons to the server actions for that message.
 * onBindViewHolder picks the label, icons and click handlers from the item's type and state. Most
 * handlers open a DialogUtil confirmation first, then call the API service with the login's user
 * id, token, an MD5 signature and the invite or enroll id. A successful result changes the list in
 * one of two ways: the item is edited and its row redrawn, or the item is removed and the list
 * redrawn. Success also publishes a RefreshMngagementMsgEvent and fires the optional refreshData
 * callback. ApplicationIsOn.appIsOn() chooses between the normal and the Examine invitation
 * endpoints.
 */
package com.fenmerex.fenmerex.ui.home.message.engagement;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.base.BaseAdapter;
import com.tordefen.lib_common.base.BaseApplication;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.image.LoadImage;
import com.tordefen.lib_common.model.MyUserInfo;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.model.engagement.SimpleDatedateMsg;
import com.tordefen.lib_common.util.Global;
import com.tordefen.lib_common.util.ToastUtil;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.tordefen.lib_common.util.rongYun.RongYunUtil;
import com.jakewharton.rxbinding2.view.RxView;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnBindViewListener;
import com.timmy.tdialog.listener.OnViewClickListener;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.dialog.DialogUtil;
import com.fenmerex.fenmerex.ui.home.dating.release.DatingReleaseActivity;
import com.fenmerex.fenmerex.ui.home.message.session.SessionActivity;
import com.fenmerex.fenmerex.ui.home.myInfo.member.UpDiamondActivity;
import com.fenmerex.fenmerex.util.AppHttpCall;
import com.fenmerex.fenmerex.util.ApplicationIsOn;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Rows come from getListInfo(), the list held by BaseAdapter. Success handlers edit or remove
 * items in that same list, and getItemCount reads its size, so any change to the list must be
 * followed by a notify call.
 */
public class EngagementMsgListAdapter extends BaseAdapter<SimpleDatedateMsg> {
    /**
     * Host activity. It is the parent of every dialog, the context for image loading and screen
     * jumps, and the source of the applySchedulers transformer that every request composes.
     */
    private BaseActivity activity;
    /**
     * Read once in the constructor. Its user id and token go into every request, and its sex value
     * picks the acceptance prompt text, so all of these reflect the login held when the adapter
     * was built.
     */
    private UserLoginInfo userLoginInfo;
    /**
     * Optional callback from the owner. After a successful cancel or accept, it receives one empty
     * string through the activity's schedulers. When it is null, that step is skipped.
     */
    private Consumer<String> refreshData;

    /**
     * layoutType goes to BaseAdapter, and onCreateViewHolder inflates the layout that
     * getLayoutId() returns for every row.
     */
    public EngagementMsgListAdapter(BaseActivity activity,int layoutType) {
        super(layoutType);
        this.activity = activity;
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
    }

    /**
     * Handlers read this field only when a response arrives, so a callback set after a request was
     * sent still receives that request's success.
     */
    public void setRefreshData(Consumer<String> refreshData) {
        this.refreshData = refreshData;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated from the application context with a null parent, so the row root gets no parent
        // layout params at inflation. viewType is not consulted, so every row uses the same
        // layout.
        return new ItemViewHolder(LayoutInflater.from(BaseApplication.getAppContext()).inflate(getLayoutId(),null));
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // info is final so the click handlers below can capture it. They also capture position as
        // it was at bind time and pass that index to the later notify calls.
        final SimpleDatedateMsg info = getListInfo().get(position);
        // Types 1 and 2 are invitations, sent and received. Types 3 and 5 are sign-ups made by the
        // user, and 4 and 6 are sign-ups made to the user. A type outside 1 to 6 matches no case,
        // so no view is set during that bind.
        switch (info.getType()) {
            case 1://我发出的邀约
                // Every case fills time, name, detail and avatar the same way. Only the state
                // label, the two button icons and their click actions differ between cases.
                itemViewHolder.mTvTime.setText(joinTime(info.getCreateTime()));
                itemViewHolder.mTvName.setText(info.getNick());
                itemViewHolder.mTvContent.setText(info.getDetail());
                // The avatar loads through LoadImage with the activity as context. The same
                // numeric arguments are passed in every case.
                LoadImage.getInstance().load(activity, itemViewHolder.mIvHead, info.getHeadImage(),10,0, 0);
                // State 1 means the item is still active, and every other value takes this failed
                // branch. That includes the 4 that the cancel handlers set. Example: after
                // cancelInvitation succeeds the item holds state 4, so the redraw lands here and
                // swaps the cancel icon for the re-invite icon.
                if (info.getState() != 1) {//邀约失败
                    itemViewHolder.mTvType.setText("邀约失败");
                    itemViewHolder.mIvLeft.setImageResource(R.mipmap.again_invite);
                    // throttleFirst lets only the first click in each 800 ms window through, so a
                    // quick double tap starts one action, not two. Every button below uses the
                    // same 800 ms guard.
                    RxView.clicks(itemViewHolder.mIvLeft).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            MyUserInfo myUserInfo = UserUtil.getInstance().getMyUserInfo();
                            // Re-inviting is allowed only while publishInvite plus ePublishInvite
                            // is above zero. Example: 0 + 2 = 2 passes on to the invite screen,
                            // while 0 + 0 shows the limit dialog and returns.
                            if (myUserInfo.getAppUserTime().getPublishInvite() + myUserInfo.getAppUserTime().getEPublishInvite() == 0) {
                                // The limit dialog gets code 5 and is subscribed with an empty
                                // consumer, so nothing follows when it emits.
                                DialogUtil.getInstance().releaseNumberLessShowDialog(activity,5).subscribe(new Consumer<String>() {//不能邀约
                                    @Override
                                    public void accept(String s) throws Exception {
                                    }
                                });
                                return;
                            }
                            // Opens the invite-release screen for the same target. No request is
                            // sent from this adapter on this path.
                            signUpInvitation(position,info);
                        }
                    });
                    // In the failed state the right button still opens the WeChat-check dialog for
                    // the message's target id.
                    itemViewHolder.mIvRight.setImageResource(R.mipmap.check_the_micro_letter);
                    RxView.clicks(itemViewHolder.mIvRight).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            // Only the target id is passed. The dialog itself handles what
                            // checking the contact involves.
                            DialogUtil.getInstance().showDialogCheckWeChat(activity, info.getTargetId());//查看微信
                        }
                    });
                } else {
                    // Active sent invitation: the left button cancels through cancelInvitation and
                    // the right one checks WeChat.
                    itemViewHolder.mTvType.setText("我邀约TA");
                    itemViewHolder.mIvLeft.setImageResource(R.mipmap.cancel);
                    itemViewHolder.mIvRight.setImageResource(R.mipmap.check_the_micro_letter);
                    RxView.clicks(itemViewHolder.mIvLeft).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            cancelInvitation(position,info);//取消邀约
                        }
                    });
                    RxView.clicks(itemViewHolder.mIvRight).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            DialogUtil.getInstance().showDialogCheckWeChat(activity,info.getTargetId());//查看微信
                        }
                    });
                }
                break;
            // Received invitations show the same fields. A failed one offers re-inviting, and an
            // active one offers accept or refuse.
            case 2://我收到的邀约
                itemViewHolder.mTvTime.setText(joinTime(info.getCreateTime()));
                itemViewHolder.mTvName.setText(info.getNick());
                itemViewHolder.mTvContent.setText(info.getDetail());
                LoadImage.getInstance().load(activity, itemViewHolder.mIvHead, info.getHeadImage(),10,0, 0);
                if (info.getState() != 1) {//邀约失败
                    itemViewHolder.mTvType.setText("邀约失败");
                    itemViewHolder.mIvLeft.setImageResource(R.mipmap.again_invite);
                    itemViewHolder.mIvRight.setImageResource(R.mipmap.check_the_micro_letter);
                    // Same quota rule as for sent invitations: publishInvite plus ePublishInvite
                    // must be above zero before the invite screen opens.
                    RxView.clicks(itemViewHolder.mIvLeft).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            MyUserInfo myUserInfo = UserUtil.getInstance().getMyUserInfo();
                            if (myUserInfo.getAppUserTime().getPublishInvite() + myUserInfo.getAppUserTime().getEPublishInvite() == 0) {
                                // Same limit dialog, with code 5, as in the sent-invitation case.
                                DialogUtil.getInstance().releaseNumberLessShowDialog(activity,5).subscribe(new Consumer<String>() {//不能邀约
                                    @Override
                                    public void accept(String s) throws Exception {
                                    }
                                });
                                return;
                            }
                            signUpInvitation(position,info);
                        }
                    });
                    RxView.clicks(itemViewHolder.mIvRight).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            DialogUtil.getInstance().showDialogCheckWeChat(activity, info.getTargetId());//查看微信
                        }
                    });
                } else {
                    // Active received invitation: the left icon accepts and the right icon
                    // refuses.
                    itemViewHolder.mTvType.setText("TA邀约我");
                    itemViewHolder.mIvLeft.setImageResource(R.mipmap.agreed_to);
                    itemViewHolder.mIvRight.setImageResource(R.mipmap.refused_to);
                    // toAgreInvitation checks the accept quota before any dialog or request.
                    RxView.clicks(itemViewHolder.mIvLeft).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            toAgreInvitation(position,info);
                        }
                    });
                    // refused sees type 2 here, so it sends the invite id to the reason screen.
                    RxView.clicks(itemViewHolder.mIvRight).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            refused(position,info);
                        }
                    });
                }
                break;
            // Types 3 and 5 share this layout. The type number matters only later, where it
            // chooses between the restrict and the simple enroll endpoint.
            case 3://我报名ta
            case 5:
                itemViewHolder.mTvTime.setText(joinTime(info.getCreateTime()));
                itemViewHolder.mTvName.setText(info.getNick());
                itemViewHolder.mTvContent.setText(info.getDetail());
                LoadImage.getInstance().load(activity, itemViewHolder.mIvHead, info.getHeadImage(),10,0, 0);
                // A failed sign-up reopens the invite screen through signUpDate. This path has no
                // publish-quota check, unlike the two invitation cases above.
                if (info.getState() != 1) {//报名失败
                    itemViewHolder.mTvType.setText("报名失败");
                    itemViewHolder.mIvLeft.setImageResource(R.mipmap.again_invite);
                    itemViewHolder.mIvRight.setImageResource(R.mipmap.check_the_micro_letter);
                    RxView.clicks(itemViewHolder.mIvLeft).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            signUpDate(position,info);
                        }
                    });
                    RxView.clicks(itemViewHolder.mIvRight).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            DialogUtil.getInstance().showDialogCheckWeChat(activity, info.getTargetId());//查看微信
                        }
                    });
                } else {
                    // Active sign-up by the user: the left button cancels through
                    // cancelRegistration, which asks for confirmation first, and the right button
                    // checks WeChat.
                    itemViewHolder.mTvType.setText("我报名TA");
                    itemViewHolder.mIvLeft.setImageResource(R.mipmap.cancel);
                    itemViewHolder.mIvRight.setImageResource(R.mipmap.check_the_micro_letter);
                    RxView.clicks(itemViewHolder.mIvLeft).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            // cancelRegistration uses the item's type to pick the endpoint, so
                            // types 3 and 5 reach different services.
                            cancelRegistration(position,info);
                        }
                    });
                    RxView.clicks(itemViewHolder.mIvRight).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            DialogUtil.getInstance().showDialogCheckWeChat(activity, info.getTargetId());//查看微信
                        }
                    });
                }
                break;
            // Types 4 and 6 are sign-ups addressed to the user. They mirror the
            // received-invitation case but accept through toAgreDate.
            case 4://ta报名我
            case 6:
                itemViewHolder.mTvTime.setText(joinTime(info.getCreateTime()));
                itemViewHolder.mTvName.setText(info.getNick());
                itemViewHolder.mTvContent.setText(info.getDetail());
                LoadImage.getInstance().load(activity, itemViewHolder.mIvHead, info.getHeadImage(),10,0, 0);
                // Same failed layout and actions as for types 3 and 5.
                if (info.getState() != 1) {//报名失败
                    itemViewHolder.mTvType.setText("报名失败");
                    itemViewHolder.mIvLeft.setImageResource(R.mipmap.again_invite);
                    RxView.clicks(itemViewHolder.mIvLeft).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            signUpDate(position,info);
                        }
                    });
                    itemViewHolder.mIvRight.setImageResource(R.mipmap.check_the_micro_letter);
                    RxView.clicks(itemViewHolder.mIvRight).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            DialogUtil.getInstance().showDialogCheckWeChat(activity, info.getTargetId());//查看微信
                        }
                    });
                } else {
                    // Active incoming sign-up: the left button accepts and the right one refuses.
                    itemViewHolder.mTvType.setText("TA报名我");
                    itemViewHolder.mIvLeft.setImageResource(R.mipmap.agreed_to);
                    itemViewHolder.mIvRight.setImageResource(R.mipmap.refused_to);
                    RxView.clicks(itemViewHolder.mIvLeft).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            // toAgreDate checks the accept quota first, then asks for confirmation
                            // before agreDate sends anything.
                            toAgreDate(position,info);
                        }
                    });

                    RxView.clicks(itemViewHolder.mIvRight).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            // Here the type is 4 or 6, so refused sends the enroll id, not an
                            // invite id.
                            refused(position,info);
                        }
                    });
                }
                break;
        }
    }

    //取消报名约会
    private void cancelRegistration(final int position, final SimpleDatedateMsg info) {
        // Shows a confirmation dialog. The cancel request is sent only when the right button is
        // tapped, and the dialog stays open until that request succeeds.
        DialogUtil.getInstance().showDialogType1(activity, new OnBindViewListener() {
            @Override
            public void bindView(BindViewHolder viewHolder) {
                // Hides the ll_close view, which leaves the two image buttons as the dialog's
                // controls.
                viewHolder.getView(R.id.ll_close).setVisibility(View.GONE);
                // The coloured part of the prompt warns that the sign-up count is not refunded
                // after cancelling.
                viewHolder.setText(R.id.tv_content, Html.fromHtml("<font color='#FF788E'>取消报名后无法返还报名次数。</font>是否确定取消？"));
                viewHolder.setText(R.id.tv_title, "取消报名");
                viewHolder.setImageResource(R.id.iv_left, R.mipmap.think_again);
                viewHolder.setImageResource(R.id.iv_right, R.mipmap.determine);
            }
        }, new OnViewClickListener() {
            @Override
            public void onViewClick(BindViewHolder viewHolder, View view, final TDialog tDialog) {
                switch (view.getId()) {
                    case R.id.iv_left:
                        // Left button: closes the dialog without any request.
                        tDialog.dismiss();
                        break;
                    case R.id.iv_right:
                        // Types 3 and 4 go to the restrict enroll endpoint, and 5 and 6 to the
                        // simple one. Any other type sends nothing and leaves the dialog open.
                        if (info.getType() == 3 || info.getType() == 4) {//取消报名约会
                            // Arguments are user id, token, an MD5 over the enroll id followed by
                            // the user id, and the enroll id. The hash operands here are in the
                            // reverse order of agreDate's, so each endpoint's order has to be kept
                            // as written.
                            MLhttp.getInstance().getApiService().
                                    restrictEnrolldisEnroll(
                                            userLoginInfo.getAppUser().getId(),
                                            userLoginInfo.getAppUser().getToken(),
                                            MD5Util.md5(info.getEnrollId() + userLoginInfo.getAppUser().getId()),
                                            info.getEnrollId())
                                    .compose(activity.<ReqInfo<String>>applySchedulers())
                                    .subscribe(new AppHttpCall<ReqInfo<String>>(activity, true, true) {
                                        @Override
                                        public void onNext(ReqInfo<String> stringReqInfo) {
                                            super.onNext(stringReqInfo);
                                            // Only a successful response changes anything here.
                                            // super.onNext has already passed every response to
                                            // AppHttpCall with its two flags set to true.
                                            if (stringReqInfo.isSuccessful()) {//成功
                                                // Asks UserUtil to refresh the stored user info
                                                // before the dialog closes and the row changes.
                                                UserUtil.getInstance().sendRefreshUserInfoMsg();
                                                tDialog.dismiss();
                                                // The row is kept, not removed. The item gets state
                                                // 4 and a cancelled detail, so redrawing it shows
                                                // the failed-sign-up layout with a re-sign-up
                                                // button.
                                                info.setState(4);
                                                info.setDetail("您取消了报名");
                                                // Redraws only the row at the position captured when
                                                // the item was bound.
                                                notifyItemChanged(position);
                                            }
                                        }
                                    });
                        }else if (info.getType() == 5 || info.getType() == 6) {

                            // Same arguments, hash order and success handling as the restrict
                            // branch, sent to the simple enroll endpoint.
                            MLhttp.getInstance().getApiService().
                                    simpleEnrolldisEnroll(
                                            userLoginInfo.getAppUser().getId(),
                                            userLoginInfo.getAppUser().getToken(),
                                            MD5Util.md5(info.getEnrollId() + userLoginInfo.getAppUser().getId()),
                                            info.getEnrollId())
                                    .compose(activity.<ReqInfo<String>>applySchedulers())
                                    .subscribe(new AppHttpCall<ReqInfo<String>>(activity, true, true) {
                                        @Override
                                        public void onNext(ReqInfo<String> stringReqInfo) {
                                            super.onNext(stringReqInfo);
                                            if (stringReqInfo.isSuccessful()) {//成功
                                                UserUtil.getInstance().sendRefreshUserInfoMsg();
                                                tDialog.dismiss();
                                                info.setState(4);
                                                info.setDetail("您取消了报名");
                                                notifyItemChanged(position);
                                            }
                                        }
                                    });
                        }
                        break;
                }
            }
        });
    }

    /**
     * Sign-up retries reuse the invitation screen. Both paths end in
     * DatingReleaseActivity.jumpInvite with the target id and an empty second argument.
     */
    private void signUpDate(int position,SimpleDatedateMsg info) {
        //报名约会
        signUpInvitation(position,info);
    }

    //接受约会
    private void toAgreDate(final int position,final SimpleDatedateMsg info) {
        // Quota gate: accept plus eAccept must be above zero. At zero the limit dialog opens with
        // code 4 and the method returns before any dialog or request.
        final MyUserInfo myUserInfo = UserUtil.getInstance().getMyUserInfo();
        if (myUserInfo.getAppUserTime().getAccept() + myUserInfo.getAppUserTime().getEAccept() == 0) {//不能接受
            DialogUtil.getInstance().releaseNumberLessShowDialog(activity,4).subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {

                }
            });
            return;
        }
        // When the dialog binds, the prompt shows the remaining accept count, recomputed from a
        // fresh getMyUserInfo.
        DialogUtil.getInstance().showDialogType1(activity, new OnBindViewListener() {
            @Override
            public void bindView(BindViewHolder viewHolder) {
                MyUserInfo myUserInfo = UserUtil.getInstance().getMyUserInfo();
                viewHolder.getView(R.id.ll_close).setVisibility(View.GONE);
                // A getSex() value of "2" selects the text saying the other side pays the
                // diamonds. Any other value gets the text saying that accepting costs diamonds.
                if (userLoginInfo.getAppUser().getSex().equals("2")) {//女
                    viewHolder.setText(R.id.tv_content, Html.fromHtml("您好，您今日还剩<font color='#FF788E'><b><tt>" + (myUserInfo.getAppUserTime().getAccept() + myUserInfo.getAppUserTime().getEAccept()) + "次</tt></b></font>接受次数，您接受报名后男方需支付<font color='#FF788E'><b><tt>礼物价格20%钻石</tt></b></font>。" +
                            "是否确认同意TA的报名？"));
                } else {
                    viewHolder.setText(R.id.tv_content, Html.fromHtml("您好，您今日还剩<font color='#FF788E'><b><tt>" + (myUserInfo.getAppUserTime().getAccept() + myUserInfo.getAppUserTime().getEAccept()) + "次</tt></b></font>接受次数。接受需支付礼物20%的钻石，是否确认同意TA的报名？"));
                }
                viewHolder.setText(R.id.tv_title, "接受报名");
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
                    case R.id.iv_right:
                        // The dialog is closed before the request starts. agreDate still receives
                        // it as oldTDialog and calls dismiss on it again after a success.
                        tDialog.dismiss();
                        agreDate(position,info,tDialog);
                        break;
                }
            }
        });
    }

    /**
     * Sends the accept for a sign-up and handles three outcomes. Status 407 shows the limit
     * dialog, 403 offers a diamond top-up, and success removes the row and offers a chat. Types 3
     * and 4 use restrictEnrollAgree and types 5 and 6 use simpleEnrollAgree; any other type sends
     * nothing.
     */
    private void agreDate(final int position,final SimpleDatedateMsg info,final TDialog oldTDialog) {
        // From here on the MD5 covers the user id first and the enroll id second, the opposite
        // order to cancelRegistration.
        if (info.getType() == 3 || info.getType() == 4) { //约会
            //同意约会
            MLhttp.getInstance().getApiService().
                    restrictEnrollAgree(
                            userLoginInfo.getAppUser().getId(),
                            userLoginInfo.getAppUser().getToken(),
                            MD5Util.md5(userLoginInfo.getAppUser().getId() + info.getEnrollId()),
                            info.getEnrollId())
                    .compose(activity.<ReqInfo<String>>applySchedulers())
                    .subscribe(new AppHttpCall<ReqInfo<String>>(activity,true,true) {
                        @SuppressLint("CheckResult")
                        @Override
                        public void onNext(ReqInfo<String> stringReqInfo) {
                            // A 407 status skips AppHttpCall's default handling. complete() ends
                            // the call and the limit dialog opens instead. Only this branch passes
                            // the item along with code 4.
                            if ("407".equals(stringReqInfo.getStatus())) {
                                complete();
                                DialogUtil.getInstance().releaseNumberLessShowDialog(activity,info,4).subscribe(new Consumer<String>() {
                                    @Override
                                    public void accept(String s) throws Exception {
                                    }
                                });
                            } else {
                                // Every other status, including 403 and success, first goes
                                // through AppHttpCall's own onNext.
                                super.onNext(stringReqInfo);
                            }
                            // The 403 check does not depend on the success check. It opens a
                            // dialog whose right button closes it and opens the diamond top-up
                            // screen.
                            if (TextUtils.equals(stringReqInfo.getStatus(),"403")) {//钻石不足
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
                            }
                            // Steps run in this order on success: publish the refresh event, close
                            // the confirm dialog, drop the item, notify the owner, then show the
                            // chat prompt.
                            if (stringReqInfo.isSuccessful()) {//成功
                                Global.sendRXMsg(new RefreshMngagementMsgEvent());
                                // The null check lets callers pass no dialog at all.
                                if (oldTDialog != null) {
                                    oldTDialog.dismiss();
                                }
                                // On success the row's item is removed. The whole list is then
                                // redrawn, so later rows shift up.
                                getListInfo().remove(info);
                                notifyDataSetChanged();

                                // Observable.just("") emits once and completes, so refreshData
                                // runs once per successful accept.
                                if (refreshData != null) {
                                    Observable.just("").compose(activity.applySchedulers()).subscribe(refreshData);
                                }
                                DialogUtil.getInstance().showDialogType1(activity, new OnBindViewListener() {
                                    @Override
                                    public void bindView(BindViewHolder viewHolder) {
                                        // The greeting to the target is sent from bindView, so it
                                        // goes out when the success dialog builds its views, not
                                        // directly in the response callback.
                                        Global.sendMessage("你好", info.getTargetId());
                                        viewHolder.getView(R.id.ll_close).setVisibility(View.GONE);
                                        viewHolder.setText(R.id.tv_content, Html.fromHtml("你们可以从消息列表或好友列表中进入聊天啦～"));
                                        viewHolder.setText(R.id.tv_title, "报名成功");
                                        viewHolder.setImageResource(R.id.iv_left, R.mipmap.chat);
                                        viewHolder.setImageResource(R.id.iv_right, R.mipmap.know);
                                    }
                                }, new OnViewClickListener() {
                                    @Override
                                    public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                        switch (view.getId()) {
                                            case R.id.iv_left:
                                                // The chat button opens a session with the target id
                                                // and nick, passing "0" as the last argument, and
                                                // then closes the dialog.
                                                SessionActivity.jump(activity, info.getTargetId(), info.getNick(), "0");
                                                tDialog.dismiss();
                                                break;
                                            case R.id.iv_right:
                                                tDialog.dismiss();
                                                break;
                                        }
                                    }
                                });
                            }
                        }
                    });
        }else if (info.getType() == 5 || info.getType() == 6) {

            // Same flow for simple enrolments, with two differences: the 407 dialog gets no item,
            // and the greeting waits for RongYunUtil.connect.
            MLhttp.getInstance().getApiService().
                    simpleEnrollAgree(
                            userLoginInfo.getAppUser().getId(),
                            userLoginInfo.getAppUser().getToken(),
                            MD5Util.md5(userLoginInfo.getAppUser().getId() + info.getEnrollId()),
                            info.getEnrollId())
                    .compose(activity.<ReqInfo<String>>applySchedulers())
                    .subscribe(new AppHttpCall<ReqInfo<String>>(activity, true, true) {
                        @SuppressLint("CheckResult")
                        @Override
                        public void onNext(ReqInfo<String> stringReqInfo) {
                            // Same 407 handling as the restrict branch, but the limit dialog gets
                            // only the activity and code 4.
                            if ("407".equals(stringReqInfo.getStatus())) {
                                complete();
                                DialogUtil.getInstance().releaseNumberLessShowDialog(activity,4).subscribe(new Consumer<String>() {
                                    @Override
                                    public void accept(String s) throws Exception {
                                    }
                                });
                            } else {
                                super.onNext(stringReqInfo);
                            }
                            if (TextUtils.equals(stringReqInfo.getStatus(),"403")) {//钻石不足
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
                            }
                            // Success steps match the restrict branch apart from where the
                            // greeting is sent.
                            if (stringReqInfo.isSuccessful()) {//成功
                                Global.sendRXMsg(new RefreshMngagementMsgEvent());
                                if (oldTDialog != null) {
                                    oldTDialog.dismiss();
                                }
                                // Same removal of the item as above, followed by a full
                                // redraw.
                                getListInfo().remove(info);
                                notifyDataSetChanged();
                                // The greeting is sent from connect's callback, so it goes out
                                // only when connect invokes the consumer.
                                RongYunUtil.getInstance().connect(false, new Consumer<String>() {
                                    @Override
                                    public void accept(String s) throws Exception {
                                        Global.sendMessage("你好", info.getTargetId());
                                    }
                                });
                                if (refreshData != null) {
                                    Observable.just("").compose(activity.applySchedulers()).subscribe(refreshData);
                                }
                                DialogUtil.getInstance().showDialogType1(activity, new OnBindViewListener() {
                                    @Override
                                    public void bindView(BindViewHolder viewHolder) {
                                        viewHolder.getView(R.id.ll_close).setVisibility(View.GONE);
                                        viewHolder.setText(R.id.tv_content, Html.fromHtml("你们可以从消息列表或好友列表中进入聊天啦～"));
                                        viewHolder.setText(R.id.tv_title, "报名成功");
                                        viewHolder.setImageResource(R.id.iv_left, R.mipmap.chat);
                                        viewHolder.setImageResource(R.id.iv_right, R.mipmap.know);
                                    }
                                }, new OnViewClickListener() {
                                    @Override
                                    public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                        switch (view.getId()) {
                                            case R.id.iv_left:
                                                SessionActivity.jump(activity, info.getTargetId(), info.getNick(), "0");
                                                tDialog.dismiss();
                                                break;
                                            case R.id.iv_right:
                                                tDialog.dismiss();
                                                break;
                                        }
                                    }
                                });
                            }
                        }
                    });
        }
    }

    //拒绝
    private void refused(int position,SimpleDatedateMsg info) {
        // Invitations (types 1 and 2) are refused by invite id, and every other type is treated as
        // a sign-up and sends its enroll id. The type and the bind-time position are passed to the
        // reason screen as well.
        if (info.getType() == 1 || info.getType() == 2) {
            RefusedReasonActivity.jump(activity, info.getInviteId(),info.getType(),position);
        }else {//报名
            RefusedReasonActivity.jump(activity, info.getEnrollId(),info.getType(),position);
        }
    }


    //取消邀约
    private void cancelInvitation(final int position,final SimpleDatedateMsg info) {
        // When appIsOn is true, the user confirms first and inviteDelete is called. Otherwise
        // inviteExamineDelete is sent at once with no dialog.
        if (ApplicationIsOn.appIsOn()) {
            DialogUtil.getInstance().showDialogType1(activity, new OnBindViewListener() {
                @Override
                public void bindView(BindViewHolder viewHolder) {
                    viewHolder.getView(R.id.ll_close).setVisibility(View.GONE);
                    viewHolder.setText(R.id.tv_content, Html.fromHtml("取消邀约后无法返还邀约次数，是否确定取消？"));
                    viewHolder.setText(R.id.tv_title, "取消邀约");
                    viewHolder.setImageResource(R.id.iv_left, R.mipmap.think_again);
                    viewHolder.setImageResource(R.id.iv_right, R.mipmap.determine);
                }
            }, new OnViewClickListener() {
                @Override
                public void onViewClick(BindViewHolder viewHolder, View view, final TDialog tDialog) {
                    switch (view.getId()) {
                        case R.id.iv_left:
                            tDialog.dismiss();
                            break;
                        case R.id.iv_right:
                            //取消邀约
                            MLhttp.getInstance().getApiService().
                                    inviteDelete(
                                            userLoginInfo.getAppUser().getId(),
                                            userLoginInfo.getAppUser().getToken(),
                                            MD5Util.md5(userLoginInfo.getAppUser().getId() + info.getInviteId()),
                                            info.getInviteId())//邀约id
                                    .compose(activity.<ReqInfo<String>>applySchedulers())
                                    .subscribe(new AppHttpCall<ReqInfo<String>>(activity, true, true) {
                                        @SuppressLint("CheckResult")
                                        @Override
                                        public void onNext(ReqInfo<String> stringReqInfo) {
                                            super.onNext(stringReqInfo);
                                            // On success a toast shows the server's message. The
                                            // row then gets state 4 and a cancelled detail and is
                                            // redrawn, and refreshData fires if set.
                                            if (stringReqInfo.isSuccessful()) {//成功
                                                Global.sendRXMsg(new RefreshMngagementMsgEvent());
                                                ToastUtil.showShortToastCenter(stringReqInfo.getMsg());
                                                tDialog.dismiss();
                                                // State 4 is not 1, so the next bind shows the
                                                // failed-invitation layout with a re-invite button.
                                                info.setState(4);
                                                info.setDetail("您取消了邀约");
                                                notifyItemChanged(position);
                                                // Runs after the row update, so the owner's reload
                                                // starts from the already edited list.
                                                if (refreshData != null) {
                                                    Observable.just("").compose(activity.applySchedulers()).subscribe(refreshData);
                                                }
                                            }
                                        }
                                    });
                            break;
                    }
                }
            });
        }else {
            // This branch has no confirmation and no dialog to dismiss. Its success handling
            // otherwise matches the inviteDelete branch.
            MLhttp.getInstance().getApiService().
                    inviteExamineDelete(
                            userLoginInfo.getAppUser().getId(),
                            userLoginInfo.getAppUser().getToken(),
                            MD5Util.md5(userLoginInfo.getAppUser().getId() + info.getInviteId()),
                            info.getInviteId())//邀约id
                    .compose(activity.<ReqInfo<String>>applySchedulers())
                    .subscribe(new AppHttpCall<ReqInfo<String>>(activity, true, true) {
                        @SuppressLint("CheckResult")
                        @Override
                        public void onNext(ReqInfo<String> stringReqInfo) {
                            super.onNext(stringReqInfo);
                            // Same success steps as the dialog branch, minus the dismiss.
                            if (stringReqInfo.isSuccessful()) {//成功
                                Global.sendRXMsg(new RefreshMngagementMsgEvent());
                                ToastUtil.showShortToastCenter(stringReqInfo.getMsg());
                                info.setState(4);
                                info.setDetail("您取消了邀约");
                                notifyItemChanged(position);
                                if (refreshData != null) {
                                    Observable.just("").compose(activity.applySchedulers()).subscribe(refreshData);
                                }
                            }
                        }
                    });
        }
    }

    //报名(邀约)
    private void signUpInvitation(int position,SimpleDatedateMsg info) {
        //报名邀约
        DatingReleaseActivity.jumpInvite(activity,info.getTargetId(),"");
    }

    //接受
    private void toAgreInvitation(final int position,final SimpleDatedateMsg info) {
        //接受邀约
        final MyUserInfo myUserInfo = UserUtil.getInstance().getMyUserInfo();
        // Same accept-count gate as toAgreDate, but the limit dialog gets code 6.
        if (myUserInfo.getAppUserTime().getAccept() + myUserInfo.getAppUserTime().getEAccept() == 0) {//不能接受
            DialogUtil.getInstance().releaseNumberLessShowDialog(activity,6).subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                }
            });
            return;
        }
        // When appIsOn is false, the confirm dialog is skipped and agreInvitation runs at once
        // with a null old dialog, which its null checks allow.
        if (ApplicationIsOn.appIsOn()) {
            DialogUtil.getInstance().showDialogType1(activity, new OnBindViewListener() {
                @Override
                public void bindView(BindViewHolder viewHolder) {
                    viewHolder.getView(R.id.ll_close).setVisibility(View.GONE);
                    // Sex "2" gets the text saying the other side pays, and any other value gets
                    // the text saying the user pays. Both branches set the same two button icons.
                    if (userLoginInfo.getAppUser().getSex().equals("2")) {//女
                        viewHolder.setText(R.id.tv_content, Html.fromHtml("您好，您今日还剩<font color='#FF788E'><b><tt>" + (myUserInfo.getAppUserTime().getAccept() + myUserInfo.getAppUserTime().getEAccept()) + "次</tt></b></font>接受次数，您接受邀约后男方需支付<font color='#FF788E'><b><tt>礼物20%的钻石</tt></b></font>。" +
                                "是否确认同意TA的邀约？"));
                        viewHolder.setImageResource(R.id.iv_left, R.mipmap.think_again);
                        viewHolder.setImageResource(R.id.iv_right, R.mipmap.determine);
                    } else {
                        viewHolder.setText(R.id.tv_content, Html.fromHtml("您还剩<font color='#FF788E'><b><tt>" + (myUserInfo.getAppUserTime().getAccept() + myUserInfo.getAppUserTime().getEAccept()) + "次</tt></b></font>接受次数，您接受邀约后你需支付<font color='#FF788E'><b><tt>礼物20%的钻石</tt></b></font>。" +
                                "是否确认同意TA的邀约？"));
                        viewHolder.setImageResource(R.id.iv_left, R.mipmap.think_again);
                        viewHolder.setImageResource(R.id.iv_right, R.mipmap.determine);
                    }
                    viewHolder.setText(R.id.tv_title, "接受邀约");
                }
            }, new OnViewClickListener() {
                @Override
                public void onViewClick(BindViewHolder viewHolder, View view, final TDialog tDialog) {
                    switch (view.getId()) {
                        case R.id.iv_left:
                            tDialog.dismiss();
                            break;
                        case R.id.iv_right:
                            // The dialog is dismissed first and then handed on, and agreInvitation
                            // dismisses it again on success.
                            tDialog.dismiss();
                            // 同意邀约
                            agreInvitation(position,info,tDialog);
                            break;
                    }
                }
            });
        }else {
            // No dialog exists on this path, hence the null.
            agreInvitation(position,info,null);
        }
    }

    //同意邀约
    private void agreInvitation(final int position,final SimpleDatedateMsg info, final TDialog oldTDialog) {
        // appIsOn picks inviteAgree or inviteExamineAgree, and both branches share the 407 and
        // success handling. Neither branch checks for 403.
        if (ApplicationIsOn.appIsOn()) {
            MLhttp.getInstance().getApiService().
                    inviteAgree(
                            userLoginInfo.getAppUser().getId(),
                            userLoginInfo.getAppUser().getToken(),
                            MD5Util.md5(userLoginInfo.getAppUser().getId() + info.getInviteId()),
                            info.getInviteId())//邀约id
                    .compose(activity.<ReqInfo<String>>applySchedulers())
                    .subscribe(new AppHttpCall<ReqInfo<String>>(activity, true, true) {
                        @SuppressLint("CheckResult")
                        @Override
                        public void onNext(ReqInfo<String> stringReqInfo) {
                            // A 407 status goes to the limit dialog instead of AppHttpCall's
                            // default handling. The success check below still runs afterwards.
                            if ("407".equals(stringReqInfo.getStatus())) {
                                complete();
                                DialogUtil.getInstance().releaseNumberLessShowDialog(activity,4).subscribe(new Consumer<String>() {
                                    @Override
                                    public void accept(String s) throws Exception {
                                    }
                                });
                            } else {
                                super.onNext(stringReqInfo);
                            }
                            // Unlike agreDate, success here neither removes nor edits the item.
                            // The refresh event and refreshData are the only signals sent toward
                            // the list.
                            if (stringReqInfo.isSuccessful()) {//成功
                                Global.sendRXMsg(new RefreshMngagementMsgEvent());
                                // The greeting is sent straight from the callback here, before the
                                // success dialog opens.
                                Global.sendMessage("你好",info.getTargetId());
                                if (oldTDialog != null) {
                                    oldTDialog.dismiss();
                                }
                                if (refreshData != null) {
                                    Observable.just("").compose(activity.applySchedulers()).subscribe(refreshData);
                                }
                                DialogUtil.getInstance().showDialogType1(activity, new OnBindViewListener() {
                                    @Override
                                    public void bindView(BindViewHolder viewHolder) {
                                        viewHolder.getView(R.id.ll_close).setVisibility(View.GONE);
                                        viewHolder.setText(R.id.tv_content, Html.fromHtml("你们可以从消息列表或好友列表中进入聊天啦～"));
                                        viewHolder.setText(R.id.tv_title, "邀约成功");
                                        viewHolder.setImageResource(R.id.iv_left, R.mipmap.chat);
                                        viewHolder.setImageResource(R.id.iv_right, R.mipmap.know);
                                    }
                                }, new OnViewClickListener() {
                                    @Override
                                    public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                        switch (view.getId()) {
                                            case R.id.iv_left:
                                                SessionActivity.jump(activity, info.getTargetId(), info.getNick(), "0");
                                                tDialog.dismiss();
                                                break;
                                            case R.id.iv_right:
                                                tDialog.dismiss();
                                                break;
                                        }
                                    }
                                });
                            }
                        }
                    });
        }else {
            // Examine endpoint for when appIsOn is false. It takes the same arguments, with the
            // hash over the user id then the invite id.
            MLhttp.getInstance().getApiService().
                    inviteExamineAgree(
                            userLoginInfo.getAppUser().getId(),
                            userLoginInfo.getAppUser().getToken(),
                            MD5Util.md5(userLoginInfo.getAppUser().getId() + info.getInviteId()),
                            info.getInviteId())//邀约id
                    .compose(activity.<ReqInfo<String>>applySchedulers())
                    .subscribe(new AppHttpCall<ReqInfo<String>>(activity, true, true) {
                        @SuppressLint("CheckResult")
                        @Override
                        public void onNext(ReqInfo<String> stringReqInfo) {
                            if ("407".equals(stringReqInfo.getStatus())) {
                                complete();
                                DialogUtil.getInstance().releaseNumberLessShowDialog(activity,4).subscribe(new Consumer<String>() {
                                    @Override
                                    public void accept(String s) throws Exception {
                                    }
                                });
                            } else {
                                super.onNext(stringReqInfo);
                            }
                            // Same success steps as the inviteAgree branch, including the greeting
                            // and the chat prompt.
                            if (stringReqInfo.isSuccessful()) {//成功
                                Global.sendRXMsg(new RefreshMngagementMsgEvent());
                                Global.sendMessage("你好",info.getTargetId());
                                if (oldTDialog != null) {
                                    oldTDialog.dismiss();
                                }
                                if (refreshData != null) {
                                    Observable.just("").compose(activity.applySchedulers()).subscribe(refreshData);
                                }
                                DialogUtil.getInstance().showDialogType1(activity, new OnBindViewListener() {
                                    @Override
                                    public void bindView(BindViewHolder viewHolder) {
                                        viewHolder.getView(R.id.ll_close).setVisibility(View.GONE);
                                        viewHolder.setText(R.id.tv_content, Html.fromHtml("你们可以从消息列表或好友列表中进入聊天啦～"));
                                        viewHolder.setText(R.id.tv_title, "邀约成功");
                                        viewHolder.setImageResource(R.id.iv_left, R.mipmap.chat);
                                        viewHolder.setImageResource(R.id.iv_right, R.mipmap.know);
                                    }
                                }, new OnViewClickListener() {
                                    @Override
                                    public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                        switch (view.getId()) {
                                            case R.id.iv_left:
                                                SessionActivity.jump(activity, info.getTargetId(), info.getNick(), "0");
                                                tDialog.dismiss();
                                                break;
                                            case R.id.iv_right:
                                                tDialog.dismiss();
                                                break;
                                        }
                                    }
                                });
                            }
                        }
                    });
        }
    }

    /**
     * Counts the same list the handlers remove from, so a removal followed by notifyDataSetChanged
     * shrinks the row count by one.
     */
    @Override
    public int getItemCount() {
        return getListInfo().size();
    }


    /**
     * Turns a past time in milliseconds into a relative label, choosing the largest whole unit:
     * years, then days, then hours, then minutes. Anything under a minute, and any future time,
     * reads as one minute ago.
     */
    public String joinTime(long onlineTime) {
        // Default label, also returned unchanged if the block below throws.
        String time = "1分钟前";
        try {
            //获得两个时间的毫秒时间差异
            long diff = new Date().getTime() - onlineTime;
            // Integer division truncates, so 23 h 59 min gives day 0 and the label falls through
            // to hours.
            long day = diff / nd;//计算差多少天
            // Years are counted as 365-day years: 400 days gives year 1, while 364 days gives 0
            // and shows as days.
            long year = day/365;//计算差多少年
            // These are total hours, not hours within the day. The hour label is reached only when
            // day is 0, so it shows 1 to 23.
            long hour = diff / nh;//计算差多少小时
            // Minutes left after whole hours are taken out. Example: a diff of 9,000,000 ms gives
            // hour 2 and min (9,000,000 − 7,200,000) / 60,000 = 30, but hour is positive, so the
            // label is 2 hours.
            long min = (diff-nh*hour) / nm;
            // The checks run from the largest unit down, so only one unit appears in the label. A
            // negative diff makes every value 0 or below and gives the one-minute label. Example:
            // −7,200,000 gives hour −2 and min 0.
            if (year > 0) {
                time = year + "年前";
            } else if (day > 0) {
                time = day + "天前";
            } else if (hour > 0) {
                time = hour + "小时前";
            } else if (min > 0) {
                time = min + "分钟前";
            } else {
                // Covers a diff under 60,000 ms and any negative diff.
                time = "1分钟前";
            }
        } catch (Exception e) {
        }
        return time;
    }

    /**
     * Milliseconds per day: 24 × 3,600,000.
     */
    private final static long nd = 86400000;
    /**
     * Milliseconds per hour: 60 × 60,000.
     */
    private final static long nh = 3600000;
    /**
     * Milliseconds per minute.
     */
    private final static long nm = 60000;

    /**
     * Caches the seven row views, looked up once per inflated row, so binding does no lookups.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView mTvType;
        TextView mTvTime;
        ImageView mIvHead;
        TextView mTvName;
        TextView mTvContent;
        ImageView mIvLeft;
        ImageView mIvRight;

        /**
         * Each id must exist in the layout that getLayoutId() returns. findViewById returns null
         * for a missing id, and binding then fails on that field.
         */
        ItemViewHolder(View view) {
            super(view);
            mTvType = (TextView) view.findViewById(R.id.tv_type);
            mTvTime = (TextView) view.findViewById(R.id.tv_time);
            mIvHead = (ImageView) view.findViewById(R.id.iv_head);
            mTvName = (TextView) view.findViewById(R.id.tv_name);
            mTvContent = (TextView) view.findViewById(R.id.tv_content);
            mIvLeft = (ImageView) view.findViewById(R.id.iv_left);
            mIvRight = (ImageView) view.findViewById(R.id.iv_right);
        }
    }
}
