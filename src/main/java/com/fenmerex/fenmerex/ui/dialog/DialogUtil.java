/*
 * Builds and shows the app's modal dialogs with the TDialog library, each attached to a
 * BaseActivity's support fragment manager and a fixed layout resource. The plain wrappers fix only
 * layout, gravity, width, dim, tag and the view ids that report clicks; text and click handling
 * come from listeners the caller passes in. The composite methods supply those listeners
 * themselves and chain into other dialogs, activities or MLhttp API calls. Paid actions share one
 * path: a price or confirm dialog, then a request carrying the logged-in user's id, token and an
 * MD5 of concatenated fields, then a status check that shows a message, opens diamond recharge or
 * shows the result. Several methods return cold RxJava Observables that do their work only on
 * subscription, and instances come from a lazily built singleton whose one mutable field holds the
 * voice-playback timer.
 */
package com.fenmerex.fenmerex.ui.dialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.model.DialogType4Info;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.ReviewStar;
import com.tordefen.lib_common.model.UploadFileInfo;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.model.WithdrawInfo;
import com.tordefen.lib_common.model.engagement.CheckWechat;
import com.tordefen.lib_common.model.engagement.SimpleDatedateMsg;
import com.tordefen.lib_common.util.CommonUtils;
import com.tordefen.lib_common.util.Global;
import com.tordefen.lib_common.util.JsonUtil;
import com.tordefen.lib_common.util.ShareUtil;
import com.tordefen.lib_common.util.SharedPreferencesUtil;
import com.tordefen.lib_common.util.ToastUtil;
import com.tordefen.lib_common.util.ViewUtil;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.tordefen.lib_common.util.rx.PayMsgForAlbum;
import com.tordefen.lib_common.util.rx.RxBus;
import com.tordefen.lib_common.util.rx.RxMsg;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.base.TBaseAdapter;
import com.timmy.tdialog.list.TListDialog;
import com.timmy.tdialog.listener.OnBindViewListener;
import com.timmy.tdialog.listener.OnViewClickListener;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.dialog.uploadPci.UploadPciUitl;
import com.fenmerex.fenmerex.ui.home.MainActivity;
import com.fenmerex.fenmerex.ui.home.myInfo.certification.PhotoCertificationActivity;
import com.fenmerex.fenmerex.ui.home.myInfo.member.MemberCardActivity;
import com.fenmerex.fenmerex.ui.home.myInfo.member.UpDiamondActivity;
import com.fenmerex.fenmerex.ui.home.myInfo.personalData.PersonalDataActivity;
import com.fenmerex.fenmerex.ui.login.LoginActivity;
import com.fenmerex.fenmerex.ui.pay.PayActivity;
import com.fenmerex.fenmerex.util.AppHttpCall;
import com.fenmerex.fenmerex.util.AppUserUtil;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Keeps almost no state: every show method builds a fresh TDialog with fresh listeners. The one
 * instance field, disposable, belongs to the voice dialog and is shared by every voice dialog
 * opened from the singleton.
 */
public class DialogUtil {

    /**
     * Private, so getInstance() is the only way to get an instance.
     */
    private DialogUtil() {

    }

    /**
     * Double-checked locking. The first null check skips the lock once the instance exists. The
     * second check, inside the lock, stops two threads that both saw null from each creating an
     * instance.
     */
    public static DialogUtil getInstance() {
        if (singleton == null) {
            synchronized (DialogUtil.class) {
                if (singleton == null) {
                    singleton = new DialogUtil();
                }
            }
        }
        return singleton;
    }

    /**
     * volatile is what makes the double-checked locking in getInstance hold: it guarantees that a
     * thread seeing a non-null reference also sees a fully constructed object.
     */
    private static volatile DialogUtil singleton = null;

    /**
     * 统一使用 type1 代表一个 布局
     */
    public void showDialogType1(final BaseActivity activity, OnBindViewListener onBindViewListener, OnViewClickListener onViewClickListener) {
        // Centered dialog at 80% of screen width with 40% dim, closed by a tap outside. Only
        // iv_left, iv_right and ll_close report clicks, so the caller's click listener must switch
        // on those ids and dismiss the dialog itself. The bind listener supplies every text and
        // image, and the dialog_type1 layout must contain these ids.
        new TDialog.Builder(activity.getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_type1)
                .setGravity(Gravity.CENTER_VERTICAL)
                .setDimAmount(0.4f)
                .setScreenWidthAspect(activity, 0.8f)
                .setTag("DialogType1")
                .setCancelableOutside(true)
                .setOnBindViewListener(onBindViewListener)
                .addOnClickListener(R.id.iv_left, R.id.iv_right, R.id.ll_close)
                .setOnViewClickListener(onViewClickListener)
                .create().show();
    }

