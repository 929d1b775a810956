/*
 * Keeps one row with a person's nick and headImage, a gift's name and image, a price and a
 * creation time, each set and read back as given.
 */
package com.tordefen.lib_common.model;

/**
 * One gift held in trust, sent, or one photo income (manGiftDepotTrusteeship, manGiftDepotSended, albumPayUserRecord).
 */
public class Trusteeship {

    private String nick;
    private String headImage;
    private String giftName;
    private String giftImage;
    /**
     * price is a String, not a number, so arithmetic or sorting by it needs parsing. An empty or
     * null price has to be handled by the caller.
     */
    private String price;
    private long createtime;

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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }
}
