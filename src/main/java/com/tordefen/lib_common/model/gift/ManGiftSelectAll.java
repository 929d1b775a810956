/*
 * Holds one wish-list gift as five String fields with getters and setters. It matches DateGift in
 * ChatData field for field, though the two types are not related.
 */
package com.tordefen.lib_common.model.gift;

/**
 * One gift of a wish list (manGiftSelectAll, womenGiftSelectAll and the "Ta" variants).
 */
public class ManGiftSelectAll {

    private String id;
    private String name;
    private String image;
    /**
     * Text; parse it before any arithmetic, where null or unparsable values give 0 through
     * CommonUtils.
     */
    private String price;
    private String state;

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
}
