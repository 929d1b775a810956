/*
 * Holds one feedback submission as plain mutable fields: the sender's id and name, a phone, the
 * text, six separate image strings, and a token and sign pair. Nothing here fills, checks or trims
 * values. Any field the caller never sets stays null.
 */
package com.tordefen.lib_common.model;

/**
 * A feedback with its images (addFeedback).
 */
public class AddFeedback {

    private String initiatorId;
    private String initiatorName;
    private String phone;
    private String content;
    /**
     * The images use six fixed slots rather than a list. A caller with two images sets image1 and
     * image2, and image3 to image6 stay null.
     */
    private String image1;
    private String image2;
    private String image3;
    private String image4;
    private String image5;
    private String image6;
    /**
     * The token and sign are carried exactly as given; this class neither computes nor checks
     * them.
     */
    private String token;
    private String sign;

    public String getInitiatorId() {
        return initiatorId;
    }

    public void setInitiatorId(String initiatorId) {
        this.initiatorId = initiatorId;
    }

    public String getInitiatorName() {
        return initiatorName;
    }

    public void setInitiatorName(String initiatorName) {
        this.initiatorName = initiatorName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage1() {
        return image1;
    }

    public void setImage1(String image1) {
        this.image1 = image1;
    }

    public String getImage2() {
        return image2;
    }

    public void setImage2(String image2) {
        this.image2 = image2;
    }

    public String getImage3() {
        return image3;
    }

    public void setImage3(String image3) {
        this.image3 = image3;
    }

    public void setImage4(String image4) {
        this.image4 = image4;
    }

    public void setImage5(String image5) {
        this.image5 = image5;
    }

    public void setImage6(String image6) {
        this.image6 = image6;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
