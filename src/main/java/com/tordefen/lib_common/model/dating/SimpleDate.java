/*
 * One list entry mixing the person (nick, headImage, sex, age, height, weight and other profile
 * fields), the date (id, dateId, kind, type, dateTime, address, giftName) and display state
 * (attention, distance, enrollState, meetCont, rsvScore). Every accessor stores or returns its
 * value as given. Primitive fields read 0 or false when unset and cannot be told apart from a real
 * zero, while the String fields read null.
 */
package com.tordefen.lib_common.model.dating;

/**
 * One date in the dating tab lists (simpleDatenew..., simpleDatene...).
 */
public class SimpleDate {

    private String id;
    /**
     * id and dateId are two separate Strings that nothing here relates, so code looking up a date
     * has to pick the right one deliberately.
     */
    private String dateId;
    /**
     * kind is an int while type is a String; both are stored unchecked.
     */
    private int kind;
    private String type;
    private String nick;
    private String headImage;
    private int sex;
    private int age;
    private int height;
    private int weight;
    /**
     * cup and salary are Strings, not numbers, so salary cannot be summed or sorted without
     * parsing.
     */
    private String cup;
    private String salary;
    private String province;
    private String city;
    private String job;
    /**
     * vocation and car are ints beside the String job and carImage. They are stored independently,
     * so car may be nonzero while carImage is null.
     */
    private int vocation;
    private String carImage;
    private int car;
    private String health;
    /**
     * attention is a boolean whose getter is isAttention rather than getAttention, following the
     * JavaBeans naming for boolean properties.
     */
    private boolean attention;
    /**
     * dateTime and onlineTime are bare longs with no unit; both read 0 when unset.
     */
    private long dateTime;
    private long onlineTime;
    private String address;
    /**
     * distance is a String, so ordering entries by distance needs parsing, and a null or
     * non-numeric value has to be handled first.
     */
    private String distance;
    private String giftName;
    private String security;
    private String enrollState;
    /**
     * meetCont keeps that spelling in getMeetCont and setMeetCont. It is an int here, but
     * SimpleDateMyDateType3 holds it as a long named meetCount.
     */
    private int meetCont;
    /**
     * rsvScore is a String, so numeric comparisons on it need parsing.
     */
    private String rsvScore;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDateId() {
        return dateId;
    }

    public void setDateId(String dateId) {
        this.dateId = dateId;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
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

    public boolean isAttention() {
        return attention;
    }

    public void setAttention(boolean attention) {
        this.attention = attention;
    }

    public long getDateTime() {
        return dateTime;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public long getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(long onlineTime) {
        this.onlineTime = onlineTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getSecurity() {
        return security;
    }

    public void setSecurity(String security) {
        this.security = security;
    }

    public String getEnrollState() {
        return enrollState;
    }

    public void setEnrollState(String enrollState) {
        this.enrollState = enrollState;
    }

    public int getMeetCont() {
        return meetCont;
    }

    public void setMeetCont(int meetCont) {
        this.meetCont = meetCont;
    }

    public String getRsvScore() {
        return rsvScore;
    }

    public void setRsvScore(String rsvScore) {
        this.rsvScore = rsvScore;
    }
}
