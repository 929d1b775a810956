/*
 * Keeps the invite code with two reward figures: count is an int that reads 0 when unset, while
 * money is a String, so any sum or comparison on it needs parsing by the caller.
 */
package com.tordefen.lib_common.model;

/**
 * Invite code and reward counts of the user (shareRewardGet).
 */
public class ShareRewardGet {

    private String inviteCode;
    private int count;
    private String money;

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
