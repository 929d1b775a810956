/*
 * Checks the my-info tab and the screens reached from it under Robolectric against the stub
 * server's shared store. Each test logs in, builds the screen it needs, drives its views, and
 * polls with idleUntil until the stored user data or the stub's recorded state changes. Helpers
 * read the store, follow started-activity intents, and feed a fake gallery result for picture
 * uploads. Store is static and shared across tests, so tests that change seeded values (nick,
 * password, settings, follows) put them back before returning. Otherwise a later test would see
 * the altered value.
 */
package com.fenmerex.fenmerex.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.fenmerex.fenmerex.AppTestBase;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.home.MainActivity;
import com.fenmerex.fenmerex.ui.home.dating.release.DatingReleaseActivity;
import com.fenmerex.fenmerex.ui.home.myInfo.answer.AnswerActivity;
import com.fenmerex.fenmerex.ui.home.myInfo.answer.AnswerFragment;
import com.fenmerex.fenmerex.ui.home.myInfo.appSet.AppSetActivity;
import com.fenmerex.fenmerex.ui.home.myInfo.appSet.SuggestionsFeedbackActivity;
import com.fenmerex.fenmerex.ui.home.myInfo.appSet.UpPasswordActivity;
import com.fenmerex.fenmerex.ui.home.myInfo.attention.AttentionActivity;
import com.fenmerex.fenmerex.ui.home.myInfo.certification.profession.ProfessionChooseActivity;
import com.fenmerex.fenmerex.ui.home.myInfo.label.UpLabelActivity;
import com.fenmerex.fenmerex.ui.home.myInfo.margin.MarginActivity;
import com.fenmerex.fenmerex.ui.home.myInfo.personalData.PersonalDataActivity;
import com.fenmerex.fenmerex.ui.login.LogOffActivity;
import com.fenmerex.fenmerex.ui.login.register.SetNicknameActivity;
import com.timmy.tdialog.TDialog;
import com.tordefen.lib_common.model.AddFeedback;
import com.tordefen.lib_common.util.rx.MainTabChengeMsg;
import com.tordefen.lib_common.util.rx.RxBus;
import com.tordefen.lib_common.util.rx.RxMsg;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.EngagementHandlers;
import stubserver.LoginHandlers;
import stubserver.MyInfoHandlers;
import stubserver.Store;

public class MyInfoTest extends AppTestBase {

    @Before
    public void grant() {
        // Granted before each test so the camera and storage paths used for picture picking run
        // without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
    }

    /**
     * Returns the live stored user, so changes made through it are seen by the stub at once and
     * persist into later tests.
     */
    public static Store.User user(String id) {
        return store.users.get(id);
    }

    public static String desc(String id, String field) {
        // Returns null when the field is absent, which is how a setting the server never stored is
        // told apart from one it did.
        synchronized (store) {   // the server's threads change userDesc under the same lock
            return store.users.get(id).userDesc.has(field) ? store.users.get(id).userDesc.get(field).getAsString() : null;
        }
    }

