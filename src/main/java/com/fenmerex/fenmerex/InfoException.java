/*
 * A checked exception whose only payload is a UserInfo, which is given at construction and read
 * back through getInfo.
 */
package com.fenmerex.fenmerex;

import io.rong.imlib.model.UserInfo;

/**
 * 携带 UserInfo 的异常
 */
public class InfoException extends Exception {

    UserInfo mInfo;

    public UserInfo getInfo() {
        return mInfo;
    }

    public InfoException(UserInfo info) {
        this.mInfo = info;

    }
}
