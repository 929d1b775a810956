/*
 * Shows the gift box's diamond count and four rows, each opening one gift screen. Labels depend on
 * the stored sex and on ApplicationIsOn. The count is first shown from cached user info and shown
 * again after each reload that onResume starts.
 */
package com.fenmerex.fenmerex.ui.home.myInfo.giftBox;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.jakewharton.rxbinding2.view.RxView;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.home.myInfo.giftBox.givenGifts.GivenGiftsActivity;
import com.fenmerex.fenmerex.ui.home.myInfo.giftBox.hostingGift.HostingGiftActivity;
import com.fenmerex.fenmerex.ui.home.myInfo.giftBox.photoIncome.PhotoIncomeActivity;
import com.fenmerex.fenmerex.ui.home.myInfo.giftBox.wantToGive.WantToGiveActivity;
import com.fenmerex.fenmerex.util.AppUserUtil;
import com.fenmerex.fenmerex.util.ApplicationIsOn;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * The gift box: what is left in it (the diamond count) and the entries to the gifts sent, the
 * gifts held in trust, the wish list and the photo income.
 */
public class GiftBoxActivity extends BaseActivity {
    private TextView mTvDiamondHint;
    private TextView mTvDiamondNum;
    private TextView mTvGivenGifts;
    private TextView mTvHostingGift;
    private TextView mTvWantToGive;
    private TextView mTvPhotoIncome;

    /**
     * Used here only to read the sex that picks the wish-list label.
     */
    private UserLoginInfo userLoginInfo;

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSuccessfulView(R.layout.activity_gift_box, "礼物盒");
        stateLayout.showSuccessView();
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        initView();

        // Each row's clicks are throttled to the first one in every 800 ms, so a double tap opens
        // one screen.
        RxView.clicks(mTvGivenGifts).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                GivenGiftsActivity.jump(GiftBoxActivity.this);
            }
        });
        RxView.clicks(mTvHostingGift).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                HostingGiftActivity.jump(GiftBoxActivity.this);
            }
        });
        RxView.clicks(mTvWantToGive).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                WantToGiveActivity.jump(GiftBoxActivity.this);
            }
        });
        RxView.clicks(mTvPhotoIncome).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                PhotoIncomeActivity.jump(GiftBoxActivity.this);
            }
        });
    }

    private void initView() {
        mTvDiamondHint = findViewById(R.id.tv_diamond_hint);
        mTvDiamondNum = findViewById(R.id.tv_diamond_num);
        mTvGivenGifts = findViewById(R.id.tv_given_gifts);
        mTvHostingGift = findViewById(R.id.tv_hosting_gift);
        mTvWantToGive = findViewById(R.id.tv_want_to_give);
        mTvPhotoIncome = findViewById(R.id.tv_photo_income);

        // Same wording as the wish list screen's title.
        if ("2".equals(userLoginInfo.getAppUser().getSex())) {
            mTvWantToGive.setText("心仪礼物");
        } else {
            mTvWantToGive.setText("想送的礼物");
        }
        // As on the my-info page: with the app switched off the box reads as diamonds and the
        // wish list is hidden.
        if (!ApplicationIsOn.appIsOn()) {
            mTvDiamondHint.setText("钻石剩余");
            mTvWantToGive.setVisibility(View.GONE);
        }
        // Fills the count from cached data right away, before onResume's reload can finish.
        showDiamondNum();
    }

    private void showDiamondNum() {
        // Reads getMyUserInfo rather than the login snapshot. The + "" turns the count into text,
        // so the CharSequence form of setText is used.
        mTvDiamondNum.setText(UserUtil.getInstance().getMyUserInfo().getAppUser().getDiamondNum() + "");
    }

    /**
     * The count changes after gifts are sent or accepted elsewhere, so it is reloaded each time
     * the screen comes back.
     */
    @SuppressLint("CheckResult")
    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs after onCreate, so the count is shown twice on first open: once from
        // cache, then after the reload.
        AppUserUtil.loadMyUserInfo(this, false, false).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                showDiamondNum();
            }
        });
    }

    /**
     * Starts the screen without extras.
     */
    public static void jump(Activity activity) {
        Intent intent = new Intent(activity, GiftBoxActivity.class);
        activity.startActivity(intent);
    }
}
