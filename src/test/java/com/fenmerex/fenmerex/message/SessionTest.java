/*
 * Drives the chat screens end to end under Robolectric against stub server handlers whose data
 * lives in the inherited shared store. Most tests log in as user 2001, act through the real views,
 * and then poll with idleUntil until the stub's relay or store shows the expected outcome, because
 * answers arrive on other threads. Messages from user 2002 are injected by posting to the stub as
 * that user, and relayed checks the relay's record under the store lock. Texts carry a nanoTime
 * suffix so that a wait cannot be satisfied by a message left in the shared store by an earlier
 * test.
 */
package com.fenmerex.fenmerex.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenmerex.fenmerex.AppTestBase;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.home.MainActivity;
import com.fenmerex.fenmerex.ui.home.message.session.EvaluationActivity;
import com.fenmerex.fenmerex.ui.home.message.session.SessionActivity;
import com.fenmerex.fenmerex.ui.image.MyMultiImageSelectorActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.rong.imkit.model.UIMessage;
import io.rong.message.TextMessage;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubserver.DatingHandlers;
import stubserver.GiftHandlers;
import stubserver.ImHandlers;

public class SessionTest extends AppTestBase {

    /**
     * Posts a plain text message from 2002 to 2001 straight to the stub's imSend handler, using a
     * token that ImHandlers builds from 2002's stored user. The text is spliced into the JSON
     * content without escaping, so callers pass plain text only.
     */
    private static void sendAs2002(String text) throws Exception {
        post("imSend", "token", ImHandlers.ryToken(store, store.users.get("2002")), "senderId", "2002",
                "targetId", "2001", "objectName", "RC:TxtMsg", "content", "{\"content\":\"" + text + "\"}");
    }