    /** The main screen on the my-info tab (index 4). */
    public static MainActivity openTab(String phone) throws Exception {
        // All seeded accounts used here share the password abc12345. Index 4 selects the my-info
        // tab.
        login(phone, "abc12345");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("index", "4");
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static <T extends Activity> T start(Activity from, Class<T> type) {
        // Consumes the next started intent, fails unless it targets type, and builds that activity
        // from the same intent so its extras reach it.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    public static TDialog dialog(FragmentActivity activity) {
        // Returns the first TDialog whose view exists, that is, one that has been shown; null
        // otherwise.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof TDialog && f.getView() != null) {
                return (TDialog) f;
            }
        }
        return null;
    }

    /** Picks a fresh picture in the gallery the dialog offers; the app then uploads it. */
    public static void pickPicture(FragmentActivity activity, View box) throws Exception {
        box.performClick();
        idleUntil(() -> dialog(activity) != null);
        dialog(activity).getView().findViewById(R.id.tv_photo_album).performClick();
        // The album entry starts the gallery; that intent is answered below with a three-byte file
        // in the app cache, passed under the select_result key.
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        File file = File.createTempFile("pic", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(file.getPath());
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        // Idling the main looper runs the result handling that starts the upload before the poll
        // begins.
        shadowOf(Looper.getMainLooper()).idle();
        // Waits until no DialogFragment remains at all, because the loading dialog is dismissed
        // only when the upload ends.
        idleUntil(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof android.support.v4.app.DialogFragment) {
                    return false; // the loading dialog stays up until the upload ends
                }
            }
            return true;
        });
    }

    @Test
    public void myTabShowsProfileAndMarksAndRefreshesWhenShown() throws Exception {
        // Marks 2001's real photo as verified before the tab loads; the poll on that label also
        // waits for the profile answer to arrive.
        user("2001").userDesc.addProperty("authRealPhoto", 1);
        MainActivity main = openTab("13900000001");
        idleUntil(() -> "已认证".equals(text(main, R.id.tv_v_zhenren)));
        assertEquals("小雅", text(main, R.id.tv_name));
        assertEquals("未认证", text(main, R.id.tv_v_identity));
        // her seeded album and her current date (501, 电影, with 玫瑰花束)
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_publicPhoto).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_album_hint2).getVisibility());
        assertEquals("约会项目：电影", text(main, R.id.tv_yuehui_type_name));
        assertEquals("心仪礼物：玫瑰花束", text(main, R.id.tv_yuehui_gift_name));
        assertEquals("口红", text(main, R.id.iv_gift_like_item_name_1));

        user("2001").appUser.addProperty("nick", "小雅雅");
        // Posting MainTabChengeMsg(4) on the RxBus stands in for switching to tab 4; the nick
        // changed in the store proves the tab fetched the profile again.
        RxBus.getInstance().post(new RxMsg<>(new MainTabChengeMsg(4)));
        idleUntil(() -> "小雅雅".equals(text(main, R.id.tv_name)));
        // Restores the seeded nick, because the store outlives this test.
        user("2001").appUser.addProperty("nick", "小雅");

        main.findViewById(R.id.iv_bianji).performClick();
        assertEquals(PersonalDataActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editedNickAndHeadPictureReachMyProfileAndOthers() throws Exception {
        // Education and salary are filled in on 2002 before the edit screen loads.
        user("2002").userDesc.addProperty("education", "本科");
        user("2002").userDesc.addProperty("salary", "20-30W");
        login("13900000002", "abc12345");
        PersonalDataActivity edit = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        edit.findViewById(R.id.tv_nick).performClick();
        Intent nick = shadowOf(edit).getNextStartedActivity();
        assertEquals(SetNicknameActivity.class.getName(), nick.getComponent().getClassName());
        // The nickname screen is not run; its result is delivered directly with the nickName
        // extra.
        shadowOf(edit).receiveResult(nick, Activity.RESULT_OK, new Intent().putExtra("nickName", "杰哥"));
        edit.findViewById(R.id.iv_save).performClick();
        idleUntil(() -> "杰哥".equals(user("2002").get("nick")));

        pickPicture(edit, edit.findViewById(R.id.iv_set_userHeads));
        // The head picture counts as uploaded once the stored userheads points under /files/.
        idleUntil(() -> user("2002").get("userheads").contains("/files/"));
        String head = user("2002").get("userheads");
        // Another user's detail view of 2002 must now carry both the new nick and the new head.
        String seen = post("appUserTaDetail", "userId", "2001", "token", user("2001").get("token"), "targetId", "2002");
        assertTrue(seen.contains("杰哥") && seen.contains(head));
        user("2002").appUser.addProperty("nick", "阿杰");
    }

    @Test
    public void labelsAreSavedAndShown() throws Exception {
        login("13900000001", "abc12345");
        // Starts with two labels in the lavels extra, so clicking one more label must save three,
        // and the result intent must match what the server stored.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpLabelActivity.class).putExtra("lavels", "旅行,电影");
        UpLabelActivity labels = Robolectric.buildActivity(UpLabelActivity.class, intent).setup().get();
        labels.findViewById(R.id.tv_label_name_1).performClick(); // the first label of the first row
        labels.findViewById(R.id.iv_sava).performClick();
        idleUntil(() -> labels.isFinishing());
        String saved = shadowOf(labels).getResultIntent().getStringExtra("lavels");
        assertEquals(saved, user("2001").userDesc.get("label").getAsString());
        assertEquals(3, saved.split(",").length);
    }

    @Test
    public void answeringAllQuestionsSavesThemForOthersToSee() throws Exception {
        login("13900000002", "abc12345");
        AnswerActivity answer = Robolectric.buildActivity(AnswerActivity.class).setup().get();
        // Waits for four question pages; fragment index 3 is the last page, and it holds the
        // submit button.
        idleUntil(() -> answer.getSupportFragmentManager().getFragments().size() >= 4);
        for (Fragment f : answer.getSupportFragmentManager().getFragments()) {
            RecyclerView list = f.getView().findViewById(R.id.recyclerView);
            // A RecyclerView creates no children until it is laid out; a very tall layout binds
            // every question so each cb_b can be clicked.
            list.measure(0, 0);
            list.layout(0, 0, 1080, 100000);
            for (int i = 0; i < list.getChildCount(); i++) {
                ((CheckBox) list.getChildAt(i).findViewById(R.id.cb_b)).performClick();
            }
        }
        AnswerFragment last = (AnswerFragment) answer.getSupportFragmentManager().getFragments().get(3);
        last.getView().findViewById(R.id.iv_the_nex_set_of).performClick();
        idleUntil(() -> answer.isFinishing());
        // After every question is answered with B, the server records the quiz as done
        // (authQuestion 1), and another user sees B answers.
        assertEquals(1, user("2002").userDesc.get("authQuestion").getAsInt());
        String other = post("appQuestGetOther", "userId", "2001", "token", user("2001").get("token"), "targetId", "2002");
        assertTrue(other.contains("\"check\":\"B\""));
    }

    @Test
    public void followsAndFansListedWithFollowBackUnfollowAndInvite() throws Exception {
        login("13900000001", "abc12345");
        // 2003 follows 2001 first, so 2001's fan list has a row to follow back.
        post("attentionListAdd", "userId", "2003", "token", user("2003").get("token"), "targetId", "2001");
        AttentionActivity attention = Robolectric.buildActivity(AttentionActivity.class).setup().get();
        attention.findViewById(R.id.cb_time).performClick();
        RecyclerView fans = list(attention, 1);
        idleUntil(() -> fans.getChildCount() > 0);
        assertEquals("晓晓", ((TextView) fans.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        fans.getChildAt(0).findViewById(R.id.iv_right).performClick();
        idleUntil(() -> EngagementHandlers.follows(store, "2001", "2003"));

        RecyclerView mine = list(attention, 0);
        idleUntil(() -> mine.getChildCount() > 0);
        mine.getChildAt(0).findViewById(R.id.iv_left).performClick();
        assertEquals(DatingReleaseActivity.class.getName(), shadowOf(attention).getNextStartedActivity().getComponent().getClassName());
        // Waits out the screen's click throttle before the second click on the same row; the
        // feedback test notes one click per 800 ms.
        Thread.sleep(850);
        mine.getChildAt(0).findViewById(R.id.iv_right).performClick();
        idleUntil(() -> !EngagementHandlers.follows(store, "2001", "2003"));
        // Removes 2003's follow of 2001 straight from the stub state, so the seeded follows are
        // unchanged for later tests.
        EngagementHandlers.state(store).follows.get("2003").remove("2001");
    }

    static RecyclerView list(AttentionActivity activity, int page) {
        // Fragment index 0 is the follow list and index 1 the fan list, as the test uses them. The
        // tall layout makes every row a child view.
        Fragment f = activity.getSupportFragmentManager().getFragments().get(page);
        RecyclerView list = f.getView().findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 10000);
        return list;
    }

    @Test
    public void settingsAreKeptByTheServerAndPhoneNeedsVip() throws Exception {
        MainActivity main = openTab("13900000001");
        assertTrue(main.findViewById(R.id.tv_set).isShown());
        main.findViewById(R.id.tv_set).performClick();
        AppSetActivity set = start(main, AppSetActivity.class);
        ((Switch) set.findViewById(R.id.switch_stealth)).setChecked(true);
        idleUntil(() -> "2".equals(desc("2001", "hide")));
        ((Switch) set.findViewById(R.id.switch_notice)).setChecked(false);
        idleUntil(() -> "2".equals(desc("2001", "pushOn")));

        Switch phone = set.findViewById(R.id.switch_phone);
        phone.setChecked(true);
        // The phone switch springs back off and lookPhone stays unset, which the test takes as the
        // VIP requirement at work for user 2001.
        idleUntil(() -> !phone.isChecked());
        assertNull(desc("2001", "lookPhone"));
        // Puts back the seeded pushOn and removes hide, so later tests start from the seeded
        // settings.
        user("2001").userDesc.addProperty("pushOn", "1");
        user("2001").userDesc.remove("hide");
        set.findViewById(R.id.ll_logoff).performClick();
        assertEquals(LogOffActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void passwordChangedWithTheSmsCode() throws Exception {
        login("13900000004", "abc12345");
        UpPasswordActivity up = Robolectric.buildActivity(UpPasswordActivity.class).setup().get();
        up.findViewById(R.id.iv_get_verification_code).performClick();
        // The stub records the code it sent in the modify map, keyed by phone; the test types that
        // code into the form.
        idleUntil(() -> store.area(LoginHandlers.Codes.class).modify.containsKey("13900000004"));
        ((EditText) up.findViewById(R.id.et_code)).setText(store.area(LoginHandlers.Codes.class).modify.get("13900000004"));
        ((EditText) up.findViewById(R.id.et_password)).setText("abc123");
        ((EditText) up.findViewById(R.id.et_password_affirm)).setText("abc123");
        up.findViewById(R.id.iv_sava).performClick();
        idleUntil(() -> "abc123".equals(user("2004").password));
        idleUntil(() -> up.isFinishing()); // the app logs out (and no later test is closed by it)
        // Restores the shared password so that later logins as 2004 still work.
        user("2004").password = "abc12345";
    }

    @Test
    public void feedbackReachesTheServer() throws Exception {
        login("13900000001", "abc12345");
        SuggestionsFeedbackActivity feedback = Robolectric.buildActivity(SuggestionsFeedbackActivity.class).setup().get();
        feedback.getmBtRight().performClick();
        // Submitting with no content is refused with a toast before anything is sent.
        assertEquals("请输入投诉内容", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_content)).setText("希望增加夜间模式");
        // two pictures, each through the add box at the end of the list
        RecyclerView pictures = feedback.findViewById(R.id.recyclerView);
        // The adapter's last item is the add box: with one item it is position 0, and after one
        // picture it is position 1, so the count goes 1, 2, 3.
        pickPicture(feedback, pictures.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_photo));
        idleUntil(() -> pictures.getAdapter().getItemCount() == 2);
        pickPicture(feedback, pictures.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_photo));
        idleUntil(() -> pictures.getAdapter().getItemCount() == 3);
        Thread.sleep(850); // one click per 800 ms
        feedback.getmBtRight().performClick();
        idleUntil(() -> feedback.isFinishing());
        // The newest stored feedback is this test's; the two images must both be set and
        // different, one for each upload.
        AddFeedback sent = MyInfoHandlers.state(store).feedback.get(MyInfoHandlers.state(store).feedback.size() - 1);
        assertEquals("希望增加夜间模式", sent.getContent());
        assertNotNull(sent.getImage1());
        assertNotNull(sent.getImage2());
        assertNotEquals(sent.getImage1(), sent.getImage2());
    }

    @Test
    public void myTabOpensProfessionAndMargin() throws Exception {
        MainActivity main = openTab("13900000001");
        idleUntil(() -> "小雅".equals(text(main, R.id.tv_name)));
        main.findViewById(R.id.tv_v_professional).performClick();
        assertEquals(ProfessionChooseActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        View row = main.findViewById(R.id.tv_margin_bond);
        // Climbs from the bond label to its ancestor that is a direct child of ll_content and
        // clicks that row. The loop assumes such an ancestor exists.
        while (((View) row.getParent()).getId() != R.id.ll_content) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent margin = shadowOf(main).getNextStartedActivity();
        assertEquals(MarginActivity.class.getName(), margin.getComponent().getClassName());
        // The margin screen is passed the bond amount as a string extra, "0" for this user.
        assertEquals("0", margin.getStringExtra("bond"));
    }
}
