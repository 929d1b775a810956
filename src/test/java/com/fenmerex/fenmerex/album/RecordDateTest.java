/*
 * Tests the date-record screen of user 2004 against the stub server. Helpers put dates and agreed
 * sign-ups straight into DatingHandlers' state and reviews into GiftHandlers' state. The test then
 * logs in, opens RecordDateActivity and finds rows in the fragments' recycler views by their text.
 * Three cases are covered: free deletion of a date created just now, a limited-time date whose
 * deletion fails to pay, and the under-way and past lists with their review, invite-again and
 * more-reviews screens. The store is only reset per class, so rows are found by text unique to
 * each test rather than by position.
 */
package com.fenmerex.fenmerex.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenmerex.fenmerex.AppTestBase;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.home.dating.release.DatingReleaseActivity;
import com.fenmerex.fenmerex.ui.home.myInfo.recordDate.MoreEvaluationActivity;
import com.fenmerex.fenmerex.ui.home.myInfo.recordDate.RecordDateActivity;
import com.fenmerex.fenmerex.ui.home.myInfo.recordDate.RecordDateDateIngFragment;
import com.fenmerex.fenmerex.ui.home.myInfo.recordDate.RecordDateRecordDateFragment;
import com.fenmerex.fenmerex.ui.home.myInfo.recordDate.RecordDateReleaseFragment;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.DatingHandlers;
import stubserver.GiftHandlers;

public class RecordDateTest extends AppTestBase {

    /** A date of 琳琳 (2004) in the dating area's state. */
    static DatingHandlers.Date date(int kind, String type, long dateTime) {
        // Kind is passed as 1 or 2; in these tests kind 1 is the limited-time date and kind 2 the
        // one deleted free.
        DatingHandlers.Date d = new DatingHandlers.Date();
        d.id = store.newId();
        d.kind = kind;
        d.userId = "2004";
        d.type = type;
        d.giftId = "303";
        d.dateTime = dateTime;
        // Created now, so the date counts as published just now, whatever its dateTime.
        d.createTime = System.currentTimeMillis();
        DatingHandlers.state(store).dates.add(d);
        return d;
    }

    /** 阿杰's (2002) sign-up to the date, agreed. */
    static void agreed(DatingHandlers.Date d) {
        // Signed up with the date's own kind and already in AGREED state, so the date counts as
        // under way or completed for both sides.
        DatingHandlers.Enroll e = new DatingHandlers.Enroll();
        e.id = store.newId();
        e.dateId = d.id;
        e.kind = d.kind;
        e.userId = "2002";
        e.state = DatingHandlers.AGREED;
        DatingHandlers.state(store).enrolls.add(e);
    }

