/*
 * Drives the app's membership, diamond, phone-number and referral screens under Robolectric, and
 * checks both what they show and what the stub server's Store records. Each test logs in a user
 * from the store, builds an activity, clicks through it, and uses the inherited idleUntil to wait
 * for server replies before asserting. The helpers share that store. user reads an account. dialog
 * finds the newest live TDialog. next checks which activity a screen asked to start.
 * payAndWaitUnpaid launches that PayActivity and returns the last order the stub holds. nextClass
 * keeps the last started class in a static field so that repeated polling does not lose it.
 */
package com.fenmerex.fenmerex.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenmerex.fenmerex.AppTestBase;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.home.MainActivity;
import com.fenmerex.fenmerex.ui.home.accessToOtherPeople.PersonalHomeActivity;
import com.fenmerex.fenmerex.ui.home.myInfo.member.MemberCardActivity;
import com.fenmerex.fenmerex.ui.home.myInfo.member.UpDiamondActivity;
import com.fenmerex.fenmerex.ui.home.myInfo.recommend.RecommendedPrizeActivity;
import com.fenmerex.fenmerex.ui.home.myInfo.recommend.SuccessfulReferralsActivity;
import com.fenmerex.fenmerex.ui.home.myInfo.setUpEarnings.SetUpEarningsActivity;
import com.fenmerex.fenmerex.ui.pay.PayActivity;
import com.timmy.tdialog.TDialog;
import com.tordefen.lib_common.util.Global;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.PayHandlers;
import stubserver.Store;

public class PayTest extends AppTestBase {

    static Store.User user(String id) {
        return store.users.get(id);
    }

