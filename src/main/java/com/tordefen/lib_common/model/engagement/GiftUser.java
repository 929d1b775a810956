/*
 * Carries one user entry of a gift list: profile details, then the gift tied to that user, then an
 * attention value. Most fields are Strings, but vocation and car are ints and onlineTime is a
 * long. Unset fields are therefore null for text and 0 for numbers. There is no logic beyond
 * getters and setters.
 */
package com.tordefen.lib_common.model.engagement;

/**
 * One user in the gift list of the engagement tab (giftMan, giftWomen).
 */
public class GiftUser {

    /**
     * Compare this id with equals; it is the key for any later request about this user.
     */
    private String id;
    private String nick;
    private String headImage;
    private String sex;
    /**
     * Age, height, weight and salary are numeric in meaning but stored as text.
     * CommonUtils.getInteger or getDouble parse them and give 0 for null, empty or unparsable
     * values, so a missing height and a height of "0" look the same after parsing.
     */
    private String age;
    private String height;
    private String weight;
    /**
     * Opaque text shown as given; nothing here checks or parses it.
     */
    private String cup;
    private String salary;
    private String province;
    private String city;
    private String job;
    /**
     * An int, unlike the text fields around it, so it is 0 when absent rather than null.
     */
    private int vocation;
    /**
     * Stored separately from car. The class does not require an image to exist when car is set, or
     * the other way round.
     */
    private String carImage;
    /**
     * An int, so it defaults to 0 when the data leaves it out.
     */
    private int car;
    private String health;
    /**
     * A long, so it defaults to 0 when absent. Any "time since" value worked out from it with a 0
     * value would point at the epoch, so check for 0 first.
     */
    private long onlineTime;
    /**
     * Gift fields from giftId to giftPrice describe the gift attached to this user. They may all
     * be null when the entry has no gift.
     */
    private String giftId;
    private String giftName;
    private String giftImage;
    /**
     * Text like DateGift.price. Parse it before passing it to CommonUtils.getRoundedPrice; for
     * example "100" parses to 100, and 100 × 0.2 gives 20.
     */
    private String giftPrice;
    /**
     * A String, not a boolean, so test it with equals rather than treating it as a flag.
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

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public int getVocation() {
        return vocation;
    }

    public void setVocation(int vocation) {
        this.vocation = vocation;
    }

    public String getCarImage() {
        return carImage;
    }

    public void setCarImage(String carImage) {
        this.carImage = carImage;
    }

    public int getCar() {
        return car;
    }

    public void setCar(int car) {
        this.car = car;
    }

    public String getHealth() {
        return health;
    }

    public void setHealth(String health) {
        this.health = health;
    }

    public long getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(long onlineTime) {
        this.onlineTime = onlineTime;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftImage() {
        return giftImage;
    }

    public void setGiftImage(String giftImage) {
        this.giftImage = giftImage;
    }

    public String getGiftPrice() {
        return giftPrice;
    }

    public void setGiftPrice(String giftPrice) {
        this.giftPrice = giftPrice;
    }

    public String getAttention() {
        return attention;
    }

    public void setAttention(String attention) {
        this.attention = attention;
    }
}
