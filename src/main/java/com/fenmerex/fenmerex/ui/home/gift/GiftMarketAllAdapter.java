/*
 * Drives a gift-market RecyclerView and turns a tap on a gift into one of several dialog-driven
 * flows. When pageType is non-zero, the list starts with two header cells. The tap branches on
 * giftPageType, the user's sex, the user's VIP status and the gift's state. Depending on those, it
 * either records the gift as wished or wanted over HTTP, shows a dialog leading to the membership
 * screen, or, for date gifts, confirms, calls the sending endpoint, lowers the cached diamond
 * balance and sends a private text message to targetId. The setters must run before items are
 * tapped, because the click handlers read those fields only when they fire, and outcomes are
 * broadcast over RxBus.
 */
package com.fenmerex.fenmerex.ui.home.gift;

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
import com.tordefen.lib_common.model.gift.GiftMarketList;
import com.tordefen.lib_common.util.Global;
import com.tordefen.lib_common.util.ToastUtil;
import com.tordefen.lib_common.util.ViewUtil;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.tordefen.lib_common.util.rongYun.RongYunUtil;
import com.tordefen.lib_common.util.rx.EventWantToGiveMsg;
import com.tordefen.lib_common.util.rx.RxBus;
import com.tordefen.lib_common.util.rx.RxMsg;
import com.tordefen.lib_common.util.rx.SessionRefreshMsg;
import com.jakewharton.rxbinding2.view.RxView;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnBindViewListener;
import com.timmy.tdialog.listener.OnViewClickListener;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.dialog.DialogUtil;
import com.fenmerex.fenmerex.ui.home.myInfo.member.MemberCardActivity;
import com.fenmerex.fenmerex.ui.home.myInfo.member.UpDiamondActivity;
import com.fenmerex.fenmerex.util.AppHttpCall;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.concurrent.TimeUnit;

/**
 * Adapter whose rows come from getListInfo(); each row is a GiftMarketList.ListBean, and header
 * rows also take up entries in that same list.
 */
public class GiftMarketAllAdapter extends BaseAdapter<GiftMarketList.ListBean> {
    /**
     * Host screen, used for image loading, dialogs, request scheduling through applySchedulers(),
     * starting other activities and finishing itself after some successes.
     */
    private BaseActivity activity;
    /**
     * Receiver of date gifts: it is part of the signed request, sent as a parameter and used as
     * the private conversation id for the chat message; it stays null until setTargetId is called.
     */
    private String targetId;
    /**
     * Fetched once in the constructor; every request reads the user id, token and sex from this
     * same reference rather than asking UserUtil again.
     */
    private UserLoginInfo userLoginInfo;
    /**
     * 0 means no header cells; 1 and 2 make positions 0 and 1 headers and pick between the two
     * header layouts.
     */
    private int pageType;
    /**
     * Only the value 2 takes the date-gift path; any other value, including the default 0, goes
     * through the wish/want dialogs, and 1 also finishes the activity on success and turns a 403
     * reply into success.
     */
    private int giftPageType;//1代表送心愿,2送约会
    /**
     * Receives the new diamond balance as text after a date gift succeeds, delivered through
     * activity.applySchedulers().
     */
    private Consumer<String> consumerDiamondChange;

    public GiftMarketAllAdapter(BaseActivity activity, int layoutResId) {
        super(layoutResId);
        this.activity = activity;
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
    }

