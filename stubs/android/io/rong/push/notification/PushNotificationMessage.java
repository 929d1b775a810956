// Stand-in for the RongCloud IM SDK: what a message notification carries.
package io.rong.push.notification;

import java.io.Serializable;

import io.rong.imlib.model.Conversation;

/**
 * Serializable with four fields here, while the SDK's class is Parcelable and carries sender and
 * push data too.
 */
public class PushNotificationMessage implements Serializable {
    private final String pushId;
    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final String pushContent;

    public PushNotificationMessage(String pushId, Conversation.ConversationType conversationType, String targetId,
                                   String pushContent) {
        this.pushId = pushId;
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.pushContent = pushContent;
    }

    public String getPushId() {
        return pushId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getPushContent() {
        return pushContent;
    }
}
