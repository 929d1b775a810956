package com.tordefen.lib_common.model.engagement;

/**
 * WeChat id or phone number of another user (checkWechat, checkPhone).
 */
public class CheckWechat {

    /**
     * One class serves both lookups, so only one of wechat or phone may be filled in a given
     * result.
     */
    private String wechat;
    private String phone;

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
