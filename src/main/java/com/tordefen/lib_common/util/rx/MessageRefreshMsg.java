package com.tordefen.lib_common.util.rx;

/**
 * Posted when a chat message arrives; num is the count of messages still to come.
 */
public class MessageRefreshMsg {
    /**
     * Zero unless set.
     */
    private int num;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
