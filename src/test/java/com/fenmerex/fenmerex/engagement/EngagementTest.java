/*
 * Robolectric tests drive the engagement tab and other users' home screens against the stub
 * server, whose state sits in the shared store inherited from AppTestBase. Each test logs in,
 * builds an activity, clicks views, waits with idleUntil for the asynchronous answer, then checks
 * the rendered views, the started intents or the store's recorded state. Helpers find the tab's
 * child pages, read row names from lists, walk view trees for shown text and open screens from a
 * home's sections. Before each test RxJava's computation scheduler becomes a TestScheduler, so
 * click throttles pass only when later() advances it, and After restores the real one. Tests that
 * change seeded users undo the change in finally blocks.
 */
package com.fenmerex.fenmerex.engagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenmerex.fenmerex.AppTestBase;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.dialog.video.PlayVideoActivity;
import com.fenmerex.fenmerex.ui.home.MainActivity;
import com.fenmerex.fenmerex.ui.home.accessToOtherPeople.AnswerOtherActivity;
import com.fenmerex.fenmerex.ui.home.accessToOtherPeople.DatingOtherActivity;
import com.fenmerex.fenmerex.ui.home.accessToOtherPeople.DynamicOtherActivity;
import com.fenmerex.fenmerex.ui.home.accessToOtherPeople.GiftOtherActivity;
import com.fenmerex.fenmerex.ui.home.accessToOtherPeople.PersonalHomeActivity;
import com.fenmerex.fenmerex.ui.home.accessToOtherPeople.PhotoAlbumOtherActivity;
import com.fenmerex.fenmerex.ui.home.engagement.EngagementScreenActivity;
import com.fenmerex.fenmerex.ui.home.engagement.EngagemntGiftListFragment;
import com.fenmerex.fenmerex.ui.home.engagement.EngagemntLatestListFragment;
import com.fenmerex.fenmerex.ui.home.engagement.EngagemntNearListFragment;
import com.fenmerex.fenmerex.ui.home.gift.GiftDetailsActivity;
import com.fenmerex.fenmerex.ui.home.message.session.SessionActivity;
import com.fenmerex.fenmerex.ui.image.ImageDetailsCountdownActivity;
import com.fenmerex.fenmerex.ui.image.ImagesDetailsActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.EngagementHandlers;
import stubserver.ImHandlers;

public class EngagementTest extends AppTestBase {
    /**
     * Both permissions are granted before each test, denied together in the error-view test, and
     * passed as the same array to the permission callback there.
     */
    static final String[] LOCATION = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /** The clock of the app's click throttles (throttleFirst(800 ms) on the computation scheduler). */
    final TestScheduler clock = new TestScheduler();

