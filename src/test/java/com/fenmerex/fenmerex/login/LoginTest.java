/*
 * Robolectric tests for launch, the main tabs, registration, the login variants, password reset,
 * visitor browsing, log off and the agreement pages. Screens are chained by hand: next() waits for
 * and takes the Intent an activity started, and the test builds the target activity from it.
 * Verification codes are read from the stub server's LoginHandlers.Codes instead of an SMS. Tests
 * that change or delete an account use one made by newUser(). Taps on throttled buttons are spaced
 * with pause().
 */
package com.fenmerex.fenmerex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenmerex.fenmerex.AppTestBase;
import com.fenmerex.fenmerex.R;
import com.fenmerex.fenmerex.ui.activate.ActivateActivity;
import com.fenmerex.fenmerex.ui.home.MainActivity;
import com.fenmerex.fenmerex.ui.home.webView.WebViewActivity;
import com.fenmerex.fenmerex.ui.login.LogOffActivity;
import com.fenmerex.fenmerex.ui.login.LoginActivity;
import com.fenmerex.fenmerex.ui.login.sightseer.SightseerChooseSexActivity;
import com.fenmerex.fenmerex.ui.login.sightseer.SightseerHomeActivity;
import com.fenmerex.fenmerex.ui.login.PayForRegisterActivity;
import com.fenmerex.fenmerex.ui.login.register.ChoosePictureActivity;
import com.fenmerex.fenmerex.ui.login.register.FillPersonalInfoActivity;
import com.fenmerex.fenmerex.ui.login.register.PicCertificationActivity;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.util.Global;
import com.tordefen.lib_common.util.rx.MainTabChengeMsg;
import com.tordefen.lib_common.util.rx.RxBus;
import com.tordefen.lib_common.util.rx.RxMsg;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ImHandlers;
import stubserver.LoginHandlers;
import stubserver.Store;

public class LoginTest extends AppTestBase {

    /** A user of the test's own (so a changed password or log off touches no other test). */
    private static String newUser() {
        // The phone number is "138" plus the id zero-padded to eight digits, so id "57" gives
        // "13800000057". This needs an id that parses as an int.
        Store.User user = new Store.User();
        String id = store.newId();
        // The "138" prefix keeps these numbers apart from the seeded "139" accounts used
        // elsewhere.
        String phone = "138" + String.format("%08d", Integer.parseInt(id));
        user.appUser.addProperty("id", id);
        user.appUser.addProperty("phoneNum", phone);
        user.appUser.addProperty("nick", "测试" + id);
        user.appUser.addProperty("sex", "2");
        // registerPay 1 and password "abc123" let the account log in straight away; the tests that
        // use it pass "abc123".
        user.appUser.addProperty("registerPay", 1);
        user.password = "abc123";
        // The insert is made while holding the store's lock, the same monitor any other code
        // synchronizing on store uses.
        synchronized (store) {
            store.users.put(id, user);
        }
        return phone;
    }

    /** The activity the app starts next, waited for. */
    private static Intent next(Activity activity) throws InterruptedException {
        // Peeking doesn't consume the Intent, so polling loses nothing. The get on the next line
        // consumes it, so a later next() waits for a new start.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void toast(String text) throws InterruptedException {
        // Only the latest toast is compared, so an earlier toast with the same text also matches.
        // This is why one test calls ShadowToast.reset() before repeating a message.
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The login screen (it opens on the login page), after a tap on one of its own buttons (or none: 0). */
    private static LoginActivity loginScreen(int button) {
        // The permission is granted before setup(), since the activity is created there.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        if (button != 0) {
            // The id is looked up inside ll_top because the register page has its own iv_register.
            // Looking it up on the whole activity could hit that button instead of the top one.
            activity.findViewById(R.id.ll_top).findViewById(button).performClick();
        }
        return activity;
    }

