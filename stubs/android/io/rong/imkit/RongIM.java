// Stand-in for the RongCloud IM SDK: the IM kit's entry point, over RongIMClient.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.Locale;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class RongIM {
    private static final RongIM instance = new RongIM();
    private static ConversationClickListener conversationClickListener;

    private boolean newComingMessageIconEnabled;
    private boolean unreadMessageIconEnabled;

    public static void init(Context context) {
        RongIMClient.init(context);
        RongExtensionManager.getInstance().reset();
        conversationClickListener = null;
    }

    public static RongIM getInstance() {
        return instance;
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    public static void setConversationClickListener(ConversationClickListener listener) {
        conversationClickListener = listener;
    }

    /** Read by the conversation screen; null until the app sets one. */
    public static ConversationClickListener getConversationClickListener() {
        return conversationClickListener;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        RongUserInfoManager.getInstance().setUserInfo(userInfo);
        RongIMClient.getInstance().notifyStoreChanged();
    }

    public void disconnect() {
        RongIMClient.getInstance().disconnect();
    }

    public void addToBlacklist(String userId, RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().addToBlacklist(userId, callback);
    }

    public void removeFromBlacklist(String userId, RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().removeFromBlacklist(userId, callback);
    }

    /** When on, a message arriving while the list is scrolled up shows a "新消息" button. */
    public void enableNewComingMessageIcon(boolean enabled) {
        newComingMessageIconEnabled = enabled;
    }

    /** When on, opening a conversation with unread messages shows a button that scrolls to the first. */
    public void enableUnreadMessageIcon(boolean enabled) {
        unreadMessageIconEnabled = enabled;
    }

    public boolean isNewComingMessageIconEnabled() {
        return newComingMessageIconEnabled;
    }

    public boolean isUnreadMessageIconEnabled() {
        return unreadMessageIconEnabled;
    }

    /** Opens rong://<package>/conversation/<type>?targetId=..&title=.. in this app. */
    public void startConversation(Context context, Conversation.ConversationType conversationType, String targetId,
                                  String title) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation")
                .appendPath(conversationType.getName().toLowerCase(Locale.US))
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public interface ConversationClickListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo,
                                    String targetId);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType,
                                        UserInfo userInfo, String targetId);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link, Message message);

        boolean onMessageLongClick(Context context, View view, Message message);
    }
}
