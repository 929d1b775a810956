/*
 * Builds the diamond top-up screen from the signed-in user's profile, a server-supplied package
 * grid and eight fixed package tiles whose buy buttons open a DialogUtil dialog. onCreate must run
 * initViewTop before setTopViewM, because the first loads userLoginInfo and finds the header views
 * the second fills. It must also run initView before setMview, since toPay reads the tile texts.
 * Two RxBus subscriptions react to PayMsg events: type "1" reloads the user and rebuilds the whole
 * header, and type "2" waits 3.5 s, reloads, and updates only the diamond count. The right title
 * button asks for CALL_PHONE and then offers to call the number held in phone.
 */
package com.fenmerex.fenmerex.ui.home.myInfo.member;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.image.LoadImage;
import com.tordefen.lib_common.model.DiamondPackage;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.util.LogUtil;
import com.tordefen.lib_common.util.ToastUtil;
import com.tordefen.lib_common.util.rx.PayMsg;
import com.tordefen.lib_common.util.rx.RxBus;
import com.tordefen.lib_common.util.rx.RxMsg;
import com.tordefen.lib_common.view.text.GradientTextView;
import com.jakewharton.rxbinding2.view.RxView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.dialog.DialogUtil;
import com.fenmerex.fenmerex.ui.dialog.hint.HintDialog;
import com.fenmerex.fenmerex.util.AppHttpCall;
import com.fenmerex.fenmerex.util.AppUserUtil;
import com.fenmerex.fenmerex.util.ApplicationIsOn;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class UpDiamondActivity extends BaseActivity {
    //客服电话
    String phone = "13000000000";
    /**
     * Snapshot taken from UserUtil in initViewTop. setTopViewM reads only this field, so
     * initViewTop must refresh it before each setTopViewM call or the header shows stale data.
     */
    UserLoginInfo userLoginInfo;

    //region 变量
    private HintDialog hintDialog;

    /**
     * Header views are looked up again on every initViewTop call, because the header layout is
     * inflated anew each time and older references would point at removed views.
     */
    private CircleImageView mIvHead;
    private GradientTextView mTvNick;
    private GradientTextView mTvVipState;
    private TextView mTvDiamondNum;
    private LinearLayout mLlTop;
    private RelativeLayout mRlVipState0;

    /**
     * Grid filled with the package list returned by initData. It is separate from the eight fixed
     * tiles below.
     */
    private RecyclerView recyclerView;
    /**
     * Tile 1 of eight fixed tiles, each with a title, giving, price, container and buy view bound
     * in initView. toPay uses only the title, price and buy view of each tile.
     */
    private RelativeLayout mRlDiamond1;
    private TextView mTvDiamondTitle1;
    private TextView mTvDiamondGiving1;
    private TextView mTvDiamondPrice1;
    private ImageView mIvBuy1;
    private RelativeLayout mRlDiamond2;
    private TextView mTvDiamondTitle2;
    private TextView mTvDiamondGiving2;
    private TextView mTvDiamondPrice2;

    private ImageView mIvBuy2;
    private TextView mTvDiamondTitle3;
    private TextView mTvDiamondGiving3;
    private TextView mTvDiamondPrice3;
    private RelativeLayout mRlDiamond3;
    private ImageView mIvBuy3;
    private TextView mTvDiamondTitle4;
    private TextView mTvDiamondGiving4;

    private TextView mTvDiamondPrice4;
    private RelativeLayout mRlDiamond4;
    private ImageView mIvBuy4;
    private TextView mTvDiamondTitle5;
    private TextView mTvDiamondGiving5;
    private TextView mTvDiamondPrice5;
    private RelativeLayout mRlDiamond5;
    private ImageView mIvBuy5;
    private TextView mTvDiamondTitle6;
    private TextView mTvDiamondGiving6;
    private TextView mTvDiamondPrice6;
    private RelativeLayout mRlDiamond6;
    private ImageView mIvBuy6;
    private TextView mTvDiamondTitle7;
    private TextView mTvDiamondGiving7;
    private TextView mTvDiamondPrice7;
    private RelativeLayout mRlDiamond7;
    private ImageView mIvBuy7;
    private TextView mTvDiamondTitle8;
    private TextView mTvDiamondGiving8;
    private TextView mTvDiamondPrice8;
    private RelativeLayout mRlDiamond8;
    private ImageView mIvBuy8;

    /**
     * Its list is cleared and refilled as a whole each time initData gets a successful response.
     */
    private UpDiamondAdapter adapter;
    /**
     * Holds the two RxBus subscriptions so onDestroy can dispose them, and bus events stop
     * reaching this activity after it is destroyed.
     */
    private final CompositeDisposable busDisposables = new CompositeDisposable();
    //endregion 变量

    /**
     * activity跳转
     */
    public static void jump(Activity activity) {
        Intent intent = new Intent(activity, UpDiamondActivity.class);
        activity.startActivity(intent);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of the calls below matters: initViewTop sets userLoginInfo and the header
        // views that setTopViewM uses, and initView binds the tiles that setMview reads.
        super.onCreate(savedInstanceState);
        //已完成的view都初始化
        initSuccessfulView(R.layout.activity_up_diamond, "充值");
        //初始化控件
        initViewTop();
        initView();
        initData();
        setTopViewM();
        setMview();

        // Shows the page content at once; the package grid fills in later when initData's request
        // returns.
        stateLayout.showSuccessView();
        // First bus subscription: it keeps only RxMsg events that carry a PayMsg of type "1", then
        // reloads the user and redraws the full header, since the header layout depends on the VIP
        // state.
        busDisposables.add(RxBus.getInstance().toObservable()
                .map(new Function<Object, RxMsg>() {
                    @Override
                    public RxMsg apply(Object o) throws Exception {
                        return (RxMsg) o;
                    }
                })
                .filter(new Predicate<RxMsg>() {
                    @Override
                    public boolean test(RxMsg rxMsg) throws Exception {
                        // Example: a PayMsg whose type is "2" fails this test and is handled by
                        // the second subscription instead; an RxMsg carrying any other payload is
                        // dropped.
                        return rxMsg.getT() instanceof PayMsg && "1".equals(((PayMsg) rxMsg.getT()).getType());
                    }
                })
                .map(new Function<RxMsg, PayMsg>() {
                    @Override
                    public PayMsg apply(RxMsg rxMsg) throws Exception {
                        return ((PayMsg) rxMsg.getT());
                    }
                })
                .subscribe(new Consumer<PayMsg>() {
                    @Override
                    public void accept(PayMsg payMsg) throws Exception {
                        // After the reload, initViewTop re-reads UserUtil and reinflates the
                        // header, then setTopViewM fills the new views. Calling them in the other
                        // order would write into the old, removed views.
                        AppUserUtil.loadMyUserInfo(UpDiamondActivity.this)
                                .compose(applySchedulers())
                                .subscribe(new Consumer<String>() {
                                    @Override
                                    public void accept(String s) throws Exception {
                                        initViewTop();
                                        setTopViewM();
                                        LogUtil.e("app", getClass().getSimpleName() + " payMsg：");
                                    }
                                });
                    }
                }));
        // Second bus subscription, for PayMsg type "2". It does not rebuild the header; it only
        // refreshes the diamond count after a delay.
        busDisposables.add(RxBus.getInstance().toObservable()
                .map(new Function<Object, RxMsg>() {
                    @Override
                    public RxMsg apply(Object o) throws Exception {
                        return (RxMsg) o;
                    }
                })
                .filter(new Predicate<RxMsg>() {
                    @Override
                    public boolean test(RxMsg rxMsg) throws Exception {
                        return rxMsg.getT() instanceof PayMsg && "2".equals(((PayMsg) rxMsg.getT()).getType());
                    }
                })
                .map(new Function<RxMsg, PayMsg>() {
                    @Override
                    public PayMsg apply(RxMsg rxMsg) throws Exception {
                        return ((PayMsg) rxMsg.getT());
                    }
                })
                .subscribe(new Consumer<PayMsg>() {
                    @Override
                    public void accept(PayMsg payMsg) throws Exception {
                        // postDelayed runs the reload on the main thread 3500 ms after the event.
                        // mTvDiamondNum is read when the callbacks run, so a header rebuilt in the
                        // meantime is still updated.
                        mTvDiamondNum.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AppUserUtil.loadMyUserInfo(UpDiamondActivity.this)
                                        .compose(applySchedulers())
                                        .subscribe(new Consumer<String>() {
                                            @Override
                                            public void accept(String s) throws Exception {
                                                // Reads UserUtil directly rather than the
                                                // userLoginInfo field, which is refreshed only by
                                                // initViewTop, so the freshly loaded count is shown.
                                                mTvDiamondNum.setText(
                                                        UserUtil.getInstance().getUserLoginInfo().getAppUser().getDiamondNum()
                                                );
                                                LogUtil.e("app", getClass().getSimpleName() + " payMsg：");

                                            }
                                        });
                            }
                        }, 3500);


                    }
                }));
        getmBtRight().setText("客服");
        // throttleFirst lets the first click through and drops any further clicks within the next
        // 800 ms. The same pattern guards every button on this screen.
        RxView.clicks(getmBtRight()).throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object view) throws Exception {
                        // CALL_PHONE is requested before the dialog opens; if it is denied, a
                        // toast is shown instead.
                        new RxPermissions(UpDiamondActivity.this.getActivity())
                                .request(Manifest.permission.CALL_PHONE)
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean mBoolean) throws Exception {
                                        if (mBoolean) {
                                            // The dialog is built only once and reused. Its onInit
                                            // callback sets the hint to the phone number and wires
                                            // the cancel and call buttons.
                                            if (hintDialog == null) {
                                                hintDialog = HintDialog.newInstance(new HintDialog.InitViewEvent() {
                                                    @Override
                                                    public void onInit(TextView view_hint, Button bt_cancel, Button bt_confirm, View view_bar) {
                                                        view_hint.setText(phone);
                                                        bt_cancel.setText("取消");
                                                        bt_confirm.setText("拨打");
                                                        //取消
                                                        RxView.clicks(bt_cancel).throttleFirst(800, TimeUnit.MILLISECONDS)
                                                                .subscribe(new Consumer<Object>() {
                                                                    @Override
                                                                    public void accept(Object o) throws Exception {
                                                                            hintDialog.dismiss();
                                                                    }
                                                                });

                                                        //拨打电话
                                                        RxView.clicks(bt_confirm).throttleFirst(800, TimeUnit.MILLISECONDS)
                                                                .subscribe(new Consumer<Object>() {
                                                                    @Override
                                                                    public void accept(Object o) throws Exception {
                                                                            hintDialog.dismiss();
                                                                            // callPhone asks for the permission again before
                                                                            // dialing, so it does not rely on the earlier grant.
                                                                            callPhone(phone);
                                                                    }
                                                                });
                                                    }
                                                });
                                            }

                                            // Shown by tag through the support FragmentManager on
                                            // every granted click, including the first one after
                                            // lazy creation.
                                            hintDialog.show(getSupportFragmentManager(), HintDialog.class.getSimpleName());
                                        } else {
                                            ToastUtil.showLongToastTop("获取权限失败");
                                        }
                                    }
                                });
                    }
                });
        // The right button is made visible only after its text and click handling are set.
        getmBtRight().setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Disposes both bus subscriptions, so a pending type "1" or "2" event no longer redraws
        // this activity.
        busDisposables.clear();
        super.onDestroy();
    }


    /**
     * 最上面的模块
     */
    @SuppressLint("CheckResult")
    private void setTopViewM() {
        // Precondition: initViewTop has already run, so userLoginInfo and mIvHead, mTvNick and
        // mTvDiamondNum refer to the current header.
        LoadImage.getInstance().load(
                this,
                mIvHead,
                userLoginInfo.getAppUser().getUserheads(),
                0, 0);
        mTvNick.setText(userLoginInfo.getAppUser().getNick());
        mTvDiamondNum.setText(userLoginInfo.getAppUser().getDiamondNum());

        // Binds the click handler to whichever mTvVipState initViewTop found last, so each rebuilt
        // header gets a working handler that opens MemberCardActivity.
        RxView.clicks(mTvVipState).throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        MemberCardActivity.jump(UpDiamondActivity.this);
                    }
                });

    }


    /**
     * 钻石
     */
    @SuppressLint("CheckResult")
    private void setMview() {
        // Each call reads its tile's title and price text now and wires that tile's buy view. Kind
        // and price therefore come from the layout texts at creation time, not from the server
        // list.
        toPay(mTvDiamondTitle1, mTvDiamondPrice1, mIvBuy1);
        toPay(mTvDiamondTitle2, mTvDiamondPrice2, mIvBuy2);
        toPay(mTvDiamondTitle3, mTvDiamondPrice3, mIvBuy3);
        toPay(mTvDiamondTitle4, mTvDiamondPrice4, mIvBuy4);
        toPay(mTvDiamondTitle5, mTvDiamondPrice5, mIvBuy5);
        toPay(mTvDiamondTitle6, mTvDiamondPrice6, mIvBuy6);
        toPay(mTvDiamondTitle7, mTvDiamondPrice7, mIvBuy7);
        toPay(mTvDiamondTitle8, mTvDiamondPrice8, mIvBuy8);
    }

    private void initData() {
        // Requests all diamond packages. On success, the adapter list is replaced and redrawn. On
        // an unsuccessful reply, nothing here changes the grid.
        MLhttp.getInstance().getApiService()
                .diamondPackageSelectAll()
                .compose(applySchedulers())
                .subscribe(new AppHttpCall<ReqInfo<List<DiamondPackage>>>(this, true, true) {
                    @Override
                    public void onNext(ReqInfo<List<DiamondPackage>> stringReqInfo) {
                        super.onNext(stringReqInfo);
                        if (stringReqInfo.isSuccessful()) {
                            adapter.getListInfo().clear();
                            adapter.getListInfo().addAll(stringReqInfo.getData());
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @SuppressLint("CheckResult")
    private void toPay(TextView tv_diamond_title, TextView tv_diamond_price, View iv_buy) {
        // Strips the currency sign before conversion; for example, a price text "¥6" becomes "6",
        // which is then passed to AppUserUtil.toFen.
        String price = tv_diamond_price.getText().toString().replace("¥", "");
        final String price_fen = AppUserUtil.toFen(price);
        final String diamondTitle = tv_diamond_title.getText().toString();
        // Maps the eight known titles to kinds "1" to "8" in order. A title matching none of them
        // leaves kind_ empty, and that empty kind is still passed to the dialog.
        String kind_ = "";
        if ("450钻石".equals(diamondTitle)) {
            kind_ = "1";
        } else if ("680钻石".equals(diamondTitle)) {
            kind_ = "2";
        } else if ("1180钻石".equals(diamondTitle)) {
            kind_ = "3";
        } else if ("1980钻石".equals(diamondTitle)) {
            kind_ = "4";
        } else if ("3480钻石".equals(diamondTitle)) {
            kind_ = "5";
        } else if ("6480钻石".equals(diamondTitle)) {
            kind_ = "6";
        } else if ("10980钻石".equals(diamondTitle)) {
            kind_ = "7";
        } else if ("64980钻石".equals(diamondTitle)) {
            kind_ = "8";
        }
        // Copied to a final local so the anonymous click consumer below can capture it.
        final String finalKind_ = kind_;
        RxView.clicks(iv_buy).throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Passes the literal "2", the tile's kind, the converted price, the text
                        // "充值" joined with the tile title, the label "钻石充值", "0" and an empty
                        // string.
                        DialogUtil.getInstance().showDialogType4_2(UpDiamondActivity.this,
                                "2",
                                finalKind_,
                                price_fen,
                                "充值" + diamondTitle,
                                "钻石充值",
                                "0",
                                "");
                    }
                });
    }

    /**
     * 顶部个人信息 切换布局显示
     */
    private void initViewTop() {
        // 初始化个人信息
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();

        // The container is emptied first so that repeated calls from the type "1" handler replace
        // the header instead of stacking copies.
        mLlTop = (LinearLayout) findViewById(R.id.ll_top);
        mLlTop.removeAllViews();
        String vipState = userLoginInfo.getAppUser().getVipState();
        // vipState "1" to "6" each select their own header layout; any other value, including
        // null, inflates nothing.
        if ("1".equals(vipState)) {
            mLlTop.addView(
                    LayoutInflater.from(this).inflate(R.layout.activity_up_diamond_top1, null)
            );
        } else if ("2".equals(vipState)) {
            mLlTop.addView(
                    LayoutInflater.from(this).inflate(R.layout.activity_up_diamond_top2, null)
            );
        } else if ("3".equals(vipState)) {
            mLlTop.addView(
                    LayoutInflater.from(this).inflate(R.layout.activity_up_diamond_top3, null)
            );
        } else if ("4".equals(vipState)) {
            mLlTop.addView(
                    LayoutInflater.from(this).inflate(R.layout.activity_up_diamond_top4, null)
            );
        } else if ("5".equals(vipState)) {
            mLlTop.addView(
                    LayoutInflater.from(this).inflate(R.layout.activity_up_diamond_top5, null)
            );
        } else if ("6".equals(vipState)) {
            mLlTop.addView(
                    LayoutInflater.from(this).inflate(R.layout.activity_up_diamond_top6, null)
            );
        }
        // These lookups run after the inflation so they resolve to the views inside the header
        // just added.
        mIvHead = (CircleImageView) findViewById(R.id.iv_head);
        mTvNick = (GradientTextView) findViewById(R.id.tv_nick);
        mTvVipState = (GradientTextView) findViewById(R.id.tv_vip_state);
        mTvDiamondNum = (TextView) findViewById(R.id.tv_diamond_num);
        mRlVipState0 = (RelativeLayout) findViewById(R.id.rl_vipState0);
        // When ApplicationIsOn.appIsOn() returns false, the tv_text hint is overwritten with this
        // fixed sentence.
        if(!ApplicationIsOn.appIsOn()){
            TextView tv_text = (TextView) findViewById(R.id.tv_text);
            tv_text.setText("钻石可用于查看手机，查看微信号。");
        }

    }

    /**
     * Requests CALL_PHONE and, only if it is granted, starts an ACTION_CALL intent for the number
     * given. If it is denied, nothing happens.
     */
    public void callPhone(final String phoneNum) {
        new RxPermissions(getActivity())
                .request(Manifest.permission.CALL_PHONE)
                .subscribe(new Consumer<Boolean>() {
                               @SuppressLint("MissingPermission")
                               @Override
                               public void accept(Boolean mBoolean) throws Exception {
                                   if (mBoolean) {
                                       // ACTION_CALL places the call directly instead of opening
                                       // the dialer, which is why the grant check above is
                                       // required.
                                       Intent intent = new Intent(Intent.ACTION_CALL);
                                       Uri data = Uri.parse("tel:" + phoneNum);
                                       intent.setData(data);
                                       getActivity().startActivity(intent);
                                   }
                               }
                           }

                );
    }

    /**
     * 控件初始化（实例化、findview、初始化方法）
     */
    private void initView() {
        //实例化adapter
        adapter = new UpDiamondAdapter(this);
        //region recyclerView
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Two columns, so even layout positions fall in the left column and odd positions in the
        // right one.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every item gets a bottom gap of R.dimen.dp_10. Example: positions 0 and 1 share
                // a row; 0 gets a right offset and 1 a left offset, so the gap between the columns
                // is twice that dimension.
                outRect.bottom = Math.round(getResources().getDimension(R.dimen.dp_10));
                if (parent.getChildLayoutPosition(view) % 2 == 0) {
                    // 左列,则设置right
                    outRect.right = Math.round(getResources().getDimension(R.dimen.dp_10));
                } else {
                    // 右列,则设置left
                    outRect.left = Math.round(getResources().getDimension(R.dimen.dp_10));
                }
            }
        });
        // The adapter starts empty here and is filled later by initData.
        recyclerView.setAdapter(adapter);
        //endregion recyclerView
        mTvDiamondTitle1 = (TextView) findViewById(R.id.tv_diamond_title_1);
        // The fixed tile views must be bound here before setMview runs, because toPay reads their
        // texts and would otherwise get null views.
        mTvDiamondGiving1 = (TextView) findViewById(R.id.tv_diamond_giving_1);
        mTvDiamondPrice1 = (TextView) findViewById(R.id.tv_diamond_price_1);
        mRlDiamond1 = (RelativeLayout) findViewById(R.id.rl_diamond_1);
        mIvBuy1 = (ImageView) findViewById(R.id.iv_buy_1);
        mTvDiamondTitle2 = (TextView) findViewById(R.id.tv_diamond_title_2);
        mTvDiamondGiving2 = (TextView) findViewById(R.id.tv_diamond_giving_2);
        mTvDiamondPrice2 = (TextView) findViewById(R.id.tv_diamond_price_2);
        mRlDiamond2 = (RelativeLayout) findViewById(R.id.rl_diamond_2);
        mIvBuy2 = (ImageView) findViewById(R.id.iv_buy_2);
        mTvDiamondTitle3 = (TextView) findViewById(R.id.tv_diamond_title_3);
        mTvDiamondGiving3 = (TextView) findViewById(R.id.tv_diamond_giving_3);
        mTvDiamondPrice3 = (TextView) findViewById(R.id.tv_diamond_price_3);
        mRlDiamond3 = (RelativeLayout) findViewById(R.id.rl_diamond_3);
        mIvBuy3 = (ImageView) findViewById(R.id.iv_buy_3);
        mTvDiamondTitle4 = (TextView) findViewById(R.id.tv_diamond_title_4);
        mTvDiamondGiving4 = (TextView) findViewById(R.id.tv_diamond_giving_4);
        mTvDiamondPrice4 = (TextView) findViewById(R.id.tv_diamond_price_4);
        mRlDiamond4 = (RelativeLayout) findViewById(R.id.rl_diamond_4);
        mIvBuy4 = (ImageView) findViewById(R.id.iv_buy_4);
        mTvDiamondTitle5 = (TextView) findViewById(R.id.tv_diamond_title_5);
        mTvDiamondGiving5 = (TextView) findViewById(R.id.tv_diamond_giving_5);
        mTvDiamondPrice5 = (TextView) findViewById(R.id.tv_diamond_price_5);
        mRlDiamond5 = (RelativeLayout) findViewById(R.id.rl_diamond_5);
        mIvBuy5 = (ImageView) findViewById(R.id.iv_buy_5);
        mTvDiamondTitle6 = (TextView) findViewById(R.id.tv_diamond_title_6);
        mTvDiamondGiving6 = (TextView) findViewById(R.id.tv_diamond_giving_6);
        mTvDiamondPrice6 = (TextView) findViewById(R.id.tv_diamond_price_6);
        mRlDiamond6 = (RelativeLayout) findViewById(R.id.rl_diamond_6);
        mIvBuy6 = (ImageView) findViewById(R.id.iv_buy_6);
        mTvDiamondTitle7 = (TextView) findViewById(R.id.tv_diamond_title_7);
        mTvDiamondGiving7 = (TextView) findViewById(R.id.tv_diamond_giving_7);
        mTvDiamondPrice7 = (TextView) findViewById(R.id.tv_diamond_price_7);
        mRlDiamond7 = (RelativeLayout) findViewById(R.id.rl_diamond_7);
        mIvBuy7 = (ImageView) findViewById(R.id.iv_buy_7);
        mTvDiamondTitle8 = (TextView) findViewById(R.id.tv_diamond_title_8);
        mTvDiamondGiving8 = (TextView) findViewById(R.id.tv_diamond_giving_8);
        mTvDiamondPrice8 = (TextView) findViewById(R.id.tv_diamond_price_8);
        mRlDiamond8 = (RelativeLayout) findViewById(R.id.rl_diamond_8);
        mIvBuy8 = (ImageView) findViewById(R.id.iv_buy_8);
    }
}