    private static View page(AppCompatActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                // The first fragment of the given type wins, and its root view is returned as the
                // page.
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void type(View page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    /** RxView's throttleFirst(800 ms) drops a second tap that comes sooner. */
    private static void pause() throws InterruptedException {
        // 850 ms leaves a 50 ms margin over the 800 ms throttle window.
        Thread.sleep(850);
    }

    @Test
    public void launchLoadsConfigThenOpensLoginOrMainByLoginState() throws Exception {
        // All four permissions are granted up front so launch isn't held on a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        ActivateActivity first = Robolectric.buildActivity(ActivateActivity.class).setup().get();
        // With no one logged in, the first launch goes to the login screen.
        assertEquals(LoginActivity.class.getName(), next(first).getComponent().getClassName());
        // A XiaoMi value of 1 in the global config shows the config was loaded during launch.
        assertEquals(Integer.valueOf(1), Global.getGlobalConfig().getXiaoMi());

        login("13900000002", "abc12345");
        // After login, the same launch with a phoneNum extra must go to MainActivity and pass that
        // number on.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ActivateActivity.class).putExtra("phoneNum", "13900000002");
        ActivateActivity again = Robolectric.buildActivity(ActivateActivity.class, start).setup().get();
        Intent main = next(again);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("13900000002", main.getStringExtra("phoneNum"));
    }

    /** The 确定 button of the picker the app shows. */
    private static void confirmPicker() {
        // The picker is the latest dialog, and its confirm button is found by its 确定 text. The
        // first match is clicked.
        ArrayList<View> found = new ArrayList<>();
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.getWindow().getDecorView().findViewsWithText(found, "确定", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void mainOpensTheIndexedTabPostsTabChangesAndCountsMessages() throws Exception {
        login("13900000002", "abc12345");
        List<Object> events = new ArrayList<>();
        // The subscription is made before MainActivity is built, so events posted during setup are
        // recorded too.
        RxBus.getInstance().toObservable().subscribe(events::add);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("index", "2");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The "index" extra "2" selects the fragment added under tag "2".
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("2").isVisible());

        ViewGroup tabs = activity.findViewById(R.id.bottom_navigation_bar_item_container);
        tabs.getChildAt(3).performClick();
        // Idling the main looper runs the pending fragment transaction before visibility is
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("3").isVisible());
        assertTrue(events.stream().anyMatch(e -> ((RxMsg) e).getT() instanceof MainTabChengeMsg
                && ((MainTabChengeMsg) ((RxMsg) e).getT()).position == 3));

        // The message is sent through the stub's imSend with user 2001's IM token. The unread
        // badge on tab 3 must then show 1.
        post("imSend", "token", ImHandlers.ryToken(store, store.users.get("2001")), "senderId", "2001",
                "targetId", "2002", "objectName", "RC:TxtMsg", "content", "{\"content\":\"你好\"}");
        TextView badge = tabs.getChildAt(3).findViewById(R.id.fixed_bottom_navigation_badge);
        idleUntil(() -> badge.getVisibility() == View.VISIBLE && "1".equals(badge.getText().toString()));
    }

    @Test
    public void registrationMakesAnUnpaidUserWhoIsSentToPay() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The "137" prefix keeps the number apart from the seeded "139" and newUser "138" numbers,
        // and eight clock digits fill it to eleven.
        String phone = "137" + String.valueOf(System.nanoTime()).substring(0, 8);
        LoginActivity login = loginScreen(R.id.iv_register);
        View page = page(login, com.fenmerex.fenmerex.ui.login.RegisterFragment.class);
        type(page, R.id.et_phone_number, phone);
        page.findViewById(R.id.iv_get_verification_code).performClick();
        toast("验证码已发送");
        // The code is read from the stub's register map only after the "sent" toast, which shows
        // the request was handled.
        type(page, R.id.et_verification_code, store.area(LoginHandlers.Codes.class).register.get(phone));
        type(page, R.id.et_password, "abc123");
        // A first tap before the agreement box is ticked must give the agreement hint and go no
        // further.
        page.findViewById(R.id.iv_register).performClick();
        toast(login.getString(R.string.register_agreement_no_hint));
        page.findViewById(R.id.cb_xieyi).performClick();
        // A pause is needed because the second tap on iv_register would be dropped inside the
        // throttle window.
        pause();
        page.findViewById(R.id.iv_register).performClick();

        SightseerChooseSexActivity sex = Robolectric.buildActivity(SightseerChooseSexActivity.class, next(login)).setup().get();
        sex.findViewById(R.id.iv_sightseer_choose_male).performClick();
        // The looper is idled so the ChooseSexHintDialog is showing before its button is looked
        // up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((DialogFragment) sex.getSupportFragmentManager().findFragmentByTag("ChooseSexHintDialog"))
                .getDialog().findViewById(R.id.iv_upload).performClick();

        FillPersonalInfoActivity info = Robolectric.buildActivity(FillPersonalInfoActivity.class, next(sex)).setup().get();
        info.findViewById(R.id.ll_nickname).performClick();
        // The nickname screen's reply is delivered as an OK result carrying "nickName", standing
        // in for that screen.
        shadowOf(info).receiveResult(next(info), Activity.RESULT_OK, new Intent().putExtra("nickName", "小明"));
        // The age row is clicked on each poll until a picker dialog exists, since one tap may not
        // yet show it.
        idleUntil(() -> {
            info.findViewById(R.id.ll_age).performClick();
            return ShadowDialog.getLatestDialog() != null;
        });
        confirmPicker();
        // The region row gets its own click, so a pause keeps it out of the previous tap's
        // throttle window.
        pause();
        info.findViewById(R.id.ll_region).performClick();
        confirmPicker();
        info.findViewById(R.id.iv_next).performClick();

        ChoosePictureActivity picture = Robolectric.buildActivity(ChoosePictureActivity.class, next(info)).setup().get();
        picture.findViewById(R.id.iv_from_album).performClick();
        // A three-byte temp file stands in for the album pick, delivered under "select_result".
        File head = File.createTempFile("head", ".png");
        Files.write(head.toPath(), new byte[]{1, 2, 3});
        ArrayList<String> picked = new ArrayList<>();
        picked.add(head.getPath());
        shadowOf(picture).receiveResult(next(picture), Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        // iv_next is clicked on each poll until some activity has started, since it may not move
        // on at the first tap.
        idleUntil(() -> {
            picture.findViewById(R.id.iv_next).performClick();
            return shadowOf(picture).peekNextStartedActivity() != null;
        });
        Intent certification = next(picture);
        assertEquals(PicCertificationActivity.class.getName(), certification.getComponent().getClassName());

        PicCertificationActivity last = Robolectric.buildActivity(PicCertificationActivity.class, certification).setup().get();
        last.findViewById(R.id.iv_next).performClick();
        Intent back = next(last);
        Store.User user = store.byPhone(phone);
        assertEquals("小明", user.get("nick"));
        assertEquals("1", user.get("sex"));
        // The uploaded head is looked up by the last path segment of userheads, and its length of
        // 3 matches the three bytes written.
        assertTrue(store.file(user.get("userheads").substring(user.get("userheads").lastIndexOf('/') + 1)).length == 3);

        // A fresh login screen is handed the Intent that certification started, through
        // newIntent(). It must then send the new user to payment.
        ActivityController<LoginActivity> again = Robolectric.buildActivity(LoginActivity.class).setup();
        again.newIntent(back);
        assertEquals(PayForRegisterActivity.class.getName(), next(again.get()).getComponent().getClassName());
        // registerPay "0" marks the new account as unpaid.
        assertEquals("0", user.get("registerPay"));
    }

    @Test
    public void passwordLoginStoresTheLoginAndOpensMain() throws Exception {
        String phone = "13900000003"; // 晓晓, a seeded woman
        LoginActivity activity = loginScreen(0);
        View page = page(activity, com.fenmerex.fenmerex.ui.login.LoginFragment.class);
        type(page, R.id.et_phone_number, phone);
        type(page, R.id.et_password, "abc12345");
        page.findViewById(R.id.iv_login).performClick();
        assertEquals(MainActivity.class.getName(), next(activity).getComponent().getClassName());
        // The stored login's token must equal the one the stub store holds for that phone.
        assertEquals(store.byPhone(phone).get("token"), UserUtil.getInstance().getUserLoginInfo().getAppUser().getToken());
        assertEquals(store.byPhone(phone).get("nick"), UserUtil.getInstance().getMyUserInfo().getAppUser().getNick());
    }

    @Test
    public void loginShowsInputErrorsAndTheServersMessage() throws Exception {
        LoginActivity activity = loginScreen(0);
        View page = page(activity, com.fenmerex.fenmerex.ui.login.LoginFragment.class);
        String shortPhone = activity.getString(R.string.login_phone_number_erro_hint);
        // An empty phone field must give the phone-number error.
        page.findViewById(R.id.iv_login).performClick();
        toast(shortPhone);
        // The toast is reset so the next check can't be satisfied by this same text.
        ShadowToast.reset();
        // A seven-digit number must give the same error as an empty field.
        type(page, R.id.et_phone_number, "1390000");
        pause();
        page.findViewById(R.id.iv_login).performClick();
        toast(shortPhone);
        type(page, R.id.et_phone_number, "13900000002");
        type(page, R.id.et_password, "abc999");
        pause();
        page.findViewById(R.id.iv_login).performClick();
        // A wrong password gets the server's message, and no screen is started afterwards.
        toast("密码错误");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void loginFromAnUnknownDeviceGoesOnWithAnSmsCode() throws Exception {
        String phone = newUser();
        // A usual device id is recorded on the account, so this device counts as unknown and an
        // SMS code is demanded.
        store.byPhone(phone).appUser.addProperty("equipmentId", "usual-phone");
        LoginActivity activity = loginScreen(0);
        View page = page(activity, com.fenmerex.fenmerex.ui.login.LoginFragment.class);
        type(page, R.id.et_phone_number, phone);
        type(page, R.id.et_password, "abc123");
        page.findViewById(R.id.iv_login).performClick();
        toast("非常用设备登陆");
        // The code row becomes visible only after the unknown-device answer.
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_code).getVisibility());

        page.findViewById(R.id.iv_get_verification_code).performClick();
        toast("验证码已发送");
        // The code comes from the stub's login map, not the register map.
        type(page, R.id.et_verification_code, store.area(LoginHandlers.Codes.class).login.get(phone));
        pause();
        page.findViewById(R.id.iv_login).performClick();
        assertEquals(MainActivity.class.getName(), next(activity).getComponent().getClassName());
        assertEquals(phone, UserUtil.getInstance().getMyUserInfo().getAppUser().getPhoneNum());
    }

    @Test
    public void forgotPasswordSetsTheNewOneAndLogsIn() throws Exception {
        String phone = newUser();
        LoginActivity activity = loginScreen(R.id.iv_forget_the_password);
        View page = page(activity, com.fenmerex.fenmerex.ui.login.ForgetPasswordFragment.class);
        type(page, R.id.et_phone_number, phone);
        page.findViewById(R.id.iv_get_verification_code).performClick();
        toast("验证码已发送");
        // Password reset codes are kept in the stub's modify map.
        type(page, R.id.et_code, store.area(LoginHandlers.Codes.class).modify.get(phone));
        type(page, R.id.et_password, "new123");
        type(page, R.id.et_password_affirm, "new123");
        page.findViewById(R.id.iv_login).performClick();
        assertEquals(MainActivity.class.getName(), next(activity).getComponent().getClassName());
        // The new password must be saved in the store, and the user must be logged in without a
        // second login.
        assertEquals("new123", store.byPhone(phone).password);
        assertEquals(phone, UserUtil.getInstance().getMyUserInfo().getAppUser().getPhoneNum());
    }

    @Test
    public void visitorBrowsesTheTouristList() throws Exception {
        LoginActivity login = loginScreen(0);
        login.findViewById(R.id.iv_login_tourist).performClick();
        SightseerChooseSexActivity choose = Robolectric.buildActivity(SightseerChooseSexActivity.class, next(login)).setup().get();
        // Choosing girl must pass type "2" to the visitor home.
        choose.findViewById(R.id.iv_sightseer_choose_girl).performClick();
        Intent home = next(choose);
        assertEquals("2", home.getStringExtra(SightseerHomeActivity.TYPE_KEY));
        SightseerHomeActivity activity = Robolectric.buildActivity(SightseerHomeActivity.class, home).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Rows arrive after loading, so the test waits for the first child before reading it.
        idleUntil(() -> list.getChildCount() > 0);
        assertFalse(((TextView) activity.findViewById(R.id.tv_name1)).getText().toString().isEmpty());
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.tv_gift_name)).getText().toString().startsWith("想送的礼物："));
    }

    @Test
    public void logOffRemovesTheAccount() throws Exception {
        String phone = newUser();
        login(phone, "abc123");
        // Both password fields are filled with the account's password before the log-off button.
        LogOffActivity activity = Robolectric.buildActivity(LogOffActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.et_password)).setText("abc123");
        ((TextView) activity.findViewById(R.id.et_password_affirm)).setText("abc123");
        activity.findViewById(R.id.button).performClick();
        // The looper is idled so the DialogType3 confirm dialog is showing. Its tv_right confirms.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DialogType3");
        dialog.getDialog().findViewById(R.id.tv_right).performClick();
        assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());
        // The account must be gone from the store, and a password login for it must report the
        // number as unregistered.
        assertNull(store.byPhone(phone));
        assertTrue(post("passwordLogin", "phone", phone, "password", "abc123").contains("该手机号码未注册"));
    }

    @Test
    public void agreementLinksAndPagesShowTheirTitles() throws Exception {
        LoginActivity activity = loginScreen(R.id.iv_register);
        TextView line = page(activity, com.fenmerex.fenmerex.ui.login.RegisterFragment.class).findViewById(R.id.tv_jum_xieyi);
        // The spans are read from the agreement line and clicked directly, since a click on the
        // TextView would not pick one.
        ClickableSpan[] links = ((Spanned) line.getText()).getSpans(0, line.getText().length(), ClickableSpan.class);
        links[0].onClick(line);
        Intent web = next(activity);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("用户协议", web.getStringExtra("title"));
        links[1].onClick(line);
        // The second link must open the privacy page, checked by its title extra.
        assertEquals("隐私权政策", next(activity).getStringExtra("title"));

        // Both detail pages are opened directly and must show their own titles.
        Activity agreement = Robolectric.buildActivity(com.fenmerex.fenmerex.ui.login.AgreementDetailsActivity.class).setup().get();
        assertEquals("注册协议", ((TextView) agreement.findViewById(R.id.tv_title_2)).getText().toString());
        Activity privacy = Robolectric.buildActivity(com.fenmerex.fenmerex.ui.login.PrivacyDetailsActivity.class).setup().get();
        assertEquals("隐私权政策", ((TextView) privacy.findViewById(R.id.tv_title_2)).getText().toString());
    }
}
