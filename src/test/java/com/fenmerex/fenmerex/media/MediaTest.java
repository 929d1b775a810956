/*
 * Robolectric tests that drive the app's update check and its voice and video intro recording
 * against the stub server held in `store`, and then check what the server saved. Each test logs
 * in, starts the screen it needs, and acts on views the way a user would. Because the work
 * finishes on later main-looper turns, the tests poll with `idleUntil` instead of asserting right
 * away. `main` opens the main screen on a tab. `shown` finds the dialog fragment that is currently
 * displayed. `touch` feeds raw press and release events to the long-press recording control.
 */
package com.fenmerex.fenmerex.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fenmerex.fenmerex.AppTestBase;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.dialog.audio.RecordingAudioDialog;
import com.fenmerex.fenmerex.ui.dialog.audio.RecordingAudioErrorDialog;
import com.fenmerex.fenmerex.ui.dialog.audio.RecordingAudioSuccessfulDialog;
import com.fenmerex.fenmerex.ui.dialog.video.PlayVideoActivity;
import com.fenmerex.fenmerex.ui.dialog.video.RecorVideoActivity;
import com.fenmerex.fenmerex.ui.dialog.video.RecordingVideoSuccessfulDialog;
import com.fenmerex.fenmerex.ui.home.MainActivity;
import com.timmy.tdialog.TDialog;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.MediaHandlers;

public class MediaTest extends AppTestBase {

