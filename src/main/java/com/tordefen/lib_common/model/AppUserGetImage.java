package com.tordefen.lib_common.model;

/**
 * Nick and head image of a user, for the chat user info (appUserGetImage).
 */
public class AppUserGetImage {

    /**
     * Both fields stay null until they are set, so a reader gets null, not an empty string, for a
     * value that was never filled.
     */
    private String nick;
    private String headImage;

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }
}
