package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat relay that the RongCloud stand-in (io.rong.imlib.RongIMClient) talks to: imConnect
 * (token -> user id), imSend, imPoll (messages addressed to the user after a given id; after=-1:
 * after the last one this user polled). A user's IM token is userDesc.ryToken, which login hands
 * out with {@link #ryToken}.
 */
public class ImHandlers {

    /** One relayed message; content is the JSON of the message body, e.g. {"content":"hi"}. */
    public static class ImMessage {
        public long id;
        public String senderId;
        public String targetId;
        public String objectName;
        public String content;
        public long sentTime;
    }

    /** The relay's state in the store: every message sent, in order, and the last id each user polled. */
    public static class Relay {
        public final List<ImMessage> messages = new ArrayList<>();
        public final Map<String, Long> delivered = new HashMap<>();
    }

    public static void register(StubServer s) {
        s.on("imConnect", (p, store) -> {
            Store.User user = byToken(store, p.get("token"));
            if (user == null) {
                return StubServer.goLogin();
            }
            return StubServer.ok(user.id());
        });
        s.on("imSend", (p, store) -> {
            Store.User user = byToken(store, p.get("token"));
            if (user == null || !user.id().equals(p.get("senderId"))) {
                return StubServer.goLogin();
            }
            if (MessageHandlers.blocked(store, p.get("targetId"), user.id())) {
                // The target blocked the sender: nothing reaches the target.
                return StubServer.status("405", "对方已将你拉黑");
            }
            List<ImMessage> messages = store.area(Relay.class).messages;
            ImMessage message = new ImMessage();
            message.id = messages.size() + 1;
            message.senderId = user.id();
            message.targetId = p.get("targetId");
            message.objectName = p.get("objectName");
            message.content = p.get("content");
            message.sentTime = System.currentTimeMillis();
            messages.add(message);
            return StubServer.ok(message);
        });
        s.on("imPoll", (p, store) -> {
            Store.User user = byToken(store, p.get("token"));
            if (user == null || !user.id().equals(p.get("userId"))) {
                return StubServer.goLogin();
            }
            Relay relay = store.area(Relay.class);
            long after = Long.parseLong(p.get("after"));
            if (after < 0) {
                after = relay.delivered.getOrDefault(user.id(), 0L);
            }
            List<ImMessage> list = new ArrayList<>();
            for (ImMessage message : relay.messages) {
                if (message.id > after && user.id().equals(message.targetId)) {
                    list.add(message);
                }
            }
            if (!list.isEmpty()) {
                relay.delivered.put(user.id(), list.get(list.size() - 1).id);
            }
            return StubServer.ok(list);
        });
    }

    /** The user's IM token, made on first use; login puts it in userDesc.ryToken this way. */
    public static String ryToken(Store store, Store.User user) {
        String token = Store.str(user.userDesc, "ryToken");
        if (token == null) {
            token = store.newToken();
            user.userDesc.addProperty("ryToken", token);
        }
        return token;
    }

    private static Store.User byToken(Store store, String token) {
        for (Store.User user : store.users.values()) {
            if (token != null && token.equals(Store.str(user.userDesc, "ryToken"))) {
                return user;
            }
        }
        return null;
    }
}
