/*
 * Builds its own views in code: a full-size SurfaceView for the preview, a time label at the top,
 * a round record button, and a cancel button. The surface callbacks open the camera and start the
 * preview once the surface exists, and release the camera when it goes away. startRecording hands
 * the unlocked camera to a MediaRecorder that writes into Constants.VIDEO_DIR, which
 * Constants.init must have set beforehand. A once-per-second tick on the main-thread handler
 * counts the seconds and stops the take at Constants.MAX_RECORD_TIME. stopRecording,
 * discardRecording and cancel each end a take; the first two go through releaseRecorder, which
 * returns the camera to preview.
 */
package com.tordefen.recordlib.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordefen.recordlib.Constants;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * Video recording screen part: a camera preview (front camera when there is one), a record
 * button and a cancel button. A tap on the button starts recording, a second tap (or the time
 * limit) ends it, and the listener gets the length in seconds and the file path. A video shorter
 * than Constants.MIN_RECORD_TIME is deleted and reported with an empty path; cancel reports -1.
 */
public class RecordeCompleteL extends FrameLayout implements SurfaceHolder.Callback {
    /**
     * MediaRecorder takes the bit rate in bits per second, so this is 2,097,152 bits per second.
     */
    private static final int VIDEO_BIT_RATE = 2 * 1024 * 1024;

    private SurfaceView surfaceView;
    private TextView tvTime;
    private TextView tvRecord;
    private TextView tvCancel;

