/*
 * Holds one post as seventeen String fields with getter and setter pairs and no logic. Even
 * counts, distance and time are text, so any sorting or maths needs parsing first. An unset field
 * is null.
 */
package com.tordefen.lib_common.model.trends;

/**
 * One post of the dynamic tab (selectAllTrends, selectNearTrends, selectMyTrends, trendsSelectTaTrends).
 */
public class SelectTrend {

    private String id;
    /**
     * The author's id, separate from the post id above it; compare both with equals.
     */
    private String userId;
    private String nick;
    private String headImage;
    private String sex;
    private String age;
    private String content;
    /**
     * Images are held in three fixed slots, not a list, so a post can carry at most three. Empty
     * slots are null and must be skipped one by one.
     */
    private String image1;
    private String image2;
    private String image3;
    private String site;
    /**
     * Text as given; this class neither parses it nor attaches a unit.
     */
    private String distance;
    /**
     * A String here, while BaiSong and SimpleDatedateMsg use a long, so converting between them
     * needs CommonUtils.getLong.
     */
    private String createTime;
    /**
     * The three counts are strings. Parse them with CommonUtils.getInteger before adding to them,
     * for example "12" plus one gives 13, and a null count parses as 0.
     */
    private String browseCount;
    private String laudCount;
    private String stampCount;
    /**
     * Opaque text stored as given; nothing in this class reads or checks it.
     */
    private String action;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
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

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getBrowseCount() {
        return browseCount;
    }

    public void setBrowseCount(String browseCount) {
        this.browseCount = browseCount;
    }

    public String getLaudCount() {
        return laudCount;
    }

    public void setLaudCount(String laudCount) {
        this.laudCount = laudCount;
    }

    public String getStampCount() {
        return stampCount;
    }

    public void setStampCount(String stampCount) {
        this.stampCount = stampCount;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
