/*
 * Serializable bean holding two integer counts and a price kept as text, with plain getters and
 * setters; nothing is validated, so unset counts read as 0 and an unset price as null.
 */
package com.tordefen.lib_common.model;

import java.io.Serializable;

public class TrendsAddCheck implements Serializable{

    /**
     * diamondNum : 10
     * trendsNum : 0
     */

    private int diamondNum;
    private int trendsNum;
    /**
     * Kept as a String, so any arithmetic on it needs the caller to parse it first.
     */
    private String androidTrendsPrice;

    public String getAndroidTrendsPrice() {
        return androidTrendsPrice;
    }

    public void setAndroidTrendsPrice(String androidTrendsPrice) {
        this.androidTrendsPrice = androidTrendsPrice;
    }

    public int getDiamondNum() {
        return diamondNum;
    }

    public void setDiamondNum(int diamondNum) {
        this.diamondNum = diamondNum;
    }

    public int getTrendsNum() {
        return trendsNum;
    }

    public void setTrendsNum(int trendsNum) {
        this.trendsNum = trendsNum;
    }
}
