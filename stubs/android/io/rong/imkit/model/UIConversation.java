// Stand-in for the RongCloud IM SDK: a conversation as a list shows it (its latest message's text).
package io.rong.imkit.model;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

public class UIConversation {
    private Spannable conversationContent;

    public static UIConversation obtain(Context context, Message message, boolean gatherState) {
        UIConversation conversation = new UIConversation();
        conversation.conversationContent = new SpannableString(((TextMessage) message.getContent()).getContent());
        return conversation;
    }

    public Spannable getConversationContent() {
        return conversationContent;
    }
}
