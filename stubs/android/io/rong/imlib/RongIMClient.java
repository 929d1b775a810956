// Stand-in for the RongCloud IM SDK: the IM client.
package io.rong.imlib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

/**
 * Keeps conversations in memory and relays messages through the app's stub server (POST imConnect,
 * imSend, imPoll to the base_url resource), polling every 500 ms while connected.
 */
public class RongIMClient {
    private static final RongIMClient instance = new RongIMClient();

    private final Gson gson = new Gson();
    private Handler main;
    // Connecting, sending and polling all run on this one thread.
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "rong-im");
        thread.setDaemon(true);
        return thread;
    });

    private Context context;
    private String baseUrl;
    private OnReceiveMessageListener receiveListener;

    // Connection state, touched on the executor thread only (userId is also read on the main thread).
    private String token;
    private volatile String userId;
    private long lastId;
    private ScheduledFuture<?> polling;

    // The store, touched on the main thread only.
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private final Map<String, List<Message>> messages = new HashMap<>();
    private final Set<String> blacklist = new HashSet<>();
    private final List<Runnable> storeListeners = new ArrayList<>();

    public static RongIMClient getInstance() {
        return instance;
    }

    /** Binds the client to the app and starts from an empty store and no connection. */
    public static void init(Context context) {
        instance.context = context.getApplicationContext();
        instance.main = new Handler(Looper.getMainLooper());
        instance.baseUrl = context.getString(context.getResources()
                .getIdentifier("base_url", "string", context.getPackageName()));
        instance.receiveListener = null;
        instance.conversations.clear();
        instance.messages.clear();
        instance.blacklist.clear();
        instance.storeListeners.clear();
        instance.executor.execute(() -> {
            instance.stopPolling();
            instance.userId = null;
        });
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        instance.receiveListener = listener;
    }

    /** Resolves the token to its user on the server and then polls for that user's messages. */
    public static void connect(String token, ConnectCallback callback) {
        instance.executor.execute(() -> instance.doConnect(token, callback));
    }

    private void doConnect(String newToken, ConnectCallback callback) {
        if (TextUtils.isEmpty(newToken)) {
            main.post(callback::onTokenIncorrect);
            return;
        }
        if (newToken.equals(token) && polling != null) {
            String id = userId;
            main.post(() -> callback.onSuccess(id));
            return;
        }
        stopPolling();
        try {
            JsonObject reply = post("imConnect", form("token", newToken));
            if (!"200".equals(reply.get("status").getAsString())) {
                main.post(callback::onTokenIncorrect);
                return;
            }
            String id = reply.get("data").getAsString();
            boolean otherUser = !id.equals(userId);
            if (otherUser) {
                // -1: the server answers what it has not yet delivered to this user.
                lastId = -1;
            }
            token = newToken;
            userId = id;
            main.post(() -> {
                if (otherUser) {
                    conversations.clear();
                    messages.clear();
                }
                callback.onSuccess(id);
            });
            polling = executor.scheduleWithFixedDelay(this::poll, 0, 500, TimeUnit.MILLISECONDS);
        } catch (IOException | JsonParseException e) {
            main.post(() -> callback.onError(ErrorCode.RC_NET_UNAVAILABLE));
        }
    }

    public void disconnect() {
        executor.execute(this::stopPolling);
    }

    private void stopPolling() {
        if (polling != null) {
            polling.cancel(false);
            polling = null;
        }
    }

    public String getCurrentUserId() {
        return userId;
    }

    /** Stores the message as sent by the current user and posts it to the server; callback may be null. */
    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            String pushContent, String pushData, IRongCallback.ISendMessageCallback sendCallback) {
        // pushContent and pushData are ignored in this stub, while the SDK passes them on as the
        // text and payload of the remote push that an offline receiver gets.
        IRongCallback.ISendMessageCallback callback = sendCallback != null ? sendCallback : NO_CALLBACK;
        Message message = Message.obtain(targetId, type, content);
        message.setSenderUserId(userId);
        add(message, false);
        notifyStoreChanged();
        callback.onAttached(message);
        executor.execute(() -> {
            try {
                if (content instanceof ImageMessage && ((ImageMessage) content).getRemoteUri() == null) {
                    // A local picture goes to the relay server's media store first.
                    String key = "im/" + UUID.randomUUID() + ".jpg";
                    upload(key, ((ImageMessage) content).getLocalUri());
                    ((ImageMessage) content).setRemoteUri(Uri.parse(baseUrl + "files/" + key));
                }
                JsonObject reply = post("imSend", form("token", token, "senderId", userId, "targetId", targetId,
                        "objectName", content.getObjectName(),
                        "content", new String(content.encode(), StandardCharsets.UTF_8)));
                if ("200".equals(reply.get("status").getAsString())) {
                    main.post(() -> callback.onSuccess(message));
                } else {
                    main.post(() -> callback.onError(message, ErrorCode.UNKNOWN));
                }
            } catch (IOException | JsonParseException e) {
                main.post(() -> callback.onError(message, ErrorCode.RC_NET_UNAVAILABLE));
            }
        });
    }

    private static final IRongCallback.ISendMessageCallback NO_CALLBACK = new IRongCallback.ISendMessageCallback() {
        @Override
        public void onAttached(Message message) {
        }

        @Override
        public void onSuccess(Message message) {
        }

        @Override
        public void onError(Message message, ErrorCode errorCode) {
        }
    };

    private void poll() {
        try {
            JsonObject reply = post("imPoll", form("token", token, "userId", userId, "after", String.valueOf(lastId)));
            if (!"200".equals(reply.get("status").getAsString())) {
                return;
            }
            Wire[] wires = gson.fromJson(reply.get("data"), Wire[].class);
            if (wires.length > 0) {
                lastId = wires[wires.length - 1].id;
                main.post(() -> deliver(wires));
            }
        } catch (IOException | JsonParseException e) {
            // Tried again on the next tick.
        }
    }

    private void deliver(Wire[] wires) {
        for (int i = 0; i < wires.length; i++) {
            Wire wire = wires[i];
            MessageContent content = MessageContent.decode(wire.objectName, wire.content.getBytes(StandardCharsets.UTF_8));
            if (blacklist.contains(wire.senderId) || content == null) {
                continue;
            }
            // Every relayed message is filed as a private conversation here, whereas the SDK
            // delivers each message with its own conversation type.
            Message message = Message.obtain(wire.senderId, Conversation.ConversationType.PRIVATE, content);
            message.setSenderUserId(wire.senderId);
            add(message, true);
            boolean handled = receiveListener != null && receiveListener.onReceived(message, wires.length - 1 - i);
            if (!handled) {
                // Not handled by the app: the push receiver gets it and shows a notification.
                Intent intent = new Intent(PushMessageReceiver.ACTION_ARRIVED).setPackage(context.getPackageName())
                        .putExtra(PushMessageReceiver.EXTRA_MESSAGE, new PushNotificationMessage(
                                String.valueOf(wire.id), Conversation.ConversationType.PRIVATE, wire.senderId,
                                content.getSummary()));
                context.sendBroadcast(intent);
            }
        }
        notifyStoreChanged();
    }

    private void add(Message message, boolean unread) {
        String targetId = message.getTargetId();
        Conversation conversation = conversations.get(targetId);
        if (conversation == null) {
            conversation = new Conversation(message.getConversationType(), targetId);
            conversations.put(targetId, conversation);
            messages.put(targetId, new ArrayList<>());
        }
        if (unread) {
            conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
        }
        messages.get(targetId).add(message);
    }

    /** The messages of the conversation with targetId, oldest first. */
    public List<Message> getHistoryMessages(String targetId) {
        // The whole in-memory list comes back at once, unlike the SDK's getHistoryMessages, which
        // loads history a page at a time from a given message id and reports through a callback.
        List<Message> list = messages.get(targetId);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** The stored conversations, in the order they began. */
    public List<Conversation> getConversationList() {
        // Returned directly from memory, while the SDK's getConversationList answers through a
        // callback.
        return new ArrayList<>(conversations.values());
    }

    public int getUnreadCount(String targetId) {
        Conversation conversation = conversations.get(targetId);
        return conversation == null ? 0 : conversation.getUnreadMessageCount();
    }

    public void clearMessagesUnreadStatus(String targetId) {
        Conversation conversation = conversations.get(targetId);
        if (conversation != null) {
            conversation.setUnreadMessageCount(0);
        }
    }

    /** Messages from a blacklisted user are dropped on arrival. */
    public void addToBlacklist(String userId, OperationCallback callback) {
        // Only recorded in memory and reported as done at once, never with an error, whereas the
        // SDK stores the blacklist on the server, which then refuses that user's messages.
        blacklist.add(userId);
        callback.onSuccess();
    }

    public void removeFromBlacklist(String userId, OperationCallback callback) {
        blacklist.remove(userId);
        callback.onSuccess();
    }

    /** Runs the listener on the main thread whenever the store or the user cache changes. */
    public void addStoreListener(Runnable listener) {
        storeListeners.add(listener);
    }

    public void removeStoreListener(Runnable listener) {
        storeListeners.remove(listener);
    }

    public void notifyStoreChanged() {
        main.post(() -> {
            for (Runnable listener : new ArrayList<>(storeListeners)) {
                listener.run();
            }
        });
    }

    private static Map<String, String> form(String... pairs) {
        Map<String, String> form = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            form.put(pairs[i], pairs[i + 1]);
        }
        return form;
    }

    /** Puts the picture's bytes to the server's POST /upload under key (served at files/key). */
    private void upload(String key, Uri picture) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + "upload?key="
                + URLEncoder.encode(key, "UTF-8")).openConnection();
        try (InputStream in = context.getContentResolver().openInputStream(picture)) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            try (OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            if (connection.getResponseCode() != 200) {
                throw new IOException("upload failed: " + connection.getResponseCode());
            }
        } finally {
            connection.disconnect();
        }
    }

    private JsonObject post(String path, Map<String, String> form) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> field : form.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(field.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (Reader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                return gson.fromJson(in, JsonObject.class);
            }
        } finally {
            connection.disconnect();
        }
    }

    /** A message as the server relays it. */
    private static class Wire {
        long id;
        String senderId;
        String objectName;
        String content;
    }

    /**
     * Just two codes and no numeric values here, while the SDK's ErrorCode has many more, each
     * with a number from getValue.
     */
    public enum ErrorCode {
        UNKNOWN("Unknown error."),
        RC_NET_UNAVAILABLE("Network is unavailable.");

        private final String message;

        ErrorCode(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    public abstract static class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        /** left: how many messages of the same batch are still to come. Returning true skips the notification. */
        boolean onReceived(Message message, int left);
    }
}
