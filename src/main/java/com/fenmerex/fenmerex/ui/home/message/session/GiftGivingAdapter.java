/*
 * Shows a list of gift records between the current user and one chat partner, and lets the user
 * answer each one. onBindViewHolder picks the row text and button images from the record's state
 * (1 before an answer, 2 after acceptance, 3 after refusal) and its type (1 for sender-side
 * records, otherwise receiver-side). Accepting or refusing goes through a confirmation dialog and
 * then an API call. On success, the row's state is updated, the row is redrawn, and sendMessage
 * posts a text message to targetId in a private IM conversation. Acknowledging an answered record
 * calls senderKnow or targetKnow, and on success the row is removed from the list.
 */
package com.fenmerex.fenmerex.ui.home.message.session;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.base.BaseAdapter;
import com.tordefen.lib_common.base.BaseApplication;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.image.LoadImage;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.model.engagement.BaiSong;
import com.tordefen.lib_common.util.Global;
import com.tordefen.lib_common.util.TimeUtil;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.tordefen.lib_common.util.rongYun.RongYunUtil;
import com.jakewharton.rxbinding2.view.RxView;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnBindViewListener;
import com.timmy.tdialog.listener.OnViewClickListener;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.dialog.DialogUtil;
import com.fenmerex.fenmerex.ui.home.myInfo.giftBox.GiftBoxActivity;
import com.fenmerex.fenmerex.util.AppHttpCall;

import io.reactivex.functions.Consumer;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * 送礼记录
 */
public class GiftGivingAdapter extends BaseAdapter<BaiSong> {
    /**
     * Host screen, reused for image loading, dialogs, request scheduling, the HTTP callbacks and
     * opening the gift box screen.
     */
    private BaseActivity activity;
    /**
     * Id of the chat partner who receives the IM notice after an accept or refuse succeeds.
     */
    String targetId;
    /**
     * Partner name, shown in quotes inside the accept and refuse confirmation dialogs.
     */
    String title;

    /**
     * A null list is replaced with an empty one so that getItemCount can always call size() on the
     * backing list.
     */
    public GiftGivingAdapter(BaseActivity activity, ArrayList<BaiSong> mBaiSongs, String targetId, String title, int layoutId) {
        super(layoutId);
        this.targetId = targetId;
        this.title = title;
        this.activity = activity;
        if (mBaiSongs != null) {
            replaceList(mBaiSongs);
        } else
            replaceList(new ArrayList<>());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // Inflates the layout id handed to the base adapter, using the application context rather
        // than the parent's context.
        return new ItemViewHolder(LayoutInflater.from(BaseApplication.getAppContext()).inflate(getLayoutId(), parent, false));
    }

    /**
     * Every bind fills the time, gift image, text and two action buttons. It attaches new click
     * subscriptions to the two buttons, and the handlers close over this bind's item and holder.
     */
    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        final ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
        final BaiSong item = getItem(i);

