// Stand-in for the RongCloud IM SDK: the conversation screen's message list adapter.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/** Each row: sender name over the text (an image's or a place's summary), the current user's on the right. Tapping a name is a portrait click. */
public class MessageListAdapter extends BaseAdapter {
    private final Context context;
    private final List<UIMessage> list = new ArrayList<>();

    public MessageListAdapter(Context context) {
        this.context = context;
    }

    public void removeAll() {
        list.clear();
    }

    public void add(UIMessage message) {
        list.add(message);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public UIMessage getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView == null ? newView(context, position, parent) : convertView;
        bindView(view, position, list.get(position));
        return view;
    }

    protected View newView(Context context, int position, ViewGroup group) {
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setPadding(24, 12, 24, 12);
        TextView name = new TextView(context);
        name.setTextColor(Color.GRAY);
        item.addView(name);
        item.addView(new TextView(context));
        return item;
    }

    protected void bindView(View v, int position, UIMessage data) {
        LinearLayout item = (LinearLayout) v;
        TextView name = (TextView) item.getChildAt(0);
        TextView content = (TextView) item.getChildAt(1);
        Message message = data.getMessage();
        String senderId = message.getSenderUserId();
        UserInfo cached = RongUserInfoManager.getInstance().getUserInfo(senderId);
        UserInfo userInfo = cached == null ? new UserInfo(senderId, senderId, null) : cached;
        name.setText(userInfo.getName());
        content.setText(message.getContent().getSummary());
        item.setGravity(senderId.equals(RongIMClient.getInstance().getCurrentUserId()) ? Gravity.END : Gravity.START);
        name.setOnClickListener(view -> {
            RongIM.ConversationClickListener listener = RongIM.getConversationClickListener();
            if (listener != null) {
                listener.onUserPortraitClick(context, message.getConversationType(), userInfo, message.getTargetId());
            }
        });
        name.setOnLongClickListener(view -> {
            RongIM.ConversationClickListener listener = RongIM.getConversationClickListener();
            return listener != null
                    && listener.onUserPortraitLongClick(context, message.getConversationType(), userInfo, message.getTargetId());
        });
    }
}
