/*
 * Describes one purchasable package with an int id, an image string, a diamondNum count, a giveNum
 * count and a price. price stays a String. Any arithmetic or comparison on it needs parsing first:
 * for example, "600" must become 600 before it can be compared with another price.
 */
package com.tordefen.lib_common.model;

/**
 * One diamond package on sale (diamondPackageSelectAll); price in fen.
 */
public class DiamondPackage {

    private int id;
    private String image;
    private int diamondNum;
    private int giveNum;
    private String price;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getDiamondNum() {
        return diamondNum;
    }

    public void setDiamondNum(int diamondNum) {
        this.diamondNum = diamondNum;
    }

    public int getGiveNum() {
        return giveNum;
    }

    public void setGiveNum(int giveNum) {
        this.giveNum = giveNum;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