    /**
     * Runs before each test, so a test that denies these permissions starts the next test with
     * them granted again.
     */
    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        // The handler ignores the scheduler it is given and returns the test clock, so throttle
        // windows only end when the clock is advanced.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
    }

    @After
    public void realClock() {
        // Null removes the hook, so code outside these tests gets the real computation scheduler
        // back.
        RxJavaPlugins.setComputationSchedulerHandler(null);
    }

    /** Lets the next click through the 800 ms throttles. */
    void later() {
        // One second is more than the 800 ms window, so the next click counts as a new first
        // click.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
    }

    /** The main screen on its engagement tab (index 1), logged in as 阿杰 (2002, a man). */
    static MainActivity openTab() throws Exception {
        login("13900000002", "abc12345");
        // The index extra is a String; "1" is also the tag page() uses to find the tab fragment.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("index", "1");
        // setup() drives the activity through create, start, resume and visible, so the tab's
        // pages exist when it returns.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Searches only the direct child fragments of the tab tagged "1" and returns the first one of
     * the requested type, or fails the test naming that type.
     */
    static <T extends Fragment> T page(MainActivity activity, Class<T> type) {
        Fragment tab = activity.getSupportFragmentManager().findFragmentByTag("1");
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static RecyclerView list(Fragment page) {
        return page.getView().findViewById(R.id.recyclerView);
    }

    /** The names the list shows, once it shows at least one row. */
    static List<String> names(RecyclerView list) throws InterruptedException {
        // Waiting for the first child means the first page has been bound; rows that arrive later
        // are not waited for.
        idleUntil(() -> list.getChildCount() > 0);
        list.layout(0, 0, 1080, 20000); // all rows of the page, not only those a screen holds
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every row must hold a tv_name TextView; the order is that of the laid-out children,
            // top to bottom.
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    static View row(RecyclerView list, String name) throws InterruptedException {
        // indexOf gives -1 for an absent name and getChildAt(-1) returns null, so a missing name
        // surfaces as a NullPointerException in the caller.
        return list.getChildAt(names(list).indexOf(name));
    }

    static int image(View v) {
        // Robolectric's drawable shadow keeps the resource id the drawable was loaded from, so
        // tests compare against R.mipmap ids instead of bitmaps.
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    /** Whether a shown TextView under root has the text. */
    static boolean shows(View root, String text) {
        List<View> views = new ArrayList<>();
        collect(root, views);
        // isShown needs the view and every ancestor visible, so text in hidden sections does not
        // count; the match is exact, not a substring.
        return views.stream().anyMatch(v -> v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString()));
    }

    static boolean shows(Activity a, String text) {
        return shows(a.getWindow().getDecorView(), text);
    }

    /** Another user's home as the app opens it (PersonalHomeActivity.jump), once it shows them. */
    static PersonalHomeActivity home(String targetId) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalHomeActivity.class).putExtra("targetId", targetId);
        PersonalHomeActivity home = Robolectric.buildActivity(PersonalHomeActivity.class, intent).setup().get();
        // The age, area and income line is only filled from the loaded profile, so non-empty text
        // marks that the home's data arrived.
        idleUntil(() -> ((TextView) home.findViewById(R.id.tv_age_area_income)).getText().length() > 0);
        return home;
    }

    /** Clicks the home's section holding the view id and opens the screen it starts. */
    static <T extends Activity> T open(PersonalHomeActivity home, int id, Class<T> type) {
        View v = home.findViewById(id);
        // Climbs until the parent is ll_content, so the click lands on the whole section; the id
        // must sit inside ll_content or the climb runs past the root.
        while (((View) v.getParent()).getId() != R.id.ll_content) {
            v = (View) v.getParent();
        }
        v.performClick();
        // getNextStartedActivity consumes the intent, so each call sees what this click started.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** The user's token now (each login gives a new one). */
    static String token(String userId) {
        // Requests made as another user through post need that user's current token, so it is read
        // from the store at each call.
        return store.users.get(userId).get("token");
    }

    static boolean follows(String userId, String targetId) {
        // Reads the stub server's state rather than the UI, so a follow only counts once it
        // reached the server.
        return EngagementHandlers.follows(store, userId, targetId);
    }

    /**
     * Collects in pre-order, the root first, then each child's subtree.
     */
    static void collect(View v, List<View> into) {
        into.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), into);
            }
        }
    }

    @Test
    public void homeFromARowShowsTheUserAndRecordsTheVisit() throws Exception {
        MainActivity activity = openTab();
        RecyclerView near = list(page(activity, EngagemntNearListFragment.class));
        row(near, "小雅").findViewById(R.id.iv_head).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonalHomeActivity.class.getName(), started.getComponent().getClassName());
        // The count is taken before the home is built, so the entry at that index is the first
        // visit this home records.
        int visits = EngagementHandlers.state(store).visits.size();
        PersonalHomeActivity home = Robolectric.buildActivity(PersonalHomeActivity.class, started).setup().get();
        // The home counts as loaded only once the whole profile line matches.
        idleUntil(() -> "24岁/广东省·深圳市/165cm/48kg".equals(((TextView) home.findViewById(R.id.tv_age_area_income)).getText().toString()));
        EngagementHandlers.Visit last = EngagementHandlers.state(store).visits.get(visits);
        // The logged-in user 2002 is the visitor and the row's user 2001 the target.
        assertEquals("2002", last.visitorId);
        assertEquals("2001", last.targetId);
    }

    @Test
    public void nearListShowsWomenAndFollowsFromARow() throws Exception {
        MainActivity activity = openTab();
        RecyclerView near = list(page(activity, EngagemntNearListFragment.class));
        List<String> names = names(near);
        assertTrue(names.containsAll(java.util.Arrays.asList("小雅", "晓晓", "琳琳")));
        // The logged-in user does not appear in his own near list.
        assertFalse(names.contains("阿杰"));

        View like = row(near, "小雅").findViewById(R.id.iv_like);
        like.performClick();
        // The row decides follow/unfollow from its own copy, set when the answer arrives.
        idleUntil(() -> image(like) == R.mipmap.jiaoyou_red_hearts);
        // Checks from the followed user's side: her selectAMy answer, fetched with her current
        // token, lists the new follower.
        assertTrue(post("selectAMy", "userId", "2001", "token", token("2001"), "page", "1", "rows", "10").contains("阿杰"));
        // Without this the second click falls inside the throttle window and is dropped.
        later();
        like.performClick();
        idleUntil(() -> image(like) == R.mipmap.jiaoyou_box_of_hearts);
        // The unfollow is checked on the server, not only on the heart image.
        assertFalse(follows("2002", "2001"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void nearListRowsShowNameAgeAndDistanceOnA360dpScreen() throws Exception {
        MainActivity activity = openTab();
        RecyclerView near = list(page(activity, EngagemntNearListFragment.class));
        idleUntil(() -> near.getAdapter().getItemCount() > 0);
        View root = activity.getWindow().getDecorView();
        // Exact specs force the whole window to the screen's pixel size, so row widths come from
        // the real layout.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        for (int id : new int[]{R.id.tv_name, R.id.tv_age, R.id.tv_online_info}) {
            TextView text = near.getChildAt(0).findViewById(id);
            // A zero width would mean the text was squeezed out of the row.
            assertTrue(text.getWidth() > 0 && text.getText().length() > 0);
        }
    }

    @Test
    public void nearListSendsMyPositionAndSortsByDistance() throws Exception {
        // Without a stored position for 2002, the one found afterwards must come from this list's
        // request.
        EngagementHandlers.state(store).positions.remove("2002");
        MainActivity activity = openTab();
        RecyclerView near = list(page(activity, EngagemntNearListFragment.class));
        List<String> names = names(near);
        assertEquals("深圳市", EngagementHandlers.state(store).positions.get("2002").city);
        // 小雅's seeded position is 2 hours old
        assertTrue(((TextView) row(near, "小雅").findViewById(R.id.tv_online_info)).getText().toString().endsWith("m·2小时前"));
        // Shenzhen (where the fix is), then Guangzhou, then Beijing.
        assertTrue(names.indexOf("小雅") >= 0 && names.indexOf("小雅") < names.indexOf("琳琳") && names.indexOf("琳琳") < names.indexOf("晓晓"));
    }

    @Test
    public void nearListShowsTheErrorViewWithoutLocationAndTheEmptyViewWithNoOne() throws Exception {
        // Permissions are denied before the tab is built, so its first location request fails.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(LOCATION);
        // Marks user 2002 hidden so the reload after granting finds no one; finally removes the
        // flag.
        store.users.get("2002").userDesc.addProperty("hide", 1);
        try {
            // Logs in with the other seeded account and builds the tab by hand instead of through
            // openTab.
            login("13900000001", "abc12345");
            MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("index", "1")).setup().get();
            // The denial is delivered by calling the RxPermissions fragment's result callback
            // directly with both permissions denied.
            EngagemntNearListFragment near = page(activity, EngagemntNearListFragment.class);
            ((RxPermissions.PermissionsFragment) near.getChildFragmentManager().findFragmentByTag("RxPermissions"))
                    .onRequestPermissionsResult(1, LOCATION, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
            // After the denial the page shows its error view with this reload button.
            View reload = near.getView().findViewById(R.id.click_again);
            assertTrue(reload.isShown());

            // Granting first means the reload's location request succeeds and the list request
            // goes out.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
            reload.performClick();
            idleUntil(() -> shows(near.getView(), "暂无数据"));
        } finally {
            store.users.get("2002").userDesc.remove("hide");
        }
    }

    @Test
    public void newestAndGiftListsShowTheirUsers() throws Exception {
        MainActivity activity = openTab();
        // cb_latest switches the tab to the newest page, whose first row is the newest user.
        activity.findViewById(R.id.cb_latest).performClick();
        assertEquals("晓晓", names(list(page(activity, EngagemntLatestListFragment.class))).get(0));

        activity.findViewById(R.id.cb_gift).performClick();
        RecyclerView gifts = list(page(activity, EngagemntGiftListFragment.class));
        View row = row(gifts, "小雅");
        assertEquals("心仪礼物：口红", ((TextView) row.findViewById(R.id.tv_gift)).getText().toString());
        row.findViewById(R.id.iv_gift).performClick();
        // The gift icon starts GiftDetailsActivity, built here from that intent.
        Activity details = Robolectric.buildActivity(GiftDetailsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        idleUntil(() -> "口红".equals(((TextView) details.findViewById(R.id.tv_name)).getText().toString()));
    }

    @Test
    public void loadMoreAddsTheNextPageAndAFilterAfterItNarrowsTheList() throws Exception {
        List<String> added = new ArrayList<>();
        // Ten copies raise the near list to 13 users, so with ten rows a page the first page holds
        // 10 and load-more adds the other 3.
        for (int i = 0; i < 10; i++) {
            // Ids run from "290" to "299".
            String id = "29" + i;
            // Each entry is converted from user 2004 and then given its own id in appUser.
            store.users.put(id, store.as(store.users.get("2004"), stubserver.Store.User.class));
            store.users.get(id).appUser.addProperty("id", id);
            added.add(id);
        }
        try {
            MainActivity activity = openTab();
            EngagemntNearListFragment page = page(activity, EngagemntNearListFragment.class);
            RecyclerView near = list(page);
            idleUntil(() -> near.getAdapter().getItemCount() == 10);
            // Runs the main looper 600 ms ahead so delayed work from the finished refresh runs
            // before load-more is started.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            ((com.scwang.smartrefresh.layout.SmartRefreshLayout) page.getView().findViewById(R.id.smartRefreshLayout)).autoLoadmore();
            // 10 from the first page plus 3 from the second.
            idleUntil(() -> near.getAdapter().getItemCount() == 13);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            // the newest list pages on its own: its next page is its second
            EngagemntLatestListFragment latestPage = page(activity, EngagemntLatestListFragment.class);
            RecyclerView latest = list(latestPage);
            idleUntil(() -> latest.getAdapter().getItemCount() == 10);
            ((com.scwang.smartrefresh.layout.SmartRefreshLayout) latestPage.getView().findViewById(R.id.smartRefreshLayout)).autoLoadmore();
            idleUntil(() -> latest.getAdapter().getItemCount() == 13);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

            // tv_screen starts the filter screen.
            activity.findViewById(R.id.tv_screen).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            // The default 0 would show a missing extra; 1 marks the filter as started from this
            // page.
            assertEquals(1, started.getIntExtra("pageType", 0));
            filterByCity(Robolectric.buildActivity(EngagementScreenActivity.class, started).setup().get(), "北京市");
            // Hands RESULT_OK back to the main screen as the filter screen's answer, which reloads
            // the near list.
            shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null);
            // With the filter saved only one user in the store matches.
            idleUntil(() -> near.getAdapter().getItemCount() == 1);
            assertEquals("晓晓", names(near).get(0));
        } finally {
            // Removes the ten added ids so other tests see the seeded users only.
            added.forEach(store.users::remove);
        }
    }

    /** Picks the province (and its first city) in the filter screen and saves the filter. */
    public static void filterByCity(EngagementScreenActivity screen, String province) throws InterruptedException {
        idleUntil(() -> { // the region list is read from city.plist in the background
            // The click is repeated until a dialog exists, because clicks made before the region
            // data is read open nothing.
            screen.findViewById(R.id.tv_region).performClick();
            return ShadowDialog.getLatestDialog() != null;
        });
        List<View> views = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), views);
        // The first ListView in the dialog's tree is taken as the province list.
        ListView provinces = (ListView) views.stream().filter(v -> v instanceof ListView).findFirst().get();
        // Each row whose item equals the province is clicked; with no match nothing is picked.
        for (int i = 0; i < provinces.getCount(); i++) {
            if (province.equals(provinces.getItemAtPosition(i))) {
                shadowOf(provinces).performItemClick(i);
            }
        }
        // The confirm button is found by its text, not an id.
        views.stream().filter(v -> v instanceof TextView && "确定".equals(((TextView) v).getText().toString())).findFirst().get().performClick();
        // Saves the filter, which ends the screen's part of the flow.
        screen.findViewById(R.id.iv_determine_the_screening).performClick();
    }

    @Test
    public void homeFollowButtonFollowsAndUnfollows() throws Exception {
        login("13900000002", "abc12345");
        PersonalHomeActivity home = home("2001");
        // iv_b_3 is the follow button; its image shows the current state.
        View follow = home.findViewById(R.id.iv_b_3);
        follow.performClick();
        // The image changes to the cancel-follow icon once the server answers.
        idleUntil(() -> image(follow) == R.mipmap.fangwendibuda_cancel_the_attention);
        assertTrue(follows("2002", "2001"));
        // Advances past the throttle so the unfollow click is not dropped.
        later();
        follow.performClick();
        idleUntil(() -> image(follow) == R.mipmap.fangwendibuxiao_focus_on);
        assertFalse(follows("2002", "2001"));
    }

    @Test
    public void portraitClickInAChatOpensTheHomeByItsAction() throws Exception {
        login("13900000002", "abc12345");
        // The home serves as the context, so the start is read from the application's shadow
        // below.
        SessionActivity.jump(home("2001"), "2001", "小雅", "0");
        // A one-slot array lets the lambda store the intent it finds.
        Intent[] open = new Intent[1];
        idleUntil(() -> (open[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        SessionActivity chat = Robolectric.buildActivity(SessionActivity.class, open[0]).setup().get();
        // Sends a text message from 2001 to 2002 through the stub IM server, using 2001's IM
        // token.
        post("imSend", "token", ImHandlers.ryToken(store, store.users.get("2001")), "senderId", "2001",
                "targetId", "2002", "objectName", "RC:TxtMsg", "content", "{\"content\":\"hi\"}");
        List<View> views = new ArrayList<>();
        collect(chat.getSupportFragmentManager().findFragmentById(R.id.conversation).getView(), views);
        ListView messages = (ListView) views.stream().filter(v -> v instanceof ListView).findFirst().get();
        // The adapter may be absent or empty until the message arrives.
        idleUntil(() -> messages.getAdapter() != null && messages.getAdapter().getCount() > 0);
        // A null convertView makes the adapter build a fresh row for the last message; its first
        // child is the portrait.
        View row = messages.getAdapter().getView(messages.getAdapter().getCount() - 1, null, messages);
        ((ViewGroup) row).getChildAt(0).performClick();

        Intent portrait = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("2001", portrait.getStringExtra("targetId"));
        // The intent is resolved through the package manager, so it must name an action that maps
        // to PersonalHomeActivity.
        assertEquals(PersonalHomeActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(portrait, 0).activityInfo.name);
    }

    @Test
    public void voiceAndVideoIntroPlayForAMember() throws Exception {
        // vipState "3" makes user 2002 a member for this test; finally resets it to "0".
        store.users.get("2002").appUser.addProperty("vipState", "3");
        try {
            login("13900000002", "abc12345");
            PersonalHomeActivity home = home("2003");
            home.findViewById(R.id.iv_video).performClick();
            // peek waits without consuming, so the intent is still there for
            // getNextStartedActivity.
            idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
            Intent play = shadowOf(home).getNextStartedActivity();
            assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
            // The video URL is passed as the url extra, unchanged from the store.
            assertEquals(store.users.get("2003").userDesc.get("video").getAsString(), play.getStringExtra("url"));

            // The voice intro is played from its URL (the player is a device here).
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(store.users.get("2003").userDesc.get("voice").getAsString()),
                    new ShadowMediaPlayer.MediaInfo(3000, 0));
            // The media info above gives that URL a 3000 ms length, so the shadow player can
            // prepare it.
            home.findViewById(R.id.iv_voice).performClick();
            // Playback shows the dialog fragment tagged DialogType1_2.
            idleUntil(() -> home.getSupportFragmentManager().findFragmentByTag("DialogType1_2") != null);
        } finally {
            store.users.get("2002").appUser.addProperty("vipState", "0");
        }
    }

    /** What 小雅 publishes (dates, posts, wishes, answers) shows on the screens her home opens. */
    @Test
    public void homeSectionsOpenTheUsersDatesPostsGiftsAndAnswers() throws Exception {
        // Adds gift 303 to user 2001's wishes; finally deletes it again with her then-current
        // token.
        post("womenGiftAddGift", "userId", "2001", "token", token("2001"), "giftId", "303");
        // The authQuestion flag on user 2002 is removed in finally.
        store.users.get("2002").userDesc.addProperty("authQuestion", 1);
        try {
            login("13900000002", "abc12345");
            PersonalHomeActivity home = home("2001");
            // The home's gift line shows the wish added above.
            assertEquals("心仪礼物：玫瑰花束", ((TextView) home.findViewById(R.id.tv_yuehui_gift_name)).getText().toString());

            // Each section is opened through open(), which also checks the started screen's class.
            DatingOtherActivity dates = open(home, R.id.ll_appointment_root, DatingOtherActivity.class);
            idleUntil(() -> shows(dates, "电影") && shows(dates, "吃饭"));
            DynamicOtherActivity posts = open(home, R.id.ll_dynamic_root, DynamicOtherActivity.class);
            idleUntil(() -> shows(posts, "今天的晚霞很美"));
            GiftOtherActivity gifts = open(home, R.id.ll_gift_like_root, GiftOtherActivity.class);
            idleUntil(() -> shows(gifts, "口红") && shows(gifts, "巧克力"));

            // The answers link sits outside ll_content, so it is clicked directly.
            home.findViewById(R.id.tv_look_wenda).performClick();
            Intent answers = shadowOf(home).getNextStartedActivity();
            AnswerOtherActivity answered = Robolectric.buildActivity(AnswerOtherActivity.class, answers).setup().get();
            idleUntil(() -> shows(answered, "旅行"));
        } finally {
            post("womenGiftDeleteGift", "userId", "2001", "token", token("2001"), "giftId", "303");
            store.users.get("2002").userDesc.remove("authQuestion");
        }
    }

    /**
     * Returns the photo view of the list's first row once the list has rows.
     */
    static View photo(Activity album, int list) throws InterruptedException {
        RecyclerView photos = album.findViewById(list);
        idleUntil(() -> photos.getChildCount() > 0);
        return photos.getChildAt(0).findViewById(R.id.iv_photo);
    }

    @Test
    public void albumOpensFreePhotosAndKeepsPaidOnesLocked() throws Exception {
        login("13900000002", "abc12345");
        PhotoAlbumOtherActivity album = open(home("2001"), R.id.iv_publicPhoto, PhotoAlbumOtherActivity.class);
        photo(album, R.id.rlv_public_photo).performClick();
        // A free photo opens the full-size viewer at once.
        assertEquals(ImagesDetailsActivity.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());

        photo(album, R.id.rlv_pay_photo).performClick();
        // A paid photo shows the DialogType1 dialog instead of opening.
        idleUntil(() -> album.getSupportFragmentManager().findFragmentByTag("DialogType1") != null);
        assertTrue(shows(album.getSupportFragmentManager().findFragmentByTag("DialogType1").getView(), "付费照片"));
        // Null proves no viewer was started for the paid photo.
        assertEquals(null, shadowOf(album).getNextStartedActivity());
    }

    @Test
    public void burnAfterReadingPhotoOpensOnceForAMember() throws Exception {
        store.users.get("2002").appUser.addProperty("vipState", "3");
        try {
            login("13900000002", "abc12345");
            PhotoAlbumOtherActivity album = open(home("2001"), R.id.iv_publicPhoto, PhotoAlbumOtherActivity.class);
            View paid = photo(album, R.id.rlv_pay_photo);
            paid.performClick();
            // The member's first view of the paid photo starts the countdown viewer.
            idleUntil(() -> shadowOf(album).peekNextStartedActivity() != null);
            Intent shown = shadowOf(album).getNextStartedActivity();
            assertEquals(ImageDetailsCountdownActivity.class.getName(), shown.getComponent().getClassName());

            // Advances past the throttle so the second click is handled.
            later();
            paid.performClick();
            // The second view is refused with a toast and no screen is started.
            idleUntil(() -> "照片已焚毁".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(null, shadowOf(album).getNextStartedActivity());
        } finally {
            store.users.get("2002").appUser.addProperty("vipState", "0");
            // Clears the burnt entry for viewer 2002 and photo 8002 and 2002's free views, so the
            // test can run again.
            EngagementHandlers.state(store).burnt.remove("2002:8002");
            EngagementHandlers.state(store).freeViews.remove("2002");
        }
    }
}
