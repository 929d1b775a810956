/*
 * Robolectric tests for the dating tab, date details, sign-ups, invitations, publishing and place
 * search, run against the DatingHandlers and EngagementHandlers state held in store. Each test
 * seeds dates or sign-ups into that state, logs a user in with loginApproved, starts MainActivity
 * or another screen from the intent its caller started, and waits with idleUntil until the visible
 * DatingItemNewFragment's RecyclerView shows the expected rows. Dates added through addDate, or
 * picked up after publishing, are listed in added and flagged deleted after every test. Sign-ups,
 * invites and positions a test adds are removed at its end, so the seeded data is left as found.
 * Helpers find the visible list through nested fragment managers, lay it out so rows exist, and
 * click through TDialog and picker dialogs.
 */
package com.fenmerex.fenmerex.dating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenmerex.fenmerex.AppTestBase;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.engagement.EngagementTest;
import com.fenmerex.fenmerex.ui.home.MainActivity;
import com.fenmerex.fenmerex.ui.home.dating.DatingDetailsActivity;
import com.fenmerex.fenmerex.ui.home.dating.DatingFaBuChooseActivity;
import com.fenmerex.fenmerex.ui.home.dating.DatingItemNewFragment;
import com.fenmerex.fenmerex.ui.home.dating.release.DatingFaBuChooseTypeActivity;
import com.fenmerex.fenmerex.ui.home.dating.release.DatingReleaseActivity;
import com.fenmerex.fenmerex.ui.home.dating.release.PlaceChooseActivity;
import com.fenmerex.fenmerex.ui.home.engagement.EngagementScreenActivity;
import com.fenmerex.fenmerex.ui.home.myInfo.member.UpDiamondActivity;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.timmy.tdialog.TDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.DatingHandlers;
import stubserver.EngagementHandlers;

public class DatingTest extends AppTestBase {

    /**
     * Dates this test put into the server's list. They are flagged deleted rather than taken out
     * of the list.
     */
    private final List<DatingHandlers.Date> added = new ArrayList<>();

    /**
     * Runs after every test, passing or failing, so no added date shows in a later test's list.
     */
    @After
    public void dropAddedDates() {
        for (DatingHandlers.Date date : added) {
            date.deleted = true;
        }
    }

    /** Logs in with an approved head picture and real-person photo, and the given counts and diamonds. */
    private static void loginApproved(String id, String phone, int diamonds) throws Exception {
        // Sets each publish and sign-up count to 3, so none of these actions is refused for lack
        // of remaining uses.
        JsonObject times = new JsonObject();
        for (String f : new String[]{"publishSimple", "publishRestrict", "publishInvite", "enroll"}) {
            times.addProperty(f, 3);
        }
        store.users.get(id).appUser.add("appUserTime", times);
        store.users.get(id).appUser.addProperty("userState", "1");
        // diamondNum is kept as text, so 15 becomes "15"; the sign-up test later expects "5" after
        // 10 are spent.
        store.users.get(id).appUser.addProperty("diamondNum", String.valueOf(diamonds));
        store.users.get(id).userDesc.addProperty("authRealPhoto", "1");
        // The store is edited before the login, so whatever the login reads from it already has
        // these values.
        login(phone, "abc12345");
    }

    /**
     * createTime lies minutesAgo minutes in the past, so 100 gives now minus 6,000,000 ms and a
     * larger value sorts the date further down a newest-first list. dateTime is one hour
     * (3,600,000 ms) ahead, so the date has not run out. Each date gets a fresh id from store and
     * gift 301.
     */
    private DatingHandlers.Date addDate(String userId, int kind, String type, long minutesAgo) {
        DatingHandlers.Date date = new DatingHandlers.Date();
        date.id = store.newId();
        date.kind = kind;
        date.userId = userId;
        date.type = type;
        date.giftId = "301";
        date.createTime = System.currentTimeMillis() - minutesAgo * 60000;
        date.dateTime = System.currentTimeMillis() + 3600000;
        DatingHandlers.state(store).dates.add(date);
        added.add(date);
        return date;
    }

    /**
     * Returns null until the tab has added and shown its list, which is why the waits check for
     * null first.
     */
    private static Fragment visibleList(FragmentActivity activity) {
        return find(activity.getSupportFragmentManager().getFragments());
    }

