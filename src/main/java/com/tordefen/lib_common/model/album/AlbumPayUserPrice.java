/*
 * Three prices: two doubles and one int, each read back as set and 0 when unset. The doubles are
 * binary floating point, so a value such as 0.1 is not stored exactly and needs formatting before
 * display.
 */
package com.tordefen.lib_common.model.album;

/**
 * Prices of paid photos (albumPayUserPrice): yuan for women, diamonds for men.
 */
public class AlbumPayUserPrice {

    private double womenPhoto;
    private double lookWomenPhotoVip;
    private int manPhoto;

    public double getWomenPhoto() {
        return womenPhoto;
    }

    public void setWomenPhoto(double womenPhoto) {
        this.womenPhoto = womenPhoto;
    }

    public double getLookWomenPhotoVip() {
        return lookWomenPhotoVip;
    }

    public void setLookWomenPhotoVip(double lookWomenPhotoVip) {
        this.lookWomenPhotoVip = lookWomenPhotoVip;
    }

    public int getManPhoto() {
        return manPhoto;
    }

    public void setManPhoto(int manPhoto) {
        this.manPhoto = manPhoto;
    }
}
