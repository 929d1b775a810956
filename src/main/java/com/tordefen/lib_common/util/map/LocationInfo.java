/*
 * Serializable, so one instance can travel whole in an Intent extra or Bundle. Callers fill it
 * field by field, and every field stays null until its setter runs.
 */
package com.tordefen.lib_common.util.map;

import java.io.Serializable;

/**
 * One location fix: address, city and province with their codes, and the coordinates as text.
 */
public class LocationInfo implements Serializable {
    private String address;
    private String city;
    /**
     * The codes are stored as given, with no check that they match the city or province names.
     */
    private String cityCode;
    /**
     * No setter checks the format of latitude or longitude, so any parsing, and any failure of it,
     * happens in the code that reads them.
     */
    private String latitude;
    private String longitude;
    private String province;
    private String provinceCode;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }
}
