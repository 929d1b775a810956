/*
 * Conversation fragment that supplies ConversationAdapterEx instead of the default
 * MessageListAdapter through onResolveAdapter, using the given context.
 */
package com.fenmerex.fenmerex.ui.home.message.session;

import android.content.Context;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.widget.adapter.MessageListAdapter;

public class ConversationFragmentEx extends ConversationFragment {
    @Override
    public MessageListAdapter onResolveAdapter(Context context) {
        MessageListAdapter adapterEx = new ConversationAdapterEx(context);
        return adapterEx;
    }
}
