/*
 * Holds one set of filter choices, fourteen String fields with getter and setter pairs and no
 * logic. Nothing is validated or given a default, so any choice the user never made stays null,
 * and readers must treat null as "no filter".
 */
package com.tordefen.lib_common.model.engagement;

/**
 * Screen (filter) choices of the engagement and dating tabs, saved as JSON per user.
 */
public class EngagementScreen {

    private String province;
    private String city;
    /**
     * Kept next to the start and end bounds; the class sets no link between this value and the
     * range.
     */
    private String ageI;
    /**
     * Range bounds are plain strings, and nothing checks that the start is at most the end. When
     * parsed with CommonUtils.getInteger, a null or empty bound becomes 0, so "no lower bound" and
     * "0" read the same after parsing.
     */
    private String ageStart;
    private String ageEnd;
    private String heightI;
    /**
     * Like the age range, the height bounds have no ordering or unit check here.
     */
    private String heightStart;
    private String heightEnd;
    /**
     * The fields from chest to evaluation are opaque strings stored exactly as set. Compare them
     * with equals, and allow for null on any choice that was never made.
     */
    private String chest;
    private String video;
    private String professional;
    private String vehicle;
    private String identity;
    private String evaluation;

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

    public String getAgeI() {
        return ageI;
    }

    public void setAgeI(String ageI) {
        this.ageI = ageI;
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

    public String getHeightI() {
        return heightI;
    }

    public void setHeightI(String heightI) {
        this.heightI = heightI;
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

    public String getChest() {
        return chest;
    }

    public void setChest(String chest) {
        this.chest = chest;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getProfessional() {
        return professional;
    }

    public void setProfessional(String professional) {
        this.professional = professional;
    }

    public String getVehicle() {
        return vehicle;
    }

    public void setVehicle(String vehicle) {
        this.vehicle = vehicle;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(String evaluation) {
        this.evaluation = evaluation;
    }
}
