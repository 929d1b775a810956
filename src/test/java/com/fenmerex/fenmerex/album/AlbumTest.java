/*
 * Drives the photo album screens against the stub server. Each test logs in as a seeded user,
 * opens PhotoAlbumActivity and taps or long-presses a grid cell. It then answers the photo dialog
 * tagged "DialogType4" and the image picker with a temp file, and reads the resulting albums from
 * GiftHandlers' state. One test routes RxJava's computation scheduler to a TestScheduler to step
 * past a click throttle. Another raises a user's vipState. Both undo their change in finally,
 * because the store is only reset per class.
 */
package com.fenmerex.fenmerex.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.fenmerex.fenmerex.AppTestBase;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.home.myInfo.photoAlbum.PhotoAlbumActivity;
import com.fenmerex.fenmerex.ui.home.myInfo.photoAlbum.PhotoAlbumShareActivity;
import com.fenmerex.fenmerex.ui.image.MyMultiImageSelectorActivity;
import com.tordefen.lib_common.model.album.Album;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.GiftHandlers;

public class AlbumTest extends AppTestBase {

    @Before
    public void grant() {
        // Granted before each test so permission checks on the camera and album path pass under
        // Robolectric.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    static List<Album> albums(String userId) {
        // getOrDefault hands back a fresh, unstored empty list for a user with no albums, so size
        // checks work before the first upload.
        return GiftHandlers.state(store).albums.getOrDefault(userId, new ArrayList<>());
    }

