package com.fenmerex.fenmerex.ui.dialog.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tordefen.lib_common.base.BaseActivity;
import com.jakewharton.rxbinding2.view.RxView;
import com.fenmerex.fenmerex.R;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * Plays one video full screen as soon as it opens; the player's back button closes the screen.
 */
public class PlayVideoActivity extends BaseActivity {
    private JCVideoPlayerStandard mVideoplayer;

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        mVideoplayer = findViewById(R.id.videoplayer);
        // Set up as the app's other players are: full-screen mode, no title or tiny-window back.
        mVideoplayer.setUp(getIntent().getStringExtra("url"), 2, "");
        mVideoplayer.tinyBackImageView.setVisibility(View.GONE);
        mVideoplayer.titleTextView.setVisibility(View.GONE);
        RxView.clicks(mVideoplayer.backButton).throttleFirst(800, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onBackPressed();
                    }
                });
        mVideoplayer.startVideo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops when the screen leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
    }

    public static void jump(Activity activity, String url) {
        Intent intent = new Intent(activity, PlayVideoActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }
}
