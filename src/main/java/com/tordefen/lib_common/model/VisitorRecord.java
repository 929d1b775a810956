/*
 * Describes one visitor with an id, display fields, sex, age and height as ints, location Strings
 * and a visit time, each stored and returned as given. The int fields read 0 when their setter was
 * never called, so a real 0 cannot be told apart from a missing value.
 */
package com.tordefen.lib_common.model;

/**
 * One visitor of the user (visitorRecord).
 */
public class VisitorRecord {

    private String id;
    private String nick;
    private String headImage;
    private int sex;
    private int age;
    private int height;
    private String province;
    private String city;
    /**
     * distance is a String rather than a number, so ordering visitors by distance needs parsing
     * first.
     */
    private String distance;
    /**
     * visitorTime is a bare long with no unit attached; it reads 0 when unset.
     */
    private long visitorTime;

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

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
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

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public long getVisitorTime() {
        return visitorTime;
    }

    public void setVisitorTime(long visitorTime) {
        this.visitorTime = visitorTime;
    }
}
