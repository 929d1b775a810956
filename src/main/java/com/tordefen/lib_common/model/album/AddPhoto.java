/*
 * Gathers one upload request as flat Strings: userId, token and sign, then five key/bucket/address
 * triples (photo, idCard, report, img1, img2), then vocation and three platform fields. Every
 * setter only stores its argument, so no field depends on another and a triple left partly set
 * stays that way. A caller that fills only some groups leaves the others null rather than empty.
 */
package com.tordefen.lib_common.model.album;

/**
 * Fields of the certification uploads (photo, id card, health, profession, host).
 */
public class AddPhoto {

    private String userId;
    private String token;
    private String sign;
    /**
     * photoKey, photoBucket and photoAddr form one triple, and the same pattern repeats for
     * idCard, report, img1 and img2. A triple points at one file only when all three values come
     * from the same upload result.
     */
    private String photoKey;
    private String photoBucket;
    private String photoAddr;
    /**
     * The idCard triple is independent of the photo triple, so setting one does not clear or
     * change the other.
     */
    private String idCardKey;
    private String idCardBucket;
    private String idCardAddr;
    private String reportKey;
    private String reportBucket;
    private String reportAddr;
    /**
     * img1 and img2 are two numbered slots, not a list, so a third image has no field and would
     * need new members.
     */
    private String imgKey1;
    private String imgBucket1;
    private String imgAddr1;
    private String imgKey2;
    private String imgBucket2;
    private String imgAddr2;
    /**
     * vocation is a String here, while SimpleDate keeps vocation as an int, so moving it between
     * the two needs an explicit conversion.
     */
    private String vocation;
    /**
     * platformInfo, platformUserId and platformNick are plain Strings with no checks, and any of
     * them may be null when unset.
     */
    private String platformInfo;
    private String platformUserId;
    private String platformNick;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getPhotoKey() {
        return photoKey;
    }

    public void setPhotoKey(String photoKey) {
        this.photoKey = photoKey;
    }

    public String getPhotoBucket() {
        return photoBucket;
    }

    public void setPhotoBucket(String photoBucket) {
        this.photoBucket = photoBucket;
    }

    public String getPhotoAddr() {
        return photoAddr;
    }

    public void setPhotoAddr(String photoAddr) {
        this.photoAddr = photoAddr;
    }

    public String getIdCardKey() {
        return idCardKey;
    }

    public void setIdCardKey(String idCardKey) {
        this.idCardKey = idCardKey;
    }

    public String getIdCardBucket() {
        return idCardBucket;
    }

    public void setIdCardBucket(String idCardBucket) {
        this.idCardBucket = idCardBucket;
    }

    public String getIdCardAddr() {
        return idCardAddr;
    }

    public void setIdCardAddr(String idCardAddr) {
        this.idCardAddr = idCardAddr;
    }

    public String getReportKey() {
        return reportKey;
    }

    public void setReportKey(String reportKey) {
        this.reportKey = reportKey;
    }

    public String getReportBucket() {
        return reportBucket;
    }

    public void setReportBucket(String reportBucket) {
        this.reportBucket = reportBucket;
    }

    public String getReportAddr() {
        return reportAddr;
    }

    public void setReportAddr(String reportAddr) {
        this.reportAddr = reportAddr;
    }

    public String getImgKey1() {
        return imgKey1;
    }

    public void setImgKey1(String imgKey1) {
        this.imgKey1 = imgKey1;
    }

    public String getImgBucket1() {
        return imgBucket1;
    }

    public void setImgBucket1(String imgBucket1) {
        this.imgBucket1 = imgBucket1;
    }

    public String getImgAddr1() {
        return imgAddr1;
    }

    public void setImgAddr1(String imgAddr1) {
        this.imgAddr1 = imgAddr1;
    }

    public String getImgKey2() {
        return imgKey2;
    }

    public void setImgKey2(String imgKey2) {
        this.imgKey2 = imgKey2;
    }

    public String getImgBucket2() {
        return imgBucket2;
    }

    public void setImgBucket2(String imgBucket2) {
        this.imgBucket2 = imgBucket2;
    }

    public String getImgAddr2() {
        return imgAddr2;
    }

    public void setImgAddr2(String imgAddr2) {
        this.imgAddr2 = imgAddr2;
    }

    public String getVocation() {
        return vocation;
    }

    public void setVocation(String vocation) {
        this.vocation = vocation;
    }

    public String getPlatformInfo() {
        return platformInfo;
    }

    public void setPlatformInfo(String platformInfo) {
        this.platformInfo = platformInfo;
    }

    public String getPlatformUserId() {
        return platformUserId;
    }

    public void setPlatformUserId(String platformUserId) {
        this.platformUserId = platformUserId;
    }

    public String getPlatformNick() {
        return platformNick;
    }

    public void setPlatformNick(String platformNick) {
        this.platformNick = platformNick;
    }
}
