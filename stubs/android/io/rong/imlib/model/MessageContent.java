// Stand-in for the RongCloud IM SDK: the body of a message, encoded for the relay.
package io.rong.imlib.model;

import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;

public abstract class MessageContent {
    public abstract byte[] encode();

    /** The relay's type name (RC:TxtMsg, RC:ImgMsg, RC:LBSMsg). */
    public abstract String getObjectName();

    /** What a message list, a conversation list or a notification shows for it. */
    public abstract String getSummary();

    /** The body of a relayed message, or null for a kind this client does not know. */
    public static MessageContent decode(String objectName, byte[] data) {
        if (TextMessage.OBJECT_NAME.equals(objectName)) {
            return new TextMessage(data);
        } else if (ImageMessage.OBJECT_NAME.equals(objectName)) {
            return new ImageMessage(data);
        } else if (LocationMessage.OBJECT_NAME.equals(objectName)) {
            return new LocationMessage(data);
        }
        return null;
    }
}
