/*
 * Robolectric tests for the gift screens, driven against the stub server's shared store. Each test
 * logs in and opens an activity with open(), then drives the UI. When an activity would launch
 * another, the test takes the next started Intent and builds that activity itself. The list
 * helpers chain together: tab() finds a market list, at() scrolls a row into view, texts() reads
 * every row, and row() finds one row by name. Results are checked both on screen and in the stub
 * state (wishes(), sent gifts, diamonds, relayed messages).
 */
package com.fenmerex.fenmerex.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenmerex.fenmerex.AppTestBase;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.home.gift.GiftDetailsActivity;
import com.fenmerex.fenmerex.ui.home.gift.GiftMarketActivity;
import com.fenmerex.fenmerex.ui.home.gift.GiftMarketAllFragment;
import com.fenmerex.fenmerex.ui.home.myInfo.giftBox.GiftBoxActivity;
import com.fenmerex.fenmerex.ui.home.myInfo.giftBox.givenGifts.GivenGiftsActivity;
import com.fenmerex.fenmerex.ui.home.myInfo.giftBox.hostingGift.HostingGiftActivity;
import com.fenmerex.fenmerex.ui.home.myInfo.giftBox.photoIncome.PhotoIncomeActivity;
import com.fenmerex.fenmerex.ui.home.myInfo.giftBox.wantToGive.WantToGiveActivity;
import com.tordefen.lib_common.model.gift.ManGiftSelectAll;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.EngagementHandlers;
import stubserver.GiftHandlers;
import stubserver.ImHandlers;

public class GiftTest extends AppTestBase {

    /**
     * The Intent targets the test application. Extras are attached only when given, so callers
     * pass null for a plain launch.
     */
    static <T extends Activity> T open(Class<T> type, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // setup() takes the activity through create, start and resume until it is visible, so its
        // views can be looked up as soon as this returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The market tab (0 all, 1 new, 2 VIP) of the market screen. */
    static RecyclerView tab(FragmentActivity market, int pageType) {
        // Tabs are told apart by their "pageType" argument rather than by position in the fragment
        // manager, so the order in which fragments were added doesn't matter.
        for (Fragment f : market.getSupportFragmentManager().getFragments()) {
            if (f instanceof GiftMarketAllFragment && f.getArguments().getInt("pageType") == pageType) {
                return f.getView().findViewById(R.id.recyclerView);
            }
        }
        // Failing here names the missing pageType, instead of letting a null list fail later with
        // a less useful error.
        throw new AssertionError("no tab " + pageType);
    }

    /** The row at the position, scrolled into view. */
    static View at(RecyclerView list, int position) throws InterruptedException {
        // A RecyclerView binds holders only for laid-out positions, so the row is scrolled in
        // first. The lookup stays null until a layout pass has run, and idleUntil waits for that.
        list.scrollToPosition(position);
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of one view id over the rows of the list, once it has rows (rows without it are skipped). */
    static List<String> texts(RecyclerView list, int id) throws InterruptedException {
        // Waiting for a non-zero count keeps a list whose data hasn't arrived yet from being read
        // as empty.
        idleUntil(() -> list.getAdapter().getItemCount() > 0);
        List<String> texts = new ArrayList<>();
        // Every position goes through at(), so rows beyond the first screen are scrolled in too.
        // Skipped rows mean an index in the result can differ from the adapter position.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView v = at(list, i).findViewById(id);
            if (v != null && v.getText().length() > 0) {
                texts.add(v.getText().toString());
            }
        }
        return texts;
    }

    static View row(RecyclerView list, String name) throws InterruptedException {
        // The index is used only to prove the name exists, because texts() skips rows and its
        // indices need not match adapter positions. The unbounded loop below depends on this check
        // to stop.
        int i = texts(list, R.id.tv_name).indexOf(name);
        if (i < 0) {
            throw new AssertionError("no row " + name);
        }
        for (int position = 0; ; position++) {
            TextView v = at(list, position).findViewById(R.id.tv_name);
            if (v != null && name.equals(v.getText().toString())) {
                // at() is called again so the returned itemView belongs to the position that
                // matched.
                return at(list, position);
            }
        }
    }

    /** A view of the dialog shown under the tag, once it shows. */
    static View dialogView(FragmentActivity activity, String tag, int id) throws InterruptedException {
        // Both conditions are needed because the fragment can be found under its tag before its
        // Dialog exists; getDialog() stays null until then.
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null
                && ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog() != null);
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().findViewById(id);
    }

