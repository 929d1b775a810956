/*
 * Message list adapter for the Rong IM conversation screen. bindView only delegates to the
 * superclass, so messages render exactly as in MessageListAdapter.
 */
package com.fenmerex.fenmerex.ui.home.message.session;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.adapter.MessageListAdapter;

public class ConversationAdapterEx extends MessageListAdapter {
    public ConversationAdapterEx(Context context) {
        super(context);

    }

    @SuppressLint("WrongConstant")
    @Override
    protected void bindView(View v, int position, UIMessage data) {
        super.bindView(v, position, data);
    }
}