    /**
     * Runs before each test and grants the camera, audio and storage permissions that the
     * recording screens use.
     */
    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE");
    }

    /**
     * The "index" extra picks the tab that MainActivity opens on; the tests use "0" and "4".
     * `setup()` takes the activity through create, start and resume before it is returned.
     */
    static MainActivity main(String index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("index", index);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * A dismissed dialog can still be listed by the fragment manager for a while, so a match must
     * also have a view and must not be mid-removal. Returns null when nothing matches, and callers
     * poll until the result is non-null.
     */
    static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null && !f.isRemoving()) {
                return type.cast(f);
            }
        }
        return null;
    }

    /**
     * The event uses the same down time and event time, position 0,0 and no meta state, so the
     * action is the only thing that varies.
     */
    static void touch(View v, int action) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 0, 0, 0));
    }

    @Test
    public void aNewerVersionOnTheServerIsOfferedAndTheSameOneIsNot() throws Exception {
        login("13900000002", "abc12345");
        MainActivity main = main("0");
        // A ProgressDialog is also an AlertDialog, so the wait skips the check's progress dialog
        // and waits for the offer itself.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // The stub serves version 1.0.4 by default, which is also the value restored at the end of
        // the test.
        assertTrue(shadowOf(offer).getMessage().toString().contains("1.0.4"));
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button must start an activity whose data URI is exactly the download URL
        // the stub advertises.
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaHandlers.version(store).url, download.getDataString());

        // Clears the dialog record so that only dialogs from the second launch are seen.
        ShadowAlertDialog.reset();
        MediaHandlers.version(store).version = "1.0.3";
        try {
            main("0");
            // The check shows its progress until the answer is in; then nothing more.
            idleUntil(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
            // The latest dialog is still the hidden progress dialog, which proves that no offer
            // followed it.
            assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
        } finally {
            // Restores the stub's version so the shared store serves the default again, even if an
            // assertion failed.
            MediaHandlers.version(store).version = "1.0.4";
        }
    }

    @Test
    public void aVoiceIntroOfFiveSecondsIsUploadedAndSavedAndAShortOneIsRefused() throws Exception {
        // authVoice starts at 3 so that the final assertion can see the upload change it to 1.
        store.users.get("2002").userDesc.addProperty("authVoice", 3);
        login("13900000002", "abc12345");
        MainActivity main = main("4");
        idleUntil(() -> main.findViewById(R.id.iv_voice) != null);
        main.findViewById(R.id.iv_voice).performClick();
        idleUntil(() -> shown(main, RecordingAudioDialog.class) != null);
        View tape = shown(main, RecordingAudioDialog.class).getView().findViewById(R.id.iv_long_press_tape);
        touch(tape, MotionEvent.ACTION_DOWN);
        // Releasing right after pressing makes a near-zero-length recording, and that must lead to
        // the error dialog.
        touch(tape, MotionEvent.ACTION_UP);
        idleUntil(() -> shown(main, RecordingAudioErrorDialog.class) != null);
        shown(main, RecordingAudioErrorDialog.class).dismiss();

        Thread.sleep(850); // the click is throttled for 800 ms
        main.findViewById(R.id.iv_voice).performClick();
        idleUntil(() -> shown(main, RecordingAudioDialog.class) != null);
        View tape2 = shown(main, RecordingAudioDialog.class).getView().findViewById(R.id.iv_long_press_tape);
        touch(tape2, MotionEvent.ACTION_DOWN);
        // Keeps the press held until the timer label reads "5s", then releases, giving a recording
        // five seconds long.
        idleUntil(() -> "5s".equals(((TextView) shown(main, RecordingAudioDialog.class).getView()
                .findViewById(R.id.tv_recording_time)).getText().toString()));
        touch(tape2, MotionEvent.ACTION_UP);
        idleUntil(() -> shown(main, RecordingAudioSuccessfulDialog.class) != null);
        shown(main, RecordingAudioSuccessfulDialog.class).getView().findViewById(R.id.iv_upload).performClick();
        idleUntil(() -> store.users.get("2002").userDesc.has("voice"));
        String voice = store.users.get("2002").userDesc.get("voice").getAsString();
        // The saved file's name is the last path segment of the stored voice URL, and the file
        // must hold some bytes.
        assertTrue(store.file(voice.substring(voice.lastIndexOf('/') + 1)).length > 0);
        assertEquals(1, store.users.get("2002").userDesc.get("authVoice").getAsInt());
    }

    @Test
    public void aRecordedVideoIntroIsUploadedSavedAndThenPlayed() throws Exception {
        store.users.get("2002").userDesc.addProperty("authVideo", 3);
        login("13900000002", "abc12345");
        // The recorder activity only hosts the preview dialog here, because a real take cannot be
        // produced without the device camera.
        RecorVideoActivity recorder = Robolectric.buildActivity(RecorVideoActivity.class).setup().get();
        // The camera is a device: this is the take the recording view hands on when it ends.
        File take = File.createTempFile("take", ".mp4", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(take)) {
            // Exactly eight bytes are written, and that count is checked against the server's copy
            // below.
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        RecordingVideoSuccessfulDialog preview = RecordingVideoSuccessfulDialog.newInstance(take.getPath(), "6");
        preview.show(recorder.getSupportFragmentManager(), "preview");
        shadowOf(Looper.getMainLooper()).idle();
        preview.getView().findViewById(R.id.tv_send).performClick();
        idleUntil(() -> store.users.get("2002").userDesc.has("video"));
        String video = store.users.get("2002").userDesc.get("video").getAsString();
        // The upload must keep the take byte for byte: 8 bytes written means 8 bytes stored.
        assertEquals(8, store.file(video.substring(video.lastIndexOf('/') + 1)).length);

        login("13900000002", "abc12345");
        MainActivity main = main("4");
        idleUntil(() -> main.findViewById(R.id.iv_video) != null);
        main.findViewById(R.id.iv_video).performClick();
        idleUntil(() -> shown(main, TDialog.class) != null);
        // The first item of the video dialog must start PlayVideoActivity with the exact URL the
        // server saved.
        shown(main, TDialog.class).getView().findViewById(R.id.tv_item_1).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(video, play.getStringExtra("url"));
        // Building the player with that intent checks that it starts up without throwing.
        Robolectric.buildActivity(PlayVideoActivity.class, play).setup();
    }
}
