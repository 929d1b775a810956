/*
 * Hold-to-record voice dialog. Pressing the microphone image starts an MP3 recording to a new
 * timestamped file and a one-second timer that writes the elapsed seconds into the time label.
 * Releasing the finger, or reaching the 20-second tick, stops both. endRecording then reads the
 * seconds back from the label: recordings under 5 s are deleted and the error dialog is shown,
 * longer ones go with their path and label text to the success dialog. This dialog closes either
 * way. The timer's Disposable is shared by startRecording, endRecording and onDestroyView.
 */
package com.fenmerex.fenmerex.ui.dialog.audio;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.czt.mp3recorder.Mp3Recorder;
import com.tordefen.lib_common.util.FileUtil;
import com.tordefen.lib_common.util.LogUtil;
import com.jakewharton.rxbinding2.view.RxView;
import com.fenmerex.fenmerex.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Describe:录音弹出框
 */
public class RecordingAudioDialog extends DialogFragment {

    private View mView;
    private TextView mTvRecordingTimeView;
    MediaRecorder recorder;
    Mp3Recorder mRecorder;
    /**
     * Holds the file of the latest recording; startRecording sets it, and endRecording reads it to
     * delete the file or hand it on.
     */
    String path = "";
    private RelativeLayout mRlRecordingIcoView;
    private ImageView mIvLongPressTapeView;
    /**
     * Subscription of the running second counter; disposing it stops both the label updates and
     * the automatic stop.
     */
    Disposable disposable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);

    }


    @SuppressLint({"ClickableViewAccessibility", "CheckResult"})
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // 设置 Dialog 的背景为透明
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initView();
        mIvLongPressTapeView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("CheckResult")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        LogUtil.i("按下==================");
                        // Start failures are only printed; the following ACTION_UP still runs
                        // endRecording.
                        try {
                            startRecording(mTvRecordingTimeView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // A second finger lifting also ends the recording, not only the last finger.
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_UP:
                        try {
                            endRecording(mTvRecordingTimeView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        LogUtil.i("抬起==================");
                        break;
                }


                // Every event must be consumed: if ACTION_DOWN were not consumed, the later
                // ACTION_UP that ends the recording would not reach this listener.
                return true;
            }
        });

        // 点击空白处退出
        RxView.clicks(mView)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        dismiss();
                    }
                });

        return mView;
    }

    @SuppressLint("CheckResult")
    private void startRecording(TextView mTvRecordingTimeView) {
        // The recorder is created once and reused for later presses in the same dialog.
        if (mRecorder == null) {
            mRecorder = new Mp3Recorder();
        }

        // Each press gets a new file under the recrod/ directory, named by the current time in
        // milliseconds plus .mp3, so earlier recordings are not overwritten.
        path = FileUtil.getInstance().getFileDir(getContext(), "recrod/") + (System.currentTimeMillis() + ".mp3");
        mRecorder.setOutputFile(path).setMaxDuration(20);
        mRecorder.start();
        // take(21) emits ticks 0 to 20, one per second on the io scheduler. They are observed on
        // the main thread so the label can be updated.
        Observable.interval(1, TimeUnit.SECONDS, Schedulers.io())
                .take(21)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Ticks 0 to 19 show 1s to 20s. For example, tick 4 arrives about 5 s
                        // after the press and writes 5s.
                        if (aLong < 20) {
                            mTvRecordingTimeView.setText((aLong + 1) + "s");
                        }
                        LogUtil.d(aLong + "");

                        // Tick 20 arrives about 21 s after the press and stops the recording
                        // automatically, while the label still reads 20s.
                        if (aLong == 20) {
                            try {
                                endRecording(mTvRecordingTimeView);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    private void endRecording(TextView mTvRecordingTimeView) {
        // Disposing first stops further ticks, so the label value read below is final.
        if (disposable != null) {
            disposable.dispose();
        }
        if (mRecorder != null) {
            // A RuntimeException from stop is swallowed, so an outcome dialog is still shown.
            try {
                mRecorder.stop(3);
            } catch (RuntimeException e) {
            }
        }
        int time = 0;
        // The duration comes from the label, not from the recorder: 7s becomes 7, and an empty
        // label counts as 0.
        String timeString = mTvRecordingTimeView.getText().toString().replace("s", "");
        if (!TextUtils.isEmpty(timeString)) {
            time = Integer.valueOf(timeString);
        }
        // Example: releasing after about 3.5 s leaves 3s in the label, so 3 < 5 deletes the file
        // and shows the error dialog; a label of 5s or more opens the success dialog.
        if (time < 5) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            RecordingAudioErrorDialog recordingAudioErrorDialog = new RecordingAudioErrorDialog();
            recordingAudioErrorDialog.show(getFragmentManager(), RecordingAudioErrorDialog.class.getSimpleName());
            dismiss();
        } else {
            RecordingAudioSuccessfulDialog recordingAudioSuccessfulDialog =
                    RecordingAudioSuccessfulDialog.newInstance(path, mTvRecordingTimeView.getText().toString());
            recordingAudioSuccessfulDialog.show(getFragmentManager(), RecordingAudioSuccessfulDialog.class.getSimpleName());
            dismiss();
        }

    }

    /**
     * Disposing here stops ticks from touching the label or calling endRecording after the view is
     * gone.
     */
    @Override
    public void onDestroyView() {
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroyView();
    }

    private void initView() {
        // Inflated without a parent; this same root view receives the clicks that dismiss the
        // dialog.
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_recording_audio, null);
        mTvRecordingTimeView = (TextView) mView.findViewById(R.id.tv_recording_time);
        mRlRecordingIcoView = (RelativeLayout) mView.findViewById(R.id.rl_recording_ico);
        mIvLongPressTapeView = (ImageView) mView.findViewById(R.id.iv_long_press_tape);
    }

}
