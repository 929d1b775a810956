/*
 * Gathers the fields for a password change: user id, token and sign, plus phone, check code and
 * two password strings. No method here compares password1 with password2. Any matching or format
 * check has to happen where the object is filled.
 */
package com.tordefen.lib_common.model;

/**
 * Fields of a password change (modifyPassword, forgetPassword).
 */
public class ModifyPassword {

    private String userId;
    private String token;
    private String sign;
    private String phone;
    /**
     * The check code is stored as text, so leading zeros in a code such as "0123" are kept.
     */
    private String checkCode;
    private String password1;
    private String password2;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCheckCode() {
        return checkCode;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public String getPassword1() {
        return password1;
    }

    public void setPassword1(String password1) {
        this.password1 = password1;
    }

    public String getPassword2() {
        return password2;
    }

    public void setPassword2(String password2) {
        this.password2 = password2;
    }
}
