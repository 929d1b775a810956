/*
 * Holds one profile record in which every value is a String except photoImageList. Because nothing
 * is numeric, height, weight and age compare as text unless parsed first: "9" sorts after "10".
 * photoImage holds a single image value and photoImageList holds several. The class keeps no link
 * between the two, so either can be set without the other.
 */
package com.tordefen.lib_common.model;

import java.util.List;

/**
 * One sample user shown to a sightseer, read from the sightseer plist assets.
 */
public class LastTourist {

    private String name;
    private String province;
    private String city;
    private String activity;
    private String time;
    private String address;
    private String giftName;
    /**
     * Holds a name, not image data. Turning it into a loaded image is up to whoever reads it.
     */
    private String giftImageName;
    private String photoImage;
    /**
     * The list reference is stored and returned as is. Changes made to the list obtained from the
     * getter therefore show up in this object too.
     */
    private List<String> photoImageList;
    private String height;
    private String weight;
    private String age;
    private String cup;
    private String carImage;
    private String job;
    /**
     * A String rather than a boolean or a time, so its format is whatever the source provides.
     */
    private String online;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftImageName() {
        return giftImageName;
    }

    public void setGiftImageName(String giftImageName) {
        this.giftImageName = giftImageName;
    }

    public String getPhotoImage() {
        return photoImage;
    }

    public void setPhotoImage(String photoImage) {
        this.photoImage = photoImage;
    }

    public List<String> getPhotoImageList() {
        return photoImageList;
    }

    public void setPhotoImageList(List<String> photoImageList) {
        this.photoImageList = photoImageList;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getCup() {
        return cup;
    }

    public void setCup(String cup) {
        this.cup = cup;
    }

    public String getCarImage() {
        return carImage;
    }

    public void setCarImage(String carImage) {
        this.carImage = carImage;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }
}