    /** The text of a view of the dialog shown under the tag, or null while none shows. */
    static String dialogText(FragmentActivity activity, String tag, int id) {
        DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // This doesn't wait, so it can be polled inside idleUntil. It returns null while the
        // fragment is absent or has no dialog.
        return f == null || f.getDialog() == null ? null : ((TextView) f.getDialog().findViewById(id)).getText().toString();
    }

    static List<String> wishes(String userId) {
        List<String> ids = new ArrayList<>();
        // getOrDefault turns a user with no wish entry into an empty list, so callers can test
        // contains() without a null check.
        for (ManGiftSelectAll g : GiftHandlers.state(store).wishes.getOrDefault(userId, new ArrayList<>())) {
            ids.add(g.getId());
        }
        return ids;
    }

    @Test
    public void marketShowsAllNewAndVipGifts() throws Exception {
        login("13900000002", "abc12345");
        GiftMarketActivity market = open(GiftMarketActivity.class, null);
        // Tab 0 (all) is expected to list the four gifts in exactly this order.
        assertEquals(java.util.Arrays.asList("玫瑰花束", "香水", "巧克力", "口红"), texts(tab(market, 0), R.id.tv_name));
        // Checking cb_gift brings up the pageType 1 tab; only its first row is checked.
        market.findViewById(R.id.cb_gift).performClick();
        assertEquals("口红", texts(tab(market, 1), R.id.tv_name).get(0));
        market.findViewById(R.id.cb_latest).performClick();
        assertEquals(java.util.Arrays.asList("玫瑰花束", "香水", "口红"), texts(tab(market, 2), R.id.tv_name));
    }

    @Test
    public void aWishAddedInTheMarketShowsInTheBoxAndDetailsAndCanBeRemoved() throws Exception {
        login("13900000002", "abc12345");
        GiftMarketActivity market = open(GiftMarketActivity.class, null);
        // Tapping a row opens the confirm dialog under the tag "DialogType5", and its iv_left
        // button accepts.
        row(tab(market, 0), "巧克力").performClick();
        dialogView(market, "DialogType5", R.id.iv_left).performClick();
        // The wish is checked in the stub store, not on screen, before the other screens are
        // opened.
        idleUntil(() -> wishes("2002").contains("303"));

        Bundle extras = new Bundle();
        extras.putString("giftId", "303");
        GiftDetailsActivity details = open(GiftDetailsActivity.class, extras);
        // The details screen loads its like count after opening, so the test waits for the text
        // rather than reading it once.
        idleUntil(() -> "6人喜欢".equals(((TextView) details.findViewById(R.id.tv_like_num)).getText().toString()));

        GiftBoxActivity box = open(GiftBoxActivity.class, null);
        box.findViewById(R.id.tv_want_to_give).performClick();
        // Robolectric doesn't start the launched activity itself, so the Intent that
        // GiftBoxActivity started is built and set up by hand.
        WantToGiveActivity want = Robolectric.buildActivity(WantToGiveActivity.class, shadowOf(box).getNextStartedActivity()).setup().get();
        RecyclerView list = want.findViewById(R.id.recyclerView);
        row(list, "巧克力").findViewById(R.id.iv_delete).performClick();
        // The toast confirms the delete reached the server before the store is checked on the next
        // line.
        idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(wishes("2002").contains("303"));
    }

