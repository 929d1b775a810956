/*
 * Holds one gift record: id, name, image, a price kept as a String, and an int state. state is 0
 * when a parsed response leaves it out. The class gives no meaning to any of its values.
 */
package com.tordefen.lib_common.model;

/**
 * The gift the chat partner wants (giftDateGift).
 */
public class GiftDateGift {

    private String id;
    private String name;
    private String image;
    private String price;
    /**
     * A primitive int, so absent and 0 look the same to any caller.
     */
    private int state;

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

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
