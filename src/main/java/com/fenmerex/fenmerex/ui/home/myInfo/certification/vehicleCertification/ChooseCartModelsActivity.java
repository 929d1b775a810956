/*
 * Shows the car models of one brand as an alphabetically indexed list and lets the user pick one
 * to continue vehicle certification. The brand's logo, name and parent id arrive as Intent extras
 * written by jump. onCreate reads them before initView uses them to draw the header and fetch the
 * models with carType(parentid). The loaded models are wrapped, sorted and handed to a
 * ChooseCartModelsAdapter, and the side letter bar scrolls that list once the adapter exists. A
 * title-bar button opens a dialog that dials the phone field, and every resume fetches price data
 * into Global.
 */
package com.fenmerex.fenmerex.ui.home.myInfo.certification.vehicleCertification;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.image.LoadImage;
import com.tordefen.lib_common.model.PriceEntity;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.model.cartCertification.CartEntity;
import com.tordefen.lib_common.util.Global;
import com.tordefen.lib_common.util.ToastUtil;
import com.tordefen.lib_common.view.azlist.AZItemEntity;
import com.tordefen.lib_common.view.azlist.AZTitleDecoration;
import com.tordefen.lib_common.view.azlist.AZWaveSideBarView;
import com.tordefen.lib_common.view.azlist.LettersComparator;
import com.jakewharton.rxbinding2.view.RxView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.dialog.hint.HintDialog;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.fenmerex.fenmerex.util.AppHttpCall;
import com.fenmerex.fenmerex.util.AppUserUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ChooseCartModelsActivity extends BaseActivity {


    private RecyclerView mRecyclerView;
    private AZWaveSideBarView mBarList;
    private ChooseCartModelsAdapter adapter;
    //传递进来的数值
    String logo;
    /**
     * Also handed to the adapter as the brand, with logo as the brand image, so each model screen
     * opened from a row receives both.
     */
    String name;
    /**
     * Brand id sent to carType to fetch only this brand's models.
     */
    String parentid;
    private ImageView mIvLogo;
    private TextView mTvName;
    /**
     * Created on the first granted tap and kept, so later taps show the same instance instead of
     * building a new one.
     */
    private HintDialog hintDialog;
    /**
     * Number shown as the dialog text and dialed by callPhone when the right button is pressed.
     */
    String phone="10000000000";


    /**
     * Starts this screen; the three extra keys must match the getStringExtra keys read in
     * onCreate, or those fields come back null.
     */
    public static void jump(Context context, String logo, String name, String parentid) {
        Intent intent = new Intent(context, ChooseCartModelsActivity.class);
        intent.putExtra("logo", logo);
        intent.putExtra("name", name);
        intent.putExtra("parentid", parentid);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_cart_models);
        // The extras are read before initView, which needs logo, name and parentid for the header
        // and the request.
        logo = getIntent().getStringExtra("logo");
        name = getIntent().getStringExtra("name");
        parentid = getIntent().getStringExtra("parentid");
        initTitleBar("车辆认证");
        initView();
        initEvent();
        // The emitted string is not used here; only the subscription is made.
        AppUserUtil
                .loadMyUserInfo(this)
                .compose(applySchedulers())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {

                    }
                });

        getmBtRight().setText("客服");
        // throttleFirst lets the first tap through and drops further taps within 800 ms, so a
        // double tap opens one permission request and one dialog.
        RxView.clicks(getmBtRight()).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                new RxPermissions(getActivity()).request(Manifest.permission.CALL_PHONE).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean mBoolean) throws Exception {
                        // The dialog is shown only when CALL_PHONE is granted; a denial shows a
                        // toast instead.
                        if (mBoolean) {
                            // Built once; later taps skip this block and show the existing
                            // instance with the same button handlers.
                            if (null == hintDialog) {
                                hintDialog = HintDialog.newInstance(new HintDialog.InitViewEvent() {
                                    @Override
                                    public void onInit(TextView mTvPageHint, Button mBtLeft, Button mBtRight, View mViewVerticalBar) {
                                        {
                                            mTvPageHint.setText(phone);
                                            mBtLeft.setText("取消");
                                            mBtRight.setText("拨打");
                                            RxView.clicks(mBtLeft).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                                                @Override
                                                public void accept(Object o) throws Exception {
                                                    hintDialog.dismiss();
                                                }
                                            });
                                            RxView.clicks(mBtRight).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                                                @Override
                                                public void accept(Object o) throws Exception {
                                                    // Closes the dialog first; callPhone then asks for
                                                    // the permission again before dialing.
                                                    hintDialog.dismiss();
                                                    callPhone(phone);
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                            hintDialog.show(getSupportFragmentManager(), HintDialog.class.getSimpleName());
                        } else {
                            ToastUtil.showLongToastTop("获取权限失败");
                        }


                    }
                });
            }
        });
        getmBtRight().setVisibility(View.VISIBLE);
    }

    /**
     * Requests CALL_PHONE and, only if granted, starts ACTION_CALL with a tel: URI, so
     * "10000000000" becomes tel:10000000000. A denial does nothing here.
     */
    public void callPhone(final String phoneNum) {
        new RxPermissions(getActivity())
                .request(Manifest.permission.CALL_PHONE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    @SuppressLint("MissingPermission")
                    public void accept(Boolean mBoolean) throws Exception {
                        if (mBoolean) {
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            Uri data = Uri.parse("tel:" + phoneNum );
                            intent.setData(data);
                            getActivity().startActivity(intent);
                        }
                    }
                });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so the price data is
        // fetched again each time the screen comes back to the foreground.
        androidPriceGet();
    }


    /**
     * Sends the logged-in user's id, token and the MD5 of that id; getAppUser() is dereferenced
     * directly, so a logged-in user is assumed.
     */
    private void androidPriceGet() {
        UserLoginInfo userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        MLhttp
                .getInstance()
                .getApiService()
                .androidPriceGet(userLoginInfo.getAppUser().getId(), userLoginInfo.getAppUser().getToken(),
                        MD5Util.md5(userLoginInfo.getAppUser().getId()))
                .compose(applySchedulers())
                .subscribe(new AppHttpCall<ReqInfo<PriceEntity>>(this, false, false) {
                    @Override
                    public void onNext(ReqInfo<PriceEntity> reqInfo) {
                        super.onNext(reqInfo);
                        // On failure or empty data Global keeps whatever price entity it already
                        // held.
                        if (reqInfo.isSuccessful() && reqInfo.getData() != null) {
                            Global.setPriceEntity(reqInfo.getData());
                        }
                    }
                });
    }

    private void initView() {
        mIvLogo = findViewById(R.id.iv_logo);
        mTvName = findViewById(R.id.tv_name);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new AZTitleDecoration(new AZTitleDecoration.TitleAttributes(this)));
        mBarList = (AZWaveSideBarView) findViewById(R.id.bar_list);
        LoadImage.getInstance().load(this, mIvLogo, logo, 0, 0);
        mTvName.setText(name);
        // Fired from initView, so it runs once per onCreate. An unsuccessful or empty reply shows
        // the server message and never creates the adapter, which leaves the letter bar doing
        // nothing.
        MLhttp
                .getInstance()
                .getApiService()
                .carType(parentid)
                .compose(applySchedulers())
                .subscribe(new AppHttpCall<ReqInfo<List<CartEntity>>>(this, true, true) {
                    @Override
                    public void onNext(ReqInfo<List<CartEntity>> info) {
                        super.onNext(info);
                        if (info.isSuccessful() && info.getData().size() > 0) {
                            fillData(info.getData());
                        } else {
                            ToastUtil.showShortToastCenter(info.getMsg());
                        }
                    }
                });
    }

    private void initEvent() {
        mBarList.setOnLetterChangeListener(new AZWaveSideBarView.OnLetterChangeListener() {
            @Override
            public void onLetterChange(String letter) {
                // list not loaded yet
                if (adapter == null) {
                    return;
                }
                // Returns -1 when no row carries that letter, and the list then stays where it is.
                int position = adapter.getSortLettersFirstPosition(letter);
                if (position != -1) {
                    // With a LinearLayoutManager the first matching row is scrolled to the very
                    // top (offset 0); other managers only bring it into view.
                    if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                        ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
                    } else {
                        mRecyclerView.getLayoutManager().scrollToPosition(position);
                    }
                }
            }
        });
    }


    /**
     * 绑定数值
     *
     * @param cartModels
     */
    private void fillData(List<CartEntity> cartModels) {
        List<AZItemEntity<CartEntity>> sortList = new ArrayList<>();
        for (CartEntity cartModel : cartModels) {
            AZItemEntity<CartEntity> cartBrandAZItemEntity = new AZItemEntity<>();
            cartBrandAZItemEntity.setValue(cartModel);
            // The sort key is the model's full name, whereas the brand list uses an initial;
            // LettersComparator then sorts the wrapped list in place before the adapter receives
            // it.
            cartBrandAZItemEntity.setSortLetters(cartModel.getName());
            sortList.add(cartBrandAZItemEntity);
        }
        //排序
        Collections.sort(sortList, new LettersComparator());
        //填充数据
        fillAdapter(sortList);
    }

    /**
     * 设置适配器
     *
     * @param sortList
     */
    public void fillAdapter(List<AZItemEntity<CartEntity>> sortList) {
        // The first load creates and attaches the adapter. Later loads clear and refill the list
        // from getDataList and call notifyDataSetChanged, so the RecyclerView keeps the same
        // adapter that the letter bar queries.
        if (adapter == null) {
            // name and logo go in as brand and brandImage, matching the constructor's parameter
            // order.
            adapter = new ChooseCartModelsAdapter(sortList, this, name, logo);
            mRecyclerView.setAdapter(adapter);
        } else {
            adapter.getDataList().clear();
            adapter.getDataList().addAll(sortList);
            adapter.notifyDataSetChanged();
        }
    }
}
