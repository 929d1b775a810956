/*
 * Holds the short profile of one user, eight String fields with getters and setters and no logic.
 * Unset fields stay null.
 */
package com.tordefen.lib_common.model.engagement;

/**
 * One user met on a date (simpleDateFriend).
 */
public class SimpleDateFriend {

    private String id;
    private String nick;
    private String headImage;
    private String sex;
    /**
     * Age and height are text. CommonUtils.getInteger parses them, with null, empty or bad text
     * giving 0, so check the raw string if 0 must mean "missing".
     */
    private String age;
    private String height;
    private String province;
    private String city;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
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
}