    static RecordDateActivity open() throws Exception {
        login("13900000004", "abc12345");
        return Robolectric.buildActivity(RecordDateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RecordDateActivity.class)).setup().get();
    }

    /**
     * Looks among the activity's top-level fragments and fails the test if no fragment of the type
     * exists yet.
     */
    static RecyclerView list(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView().findViewById(R.id.recyclerView);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The row whose view (id) reads the text, scrolled into view. */
    static View row(RecyclerView list, int id, String text) throws InterruptedException {
        // A hand-made 10 s deadline rather than idleUntil, because each pass must scroll through
        // every position.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                // A holder exists only for laid-out positions, so each position is scrolled into
                // view and the looper run 20 ms before it is looked up.
                list.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
                TextView v = h == null ? null : h.itemView.findViewById(id);
                // Matches by contains, so the text may be just part of the row's label.
                if (v != null && v.getText().toString().contains(text)) {
                    return h.itemView;
                }
            }
            // After a pass with no match, waits and runs the looper so server answers can arrive,
            // then scans again from position 0.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("no row " + text);
    }

    static View dialogView(FragmentActivity activity, String tag, int id) throws InterruptedException {
        // Waits for the dialog's fragment, which is added asynchronously.
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().findViewById(id);
    }

    @Test
    public void aDatePublishedUnderTwoHoursAgoIsDeletedFree() throws Exception {
        // Kind 2, due in one day and created now. The row's menu (iv_point) reveals delete, and
        // the left button of "DialogType3" confirms.
        DatingHandlers.Date d = date(2, "逛街", System.currentTimeMillis() + 86400000L);
        RecordDateActivity activity = open();
        View row = row(list(activity, RecordDateReleaseFragment.class), R.id.tv_gift_type, "约会项目：逛街");
        row.findViewById(R.id.iv_point).performClick();
        row.findViewById(R.id.iv_delete).performClick();
        dialogView(activity, "DialogType3", R.id.tv_left).performClick();
        // The server marks the same Date instance as deleted.
        idleUntil(() -> d.deleted);
    }

    @Test
    public void aLimitedTimeDateIsNotDeletedWithoutDiamonds() throws Exception {
        // Kind 1, due in one day. Deleting it asks to pay in "DialogType1", and the left button
        // goes ahead.
        DatingHandlers.Date d = date(1, "唱歌", System.currentTimeMillis() + 86400000L);
        RecordDateActivity activity = open();
        View row = row(list(activity, RecordDateReleaseFragment.class), R.id.tv_gift_type, "约会项目：唱歌");
        row.findViewById(R.id.iv_point).performClick();
        row.findViewById(R.id.iv_delete).performClick();
        dialogView(activity, "DialogType1", R.id.iv_left).performClick();
        // The same dialog tag is reused, so the wait is for its title to read "支付失败".
        idleUntil(() -> {
            DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DialogType1");
            return f != null && f.getDialog() != null
                    && "支付失败".equals(((TextView) f.getDialog().findViewById(R.id.tv_title)).getText().toString());
        });
        // The date can still be looked up by id, so the failed payment left it in place.
        assertNotNull(DatingHandlers.date(store, d.id));
    }

    @Test
    public void datesUnderWayAndPastShowWithTheReviewsAndInviteAgain() throws Exception {
        // One agreed date due tomorrow is under way, and one agreed date from yesterday is past
        // and carries a 4-star review from 2002.
        agreed(date(1, "看展", System.currentTimeMillis() + 86400000L));
        DatingHandlers.Date past = date(2, "爬山", System.currentTimeMillis() - 86400000L);
        agreed(past);
        GiftHandlers.Review review = new GiftHandlers.Review();
        review.dateId = past.id;
        review.fromId = "2002";
        review.targetId = "2004";
        review.content = "很准时";
        review.starLevel = 4;
        GiftHandlers.state(store).reviews.add(review);
        RecordDateActivity activity = open();

        // cb_gift switches to the under-way list; its row is found by the partner's name in the
        // title.
        activity.findViewById(R.id.cb_gift).performClick();
        row(list(activity, RecordDateDateIngFragment.class), R.id.tv_data_title, "阿杰");

        // cb_latest switches to the records list.
        activity.findViewById(R.id.cb_latest).performClick();
        RecyclerView records = list(activity, RecordDateRecordDateFragment.class);
        // The top row reports one completed date, the past agreed one created above.
        View top = row(records, R.id.tv_appointment_time, "您已经成功完成1次约会");
        assertEquals("很准时", ((TextView) top.findViewById(R.id.tv_evaluation_item1)).getText().toString());
        // The row's invite button opens DatingReleaseActivity with the partner's id, 2002, as
        // invitedId.
        row(records, R.id.tv_data_title, "阿杰").findViewById(R.id.iv_micro_letter_number).performClick();
        Intent invite = shadowOf(activity).getNextStartedActivity();
        assertEquals(DatingReleaseActivity.class.getName(), invite.getComponent().getClassName());
        assertEquals("2002", invite.getStringExtra("invitedId"));

        // tv_money on the top row opens MoreEvaluationActivity. It is built from the captured
        // intent so its review list can be searched.
        top.findViewById(R.id.tv_money).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        MoreEvaluationActivity evaluation = Robolectric.buildActivity(MoreEvaluationActivity.class, more).setup().get();
        RecyclerView reviews = evaluation.findViewById(R.id.recyclerView);
        // row throws if the review is missing, so the assertion only needs it non-null.
        assertTrue(row(reviews, R.id.tv_title, "很准时") != null);
    }
}
