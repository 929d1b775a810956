// Stand-in for the RongCloud IM SDK: a conversation as a list shows it (its latest message's text, or [图片] / [位置] ..).
package io.rong.imkit.model;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

import io.rong.imlib.model.Message;

public class UIConversation {
    private Spannable conversationContent;

    public static UIConversation obtain(Context context, Message message, boolean gatherState) {
        UIConversation conversation = new UIConversation();
        conversation.conversationContent = new SpannableString(message.getContent().getSummary());
        return conversation;
    }

    public Spannable getConversationContent() {
        return conversationContent;
    }
}