    @Test
    public void aVipGiftIsNoWishOfAUserWhoIsNoVip() throws Exception {
        // The endpoint is called directly, without any UI. The whole answer is passed as the
        // assertion message, so a failure shows what the server said.
        String answer = post("womenGiftAddGift", "userId", "2001", "token", "t2001", "giftId", "302");
        assertTrue(answer, answer.contains("会员"));
        assertFalse(wishes("2001").contains("302"));
    }

    @Test
    public void aSentGiftShowsInBothBoxesAndMessagesTheReceiver() throws Exception {
        login("13900000002", "abc12345");
        // The sender is seeded with 100 diamonds.
        store.users.get("2002").appUser.addProperty("diamondNum", "100");
        Bundle extras = new Bundle();
        // giftPageType 2 with a targetId opens the market for sending to user 2001, not for adding
        // a wish.
        extras.putInt("giftPageType", 2);
        extras.putString("targetId", "2001");
        GiftMarketActivity market = open(GiftMarketActivity.class, extras);
        row(tab(market, 0), "巧克力").performClick();
        dialogView(market, "DialogType5", R.id.iv_left).performClick();
        // The balance going from 100 to 80 shows that a cost of 20 was taken for this gift.
        idleUntil(() -> "80".equals(store.users.get("2002").get("diamondNum")));
        // The gift must also produce an IM message from 2002 to 2001 in the stub's relay area.
        idleUntil(() -> store.area(ImHandlers.Relay.class).messages.stream().anyMatch(m -> "2002".equals(m.senderId)
                && "2001".equals(m.targetId) && m.content.contains("我送了你一份礼物")));

        GiftBoxActivity box = open(GiftBoxActivity.class, null);
        box.findViewById(R.id.tv_given_gifts).performClick();
        RecyclerView sent = Robolectric.buildActivity(GivenGiftsActivity.class, shadowOf(box).getNextStartedActivity())
                .setup().get().findViewById(R.id.recyclerView);
        assertTrue(texts(sent, R.id.tv_title).contains("您与“ 小雅”的约会送给TA的礼物"));

        // The receiver's side is checked by logging in as the other seeded account.
        login("13900000001", "abc12345");
        RecyclerView held = open(HostingGiftActivity.class, null).findViewById(R.id.recyclerView);
        assertTrue(texts(held, R.id.tv_title).contains("您与“ 阿杰”的约会正在进行中"));
    }

    @Test
    public void aGiftIsNotSentWithTooFewDiamonds() throws Exception {
        // This account is not given diamonds here, so the exchange must be refused.
        login("13900000004", "abc12345");
        Bundle extras = new Bundle();
        extras.putInt("giftPageType", 2);
        extras.putString("targetId", "2002");
        GiftMarketActivity market = open(GiftMarketActivity.class, extras);
        row(tab(market, 0), "巧克力").performClick();
        dialogView(market, "DialogType5", R.id.iv_left).performClick();
        // The refusal appears as new content in the same DialogType5 dialog, which dialogText
        // polls until it matches.
        idleUntil(() -> "您的钻石不足不能兑换当前礼物".equals(dialogText(market, "DialogType5", R.id.tv_content)));
        // No sent-gift record may name 2004 as sender.
        for (GiftHandlers.Sent s : GiftHandlers.state(store).sent) {
            assertFalse("2004".equals(s.senderId));
        }
    }

    @Test
    public void photoIncomeListsWhoPaidForMyPhotos() throws Exception {
        // A paid-album record is added to the stub state before login, so the income list has an
        // entry to show.
        EngagementHandlers.state(store).paidAlbums.add("2002:8002");
        login("13900000001", "abc12345");
        RecyclerView income = open(PhotoIncomeActivity.class, null).findViewById(R.id.recyclerView);
        assertEquals("阿杰", texts(income, R.id.tv_name).get(0));
        // Name and price are read at index 0 of each list, which assumes each row has both texts.
        assertEquals("¥ 5", texts(income, R.id.tv_price).get(0));
    }
}