    /**
     * Searches depth first: a visible DatingItemNewFragment is returned at once; otherwise the
     * child fragments of each added fragment are searched. Gives null when no fragment matches.
     */
    private static Fragment find(List<Fragment> fragments) {
        for (Fragment f : fragments) {
            if (f instanceof DatingItemNewFragment && f.isVisible()) {
                return f;
            }
            Fragment inner = f.isAdded() ? find(f.getChildFragmentManager().getFragments()) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /**
     * Lays the list out 100000 pixels tall so every row of the loaded pages gets a view holder;
     * findViewHolderForAdapterPosition returns null for rows that were never laid out.
     */
    private static RecyclerView rows(FragmentActivity activity) {
        RecyclerView list = visibleList(activity).getView().findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 100000);
        return list;
    }

    /**
     * The position must be laid out, as rows() does, or the view holder lookup gives null.
     */
    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** The shown TDialog with buttons (not the loading one, which a slow answer keeps up). */
    private static TDialog dialog(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only a dialog with an iv_right button matches, so the loading dialog is skipped; the
            // first match in fragment order wins.
            if (f instanceof TDialog && f.getView() != null && f.getView().findViewById(R.id.iv_right) != null) {
                return (TDialog) f;
            }
        }
        return null;
    }

    /**
     * Walks the whole view tree and clicks every Button whose text matches exactly, continuing the
     * search after each click.
     */
    private static void clickText(ViewGroup root, String text) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
                v.performClick();
            } else if (v instanceof ViewGroup) {
                clickText((ViewGroup) v, text);
            }
        }
    }

    /** The picker stand-in's dialog: confirm its first options. */
    private static void confirmPicker() {
        // Takes the most recently shown dialog, so the picker must have been opened just before
        // this call.
        Dialog picker = ShadowDialog.getLatestDialog();
        clickText((ViewGroup) picker.getWindow().getDecorView(), "确定");
    }

    /**
     * Builds the activity from the given intent and takes it through setup, the way the app would
     * open it from that intent.
     */
    private static <T extends Activity> T start(Intent intent, Class<T> type) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** 阿杰's dating tab, with ten more dates of 小雅 than the seeded ones, once it shows a page. */
    private MainActivity tabWithTenMoreDates() throws Exception {
        // Ten film dates by 2001, 100 to 109 minutes old, all older than the seeded one from 30
        // minutes ago, so they fill the list after it.
        for (int i = 0; i < 10; i++) {
            addDate("2001", 2, "电影", 100 + i);
        }
        // Logs in as 2002, whose list shows 2001's and 2003's dates.
        loginApproved("2002", "13900000002", 0);
        MainActivity main = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), MainActivity.class);
        // Waits until the list fragment is visible and its first page has at least one row.
        idleUntil(() -> visibleList(main) != null && rows(main).getAdapter().getItemCount() > 0);
        return main;
    }

    /** Loads the list's next page, and lets the load end. */
    private static SmartRefreshLayout loadMore(MainActivity main, int rows) throws InterruptedException {
        // Lets the main looper run for 600 ms before triggering the load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        SmartRefreshLayout refresh = visibleList(main).getView().findViewById(R.id.smartRefreshLayout);
        // Starts the refresh layout's load-more, as scrolling to the end would.
        refresh.autoLoadmore();
        // rows is the total count expected once the next page has arrived, for example 10 from the
        // first page plus 2 more gives 12.
        idleUntil(() -> rows(main).getAdapter().getItemCount() == rows);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return refresh;
    }

    @Test
    public void datingTabListsTheOtherSexNewestFirstAndLoadsMore() throws Exception {
        // A date by 2002, the user who logs in, which must not appear in his own list.
        addDate("2002", 2, "唱歌", 0);
        MainActivity main = tabWithTenMoreDates();
        RecyclerView list = rows(main);
        // The first page holds 10 rows.
        assertEquals(10, list.getAdapter().getItemCount());
        // newest first: the seeded 电影 date of 30 minutes ago, then the limited-time 吃饭 one; no man's date
        assertEquals("小雅", rowText(list, 0, R.id.tv_name));
        assertEquals("电影", rowText(list, 0, R.id.tv_dating_type_name));
        assertEquals("吃饭", rowText(list, 1, R.id.tv_dating_type_name));

        // 12 rows in all once both pages are loaded, of which only 2002's own date is missing.
        SmartRefreshLayout refresh = loadMore(main, 12);
        // added.get(0) is 2002's date, so index 1 is the first of the ten film dates.
        added.get(1).deleted = true;
        refresh.autoRefresh();
        // A refresh goes back to the first page, so the count falls back to 10 instead of growing.
        idleUntil(() -> rows(main).getAdapter().getItemCount() == 10);
    }

    @Test
    public void aCityChosenAfterALoadMoreNarrowsTheDatingList() throws Exception {
        // A date by 2003, five minutes old, which is the one expected to survive the city filter.
        addDate("2003", 2, "旅行", 5);
        MainActivity main = tabWithTenMoreDates();
        // 13 rows: the 12 of the previous test plus 2003's new date.
        loadMore(main, 13);
        main.findViewById(R.id.tv_screen).performClick();
        // The filter screen is started for a result, so its intent is taken here and the result is
        // delivered back to main.
        Intent filter = shadowOf(main).getNextStartedActivity();
        EngagementTest.filterByCity(start(filter, EngagementScreenActivity.class), "北京市");
        shadowOf(main).receiveResult(filter, Activity.RESULT_OK, null);
        // Only one row remains once the city filter applies, even though two pages were loaded
        // before.
        idleUntil(() -> rows(main).getAdapter().getItemCount() == 1);
        assertEquals("晓晓", rowText(rows(main), 0, R.id.tv_name));
    }

    @Test
    public void recommendTabShowsNearHotAndOnlineDates() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A date 500 minutes old that gets one sign-up from user 2999, so under the popularity
        // order it leads with a score of 1.
        DatingHandlers.Date hot = addDate("2001", 2, "运动", 500);
        DatingHandlers.Enroll enroll = new DatingHandlers.Enroll();
        enroll.dateId = hot.id;
        enroll.userId = "2999";
        DatingHandlers.state(store).enrolls.add(enroll);
        // A brand-new date by 2003, newer than the seeded film date.
        addDate("2003", 2, "唱歌", 0);
        loginApproved("2002", "13900000002", 0);
        MainActivity main = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), MainActivity.class);
        android.support.design.widget.TabLayout tab = main.findViewById(R.id.tab);
        // Tab 1 is the recommended list, which starts with the near order.
        tab.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        idleUntil(() -> visibleList(main) != null && rows(main).getAdapter().getItemCount() > 0);
        // near: 小雅 in 深圳 (where the fix sent with addPosition is) before 晓晓 in 北京, whose date is newer
        assertEquals("电影", rowText(rows(main), 0, R.id.tv_dating_type_name));
        assertEquals("晓晓", rowText(rows(main), rows(main).getAdapter().getItemCount() - 1, R.id.tv_name));
        // cb_gift switches to the popularity order, where the 运动 date with its single sign-up
        // comes first.
        main.findViewById(R.id.cb_gift).performClick();
        idleUntil(() -> rows(main).getAdapter().getItemCount() > 0 && rowText(rows(main), 0, R.id.tv_dating_type_name).equals("运动"));
        // The score shown is the number of sign-ups on the date, here 1.
        assertEquals("人气值：1", rowText(rows(main), 0, R.id.tv_sentiment));
        assertTrue(rowText(rows(main), 0, R.id.tv_time).length() > 0);
        // cb_latest switches to the order whose rows show the online-time text.
        main.findViewById(R.id.cb_latest).performClick();
        idleUntil(() -> rows(main).getAdapter().getItemCount() > 0 && rowText(rows(main), 0, R.id.tv_current_online).length() > 0);
        // Removes the sign-up, and the position that the location fix sent for 2002, so later
        // lists are not changed by them.
        DatingHandlers.state(store).enrolls.remove(enroll);
        EngagementHandlers.state(store).positions.remove("2002");
    }

    @Test
    public void theNearTabStartsAtItsFirstPageAfterTheLatestTabLoadedMore() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = tabWithTenMoreDates();
        // The latest list loads its second page, 12 rows, before the tab changes.
        loadMore(main, 12);
        ((android.support.design.widget.TabLayout) main.findViewById(R.id.tab)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        idleUntil(() -> visibleList(main) != null && rows(main).getAdapter().getItemCount() > 0);
        // The near list must start at its own first page of 10 rows, not take over the latest
        // list's paging.
        assertEquals(10, rows(main).getAdapter().getItemCount());
        EngagementHandlers.state(store).positions.remove("2002");
    }

    @Test
    public void aLimitedTimeDateLeavesTheListWhenItsTimeRunsOut() throws Exception {
        // A kind 1 date that runs out 8 seconds from now.
        addDate("2001", 1, "唱歌", 0).dateTime = System.currentTimeMillis() + 8000;
        loginApproved("2002", "13900000002", 0);
        MainActivity main = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), MainActivity.class);
        idleUntil(() -> visibleList(main) != null && rows(main).getAdapter().getItemCount() > 0);
        assertEquals("唱歌", rowText(rows(main), 0, R.id.tv_dating_type_name));
        // Moves the main looper's clock 20 seconds on, past the date's end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // With the expired date gone, the seeded film date is back on top.
        assertEquals("电影", rowText(rows(main), 0, R.id.tv_dating_type_name));
    }

    @Test
    public void aWaitingSignUpShownWhereAChatRowWasOpensNoChat() throws Exception {
        // A fresh date by 2001 on which 2002's sign-up is already agreed.
        DatingHandlers.Date agreed = addDate("2001", 2, "唱歌", 0);
        DatingHandlers.Enroll enroll = new DatingHandlers.Enroll();
        enroll.dateId = agreed.id;
        enroll.userId = "2002";
        enroll.state = DatingHandlers.AGREED;
        DatingHandlers.state(store).enrolls.add(enroll);
        loginApproved("2002", "13900000002", 0);
        MainActivity main = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), MainActivity.class);
        idleUntil(() -> visibleList(main) != null && rows(main).getAdapter().getItemCount() > 0);
        // the agreed date goes, and a newer one where his sign-up waits takes its row
        agreed.deleted = true;
        // The same sign-up now points at a new 2003 date and waits again.
        enroll.dateId = addDate("2003", 2, "旅行", 0).id;
        enroll.state = DatingHandlers.PENDING;
        ((SmartRefreshLayout) visibleList(main).getView().findViewById(R.id.smartRefreshLayout)).autoRefresh();
        idleUntil(() -> "旅行".equals(rowText(rows(main), 0, R.id.tv_dating_type_name)));
        ImageView left = rows(main).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_left);
        // The waiting state shows the yibaoming image on the row's left button.
        assertEquals(R.mipmap.yibaoming, shadowOf(left.getDrawable()).getCreatedFromResId());
        left.performClick();
        // No activity is started by that click, so no chat opens.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        DatingHandlers.state(store).enrolls.remove(enroll);
    }

    @Test
    public void signingUpForALimitedTimeDateFromItsDetails() throws Exception {
        // 15 diamonds are enough for the 10 this sign-up costs.
        loginApproved("2002", "13900000002", 15);
        MainActivity main = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), MainActivity.class);
        idleUntil(() -> visibleList(main) != null && rows(main).getAdapter().getItemCount() > 1);
        // Row 1 is the limited-time 吃饭 date, whose id is 502.
        rows(main).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("502", intent.getStringExtra("dateId"));
        DatingDetailsActivity details = start(intent, DatingDetailsActivity.class);
        TextView type = details.findViewById(R.id.tv_type);
        idleUntil(() -> type.getText().length() > 0);
        assertEquals("约会内容：吃饭", type.getText().toString());
        assertEquals("约会地点：海底捞", ((TextView) details.findViewById(R.id.tv_dating_region)).getText().toString());

        // bt_left starts the sign-up and brings up the confirm dialog.
        details.findViewById(R.id.bt_left).performClick();
        idleUntil(() -> dialog(details) != null);
        // the gift (301) costs 50, so the app announces 10 diamonds, which the server takes
        assertTrue(((TextView) dialog(details).getView().findViewById(R.id.tv_content)).getText().toString().contains("报名需支付10钻石"));
        // iv_right confirms, after which the server records the sign-up and takes the diamonds.
        dialog(details).getView().findViewById(R.id.iv_right).performClick();
        idleUntil(() -> DatingHandlers.enroll(store, "502", "2002") != null);
        idleUntil(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast()));
        // 15 - 10 = 5, stored as "5".
        assertEquals("5", store.users.get("2002").get("diamondNum"));
        // the publisher's side: her date now has a waiting sign-up from 2002
        DatingHandlers.Enroll enroll = DatingHandlers.enroll(store, "502", "2002");
        assertEquals(DatingHandlers.PENDING, enroll.state);
        assertEquals("2001", DatingHandlers.date(store, enroll.dateId).userId);
        // Removes the sign-up so the date is free again for other tests.
        DatingHandlers.state(store).enrolls.remove(enroll);
    }

    @Test
    public void aManWithoutDiamondsIsSentToBuyThemAndStaysUnsignedUp() throws Exception {
        // Zero diamonds, so paying for the sign-up must fail.
        loginApproved("2002", "13900000002", 0);
        MainActivity main = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), MainActivity.class);
        idleUntil(() -> visibleList(main) != null && rows(main).getAdapter().getItemCount() > 0);
        // iv_left on the top row, date 501, asks to sign up.
        rows(main).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_left).performClick();
        idleUntil(() -> dialog(main) != null);
        dialog(main).getView().findViewById(R.id.iv_right).performClick();
        // After confirming, the dialog is replaced by one titled "支付失败".
        idleUntil(() -> dialog(main) != null && "支付失败".equals(((TextView) dialog(main).getView().findViewById(R.id.tv_title)).getText().toString()));
        // Its right button opens UpDiamondActivity.
        dialog(main).getView().findViewById(R.id.iv_right).performClick();
        assertEquals(UpDiamondActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // No sign-up is recorded and the diamond count stays "0".
        assertEquals(null, DatingHandlers.enroll(store, "501", "2002"));
        assertEquals("0", store.users.get("2002").get("diamondNum"));
    }
    @Test
    public void anInvitationReachesTheInvitedUser() throws Exception {
        loginApproved("2002", "13900000002", 10);
        MainActivity main = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), MainActivity.class);
        // Starts the invitation screen for user 2001 with gift 301.
        DatingReleaseActivity.jumpInvite(main, "2001", "301");
        DatingReleaseActivity release = start(shadowOf(main).getNextStartedActivity(), DatingReleaseActivity.class);
        release.findViewById(R.id.ll_type).performClick();
        Intent typeIntent = shadowOf(release).getNextStartedActivity();
        DatingFaBuChooseTypeActivity chooser = start(typeIntent, DatingFaBuChooseTypeActivity.class);
        chooser.findViewById(R.id.rl_movie).performClick();
        // The chooser's result is handed to the release screen by hand, as the system would on
        // return.
        shadowOf(release).receiveResult(typeIntent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        release.findViewById(R.id.ll_time).performClick();
        // Takes the first time the picker offers.
        confirmPicker();
        release.getmBtRight().performClick();
        // The screen finishes once the server accepts the invitation.
        idleUntil(() -> release.isFinishing());
        // The newest invitation is the one just sent.
        DatingHandlers.Invite invite = DatingHandlers.state(store).invites.get(DatingHandlers.state(store).invites.size() - 1);
        assertEquals("2002", invite.userId);
        assertEquals("2001", invite.targetId);
        assertEquals("电影", invite.type);
        assertEquals(DatingHandlers.PENDING, invite.state);
        // Removes the invitation so later tests do not see it.
        DatingHandlers.state(store).invites.remove(invite);
    }

    @Test
    public void aDatePublishedAtASearchedPlaceShowsInAnotherUsersList() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        loginApproved("2001", "13900000001", 0);
        MainActivity main = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), MainActivity.class);
        // The publish button opens the menu of date kinds.
        main.findViewById(R.id.iv_fabu).performClick();
        DatingFaBuChooseActivity menu = start(shadowOf(main).getNextStartedActivity(), DatingFaBuChooseActivity.class);
        menu.findViewById(R.id.ll_ordinary).performClick();
        DatingFaBuChooseTypeActivity types = start(shadowOf(menu).getNextStartedActivity(), DatingFaBuChooseTypeActivity.class);
        types.findViewById(R.id.rl_movie).performClick();
        DatingReleaseActivity release = start(shadowOf(types).getNextStartedActivity(), DatingReleaseActivity.class);
        release.findViewById(R.id.ll_place).performClick();
        Intent placeIntent = shadowOf(release).getNextStartedActivity();
        PlaceChooseActivity places = start(placeIntent, PlaceChooseActivity.class);
        RecyclerView found = places.findViewById(R.id.recyclerView);
        // cinemas within 20 km of the fix in 深圳
        idleUntil(() -> found.getAdapter().getItemCount() > 0);
        assertEquals(1, found.getAdapter().getItemCount());
        found.measure(0, 0);
        found.layout(0, 0, 1080, 10000);
        // Picking the only cinema returns it to the release screen.
        found.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(release).receiveResult(placeIntent, Activity.RESULT_OK, shadowOf(places).getResultIntent());
        release.findViewById(R.id.ll_time).performClick();
        confirmPicker();
        // The time picker is remembered so the wait below can tell when the gift picker has
        // replaced it.
        Dialog timePicker = ShadowDialog.getLatestDialog();
        release.findViewById(R.id.ll_gift).performClick();
        // Waits until a different dialog, the gift picker, is the latest one.
        idleUntil(() -> ShadowDialog.getLatestDialog() != timePicker);
        confirmPicker();
        release.getmBtRight().performClick();
        idleUntil(release::isFinishing);
        List<DatingHandlers.Date> dates = DatingHandlers.state(store).dates;
        DatingHandlers.Date date = dates.get(dates.size() - 1);
        // Recorded in added so the published date is flagged deleted after the test.
        added.add(date);
        assertEquals("2001", date.userId);
        assertEquals("星光影城(福田店)", date.place);

        // Switches to 2002, whose list must show 2001's new date first.
        loginApproved("2002", "13900000002", 0);
        MainActivity his = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), MainActivity.class);
        idleUntil(() -> visibleList(his) != null && rows(his).getAdapter().getItemCount() > 0);
        assertEquals("电影", rowText(rows(his), 0, R.id.tv_dating_type_name));
        assertEquals("星光影城(福田店)", rowText(rows(his), 0, R.id.tv_address));
        // Removes the position that 2002's location fix left in the server.
        EngagementHandlers.state(store).positions.remove("2002");
    }

    @Test
    public void aPlaceSearchInAnotherCityDropsTheDistanceLimit() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        loginApproved("2001", "13900000001", 0);
        // The "title" extra sets what is searched, here 电影, the same type the publish test
        // chooses.
        PlaceChooseActivity places = start(new Intent(RuntimeEnvironment.getApplication(), PlaceChooseActivity.class)
                .putExtra("title", "电影"), PlaceChooseActivity.class);
        RecyclerView found = places.findViewById(R.id.recyclerView);
        idleUntil(() -> found.getAdapter().getItemCount() > 0);
        found.measure(0, 0);
        found.layout(0, 0, 1080, 10000);
        assertEquals("星光影城(福田店)", rowText(found, 0, R.id.tv_name));
        // the city picker's first entry: 北京市, far from the fix
        places.findViewById(R.id.tv_choose_city).performClick();
        confirmPicker();
        // Choosing another city replaces the result with that city's only cinema.
        idleUntil(() -> "东单影院".equals(rowText(found, 0, R.id.tv_name)));
        assertEquals(1, found.getAdapter().getItemCount());
        // The near option is hidden while the search is in another city.
        assertEquals(View.INVISIBLE, places.findViewById(R.id.cb_near).getVisibility());
    }

    @Test
    public void followingFromADatingRowIsKeptByTheServer() throws Exception {
        loginApproved("2002", "13900000002", 0);
        MainActivity main = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), MainActivity.class);
        idleUntil(() -> visibleList(main) != null && rows(main).getAdapter().getItemCount() > 0);
        // iv_like on the top row follows the date's publisher, 2001.
        rows(main).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_like).performClick();
        idleUntil(() -> EngagementHandlers.follows(store, "2002", "2001"));

        // A second MainActivity loads the list again, so the heart comes from the server and not
        // from the first screen.
        MainActivity again = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), MainActivity.class);
        idleUntil(() -> visibleList(again) != null && rows(again).getAdapter().getItemCount() > 0);
        ImageView heart = rows(again).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_like);
        // The heart shows the red image for a followed user.
        assertEquals(R.mipmap.jiaoyou_red_hearts, shadowOf(heart.getDrawable()).getCreatedFromResId());
        // A second click undoes the follow on the server.
        heart.performClick();
        idleUntil(() -> !EngagementHandlers.follows(store, "2002", "2001"));
    }
}
