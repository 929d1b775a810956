/*
 * Robolectric tests for the message tab and the screens it opens, played out between user 2001,
 * who is logged in on the app, and user 2002, who acts only through direct posts to the stub
 * server. Fixtures such as invitations, sign-ups, visits, friendships and blocks are written
 * straight into the store's areas while holding the store's lock. The UI is then driven, and the
 * result is checked in two places: on screen, and in what the server returns to 2002 or has
 * recorded. `openFromTab` replays the tab's own click and then builds the activity from the intent
 * the app started, so the screen receives the same extras it would get in the app.
 */
package com.fenmerex.fenmerex.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenmerex.fenmerex.AppTestBase;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.home.MainActivity;
import com.fenmerex.fenmerex.ui.home.message.MessageFragment;
import com.fenmerex.fenmerex.ui.home.message.aboutPeople.AboutPeopleActivity;
import com.fenmerex.fenmerex.ui.home.message.aboutPeople.burnNotice.BurnNoticeActivity;
import com.fenmerex.fenmerex.ui.home.message.aboutPeople.burnNotice.complaints.ComplaintsActivity;
import com.fenmerex.fenmerex.ui.home.message.engagement.EngagementMsgListActivity;
import com.fenmerex.fenmerex.ui.home.message.engagement.RefusedReasonActivity;
import com.fenmerex.fenmerex.ui.home.message.recentlyPaidAVisitTo.RecentlyPaidVisitActivity;
import com.fenmerex.fenmerex.ui.home.message.recentlyPaidAVisitTo.RecentlyPaidVisitListFragment;
import com.tordefen.lib_common.model.MyUserInfo;
import com.tordefen.lib_common.model.UserUtil;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.DatingHandlers;
import stubserver.EngagementHandlers;
import stubserver.ImHandlers;
import stubserver.MessageHandlers;

public class MessageTest extends AppTestBase {

    // 小雅 (2001) is the user of the app; 阿杰 (2002) is the other user, acting through the server.

    private static MessageHandlers.State state() {
        // Returns the store's message area, which holds friends, the blacklist and complaints.
        return store.area(MessageHandlers.State.class);
    }

    /** An invitation from one user to another, as the dating area keeps it. */
    private static DatingHandlers.Invite invite(String from, String to) {
        // Each fixture gets a fresh id from the store and a creation time of now, so it sorts as
        // the newest row. The append runs under the store's monitor, like every other write the
        // tests make to shared state.
        DatingHandlers.Invite invite = new DatingHandlers.Invite();
        invite.id = store.newId();
        invite.userId = from;
        invite.targetId = to;
        invite.createTime = System.currentTimeMillis();
        synchronized (store) {
            DatingHandlers.state(store).invites.add(invite);
        }
        return invite;
    }

    /** A sign-up of one user to a limited-time date the other published. */
    private static DatingHandlers.Enroll signUp(String from, String to) {
        // A sign-up needs a date to belong to. The date is published by `to`, the enrollment is
        // made by `from`, and the two are linked through dateId; both use kind 1.
        DatingHandlers.Date date = new DatingHandlers.Date();
        date.id = store.newId();
        date.kind = 1;
        date.userId = to;
        DatingHandlers.Enroll enroll = new DatingHandlers.Enroll();
        enroll.id = store.newId();
        enroll.dateId = date.id;
        enroll.kind = 1;
        enroll.userId = from;
        enroll.createTime = System.currentTimeMillis();
        synchronized (store) {
            DatingHandlers.state(store).dates.add(date);
            DatingHandlers.state(store).enrolls.add(enroll);
        }
        return enroll;
    }

    /**
     * Prepends 2002's userId and stored token to the caller's key/value pairs, so the array holds
     * 4 plus the number of extra pairs. For example, page/1/rows/10 makes an array of 8.
     */
    private static String as2002(String method, String... more) throws Exception {
        String[] all = new String[4 + more.length];
        all[0] = "userId";
        all[1] = "2002";
        all[2] = "token";
        all[3] = store.users.get("2002").get("token");
        System.arraycopy(more, 0, all, 4, more.length);
        return post(method, all);
    }

