/*
 * Holds the filter and paging values of a list request as strings, each with a plain getter and
 * setter. copy() writes the object to JSON through JsonUtil and reads it back as a new
 * NearInfoParam, so a caller can change page or a filter on one instance while another keeps its
 * own values. Being Serializable lets it travel in fragment arguments.
 */
package com.tordefen.lib_common.model;

import com.tordefen.lib_common.util.JsonUtil;

import java.io.Serializable;

/**
 * Filter and paging of the engagement and dating lists, sent as the request body; kept in fragment arguments.
 */
public class NearInfoParam implements Serializable {

    /**
     * Every field is a String, including the numeric ones, so paging and range values are held and
     * sent as text, for example page "1" rather than 1.
     */
    private String userId;
    private String token;
    private String sign;
    /**
     * page and rows together pick one slice of the list, and rows sets the slice's size.
     */
    private String page;
    private String rows;
    private String city;
    /**
     * ageStart with ageEnd, and heightStart with heightEnd, form from-and-to pairs, and each bound
     * is set on its own.
     */
    private String ageStart;
    private String ageEnd;
    private String heightStart;
    private String heightEnd;
    /**
     * The remaining fields are single filter values, set one by one through their setters.
     */
    private String cup;
    private String video;
    private String vocation;
    private String car;
    private String idCard;
    private String star;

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

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getRows() {
        return rows;
    }

    public void setRows(String rows) {
        this.rows = rows;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAgeStart() {
        return ageStart;
    }

    public void setAgeStart(String ageStart) {
        this.ageStart = ageStart;
    }

    public String getAgeEnd() {
        return ageEnd;
    }

    public void setAgeEnd(String ageEnd) {
        this.ageEnd = ageEnd;
    }

    public String getHeightStart() {
        return heightStart;
    }

    public void setHeightStart(String heightStart) {
        this.heightStart = heightStart;
    }

    public String getHeightEnd() {
        return heightEnd;
    }

    public void setHeightEnd(String heightEnd) {
        this.heightEnd = heightEnd;
    }

    public String getCup() {
        return cup;
    }

    public void setCup(String cup) {
        this.cup = cup;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getVocation() {
        return vocation;
    }

    public void setVocation(String vocation) {
        this.vocation = vocation;
    }

    public String getCar() {
        return car;
    }

    public void setCar(String car) {
        this.car = car;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    /**
     * A copy with the same values, so that each list pages on its own.
     */
    public NearInfoParam copy() {
        // The copy is a new object built from the JSON text, not this instance, so changing page
        // or a filter on it leaves this one as it was. Only values that survive JsonUtil's round
        // trip reach the copy.
        return JsonUtil.getInstance().fromBean(JsonUtil.getInstance().toJson(this), NearInfoParam.class);
    }
}
