// Stand-in for the RongCloud IM SDK: the location plugin. The app's subclass opens its own picker;
// a result handed back here ("lat", "lng", "poi") sends the place as a location message.
package io.rong.imkit.plugin;

import android.app.Activity;
import android.content.Intent;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.LocationMessage;

public abstract class DefaultLocationPlugin implements IPluginModule {
    private Conversation.ConversationType conversationType;
    private String targetId;

    /** Called by RongExtension with the conversation its board belongs to. */
    public void setConversation(Conversation.ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        RongIMClient.getInstance().sendMessage(conversationType, targetId, LocationMessage.obtain(
                data.getDoubleExtra("lat", 0), data.getDoubleExtra("lng", 0), data.getStringExtra("poi")), null, null, null);
    }
}
