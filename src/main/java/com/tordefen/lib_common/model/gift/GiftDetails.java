/*
 * Holds one gift's details: five Strings, an int collectNum and a String check. There is no logic
 * beyond getters and setters.
 */
package com.tordefen.lib_common.model.gift;

/**
 * Detail of one gift (giftDetail); check is "true" when the user wants it.
 */
public class GiftDetails {

    private String id;
    private String name;
    private String image;
    private String price;
    private String state;
    /**
     * An int, so it is 0 both when absent and when the true count is 0.
     */
    private int collectNum;
    /**
     * Text, not a boolean. Test it with "true".equals(check) so that a null value reads as false
     * instead of throwing.
     */
    private String check;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
    }

    public String getCheck() {
        return check;
    }

    public void setCheck(String check) {
        this.check = check;
    }
}
