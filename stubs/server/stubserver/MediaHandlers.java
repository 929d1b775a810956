package stubserver;

import com.tordefen.lib_common.model.AppVersionEntity;

import java.util.Map;

/**
 * Voice and video intros (saved from files uploaded to /upload) and the app's latest version.
 */
public class MediaHandlers {

    public static class State {
        /** The latest version the update check offers; the seed's "appVersion" at first. */
        public AppVersionEntity version;
    }

    public static AppVersionEntity version(Store store) {
        State state = store.area(State.class);
        if (state.version == null) {
            state.version = store.as(store.seed.get("appVersion"), AppVersionEntity.class);
        }
        return state.version;
    }

    /**
     * Keeps the uploaded file's address as the user's intro. There is no reviewer behind this
     * server, so the intro counts as checked (auth 1) at once.
     */
    static Object intro(Store store, Map<String, String> p, Store.User me, String kind) {
        String key = p.get(kind + "Key");
        if (key == null || store.file(key) == null) {
            return StubServer.fail("文件未上传");
        }
        me.userDesc.addProperty(kind, p.get(kind + "Addr"));
        me.userDesc.addProperty(kind + "Key", key);
        me.userDesc.addProperty("auth" + Character.toUpperCase(kind.charAt(0)) + kind.substring(1), 1);
        return StubServer.ok("上传成功");
    }

    public static void register(StubServer s) {
        EngagementHandlers.on(s, "addVoice", (p, store, me) -> intro(store, p, me, "voice"));
        EngagementHandlers.on(s, "addVideo", (p, store, me) -> intro(store, p, me, "video"));
        s.on("getAppVersion", (p, store) -> StubServer.ok(version(store)));
    }
}
