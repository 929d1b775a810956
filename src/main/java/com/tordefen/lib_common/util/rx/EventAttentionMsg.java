/*
 * Carries one follow flag for listeners. It reads false until setAttention is called.
 */
package com.tordefen.lib_common.util.rx;

import java.io.Serializable;

/**关注状态改变
 */

public class EventAttentionMsg implements Serializable {
    private boolean attention;

    public boolean isAttention() {
        return attention;
    }

    public void setAttention(boolean attention) {
        this.attention = attention;
    }
}