    /**
     * Sends a plain text message (RC:TxtMsg) to 2001 as 2002, using the IM token the stub issues
     * for 2002, and returns the server's raw reply.
     */
    private static String sendAs2002(String text) throws Exception {
        return post("imSend", "token", ImHandlers.ryToken(store, store.users.get("2002")), "senderId", "2002",
                "targetId", "2001", "objectName", "RC:TxtMsg", "content", "{\"content\":\"" + text + "\"}");
    }

    /** The main screen on its message tab, logged in as 小雅. */
    private static MainActivity openTab() throws Exception {
        // Index "3" opens the message tab, and the tab's fragment is later found under the tag
        // "3".
        login("13900000001", "abc12345");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("index", "3");
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The screen the tab entry with the given id opens, started as the app starts it. */
    private static <T extends Activity> T openFromTab(int entry, Class<T> type) throws Exception {
        MainActivity main = openTab();
        // Clicks the entry inside the tab fragment and asserts which activity the app chose to
        // start before rebuilding that activity from the same intent.
        main.getSupportFragmentManager().findFragmentByTag("3").getView().findViewById(entry).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The shown row of the list whose view id shows text, waited for. */
    private static View row(RecyclerView list, int id, String text) throws InterruptedException {
        // The lambda cannot assign a local variable, so the AtomicReference carries the match out
        // of it. Only rows that are currently laid out as children are searched.
        AtomicReference<View> found = new AtomicReference<>();
        idleUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView view = list.getChildAt(i).findViewById(id);
                if (text.equals(view.getText().toString())) {
                    found.set(list.getChildAt(i));
                    return true;
                }
            }
            return false;
        });
        return found.get();
    }

    private static void clickInDialog(FragmentActivity activity, int id) throws InterruptedException {
        // Waits for the dialog fragment tagged "DialogType1", then clicks the given view inside
        // its Dialog window.
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("DialogType1") != null);
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DialogType1")).getDialog()
                .findViewById(id).performClick();
    }

    @Test
    public void tabListsChatsWithUnreadCountAndOpensTheChat() throws Exception {
        MainActivity main = openTab();
        // The nanoTime suffix makes the text unique, so the row found belongs to this test's
        // message.
        String text = "在吗" + System.nanoTime();
        sendAs2002(text);
        MessageFragment tab = (MessageFragment) main.getSupportFragmentManager().findFragmentByTag("3");
        View row = row(tab.getView().findViewById(R.id.recyclerView), R.id.tv_content, text);
        idleUntil(() -> "阿杰".equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString()));
        // A single message from 2002 must leave an unread count of exactly 1.
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_unread)).getText().toString());

        row.performClick();
        // The one-element array lets the polling lambda keep the intent it took, because
        // getNextStartedActivity removes it from the queue.
        Intent[] open = new Intent[1];
        idleUntil(() -> (open[0] = shadowOf(main).getNextStartedActivity()) != null);
        Intent chat = open[0];
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("2002", chat.getData().getQueryParameter("targetId"));
        assertEquals("阿杰", chat.getData().getQueryParameter("title"));
    }

    @Test
    public void refusingAnInvitationWithAReasonShowsOnTheInvitersSide() throws Exception {
        DatingHandlers.Invite invite = invite("2002", "2001");
        EngagementMsgListActivity list = openFromTab(R.id.rl_engagement_msg, EngagementMsgListActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        idleUntil(() -> rows.getChildCount() > 0);
        View row = rows.getChildAt(0); // newest first
        assertEquals("TA邀约我", ((TextView) row.findViewById(R.id.tv_type)).getText().toString());

        row.findViewById(R.id.iv_right).performClick();
        // The refusal screen is started for a result, and that result is handed back to the list
        // below.
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        RefusedReasonActivity reason = Robolectric.buildActivity(RefusedReasonActivity.class, intent).setup().get();
        TextView first = reason.findViewById(R.id.tv_2);
        // The first preset reason is chosen, and its text is reused in the server check at the
        // end.
        first.performClick();
        reason.getmBtRight().performClick();
        idleUntil(reason::isFinishing);
        assertEquals(MessageHandlers.REFUSED, invite.state);

        // Delivers the reason screen's result to the list, which should then relabel the row as a
        // failed invitation.
        shadowOf(list).receiveResult(intent, Activity.RESULT_OK, shadowOf(reason).getResultIntent());
        idleUntil(() -> "邀约失败".equals(((TextView) rows.getChildAt(0).findViewById(R.id.tv_type)).getText().toString()));
        // The reply is JSON that carries the message inside a string field, so the quotes around
        // the reason appear escaped there.
        assertTrue(as2002("simpleDatedateMsg", "page", "1", "rows", "10")
                .contains("由于\\\"" + first.getText() + "\\\",对方拒绝了您的邀约"));
    }

    @Test
    public void agreeingASignUpMakesTheTwoDatedAndGreetsInTheChat() throws Exception {
        DatingHandlers.Enroll enroll = signUp("2002", "2001");
        EngagementMsgListActivity list = openFromTab(R.id.rl_engagement_msg, EngagementMsgListActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        idleUntil(() -> rows.getChildCount() > 0);
        // The day's quotas (appUserTime) are not in the server's user details yet.
        MyUserInfo me = UserUtil.getInstance().getMyUserInfo();
        // Sets a quota of 1 for accepting, so that agreeing to the sign-up is not blocked by a
        // missing quota.
        me.setAppUserTime(new MyUserInfo.AppUserTimeBean());
        me.getAppUserTime().setAccept(1);
        UserUtil.getInstance().setMyUserInfo(me);
        assertEquals("TA报名我", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_type)).getText().toString());

        rows.getChildAt(0).findViewById(R.id.iv_left).performClick();
        clickInDialog(list, R.id.iv_right);
        idleUntil(() -> enroll.state == MessageHandlers.AGREED);
        assertTrue(as2002("simpleDateFriend").contains("小雅"));
        // Agreeing must also relay a greeting from 2001 to 2002 through the IM relay.
        idleUntil(() -> store.area(ImHandlers.Relay.class).messages.stream().anyMatch(m ->
                "2001".equals(m.senderId) && "2002".equals(m.targetId) && m.content.contains("你好")));
        // Once it is handled, the sign-up must no longer appear among 2002's engagement messages.
        assertFalse(as2002("simpleDatedateMsg", "page", "1", "rows", "10").contains("\"enrollId\":\"" + enroll.id + "\""));
    }

    @Test
    public void cancellingMyInvitationShowsOnTheOtherSideAndCannotBeAgreedAfter() throws Exception {
        DatingHandlers.Invite invite = invite("2001", "2002");
        EngagementMsgListActivity list = openFromTab(R.id.rl_engagement_msg, EngagementMsgListActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        idleUntil(() -> rows.getChildCount() > 0);
        assertEquals("我邀约TA", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_type)).getText().toString());

        rows.getChildAt(0).findViewById(R.id.iv_left).performClick();
        clickInDialog(list, R.id.iv_right);
        idleUntil(() -> invite.state == MessageHandlers.CANCELLED);
        assertTrue(as2002("simpleDatedateMsg", "page", "1", "rows", "10").contains("对方取消了邀约"));
        // After the cancellation, 2002's attempt to agree to the same invitation must not be
        // answered with "200".
        assertFalse(as2002("inviteAgree", "inviteId", invite.id).contains("\"200\""));
    }

    @Test
    public void recentVisitorsShowWhoOpenedMyHome() throws Exception {
        EngagementHandlers.Visit visit = new EngagementHandlers.Visit();
        visit.visitorId = "2002";
        visit.targetId = "2001";
        // The visit is stamped now, and the row's relative-time hint is asserted against that.
        visit.time = System.currentTimeMillis();
        synchronized (store) {
            EngagementHandlers.state(store).visits.add(visit);
        }
        RecentlyPaidVisitActivity visitors = openFromTab(R.id.rl_recently_visit, RecentlyPaidVisitActivity.class);
        visitors.findViewById(R.id.cb_time).performClick();
        // The time checkbox switches the pager to page 1, where the by-time list lives.
        assertEquals(1, ((ViewPager) visitors.findViewById(R.id.tab_viewpager)).getCurrentItem());
        Fragment byTime = visitors.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RecentlyPaidVisitListFragment).findFirst().get();
        View row = row(byTime.getView().findViewById(R.id.recyclerView), R.id.tv_name, "阿杰");
        assertEquals("178cm/广东省·广州市", ((TextView) row.findViewById(R.id.tv_info)).getText().toString());
        assertEquals("1分钟前", ((TextView) row.findViewById(R.id.tv_right_hint)).getText().toString());
    }

    @Test
    public void blockingSomeoneIDatedStopsTheirMessagesUntilRestored() throws Exception {
        synchronized (store) {
            // Makes 2002 a friend of 2001, which puts 2002 on the list of people 2001 has dated.
            state().friends.computeIfAbsent("2001", k -> new java.util.LinkedHashSet<>()).add("2002");
        }
        AboutPeopleActivity people = openFromTab(R.id.rl_about_people, AboutPeopleActivity.class);
        row(people.findViewById(R.id.recyclerView), R.id.tv_name, "阿杰").findViewById(R.id.item_shielding).performClick();
        idleUntil(() -> MessageHandlers.blocked(store, "2001", "2002"));
        // While 2002 is blocked, a send must fail and the message must never reach the relay.
        assertFalse(sendAs2002("被拉黑了吗").contains("\"200\""));
        assertFalse(store.area(ImHandlers.Relay.class).messages.stream().anyMatch(m -> m.content.contains("被拉黑了吗")));

        people.getmBtRight().performClick();
        Intent intent = shadowOf(people).getNextStartedActivity();
        BurnNoticeActivity blocked = Robolectric.buildActivity(BurnNoticeActivity.class, intent).setup().get();
        row(blocked.findViewById(R.id.recyclerView), R.id.tv_name, "阿杰").findViewById(R.id.iv_restore).performClick();
        idleUntil(() -> !MessageHandlers.blocked(store, "2001", "2002"));
        // After the restore, the same send path succeeds again.
        assertTrue(sendAs2002("回来了").contains("\"200\""));
    }

    @Test
    public void complaintAboutABlockedUserReachesTheServer() throws Exception {
        synchronized (store) {
            // The block is placed directly in the store, so the blocked list already shows 2002
            // without going through the blocking UI.
            state().blacklist.computeIfAbsent("2001", k -> new java.util.LinkedHashSet<>()).add("2002");
        }
        login("13900000001", "abc12345");
        BurnNoticeActivity blocked = Robolectric.buildActivity(BurnNoticeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BurnNoticeActivity.class)).setup().get();
        row(blocked.findViewById(R.id.recyclerView), R.id.tv_name, "阿杰").findViewById(R.id.iv_complaints).performClick();
        Intent intent = shadowOf(blocked).getNextStartedActivity();
        ComplaintsActivity complaint = Robolectric.buildActivity(ComplaintsActivity.class, intent).setup().get();
        RadioButton reason = complaint.findViewById(R.id.rb_1);
        reason.performClick();
        complaint.getmBtRight().performClick();
        idleUntil(complaint::isFinishing);
        synchronized (store) {
            MessageHandlers.Complaint last = state().complaints.get(state().complaints.size() - 1);
            // The last complaint recorded must carry the complainant, the target, the target's
            // name and the chosen reason text.
            assertEquals("2001/2002/阿杰/" + reason.getText(), last.userId + "/" + last.targetId + "/" + last.targetName + "/" + last.reason);
            // Removes the block so the store no longer holds it once the test ends.
            state().blacklist.get("2001").remove("2002");
        }
    }
}