    /**
     * The cast throws if the id names a view that is not a TextView. The call fails with a
     * NullPointerException if the id is not in the activity's layout.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The newest dialog shown. */
    static TDialog dialog(FragmentActivity activity) {
        TDialog last = null;
        // Keeps the last matching fragment in the manager's list. A dialog that has no view yet,
        // or is being removed after a click, is skipped, so the newest open dialog wins.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof TDialog && f.getView() != null && !f.isRemoving()) {
                last = (TDialog) f;
            }
        }
        return last;
    }

    /** Waits for the app's dialog and clicks one of its views. */
    static void clickInDialog(FragmentActivity activity, int id) throws Exception {
        // Both conditions are polled because the dialog fragment is added and its view inflated
        // only after the click that opens it. Clicking earlier would hit a null dialog or view.
        idleUntil(() -> dialog(activity) != null && dialog(activity).getView().findViewById(id) != null);
        dialog(activity).getView().findViewById(id).performClick();
    }

    static <T extends Activity> Intent next(Activity from, Class<T> type) {
        // The shadow hands out each started intent once, so a second call gets the following
        // intent or null. With null, the next line throws instead of failing the assertion.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Runs the payment the app started and waits until its screen closes. */
    static Map<String, String> payAndWaitUnpaid(Activity from) throws Exception {
        // Counts the orders first so that the wait below can tell the order this payment creates
        // from those of earlier steps.
        int before = PayHandlers.state(store).orders.size();
        // Builds the pay screen from the very intent the previous screen sent, so it gets whatever
        // extras that screen put on it.
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, next(from, PayActivity.class)).setup().get();
        // The wait needs both a new order in the stub and the pay screen finishing. It does not
        // return while either is still pending.
        idleUntil(() -> PayHandlers.state(store).orders.size() > before && pay.isFinishing());
        Map<String, String> order = null;
        // Keeps the value seen last, which is the newest order only if the orders map iterates in
        // insertion order.
        for (Map<String, String> o : PayHandlers.state(store).orders.values()) {
            order = o;
        }
        return order;
    }

    @Test
    public void membershipAndDiamondPackagesOpenPaymentThatEndsUnpaid() throws Exception {
        // Read before anything runs, so the last assertion can show that an unpaid diamond order
        // adds no diamonds.
        String diamondsBefore = user("2002").get("diamondNum");
        login("13900000002", "abc12345");
        // Clearing the cached prices means the wait below passes only after the main screen has
        // loaded them again.
        Global.setPriceEntity(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("index", "4")).setup().get();
        idleUntil(() -> Global.getPriceEntity() != null && main.findViewById(R.id.tv_members_level) != null);
        ((View) main.findViewById(R.id.tv_members_level).getParent()).performClick(); // the my tab's member row
        MemberCardActivity member = Robolectric.buildActivity(MemberCardActivity.class, next(main, MemberCardActivity.class)).setup().get();
        assertEquals("¥98", text(member, R.id.tv_members_2));
        member.findViewById(R.id.tv_members_2).performClick();
        clickInDialog(member, R.id.tv_item_1); // Alipay
        Map<String, String> order = payAndWaitUnpaid(member);
        // Four order fields are joined so that one assertion shows them all. Here the type is 1
        // and the price is 9800, the ¥98 shown above times 100, with paid 0. The diamond order
        // below has type 2, and both orders have kind 2 after a click on tv_item_1.
        assertEquals("1/2/9800/0", order.get("type") + "/" + order.get("kind") + "/" + order.get("price") + "/" + order.get("paid"));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals("1", user("2002").get("vipState"));

        UpDiamondActivity diamonds = Robolectric.buildActivity(UpDiamondActivity.class).setup().get();
        RecyclerView list = diamonds.findViewById(R.id.recyclerView);
        // Waits for both packages to arrive from the server before laying the list out.
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        // A RecyclerView makes no child views until it is laid out, and nothing lays it out here.
        // A 1080 by 5000 box leaves room for both rows, so getChildAt(1) is the second package.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        assertEquals("1180钻石", ((TextView) list.getChildAt(1).findViewById(R.id.tv_diamond_title_1)).getText().toString());
        list.getChildAt(1).findViewById(R.id.iv_buy_1).performClick();
        clickInDialog(diamonds, R.id.tv_item_1);
        order = payAndWaitUnpaid(diamonds);
        // 11800 is in the same units as 9800 above, so this package's price is ¥118.
        assertEquals("2/2/11800/0", order.get("type") + "/" + order.get("kind") + "/" + order.get("price") + "/" + order.get("paid"));
        assertEquals(diamondsBefore, user("2002").get("diamondNum"));
    }

    @Test
    public void weChatPayNeedsWeChatInstalled() throws Exception {
        user("2002");
        login("13900000002", "abc12345");
        MemberCardActivity member = Robolectric.buildActivity(MemberCardActivity.class).setup().get();
        member.findViewById(R.id.tv_members_1).performClick();
        clickInDialog(member, R.id.tv_item_2);
        assertEquals("您未安装最新版本微信，不支持微信支付，请安装或升级微信版本", ShadowToast.getTextOfLatestToast());
        // No activity was started, so the missing WeChat stopped the flow before any PayActivity.
        assertEquals(null, shadowOf(member).getNextStartedActivity());
    }

    @Test
    public void aPhoneNumberCostsDiamondsOnceAndSendsToRechargeWhenShort() throws Exception {
        // With 0 diamonds, the first attempt must send the user to UpDiamondActivity instead of
        // showing the number.
        user("2002").appUser.addProperty("diamondNum", "0");
        login("13900000002", "abc12345");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalHomeActivity.class).putExtra("targetId", "2001");
        PersonalHomeActivity home = Robolectric.buildActivity(PersonalHomeActivity.class, intent).setup().get();
        idleUntil(() -> home.findViewById(R.id.ll_photo).hasOnClickListeners());
        home.findViewById(R.id.ll_photo).performClick();
        clickInDialog(home, R.id.iv_right);
        // Polled through nextClass because the intent can be taken from the shadow only once.
        // lastNext keeps it between polls.
        idleUntil(() -> UpDiamondActivity.class.getName().equals(nextClass(home)));

        user("2002").appUser.addProperty("diamondNum", "300");
        Thread.sleep(850); // the clicks are throttled for 800 ms
        home.findViewById(R.id.ll_photo).performClick();
        clickInDialog(home, R.id.iv_right);
        idleUntil(() -> dialog(home) != null && "TA的电话号码".equals(((TextView) dialog(home).getView().findViewById(R.id.tv_title)).getText().toString()));
        assertEquals("13900000001", ((TextView) dialog(home).getView().findViewById(R.id.tv_content)).getText().toString());
        // The user started this step with 300 diamonds and now has 100, so viewing the number cost
        // 200.
        assertEquals("100", user("2002").get("diamondNum"));
        post("checkPhone", "userId", "2002", "token", user("2002").get("token"), "targetId", "2001", "mobile", "2");
        // A second checkPhone for the same target leaves 100 diamonds, so a number already bought
        // is not charged again.
        assertEquals("100", user("2002").get("diamondNum"));
    }

    /**
     * Holds the last class name nextClass has seen. Being static, it keeps its value across calls
     * and across tests.
     */
    private static String lastNext;

    static String nextClass(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        if (next != null) {
            lastNext = next.getComponent().getClassName();
        }
        return lastNext;
    }

    @Test
    public void chargingForMyPhoneNumberShowsWhatOthersPaidInMyEarnings() throws Exception {
        // These states are written into the store before login, so the earnings screen reads them
        // when it loads.
        user("2004").appUser.addProperty("vipState", "3");
        user("2004").appUser.addProperty("phoneState", "0");
        login("13900000004", "abc12345");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetUpEarningsActivity.class).putExtra("pageType", 1);
        SetUpEarningsActivity setUp = Robolectric.buildActivity(SetUpEarningsActivity.class, intent).setup().get();
        idleUntil(() -> setUp.findViewById(R.id.sc_choose) != null);
        setUp.findViewById(R.id.sc_choose).performClick();
        setUp.findViewById(R.id.iv_save).performClick();
        // Saving is done only when the stub has stored phoneState as 1 for user 2004.
        idleUntil(() -> "1".equals(user("2004").get("phoneState")));

        user("2002").appUser.addProperty("diamondNum", "200");
        // User 2002 buys 2004's number straight through the server, with no screen involved, so
        // the earnings screen has a charge to show.
        post("checkPhone", "userId", "2002", "token", user("2002").get("token"), "targetId", "2004", "mobile", "2");
        // A new activity is built from the same intent so that it loads its data after the charge.
        SetUpEarningsActivity again = Robolectric.buildActivity(SetUpEarningsActivity.class, intent).setup().get();
        again.findViewById(R.id.cb_time).performClick();
        idleUntil(() -> "¥ 6".equals(text(again, R.id.tv_diamond)));
        RecyclerView list = again.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        assertEquals("阿杰查看了你的电话号码", ((TextView) list.getChildAt(0).findViewById(R.id.tv_info)).getText().toString());
        // The 6 shown on the earnings screen matches the balance the stub credited to user 2004.
        assertEquals("6", user("2004").get("balance"));
    }

    @Test
    public void referralRewardsAreShownAndTakenOnce() throws Exception {
        user("2001");
        login("13900000001", "abc12345");
        // The balance is read after login and before the reward is taken, so the last check below
        // can expect exactly 5 more.
        String balance = user("2001").get("balance");
        RecommendedPrizeActivity prize = Robolectric.buildActivity(RecommendedPrizeActivity.class).setup().get();
        // The share code appearing shows that the reward data has arrived, so the counts below are
        // checked on loaded values.
        idleUntil(() -> "YJ2001".equals(text(prize, R.id.tv_share_code)));
        assertEquals("1", text(prize, R.id.tv_left_num));
        assertEquals("5.00元", text(prize, R.id.tv_right_num));
        prize.findViewById(R.id.iv_rewards).performClick();
        idleUntil(() -> "0.00元".equals(text(prize, R.id.tv_right_num)));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        // parseInt needs both balances stored as whole numbers. For example, a balance of 10 must
        // read 15 after the 5.00元 reward.
        assertEquals(Integer.parseInt(balance) + 5, Integer.parseInt(user("2001").get("balance")));

        Thread.sleep(850); // the clicks are throttled for 800 ms
        prize.findViewById(R.id.ll_left).performClick();
        SuccessfulReferralsActivity list = Robolectric.buildActivity(SuccessfulReferralsActivity.class,
                next(prize, SuccessfulReferralsActivity.class)).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // The list must hold one row, matching the count of 1 shown at tv_left_num.
        idleUntil(() -> rows.getAdapter().getItemCount() == 1);
    }
}
