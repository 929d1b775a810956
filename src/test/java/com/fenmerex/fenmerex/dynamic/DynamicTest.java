/*
 * Tests the post feature against the stub server: the list tab of MainActivity and its near page,
 * DynamicReleaseActivity with its photo and location pickers, and MyDynamicActivity. Posts are put
 * straight into DynamicHandlers' state and read back under synchronized(store), the lock these
 * tests use around the shared state. Rows are found by a post's unique text, either among laid-out
 * children or by waiting with idleUntil. Each test logs in first. The store is only reset per
 * class, so tests that change shared state, such as stored positions or bulk posts, undo it at
 * their end.
 */
package com.fenmerex.fenmerex.dynamic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenmerex.fenmerex.AppTestBase;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.home.MainActivity;
import com.fenmerex.fenmerex.ui.home.dynamic.DynamicListFragment;
import com.fenmerex.fenmerex.ui.home.dynamic.DynamicListNearFragment;
import com.fenmerex.fenmerex.ui.home.dynamic.MyDynamicActivity;
import com.fenmerex.fenmerex.ui.home.dynamic.release.ChooseLocationActivity;
import com.fenmerex.fenmerex.ui.home.dynamic.release.DynamicReleaseActivity;
import com.fenmerex.fenmerex.ui.image.ImagesDynamicDetailsActivity;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.DynamicHandlers;
import stubserver.EngagementHandlers;

public class DynamicTest extends AppTestBase {

    /** A post of the user's, put straight into the server's state; returns its unique text. */
    private static String postOf(String userId, String image1, String site) {
        // Only the fields the tests read are set; image1 and site may be null.
        DynamicHandlers.Post post = new DynamicHandlers.Post();
        post.id = store.newId();
        post.userId = userId;
        // System.nanoTime makes each text unique, so rows and stored posts can be found by it even
        // while earlier posts remain.
        post.content = "动态" + System.nanoTime();
        post.image1 = image1;
        post.site = site;
        post.createTime = System.currentTimeMillis();
        synchronized (store) {
            DynamicHandlers.state(store).posts.add(post);
        }
        return post.content;
    }

    private static DynamicHandlers.Post stored(String content) {
        synchronized (store) {
            // Yields null once the post is gone, which the delete test waits for.
            return DynamicHandlers.state(store).posts.stream().filter(p -> content.equals(p.content)).findFirst().orElse(null);
        }
    }