    /**
     * 关注数量超限提示
     */
    public void showDialogType1_3(final BaseActivity activity) {
        // Follow-limit prompt for non-members on the type1 layout. The close row is hidden, so the
        // user leaves through the two images or an outside tap. Left dismisses and opens the
        // membership card screen; right only dismisses.
        DialogUtil.getInstance().showDialogType1(activity, new OnBindViewListener() {
                    @Override
                    public void bindView(BindViewHolder viewHolder) {
                        // ll_close is still registered as a click view by showDialogType1, so
                        // hiding it here removes that exit from this prompt.
                        viewHolder.getView(R.id.ll_close).setVisibility(View.GONE);
                        viewHolder.setText(R.id.tv_title, "关注提示");
                        viewHolder.setText(R.id.tv_content, "你好，你还不是会员，最多只能关注20个用户，成为会员无限关注。");
                        viewHolder.setImageResource(R.id.iv_left, R.mipmap.sheweixiangsong_as_a_member);
                        viewHolder.setImageResource(R.id.iv_right, R.mipmap.shaixuan_think_again);
                    }
                }, new OnViewClickListener() {
                    @Override
                    public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                        switch (view.getId()) {
                            case R.id.iv_right:
                                tDialog.dismiss();
                                break;
                            case R.id.iv_left:
                                tDialog.dismiss();
                                // The dialog is dismissed before the jump, so it is gone when the
                                // membership screen returns.
                                MemberCardActivity.jump(activity);
                                break;
                            case R.id.ll_close:
                                tDialog.dismiss();
                                break;
                            default:
                                break;
                        }

                    }
                }
        );
    }

    /**
     * 统一使用 type1_1 代表一个 布局
     */
    public void showDialogType1_1(final BaseActivity activity, OnBindViewListener onBindViewListener, OnViewClickListener onViewClickListener) {
        // Same settings as showDialogType1 with a different layout and tag. The same three click
        // ids are registered, so dialog_type1_1 has to provide iv_left, iv_right and ll_close for
        // them to fire.
        new TDialog.Builder(activity.getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_type1_1)
                .setGravity(Gravity.CENTER_VERTICAL)
                .setDimAmount(0.4f)
                .setScreenWidthAspect(activity, 0.8f)
                .setTag("DialogType1_1")
                .setCancelableOutside(true)
                .setOnBindViewListener(onBindViewListener)
                .addOnClickListener(R.id.iv_left, R.id.iv_right, R.id.ll_close)
                .setOnViewClickListener(onViewClickListener)
                .create().show();
    }


    /**
     * Subscription of the one-second counter started by the voice dialog. Because it lives on the
     * singleton, all voice dialogs share it. Play, stop, close and dismissal dispose it, and each
     * new playback overwrites it in onSubscribe, so only the latest counter can be cancelled from
     * here.
     */
    Disposable disposable;

    /**
     * 语音播放
     */
    public void showDialogType1_2(final BaseActivity activity, final String path) {
        CompositeDisposable compositeDisposable = new CompositeDisposable();
        // The player is set up and prepared before the dialog exists. An IOException is only
        // printed, so the dialog still opens when path cannot be loaded. The play button repeats
        // reset, setDataSource and prepare before every start in any case.
        final MediaPlayer player = new MediaPlayer();
        try {
            player.reset();
            player.setDataSource(path);
            player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }

        //喇叭播放动画
        final AnimationDrawable anim = new AnimationDrawable();

        anim.addFrame(activity.getResources().getDrawable(R.mipmap.laba), 300);
        anim.addFrame(activity.getResources().getDrawable(R.mipmap.laba1), 300);
        anim.addFrame(activity.getResources().getDrawable(R.mipmap.laba2), 300);

        anim.setOneShot(false);
        // One-element array so the anonymous listeners can write the clip length in whole seconds.
        // It stays 0 until getVoiceTimeSec delivers. While it is 0, pressing play starts the audio
        // but no counter.
        final int[] time = {0};
        new TDialog.Builder(activity.getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_type1_2)
                .setGravity(Gravity.CENTER_VERTICAL)
                .setDimAmount(0.4f)
                .setScreenWidthAspect(activity, 0.8f)
                .setTag("DialogType1_2")
                .setCancelableOutside(true)
                .setOnBindViewListener(new OnBindViewListener() {

                    @Override
                    @SuppressLint("CheckResult")
                    public void bindView(final BindViewHolder viewHolder) {
                        // Fetches the clip length as text ending in s, for example "12s". The
                        // label shows it unchanged, and stripping the s leaves "12", which is
                        // parsed to 12 for the counter. The activity's schedulers decide where
                        // this runs and delivers.
                        AppUserUtil.getVoiceTimeSec(path)
                                .compose(activity.applySchedulers())
                                .subscribe(new Consumer<String>() {
                                    @Override
                                    public void accept(String s) throws Exception {
                                        viewHolder.setText(R.id.tv_time, "播放：" + s);
                                        time[0] = Integer.parseInt(s.replace("s", ""));
                                    }
                                });

                        // On natural completion the icon returns to the static frame and the label
                        // shows the full length, for example "12s". This overwrites whatever value
                        // the counter last wrote.
                        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            public void onCompletion(MediaPlayer mp) {
                                ((ImageView) viewHolder.getView(R.id.iv_laba)).setImageResource(R.mipmap.laba);
                                viewHolder.setText(R.id.tv_time, "播放：" + time[0] + "s");
                            }
                        });
                    }
                })
                .addOnClickListener(R.id.iv_left, R.id.iv_right, R.id.ll_close)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Runs on every dismissal, whether from the close button or an outside
                        // tap. It stops and releases the player, stops the animation and cancels
                        // the counter. After release the player cannot be reused, which matches
                        // each call building its own.
                        if (player.isPlaying()) {
                            player.stop();
                        }
                        // release() frees the native player; after this the player captured by the
                        // listeners must not be touched again.
                        player.release();
                        anim.stop();
                        if (disposable != null) {
                            disposable.dispose();
                        }
                    }
                })
                .setOnViewClickListener(new OnViewClickListener() {
                    @Override
                    public void onViewClick(final BindViewHolder viewHolder, View view, TDialog tDialog) {

                        switch (view.getId()) {
                            // iv_right stops playback and the counter but keeps the dialog open.
                            // The player stays usable because the next play press starts with
                            // reset().
                            case R.id.iv_right:

                                // The icon is restored only when something was playing, so
                                // pressing stop while idle leaves the image as it is.
                                if (player.isPlaying()) {
                                    player.stop();
                                    ((ImageView) viewHolder.getView(R.id.iv_laba)).setImageResource(R.mipmap.laba);
                                }
                                if (disposable != null) {
                                    disposable.dispose();
                                }
                                break;
                            case R.id.iv_left:
                                // Play always restarts from the beginning. Any running playback
                                // and counter are stopped first, then reset, setDataSource and
                                // prepare bring the player back to a state where start() is
                                // allowed.
                                if (player.isPlaying()) {
                                    player.stop();
                                }
                                if (disposable != null) {
                                    disposable.dispose();
                                }

                                player.reset();
                                try {
                                    player.setDataSource(path);
                                    player.prepare();
                                    player.start();
                                    ImageView iv_laba = (ImageView) viewHolder.getView(R.id.iv_laba);
                                    // The animated drawable replaces the static icon on each play.
                                    iv_laba.setImageDrawable(anim);

                                    // AnimationDrawable.start has no effect while the animation is
                                    // already running. Stopping it first makes a repeated play
                                    // restart from the first frame.
                                    anim.stop();
                                    anim.start();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                // The counter runs only when a length is known. interval emits 0,
                                // 1, 2, ... one second apart on the io scheduler, and
                                // take(time[0]) caps the count. With time[0] = 5 the label reads
                                // 0s, then 1s through 5s, then the subscription completes.
                                // observeOn moves the updates to the main thread because they
                                // change views.
                                if (time[0] > 0) {
                                    viewHolder.setText(R.id.tv_time, "播放：0s");
                                    Observable.interval(1, TimeUnit.SECONDS, Schedulers.io())
                                            .take(time[0])
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Observer<Long>() {

                                                @Override
                                                public void onSubscribe(Disposable d) {
                                                    // Stored in the shared field so the stop, close and
                                                    // dismiss paths can cancel this counter.
                                                    disposable = d;

                                                }

                                                @Override
                                                public void onNext(Long aLong) {
                                                    // aLong starts at 0, so adding 1 shows elapsed
                                                    // seconds: the first tick after one second reads 1s.
                                                    viewHolder.setText(R.id.tv_time, "播放：" + (aLong + 1) + "s");
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                }

                                                @Override
                                                public void onComplete() {
                                                }
                                            });
                                }

                                break;
                            case R.id.ll_close:
                                // dismiss() triggers the OnDismissListener above, which also
                                // releases the player and disposes the counter; the dispose below
                                // repeats that step.
                                tDialog.dismiss();
                                if (disposable != null) {
                                    disposable.dispose();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                })
                .create()
                .show();
    }


    /**
     * Bottom list sheet at 90% width. Each string is bound straight into its row, so
     * item_dialog_type2's root view must be a TextView or the cast in onBind fails. Item taps go
     * to the caller's adapter listener; only tv_cancel is handled here.
     */
    public void showDialogType2(final BaseActivity activity, List<String> datas, TBaseAdapter.OnAdapterItemClickListener<String> onAdapterItemClickListener) {
        new TListDialog.Builder(activity.getSupportFragmentManager())
                .setListLayoutRes(R.layout.dialog_type2, LinearLayout.VERTICAL)
                .setGravity(Gravity.BOTTOM)
                .setDimAmount(0.4f)
                .setScreenWidthAspect(activity, 0.9f)
                .setTag("DialogType2")
                .setAdapter(new TBaseAdapter<String>(R.layout.item_dialog_type2, datas) {

                    @Override
                    protected void onBind(BindViewHolder holder, int position, String item) {
                        ((TextView) holder.itemView).setText(item);
                    }
                })
                .setOnAdapterItemClickListener(onAdapterItemClickListener)
                .addOnClickListener(R.id.tv_cancel)
                .setOnViewClickListener(new OnViewClickListener() {
                    @Override
                    public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                        // tv_cancel is the only view registered for clicks, so the default branch
                        // is never reached from a registered view.
                        switch (view.getId()) {
                            case R.id.tv_cancel:
                                tDialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                })
                .create()
                .show();
    }


    /**
     * 头像认证横幅提示框
     */
    public void showDialogHeadImgTip(final BaseActivity activity) {
        // Uses the type6 layout, whose only registered click view is iv_left. A tap on that icon
        // opens the personal data screen and closes the dialog; an outside tap closes it without
        // navigating.
        DialogUtil.getInstance().showDialogType6(activity, "提示", "您好，您的头像认证还未认证通过，为了保证真实有效可约，将会限制您部分功能，请尽快完善认证。", R.mipmap.perfect_information, new OnViewClickListener() {
            @Override
            public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                PersonalDataActivity.jumpPersonalDataActivity(activity);
                tDialog.dismiss();
            }
        });
    }

    /**
     * 真人照片横幅提示框
     */
    public void showDialogRealPhotoTip(final BaseActivity activity) {
        // Same shape as showDialogHeadImgTip with a different message and target: the iv_left tap
        // opens the photo certification screen, then closes the dialog.
        DialogUtil.getInstance().showDialogType6(activity, "提示", "您好，您的真人照片认证还未认证通过，为了保证真实有效可约，将会限制您部分功能，请尽快完善认证。", R.mipmap.perfect_information, new OnViewClickListener() {
            @Override
            public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                PhotoCertificationActivity.jump(activity);
                tDialog.dismiss();
            }
        });
    }

    /**
     * 统一使用 type3 代表一个 布局
     */
    public void showDialogType3(final BaseActivity activity, boolean cancelableOutside, OnBindViewListener onBindViewListener, OnViewClickListener onViewClickListener) {
        // Two-button dialog built from tv_left and tv_right. setCancelableOutside is given false,
        // so the dialog cannot be closed by tapping outside; the caller's click handler must
        // dismiss it. Callers in this class turn it into a one-button message by hiding tv_right
        // and view_vertical_bar.
        new TDialog.Builder(activity.getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_type3)
                .setGravity(Gravity.CENTER_VERTICAL)
                .setDimAmount(0.4f)
                .setScreenWidthAspect(activity, 0.8f)
                .setTag("DialogType3")
                .setCancelableOutside(false)
                .setOnBindViewListener(onBindViewListener)
                .addOnClickListener(R.id.tv_left, R.id.tv_right)
                .setOnViewClickListener(onViewClickListener)
                .create().show();
    }

    /**
     * 统一使用 type4 代表一个 布局
     * 删除、相册、拍照的选择框
     */
    public
    @SuppressLint("CheckResult")
    Observable<DialogType4Info> showDialogType4(final BaseActivity activity, final UploadFileInfo uploadFileInfo, final int maxSelectCount) {


        // Cold Observable: nothing happens until subscription. Each subscription asks for camera
        // and storage permission again and shows a fresh picker only when both are granted. It
        // never calls onComplete or onError, so a subscriber gets at most one choice per dialog
        // and sees no end signal.
        return Observable.create(new ObservableOnSubscribe<DialogType4Info>() {
            @Override
            public void subscribe(final ObservableEmitter<DialogType4Info> emitter) throws Exception {
                RxPermissions rxPermissions = new RxPermissions(activity);
                rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                // RxPermissions.request emits true only when every requested
                                // permission is granted. On false nothing is shown and nothing is
                                // emitted.
                                if (aBoolean) {
                                    // One result object per shown dialog. Its action field tells
                                    // the subscriber which option was chosen.
                                    final DialogType4Info dialogType4Info = new DialogType4Info();
                                    new TDialog.Builder(activity.getSupportFragmentManager())
                                            .setLayoutRes(R.layout.dialog_type4)
                                            .setGravity(Gravity.BOTTOM)
                                            .setDimAmount(0.4f)
                                            .setScreenWidthAspect(activity, 1f)
                                            .setTag("DialogType4")
                                            .setCancelableOutside(true)
                                            .setOnBindViewListener(new OnBindViewListener() {

                                                @Override
                                                public void bindView(BindViewHolder viewHolder) {
                                                    // The delete option and its hint appear only for an
                                                    // existing upload, meaning a non-null uploadFileInfo
                                                    // with a non-empty key. A null uploadFileInfo takes
                                                    // the else branch instead of failing.
                                                    if (uploadFileInfo != null && !TextUtils.isEmpty(uploadFileInfo.getKey())) {
                                                        viewHolder.getView(R.id.tv_hint).setVisibility(View.VISIBLE);
                                                        viewHolder.getView(R.id.tv_delete).setVisibility(View.VISIBLE);
                                                    } else {
                                                        viewHolder.getView(R.id.tv_hint).setVisibility(View.GONE);
                                                        viewHolder.getView(R.id.tv_delete).setVisibility(View.GONE);
                                                    }

                                                }
                                            })
                                            .addOnClickListener(R.id.tv_delete, R.id.tv_photo_album, R.id.tv_shoot, R.id.tv_cancel)
                                            .setOnViewClickListener(new OnViewClickListener() {
                                                @Override
                                                public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                                    // Each branch dismisses before acting, so the sheet
                                                    // is closed by the time the camera, album or
                                                    // subscriber code runs.
                                                    switch (view.getId()) {
                                                        case R.id.tv_cancel:
                                                            tDialog.dismiss();
                                                            break;
                                                        case R.id.tv_shoot:
                                                            tDialog.dismiss();
                                                            // Camera choice: the path returned by openSysCamera
                                                            // is emitted with action "2" as soon as the camera
                                                            // is opened. This happens before any result from the
                                                            // camera comes back.
                                                            String path = UploadPciUitl.openSysCamera(activity);
                                                            dialogType4Info.setAction("2");
                                                            dialogType4Info.setPath(path);
                                                            emitter.onNext(dialogType4Info);
                                                            break;
                                                        case R.id.tv_photo_album:
                                                            tDialog.dismiss();
                                                            // Album choice emits nothing from this Observable.
                                                            // openSysPhoto receives maxSelectCount and false,
                                                            // and the picked images come back outside this
                                                            // method.
                                                            UploadPciUitl.openSysPhoto(activity, maxSelectCount, false);
                                                            break;
                                                        case R.id.tv_delete:
                                                            tDialog.dismiss();
                                                            // Delete emits action "1" with no path set.
                                                            dialogType4Info.setAction("1");
                                                            emitter.onNext(dialogType4Info);
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                }
                                            })
                                            .create()
                                            .show();
                                }
                            }
                        });
            }
        });
    }


    /**
     * 统一使用 type4_1 代表一个 布局
     *
     * @param type 0语音 其他视频
     */
    public
    @SuppressLint("CheckResult")
    Observable<DialogType4Info> showDialogType4_1(final BaseActivity activity, final int type) {
        // Cold Observable with no permission step; it uses the tag DialogType4, the same as
        // showDialogType4. Action codes: for voice (type 0) play is "11" and modify "12"; for any
        // other type, treated as video, play is "13" and modify "14". Like showDialogType4 it
        // never completes.
        return Observable.create(new ObservableOnSubscribe<DialogType4Info>() {
            @Override
            public void subscribe(final ObservableEmitter<DialogType4Info> emitter) throws Exception {
                final DialogType4Info dialogType4Info = new DialogType4Info();
                new TDialog.Builder(activity.getSupportFragmentManager())
                        .setLayoutRes(R.layout.dialog_type4_1)
                        .setGravity(Gravity.BOTTOM)
                        .setDimAmount(0.4f)
                        .setScreenWidthAspect(activity, 1f)
                        .setTag("DialogType4")
                        .setCancelableOutside(true)
                        .setOnBindViewListener(new OnBindViewListener() {

                            @Override
                            public void bindView(BindViewHolder viewHolder) {
                                // Only 0 selects the voice texts; any other value, for example 1
                                // or 2, gets the video texts and the video action codes.
                                if (type == 0) {
                                    viewHolder.setText(R.id.tv_hint, "语音认证");
                                    viewHolder.setText(R.id.tv_item_1, "语音播放");
                                    viewHolder.setText(R.id.tv_item_2, "语音修改");
                                } else {
                                    viewHolder.setText(R.id.tv_hint, "视频认证");
                                    viewHolder.setText(R.id.tv_item_1, "视频播放");
                                    viewHolder.setText(R.id.tv_item_2, "视频修改");
                                }
                            }
                        })
                        .addOnClickListener(R.id.tv_item_1, R.id.tv_item_2, R.id.tv_cancel)
                        .setOnViewClickListener(new OnViewClickListener() {
                            @Override
                            public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                switch (view.getId()) {
                                    case R.id.tv_cancel:
                                        tDialog.dismiss();
                                        break;
                                    case R.id.tv_item_1:  //语音播放 或 视频播放
                                        tDialog.dismiss();
                                        if (type == 0) {    //语音播放
                                            dialogType4Info.setAction("11");
                                        } else {                                      //视频播放
                                            dialogType4Info.setAction("13");
                                        }

                                        // The same object is emitted for either item; only its
                                        // action differs, and no path is set.
                                        emitter.onNext(dialogType4Info);
                                        break;
                                    case R.id.tv_item_2:  //语音修改  或视频修改
                                        tDialog.dismiss();
                                        if (type == 0) {    // 语音修改
                                            dialogType4Info.setAction("12");
                                        } else {                                      //视频修改
                                            dialogType4Info.setAction("14");
                                        }
                                        emitter.onNext(dialogType4Info);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        })
                        .create()
                        .show();
            }
        });
    }


    /**
     * 支付方式选择，使用 type4_1 的布局
     */
    @SuppressLint("CheckResult")
    public void showDialogType4_2(final BaseActivity activity, final String type, final String kind, final String price, final String detail, final String depict,final String album_id,final String album_url) {
        // Encodes which payment options are off: "0" both on, "1" Alipay off, "2" WeChat Pay off,
        // "3" both off. The checks run in order and later ones overwrite earlier ones. With both
        // states 0 the value goes "1", then "2", then "3". If reading the global config throws,
        // the exception is swallowed and the value reached so far stays; a failure before the
        // first check leaves both options visible.
        String payType2 = "0";
        try {//不支持支付宝
            if (Global.getGlobalConfig().getAliPayState() == 0) {
                payType2 = "1";
            }

            //不支持微信
            if (Global.getGlobalConfig().getWechatPayState() == 0) {
                payType2 = "2";
            }

            //都不支持
            if (Global.getGlobalConfig().getAliPayState() == 0 && Global.getGlobalConfig().getWechatPayState() == 0) {
                payType2 = "3";
            }
        } catch (Exception e) {
        }
        // Copied to a final local so the anonymous bind listener can read it.
        final String finalPayType = payType2;
        // Bottom sheet on the type4_1 layout that cannot be closed by an outside tap. The ways out
        // without paying are the back key and tv_cancel.
        new TDialog.Builder(activity.getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_type4_1)
                .setGravity(Gravity.BOTTOM)
                .setDimAmount(0.4f)
                .setScreenWidthAspect(activity, 1f)
                .setTag("showDialogType4_2")
                .setCancelableOutside(false)
                .setOnBindViewListener(new OnBindViewListener() {

                    @Override
                    public void bindView(BindViewHolder viewHolder) {
                        viewHolder.setText(R.id.tv_hint, "请选择支付方式");
                        viewHolder.setText(R.id.tv_item_1, "支付宝支付");
                        viewHolder.setText(R.id.tv_item_2, "微信支付");
                        // tv_item_1 is the Alipay row and tv_item_2 the WeChat Pay row. For "3"
                        // both rows are hidden and the hint is replaced, leaving only cancel.
                        if (finalPayType.equals("1")) {
                            viewHolder.getView(R.id.tv_item_1).setVisibility(View.GONE);
                        }
                        if (finalPayType.equals("2")) {
                            viewHolder.getView(R.id.tv_item_2).setVisibility(View.GONE);
                        }
                        if (finalPayType.equals("3")) {
                            viewHolder.getView(R.id.tv_item_1).setVisibility(View.GONE);
                            viewHolder.getView(R.id.tv_item_2).setVisibility(View.GONE);
                            viewHolder.setText(R.id.tv_hint, "支付系统升级中，请稍后再试");
                        }
                    }
                })
                .addOnClickListener(R.id.tv_item_1, R.id.tv_item_2, R.id.tv_cancel)
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // For album purchases (type "6") the back key posts a PayMsgForAlbum on
                        // RxBus with the album id and a false flag. Returning false leaves the key
                        // unconsumed, so the dialog's normal back handling still closes it.
                        if(keyCode == KeyEvent.KEYCODE_BACK){
                            if (TextUtils.equals(type, "6")) {
                                RxMsg<PayMsgForAlbum> msgRxMsg = new RxMsg<>(new PayMsgForAlbum(type,"",album_id,false));
                                RxBus.getInstance().post(msgRxMsg);
                            }
                        }
                        // Returning true here would swallow the back key and keep the dialog open.
                        return false;
                    }
                })
                .setOnViewClickListener(new OnViewClickListener() {
                    @SuppressLint("CheckResult")
                    @Override
                    public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                        switch (view.getId()) {
                            case R.id.tv_cancel:
                                tDialog.dismiss();
                                // Cancel posts the same false message as the back key for type
                                // "6", so an album caller is notified from either exit.
                                if (TextUtils.equals(type, "6")) {
                                    RxMsg<PayMsgForAlbum> msgRxMsg = new RxMsg<>(new PayMsgForAlbum(type,"",album_id,false));
                                    RxBus.getInstance().post(msgRxMsg);
                                }
                                break;
                            case R.id.tv_item_1:  //支付宝支付
                                tDialog.dismiss();
                                // Passes "1" as the payment channel followed by the caller's order
                                // fields unchanged; PayActivity carries out the payment.
                                PayActivity.jump(activity, "1", type, kind, price, detail, depict,album_id,album_url);
                                break;
                            case R.id.tv_item_2:  //微信支付
                                tDialog.dismiss();

                                // WeChat Pay needs the WeChat app installed and a supported API
                                // level at or above the fixed minimum checked against the SDK
                                // handle from ShareUtil. Otherwise a toast is shown, and the sheet
                                // has already been dismissed.
                                if (ShareUtil.getInstance().getIwxapi().getWXAppSupportAPI() >= 0x22000001 && ShareUtil.getInstance().getIwxapi().isWXAppInstalled()) {
                                    // Same arguments as the Alipay branch with channel "2".
                                    PayActivity.jump(activity, "2", type, kind, price, detail, depict,album_id,album_url);
                                } else {
                                    ToastUtil.showShortToast("您未安装最新版本微信，不支持微信支付，请安装或升级微信版本");
                                }

                                break;
                            default:
                                break;
                        }
                    }
                })
                .create()
                .show();
    }


    /**
     * 统一使用 type5 代表一个 布局
     *
     */
    public void showDialogType5(final BaseActivity activity, OnBindViewListener onBindViewListener, OnViewClickListener onViewClickListener) {
        // Same configuration as showDialogType1 on the dialog_type5 layout: centered, 80% width,
        // outside tap closes, and clicks reported for iv_left, iv_right and ll_close.
        new TDialog.Builder(activity.getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_type5)
                .setGravity(Gravity.CENTER_VERTICAL)
                .setDimAmount(0.4f)
                .setScreenWidthAspect(activity, 0.8f)
                .setTag("DialogType5")
                .setCancelableOutside(true)
                .setOnBindViewListener(onBindViewListener)
                .addOnClickListener(R.id.iv_left, R.id.iv_right, R.id.ll_close)
                .setOnViewClickListener(onViewClickListener)
                .create().show();
    }

    /**
     * 统一使用 type5_1代表一个 布局
     *
     */
    public void showDialogType5_1(final BaseActivity activity, OnBindViewListener onBindViewListener, OnViewClickListener onViewClickListener) {
        // type5 settings on dialog_type5_1 with its own tag; the caller's listeners handle the
        // same three click ids.
        new TDialog.Builder(activity.getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_type5_1)
                .setGravity(Gravity.CENTER_VERTICAL)
                .setDimAmount(0.4f)
                .setScreenWidthAspect(activity, 0.8f)
                .setTag("showDialogType5_1")
                .setCancelableOutside(true)
                .setOnBindViewListener(onBindViewListener)
                .addOnClickListener(R.id.iv_left, R.id.iv_right, R.id.ll_close)
                .setOnViewClickListener(onViewClickListener)
                .create().show();
    }


    /**
     * 统一使用 type5_2代表一个 布局
     *
     */
    public void showDialogType5_2(final BaseActivity activity, OnBindViewListener onBindViewListener, OnViewClickListener onViewClickListener) {
        // type5 settings on dialog_type5_2 with its own tag; the caller's listeners handle the
        // same three click ids.
        new TDialog.Builder(activity.getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_type5_2)
                .setGravity(Gravity.CENTER_VERTICAL)
                .setDimAmount(0.4f)
                .setScreenWidthAspect(activity, 0.8f)
                .setTag("showDialogType5_2")
                .setCancelableOutside(true)
                .setOnBindViewListener(onBindViewListener)
                .addOnClickListener(R.id.iv_left, R.id.iv_right, R.id.ll_close)
                .setOnViewClickListener(onViewClickListener)
                .create().show();
    }


    /**
     * 统一使用 type6 代表一个 布局
     */
    public void showDialogType6(BaseActivity activity, final String title, final String content, final int iconResId, OnViewClickListener onViewClickListener) {
        // One-button message: title, content and icon come from the arguments, and iv_left is the
        // only click view. The caller's listener runs only for that icon and must dismiss the
        // dialog itself; an outside tap also closes it.
        new TDialog.Builder(activity.getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_type6)
                .setGravity(Gravity.CENTER_VERTICAL)
                .setDimAmount(0.4f)
                .setScreenWidthAspect(activity, 0.8f)
                .setTag("DialogType6")
                .setCancelableOutside(true)
                .setOnBindViewListener(new OnBindViewListener() {
                    @Override
                    public void bindView(BindViewHolder viewHolder) {
                        viewHolder.setText(R.id.tv_title, title);
                        viewHolder.setText(R.id.tv_content, content);
                        // The icon doubles as the button, so iconResId decides what the single
                        // action looks like.
                        viewHolder.setImageResource(R.id.iv_left, iconResId);
                    }
                })
                .addOnClickListener(R.id.iv_left)
                .setOnViewClickListener(onViewClickListener)
                .create().show();
    }


    /*
    * 统一使用 type6_5代表一个 布局，内容可滚动
    */
    public void showDialogType6_5(BaseActivity activity, final String title, final String content, final int iconResId, OnViewClickListener onViewClickListener) {
        // Same as showDialogType6 on its own layout, with a ScrollingMovementMethod on tv_content
        // so long text scrolls inside the TextView. Its tag is DialogType65.
        new TDialog.Builder(activity.getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_type6_5)
                .setGravity(Gravity.CENTER_VERTICAL)
                .setDimAmount(0.4f)
                .setScreenWidthAspect(activity, 0.8f)
                .setTag("DialogType65")
                .setCancelableOutside(true)
                .setOnBindViewListener(new OnBindViewListener() {
                    @Override
                    public void bindView(BindViewHolder viewHolder) {
                        viewHolder.setText(R.id.tv_title, title);
                        viewHolder.setText(R.id.tv_content, content);
                        ((TextView) viewHolder.getView(R.id.tv_content)).setMovementMethod(ScrollingMovementMethod.getInstance());
                        viewHolder.setImageResource(R.id.iv_left, iconResId);
                    }
                })
                .addOnClickListener(R.id.iv_left)
                .setOnViewClickListener(onViewClickListener)
                .create().show();
    }




    /*
    * 统一使用 type6_6代表一个 布局，内容为网页
     */
    public void showDialogType6_6(BaseActivity activity, final String title, final String url, final int iconResId, OnViewClickListener onViewClickListener) {
        // Web page dialog at 80% width and 70% height with a title and an icon button. It uses the
        // tag DialogType65, the same as showDialogType6_5.
        new TDialog.Builder(activity.getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_type6_6)
                .setGravity(Gravity.CENTER_VERTICAL)
                .setDimAmount(0.4f)
                .setScreenWidthAspect(activity, 0.8f)
                .setScreenHeightAspect(activity, 0.7f)
                .setTag("DialogType65")
                .setCancelableOutside(true)
                .setOnBindViewListener(new OnBindViewListener() {
                    @Override
                    public void bindView(final BindViewHolder viewHolder) {
                        viewHolder.setText(R.id.tv_title, title);
                        // The WebView comes from the layout each time the view is bound; the url
                        // is loaded into it as given.
                        WebView mWebview = viewHolder.getView(R.id.webview);
                        mWebview.loadUrl(url);
                        //设置属性
                        WebSettings webSettings = mWebview.getSettings();
                        //如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
                        webSettings.setJavaScriptEnabled(true);
                        // LOAD_NO_CACHE makes the WebView fetch from the network instead of the
                        // cache, so each opening shows the current page.
                        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                        viewHolder.setImageResource(R.id.iv_left, iconResId);

                        // The progress view follows page loading: visible from onPageStarted until
                        // onPageFinished. Every navigation inside the page shows it again.
                        mWebview.setWebViewClient(new WebViewClient() {

                            @Override
                            public void onPageFinished(WebView view, String url) {
                                super.onPageFinished(view, url);
                                viewHolder.getView(R.id.progress).setVisibility(View.GONE);
                            }

                            @Override
                            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                super.onPageStarted(view, url, favicon);
                                viewHolder.getView(R.id.progress).setVisibility(View.VISIBLE);
                            }
                        });
                    }
                })
                .addOnClickListener(R.id.iv_left)
                .setOnViewClickListener(onViewClickListener)
                .create().show();
    }


    /**
     * 统一使用 type6_1 代表一个 布局，内容按 html 显示
     */
    public void showDialogType6_1(BaseActivity activity, final String title, final String content, final int iconResId, OnViewClickListener onViewClickListener) {
        // Same as showDialogType6, except content is parsed with Html.fromHtml, so callers can
        // pass markup such as font colors. Plain text containing < or & is read as markup.
        new TDialog.Builder(activity.getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_type6_1)
                .setGravity(Gravity.CENTER_VERTICAL)
                .setDimAmount(0.4f)
                .setScreenWidthAspect(activity, 0.8f)
                .setTag("DialogType6_1")
                .setCancelableOutside(true)
                .setOnBindViewListener(new OnBindViewListener() {
                    @Override
                    public void bindView(BindViewHolder viewHolder) {
                        viewHolder.setText(R.id.tv_title, title);
                        viewHolder.setText(R.id.tv_content, Html.fromHtml(content));
                        viewHolder.setImageResource(R.id.iv_left, iconResId);
                    }
                })
                .addOnClickListener(R.id.iv_left)
                .setOnViewClickListener(onViewClickListener)
                .create().show();
    }


    /**
     * 限时约会提示
     */
    public void showDialogType6_2(BaseActivity activity) {
        // Reads the logged-in user before the dialog is built. bindView calls getAppUser() on it,
        // so this dialog needs a logged-in user.
        final UserLoginInfo userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        new TDialog.Builder(activity.getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_type6_2)
                .setGravity(Gravity.CENTER_VERTICAL)
                .setDimAmount(0.4f)
                .setScreenWidthAspect(activity, 0.8f)
                .setTag("DialogType6_2")
                .setCancelableOutside(true)
                .setOnBindViewListener(new OnBindViewListener() {
                    @Override
                    public void bindView(BindViewHolder viewHolder) {
                        viewHolder.setText(R.id.tv_title, "限时约会");

                        // Sex "2" gets the wording aimed at male users in the same city; any other
                        // value, including null, gets the wording aimed at female users.
                        if ("2".equals(userLoginInfo.getAppUser().getSex())) {
                            viewHolder.setText(R.id.tv_hint_2, "限时约会将在所有的同城男用户约会首页置顶");
                            viewHolder.setText(R.id.tv_hint_3, "所有同城男用户将会接到约会通知");
                        } else {
                            viewHolder.setText(R.id.tv_hint_2, "限时约会将在所有的同城女用户约会首页置顶");
                            viewHolder.setText(R.id.tv_hint_3, "所有同城女用户将会接到约会通知");
                        }
                        // The membership quotas in these lines are fixed in this text, not read
                        // from config; the colored counts are HTML font spans.
                        viewHolder.setText(R.id.tv_hint_5, Html.fromHtml("月会员每月<font color='#FF788E'>3次</font>"));
                        viewHolder.setText(R.id.tv_hint_6, Html.fromHtml("季度会员每月<font color='#FF788E'>6次</font>"));
                        viewHolder.setText(R.id.tv_hint_7, Html.fromHtml("半年会员每月<font color='#FF788E'>8次</font>"));
                        viewHolder.setText(R.id.tv_hint_8, Html.fromHtml("年会员每月<font color='#FF788E'>12次</font>"));
                    }
                })
                .addOnClickListener(R.id.iv_left)
                .setOnViewClickListener(new OnViewClickListener() {
                    @Override
                    public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                        // iv_left is the only registered click, so any handled tap just closes the
                        // dialog.
                        tDialog.dismiss();
                    }
                })
                .create().show();
    }


    /**
     * 统一使用 type6_3 代表一个 布局
     */
    public void showDialogType6_3(BaseActivity activity) {

        // Static layout with no bind step. The iv_left tap, the only registered click, closes it.
        new TDialog.Builder(activity.getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_type6_3)
                .setGravity(Gravity.CENTER_VERTICAL)
                .setDimAmount(0.4f)
                .setScreenWidthAspect(activity, 0.8f)
                .setTag("DialogType6_3")
                .setCancelableOutside(true)
                .addOnClickListener(R.id.iv_left)
                .setOnViewClickListener(new OnViewClickListener() {
                    @Override
                    public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                        tDialog.dismiss();
                    }
                })
                .create().show();
    }


    /**
     * 车辆认证付费提示框
     */
    public void showDialogType6_4(final BaseActivity activity) {

        // Vehicle certification fee prompt. iv_left and iv_right are both registered, and every
        // handled tap dismisses first, then opens payment or MainActivity.
        new TDialog.Builder(activity.getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_type6_4)
                .setGravity(Gravity.CENTER_VERTICAL)
                .setDimAmount(0.4f)
                .setScreenWidthAspect(activity, 0.8f)
                .setTag("dialog_type6_4")
                .setCancelableOutside(true)
                .addOnClickListener(R.id.iv_left, R.id.iv_right)
                .setOnBindViewListener(new OnBindViewListener() {
                    @Override
                    public void bindView(BindViewHolder viewHolder) {
                        // The price falls back to an empty string when the price entity or its
                        // authCar is missing, which gives a label with no number.
                        String price = "";
                        if (Global.getPriceEntity() != null && !TextUtils.isEmpty(Global.getPriceEntity().authCar)) {
                            price = Global.getPriceEntity().authCar;
                        }
                        viewHolder.setText(R.id.tv_price, "认证需要支付" + price + "元");
                    }
                })
                .setOnViewClickListener(new OnViewClickListener() {
                    @Override
                    public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                        tDialog.dismiss();
                        if (view.getId() == R.id.iv_left) {
                            String price = "";
                            if (Global.getPriceEntity() != null) {
                                price = Global.getPriceEntity().authCar;
                            }
                            // Opens the payment chooser with order type "4", kind "0", the price
                            // converted by AppUserUtil.toFen, both description fields set to the
                            // vehicle certification text, album id "0" and an empty album url.
                            DialogUtil.getInstance().showDialogType4_2(activity, "4", "0", AppUserUtil.toFen(price), "车辆认证", "车辆认证", "0","");
                        } else if (view.getId() == R.id.iv_right) {
                            // Declining starts MainActivity with FLAG_ACTIVITY_NEW_TASK and leaves
                            // the current activity where it is.
                            Intent intent = new Intent(activity, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                        }
                    }
                })
                .create().show();
    }

    /**
     * 查看微信
     */
    private void checkWeChat(final BaseActivity activity, final String lookId) {
        // Requests another user's WeChat id. The sign is the MD5 of the current user id followed
        // directly by lookId; for example id "100" and lookId "7" give md5("1007"). The status is
        // checked before the AppHttpCall default handling, so some statuses get their own dialog.
        final UserLoginInfo userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        MLhttp.getInstance().getApiService().checkWechat(userLoginInfo.getAppUser().getId(),
                userLoginInfo.getAppUser().getToken(), MD5Util.md5(userLoginInfo.getAppUser().getId() + lookId), lookId, "2")
                .compose(activity.<ReqInfo<CheckWechat>>applySchedulers())
                .subscribe(new AppHttpCall<ReqInfo<CheckWechat>>(activity, true, true) {
                    @Override
                    public void onNext(final ReqInfo<CheckWechat> stringReqInfo) {

                        // For "405" and "403" the server message is shown as HTML in a one-button
                        // type3 dialog. super.onNext is skipped and complete() is called directly
                        // in its place.
                        if ("405".equals(stringReqInfo.getStatus()) || "403".equals(stringReqInfo.getStatus())) {
                            complete();
                            DialogUtil.getInstance().showDialogType3(activity, true, new OnBindViewListener() {
                                @Override
                                public void bindView(BindViewHolder viewHolder) {
                                    viewHolder.setText(R.id.tv_page_hint, Html.fromHtml(stringReqInfo.getMsg()));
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
                        } else if ("406".equals(stringReqInfo.getStatus())) {
                            // "406" opens the diamond recharge screen and still passes the
                            // response to the default handling.
                            UpDiamondActivity.jump(activity);
                            super.onNext(stringReqInfo);
                        } else {
                            super.onNext(stringReqInfo);
                        }

                        // Runs after the status branches whatever they did. On success an empty
                        // wechat field gets the "not allowed to view" message; otherwise the value
                        // is shown in a type6 dialog, passed through ViewUtil.notNull.
                        if (stringReqInfo.isSuccessful()) {
                            if (TextUtils.isEmpty(stringReqInfo.getData().getWechat())) {
                                DialogUtil.getInstance().showDialogType3(activity, true, new OnBindViewListener() {
                                    @Override
                                    public void bindView(BindViewHolder viewHolder) {
                                        viewHolder.setText(R.id.tv_page_hint, Html.fromHtml("对方不允许查看微信"));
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
                            } else {
                                DialogUtil.getInstance().showDialogType6(activity, "TA的微信",
                                        ViewUtil.notNull(stringReqInfo.getData().getWechat()), R.mipmap.know_the, new OnViewClickListener() {
                                            @Override
                                            public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                                tDialog.dismiss();
                                            }

                                        });
                            }
                        }
                    }
                });
    }


    /**
     * 查看微信付费提示
     */
    @SuppressLint("CheckResult")
    public void showDialogCheckWeChat(final BaseActivity activity, final String lookId) {
        // Members see a plain confirm dialog at half price. Non-members see the type1 dialog with
        // the full price and a membership shortcut. Both confirm paths call checkWeChat, which
        // sends the request.
        if (UserUtil.getInstance().isVip()) {
            showDialogType3(activity, true, new OnBindViewListener() {
                @Override
                public void bindView(BindViewHolder viewHolder) {
                    String lookWechat = "344";
                    if (Global.getPriceEntity() != null) {
                        // Integer division of the configured price by two: "688" gives 344, and an
                        // odd price rounds down, so 689 gives 344. With no price entity the text
                        // stays at 344.
                        lookWechat = String.valueOf(CommonUtils.getInteger(Global.getPriceEntity().lookWechat) / 2);
                    }
                    // Only the amount is colored; the price is inserted into HTML, so
                    // Html.fromHtml parses it together with the markup.
                    viewHolder.setText(R.id.tv_page_hint, Html.fromHtml("您需要支付<font color='#FF788E'>" + lookWechat + "钻石</font>查看微信"));
                    viewHolder.setText(R.id.tv_left, Html.fromHtml("取消"));
                    viewHolder.setText(R.id.tv_right, Html.fromHtml("确定"));
                }
            }, new OnViewClickListener() {
                @Override
                public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                    switch (view.getId()) {
                        case R.id.tv_left:
                            tDialog.dismiss();
                            break;
                        case R.id.tv_right:
                            tDialog.dismiss();
                            // The confirm dialog is dismissed before the request, so any status
                            // dialog from checkWeChat opens on its own.
                            checkWeChat(activity, lookId);
                            break;
                    }
                }
            });
        } else {
            showDialogType1(activity, new OnBindViewListener() {
                @Override
                public void bindView(BindViewHolder viewHolder) {
                    // Full price for non-members, 688 when no price entity is loaded. The
                    // configured string is inserted as is, without being parsed.
                    String lookWechat = "688";
                    if (Global.getPriceEntity() != null) {
                        lookWechat = Global.getPriceEntity().lookWechat;
                    }

                    viewHolder.setText(R.id.tv_title, "微信付费");
                    viewHolder.setText(R.id.tv_content, Html.fromHtml("您查看TA的微信需支付<font color='#FF788E'><b><tt>" + lookWechat + "钻石" + "</tt></b></font>，会员享有<font color='#FF788E'><b><tt>五折</tt></b></font>优惠。"));
                    // ll_close is shown here, unlike showDialogType1_3, so this prompt has a close
                    // button as well as the two images.
                    viewHolder.getView(R.id.ll_close).setVisibility(View.VISIBLE);
                    viewHolder.setImageResource(R.id.iv_left, R.mipmap.chakanweixin_as_a_member);
                    viewHolder.setImageResource(R.id.iv_right, R.mipmap.chakanweixin_confirm_the_payment);
                }
            }, new OnViewClickListener() {
                @Override
                public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                    switch (view.getId()) {
                        // iv_left is the membership image and iv_right the confirm-payment image,
                        // as set in bindView.
                        case R.id.iv_left:
                            tDialog.dismiss();
                            MemberCardActivity.jump(activity);
                            break;
                        case R.id.iv_right:
                            tDialog.dismiss();
                            checkWeChat(activity, lookId);
                            break;
                        case R.id.ll_close:
                            tDialog.dismiss();
                            break;

                        default:
                            break;
                    }

                }
            });
        }
    }

    /**
     * 查看电话号码
     */
    private void checkPhoneNumber(final BaseActivity activity, final String lookId) {
        // Same request shape and status handling as checkWeChat, but sent to checkPhone and signed
        // the same way. A successful response always shows the phone field; there is no separate
        // dialog for an empty value.
        final UserLoginInfo userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        MLhttp.getInstance().getApiService().checkPhone(userLoginInfo.getAppUser().getId(),
                userLoginInfo.getAppUser().getToken(), MD5Util.md5(userLoginInfo.getAppUser().getId() + lookId), lookId, "2")
                .compose(activity.<ReqInfo<CheckWechat>>applySchedulers())
                .subscribe(new AppHttpCall<ReqInfo<CheckWechat>>(activity, true, true) {
                    @Override
                    public void onNext(final ReqInfo<CheckWechat> stringReqInfo) {
                        if ("405".equals(stringReqInfo.getStatus()) || "403".equals(stringReqInfo.getStatus())) {
                            complete();
                            DialogUtil.getInstance().showDialogType3(activity, true, new OnBindViewListener() {
                                @Override
                                public void bindView(BindViewHolder viewHolder) {
                                    viewHolder.setText(R.id.tv_page_hint, Html.fromHtml(stringReqInfo.getMsg()));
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
                        } else if ("406".equals(stringReqInfo.getStatus())) {
                            UpDiamondActivity.jump(activity);
                            super.onNext(stringReqInfo);
                        } else {
                            super.onNext(stringReqInfo);
                        }


                        // The phone value goes through ViewUtil.notNull before it is shown in a
                        // type6 dialog with a single close icon.
                        if (stringReqInfo.isSuccessful()) {
                            DialogUtil.getInstance().showDialogType6(activity, "TA的电话号码",
                                    ViewUtil.notNull(stringReqInfo.getData().getPhone()), R.mipmap.know_the, new OnViewClickListener() {
                                        @Override
                                        public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                            tDialog.dismiss();
                                        }

                                    });
                        }
                    }
                });
    }

    /**
     * 查看电话号码付费提示
     */
    @SuppressLint("CheckResult")
    public void showDialogCheckPhoneNumber(final BaseActivity activity, final String lookId) {
        final UserLoginInfo userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        // Same split as showDialogCheckWeChat: members pay half of lookPhone, non-members the full
        // price. Both fall back to 344 when no price entity exists.
        if (UserUtil.getInstance().isVip()) {
            showDialogType3(activity, true, new OnBindViewListener() {
                @Override
                public void bindView(BindViewHolder viewHolder) {
                    String lookPhone = "344";
                    if (Global.getPriceEntity() != null) {
                        // Integer division by two, so an odd price such as 345 shows 172.
                        lookPhone = String.valueOf(CommonUtils.getInteger(Global.getPriceEntity().lookPhone) / 2);
                    }
                    viewHolder.setText(R.id.tv_page_hint, Html.fromHtml("您需要支付<font color='#FF788E'>" + lookPhone + "钻石</font>查看电话号码"));
                    viewHolder.setText(R.id.tv_left, Html.fromHtml("取消"));
                    viewHolder.setText(R.id.tv_right, Html.fromHtml("确定"));
                }
            }, new OnViewClickListener() {
                @Override
                public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                    switch (view.getId()) {
                        case R.id.tv_left:
                            tDialog.dismiss();
                            break;
                        case R.id.tv_right:
                            tDialog.dismiss();
                            checkPhoneNumber(activity, lookId);
                            break;
                    }
                }
            });
        } else {
            showDialogType1(activity, new OnBindViewListener() {
                @Override
                public void bindView(BindViewHolder viewHolder) {
                    String lookPhone = "344";
                    if (Global.getPriceEntity() != null) {
                        lookPhone = Global.getPriceEntity().lookPhone;
                    }
                    // The close row is shown, as in the WeChat prompt, so the user can leave
                    // without choosing.
                    viewHolder.getView(R.id.ll_close).setVisibility(View.VISIBLE);
                    viewHolder.setText(R.id.tv_title, "电话号码付费");
                    viewHolder.setText(R.id.tv_content, Html.fromHtml("您查看TA的电话号码需支付<font color='#FF788E'><b><tt>" + lookPhone + "钻石" + "</tt></b></font>，会员享有<font color='#FF788E'><b><tt>五折</tt></b></font>优惠。"));
                    viewHolder.setImageResource(R.id.iv_left, R.mipmap.chakanweixin_as_a_member);
                    viewHolder.setImageResource(R.id.iv_right, R.mipmap.chakanweixin_confirm_the_payment);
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
                            // Confirming payment calls checkPhoneNumber directly, at the full
                            // price shown, without a second confirmation.
                            checkPhoneNumber(activity, lookId);
                            break;
                        case R.id.ll_close:
                            tDialog.dismiss();
                            break;

                        default:
                            break;
                    }

                }
            });
        }
    }


    /**
     * 评分提示框
     */
    public Observable showDialogType9(final BaseActivity activity, String targetId) {

        // Cold raw Observable: subscribing sends the review-star list request, and on success
        // shows the rating dialog. The sign is the MD5 of the user id alone. The sex filter is "1"
        // for a user whose sex is "2" and "2" otherwise; the other arguments are fixed.
        return Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                    final UserLoginInfo userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
                    MLhttp.getInstance().getApiService().reviewStarSelectApp(userLoginInfo.getAppUser().getId(), userLoginInfo.getAppUser().getToken(), MD5Util.md5(userLoginInfo.getAppUser().getId())
                            , "5", TextUtils.equals(userLoginInfo.getAppUser().getSex(), "2") ? "1" : "2", "1", "6")
                            .compose(activity.applySchedulers())
                            .subscribe(new AppHttpCall<ReqInfo<List<ReviewStar>>>(activity, true, true) {

                                @Override
                                public void onNext(ReqInfo<List<ReviewStar>> stringReqInfo) {
                                    super.onNext(stringReqInfo);
                                    // The dialog is shown only for a successful response, after
                                    // the default AppHttpCall handling has run.
                                    if (stringReqInfo.isSuccessful()) {
                                        List<ReviewStar> reviewStars = stringReqInfo.getData();

                                        // Centered rating dialog. Its clicks cover the two
                                        // buttons, five boxes and iv_more.
                                        new TDialog.Builder(activity.getSupportFragmentManager())
                                                .setLayoutRes(R.layout.dialog_type9)
                                                .setGravity(Gravity.CENTER_VERTICAL)
                                                .setDimAmount(0.4f)
                                                .setScreenWidthAspect(activity, 0.8f)
                                                .setTag("DialogType9")
                                                .setCancelableOutside(true)
                                                .setOnBindViewListener(new OnBindViewListener() {
                                                    @Override
                                                    public void bindView(BindViewHolder viewHolder) {
                                                        viewHolder.getView(R.id.rsv_score);
                                                        viewHolder.getView(R.id.tv_box1);
                                                        viewHolder.getView(R.id.tv_box2);
                                                        viewHolder.getView(R.id.tv_box3);
                                                        viewHolder.getView(R.id.tv_box4);
                                                        viewHolder.getView(R.id.tv_box5);
                                                        viewHolder.getView(R.id.iv_more);
                                                    }
                                                })
                                                .addOnClickListener(R.id.iv_left, R.id.iv_right,
                                                        R.id.tv_box1, R.id.tv_box2, R.id.tv_box3, R.id.tv_box4, R.id.tv_box5, R.id.iv_more)
                                                .setOnViewClickListener(new OnViewClickListener() {
                                                    @Override
                                                    public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                                        switch (view.getId()) {
                                                            case R.id.iv_right:
                                                                break;
                                                            case R.id.iv_left:
                                                                break;

                                                            // Each box tap gives the tapped box its highlighted
                                                            // background, resets the other four to plain, and
                                                            // copies the tapped box's tag onto iv_more, so
                                                            // iv_more's tag records the chosen box. For example,
                                                            // tapping box 3 highlights box 3 and sets iv_more's
                                                            // tag to box 3's tag.
                                                            case R.id.tv_box1:
                                                                viewHolder.getView(R.id.tv_box1).setBackgroundResource(R.mipmap.xuanzhong_box1);
                                                                viewHolder.getView(R.id.tv_box2).setBackgroundResource(R.mipmap.box2);
                                                                viewHolder.getView(R.id.tv_box3).setBackgroundResource(R.mipmap.box3);
                                                                viewHolder.getView(R.id.tv_box4).setBackgroundResource(R.mipmap.box4);
                                                                viewHolder.getView(R.id.tv_box5).setBackgroundResource(R.mipmap.box5);
                                                                viewHolder.getView(R.id.iv_more).setTag(viewHolder.getView(R.id.tv_box1).getTag());
                                                                break;
                                                            case R.id.tv_box2:
                                                                viewHolder.getView(R.id.tv_box1).setBackgroundResource(R.mipmap.box1);
                                                                viewHolder.getView(R.id.tv_box2).setBackgroundResource(R.mipmap.xuanzhong_box2);
                                                                viewHolder.getView(R.id.tv_box3).setBackgroundResource(R.mipmap.box3);
                                                                viewHolder.getView(R.id.tv_box4).setBackgroundResource(R.mipmap.box4);
                                                                viewHolder.getView(R.id.tv_box5).setBackgroundResource(R.mipmap.box5);
                                                                viewHolder.getView(R.id.iv_more).setTag(viewHolder.getView(R.id.tv_box2).getTag());
                                                                break;
                                                            case R.id.tv_box3:
                                                                viewHolder.getView(R.id.tv_box1).setBackgroundResource(R.mipmap.box1);
                                                                viewHolder.getView(R.id.tv_box2).setBackgroundResource(R.mipmap.box2);
                                                                viewHolder.getView(R.id.tv_box3).setBackgroundResource(R.mipmap.xuanzhong_box3);
                                                                viewHolder.getView(R.id.tv_box4).setBackgroundResource(R.mipmap.box4);
                                                                viewHolder.getView(R.id.tv_box5).setBackgroundResource(R.mipmap.box5);
                                                                viewHolder.getView(R.id.iv_more).setTag(viewHolder.getView(R.id.tv_box3).getTag());
                                                                break;
                                                            case R.id.tv_box4:
                                                                viewHolder.getView(R.id.tv_box1).setBackgroundResource(R.mipmap.box1);
                                                                viewHolder.getView(R.id.tv_box2).setBackgroundResource(R.mipmap.box2);
                                                                viewHolder.getView(R.id.tv_box3).setBackgroundResource(R.mipmap.box3);
                                                                viewHolder.getView(R.id.tv_box4).setBackgroundResource(R.mipmap.xuanzhong_box4);
                                                                viewHolder.getView(R.id.tv_box5).setBackgroundResource(R.mipmap.box5);
                                                                viewHolder.getView(R.id.iv_more).setTag(viewHolder.getView(R.id.tv_box4).getTag());
                                                                break;
                                                            case R.id.tv_box5:
                                                                viewHolder.getView(R.id.tv_box1).setBackgroundResource(R.mipmap.box1);
                                                                viewHolder.getView(R.id.tv_box2).setBackgroundResource(R.mipmap.box2);
                                                                viewHolder.getView(R.id.tv_box3).setBackgroundResource(R.mipmap.box3);
                                                                viewHolder.getView(R.id.tv_box4).setBackgroundResource(R.mipmap.box4);
                                                                viewHolder.getView(R.id.tv_box5).setBackgroundResource(R.mipmap.xuanzhong_box5);
                                                                viewHolder.getView(R.id.iv_more).setTag(viewHolder.getView(R.id.tv_box5).getTag());
                                                                break;

                                                            default:
                                                                break;
                                                        }
                                                        // Runs after every case, including the buttons and
                                                        // box selections, so any tap closes the dialog right
                                                        // after the highlight is set.
                                                        tDialog.dismiss();

                                                    }
                                                })
                                                .create()
                                                .show();
                                    }
                                }
                            });
                }
            });
    }


    /**
     * 统一使用 dialog_type10 代表一个 布局，分享选择框
     */
    public void showDialogType10(final BaseActivity activity, final String title, final String summary, final String targetUrl, final String mageUrl) {
        // Full-width bottom share sheet. Every option, including cancel and the default branch,
        // ends in the shared dismiss after the switch.
        final TDialog create = new TDialog.Builder(activity.getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_type10)
                .setGravity(Gravity.BOTTOM)
                .setDimAmount(0.4f)
                .setScreenWidthAspect(activity, 1.0f)
                .setTag("DialogType10")
                .setCancelableOutside(true)
                .setOnBindViewListener(new OnBindViewListener() {
                    @Override
                    public void bindView(BindViewHolder viewHolder) {

                    }
                })
                .addOnClickListener(R.id.wechat, R.id.circle_of_friends, R.id.qq_friends, R.id.qq_space, R.id.copy_the_link, R.id.tv_cancel)
                .setOnViewClickListener(new OnViewClickListener() {
                    @Override
                    public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                        switch (view.getId()) {
                            case R.id.wechat:
                                // The second argument is the only difference between the two
                                // WeChat calls: 0 for the wechat button and 1 for
                                // circle_of_friends.
                                ShareUtil.getInstance().shareWx(activity, 0, title, summary, targetUrl, mageUrl);

                                break;
                            case R.id.circle_of_friends:
                                ShareUtil.getInstance().shareWx(activity, 1, title, summary, targetUrl, mageUrl);

                                break;
                            case R.id.qq_friends:
                                // QQ friends and QQ space go through separate ShareUtil methods
                                // with the same four content arguments.
                                ShareUtil.getInstance().shareQQ(activity, title, summary, targetUrl, mageUrl);

                                break;
                            case R.id.qq_space:
                                ShareUtil.getInstance().shareQzone(activity, title, summary, targetUrl, mageUrl);

                                break;
                            case R.id.copy_the_link:
                                // Uses the android.content ClipboardManager and its setText. An
                                // empty or null targetUrl falls back to ShareUtil.SHAREURL.
                                ClipboardManager cm = (ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
                                // 将文本内容放到系统剪贴板里。
                                cm.setText(TextUtils.isEmpty(targetUrl) ? ShareUtil.SHAREURL : targetUrl);
                                ToastUtil.showShortToastCenter("复制链接成功");
                                break;

                            default:

                                break;
                        }
                        tDialog.dismiss();
                    }
                })
                .create();
        // The dialog is kept in a local before show(); no other code here uses that reference.
        create.show();
    }


    /**
     * 统一使用 type11 代表一个 布局，注册或登录提示
     */
    public void showDialogType11(final BaseActivity activity) {
        // Login prompt: iv_walk_again only closes the dialog. The other two open LoginActivity
        // with an index extra, "1" for register and "0" for direct login, then finish the current
        // activity.
        new TDialog.Builder(activity.getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_type11)
                .setGravity(Gravity.CENTER_VERTICAL)
                .setDimAmount(0.4f)
                .setScreenWidthAspect(activity, 0.8f)
                .setTag("showDialogType11")
                .setCancelableOutside(true)
                .addOnClickListener(R.id.iv_register_now, R.id.iv_walk_again, R.id.iv_direct_login)
                .setOnViewClickListener(new OnViewClickListener() {
                    @Override
                    public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                        switch (view.getId()) {
                            case R.id.iv_walk_again:
                                tDialog.dismiss();
                                break;
                            case R.id.iv_register_now:
                                tDialog.dismiss();
                                Intent intent1 = new Intent(activity, LoginActivity.class);
                                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent1.putExtra("index", "1");
                                activity.startActivity(intent1);
                                // finish() runs right after startActivity, so the current screen
                                // is removed and does not stay behind the login screen.
                                activity.finish();
                                break;
                            case R.id.iv_direct_login:
                                tDialog.dismiss();
                                Intent intent = new Intent(activity, LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("index", "0");
                                activity.startActivity(intent);
                                activity.finish();
                                break;
                            default:
                                break;
                        }
                    }
                })
                .create()
                .show();

    }


    /**
     * mType 0提现 1、2退款
     * 统一使用 type12 代表一个 布局
     */
    public void showDialogType12(final BaseActivity activity, final int mType, final String name, final String kind, final String contentNum, final String money) {
        // Filled in bindView from the arguments and saved when the user confirms. A click can only
        // arrive after binding, so it is populated by then.
        final WithdrawInfo withdrawInfo = new WithdrawInfo();
        new TDialog.Builder(activity.getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_type12)
                .setGravity(Gravity.CENTER_VERTICAL)
                .setDimAmount(0.4f)
                .setScreenWidthAspect(activity, 0.8f)
                .setTag("showDialogType12")
                .setCancelableOutside(true)
                .setOnBindViewListener(new OnBindViewListener() {
                    @Override
                    public void bindView(BindViewHolder viewHolder) {
                        // mType 0 is a withdrawal; 1 and 2 are refunds with the same texts. For
                        // each, kind "1" shows the Alipay account row and sets chooseType 0, and
                        // kind "2" shows the bank card row and sets chooseType 1. Any other kind
                        // leaves the rows as the layout has them, and withdrawInfo keeps only the
                        // name. An mType outside 0 to 2 binds nothing.
                        if (mType == 0) {
                            viewHolder.setText(R.id.tv_title, "提现通知");
                            viewHolder.setText(R.id.tv_hint_1, "请确认您的提现账号");
                            viewHolder.setText(R.id.tv_hint_3, "请确定好账号，因为账号问题提现未能到达您的账号，平台不承担责任。提现将在7个工作日内到达。");
                            viewHolder.setText(R.id.tv_name, name);
                            withdrawInfo.setName(name);
                            if ("1".equals(kind)) {    //是支付宝
                                viewHolder.getView(R.id.ll_ali_number).setVisibility(View.VISIBLE);
                                viewHolder.getView(R.id.ll_bank_card_number).setVisibility(View.GONE);
                                viewHolder.setText(R.id.tv_ali_number, contentNum);
                                withdrawInfo.setChooseType(0);
                                withdrawInfo.setAlipayAccount(contentNum);
                            } else if ("2".equals(kind)) {  //是银行卡
                                viewHolder.getView(R.id.ll_ali_number).setVisibility(View.GONE);
                                viewHolder.getView(R.id.ll_bank_card_number).setVisibility(View.VISIBLE);
                                viewHolder.setText(R.id.tv_bank_card_number, contentNum);
                                withdrawInfo.setChooseType(1);
                                withdrawInfo.setBankCardNumber(contentNum);
                            }

                        } else if (1 == mType) {
                            viewHolder.setText(R.id.tv_title, "退款通知");
                            viewHolder.setText(R.id.tv_hint_1, "请确认您的退款账号");
                            viewHolder.setText(R.id.tv_hint_3, "请确定好账号，因为账号问题退款未能到达您的账号，平台不承担责任。退款将在7个工作日内到达。");
                            viewHolder.setText(R.id.tv_name, name);
                            withdrawInfo.setName(name);
                            if ("1".equals(kind)) {    //是支付宝
                                viewHolder.getView(R.id.ll_ali_number).setVisibility(View.VISIBLE);
                                viewHolder.getView(R.id.ll_bank_card_number).setVisibility(View.GONE);
                                viewHolder.setText(R.id.tv_ali_number, contentNum);
                                withdrawInfo.setChooseType(0);
                                withdrawInfo.setAlipayAccount(contentNum);

                            } else if ("2".equals(kind)) {  //是银行卡
                                viewHolder.getView(R.id.ll_ali_number).setVisibility(View.GONE);
                                viewHolder.getView(R.id.ll_bank_card_number).setVisibility(View.VISIBLE);
                                viewHolder.setText(R.id.tv_bank_card_number, contentNum);
                                withdrawInfo.setChooseType(1);
                                withdrawInfo.setBankCardNumber(contentNum);
                            }

                        } else if (2 == mType) {
                            viewHolder.setText(R.id.tv_title, "退款通知");
                            viewHolder.setText(R.id.tv_hint_1, "请确认您的退款账号");
                            viewHolder.setText(R.id.tv_hint_3, "请确定好账号，因为账号问题退款未能到达您的账号，平台不承担责任。退款将在7个工作日内到达。");
                            viewHolder.setText(R.id.tv_name, name);
                            withdrawInfo.setName(name);
                            if ("1".equals(kind)) {    //是支付宝
                                viewHolder.getView(R.id.ll_ali_number).setVisibility(View.VISIBLE);
                                viewHolder.getView(R.id.ll_bank_card_number).setVisibility(View.GONE);
                                viewHolder.setText(R.id.tv_ali_number, contentNum);
                                withdrawInfo.setChooseType(0);
                                withdrawInfo.setAlipayAccount(contentNum);

                            } else if ("2".equals(kind)) {  //是银行卡
                                viewHolder.getView(R.id.ll_ali_number).setVisibility(View.GONE);
                                viewHolder.getView(R.id.ll_bank_card_number).setVisibility(View.VISIBLE);
                                viewHolder.setText(R.id.tv_bank_card_number, contentNum);
                                withdrawInfo.setChooseType(1);
                                withdrawInfo.setBankCardNumber(contentNum);
                            }
                        }
                    }
                })
                .addOnClickListener(R.id.iv_left, R.id.iv_right)
                .setOnViewClickListener(new OnViewClickListener() {
                    @Override
                    public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                        switch (view.getId()) {
                            // iv_right cancels. No data is saved and no request is sent.
                            case R.id.iv_right:
                                tDialog.dismiss();
                                break;
                            case R.id.iv_left:
                                //确认提现(退款)
                                final UserLoginInfo userLoginInfo = UserUtil.getInstance().getUserLoginInfo();

                                //每次缓存最新的收款账号。
                                SharedPreferencesUtil.getInstance().put(UserUtil.getInstance().getWithdrawInfoSpKey(), JsonUtil.getInstance().toJson(withdrawInfo));
                                tDialog.dismiss();
                                if (mType == 0) {  //提现
                                    // The sign is the MD5 of name, user id, kind, account, amount
                                    // and the literal "2", joined with no separator. For example
                                    // name "A", id "100", kind "1", account "x" and money "50"
                                    // give "A1001x502". The same "2" is also sent as the last
                                    // argument.
                                    MLhttp.getInstance().getApiService()
                                            .drawCashAdd(
                                                    userLoginInfo.getAppUser().getId(),
                                                    userLoginInfo.getAppUser().getToken(),
                                                    MD5Util.md5(name + userLoginInfo.getAppUser().getId() + kind + contentNum + money + "2"),
                                                    money, kind, contentNum, name, "2"
                                            )
                                            .compose(activity.<ReqInfo<String>>applySchedulers())
                                            .subscribe(new AppHttpCall<ReqInfo<String>>(activity, true, true) {
                                                @Override
                                                public void onNext(ReqInfo<String> drawCashGetBalanceReqInfo) {
                                                    super.onNext(drawCashGetBalanceReqInfo);

                                                    // On success the server message is toasted and the
                                                    // activity finishes with RESULT_OK, which the
                                                    // activity that started it receives as its result.
                                                    if (drawCashGetBalanceReqInfo.isSuccessful()) {
                                                        ToastUtil.showShortToastCenter(drawCashGetBalanceReqInfo.getMsg());

                                                        activity.setResult(Activity.RESULT_OK);
                                                        activity.finish();
                                                    }
                                                }
                                            });

                                } else if (1 == mType) { //退款，类型1

                                    // Refund type 1 appends the type to the withdrawal sign, so
                                    // the example above becomes "A1001x5021". On success the
                                    // activity finishes with RESULT_OK.
                                    final String type = "1";

                                    String sign = MD5Util.md5(name + userLoginInfo.getAppUser().getId() + kind + contentNum + money + "2" + type);
                                    MLhttp.getInstance().getApiService().backMoneyAdd(userLoginInfo.getAppUser().getId(),
                                            userLoginInfo.getAppUser().getToken(), sign, money, kind, contentNum, name, type, "2")
                                            .compose(activity.<ReqInfo<String>>applySchedulers())
                                            .subscribe(new AppHttpCall<ReqInfo<String>>(activity, true, true) {
                                                @Override
                                                public void onNext(ReqInfo<String> stringReqInfo) {
                                                    super.onNext(stringReqInfo);
                                                    if (stringReqInfo.isSuccessful()) {
                                                        ToastUtil.showShortToastCenter(stringReqInfo.getMsg());
                                                        activity.setResult(Activity.RESULT_OK);
                                                        activity.finish();
                                                    }
                                                }
                                            });

                                } else if (2 == mType) {//退款，类型2
                                    // Refund type 2 signs the same way with "2" appended. On
                                    // success it starts MainActivity in a new task and does not
                                    // finish the current activity.
                                    final String type = "2";
                                    String sign = MD5Util.md5(name + userLoginInfo.getAppUser().getId() + kind + contentNum + money + "2" + type);
                                    MLhttp.getInstance().getApiService().backMoneyAdd(userLoginInfo.getAppUser().getId(),
                                            userLoginInfo.getAppUser().getToken(), sign, money, kind, contentNum, name, type, "2")
                                            .compose(activity.<ReqInfo<String>>applySchedulers())
                                            .subscribe(new AppHttpCall<ReqInfo<String>>(activity, true, true) {
                                                @Override
                                                public void onNext(ReqInfo<String> stringReqInfo) {
                                                    super.onNext(stringReqInfo);
                                                    if (stringReqInfo.isSuccessful()) {
                                                        ToastUtil.showShortToastCenter(stringReqInfo.getMsg());

                                                        Intent intent = new Intent(activity, MainActivity.class);
                                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        activity.startActivity(intent);

                                                    }
                                                }
                                            });
                                }
                                break;
                            default:
                                break;
                        }
                    }
                })
                .create()
                .show();
    }

    /**
     * 次数不足提示，不带约会信息
     */
    public
    @SuppressLint("CheckResult")
    Observable<String> releaseNumberLessShowDialog(final BaseActivity activity, int type) {
        // Delegates with a null SimpleDatedateMsg; the type codes are the ones listed on the
        // three-argument form.
        return releaseNumberLessShowDialog(activity, null, type);
    }


    /**
     * 发布约会、报名、邀约，接受报名，接受邀约，次数比较少
     *
     * @param activity
     * @param type     1普通约会 2限时约会 3报名 4接受报名 5邀约 6接受邀约
     */
    public
    @SuppressLint("CheckResult")
    Observable<String> releaseNumberLessShowDialog(final BaseActivity activity, final SimpleDatedateMsg info, final int type) {
        // Captured once when the Observable is built, not when it is subscribed, so a later
        // subscription uses the user info from that moment.
        final UserLoginInfo userLoginInfo = UserUtil.getInstance().getUserLoginInfo();

        // Cold Observable: the price request is sent only on subscription, and each subscription
        // sends it again and can show a new dialog.
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                // Fetches the per-use diamond price. Type 6 is sent as 4 in both the sign and the
                // type argument. The leading "" makes the sign expression string concatenation, so
                // vip state 1, id "100" and type 6 sign "11004".
                MLhttp.getInstance().getApiService()
                        .timePriceGetPrice(userLoginInfo.getAppUser().getId(), userLoginInfo.getAppUser().getToken()
                                , MD5Util.md5("" + userLoginInfo.getAppUser().getVipState() + userLoginInfo.getAppUser().getId() + (type == 6 ? "4" : type))
                                , userLoginInfo.getAppUser().getVipState(), type == 6 ? 4 : type)
                        .compose(activity.<ReqInfo<String>>applySchedulers())
                        .subscribe(new AppHttpCall<ReqInfo<String>>(activity, true, true) {

                            @Override
                            public void onNext(final ReqInfo<String> stringReqInfo) {
                                // For "405" a recharge prompt is shown (its text reports an
                                // insufficient diamond balance). super.onNext is skipped and
                                // complete() is called after the dialog is shown.
                                if ("405".equals(stringReqInfo.getStatus())) {
                                    DialogUtil.getInstance().showDialogType1(activity, new OnBindViewListener() {
                                        @Override
                                        public void bindView(BindViewHolder viewHolder) {
                                            viewHolder.getView(R.id.ll_close).setVisibility(View.GONE);
                                            viewHolder.setText(R.id.tv_content, Html.fromHtml("<font color='#FF788E'>您的钻石余额不足，无法支付。</font>是否选择去充值钻石？"));
                                            viewHolder.setText(R.id.tv_title, "支付失败");
                                            // Left is "think again", which only closes; right
                                            // opens diamond recharge.
                                            viewHolder.setImageResource(R.id.iv_left, R.mipmap.think_again);
                                            viewHolder.setImageResource(R.id.iv_right, R.mipmap.pay_zuans);
                                        }
                                    }, new OnViewClickListener() {
                                        @Override
                                        public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                            switch (view.getId()) {
                                                case R.id.iv_right:
                                                    tDialog.dismiss();
                                                    UpDiamondActivity.jump(activity);
                                                    break;
                                                case R.id.iv_left:
                                                    tDialog.dismiss();

                                                    break;
                                                default:
                                                    break;
                                            }

                                        }
                                    });
                                    complete();
                                } else {
                                    super.onNext(stringReqInfo);
                                }


                                // A successful price response refreshes user info and shows the
                                // offer, with stringReqInfo.getData() as the price inserted into
                                // every text. Only types 1 to 6 set texts; any other type leaves
                                // the layout's defaults.
                                if (stringReqInfo.isSuccessful()) {
                                    UserUtil.getInstance().sendRefreshUserInfoMsg();
                                    DialogUtil.getInstance().showDialogType1(activity, new OnBindViewListener() {

                                        @Override
                                        public void bindView(BindViewHolder viewHolder) {
                                            viewHolder.getView(R.id.ll_close).setVisibility(View.VISIBLE);

                                            if (1 == type) {
                                                viewHolder.setText(R.id.tv_title, "发布次数不足");
                                                viewHolder.setText(R.id.tv_content, Html.fromHtml("您好，您的普通约会发布次数不足，可成为会员获得免费次数，或选择<font color='#FF768E'><b><tt>"
                                                        + stringReqInfo.getData() + "钻石/次</tt></b></font>单次购买次数。"));

                                                // Button roles depend on membership. A member sees
                                                // only iv_left, the single-purchase image. A
                                                // non-member sees iv_left for membership and
                                                // iv_right for single purchase. The click handler
                                                // below follows this: members buy on iv_left,
                                                // non-members on iv_right.
                                                if (UserUtil.getInstance().isVip()) {
                                                    viewHolder.getView(R.id.iv_right).setVisibility(View.GONE);
                                                    viewHolder.setImageResource(R.id.iv_left, R.mipmap.dancigoumai);

                                                } else {
                                                    viewHolder.setImageResource(R.id.iv_left, R.mipmap.as_a_member_huihua);
                                                    viewHolder.setImageResource(R.id.iv_right, R.mipmap.dancigoumai2);
                                                }
                                            } else if (2 == type) {
                                                viewHolder.setText(R.id.tv_title, "发布次数不足");
                                                viewHolder.setText(R.id.tv_content, Html.fromHtml("您好，您的限时约会发布次数不足，可升级会员获得免费次数或<font color='#FF768E'><b><tt>"
                                                        + stringReqInfo.getData() + "钻石/次</tt></b></font>单次购买次数。"));

                                                if (UserUtil.getInstance().isVip()) {
                                                    viewHolder.getView(R.id.iv_right).setVisibility(View.GONE);
                                                    viewHolder.setImageResource(R.id.iv_left, R.mipmap.dancigoumai);
                                                } else {
                                                    viewHolder.setImageResource(R.id.iv_left, R.mipmap.as_a_member_huihua);
                                                    viewHolder.setImageResource(R.id.iv_right, R.mipmap.dancigoumai2);
                                                }
                                            } else if (3 == type) {
                                                // Sign-up offer: the text says the diamonds are
                                                // returned if the other side refuses or the user
                                                // cancels; this code only sends the purchase.
                                                viewHolder.setText(R.id.tv_title, "报名约会");
                                                viewHolder.setText(R.id.tv_content, Html.fromHtml("您将支付<font color='#FF768E'><b><tt>"
                                                        + stringReqInfo.getData()
                                                        + "钻石</tt></b></font>来报名TA的约会，若对方拒绝或您主动取消，可全部返还钻石。"));
                                                viewHolder.setImageResource(R.id.iv_left, R.mipmap.think_again);
                                                viewHolder.setImageResource(R.id.iv_right, R.mipmap.pay);

                                            } else if (4 == type || 6 == type) {

                                                // Types 4 and 6 share buttons and the purchase call;
                                                // only the title and wording differ.
                                                if (6 == type) {
                                                    viewHolder.setText(R.id.tv_title, "接受邀约");

                                                    if (TextUtils.equals(userLoginInfo.getAppUser().getSex(), "2")) {
                                                        viewHolder.setText(R.id.tv_content, Html.fromHtml("你今日接受邀约次数不足，您将支付<font color='#FF768E'><b><tt>"
                                                                + stringReqInfo.getData() + "钻石</tt></b></font>购买次数来接受TA的邀约"));
                                                    } else {
                                                        viewHolder.setText(R.id.tv_content, Html.fromHtml("你今日接受邀约次数不足，您将支付<font color='#FF768E'><b><tt>"
                                                                + stringReqInfo.getData() + "钻石</tt></b></font>购买次数来接受TA的邀约"));
                                                    }
                                                } else {
                                                    viewHolder.setText(R.id.tv_title, "接受报名");

                                                    // For accepting a sign-up the wording depends on
                                                    // sex: sex "2" gets the free-quota text, everyone
                                                    // else the daily-quota text.
                                                    if (TextUtils.equals(userLoginInfo.getAppUser().getSex(), "2")) {
                                                        viewHolder.setText(R.id.tv_content, Html.fromHtml("你的免费接受次数不足，您将支付<font color='#FF768E'><b><tt>"
                                                                + stringReqInfo.getData() + "钻石</tt></b></font>购买次数来接受TA的报名"));
                                                    } else {
                                                        viewHolder.setText(R.id.tv_content, Html.fromHtml("你今日的接受次数不足，您将支付<font color='#FF768E'><b><tt>"
                                                                + stringReqInfo.getData() + "钻石</tt></b></font>来接受TA的报名"));
                                                    }
                                                }

                                                viewHolder.setImageResource(R.id.iv_left, R.mipmap.think_again);
                                                viewHolder.setImageResource(R.id.iv_right, R.mipmap.pay);
                                            } else if (5 == type) {
                                                // Invitation offer for type 5: the text explains
                                                // that a refusal returns the quota and a self-cancel
                                                // does not.
                                                viewHolder.setText(R.id.tv_title, "邀约约会");
                                                viewHolder.setText(R.id.tv_content, Html.fromHtml("您好，你的邀约次数不足，邀约需支付<font color='#FF788E'><b><tt>" + stringReqInfo.getData() + "钻石</tt></b></font>购买次数，被拒绝可返回次数，自己取消则不返还。"));
                                                viewHolder.setImageResource(R.id.iv_left, R.mipmap.think_again);
                                                viewHolder.setImageResource(R.id.iv_right, R.mipmap.pay);

                                            }
                                        }
                                    }, new OnViewClickListener() {
                                        @Override
                                        public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                            switch (view.getId()) {
                                                case R.id.iv_left:
                                                    tDialog.dismiss();

                                                    // iv_left buys only for members in types 1 and 2;
                                                    // for non-members in those types it opens the
                                                    // membership card. For types 3 to 6 it only closes
                                                    // the dialog.
                                                    if (1 == type) {  //发布次数不足
                                                        if (UserUtil.getInstance().isVip()) { //VIP会员

                                                            // Buys one use of type 1, signed with the MD5 of the
                                                            // user id joined with the type. Success shows a
                                                            // payment-succeeded type3 message, and status "403"
                                                            // opens diamond recharge.
                                                            MLhttp.getInstance().getApiService()
                                                                    .timePriceBuy(userLoginInfo.getAppUser().getId(),
                                                                            userLoginInfo.getAppUser().getToken(),
                                                                            MD5Util.md5(userLoginInfo.getAppUser().getId() + 1),
                                                                            1)
                                                                    .compose(activity.applySchedulers())
                                                                    .subscribe(new AppHttpCall<ReqInfo<String>>(activity, true, true) {

                                                                        @Override
                                                                        public void onNext(ReqInfo<String> stringReqInfo) {
                                                                            super.onNext(stringReqInfo);
                                                                            complete();
                                                                            if (stringReqInfo.isSuccessful()) {
                                                                                DialogUtil.getInstance().showDialogType3(activity, false, new OnBindViewListener() {
                                                                                    @Override
                                                                                    public void bindView(BindViewHolder viewHolder) {
                                                                                        viewHolder.setText(R.id.tv_page_hint, "支付成功");
                                                                                        viewHolder.setText(R.id.tv_left, "确定");
                                                                                        viewHolder.getView(R.id.tv_right).setVisibility(View.GONE);
                                                                                        viewHolder.getView(R.id.view_vertical_bar).setVisibility(View.GONE);
                                                                                    }
                                                                                }, new OnViewClickListener() {
                                                                                    @Override
                                                                                    public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                                                                        switch (view.getId()) {
                                                                                            case R.id.tv_left:
                                                                                                tDialog.dismiss();
                                                                                                break;
                                                                                            default:
                                                                                                break;
                                                                                        }
                                                                                    }
                                                                                });
                                                                            }

                                                                            if (TextUtils.equals(stringReqInfo.getStatus(), "403")) {
                                                                                UpDiamondActivity.jump(activity);
                                                                            }
                                                                        }
                                                                    });

                                                        } else {
                                                            MemberCardActivity.jump(activity);
                                                        }

                                                    } else if (2 == type) { //发布限时次数不足
                                                        // The member purchase for type 2 reports success
                                                        // with a toast of the server message instead of a
                                                        // dialog.
                                                        if (UserUtil.getInstance().isVip()) { //VIP会员
                                                            MLhttp.getInstance().getApiService()
                                                                    .timePriceBuy(userLoginInfo.getAppUser().getId(),
                                                                            userLoginInfo.getAppUser().getToken(),
                                                                            MD5Util.md5(userLoginInfo.getAppUser().getId() + 2),
                                                                            2)
                                                                    .compose(activity.<ReqInfo<String>>applySchedulers())
                                                                    .subscribe(new AppHttpCall<ReqInfo<String>>(activity, true, true) {
                                                                        @Override
                                                                        public void onNext(ReqInfo<String> stringReqInfo) {
                                                                            super.onNext(stringReqInfo);
                                                                            complete();
                                                                            if (stringReqInfo.isSuccessful()) {
                                                                                ToastUtil.showShortToastCenter(stringReqInfo.getMsg());
                                                                            }
                                                                            if (TextUtils.equals(stringReqInfo.getStatus(), "403")) {
                                                                                UpDiamondActivity.jump(activity);
                                                                            }
                                                                        }
                                                                    });
                                                        } else {
                                                            MemberCardActivity.jump(activity);
                                                        }
                                                    }
                                                    break;
                                                // iv_right buys for non-members in types 1 and 2,
                                                // where members have it hidden. For types 3 to 6 it
                                                // always buys.
                                                case R.id.iv_right:
                                                    tDialog.dismiss();
                                                    if (1 == type) {
                                                        // A member tapping iv_right in types 1 and 2 sends
                                                        // nothing here; the button is hidden for members in
                                                        // bindView.
                                                        if (!UserUtil.getInstance().isVip()) { //普通会员
                                                            MLhttp.getInstance().getApiService()
                                                                    .timePriceBuy(userLoginInfo.getAppUser().getId(),
                                                                            userLoginInfo.getAppUser().getToken(),
                                                                            MD5Util.md5(userLoginInfo.getAppUser().getId() + 1),
                                                                            1)
                                                                    .compose(activity.<ReqInfo<String>>applySchedulers())
                                                                    .subscribe(new AppHttpCall<ReqInfo<String>>(activity, true, true) {
                                                                        @Override
                                                                        public void onNext(ReqInfo<String> stringReqInfo) {
                                                                            super.onNext(stringReqInfo);

                                                                            if (stringReqInfo.isSuccessful()) {
                                                                                DialogUtil.getInstance().showDialogType3(activity, false, new OnBindViewListener() {
                                                                                    @Override
                                                                                    public void bindView(BindViewHolder viewHolder) {
                                                                                        viewHolder.setText(R.id.tv_page_hint, "支付成功");
                                                                                        viewHolder.setText(R.id.tv_left, "确定");
                                                                                        viewHolder.getView(R.id.tv_right).setVisibility(View.GONE);
                                                                                        viewHolder.getView(R.id.view_vertical_bar).setVisibility(View.GONE);
                                                                                    }
                                                                                }, new OnViewClickListener() {
                                                                                    @Override
                                                                                    public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                                                                        switch (view.getId()) {
                                                                                            case R.id.tv_left:
                                                                                                tDialog.dismiss();
                                                                                                break;
                                                                                            default:
                                                                                                break;
                                                                                        }
                                                                                    }
                                                                                });
                                                                            }
                                                                            // complete() comes after the success dialog and
                                                                            // before the "403" check, the same order used in the
                                                                            // other purchase handlers.
                                                                            complete();
                                                                            if (TextUtils.equals(stringReqInfo.getStatus(), "403")) {
                                                                                UpDiamondActivity.jump(activity);
                                                                            }
                                                                        }
                                                                    });
                                                        }

                                                    } else if (2 == type) { //限时约会
                                                        if (!UserUtil.getInstance().isVip()) { //普通会员
                                                            MLhttp.getInstance().getApiService()
                                                                    .timePriceBuy(userLoginInfo.getAppUser().getId(),
                                                                            userLoginInfo.getAppUser().getToken(),
                                                                            MD5Util.md5(userLoginInfo.getAppUser().getId() + 2),
                                                                            2)
                                                                    .compose(activity.<ReqInfo<String>>applySchedulers())
                                                                    .subscribe(new AppHttpCall<ReqInfo<String>>(activity, true, true) {
                                                                        @Override
                                                                        public void onNext(ReqInfo<String> stringReqInfo) {
                                                                            super.onNext(stringReqInfo);
                                                                            if (stringReqInfo.isSuccessful()) {
                                                                                ToastUtil.showShortToastCenter(stringReqInfo.getMsg());
                                                                            }
                                                                            complete();
                                                                            if (TextUtils.equals(stringReqInfo.getStatus(), "403")) {
                                                                                UpDiamondActivity.jump(activity);
                                                                            }
                                                                        }
                                                                    });
                                                        }
                                                    } else if (3 == type) { //报名约会

                                                        // Sign-up purchase for type 3. On success user info
                                                        // is refreshed before the payment-succeeded dialog,
                                                        // and "403" opens diamond recharge.
                                                        MLhttp.getInstance().getApiService()
                                                                .timePriceBuy(userLoginInfo.getAppUser().getId(),
                                                                        userLoginInfo.getAppUser().getToken(),
                                                                        MD5Util.md5(userLoginInfo.getAppUser().getId() + 3),
                                                                        3)
                                                                .compose(activity.<ReqInfo<String>>applySchedulers())
                                                                .subscribe(new AppHttpCall<ReqInfo<String>>(activity, true, true) {
                                                                    @Override
                                                                    public void onNext(ReqInfo<String> stringReqInfo) {
                                                                        super.onNext(stringReqInfo);
                                                                        if (stringReqInfo.isSuccessful()) {
                                                                            UserUtil.getInstance().sendRefreshUserInfoMsg();
                                                                            DialogUtil.getInstance().showDialogType3(activity, true, new OnBindViewListener() {
                                                                                @Override
                                                                                public void bindView(BindViewHolder viewHolder) {
                                                                                    viewHolder.setText(R.id.tv_page_hint, Html.fromHtml("支付成功"));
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
                                                                                        default:
                                                                                            break;
                                                                                    }
                                                                                }
                                                                            });
                                                                        }
                                                                        complete();

                                                                        if (TextUtils.equals(stringReqInfo.getStatus(), "403")) {
                                                                            UpDiamondActivity.jump(activity);
                                                                        }
                                                                    }
                                                                });
                                                    } else if (4 == type || 6 == type) {

                                                        // Types 4 and 6 both buy type 4, matching the price
                                                        // request above. The sign uses "4" for type 6 and
                                                        // the numeric type for type 4.
                                                        MLhttp.getInstance().getApiService()
                                                                .timePriceBuy(userLoginInfo.getAppUser().getId(),
                                                                        userLoginInfo.getAppUser().getToken(),
                                                                        MD5Util.md5(userLoginInfo.getAppUser().getId() + (type == 6 ? "4" : type)),
                                                                        type == 6 ? 4 : type)
                                                                .compose(activity.<ReqInfo<String>>applySchedulers())
                                                                .subscribe(new AppHttpCall<ReqInfo<String>>(activity, true, true) {
                                                                    @Override
                                                                    public void onNext(ReqInfo<String> stringReqInfo) {
                                                                        super.onNext(stringReqInfo);
                                                                        if (stringReqInfo.isSuccessful()) {
                                                                            UserUtil.getInstance().sendRefreshUserInfoMsg();
                                                                            DialogUtil.getInstance().showDialogType3(activity, true, new OnBindViewListener() {
                                                                                @Override
                                                                                public void bindView(BindViewHolder viewHolder) {
                                                                                    viewHolder.setText(R.id.tv_page_hint, Html.fromHtml("支付成功"));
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
                                                                                        default:
                                                                                            break;
                                                                                    }
                                                                                }
                                                                            });
                                                                        }
                                                                        complete();
                                                                        if (TextUtils.equals(stringReqInfo.getStatus(), "403")) {
                                                                            UpDiamondActivity.jump(activity);
                                                                        }
                                                                    }
                                                                });
                                                    } else if (5 == type) { //邀约约会
                                                        // Invitation purchase for type 5, with the same
                                                        // success dialog, user info refresh and "403"
                                                        // handling as the sign-up purchase.
                                                        MLhttp.getInstance().getApiService()
                                                                .timePriceBuy(userLoginInfo.getAppUser().getId(),
                                                                        userLoginInfo.getAppUser().getToken(),
                                                                        MD5Util.md5(userLoginInfo.getAppUser().getId() + 5),
                                                                        5)
                                                                .compose(activity.<ReqInfo<String>>applySchedulers())
                                                                .subscribe(new AppHttpCall<ReqInfo<String>>(activity, true, true) {
                                                                    @Override
                                                                    public void onNext(ReqInfo<String> stringReqInfo) {
                                                                        super.onNext(stringReqInfo);
                                                                        if (stringReqInfo.isSuccessful()) {
                                                                            UserUtil.getInstance().sendRefreshUserInfoMsg();
                                                                            DialogUtil.getInstance().showDialogType3(activity, true, new OnBindViewListener() {
                                                                                @Override
                                                                                public void bindView(BindViewHolder viewHolder) {
                                                                                    viewHolder.setText(R.id.tv_page_hint, Html.fromHtml("支付成功"));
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
                                                                                        default:
                                                                                            break;
                                                                                    }
                                                                                }
                                                                            });
                                                                        }

                                                                        complete();
                                                                        if (TextUtils.equals(stringReqInfo.getStatus(), "403")) {
                                                                            UpDiamondActivity.jump(activity);
                                                                        }
                                                                    }
                                                                });
                                                    }
                                                    break;
                                                // ll_close is made visible for this offer in
                                                // bindView and only closes it.
                                                case R.id.ll_close:
                                                    tDialog.dismiss();
                                                    break;
                                            }
                                        }
                                    });
                                }
                            }
                        });

            }
        }).compose(activity.applySchedulers());

    }


    /**
     * Full-width video dialog that starts playing videoUrl as soon as the view is bound. An
     * outside tap closes it, and no click views are registered.
     */
    public void showDialogType13(final BaseActivity activity, final String videoUrl) {
        new TDialog.Builder(activity.getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_type13)
                .setGravity(Gravity.CENTER_VERTICAL)
                .setDimAmount(0.4f)
                .setScreenWidthAspect(activity, 1.0f)
                .setTag("DialogType13")
                .setCancelableOutside(true)
                .setOnBindViewListener(new OnBindViewListener() {
                    @Override
                    public void bindView(final BindViewHolder viewHolder) {

                        JCVideoPlayerStandard mVideoplayer = viewHolder.getView(R.id.videoplayer);
                        // The title argument is empty, and the title view is hidden below, so no
                        // caption appears.
                        mVideoplayer.setUp(videoUrl, 2, "");
                        mVideoplayer.tinyBackImageView.setVisibility(View.GONE);
                        mVideoplayer.titleTextView.setVisibility(View.GONE);
                        // Playback starts immediately on bind, without waiting for a tap on the
                        // player's start button.
                        mVideoplayer.startVideo();
                    }
                })
                .create()
                .show();
    }

}
