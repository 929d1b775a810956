/*
 * Answers the login screens' calls from the in-memory store. Each code request draws a random
 * six-digit code and keeps it, by phone, in the Codes map for its purpose (login, registration or
 * password reset); nothing is sent, and a later check compares against that last code. Successful
 * login, register and reset calls remove the code so it works once, while checkPhone only checks
 * it and leaves it for register. Register fills the new user's appUser JSON, with registerPay 0
 * when sex is "1" and 1 otherwise; log-off needs a valid token and the right password, then
 * deletes the user.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.tordefen.lib_common.model.GlobalConfigEntity;
import com.tordefen.lib_common.model.LogOffInfo;
import com.tordefen.lib_common.model.RegisterInfo;
import com.tordefen.lib_common.model.ReqInfo;
import com.tordefen.lib_common.model.UserLoginInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/** Server calls of the Login screens: the global config, SMS codes, registration, password reset, log off. */
public class LoginHandlers {

    /** The SMS codes the server has sent, by phone number, one map per purpose. */
    public static class Codes {
        public Map<String, String> login = new HashMap<>();
        public Map<String, String> register = new HashMap<>();
        public Map<String, String> modify = new HashMap<>();
    }

    private static final Random RANDOM = new Random();

    static ReqInfo<Object> sendCode(Map<String, String> codes, String phone) {
        codes.put(phone, String.format("%06d", RANDOM.nextInt(1000000)));
        ReqInfo<Object> answer = StubServer.ok(null);
        answer.setMsg("验证码已发送");
        return answer;
    }

    /** True when code is the one last sent to phone for this purpose. */
    static boolean codeOk(Map<String, String> codes, String phone, String code) {
        return code != null && code.equals(codes.get(phone));
    }

    public static void register(StubServer s) {
        s.on("getGlobalConfig", (p, store) ->
                StubServer.ok(store.as(store.seed.getAsJsonObject("globalConfig"), GlobalConfigEntity.class)));
        s.on("loginCode", (p, store) -> {
            if (store.byPhone(p.get("phone")) == null) {
                return StubServer.fail("该手机号码未注册");
            }
            return sendCode(store.area(Codes.class).login, p.get("phone"));
        });
        s.on("checkCodeLogin", (p, store) -> {
            Store.User user = store.byPhone(p.get("phone"));
            if (user == null) {
                return StubServer.fail("该手机号码未注册");
            }
            if (!codeOk(store.area(Codes.class).login, p.get("phone"), p.get("checkCode"))) {
                return StubServer.fail("验证码错误");
            }
            store.area(Codes.class).login.remove(p.get("phone"));
            if (p.get("equipmentId") != null) {
                user.appUser.addProperty("equipmentId", p.get("equipmentId"));
            }
            return StubServer.ok(AccountHandlers.login(store, user));
        });
        s.on("regCode", (p, store) -> {
            if (store.byPhone(p.get("phone")) != null) {
                return StubServer.fail("该手机号码已经注册!");
            }
            return sendCode(store.area(Codes.class).register, p.get("phone"));
        });
        // DialogUtil's checkPhone (userId, token, targetId: a user's phone number) shares this path;
        // this is the registration form's check of phone and code.
        s.on("checkPhone", (p, store) -> {
            if (store.byPhone(p.get("phone")) != null) {
                return StubServer.fail("该手机号码已经注册!");
            }
            if (!codeOk(store.area(Codes.class).register, p.get("phone"), p.get("checkCode"))) {
                return StubServer.fail("验证码错误");
            }
            ReqInfo<Object> answer = StubServer.ok(null);
            answer.setMsg("验证成功");
            return answer;
        });
        // The last registration step (PicCertificationActivity): a new user, unpaid where the
        // registration is paid (men), who then logs in with the phone and password.
        s.on("register", (p, store) -> {
            RegisterInfo info = store.gson.fromJson(p.get("body"), RegisterInfo.class);
            if (store.byPhone(info.getPhoneNum()) != null) {
                return StubServer.fail("该手机号码已经注册!");
            }
            if (!codeOk(store.area(Codes.class).register, info.getPhoneNum(), info.getCheckCode())) {
                return StubServer.fail("验证码错误");
            }
            store.area(Codes.class).register.remove(info.getPhoneNum());
            Store.User user = new Store.User();
            user.password = info.getPassword();
            JsonObject u = user.appUser;
            u.addProperty("id", store.newId());
            u.addProperty("phoneNum", info.getPhoneNum());
            u.addProperty("sex", info.getSex());
            u.addProperty("nick", info.getNick());
            u.addProperty("age", info.getAge());
            u.addProperty("province", info.getProvince());
            u.addProperty("city", info.getCity());
            u.addProperty("cup", info.getCup());
            u.addProperty("userheads", info.getUserHeads());
            u.addProperty("vipState", "1");
            u.addProperty("diamondNum", "0");
            u.addProperty("balance", "0");
            u.addProperty("loginCont", "1");
            u.addProperty("registerPay", "1".equals(info.getSex()) ? 0 : 1);
            store.users.put(user.id(), user);
            ReqInfo<Object> answer = StubServer.ok(null);
            answer.setMsg("注册成功");
            return answer;
        });
        s.on("modifyCode", (p, store) -> {
            if (store.byPhone(p.get("phone")) == null) {
                return StubServer.fail("该手机号码未注册");
            }
            return sendCode(store.area(Codes.class).modify, p.get("phone"));
        });
        s.on("forgetPassword", (p, store) -> {
            Store.User user = store.byPhone(p.get("phone"));
            if (user == null) {
                return StubServer.fail("该手机号码未注册");
            }
            if (!codeOk(store.area(Codes.class).modify, p.get("phone"), p.get("checkCode"))) {
                return StubServer.fail("验证码错误");
            }
            if (p.get("password1") == null || !p.get("password1").equals(p.get("password2"))) {
                return StubServer.fail("两次密码不一致");
            }
            store.area(Codes.class).modify.remove(p.get("phone"));
            user.password = p.get("password1");
            ReqInfo<UserLoginInfo> answer = StubServer.ok(AccountHandlers.login(store, user));
            answer.setMsg("密码修改成功");
            return answer;
        });
        s.on("appUserLogOff", (p, store) -> {
            LogOffInfo info = store.gson.fromJson(p.get("body"), LogOffInfo.class);
            Map<String, String> auth = new HashMap<>();
            auth.put("userId", info.userId);
            auth.put("token", info.token);
            Store.User user = store.auth(auth);
            if (user == null) {
                return StubServer.goLogin();
            }
            if (!user.password.equals(info.password)) {
                return StubServer.fail("密码错误");
            }
            store.users.remove(user.id());
            ReqInfo<Object> answer = StubServer.ok(null);
            answer.setMsg("账户已注销");
            return answer;
        });
    }
}
