/*
 * Checks that the Robolectric application is App, that it has installed CrashHandler as the
 * default uncaught-exception handler, and that it is BaseApplication's context. It then sends an
 * instant message from user 2001 to user 2002 through the stub server. The test passes once the
 * receiving side has cached the sender's info and a MessageRefreshMsg has crossed the RxBus. The
 * login for 2002 is assembled by hand from the store, not through login(), so the IM connect sees
 * only the app user and IM token.
 */
package com.fenmerex.fenmerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tordefen.lib_common.base.BaseApplication;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;
import com.tordefen.lib_common.util.rongYun.RongYunUtil;
import com.tordefen.lib_common.util.CrashHandler;
import com.tordefen.lib_common.util.rx.MessageRefreshMsg;
import com.tordefen.lib_common.util.rx.RxBus;
import com.tordefen.lib_common.util.rx.RxMsg;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.userInfoCache.RongUserInfoManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.ImHandlers;

public class StartTest extends AppTestBase {

    @Test
    public void applicationStartsAndReceivesMessages() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertEquals(RuntimeEnvironment.getApplication(), BaseApplication.getAppContext());

        List<Object> events = new ArrayList<>();
        // Subscribed before connecting and sending, so an event posted by the receive path after
        // this point lands in events.
        RxBus.getInstance().toObservable().subscribe(events::add);

        // user 2001 writes to 2002: the receive listener BaseApplication registered fetches the
        // sender's face from the server and posts a MessageRefreshMsg
        UserLoginInfo login = new UserLoginInfo();
        // User 2002's stored appUser record, turned into the model type that UserUtil keeps.
        login.setAppUser(store.as(store.users.get("2002").appUser, UserLoginInfo.AppUserBean.class));
        login.setUserDesc(new UserLoginInfo.UserDescBean());
        // The IM token is derived from the same stored user, so the connect below authenticates as
        // 2002.
        login.getUserDesc().setRyToken(ImHandlers.ryToken(store, store.users.get("2002")));
        UserUtil.getInstance().setUserLoginInfo(login);
        // Must come after setUserLoginInfo, since the connection is made for the login just
        // stored.
        RongYunUtil.getInstance().connect(false, null);
        // Posted with 2001's own token; the content value is the JSON body of a text message.
        post("imSend", "token", ImHandlers.ryToken(store, store.users.get("2001")), "senderId", "2001",
                "targetId", "2002", "objectName", "RC:TxtMsg", "content", "{\"content\":\"你好\"}");
        // Both conditions must hold. The cast assumes every object on the bus is an RxMsg.
        idleUntil(() -> RongUserInfoManager.getInstance().getUserInfo("2001") != null
                && events.stream().anyMatch(e -> ((RxMsg) e).getT() instanceof MessageRefreshMsg));
        // The name the receive path fetched from the server for the sender.
        assertEquals("小雅", RongUserInfoManager.getInstance().getUserInfo("2001").getName());
    }
}
