// Stand-in for the RongCloud IM SDK: a text message, sent as {"content": text}.
package io.rong.message;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.model.MessageContent;

public class TextMessage extends MessageContent {
    public static final String OBJECT_NAME = "RC:TxtMsg";

    private final String content;

    public TextMessage(String content) {
        this.content = content;
    }

    public static TextMessage obtain(String text) {
        return new TextMessage(text);
    }

    public TextMessage(byte[] data) {
        content = new Gson().fromJson(new String(data, StandardCharsets.UTF_8), JsonObject.class)
                .get("content").getAsString();
    }

    public String getContent() {
        return content;
    }

    @Override
    public String getObjectName() {
        return OBJECT_NAME;
    }

    @Override
    public String getSummary() {
        return content;
    }

    @Override
    public byte[] encode() {
        // Only the text is encoded, while the SDK's TextMessage also carries an extra field and
        // sender info.
        JsonObject json = new JsonObject();
        json.addProperty("content", content);
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }
}