    static PhotoAlbumActivity openAlbum(String phone) throws Exception {
        // Every seeded login in these tests uses this password.
        login(phone, "abc12345");
        return Robolectric.buildActivity(PhotoAlbumActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhotoAlbumActivity.class)).setup().get();
    }

    /** The cell at the position of a grid, once the grid shows it. */
    static android.view.View cell(RecyclerView grid, int position) throws InterruptedException {
        // getChildAt returns null until the grid has laid out that position, so this waits until
        // it has.
        idleUntil(() -> grid.getChildCount() > position);
        return grid.getChildAt(position).findViewById(R.id.iv_photo);
    }

    /** Chooses "photo album" in the photo dialog and answers the picker with a new file. */
    static void pick(FragmentActivity activity) throws Exception {
        // The dialog is shown asynchronously, so it is waited for by its tag.
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("DialogType4") != null);
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DialogType4")).getDialog()
                .findViewById(R.id.tv_photo_album).performClick();
        // The picker is never run. Its intent is checked, then answered directly through
        // receiveResult with one file path under "select_result".
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyMultiImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getPath());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
    }

    @Test
    public void aPickedPhotoIsUploadedAddedAndShown() throws Exception {
        // Phone 13900000004 is user 2004, whose albums are checked below.
        PhotoAlbumActivity activity = openAlbum("13900000004");
        RecyclerView grid = activity.findViewById(R.id.rlv_public_photo);
        cell(grid, 0).performClick();
        pick(activity);
        // The upload reaches the server state as a public photo (type "1") with its file stored
        // under photoKey.
        idleUntil(() -> albums("2004").size() == 1);
        Album added = albums("2004").get(0);
        assertEquals("1", added.getType());
        assertNotNull(store.file(added.getPhotoKey()));
        // Cell 0 existed while 2004 had no photos, so the grid holds one cell beyond the photos;
        // one photo gives a count of 2.
        idleUntil(() -> grid.getAdapter().getItemCount() == 2);
    }

    @Test
    public void aPhotoIsReplacedAndDeleted() throws Exception {
        // The server state holds this very instance, so the test can watch the server rewrite its
        // photoKey.
        Album old = new Album();
        old.setId(store.newId());
        old.setType("1");
        old.setPhotoKey("old.jpg");
        old.setPhoto("http://127.0.0.1:18080/files/old.jpg");
        GiftHandlers.state(store).albums.put("2003", new ArrayList<>(java.util.Collections.singletonList(old)));
        TestScheduler clock = new TestScheduler(); // the long clicks' 800 ms throttle runs on it
        // Installed before the activity is built, so Schedulers.computation(), and with it the
        // throttle, resolves to the test clock. That clock only moves when advanced.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        try {
            PhotoAlbumActivity activity = openAlbum("13900000003");
            RecyclerView grid = activity.findViewById(R.id.rlv_public_photo);
            // A long press on an existing photo opens the same dialog to replace or delete it.
            cell(grid, 0).performLongClick();
            pick(activity);
            // The server has replaced the photo once this shared instance's key is no longer
            // "old.jpg".
            idleUntil(() -> !"old.jpg".equals(old.getPhotoKey()));
            assertNotNull(store.file(old.getPhotoKey()));

            // The dialog must be gone before the next long press, or the wait below would end at
            // once on the old dialog.
            idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("DialogType4") == null);
            String replaced = old.getPhotoKey(); // the app's list holds it once its reload is done
            idleUntil(() -> ((com.tordefen.lib_common.base.BasePhotoAdapter<?>) grid.getAdapter()).getListInfo().stream()
                    .anyMatch(info -> replaced.equals(info.getKey())));
            idleUntil(() -> { // long click again (one per 800 ms) until the grid, reloaded, answers it
                if (activity.getSupportFragmentManager().findFragmentByTag("DialogType4") != null) {
                    return true;
                }
                // Advancing 1 s passes the 800 ms window, so the next long press is not swallowed;
                // the loop repeats until the dialog reappears.
                clock.advanceTimeBy(1, TimeUnit.SECONDS);
                grid.getChildAt(0).findViewById(R.id.iv_photo).performLongClick();
                return false;
            });
            ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DialogType4")).getDialog()
                    .findViewById(R.id.tv_delete).performClick();
            // Deleting the only photo leaves 2003's list empty.
            idleUntil(() -> albums("2003").isEmpty());
        } finally {
            // Null restores the default handler, so later tests don't run throttles on a stopped
            // TestScheduler.
            RxJavaPlugins.setComputationSchedulerHandler(null);
        }
    }

    @Test
    public void aVipUploadsAPaidPhoto() throws Exception {
        // Set on the stored appUser before login, so both passwordLogin and appUserMyDetail report
        // the raised vipState.
        store.users.get("2003").appUser.addProperty("vipState", "3");
        try {
            // Clears albums left in 2003's state by other tests in this class, so the size check
            // counts this upload alone.
            GiftHandlers.state(store).albums.remove("2003");
            PhotoAlbumActivity activity = openAlbum("13900000003");
            // A cell of the paid grid; its upload is stored with type "3".
            cell(activity.findViewById(R.id.rlv_pay_photo), 0).performClick();
            pick(activity);
            idleUntil(() -> albums("2003").size() == 1);
            assertEquals("3", albums("2003").get(0).getType());
        } finally {
            // Written back whether or not the test passes.
            store.users.get("2003").appUser.addProperty("vipState", "1");
        }
    }

    @Test
    public void shareReturnsTheChosenPhoto() throws Exception {
        // User 2001 must have at least one seeded album, since get(0) is read below.
        login("13900000001", "abc12345");
        PhotoAlbumShareActivity share = Robolectric.buildActivity(PhotoAlbumShareActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhotoAlbumShareActivity.class)).setup().get();
        RecyclerView grid = share.findViewById(R.id.rlv_public_photo);
        // Waits for both a laid-out child and adapter items before checking the first cell.
        idleUntil(() -> grid.getChildCount() > 0 && grid.getAdapter().getItemCount() > 0);
        String url = albums("2001").get(0).getPhoto();
        ((CheckBox) grid.getChildAt(0).findViewById(R.id.cb_choose)).setChecked(true);
        // The right button confirms; the result intent carries the chosen photo's URL under
        // "imgeUrl".
        share.getmBtRight().performClick();
        assertEquals(url, shadowOf(share).getResultIntent().getStringExtra("imgeUrl"));
    }
}
