/*
 * Collects the sign-up values in thirteen String fields with plain getters and setters. Nothing is
 * validated, trimmed or derived, so each getter returns exactly the reference last passed to its
 * setter, or null if that setter was never called. The class is Serializable but declares no
 * serialVersionUID, so the runtime derives one from the class shape. Adding, removing or retyping
 * a field therefore makes instances serialized earlier fail to deserialize.
 */
package com.tordefen.lib_common.model;

import java.io.Serializable;

/**
 * What the user enters while registering; Serializable because it travels in Intents.
 */
public class RegisterInfo implements Serializable {

    private String phoneNum;
    private String checkCode;
    private String password;
    private String invitationCode;
    /**
     * sex is a String here, while VisitorRecord and SimpleDate hold sex as an int, so moving a
     * value between them needs an explicit conversion.
     */
    private String sex;
    private String nick;
    /**
     * age is kept as a String, so any range check or comparison needs parsing by the caller.
     */
    private String age;
    private String province;
    private String city;
    private String cup;
    /**
     * Nothing ties userHeads, headKey and headBucket together, since each is set on its own. They
     * stay consistent only if the caller sets all three from the same source.
     */
    private String userHeads;
    private String headKey;
    private String headBucket;

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getCheckCode() {
        return checkCode;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCup() {
        return cup;
    }

    public void setCup(String cup) {
        this.cup = cup;
    }

    public String getUserHeads() {
        return userHeads;
    }

    public void setUserHeads(String userHeads) {
        this.userHeads = userHeads;
    }

    public String getHeadKey() {
        return headKey;
    }

    public void setHeadKey(String headKey) {
        this.headKey = headKey;
    }

    public String getHeadBucket() {
        return headBucket;
    }

    public void setHeadBucket(String headBucket) {
        this.headBucket = headBucket;
    }
}
