// Stand-in for the RongCloud IM SDK: the image plugin. The app's subclasses open their own pickers;
// a result handed back here sends the picked pictures as image messages (uploaded by the client).
package io.rong.imkit.plugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.ImageMessage;

public abstract class ImagePlugin implements IPluginModule {
    private Conversation.ConversationType conversationType;
    private String targetId;

    /** Called by RongExtension with the conversation its board belongs to. */
    public void setConversation(Conversation.ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    /** The pictures come as Uris (Intent.EXTRA_RETURN_RESULT) or as file paths ("select_result"). */
    @Override
    @SuppressWarnings("unchecked")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        List<Uri> pictures = new ArrayList<>();
        if (data.hasExtra(Intent.EXTRA_RETURN_RESULT)) {
            pictures.addAll((List<Uri>) data.getSerializableExtra(Intent.EXTRA_RETURN_RESULT));
        } else if (data.hasExtra("select_result")) {
            for (String path : data.getStringArrayListExtra("select_result")) {
                pictures.add(Uri.fromFile(new File(path)));
            }
        }
        for (Uri picture : pictures) {
            RongIMClient.getInstance().sendMessage(conversationType, targetId, ImageMessage.obtain(picture), null, null, null);
        }
    }
}