    public void setConsumerDiamondChange(Consumer<String> consumerDiamondChange) {
        this.consumerDiamondChange = consumerDiamondChange;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public void setGiftPageType(int giftPageType) {
        this.giftPageType = giftPageType;
    }

    /**
     * Header holders are made only for viewType 0 with pageType 1 or 2; every other combination
     * gets a normal gift row from getLayoutId(). Views are inflated with a null parent, so the
     * layout_ attributes on each layout's root are not applied.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 0 && pageType == 1) {
            View homeView = LayoutInflater.from(BaseApplication.getAppContext()).inflate(R.layout.item_gift_market_top_new, null);
            viewHolder = new ItemViewHolderTop(homeView);
        } else if (viewType == 0 && pageType == 2) {
            View homeView = LayoutInflater.from(BaseApplication.getAppContext()).inflate(R.layout.item_gift_market_top_vip, null);
            viewHolder = new ItemViewHolderTop(homeView);
        } else {
            //自定义的RecyclerView的条目View
            View homeView = LayoutInflater.from(BaseApplication.getAppContext()).inflate(getLayoutId(), null);
            viewHolder = new ItemViewHolder(homeView);
        }
        return viewHolder;

    }

    /**
     * Gift rows read getListInfo().get(position) with no offset for headers, so when pageType is
     * non-zero the list must already hold two entries at indices 0 and 1 for the header slots.
     */
    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            final GiftMarketList.ListBean info = getListInfo().get(position);
            LoadImage.getInstance().load(activity, itemViewHolder.mIvGift, ViewUtil.notNull(info.getImage()), 0, 0);
            itemViewHolder.mTvMoney.setText(info.getPrice());
            itemViewHolder.mTvName.setText(info.getName());
            // Shows the collect count followed by a "people like" suffix, e.g. 12 becomes "12人喜欢".
            itemViewHolder.mTvLikeNum.setText(info.getCollectNum() + "人喜欢");
            // State "1" marks a VIP gift; INVISIBLE rather than GONE keeps the badge's space, so
            // names and prices line up across rows.
            if ("1".equals(info.getState())) {
                itemViewHolder.mTvVipIco.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.mTvVipIco.setVisibility(View.INVISIBLE);
            }
            // Only the first click in each 800 ms window gets through, so a quick double tap
            // cannot open two dialogs or send two requests.
            RxView
                    .clicks(itemViewHolder.itemView)
                    .throttleFirst(800, TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            // Date gifts go through isSendGift first, which emits only after the
                            // user confirms the diamond cost; "-1" then selects the deducting
                            // branch of sendDateGift.
                            if (giftPageType == 2) {
                                //送约会礼物
                                isSendGift(info, position).subscribe(new Consumer() {
                                    @Override
                                    public void accept(Object o) throws Exception {
                                        sendDateGift(info,info.getId(),"","-1");
                                    }
                                });
                            } else {
                                //送心愿
                                if ("2".equals(userLoginInfo.getAppUser().getSex())) {
                                    //送心愿礼物
                                    if ("1".equals(info.getState())) {
                                        //VIP礼物
                                        if (UserUtil.getInstance().isVip()) {
                                            wanPresent(info, position);
                                        } else {
                                            wantendNoVip(info, position);
                                        }
                                    } else {
                                        wanPresent(info, position);
                                    }
                                } else {
                                    //想送礼物
                                    if ("1".equals(info.getState())) {
                                        //VIP礼物
                                        if (UserUtil.getInstance().isVip()) {
                                            wantend(info, position);
                                        } else {
                                            wantendNoVip(info, position);
                                        }
                                    } else {
                                        wantend(info, position);
                                    }
                                }
                            }
                        }
                    });

        } else if (holder instanceof ItemViewHolderTop) {
            // Position 0 shows the header and position 1 is hidden but keeps its size, so both
            // header slots still take space in the layout.
            if (position == 1) {
                holder.itemView.setVisibility(View.INVISIBLE);
            } else {
                holder.itemView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Counts the header slots, because they are entries in the same list as the gifts.
     */
    @Override
    public int getItemCount() {
        return getListInfo().size();
    }

    /**
     * With pageType 0 every position is a gift row. Otherwise positions 0 and 1 return 0 and the
     * rest return 1. Example: pageType 2, position 1 gives 0, which onCreateViewHolder maps to the
     * VIP header layout.
     */
    @Override
    public int getItemViewType(int position) {
        if (0 != pageType && (position == 0 || position == 1)) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * 想要GV
     */
    private void wantend(final GiftMarketList.ListBean info, int position) {
        // Shows the gift in a confirm dialog with the divider and message hidden. The left button
        // saves the gift as "want to give" through manGiftAddGift, and the right button only
        // closes the dialog.
        DialogUtil.getInstance().showDialogType5(activity, new OnBindViewListener() {
            @Override
            public void bindView(BindViewHolder viewHolder) {
                viewHolder.getView(R.id.view_1).setVisibility(View.GONE);
                viewHolder.getView(R.id.tv_content).setVisibility(View.GONE);
                if ("1".equals(info.getState())) {
                    viewHolder.getView(R.id.tv_vip_ico).setVisibility(View.VISIBLE);
                } else {
                    viewHolder.getView(R.id.tv_vip_ico).setVisibility(View.INVISIBLE);
                }
                LoadImage.getInstance().load(activity, (ImageView) (viewHolder.getView(R.id.iv_gift)), info.getImage(), 0, 0);
                viewHolder.setText(R.id.tv_name, info.getName());
                viewHolder.setText(R.id.tv_money, info.getPrice());
                viewHolder.setImageResource(R.id.iv_left, R.mipmap.set_to_want_to_send_a);
                viewHolder.setImageResource(R.id.iv_right, R.mipmap.sheweixiangsong_shut_down);
            }
        }, new OnViewClickListener() {
            @Override
            public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                switch (view.getId()) {
                    case R.id.iv_left:
                        // The signature is md5 of user id and gift id joined with no separator;
                        // e.g. user "12" and gift "7" hash the string "127".
                        MLhttp.getInstance()
                                .getApiService()
                                .manGiftAddGift(userLoginInfo.getAppUser().getId()
                                        , userLoginInfo.getAppUser().getToken(), MD5Util.md5(userLoginInfo.getAppUser().getId() + info.getId()), info.getId())
                                .compose(activity.applySchedulers())
                                .subscribe(new AppHttpCall<ReqInfo<String>>(activity, true, true) {
                                    @Override
                                    public void onNext(ReqInfo<String> stringReqInfo) {
                                        // On the wish page a 403 is rewritten to 200 before
                                        // super.onNext runs, so the base call handling and
                                        // isSuccessful see a success and the page closes as it
                                        // does after a fresh save.
                                        if ("403".equals(stringReqInfo.getStatus()) && giftPageType == 1) {
                                            stringReqInfo.setStatus("200");
                                        }
                                        super.onNext(stringReqInfo);
                                        if (stringReqInfo.isSuccessful()) {
                                            // Both branches post the same EventWantToGiveMsg with
                                            // the gift id and name; the wish page then finishes
                                            // the activity, while other pages show the server
                                            // message and stay open.
                                            if (giftPageType == 1) {
                                                //如果是心愿界面,保存成功关闭页面
                                                RxMsg<EventWantToGiveMsg> rxMsg = new RxMsg<>();
                                                EventWantToGiveMsg wantToGiveMsg = new EventWantToGiveMsg();
                                                wantToGiveMsg.setId(info.getId());
                                                wantToGiveMsg.setName(info.getName());
                                                rxMsg.setT(wantToGiveMsg);
                                                RxBus.getInstance().post(rxMsg);
                                                // The dialog is dismissed before finish() so it is
                                                // not left attached to the finishing activity.
                                                tDialog.dismiss();
                                                activity.finish();
                                            } else {
                                                //其他界面,提示并发出通知
                                                ToastUtil.showShortToast(stringReqInfo.getMsg());
                                                RxMsg<EventWantToGiveMsg> rxMsg = new RxMsg<>();
                                                EventWantToGiveMsg wantToGiveMsg = new EventWantToGiveMsg();
                                                wantToGiveMsg.setId(info.getId());
                                                wantToGiveMsg.setName(info.getName());
                                                rxMsg.setT(wantToGiveMsg);
                                                RxBus.getInstance().post(rxMsg);
                                                tDialog.dismiss();
                                            }

                                        }
                                    }
                                });
                        break;
                    case R.id.iv_right:
                        tDialog.dismiss();
                        break;
                }
            }
        });
    }

    /**
     * 想要GV--->不是VIP
     */
    private void wantendNoVip(final GiftMarketList.ListBean info, int position) {
        // Sends no request: the dialog explains that only members can pick this gift, using the
        // "心仪" wording for sex "2" and "想送" for anyone else. The left button opens the membership
        // screen after closing the dialog.
        DialogUtil.getInstance().showDialogType5(activity, new OnBindViewListener() {
            @Override
            public void bindView(BindViewHolder viewHolder) {
                if ("1".equals(info.getState())) {
                    viewHolder.getView(R.id.tv_vip_ico).setVisibility(View.VISIBLE);
                } else {
                    viewHolder.getView(R.id.tv_vip_ico).setVisibility(View.INVISIBLE);
                }
                LoadImage.getInstance().load(activity, (ImageView) (viewHolder.getView(R.id.iv_gift)), info.getImage(), 0, 0);
                viewHolder.setText(R.id.tv_name, info.getName());
                viewHolder.setText(R.id.tv_money, info.getPrice());
                viewHolder.setText(R.id.tv_content, "对不起您现在还不是会员，不能设该礼物为" + (TextUtils.equals("2", userLoginInfo.getAppUser().getSex()) ? "心仪" : "想送"));
                viewHolder.setImageResource(R.id.iv_left, R.mipmap.sheweixiangsong_as_a_member);
                viewHolder.setImageResource(R.id.iv_right, R.mipmap.sheweixiangsong_shut_down);
            }
        }, new OnViewClickListener() {
            @Override
            public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                switch (view.getId()) {
                    case R.id.iv_left:
                        tDialog.dismiss();
                        MemberCardActivity.jump(activity);
                        break;
                    case R.id.iv_right:
                        tDialog.dismiss();
                        break;
                }
            }
        });
    }

    /**
     * 送心愿礼物
     */
    private void wanPresent(final GiftMarketList.ListBean info, int position) {
        DialogUtil.getInstance().showDialogType5(activity, new OnBindViewListener() {
            @Override
            public void bindView(BindViewHolder viewHolder) {
                viewHolder.getView(R.id.view_1).setVisibility(View.GONE);
                viewHolder.getView(R.id.tv_content).setVisibility(View.GONE);
                if ("1".equals(info.getState())) {
                    viewHolder.getView(R.id.tv_vip_ico).setVisibility(View.VISIBLE);
                } else {
                    viewHolder.getView(R.id.tv_vip_ico).setVisibility(View.INVISIBLE);
                }
                LoadImage.getInstance().load(activity, (ImageView) (viewHolder.getView(R.id.iv_gift)), info.getImage(), 0, 0);
                viewHolder.setText(R.id.tv_name, info.getName());
                viewHolder.setText(R.id.tv_money, info.getPrice());
                viewHolder.setImageResource(R.id.iv_left, R.mipmap.set_to_want);
                viewHolder.setImageResource(R.id.iv_right, R.mipmap.sheweixiangsong_shut_down);
            }
        }, new OnViewClickListener() {
            @Override
            public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                switch (view.getId()) {
                    case R.id.iv_left:
                        MLhttp.getInstance()
                                .getApiService()
                                .womenGiftAddGift(userLoginInfo.getAppUser().getId()
                                        , userLoginInfo.getAppUser().getToken(), MD5Util.md5(userLoginInfo.getAppUser().getId() + info.getId()), info.getId())
                                .compose(activity.applySchedulers())
                                .subscribe(new AppHttpCall<ReqInfo<String>>(activity, true, true) {
                                    @Override
                                    public void onNext(ReqInfo<String> stringReqInfo) {
                                        // The order matters: on the wish page the 403 is already
                                        // 200 when the next check runs, so the "already set"
                                        // message replaces the server text only on other pages.
                                        if ("403".equals(stringReqInfo.getStatus()) && giftPageType == 1) {
                                            stringReqInfo.setStatus("200");
                                        }
                                        if ("403".equals(stringReqInfo.getStatus())) {
                                            stringReqInfo.setMsg("该礼物已经设置过心仪!");
                                        }
                                        super.onNext(stringReqInfo);
                                        if (stringReqInfo.isSuccessful()) {
                                            if (giftPageType == 1) {
                                                //如果是心愿界面,保存成功关闭页面
                                                RxMsg<EventWantToGiveMsg> rxMsg = new RxMsg<>();
                                                EventWantToGiveMsg wantToGiveMsg = new EventWantToGiveMsg();
                                                wantToGiveMsg.setId(info.getId());
                                                wantToGiveMsg.setName(info.getName());
                                                rxMsg.setT(wantToGiveMsg);
                                                RxBus.getInstance().post(rxMsg);
                                                tDialog.dismiss();
                                                activity.finish();
                                            } else {
                                                //其他界面,提示并发出通知
                                                ToastUtil.showShortToast(stringReqInfo.getMsg());
                                                RxMsg<EventWantToGiveMsg> rxMsg = new RxMsg<>();
                                                EventWantToGiveMsg wantToGiveMsg = new EventWantToGiveMsg();
                                                wantToGiveMsg.setId(info.getId());
                                                wantToGiveMsg.setName(info.getName());
                                                rxMsg.setT(wantToGiveMsg);
                                                RxBus.getInstance().post(rxMsg);
                                                tDialog.dismiss();
                                            }

                                        }
                                    }
                                });
                        break;
                    case R.id.iv_right:
                        tDialog.dismiss();
                        break;
                }
            }
        });
    }

    /**
     * The dialog appears only when the returned Observable is subscribed, and each subscription
     * shows a new one. A non-VIP user picking a VIP gift sees only the membership prompt, and
     * nothing is emitted. Otherwise the user is asked to confirm the cost, and the left button
     * emits one empty string.
     */
    private Observable isSendGift(final GiftMarketList.ListBean info, int position) {
        return Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(final ObservableEmitter emitter) throws Exception {
                // Both conditions must hold: a VIP user can send any gift, and anyone can send a
                // gift whose state is not "1".
                if (!UserUtil.getInstance().isVip() && "1".equals(info.getState())) { //不是会员,并且送的是会员礼物
                    //不是会员弹窗
                    DialogUtil.getInstance().showDialogType5(activity, new OnBindViewListener() {
                        @Override
                        public void bindView(BindViewHolder viewHolder) {
                            if ("1".equals(info.getState())) {
                                viewHolder.getView(R.id.tv_vip_ico).setVisibility(View.VISIBLE);
                            } else {
                                viewHolder.getView(R.id.tv_vip_ico).setVisibility(View.INVISIBLE);
                            }
                            LoadImage.getInstance().load(activity, (ImageView) (viewHolder.getView(R.id.iv_gift)), info.getImage(), 0, 0);
                            viewHolder.setText(R.id.tv_content, "对不起您不是会员，不能兑换VIP礼物");
                            viewHolder.setText(R.id.tv_name, info.getName());
                            viewHolder.setText(R.id.tv_money, info.getPrice());
                            viewHolder.setImageResource(R.id.iv_left, R.mipmap.as_a_member_huihua);
                            viewHolder.setImageResource(R.id.iv_right, R.mipmap.think_again_huihua);
                        }
                    }, new OnViewClickListener() {
                        @Override
                        public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                            switch (view.getId()) {
                                case R.id.iv_left:
                                    //升级vip
                                    tDialog.dismiss();
                                    MemberCardActivity.jump(activity);
                                    break;
                                case R.id.iv_right:
                                    //取消
                                    tDialog.dismiss();

                                    break;
                            }
                        }
                    });

                } else {
                    //确认扣除钻石
                    DialogUtil.getInstance().showDialogType5(activity, new OnBindViewListener() {
                        @Override
                        public void bindView(BindViewHolder viewHolder) {
                            if ("1".equals(info.getState())) {
                                viewHolder.getView(R.id.tv_vip_ico).setVisibility(View.VISIBLE);
                            } else {
                                viewHolder.getView(R.id.tv_vip_ico).setVisibility(View.INVISIBLE);
                            }
                            LoadImage.getInstance().load(activity, (ImageView) (viewHolder.getView(R.id.iv_gift)), info.getImage(), 0, 0);
                            // The cost shown is the raw price text, the same value later
                            // subtracted from the cached balance.
                            viewHolder.setText(R.id.tv_content, "兑换当前礼物将扣除" + info.getPrice() + "钻石");
                            viewHolder.setText(R.id.tv_name, info.getName());
                            viewHolder.setText(R.id.tv_money, info.getPrice());
                            viewHolder.setImageResource(R.id.iv_left, R.mipmap.confirm_the_change);
                            viewHolder.setImageResource(R.id.iv_right, R.mipmap.think_again_huihua);
                        }
                    }, new OnViewClickListener() {
                        @Override
                        public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                            switch (view.getId()) {
                                case R.id.iv_left:
                                    // The dialog closes before emitting, so the subscriber's
                                    // sendDateGift request starts with the confirmation already
                                    // gone.
                                    tDialog.dismiss();
                                    //确定兑换
                                    emitter.onNext("");
                                    break;
                                case R.id.iv_right:
                                    tDialog.dismiss();
                                    //再想想
                                    break;
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 送约会礼物接口
     *
     * @param info   已选中的礼物信息
     * @param type   码标记： -1 扣除钻石
     * @param giftId 礼物ID
     */
    private void sendDateGift(final GiftMarketList.ListBean info, String giftId,String id, final String type) {
        // Only type "-1" sends anything; any other value returns without a request. The signature
        // is md5 of giftId, user id and targetId joined in that order; e.g. gift "7", user "12",
        // target "30" hash "71230".
        if ("-1".equals(type)) {
            MLhttp.getInstance().getApiService()
                    .giftBaisong(userLoginInfo.getAppUser().getId(),
                            userLoginInfo.getAppUser().getToken(),
                            MD5Util.md5(giftId + userLoginInfo.getAppUser().getId() + this.targetId),
                            this.targetId,
                            giftId)
                    .compose(activity.applySchedulers())
                    .subscribe(new AppHttpCall<ReqInfo<String>>(activity, true, true) {
                        @Override
                        public void onNext(ReqInfo<String> stringReqInfo) {
                            // A 403 here means the balance is too low. super.onNext is skipped, so
                            // the base handling does not process this reply, and the progress
                            // indicator is ended by hand instead. A dialog then offers to open the
                            // top-up screen.
                            if ("403".equals(stringReqInfo.getStatus())) {
                                //钻石不足
                                complete();//手工结束progress
                                DialogUtil.getInstance().showDialogType5(activity, new OnBindViewListener() {
                                    @Override
                                    public void bindView(BindViewHolder viewHolder) {
                                        if ("1".equals(info.getState())) {
                                            viewHolder.getView(R.id.tv_vip_ico).setVisibility(View.VISIBLE);
                                        } else {
                                            viewHolder.getView(R.id.tv_vip_ico).setVisibility(View.INVISIBLE);
                                        }
                                        LoadImage.getInstance().load(activity, (ImageView) (viewHolder.getView(R.id.iv_gift)), info.getImage(), 0, 0);
                                        viewHolder.setText(R.id.tv_content, "您的钻石不足不能兑换当前礼物");
                                        viewHolder.setText(R.id.tv_name, info.getName());
                                        viewHolder.setText(R.id.tv_money, info.getPrice());
                                        viewHolder.setImageResource(R.id.iv_left, R.mipmap.shangchengtanchuang_top_up);
                                        viewHolder.setImageResource(R.id.iv_right, R.mipmap.shangcheng_cancel);
                                    }
                                }, new OnViewClickListener() {
                                    @Override
                                    public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                        switch (view.getId()) {
                                            case R.id.iv_left:
                                                //充值钻石
                                                tDialog.dismiss();
                                                UpDiamondActivity.jump(activity);
                                                break;
                                            case R.id.iv_right:
                                                //取消
                                                tDialog.dismiss();
                                                break;
                                        }
                                    }
                                });
                            } else {
                                super.onNext(stringReqInfo);
                            }
                            // On success the chat message is sent first, then the success dialog
                            // opens. That dialog's bindView also updates the cached balance,
                            // broadcasts the refresh and pushes the new value to
                            // consumerDiamondChange.
                            if (stringReqInfo.isSuccessful()) {
                                //发送消息给对方
                                sendMessage(Global.sendGiftMsg, targetId);
                                //提示送礼物成功
                                DialogUtil.getInstance().showDialogType3(activity, false, new OnBindViewListener() {
                                    @SuppressLint("CheckResult")
                                    @Override
                                    public void bindView(BindViewHolder viewHolder) {
                                        MyUserInfo myUserInfo = UserUtil.getInstance().getMyUserInfo();
                                        int diamond = myUserInfo.getAppUser().getDiamondNum();
                                        // The price must be integer text, or Integer.valueOf
                                        // throws. Example: balance 100 and price "30" store 70 and
                                        // push "70" to the consumer.
                                        int zdiamond = diamond - Integer.valueOf(info.getPrice());
                                        myUserInfo.getAppUser().setDiamondNum(zdiamond);
                                        UserUtil.getInstance().setMyUserInfo(myUserInfo);
                                        Observable.just(String.valueOf(zdiamond)).compose(activity.applySchedulers()).subscribe(consumerDiamondChange);
                                        // Posts an empty SessionRefreshMsg so listeners on RxBus
                                        // can reload session data after the gift message.
                                        RxMsg<SessionRefreshMsg> rxMsg = new RxMsg<>();
                                        SessionRefreshMsg sessionRefreshMsg = new SessionRefreshMsg();
                                        rxMsg.setT(sessionRefreshMsg);
                                        RxBus.getInstance().post(rxMsg);
                                        viewHolder.setText(R.id.tv_page_hint, Html.fromHtml("兑换成功礼物送出"));
                                        // Hiding the right button and its divider leaves "确定" as
                                        // the only choice.
                                        viewHolder.getView(R.id.tv_right).setVisibility(View.GONE);
                                        viewHolder.getView(R.id.view_vertical_bar).setVisibility(View.GONE);
                                        viewHolder.setText(R.id.tv_left, Html.fromHtml("确定"));
                                    }
                                }, new OnViewClickListener() {
                                    @Override
                                    public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                        switch (view.getId()) {
                                            // Confirming closes the whole gift screen, not just
                                            // the dialog.
                                            case R.id.tv_left:
                                                activity.finish();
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
     * 发信息给指定用户
     */
    private void sendMessage(String msg, final String targetId) {
        RongYunUtil.getInstance().connect(false, new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                //构造消息内容，传入相应的消息类型
                final TextMessage myTextMessage = new TextMessage(msg);
                RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, targetId, myTextMessage, null, null, new IRongCallback.ISendMessageCallback() {

                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onSuccess(Message message) {
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                    }
                });
            }

        });
    }


    /**
     * Looks up each view once when the holder is created, so binding only sets values.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvGift;
        TextView mTvMoney;
        TextView mTvName;
        TextView mTvVipIco;
        TextView mTvLikeNum;

        ItemViewHolder(View itemView) {
            super(itemView);
            mIvGift = (ImageView) itemView.findViewById(R.id.iv_gift);
            mTvName = (TextView) itemView.findViewById(R.id.tv_name);
            mTvMoney = (TextView) itemView.findViewById(R.id.tv_money);
            mTvVipIco = (TextView) itemView.findViewById(R.id.tv_vip_ico);
            mTvLikeNum = (TextView) itemView.findViewById(R.id.tv_like_num);
        }
    }

    /**
     * Holds no view references, because header cells show only their static layout and binding
     * only toggles their visibility.
     */
    static class ItemViewHolderTop extends RecyclerView.ViewHolder {

        ItemViewHolderTop(View itemView) {
            super(itemView);
        }
    }
}
