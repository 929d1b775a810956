/*
 * Pairs a review text with a float star level, which reads 0.0 when unset and, unlike the String
 * starLevel of SimpleDateMyDate, needs no parsing.
 */
package com.tordefen.lib_common.model;

/**
 * One review of the user (simpleDateMoreReview).
 */
public class SimpleDateMoreReview {

    private String content;
    private float starLevel;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public float getStarLevel() {
        return starLevel;
    }

    public void setStarLevel(float starLevel) {
        this.starLevel = starLevel;
    }
}
