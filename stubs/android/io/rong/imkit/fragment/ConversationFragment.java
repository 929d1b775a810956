// Stand-in for the RongCloud IM SDK: the conversation screen.
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * Reads the conversation from its activity's rong://<package>/conversation/<type>?targetId=.. Uri,
 * lists the stored messages through the adapter from onResolveAdapter and puts the chat input
 * (RongExtension) under them; the input takes the app's id rc_extension when the app defines one.
 */
public class ConversationFragment extends Fragment {
    private String targetId;
    private ListView listView;
    private MessageListAdapter adapter;
    private RongExtension extension;
    private TextView newMessageButton;
    private final Runnable refresher = this::refresh;

    public MessageListAdapter onResolveAdapter(Context context) {
        return new MessageListAdapter(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        Uri uri = getActivity().getIntent().getData();
        Conversation.ConversationType type =
                Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        targetId = uri.getQueryParameter("targetId");

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout box = new FrameLayout(context);
        listView = new ListView(context);
        box.addView(listView);
        TextView unreadButton = button(context, box, Gravity.TOP | Gravity.END);
        newMessageButton = button(context, box, Gravity.BOTTOM | Gravity.END);
        newMessageButton.setText("新消息");
        newMessageButton.setOnClickListener(v -> {
            listView.setSelection(adapter.getCount() - 1);
            v.setVisibility(View.GONE);
        });
        root.addView(box, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        extension = new RongExtension(context);
        int id = context.getResources().getIdentifier("rc_extension", "id", context.getPackageName());
        if (id != 0) {
            extension.setId(id);
        }
        extension.bind(this, type, targetId);
        root.addView(extension);

        adapter = onResolveAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, rowId) -> onMessageClick(view, adapter.getItem(position).getMessage()));
        listView.setOnItemLongClickListener((parent, view, position, rowId) -> {
            RongIM.ConversationClickListener listener = RongIM.getConversationClickListener();
            return listener != null && listener.onMessageLongClick(getActivity(), view, adapter.getItem(position).getMessage());
        });

        int unread = RongIMClient.getInstance().getUnreadCount(targetId);
        if (RongIM.getInstance().isUnreadMessageIconEnabled() && unread > 0) {
            unreadButton.setText(unread + "条新消息");
            unreadButton.setVisibility(View.VISIBLE);
            unreadButton.setOnClickListener(v -> {
                listView.setSelection(adapter.getCount() - unread);
                v.setVisibility(View.GONE);
            });
        }
        return root;
    }

    private TextView button(Context context, FrameLayout box, int gravity) {
        TextView button = new TextView(context);
        button.setBackgroundColor(Color.WHITE);
        button.setPadding(16, 8, 16, 8);
        button.setVisibility(View.GONE);
        box.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        return button;
    }

    /** A click goes to the app's listener; unhandled, a link in the text is offered and then opened. */
    private void onMessageClick(View view, Message message) {
        RongIM.ConversationClickListener listener = RongIM.getConversationClickListener();
        if (listener == null || listener.onMessageClick(getActivity(), view, message)
                || !(message.getContent() instanceof TextMessage)) {
            return;
        }
        Matcher link = Patterns.WEB_URL.matcher(((TextMessage) message.getContent()).getContent());
        if (link.find() && !listener.onMessageLinkClick(getActivity(), link.group(), message)) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link.group())));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIMClient.getInstance().addStoreListener(refresher);
        refresh();
    }

    @Override
    public void onPause() {
        RongIMClient.getInstance().removeStoreListener(refresher);
        super.onPause();
    }

    /** Shows the stored messages; the shown conversation has nothing unread. */
    private void refresh() {
        List<Message> messages = RongIMClient.getInstance().getHistoryMessages(targetId);
        RongIMClient.getInstance().clearMessagesUnreadStatus(targetId);
        boolean atBottom = listView.getLastVisiblePosition() >= adapter.getCount() - 1;
        boolean grew = messages.size() > adapter.getCount();
        adapter.removeAll();
        for (Message message : messages) {
            adapter.add(UIMessage.obtain(message));
        }
        adapter.notifyDataSetChanged();
        if (grew) {
            if (atBottom || !RongIM.getInstance().isNewComingMessageIconEnabled()) {
                listView.setSelection(adapter.getCount() - 1);
            } else {
                newMessageButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        extension.onActivityPluginResult(requestCode, resultCode, data);
    }
}
