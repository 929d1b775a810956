package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tordefen.lib_common.model.AppUserGetImage;
import com.tordefen.lib_common.model.MyUserInfo;
import com.tordefen.lib_common.model.SysUserGetCus;
import com.tordefen.lib_common.model.UserLoginInfo;

import java.util.ArrayList;
import java.util.List;

/** Users: logging in, one's own details, the public face of a user, the customer-service accounts. */
public class AccountHandlers {

    /** A login: a new token (older ones stop working) and the IM token; answered as UserLoginInfo. */
    public static UserLoginInfo login(Store store, Store.User user) {
        user.appUser.addProperty("token", store.newToken());
        ImHandlers.ryToken(store, user);
        JsonObject info = new JsonObject();
        info.add("appUser", user.appUser);
        info.add("userDesc", user.userDesc);
        return store.as(info, UserLoginInfo.class);
    }

    public static void register(StubServer s) {
        s.on("passwordLogin", (p, store) -> {
            Store.User user = store.byPhone(p.get("phone"));
            if (user == null) {
                return StubServer.fail("该手机号码未注册");
            }
            if (!user.password.equals(p.get("password"))) {
                return StubServer.fail("密码错误");
            }
            // A device other than the usual one logs in by SMS code instead (checkCodeLogin).
            String usual = user.get("equipmentId");
            if (usual != null && !usual.equals(p.get("equipmentId"))) {
                return StubServer.status("407", "非常用设备");
            }
            return StubServer.ok(login(store, user));
        });
        s.on("appUserMyDetail", (p, store) -> {
            Store.User user = store.auth(p);
            if (user == null) {
                return StubServer.goLogin();
            }
            return StubServer.ok(MyInfoHandlers.detail(store, user));
        });
        s.on("appUserGetImage", (p, store) -> {
            Store.User user = store.users.get(p.get("userId"));
            if (user == null) {
                return StubServer.fail("用户不存在");
            }
            AppUserGetImage image = new AppUserGetImage();
            image.setNick(user.get("nick"));
            image.setHeadImage(user.get("userheads"));
            return StubServer.ok(image);
        });
        s.on("sysUserGetCus", (p, store) -> {
            List<SysUserGetCus> list = new ArrayList<>();
            for (JsonElement e : store.seed.getAsJsonArray("customers")) {
                list.add(store.as(e, SysUserGetCus.class));
            }
            return StubServer.ok(list);
        });
    }
}