    /** The main screen opened on its dynamic tab (index 2), as the app opens a tab. */
    private static MainActivity openTab() {
        // The tab index is passed as the string "2", and the tab fragment is then found under tag
        // "2".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("index", "2");
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Looks through the child fragments of the tab's fragment. It fails the test if the page has
     * not been added.
     */
    private static <T extends Fragment> T page(MainActivity activity, Class<T> type) {
        Fragment tab = activity.getSupportFragmentManager().findFragmentByTag("2");
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The shown row whose text is content, or null. */
    private static View shown(RecyclerView list, String content) {
        // Checks only laid-out children, so a post scrolled out of view counts as not shown.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tv_content);
            if (content.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The shown row whose text is content, waited for. */
    private static View row(RecyclerView list, String content) throws InterruptedException {
        // Called again after the wait, since the row view is fetched fresh rather than carried out
        // of the lambda.
        idleUntil(() -> shown(list, content) != null);
        return shown(list, content);
    }

    /** A finger drawn down (1) or up (-1) over half the view's height, as the screen delivers it. */
    private static void pull(View view, int direction) {
        long t = SystemClock.uptimeMillis();
        // Down goes from 25% to 75% of the height and up the other way. For a height of 800 that
        // is 200 to 600, in ten 40 px moves 16 ms apart.
        float from = view.getHeight() * (direction > 0 ? 0.25f : 0.75f), to = view.getHeight() * (direction > 0 ? 0.75f : 0.25f);
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, 100, from + (to - from) * i / 10, 0));
        }
        // The finger lifts at 200 ms, 40 ms after the last move.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, to, 0));
    }

    /**
     * Assumes the dialog is already shown; callers wait for its tag first.
     */
    private static View dialogView(FragmentActivity activity, String tag, int id) {
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().findViewById(id);
    }

    /** The title of the dialog shown under the tag, or "" while none is shown. */
    private static String dialogTitle(FragmentActivity activity, String tag) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Returns "" while no dialog is shown, so a comparison with a title simply stays false
        // during the wait.
        return dialog == null || dialog.getDialog() == null ? ""
                : ((TextView) dialog.getDialog().findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void tabShowsAnotherUsersPostAndOpensItsPicture() throws Exception {
        // putFile returns the key or URL that the post stores as image1 and that the gallery's
        // urls extra must contain.
        String image = store.putFile("dyn-test.png", new byte[]{1, 2, 3});
        String content = postOf("2001", image, "深圳市南山区");
        login("13900000002", "abc12345");
        MainActivity activity = openTab();
        RecyclerView list = page(activity, DynamicListFragment.class).getView().findViewById(R.id.recyclerView);
        View row = row(list, content);
        assertEquals("小雅", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("深圳市南山区", ((TextView) row.findViewById(R.id.tv_region)).getText().toString());

        row.findViewById(R.id.iv1_1).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagesDynamicDetailsActivity.class.getName(), gallery.getComponent().getClassName());
        assertTrue(gallery.getStringExtra("urls").contains(image));
    }

    @Test
    public void refreshShowsNewPostsAndLoadMoreBringsTheNextPage() throws Exception {
        // With 10 more posts after it, the eleventh-newest post lies past the first page of 10, so
        // it appears only after a load-more.
        String oldest = postOf("2001", null, null);
        for (int i = 0; i < 10; i++) {
            postOf("2001", null, null);
        }
        login("13900000002", "abc12345");
        MainActivity activity = openTab();
        DynamicListFragment all = page(activity, DynamicListFragment.class);
        RecyclerView list = all.getView().findViewById(R.id.recyclerView);
        SmartRefreshLayout refresh = all.getView().findViewById(R.id.smartRefreshLayout);
        idleUntil(() -> list.getAdapter().getItemCount() == 10);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Load-more starts from the bottom, so the list is scrolled to its last item before the
        // upward pull.
        list.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idle();
        pull(refresh, -1);
        // Load-more has appended items once the count passes the first page's 10.
        idleUntil(() -> list.getAdapter().getItemCount() > 10);
        list.scrollToPosition(10);
        row(list, oldest);

        // Added after the list loaded, so it can appear only through the pull-down refresh at the
        // top.
        String fresh = postOf("2001", null, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        pull(refresh, 1);
        row(list, fresh);
    }

    @Test
    public void sexFilterShowsOnlyThatSexsPosts() throws Exception {
        // 2001's post is added before login and 2002's after. 2002 is the one logged in and is
        // shown its own post unfiltered.
        String hers = postOf("2001", null, null);
        login("13900000002", "abc12345");
        String his = postOf("2002", null, null);
        MainActivity activity = openTab();
        RecyclerView list = page(activity, DynamicListFragment.class).getView().findViewById(R.id.recyclerView);
        row(list, his);

        activity.findViewById(R.id.cb_options).performClick();
        // The options menu is a PopupWindow, reached through Robolectric's latest popup.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.rb_female).performClick();
        // Choosing female hides 2002's post and keeps 2001's.
        idleUntil(() -> shown(list, his) == null);
        row(list, hers);
    }

    @Test
    public void nearPageShowsPostsOfTheUsersCityOnly() throws Exception {
        // 2002 lives in 广州 but the device's fix is in 深圳, where 2001 lives; 2004 is in 广州.
        String near = postOf("2001", null, null);
        String far = postOf("2004", null, null);
        login("13900000002", "abc12345");
        // The location permission lets the near page get a location fix; storage is granted along
        // with it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = openTab();
        activity.findViewById(R.id.cb_near).performClick();
        RecyclerView list = page(activity, DynamicListNearFragment.class).getView().findViewById(R.id.recyclerView);
        row(list, near);
        assertNull(shown(list, far));
        synchronized (store) {
            // Drops any position stored for 2002, so later tests in the class start without one.
            EngagementHandlers.state(store).positions.remove("2002");
        }
    }

    @Test
    public void placeChosenNearTheUserIsPublishedWithThePost() throws Exception {
        login("13900000002", "abc12345");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DynamicReleaseActivity release = Robolectric.buildActivity(DynamicReleaseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DynamicReleaseActivity.class)).setup().get();
        String content = "带位置的动态" + System.nanoTime();
        ((EditText) release.findViewById(R.id.et_content)).setText(content);
        release.findViewById(R.id.ll_location).performClick();
        Intent choose = shadowOf(release).getNextStartedActivity();
        ChooseLocationActivity chooser = Robolectric.buildActivity(ChooseLocationActivity.class, choose).setup().get();
        RecyclerView places = chooser.findViewById(R.id.recyclerView);
        // places of the fix's city within 10 km, nearest first (海岸咖啡馆, 12 km away, is left out)
        idleUntil(() -> places.getAdapter().getItemCount() > 0);
        // Four places are expected from the stub server's list for the fix's city.
        assertEquals(4, places.getAdapter().getItemCount());
        // Measured and laid out by hand with a tall bounds, so the first place's view holder
        // exists to be clicked.
        places.measure(0, 0);
        places.layout(0, 0, 1080, 10000);
        places.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The chooser's result is handed back by hand, since the two activities are not linked in
        // the test.
        shadowOf(release).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        // The label reads city, a middle dot, then place name.
        assertEquals("深圳市·蜀香川菜馆", ((TextView) release.findViewById(R.id.tv_location)).getText().toString());

        // The right button publishes, and the activity finishing marks success.
        release.getmBtRight().performClick();
        idleUntil(release::isFinishing);
        assertEquals("深圳市·蜀香川菜馆", stored(content).site);
        // The place's latitude is stored with the post as a string.
        assertEquals("22.5452", stored(content).latitude);
        synchronized (store) {
            EngagementHandlers.state(store).positions.remove("2002");
        }
    }

    @Test
    public void likeIsCountedByTheServerAndTakenBackAndBlocksDislike() throws Exception {
        String content = postOf("2001", null, null);
        login("13900000002", "abc12345");
        MainActivity activity = openTab();
        View row = row(page(activity, DynamicListFragment.class).getView().findViewById(R.id.recyclerView), content);
        TextView likes = row.findViewById(R.id.cb_thumb_up);

        // Counts are read from the button text, and the server keeps the user's action keyed by
        // user id.
        likes.performClick();
        idleUntil(() -> "1".equals(likes.getText().toString()));
        assertEquals("1", stored(content).actions.get("2002"));

        row.findViewById(R.id.cb_shoe_line).performClick();
        // Disliking while a like stands is refused with this toast, before reaching the server.
        assertEquals("已经点赞不能点踩", ShadowToast.getTextOfLatestToast());

        Thread.sleep(850); // the button lets one click through per 800 ms
        likes.performClick();
        idleUntil(() -> "0".equals(likes.getText().toString()));
        // Taking the like back clears 2002's entry, which leaves actions empty.
        assertTrue(stored(content).actions.isEmpty());
    }

    @Test
    public void complaintReachesTheServerAndShareToWeChatSaysItIsMissing() throws Exception {
        String content = postOf("2001", null, null);
        login("13900000002", "abc12345");
        MainActivity activity = openTab();
        View row = row(page(activity, DynamicListFragment.class).getView().findViewById(R.id.recyclerView), content);

        row.findViewById(R.id.iv_complaints).performClick();
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("DialogType1") != null);
        // The left button of the confirmation dialog sends the complaint, which the server records
        // under the user's id.
        dialogView(activity, "DialogType1", R.id.iv_left).performClick();
        idleUntil(() -> stored(content).complaints.contains("2002"));
        idleUntil(() -> "投诉成功，我们会尽快处理".equals(ShadowToast.getTextOfLatestToast()));

        // Sharing opens "DialogType10". No share target app exists under Robolectric, so choosing
        // this option shows the not-installed toast.
        row.findViewById(R.id.iv_share).performClick();
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("DialogType10") != null);
        dialogView(activity, "DialogType10", R.id.wechat).performClick();
        assertEquals("您未安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myPostsListOwnPostsAndDeleteRemovesThem() throws Exception {
        String content = postOf("2001", null, null);
        login("13900000001", "abc12345");
        MyDynamicActivity activity = Robolectric.buildActivity(MyDynamicActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyDynamicActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Deleting removes the post from server state first, then from the shown list.
        row(list, content).findViewById(R.id.tv_delete).performClick();
        idleUntil(() -> stored(content) == null);
        idleUntil(() -> shown(list, content) == null);
        // Checks the raw answer text for a quoted "200" anywhere, not a parsed code.
        assertFalse(post("deleteTrends", "trendsId", "5001", "userId", "2001", "token",
                store.users.get("2001").get("token")).contains("\"200\""));
    }

    @Test
    public void myPostsLoadMoreShowsTheShortLastPage() throws Exception {
        long before;
        synchronized (store) {
            // Counts 2001's posts already in the class-wide state, so the target below is reached
            // from any starting count.
            before = DynamicHandlers.state(store).posts.stream().filter(p -> "2001".equals(p.userId)).count();
        }
        // enough posts for a second page, the last one short (5 posts)
        ArrayList<String> added = new ArrayList<>();
        // The result is at least before + 10 and always ends in 5. For before = 3 it gives 3 + 10
        // + (12 % 10) = 15, pages of 10 and 5. For before = 7 it gives 7 + 10 + 8 = 25, pages of
        // 10, 10 and 5.
        long mine = before + 10 + (15 - before % 10) % 10;
        while (before + added.size() < mine) {
            added.add(postOf("2001", null, null));
        }
        login("13900000001", "abc12345");
        MyDynamicActivity activity = Robolectric.buildActivity(MyDynamicActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyDynamicActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        idleUntil(() -> list.getAdapter().getItemCount() == 10);
        // Each round asks for one more page and waits until the count grows past what was shown
        // before it.
        while (list.getAdapter().getItemCount() < mine) {
            int shown = list.getAdapter().getItemCount();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            ((SmartRefreshLayout) activity.findViewById(R.id.smartRefreshLayout)).autoLoadmore();
            idleUntil(() -> list.getAdapter().getItemCount() > shown);
        }
        // The short last page must bring the count exactly to the target, not past it.
        assertEquals(mine, list.getAdapter().getItemCount());
        synchronized (store) {
            // The bulk posts are removed so later tests see the earlier count again.
            DynamicHandlers.state(store).posts.removeIf(p -> added.contains(p.content));
        }
    }

    @Test
    public void publishedPostWithPictureShowsInTheTabAndInMyPosts() throws Exception {
        login("13900000002", "abc12345");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyDynamicActivity mine = Robolectric.buildActivity(MyDynamicActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyDynamicActivity.class)).setup().get();
        // The right icon starts DynamicReleaseActivity, which is then built from the captured
        // intent.
        mine.getmIvRight().performClick();
        DynamicReleaseActivity release = Robolectric.buildActivity(DynamicReleaseActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        String content = "新动态" + System.nanoTime();
        ((EditText) release.findViewById(R.id.et_content)).setText(content);

        RecyclerView photos = release.findViewById(R.id.recyclerView);
        // The photo grid starts with one cell, which opens the photo dialog. After one pick it has
        // two cells.
        idleUntil(() -> photos.getChildCount() == 1);
        photos.getChildAt(0).findViewById(R.id.iv_photo).performClick();
        idleUntil(() -> release.getSupportFragmentManager().findFragmentByTag("DialogType4") != null);
        dialogView(release, "DialogType4", R.id.tv_photo_album).performClick();
        Intent picker = shadowOf(release).getNextStartedActivity();
        File picture = File.createTempFile("dyn", ".png");
        Files.write(picture.toPath(), new byte[]{7, 8, 9});
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture.getPath());
        // The picker is not run; its result is delivered with one temp file path under
        // "select_result".
        shadowOf(release).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        idleUntil(() -> photos.getChildCount() == 2);

        release.getmBtRight().performClick();
        idleUntil(release::isFinishing);
        String image = stored(content).image1;
        // image1 is a URL whose part after the last '/' is the store's file key. The stored bytes
        // must be the picked file's bytes.
        assertArrayEquals(new byte[]{7, 8, 9}, store.file(image.substring(image.lastIndexOf('/') + 1)));
        // Fresh screens are built, so the post is found through new server queries.
        MainActivity tab = openTab();
        row(page(tab, DynamicListFragment.class).getView().findViewById(R.id.recyclerView), content);
        MyDynamicActivity again = Robolectric.buildActivity(MyDynamicActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyDynamicActivity.class)).setup().get();
        row(again.findViewById(R.id.recyclerView), content);
    }

    @Test
    public void withoutFreePostsPublishingCostsDiamondsAndOffersTopUpWhenShort() throws Exception {
        login("13900000001", "abc12345");
        synchronized (store) {
            // Today's free-post count for 2001 is keyed as "userId:date". Setting it to 3 makes
            // the release ask to pay, and the dialog text names 10 diamonds.
            DynamicHandlers.state(store).freeUsed.put("2001:" + LocalDate.now(), 3);
        }
        DynamicReleaseActivity release = Robolectric.buildActivity(DynamicReleaseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DynamicReleaseActivity.class)).setup().get();
        String content = "付费动态" + System.nanoTime();
        ((EditText) release.findViewById(R.id.et_content)).setText(content);
        release.getmBtRight().performClick();
        idleUntil(() -> "发布动态".equals(dialogTitle(release, "DialogType1")));
        assertTrue(((TextView) dialogView(release, "DialogType1", R.id.tv_content)).getText().toString().contains("10钻石"));

        // The right button tries to pay. It fails with the title "支付失败", and no post with this
        // text is stored.
        dialogView(release, "DialogType1", R.id.iv_right).performClick();
        idleUntil(() -> "支付失败".equals(dialogTitle(release, "DialogType1")));
        assertNull(stored(content));
    }
}
