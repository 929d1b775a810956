/*
 * Carries a type code posted on EventBus, here "2" for a paid order or "099" for a failed one.
 */
package com.fenmerex.fenmerex.wxapi;

public class WXEvent {

    public String tyep;

    public WXEvent(String mTyep) {
        this.tyep = mTyep;
    }

}
