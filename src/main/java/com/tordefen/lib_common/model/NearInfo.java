/*
 * Describes one user in a listing, mostly as Strings, with onlineTime and joinTime as longs.
 * Because age, height, weight, salary and distance are Strings, numeric sorting needs parsing: "9"
 * sorts after "10" as text. The two long times are 0 when a parsed response leaves them out. A 0
 * there therefore cannot be told apart from a real value of 0.
 */
package com.tordefen.lib_common.model;

/**
 * One user in the engagement lists (nearMan, nearWomen, newMan, newWomen).
 */
public class NearInfo {

    private String id;
    private String nick;
    private String headImage;
    /**
     * A String here but an int in BlackListSelectAll, so comparing values from the two classes
     * needs conversion.
     */
    private String sex;
    private String age;
    private String height;
    private String weight;
    private String cup;
    private String salary;
    private String province;
    private String city;
    /**
     * Arrives as ready-made text; this class neither computes nor checks it.
     */
    private String distance;
    /**
     * A long so that large values fit without overflow; it is 0 when unset.
     */
    private long onlineTime;
    private long joinTime;
    /**
     * A String, not a boolean, so its possible values are whatever text the source sends.
     */
    private String attention;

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

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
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

    public long getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(long onlineTime) {
        this.onlineTime = onlineTime;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    public String getAttention() {
        return attention;
    }

    public void setAttention(String attention) {
        this.attention = attention;
    }
}
