/*
 * One request as flat Strings: userId, token and sign, the chosen brand and model with a brand
 * image, and two key/bucket/address triples for the car photo and the car card. Every setter only
 * stores its argument, so no value is checked, trimmed or derived from another. Anything never set
 * reads null.
 */
package com.tordefen.lib_common.model.cartCertification;

/**
 * Fields of the car certification (addCar).
 */
public class AddCar {

    private String userId;
    private String token;
    private String sign;
    /**
     * brand and model are free Strings with no link between them; nothing here checks that the
     * model belongs to the brand.
     */
    private String brand;
    private String model;
    private String carBrandImage;
    /**
     * carPhotoKey, carPhotoBucket and carPhotoAddr describe one upload, and the carCard fields
     * describe another. Each triple refers to one file only if all three values come from the same
     * upload result.
     */
    private String carPhotoKey;
    private String carPhotoBucket;
    private String carPhotoAddr;
    private String carCardKey;
    private String carCardBucket;
    private String carCardAddr;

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

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getCarBrandImage() {
        return carBrandImage;
    }

    public void setCarBrandImage(String carBrandImage) {
        this.carBrandImage = carBrandImage;
    }

    public String getCarPhotoKey() {
        return carPhotoKey;
    }

    public void setCarPhotoKey(String carPhotoKey) {
        this.carPhotoKey = carPhotoKey;
    }

    public String getCarPhotoBucket() {
        return carPhotoBucket;
    }

    public void setCarPhotoBucket(String carPhotoBucket) {
        this.carPhotoBucket = carPhotoBucket;
    }

    public String getCarPhotoAddr() {
        return carPhotoAddr;
    }

    public void setCarPhotoAddr(String carPhotoAddr) {
        this.carPhotoAddr = carPhotoAddr;
    }

    public String getCarCardKey() {
        return carCardKey;
    }

    public void setCarCardKey(String carCardKey) {
        this.carCardKey = carCardKey;
    }

    public String getCarCardBucket() {
        return carCardBucket;
    }

    public void setCarCardBucket(String carCardBucket) {
        this.carCardBucket = carCardBucket;
    }

    public String getCarCardAddr() {
        return carCardAddr;
    }

    public void setCarCardAddr(String carCardAddr) {
        this.carCardAddr = carCardAddr;
    }
}