    /**
     * Bound to the main looper, so tick runs on the UI thread together with the click handlers and
     * can update the views directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Camera camera;
    /**
     * Stays -1 until openCamera picks a camera, and keeps that choice when the camera is opened
     * again.
     */
    private int cameraId = -1;
    /**
     * Used as-is if no camera info is read.
     */
    private int cameraOrientation = 90;
    private boolean frontCamera;
    private MediaRecorder mediaRecorder;
    private boolean recording;
    private String videoPath;
    /**
     * Whole seconds counted by tick rather than measured time, so a take stopped at 7.9 seconds
     * reports 7.
     */
    private long timeCount;
    private OnRecordeCompleteIn onRecordeCompleteIn;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            timeCount++;
            showTime();
            // After the fifteenth tick, timeCount reaches MAX_RECORD_TIME and the take stops
            // instead of scheduling another tick.
            if (timeCount >= Constants.MAX_RECORD_TIME) {
                stopRecording();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public RecordeCompleteL(Context context) {
        super(context);
        init(context);
    }

    public RecordeCompleteL(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.BLACK);

        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        // Added first, so the labels and buttons are drawn over the preview.
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        tvTime = new TextView(context);
        tvTime.setTextColor(Color.WHITE);
        tvTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        LayoutParams timeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        timeParams.topMargin = dp(20);
        addView(tvTime, timeParams);

        tvRecord = new TextView(context);
        tvRecord.setGravity(Gravity.CENTER);
        tvRecord.setTextColor(Color.WHITE);
        tvRecord.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        LayoutParams recordParams = new LayoutParams(dp(72), dp(72), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        recordParams.bottomMargin = dp(40);
        addView(tvRecord, recordParams);

        tvCancel = new TextView(context);
        tvCancel.setGravity(Gravity.CENTER);
        tvCancel.setText("取消");
        tvCancel.setTextColor(Color.WHITE);
        tvCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvCancel.setPadding(dp(16), dp(16), dp(16), dp(16));
        LayoutParams cancelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.START);
        cancelParams.bottomMargin = dp(52);
        cancelParams.leftMargin = dp(30);
        addView(tvCancel, cancelParams);

        tvRecord.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recording) {
                    stopRecording();
                } else {
                    startRecording();
                }
            }
        });
        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        showIdle();
    }

    public void setOnRecordeCompleteIn(OnRecordeCompleteIn onRecordeCompleteIn) {
        this.onRecordeCompleteIn = onRecordeCompleteIn;
    }

    // ---- camera preview ----

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // openCamera shows its own message and returns false on failure, so the preview starts
        // only with an open camera.
        if (openCamera()) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Leaving the screen while recording throws the take away.
        if (recording) {
            // The take is discarded first, because releaseRecorder locks the camera again before
            // releaseCamera frees it.
            discardRecording();
        }
        releaseCamera();
    }

    @Override
    protected void onDetachedFromWindow() {
        // A detach can happen without a surface callback, so the same cleanup runs here before the
        // superclass detaches.
        if (recording) {
            discardRecording();
        }
        releaseCamera();
        super.onDetachedFromWindow();
    }

    private boolean openCamera() {
        // An already open camera is reused as it is.
        if (camera != null) {
            return true;
        }
        try {
            int count = Camera.getNumberOfCameras();
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < count; i++) {
                Camera.getCameraInfo(i, info);
                // The first camera is taken as a fallback, any front-facing one replaces it, and
                // the loop stops at the first front camera. For example, with camera 0 facing back
                // and camera 1 facing front, cameraId ends as 1.
                if (cameraId == -1 || info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    cameraId = i;
                    cameraOrientation = info.orientation;
                    frontCamera = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
                }
                if (frontCamera) {
                    break;
                }
            }
            // When nothing was chosen, the parameterless Camera.open() is used instead.
            camera = cameraId >= 0 ? Camera.open(cameraId) : Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            Toast.makeText(getContext(), "无法打开相机", Toast.LENGTH_SHORT).show();
            return false;
        }
        // portrait screen: a front camera's picture is mirrored
        camera.setDisplayOrientation(frontCamera ? (360 - cameraOrientation) % 360 : cameraOrientation);
        return true;
    }

    private void startPreview() {
        try {
            // If this fails, a message is shown but the camera stays open until releaseCamera
            // runs.
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
        } catch (Exception e) {
            Toast.makeText(getContext(), "无法打开相机", Toast.LENGTH_SHORT).show();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // The preview is stopped before release, and the field is cleared so openCamera opens
            // a new camera next time.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    // ---- recording ----

    private void startRecording() {
        if (!openCamera()) {
            return;
        }
        // Files are named by the millisecond clock and placed in VIDEO_DIR, which already ends
        // with a separator.
        videoPath = Constants.VIDEO_DIR + System.currentTimeMillis() + ".mp4";
        Camera.Size size = chooseVideoSize();
        try {
            // The camera has to be unlocked before setCamera. The setters that follow keep
            // MediaRecorder's required order: sources, then output format, then encoders, size,
            // bit rate and file, then prepare and start.
            camera.unlock();
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setCamera(camera);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            if (size != null) {
                mediaRecorder.setVideoSize(size.width, size.height);
            }
            mediaRecorder.setVideoEncodingBitRate(VIDEO_BIT_RATE);
            mediaRecorder.setOrientationHint(cameraOrientation);
            mediaRecorder.setOutputFile(videoPath);
            mediaRecorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            // On failure the camera goes back to preview, the partial file is deleted, and
            // recording stays false.
            releaseRecorder();
            new File(videoPath).delete();
            Toast.makeText(getContext(), "无法开始录制", Toast.LENGTH_SHORT).show();
            return;
        }
        recording = true;
        timeCount = 0;
        tvRecord.setText("完成");
        tvRecord.setBackground(circle(Color.parseColor("#FE3B30")));
        showTime();
        // The first tick comes one second after start, so the label reads 00:00 until then.
        handler.postDelayed(tick, 1000);
    }

    /**
     * Ends the take and reports it: the path when it is long enough, else an empty path.
     */
    private void stopRecording() {
        // The tick is removed first so it cannot fire again once the take has ended.
        handler.removeCallbacks(tick);
        recording = false;
        boolean saved = true;
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid data was recorded.
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // stopped before any frame was written: there is no video
            saved = false;
        }
        releaseRecorder();
        long seconds = timeCount;
        String path = videoPath;
        // For example, a take stopped after 4 ticks, with a minimum of 5, has its file deleted and
        // the listener receives (4, "").
        if (!saved || seconds < Constants.MIN_RECORD_TIME) {
            new File(path).delete();
            path = "";
        }
        showIdle();
        if (onRecordeCompleteIn != null) {
            onRecordeCompleteIn.onRecordeComplete(seconds, path);
        }
    }

    /**
     * Like stopRecording, except that the file is always deleted and the listener is not called.
     */
    private void discardRecording() {
        handler.removeCallbacks(tick);
        recording = false;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException ignored) {
            // nothing was written
        }
        releaseRecorder();
        new File(videoPath).delete();
        showIdle();
    }

    /**
     * The listener receives (-1, null) even when no take is running.
     */
    private void cancel() {
        if (recording) {
            discardRecording();
        }
        if (onRecordeCompleteIn != null) {
            onRecordeCompleteIn.onRecordeComplete(-1, null);
        }
    }

    private void releaseRecorder() {
        if (mediaRecorder != null) {
            // The recorder is reset and then released, and the field is cleared so the next take
            // builds a new one.
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (camera != null) {
            // take the camera back from the recorder and go on previewing
            try {
                // lock takes the camera back from the recorder, and startPreview resumes the
                // preview. If either throws, the camera is released, and the next startRecording
                // reopens it through openCamera.
                camera.lock();
                camera.startPreview();
            } catch (RuntimeException e) {
                releaseCamera();
            }
        }
    }

    /**
     * The supported video size closest to 640 wide, or null to let the recorder choose.
     */
    private Camera.Size chooseVideoSize() {
        Camera.Parameters parameters = camera.getParameters();
        if (parameters == null) {
            return null;
        }
        List<Camera.Size> sizes = parameters.getSupportedVideoSizes();
        if (sizes == null) {
            // Preview sizes are used when the camera reports no separate list of video sizes.
            sizes = parameters.getSupportedPreviewSizes();
        }
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size best = sizes.get(0);
        for (Camera.Size size : sizes) {
            // For example, with widths 1920, 720 and 480 the distances from 640 are 1280, 80 and
            // 160, so 720 is chosen. On a tie the earlier size stays.
            if (Math.abs(size.width - 640) < Math.abs(best.width - 640)) {
                best = size;
            }
        }
        return best;
    }

    // ---- display ----

    private void showIdle() {
        tvRecord.setText("录制");
        tvRecord.setBackground(circle(Color.parseColor("#80FFFFFF")));
        // The idle label shows the allowed length, from the minimum to the maximum number of
        // seconds.
        tvTime.setText(String.format(Locale.getDefault(), "请录制%d-%d秒的视频",
                Constants.MIN_RECORD_TIME, Constants.MAX_RECORD_TIME));
    }

    private void showTime() {
        // For example, timeCount 7 with a maximum of 15 gives "00:07 / 00:15".
        tvTime.setText(String.format(Locale.getDefault(), "%02d:%02d / 00:%02d",
                timeCount / 60, timeCount % 60, Constants.MAX_RECORD_TIME));
    }

    private GradientDrawable circle(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        // Both button states share this oval with a 3 dp white ring and differ only in fill
        // colour.
        drawable.setStroke(dp(3), Color.WHITE);
        return drawable;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Told the result of a take: its length in seconds and the video path ("" when too short),
     * or -1 and null when the user cancels.
     */
    public interface OnRecordeCompleteIn {
        /**
         * Called on the main thread, from a click or from the tick that ends a take.
         */
        void onRecordeComplete(long timeCount, String videoPath);
    }
}
