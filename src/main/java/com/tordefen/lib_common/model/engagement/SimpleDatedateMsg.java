/*
 * Describes one message entry with int codes for type and state, a long timestamp, and String ids
 * and text. There is no logic beyond getters and setters. The int and long fields default to 0 and
 * the Strings to null when absent.
 */
package com.tordefen.lib_common.model.engagement;

/**
 * One date or invite message (simpleDatedateMsg).
 */
public class SimpleDatedateMsg {

    /**
     * Type and state are ints defaulting to 0, so an unset message cannot be told apart from one
     * whose real code is 0.
     */
    private int type;
    private int state;
    /**
     * The id of the other user in the message, kept as text; compare it with equals.
     */
    private String targetId;
    private String nick;
    private String headImage;
    private String detail;
    /**
     * A long here, while SelectTrend keeps createTime as a String, so the same name does not mean
     * the same type across these models.
     */
    private long createTime;
    /**
     * Either id may be null. Which one is set is not checked here, so callers must test each
     * before use.
     */
    private String enrollId;
    private String inviteId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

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

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getEnrollId() {
        return enrollId;
    }

    public void setEnrollId(String enrollId) {
        this.enrollId = enrollId;
    }

    public String getInviteId() {
        return inviteId;
    }

    public void setInviteId(String inviteId) {
        this.inviteId = inviteId;
    }
}
