/*
 * Dialog shown after a recording of 5 s or more. It gets the file path and the duration label
 * through its arguments and shows the duration. It offers four throttled actions: play the file
 * with a MediaPlayer, upload it, close, or retake by reopening the recording dialog. Upload first
 * sends the file through UploadFile, then registers the result with the server via addVoice; a
 * successful reply closes the dialog and requests a user-info refresh. The MediaPlayer is released
 * by dismiss or onDestroy, whichever runs first.
 */
package com.fenmerex.fenmerex.ui.dialog.audio;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.base.BaseApplication;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.UploadFileInfo;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.util.ToastUtil;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.tordefen.lib_common.util.qiniu.QinNiuYunUtil;
import com.jakewharton.rxbinding2.view.RxView;
import com.trello.rxlifecycle2.components.support.RxDialogFragment;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.dialog.uploadPci.UploadFile;
import com.fenmerex.fenmerex.util.AppHttpCall;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Describe:录音弹出框
 */
public class RecordingAudioSuccessfulDialog extends RxDialogFragment {

    private View view;
    private TextView mTvRecordingTime;
    private RelativeLayout mRlPlay;
    private LinearLayout mRlRecordingIco;
    private ImageView mIvUpload;
    private ImageView mIvRetake;
    private LinearLayout mLlClose;
    private MediaPlayer player;
    private UploadFile uploadFile;
    private UserLoginInfo userLoginInfo;
    private String path;
    private String time;

    /**
     * The path and time go into fragment arguments instead of constructor parameters so they
     * survive the fragment being re-created; onCreate reads them back.
     */
    public static RecordingAudioSuccessfulDialog newInstance(String path, String time) {
        RecordingAudioSuccessfulDialog recordingAudioSuccessfulDialog = new RecordingAudioSuccessfulDialog();
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        bundle.putString("time", time);
        recordingAudioSuccessfulDialog.setArguments(bundle);
        return recordingAudioSuccessfulDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
        // The player lives from onCreate until dismiss() or onDestroy() clears it, after which play does nothing.
        player = new MediaPlayer();
        uploadFile = new UploadFile();
        // The login info is captured once here and used later to build the addVoice request.
        userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        Bundle bundle = getArguments();
        // Without arguments, path and time stay null.
        if (bundle != null) {
            path = bundle.getString("path");
            time = bundle.getString("time");
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // 设置 Dialog 的背景为透明
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        view = LayoutInflater.from(BaseApplication.getAppContext()).inflate(R.layout.dialog_recording_audio_successful, container);
        initView(view);
        // time is the label text from the recording dialog, such as 12s, and is shown after the
        // tape_d string.
        mTvRecordingTime.setText(getString(R.string.tape_d) + time);
        // Each action keeps only the first click per 800 ms, so a double tap neither restarts
        // playback twice nor sends two uploads.
        RxView.clicks(mRlPlay)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        play();
                    }
                });

        RxView.clicks(mIvUpload)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        uploadFile();
                    }
                });
        RxView.clicks(mLlClose)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        dismiss();
                    }
                });

        RxView.clicks(mIvRetake)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Dismissing first releases the player; a fresh recording dialog is then
                        // shown through the same fragment manager.
                        dismiss();
                        RecordingAudioDialog recordingAudioDialog = new RecordingAudioDialog();
                        recordingAudioDialog.show(getFragmentManager(), RecordingAudioDialog.class.getSimpleName());
                    }
                });
        return view;
    }


    private void initView(View view) {
        mTvRecordingTime = (TextView) view.findViewById(R.id.tv_recording_time);
        mRlPlay = (RelativeLayout) view.findViewById(R.id.rl_play);
        mRlRecordingIco = (LinearLayout) view.findViewById(R.id.rl_recording_ico);
        mIvUpload = (ImageView) view.findViewById(R.id.iv_upload);
        mIvRetake = (ImageView) view.findViewById(R.id.iv_retake);
        mLlClose = (LinearLayout) view.findViewById(R.id.ll_close);
    }

    @SuppressLint("CheckResult")
    private void uploadFile() {
        // upLoadFile emits the stored file's key, bucket and url. flatMap turns that into the
        // addVoice request, so the server call is made only after the upload emits.
        uploadFile.upLoadFile((BaseActivity) getActivity(), path, QinNiuYunUtil.AUDIO)
                .flatMap(new Function<UploadFileInfo, ObservableSource<ReqInfo<String>>>() {
                    @Override
                    public ObservableSource<ReqInfo<String>> apply(UploadFileInfo info) throws Exception {

                        // The MD5 covers key, user id, bucket and url concatenated in that order,
                        // and changing the order changes the value sent. bindToLifecycle ties the
                        // request to this fragment's lifecycle; it runs on io and delivers its
                        // result on the main thread.
                        return MLhttp.getInstance().getApiService()
                                .addVoice(userLoginInfo.getAppUser().getId(),
                                        userLoginInfo.getAppUser().getToken(),
                                        MD5Util.md5(info.getKey() + userLoginInfo.getAppUser().getId() + info.getBucket() + info.getUrl()), info.getUrl(), info.getKey(), info.getBucket())
                                .compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

                    }
                })
                .subscribe(new AppHttpCall<ReqInfo<String>>((BaseActivity) getActivity(), true, true) {

                    @Override
                    public void onNext(ReqInfo<String> stringReqInfo) {
                        // AppHttpCall's own onNext handling runs before the result is examined.
                        super.onNext(stringReqInfo);
                        if (stringReqInfo.isSuccessful()) {
                            ToastUtil.showShortToastCenter("上传成功");
                            UserUtil.getInstance().sendRefreshUserInfoMsg();
                            // Only a successful reply closes the dialog. On failure the dialog
                            // stays open with the server message shown, so the user can retry.
                            RecordingAudioSuccessfulDialog.this.dismiss();
                        } else {
                            ToastUtil.showShortToastCenter(stringReqInfo.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtil.showShortToastCenter("上传失败");
                    }

                });
    }

    /**
     * Closing also frees the player (reset, stop, release), then nulls it so that play() and
     * onDestroy skip it.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (player != null) {
            player.reset();
            player.stop();
            player.release();
            player = null;
        }
    }

    @Override
    public void onDestroy() {
        // Covers the fragment being destroyed without dismiss(); if dismiss already ran, player is
        // null and nothing happens here.
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    /**
     * reset returns the player to idle, so the same file can be loaded and replayed on every tap.
     * prepare is synchronous, so start follows at once, and a failed load is only printed.
     */
    private void play() {
        if (player != null) {
            player.reset();
            try {
                player.setDataSource(path);
                player.prepare();
                player.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
