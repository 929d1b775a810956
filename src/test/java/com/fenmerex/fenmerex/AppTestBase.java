package com.fenmerex.fenmerex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tordefen.lib_common.model.MyUserInfo;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.UserLoginInfo;
import com.tordefen.lib_common.model.UserUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;
import stubserver.StubServer;

/** Starts the stub server once per test JVM, from its seeded state for each test class; waits on the app's Rx work by polling the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Shared by all tests of a class; it is the store of the one shared server.
     */
    protected static Store store;

    @BeforeClass
    public static void startServer() throws IOException {
        StubServer server = StubServer.shared();
        // Resetting per class puts the shared server back to its seeded state before this class's
        // tests run.
        server.reset();
        store = server.store();
    }

    /** A call on the stub server as another client would make it: name, then field/value pairs. */
    protected static String post(String method, String... fields) throws IOException {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StubServer.PORT + "/" + method).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws an IOException when the server answers with an error status.
        return new String(StubServer.readAll(c.getInputStream()), StandardCharsets.UTF_8);
    }

    /**
     * Logs in as the app does on success (LoginFragment): the server's answer to passwordLogin is
     * stored with UserUtil, then the user's details from appUserMyDetail.
     */
    protected static UserLoginInfo login(String phone, String password) throws IOException {
        Gson gson = new Gson();
        ReqInfo<UserLoginInfo> answer = gson.fromJson(post("passwordLogin", "phone", phone, "password", password),
                new TypeToken<ReqInfo<UserLoginInfo>>() { }.getType());
        UserLoginInfo login = answer.getData();
        // The login info is stored before the detail request, the same order as in the app.
        UserUtil.getInstance().setUserLoginInfo(login);
        ReqInfo<MyUserInfo> detail = gson.fromJson(post("appUserMyDetail", "userId", login.getAppUser().getId(),
                "token", login.getAppUser().getToken()), new TypeToken<ReqInfo<MyUserInfo>>() { }.getType());
        UserUtil.getInstance().setMyUserInfo(detail.getData());
        return login;
    }

    protected static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each round, so nothing is idled when the app is already
        // done.
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > deadline) {
                throw new AssertionError("timed out waiting for the app");
            }
            // The sleep lets background Rx threads run; idle then runs what they posted to the
            // main looper.
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