    /** The view of the given type inside group, depth first. */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        // Pre-order search that returns the first match, or null when nothing matches. When text
        // is given, the matching view is cast to TextView, so type must then be TextView or a
        // subclass such as Button or EditText.
        if (type.isInstance(view) && (text == null || text.equals(((android.widget.TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Reads the adapter's last row as a text message, so the list must be non-empty and its last
     * message must have TextMessage content. Callers check the count first.
     */
    private static String last(ListView list) {
        UIMessage m = (UIMessage) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
        return ((TextMessage) m.getMessage().getContent()).getContent();
    }

    /** The chat with 阿杰 (page type "0"), opened as SessionActivity.jump opens it. */
    private static SessionActivity openChat() throws Exception {
        // getNextStartedActivity removes each intent it returns, so the poll discards earlier
        // starts that have no data URI and keeps the first one that has one. That intent is then
        // built into the chat activity, the same way the app would open it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("index", "3")).setup().get();
        SessionActivity.jump(main, "2002", "阿杰", "0");
        Intent[] open = new Intent[1];
        idleUntil(() -> (open[0] = shadowOf(main).getNextStartedActivity()) != null && open[0].getData() != null);
        return Robolectric.buildActivity(SessionActivity.class, open[0]).setup().get();
    }

    /** The date bar's view under the tab with the given name. */
    private static View bar(SessionActivity chat, String tab) throws InterruptedException {
        // Polls because the tabs may be added only after a chat data answer arrives. The returned
        // view is looked up by the same id whatever tab is chosen; the selected tab decides what
        // it shows.
        TabLayout tabs = chat.findViewById(R.id.tab);
        idleUntil(() -> {
            for (int i = 0; i < tabs.getTabCount(); i++) {
                if (tab.equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                    tabs.getTabAt(i).select();
                    return true;
                }
            }
            return false;
        });
        return chat.findViewById(R.id.rl_gift_data);
    }

    /**
     * Waits until both the fragment and its Dialog exist, since the dialog is created only after
     * the transaction runs. The fragment under tag must be a DialogFragment.
     */
    private static View inDialog(FragmentActivity activity, String tag, int id) throws InterruptedException {
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null
                && ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog() != null);
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().findViewById(id);
    }

    /**
     * The server threads append to the relay list, so it is read under the store lock. Sender,
     * target and object name must match exactly, while content only needs to contain the given
     * text, because it is a JSON string.
     */
    private static boolean relayed(String from, String to, String objectName, String content) {
        synchronized (store) {
            return store.area(ImHandlers.Relay.class).messages.stream().anyMatch(m -> from.equals(m.senderId)
                    && to.equals(m.targetId) && objectName.equals(m.objectName) && m.content.contains(content));
        }
    }

    /**
     * Opens the chat the way a user would: inject an incoming message, then click the newest
     * conversation row on tab 3. The test then checks that the chat both shows the incoming text
     * and sends a reply.
     */
    @Test
    public void chatOpenedFromTheTabShowsTheOtherUsersTextAndSendsMine() throws Exception {
        login("13900000001", "abc12345");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("index", "3")).setup().get();
        String hello = "你好" + System.nanoTime();
        sendAs2002(hello);
        View tab = main.getSupportFragmentManager().findFragmentByTag("3").getView();
        android.support.v7.widget.RecyclerView rows = tab.findViewById(R.id.recyclerView);
        idleUntil(() -> rows.getChildCount() > 0);
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        Intent[] open = new Intent[1];
        idleUntil(() -> (open[0] = shadowOf(main).getNextStartedActivity()) != null);
        SessionActivity chat = Robolectric.buildActivity(SessionActivity.class, open[0]).setup().get();
        // the menu and the + board's plugins
        assertTrue(chat.getmIvRight().hasOnClickListeners());
        for (String plugin : new String[]{"相册", "拍照", "定位", "礼物"}) {
            assertTrue(find(chat.findViewById(R.id.rc_extension), TextView.class, plugin) != null);
        }

        // The message list sits somewhere inside the conversation fragment's view, so it is found
        // by type rather than by id.
        ListView list = find(chat.getSupportFragmentManager().findFragmentById(R.id.conversation).getView(), ListView.class, null);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0 && hello.equals(last(list)));

        View extension = chat.findViewById(R.id.rc_extension);
        String reply = "在的" + System.nanoTime();
        find(extension, EditText.class, null).setText(reply);
        find(extension, Button.class, "发送").performClick();
        // The list shows the sent text once the relay has it (checked together: the relay may be first).
        idleUntil(() -> relayed("2001", "2002", "RC:TxtMsg", reply) && reply.equals(last(list)));
    }

    /**
     * Drives the album plugin through two activity results: the chat starts the picker for a
     * result, and the picker in turn starts a gallery for a result.
     */
    @Test
    public void aPictureFromTheAlbumPluginIsUploadedAndSentAsAnImage() throws Exception {
        login("13900000001", "abc12345");
        SessionActivity chat = openChat();
        find(chat.findViewById(R.id.rc_extension), TextView.class, "相册").performClick();
        ShadowActivity.IntentForResult toPicker = shadowOf(chat).getNextStartedActivityForResult();
        MyMultiImageSelectorActivity picker = Robolectric.buildActivity(MyMultiImageSelectorActivity.class, toPicker.intent).setup().get();
        File picture = File.createTempFile("pic", ".jpg");
        byte[] bytes = ("jpeg" + System.nanoTime()).getBytes();
        Files.write(picture.toPath(), bytes);
        // The picker's own gallery request is answered with a file URI to the temporary picture,
        // which makes the picker finish with its selection.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        idleUntil(picker::isFinishing);
        // The picker's result intent is delivered back to the chat's original request, which
        // triggers the upload and the image send.
        shadowOf(chat).receiveResult(toPicker.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        idleUntil(() -> relayed("2001", "2002", "RC:ImgMsg", "imageUri"));
        List<ImHandlers.ImMessage> sent = store.area(ImHandlers.Relay.class).messages;
        // Pulls the imageUri value out of the last relayed JSON; for a URL ending in /files/abc,
        // the key given to store.file is abc. Comparing the bytes proves the picture itself was
        // uploaded.
        String url = sent.get(sent.size() - 1).content.replaceAll(".*\"imageUri\":\"([^\"]*)\".*", "$1");
        assertArrayEquals(bytes, store.file(url.substring(url.indexOf("/files/") + "/files/".length())));
    }

    @Test
    public void aGiftSentInTheChatIsAcceptedFromTheDateBar() throws Exception {
        login("13900000001", "abc12345");
        synchronized (store) {
            store.users.get("2002").appUser.addProperty("diamondNum", "1000");
        }
        post("giftBaisong", "userId", "2002", "token", store.users.get("2002").get("token"), "targetId", "2001", "giftId", "303");
        SessionActivity chat = openChat();
        bar(chat, "礼物").findViewById(R.id.iv_left).performClick();
        // The bar's button opens a confirmation dialog tagged DialogType1, and its own iv_left
        // confirms the acceptance.
        inDialog(chat, "DialogType1", R.id.iv_left).performClick();

        idleUntil(() -> relayed("2001", "2002", "RC:TxtMsg", "我接受了你的礼物"));
        List<GiftHandlers.Sent> gifts = GiftHandlers.state(store).sent;
        // Acceptance is checked on the newest recorded gift, which is the one this test posted.
        assertEquals(DatingHandlers.AGREED, gifts.get(gifts.size() - 1).state);
    }

    @Test
    public void aFinishedDateIsRatedAndTheRatingShowsOnTheOtherSide() throws Exception {
        login("13900000001", "abc12345");
        DatingHandlers.Invite invite = new DatingHandlers.Invite();
        invite.id = store.newId();
        invite.userId = "2002";
        invite.targetId = "2001";
        invite.giftId = "303";
        invite.state = DatingHandlers.AGREED;
        invite.createTime = System.currentTimeMillis();
        synchronized (store) {
            DatingHandlers.state(store).invites.add(invite);
            store.users.get("2002").appUser.addProperty("diamondNum", "1000");
        }
        String token = store.users.get("2002").get("token");
        post("giftBuy", "userId", "2002", "token", token, "targetId", "2001", "giftId", "303", "dateId", invite.id, "type", "3");
        SessionActivity chat = openChat();
        bar(chat, "邀约").findViewById(R.id.iv_left).performClick();
        inDialog(chat, "DialogType1", R.id.iv_left).performClick();
        idleUntil(() -> relayed("2001", "2002", "RC:TxtMsg", "我确认约会已完成"));

        // Confirming the finish starts EvaluationActivity; the rating dialog tagged DialogType9
        // picks the first tag box and then submits.
        Intent rate = shadowOf(chat).getNextStartedActivity();
        EvaluationActivity evaluation = Robolectric.buildActivity(EvaluationActivity.class, rate).setup().get();
        TextView tag = (TextView) inDialog(evaluation, "DialogType9", R.id.tv_box1);
        tag.performClick();
        inDialog(evaluation, "DialogType9", R.id.iv_left).performClick();
        idleUntil(evaluation::isFinishing);
        // The chosen tag's text must appear in 2002's review list on the server, which is how the
        // rating is shown to the other side.
        assertTrue(post("simpleDateMoreReview", "userId", "2002", "token", token).contains(tag.getText().toString()));
    }

    @Test
    public void aMessageWhileAwayIsNotifiedAndTheNotificationOpensTheChat() throws Exception {
        login("13900000001", "abc12345");
        Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("index", "3")).setup();
        String text = "在吗" + System.nanoTime();
        sendAs2002(text);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification[] shown = new Notification[1];
        // Polls the shadow NotificationManager until a notification whose text equals the unique
        // message appears, and keeps it in shown[0].
        idleUntil(() -> (shown[0] = shadowOf(manager).getAllNotifications().stream().filter(n ->
                text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))).findFirst().orElse(null)) != null);

        shown[0].contentIntent.send();
        Intent[] open = new Intent[1];
        // Firing the PendingIntent starts the activity from the application context, so the start
        // is read from the application's shadow rather than from an activity's.
        idleUntil(() -> (open[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals("2002", open[0].getData().getQueryParameter("targetId"));
    }

    @Test
    public void theSystemNoticeConversationOpensWithoutTheInputOrTheDateBar() throws Exception {
        login("13900000001", "abc12345");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("index", "3")).setup().get();
        SessionActivity.jump(main, "系统通知", "系统通知", "0");
        Intent[] open = new Intent[1];
        idleUntil(() -> (open[0] = shadowOf(main).getNextStartedActivity()) != null && open[0].getData() != null);
        List<Throwable> crashes = new ArrayList<>();
        // Errors with no subscriber handler go to RxJavaPlugins; collecting them here turns a
        // would-be crash into an assertion failure.
        RxJavaPlugins.setErrorHandler(crashes::add); // what the app would crash on
        try {
            SessionActivity notice = Robolectric.buildActivity(SessionActivity.class, open[0]).setup().get();
            Thread.sleep(500); // time for a chat data answer, which this conversation must not ask for
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(View.GONE, notice.findViewById(R.id.rc_extension).getVisibility());
        } finally {
            // Resets to RxJava's default handling so that later tests in the same JVM are not
            // affected.
            RxJavaPlugins.setErrorHandler(null);
        }
        assertTrue(crashes.toString(), crashes.isEmpty());
    }

    @Test
    public void theDateBarRefusesWhatItsRulesDoNotAllow() throws Exception {
        DatingHandlers.Invite invite = new DatingHandlers.Invite();
        invite.id = store.newId();
        invite.userId = "2002";
        invite.targetId = "2001";
        invite.giftId = "303";
        invite.state = DatingHandlers.AGREED;
        synchronized (store) {
            DatingHandlers.state(store).invites.add(invite);
            store.users.get("2002").appUser.addProperty("diamondNum", "0");
        }
        String man = store.users.get("2002").get("token"), woman = store.users.get("2001").get("token");
        // No diamonds: no gift; no gift bought: no finishing; the receiver alone answers a gift.
        assertTrue(post("giftBuy", "userId", "2002", "token", man, "targetId", "2001", "giftId", "303",
                "dateId", invite.id, "type", "3").contains("\"403\""));
        // The invite has no gift bought for it yet, so 2001's confirmation of the finish must not
        // return 200.
        assertFalse(post("inviteConfirmFinish", "userId", "2001", "token", woman, "inviteId", invite.id).contains("\"200\""));
        synchronized (store) {
            store.users.get("2002").appUser.addProperty("diamondNum", "1000");
        }
        post("giftBaisong", "userId", "2002", "token", man, "targetId", "2001", "giftId", "303");
        List<GiftHandlers.Sent> gifts = GiftHandlers.state(store).sent;
        // 2002 sent the gift, so 2002 trying to accept it must be refused.
        assertFalse(post("acceptBai", "userId", "2002", "token", man, "baisongId", gifts.get(gifts.size() - 1).id).contains("\"200\""));
        // A date is rated once by each side.
        assertTrue(post("dateConfirmdefApprise", "userId", "2002", "token", man, "dateId", invite.id, "targetId", "2001").contains("\"200\""));
        assertFalse(post("dateConfirmdefApprise", "userId", "2002", "token", man, "dateId", invite.id, "targetId", "2001").contains("\"200\""));
    }
}
