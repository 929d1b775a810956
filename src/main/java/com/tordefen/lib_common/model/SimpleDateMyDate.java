/*
 * Describes one date entry as flat fields: who (nick, headImage), what and where (dateType,
 * address, gift name and image), when (three long times) and counters (kind, number, starLevel).
 * Every getter returns the stored value unchanged. Primitive fields read 0 when unset, while the
 * Strings read null.
 */
package com.tordefen.lib_common.model;

/**
 * One date of the user: running, released or done (simpleDateMyDate).
 */
public class SimpleDateMyDate {

    private String id;
    /**
     * kind is an int that is not range-checked here, so any value the setter receives is kept as
     * is.
     */
    private int kind;
    private String nick;
    private String headImage;
    private String dateType;
    private String address;
    private String giftName;
    private String giftImage;
    /**
     * dateTime, endTime and createTime are independent longs; nothing orders them or checks that
     * endTime follows dateTime.
     */
    private long dateTime;
    private long endTime;
    private long createTime;
    private int number;
    /**
     * starLevel is a String, while SimpleDateMoreReview stores a float. Sorting or averaging it
     * therefore requires parsing first, and parsing fails on a null or non-numeric value.
     */
    private String starLevel;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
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

    public String getDateType() {
        return dateType;
    }

    public void setDateType(String dateType) {
        this.dateType = dateType;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public long getDateTime() {
        return dateTime;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getStarLevel() {
        return starLevel;
    }

    public void setStarLevel(String starLevel) {
        this.starLevel = starLevel;
    }
}
