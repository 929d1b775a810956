/*
 * Previews a freshly recorded video full screen and lets the user cancel or send it. Path and
 * duration arrive as fragment arguments; onCreateView builds the views and reads the logged-in
 * user, and onViewCreated wires the buttons and starts playback. Sending uploads the file through
 * UploadFile and then registers it with addVideo. On success the server status goes into isUpload
 * and the dialog dismisses itself. onDismiss stops playback and hands isUpload, or an empty
 * string, to the consumer set with setonDismissLi.
 */
package com.fenmerex.fenmerex.ui.dialog.video;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.UploadFileInfo;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.util.LogUtil;
import com.tordefen.lib_common.util.ToastUtil;
import com.tordefen.lib_common.util.dec.MD5Util;
import com.tordefen.lib_common.util.qiniu.QinNiuYunUtil;
import com.jakewharton.rxbinding2.view.RxView;
import com.trello.rxlifecycle2.components.support.RxDialogFragment;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.dialog.uploadPci.UploadFile;
import com.fenmerex.fenmerex.util.AppHttpCall;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 录制视频成功
 */
public class RecordingVideoSuccessfulDialog extends RxDialogFragment {
  private View mView;
  private TextureView mTextureView;
  private ImageView mIvConversionView;
  private ImageView mIvShootView;
  private ImageView mIvCancelView;
  private String path;
  private JCVideoPlayerStandard mVideoplayer;
  private TextView mTvCancel;
  private TextView mTvSend;
  private View view;
  private String time;
  /**
   * Read once in onCreateView; uploadFile dereferences it and its app user, so a signed-in user is
   * assumed.
   */
  private UserLoginInfo userLoginInfo;
  private UploadFile uploadFile;
  /**
   * Stays null until an upload succeeds; onDismiss turns null into an empty string for the
   * consumer.
   */
  private String isUpload = null;
  private Consumer<String> mConsumer;

  /**
   * Arguments survive fragment recreation, unlike constructor parameters, so path and time are
   * restored after a configuration change.
   */
  public static RecordingVideoSuccessfulDialog newInstance(String path, String time) {
    RecordingVideoSuccessfulDialog newInstance = new RecordingVideoSuccessfulDialog();
    Bundle bundle = new Bundle();
    bundle.putString("path", path);
    bundle.putString("time", time);
    newInstance.setArguments(bundle);
    return newInstance;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle bundle = getArguments();
    if (bundle != null) {
      path = bundle.getString("path");
      time = bundle.getString("time");
    }
    setStyle(STYLE_NO_FRAME, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
  }

  @Nullable
  @SuppressLint({"ClickableViewAccessibility", "CheckResult"})
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
    uploadFile = new UploadFile();
    userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
    initView();
    return mView;
  }

  @SuppressLint("CheckResult")
  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Both buttons ignore further clicks for 800 ms after one is taken, so a quick double tap on
    // send cannot start two uploads.
    RxView.clicks(mTvCancel).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
      @Override
      public void accept(Object o) throws Exception {
        dismiss();
      }
    });
    RxView.clicks(mTvSend).throttleFirst(800, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
      @Override
      public void accept(Object o) throws Exception {
        uploadFile();
      }
    });
    mVideoplayer.setUp(
      path, 2, "");
    // Hides the player's back controls and title, leaving only the video and this dialog's own
    // buttons.
    mVideoplayer.backButton.setVisibility(View.GONE);
    mVideoplayer.tinyBackImageView.setVisibility(View.GONE);
    mVideoplayer.titleTextView.setVisibility(View.GONE);
    mVideoplayer.startVideo();
  }

  @SuppressLint("CheckResult")
  @Override
  public void onDismiss(DialogInterface dialog) {
    // Stops and releases playback on every dismissal, whether it came from cancel or from a
    // successful upload.
    JCVideoPlayer.releaseAllVideos();

    if (mConsumer != null) {
      // Without a scheduler the emission is delivered synchronously, so the consumer runs before
      // super.onDismiss.
      Observable.create(new ObservableOnSubscribe<String>() {
        @Override
        public void subscribe(ObservableEmitter<String> e) throws Exception {
          e.onNext(isUpload == null ? "" : isUpload);
        }
      }).subscribe(mConsumer);
    }

    super.onDismiss(dialog);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @SuppressLint("CheckResult")
  public void setonDismissLi(Consumer<String> consumer) {
    this.mConsumer = consumer;

  }

  @SuppressLint("CheckResult")
  private void uploadFile() {
    LogUtil.i("上传的视频=================" + path);
    // The cast requires the host to be a BaseActivity. flatMap turns the UploadFileInfo from the
    // file upload into the addVideo request.
    uploadFile.upLoadFile(((BaseActivity)getActivity()), path, QinNiuYunUtil.VIDEO)//上传视频文件
      .flatMap(new Function<UploadFileInfo, ObservableSource<ReqInfo<String>>>() {
        @Override
        public ObservableSource<ReqInfo<String>> apply(UploadFileInfo s) throws Exception {
          // The signature is the MD5 of key, user id, bucket and URL joined in that order; for
          // example key k, id 7, bucket b and URL u hash the string k7bu. The request is bound to
          // this dialog's lifecycle, subscribed on io and observed on the main thread, so the
          // callbacks can touch the UI.
          return MLhttp.getInstance().getApiService().addVideo(userLoginInfo.getAppUser().getId(),
            userLoginInfo.getAppUser().getToken(),
            MD5Util.md5(s.getKey() + userLoginInfo.getAppUser().getId() + s.getBucket() + s.getUrl()),
            s.getUrl(),
            s.getKey(),
            s.getBucket()).compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
        }
      }).subscribe(new AppHttpCall<ReqInfo<String>>(((BaseActivity)getActivity()), true, true) {
      @Override
      public void onNext(ReqInfo<String> s) {
        super.onNext(s);
        // The status is stored before dismiss() because onDismiss reads isUpload; a failed
        // response keeps the dialog open and shows the server message so the user can retry.
        if (s.isSuccessful()) {
          isUpload = s.getStatus();
          UserUtil.getInstance().sendRefreshUserInfoMsg();
          ToastUtil.showShortToastCenter("上传成功");
          dismiss();
        } else {
          ToastUtil.showShortToastCenter(s.getMsg());
        }
      }

      @Override
      public void onError(Throwable e) {
        super.onError(e);
        ToastUtil.showShortToastCenter("上传失败");
      }

    });
  }


  private void initView() {
    mView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_recording_video_successful, null);
    mVideoplayer = mView.findViewById(R.id.videoplayer);
    mTvCancel = mView.findViewById(R.id.tv_cancel);
    mTvSend = mView.findViewById(R.id.tv_send);
  }

}
