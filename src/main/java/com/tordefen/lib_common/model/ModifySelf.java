/*
 * Collects profile edits together with id, token and sign. Every field is a String, including age,
 * bodyHeight, bodyWeight and salary. A value such as "170" is kept exactly as entered, and unset
 * fields stay null. NearInfo names the same measures height and weight, so values copied between
 * the two classes must be mapped field by field.
 */
package com.tordefen.lib_common.model;

/**
 * Fields of a profile change (modifySelf).
 */
public class ModifySelf {

    private String id;
    private String token;
    private String sign;
    private String nick;
    private String age;
    private String bodyHeight;
    private String bodyWeight;
    /**
     * education and salary are free text; no allowed set of values is enforced here.
     */
    private String education;
    private String province;
    private String city;
    /**
     * Held alongside the other measures with no check, so any string the caller supplies is kept.
     */
    private String cup;
    private String salary;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getBodyHeight() {
        return bodyHeight;
    }

    public void setBodyHeight(String bodyHeight) {
        this.bodyHeight = bodyHeight;
    }

    public String getBodyWeight() {
        return bodyWeight;
    }

    public void setBodyWeight(String bodyWeight) {
        this.bodyWeight = bodyWeight;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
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

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }
}
