// Stand-in for the RongCloud IM SDK: the body of a message, encoded for the relay.
package io.rong.imlib.model;

public abstract class MessageContent {
    public abstract byte[] encode();
}