        // Shows the record's creation time in full, for example 2020-01-05 08:30:00 style.
        itemViewHolder.mTvTime.setText(TimeUtil.format(item.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
        LoadImage.getInstance().load(activity, itemViewHolder.mIvGift, item.getGiftImage(), 0, 0);
        // State 1 means the gift is still awaiting an answer: the left button accepts and the
        // right button refuses.
        if (item.getState() == 1) {
            // The left button is made visible again here because a recycled holder may have hidden
            // it while showing an answered record.
            itemViewHolder.mIvLeft.setVisibility(View.VISIBLE);
            itemViewHolder.mIvLeft.setImageResource(R.mipmap.accept);
            itemViewHolder.mIvRight.setImageResource(R.mipmap.refused_to_huihua);
            itemViewHolder.mTvContent.setText(Html.fromHtml("<font color='#FE7A8D'>TA送</font>了您一个礼物。点击接受后TA的礼物将送到您的礼物盒里。<font color='#D13737'>（三天未接受系统自动拒绝）</font>"));
            // throttleFirst passes the first tap and drops any tap within the next 800 ms. For
            // taps at 0, 300 and 900 ms, only the first and third open a dialog.
            RxView.clicks(itemViewHolder.mIvLeft).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    // Reuses the generic two-button dialog with its close area hidden. The left
                    // image becomes the confirm button and the right image becomes cancel.
                    DialogUtil.getInstance().showDialogType1(activity, new OnBindViewListener() {
                        @Override
                        public void bindView(BindViewHolder viewHolder) {
                            viewHolder.getView(R.id.ll_close).setVisibility(View.GONE);
                            viewHolder.setText(R.id.tv_title, "接受提示");
                            viewHolder.setText(R.id.tv_content, "“" + title + "”送了一个礼物给您，确认接受后礼物将到达您的礼物盒里。");
                            viewHolder.setImageResource(R.id.iv_left, R.mipmap.jieshou);
                            viewHolder.setImageResource(R.id.iv_right, R.mipmap.quxiao);
                        }
                    }, new OnViewClickListener() {
                        @Override
                        public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                            // Only the left (confirm) button sends a request. Cancel and close
                            // just dismiss the dialog, and the dialog is dismissed before the
                            // request starts.
                            switch (view.getId()) {
                                case R.id.iv_left:
                                    tDialog.dismiss();
                                    UserLoginInfo userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
                                    // Sends user id, token, an MD5 signature built from the record
                                    // id and user id, and the record id itself.
                                    MLhttp.getInstance().getApiService().acceptBai(userLoginInfo.getAppUser().getId(), userLoginInfo.getAppUser().getToken(), MD5Util.md5(item.getBaisongId() + userLoginInfo.getAppUser().getId()), item.getBaisongId())
                                            .compose(activity.applySchedulers()).subscribe(new AppHttpCall<ReqInfo<String>>(activity, true, true) {
                                        @Override
                                        public void onNext(ReqInfo<String> stringReqInfo) {
                                            super.onNext(stringReqInfo);

                                            // Only on success does the record at the holder's
                                            // current position become state 2. Rebinding that row
                                            // moves it into the answered branch, and the peer is
                                            // then told by IM.
                                            if (stringReqInfo.isSuccessful()) {
                                                getItem(itemViewHolder.getLayoutPosition()).setState(2);
                                                notifyItemChanged(itemViewHolder.getLayoutPosition());
                                                sendMessage(Global.accepteGiftMsg, targetId);

                                            }
                                        }
                                    });
                                    break;
                                case R.id.iv_right:
                                    tDialog.dismiss();
                                    break;
                                case R.id.ll_close:
                                    tDialog.dismiss();
                                    break;
                            }
                        }
                    });
                }
            });
            // Mirrors the accept flow, but with refuse wording, the refuse API and a resulting
            // state of 3.
            RxView.clicks(itemViewHolder.mIvRight).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    DialogUtil.getInstance().showDialogType1(activity, new OnBindViewListener() {
                        @Override
                        public void bindView(BindViewHolder viewHolder) {
                            viewHolder.getView(R.id.ll_close).setVisibility(View.GONE);
                            viewHolder.setText(R.id.tv_title, "拒绝提示");
                            viewHolder.setText(R.id.tv_content, "“" + title + "”送了一个礼物给您，确认拒绝后礼物将退还到TA的礼物盒里。");
                            viewHolder.setImageResource(R.id.iv_left, R.mipmap.jujue);
                            viewHolder.setImageResource(R.id.iv_right, R.mipmap.quxiao);
                        }
                    }, new OnViewClickListener() {
                        @Override
                        public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                            switch (view.getId()) {
                                case R.id.iv_left:
                                    tDialog.dismiss();
                                    UserLoginInfo userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
                                    // Uses the same parameters and signature as acceptBai, sent to
                                    // the refuse endpoint.
                                    MLhttp.getInstance().getApiService().refuseBai(userLoginInfo.getAppUser().getId(), userLoginInfo.getAppUser().getToken(), MD5Util.md5(item.getBaisongId() + userLoginInfo.getAppUser().getId()), item.getBaisongId())
                                            .compose(activity.applySchedulers()).subscribe(new AppHttpCall<ReqInfo<String>>(activity, true, true) {
                                        @Override
                                        public void onNext(ReqInfo<String> stringReqInfo) {
                                            super.onNext(stringReqInfo);
                                            if (stringReqInfo.isSuccessful()) {
                                                // State 3 marks the gift as refused. The rebind
                                                // shows the refused text and the peer is sent the
                                                // refuse message.
                                                getItem(itemViewHolder.getLayoutPosition()).setState(3);
                                                notifyItemChanged(itemViewHolder.getLayoutPosition());
                                                sendMessage(Global.refuseGiftMsg, targetId);
                                            }
                                        }
                                    });
                                    break;
                                case R.id.iv_right:
                                    tDialog.dismiss();
                                    break;
                                case R.id.ll_close:
                                    tDialog.dismiss();
                                    break;
                            }
                        }
                    });
                }
            });
        } else if (item.getState() == 2 || item.getState() == 3) {
            // Both answered states share the "view" image on the left and the "got it" image on
            // the right.
            itemViewHolder.mIvLeft.setImageResource(R.mipmap.to_view);
            itemViewHolder.mIvRight.setImageResource(R.mipmap.know_huihua);

            // Refused records keep the left "view" button for type 1, since the returned gift sits
            // in the user's own box. For other types the button is hidden, since the gift went
            // back to the sender.
            if (item.getState() == 3) {
                itemViewHolder.mIvLeft.setVisibility(View.VISIBLE);

                if (item.getType() == 1) {
                    itemViewHolder.mTvContent.setText(Html.fromHtml("<font color='#FE7A8D'>你送</font>了TA一个礼物。对方<font color='#FE7A8D'>拒绝</font>接受，礼物已退回到你的礼物盒。"));
                } else {
                    itemViewHolder.mTvContent.setText(Html.fromHtml("<font color='#FE7A8D'>TA送</font>了你一个礼物。你已<font color='#FE7A8D'>拒绝</font>接受，TA的礼物已退回。"));
                    itemViewHolder.mIvLeft.setVisibility(View.INVISIBLE);

                }
            } else {
                // Accepted records hide the left button for type 1, because the gift now sits in
                // the other person's box. Other types keep it, to view the gift just received.
                itemViewHolder.mIvLeft.setVisibility(View.VISIBLE);
                if (item.getType() == 1) {
                    itemViewHolder.mIvLeft.setVisibility(View.INVISIBLE);
                    itemViewHolder.mTvContent.setText(Html.fromHtml("<font color='#FE7A8D'>你送</font>了TA一个礼物。对方已<font color='#FE7A8D'>同意</font>接受，礼物已送到TA的礼物盒里。"));
                } else {
                    itemViewHolder.mTvContent.setText(Html.fromHtml("<font color='#FE7A8D'>TA送</font>了您一个礼物。你已<font color='#FE7A8D'>同意</font>接受，他的礼物已送到你的礼物盒里。"));
                }

            }

            // These checks repeat the two hidden-button cases (state 3 with type 2, state 2 with
            // type 1), so a tap on an invisible button does not open the gift box.
            RxView.clicks(itemViewHolder.mIvLeft).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    if (item.getState() == 3 && item.getType() == 2)
                        return;
                    if (item.getState() == 2 && item.getType() == 1)
                        return;
                    GiftBoxActivity.jump(activity);
                }
            });

            // The right button acknowledges an answered record. Type 1 calls senderKnow and every
            // other type calls targetKnow, both with the same signed parameters.
            RxView.clicks(itemViewHolder.mIvRight).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {

                    UserLoginInfo userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
                    if (1 == item.getType()) {
                        MLhttp.getInstance().getApiService().senderKnow(userLoginInfo.getAppUser().getId(), userLoginInfo.getAppUser().getToken(),
                                MD5Util.md5(item.getBaisongId() + userLoginInfo.getAppUser().getId()), item.getBaisongId())
                                .compose(activity.applySchedulers()).subscribe(new AppHttpCall<ReqInfo<String>>(activity, true, true) {
                            @Override
                            public void onNext(ReqInfo<String> stringReqInfo) {
                                super.onNext(stringReqInfo);
                                if (stringReqInfo.isSuccessful()) {
                                    // On success, the entry at the holder's current position is
                                    // removed from the backing list and the removal is announced,
                                    // so the row disappears with an animation instead of a full
                                    // refresh.
                                    getListInfo().remove(itemViewHolder.getLayoutPosition());
                                    notifyItemRemoved(itemViewHolder.getLayoutPosition());
                                }
                            }
                        });
                    } else {
                        MLhttp.getInstance().getApiService().targetKnow(userLoginInfo.getAppUser().getId(), userLoginInfo.getAppUser().getToken(),
                                MD5Util.md5(item.getBaisongId() + userLoginInfo.getAppUser().getId()), item.getBaisongId())
                                .compose(activity.applySchedulers()).subscribe(new AppHttpCall<ReqInfo<String>>(activity, true, true) {
                            @Override
                            public void onNext(ReqInfo<String> stringReqInfo) {
                                super.onNext(stringReqInfo);
                                if (stringReqInfo.isSuccessful()) {
                                    getListInfo().remove(itemViewHolder.getLayoutPosition());
                                    notifyItemRemoved(itemViewHolder.getLayoutPosition());
                                }
                            }
                        });
                    }

                }
            });
        }
    }

    /**
     * The count comes straight from the base adapter's list, which the constructor guarantees is
     * non-null.
     */
    @Override
    public int getItemCount() {
        return getListInfo().size();
    }

    /**
     * Looks up every view of the item layout once per holder so binds do not repeat findViewById.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView mTvTime;
        ImageView mIvGift;
        TextView mTvContent;
        ImageView mIvLeft, mIvRight;
        LinearLayout mLl2;
        CardView mCdGift;

        ItemViewHolder(View view) {
            super(view);
            mTvTime = view.findViewById(R.id.tv_time);
            mIvGift = view.findViewById(R.id.iv_gift);
            mTvContent = view.findViewById(R.id.tv_content);
            mIvLeft = view.findViewById(R.id.iv_left);
            mIvRight = view.findViewById(R.id.iv_right);
            mLl2 = view.findViewById(R.id.ll_2);
            mCdGift = view.findViewById(R.id.cd_gift);
        }
    }

    /**
     * Copies the arguments into final locals for the anonymous callbacks. Then it connects through
     * RongYunUtil and, in the connect callback, sends msg as a plain text message.
     */
    private void sendMessage(String msg, String targetId) {
        final String messag = msg;
        final String target = targetId;
        RongYunUtil.getInstance().connect(false, new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                TextMessage mt = new TextMessage(messag);
                // Sends to a private conversation with targetId, with no push content or push
                // data. The send callbacks are empty, so an error or success does not change the
                // list.
                RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, target, mt, null, null, new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    }

                    @Override
                    public void onSuccess(Message message) {
                    }

                    @Override
                    public void onAttached(Message message) {
                    }
                });


            }
        });

    }

}
