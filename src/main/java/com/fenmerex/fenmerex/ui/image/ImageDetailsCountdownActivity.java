/*
 * Shows one image full screen for a few seconds and then closes itself. Glide loads the image off
 * the main thread inside an Observable. On success the bitmap goes into the PhotoView and a
 * once-per-second countdown starts. On failure the state layout shows its error view, and its
 * reload listener runs the load again. The countdown length comes from take, which initView sets
 * from the user's VIP flag. The screen can be left early by tapping the photo or the back icon.
 */
package com.fenmerex.fenmerex.ui.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.image.GlideApp;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.view.layout.StateLayout;
import com.jakewharton.rxbinding2.view.RxView;
import com.fenmerex.fenmerex.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import static com.bumptech.glide.request.target.Target.SIZE_ORIGINAL;

public class ImageDetailsCountdownActivity extends BaseActivity {
    private PhotoView photoView;
    private TextView mTvTime;
    private TextView mTvTimeNoVipHint;
    private ImageView mIvBack;
    private String imageUrl;

    private UserLoginInfo userLoginInfo;

    /**
     * Countdown length in seconds and also the number of interval ticks; initView raises it from 2
     * to 6 for VIP users, and it is read only once the image has loaded.
     */
    int take=2;

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSuccessfulView(R.layout.activity_image_details_countdown);
        stateLayout.showSuccessView();
        // Written by jump under the same key.
        imageUrl = getIntent().getStringExtra("imageUrl");
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        // Views and take are set up here, before the asynchronous load can finish and touch them.
        initView();
        initData();
        // Reload calls initData again, which also starts a fresh countdown once the image loads.
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                initData();
            }
        });

        // throttleFirst drops clicks within 800 ms of an accepted one, so a quick double tap
        // causes a single back press.
        RxView.clicks(mIvBack).throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onBackPressed();
                    }
                });

    }

    private void initView() {
        photoView = (PhotoView) findViewById(R.id.photoView);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvTimeNoVipHint = (TextView) findViewById(R.id.tv_time_no_vip_hint);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        // Only the VIP branch changes take, and only the non-VIP branch shows the hint view.
        if (UserUtil.getInstance().isVip()) {
            take=6;
            mTvTime.setText("倒计时：6s");
            mTvTimeNoVipHint.setVisibility(View.GONE);
        } else {
            mTvTime.setText("倒计时：2s");
            mTvTimeNoVipHint.setVisibility(View.VISIBLE);
        }
        // Tapping the photo closes the screen at once, without waiting for the countdown.
        photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                finish();
            }
        });
    }

    @SuppressLint("CheckResult")
    private void initData() {
        // Both the success and the error consumer dismiss this dialog.
        showLoadingDialog();
        Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                Bitmap bitmap = null;
                try {
                    // get() blocks until the bitmap is decoded, so it runs inside the Observable,
                    // whose threads applySchedulers picks; SIZE_ORIGINAL keeps the image at full
                    // resolution instead of scaling it to a view.
                    bitmap = GlideApp.with(ImageDetailsCountdownActivity.this)
                            .asBitmap()
                            .load(imageUrl)
                            .skipMemoryCache(false)
                            .into(SIZE_ORIGINAL, SIZE_ORIGINAL)
                            .get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                // Interrupted or failed loads are only printed, so they leave bitmap null and end
                // up here as an error, which shows the error view.
                if (bitmap == null) {
                    emitter.onError(new Throwable("加载图片失败"));
                } else {
                    emitter.onNext(bitmap);
                }
            }
        }).compose(applySchedulers())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Exception {
                        dismissLoadingDialog();
                        photoView.setImageBitmap(bitmap);
                        // The interval emits 0, 1, 2 and so on every second, and take(take) stops
                        // it after take ticks; with take = 2 the label shows 1s and then 0s, and
                        // with take = 6 it shows 5s down to 0s.
                        Observable.interval(1, TimeUnit.SECONDS, Schedulers.io())
                                .take(take)
                                .map(new Function<Long, Long>() {
                                    @Override
                                    public Long apply(Long aLong) throws Exception {
                                        // Turns the tick index into seconds left: with take = 6,
                                        // tick 0 gives 5 and tick 5 gives 0.
                                        return take - (aLong + 1);
                                    }
                                })
                                .compose(applySchedulers())
                                .subscribe(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long aLong) throws Exception {
                                        mTvTime.setText("倒计时：" + aLong + "s");
                                        // The last tick maps to zero, so the screen closes as the
                                        // countdown reaches 0s.
                                        if (aLong == 0L) {
                                            onBackPressed();
                                        }
                                    }
                                });
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissLoadingDialog();
                        stateLayout.showErrorView();
                    }
                });
    }

    /**
     * Opens the screen for one image URL, passed under the "imageUrl" extra that onCreate reads.
     */
    public static void jump(Context context, String imageUrl) {
        Intent intent = new Intent(context,
                ImageDetailsCountdownActivity.class);
        intent.putExtra("imageUrl", imageUrl);
        context.startActivity(intent);
    }
}
