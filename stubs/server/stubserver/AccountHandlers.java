package stubserver;

import com.google.gson.JsonElement;
import com.tordefen.lib_common.model.AppUserGetImage;
import com.tordefen.lib_common.model.SysUserGetCus;

import java.util.ArrayList;
import java.util.List;

/** Users: the public face of a user, and the customer-service accounts. */
public class AccountHandlers {

    public static void register(StubServer s) {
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
