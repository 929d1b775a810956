// Stand-in for the RongCloud IM SDK: an image message, sent as {"imageUri": url} once the picture is
// uploaded (RongIMClient.sendMessage uploads a local picture to the relay server's /upload first).
package io.rong.message;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {
    public static final String OBJECT_NAME = "RC:ImgMsg";

    private Uri localUri;
    private Uri remoteUri;

    /**
     * Takes one Uri, whereas the SDK's obtain takes a thumbnail and a local Uri.
     */
    public static ImageMessage obtain(Uri localUri) {
        ImageMessage message = new ImageMessage();
        message.localUri = localUri;
        return message;
    }

    private ImageMessage() {
    }

    public ImageMessage(byte[] data) {
        remoteUri = Uri.parse(new Gson().fromJson(new String(data, StandardCharsets.UTF_8), JsonObject.class)
                .get("imageUri").getAsString());
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }

    public void setRemoteUri(Uri remoteUri) {
        this.remoteUri = remoteUri;
    }

    @Override
    public String getObjectName() {
        return OBJECT_NAME;
    }

    @Override
    public String getSummary() {
        return "[图片]";
    }

    @Override
    public byte[] encode() {
        JsonObject json = new JsonObject();
        json.addProperty("imageUri", String.valueOf(remoteUri));
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }
}
