/*
 * One date's detail, held in three levels: the owner's display fields sit at the top, and the gift
 * and the date itself live in the nested GiftBean and RestrictDateBean objects held by gift and
 * restrictDate. A reader goes through getGift() or getRestrictDate() first. Either may be null
 * when never set, so each needs a null check before its own getters are called. The nested classes
 * are static, so they can be built without an outer instance, for example new
 * RestrictDateDetail.GiftBean().
 */
package com.tordefen.lib_common.model;

/**
 * Detail of one date with its owner and gift (restrictDatedetail).
 */
public class RestrictDateDetail {

    private String nick;
    private String headImage;
    private String province;
    private String city;
    /**
     * enroll is a primitive int, so an unset value reads as 0 and cannot be told apart from an
     * explicit 0.
     */
    private int enroll;
    private GiftBean gift;
    private RestrictDateBean restrictDate;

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

    public int getEnroll() {
        return enroll;
    }

    public void setEnroll(int enroll) {
        this.enroll = enroll;
    }

    public GiftBean getGift() {
        return gift;
    }

    public void setGift(GiftBean gift) {
        this.gift = gift;
    }

    public RestrictDateBean getRestrictDate() {
        return restrictDate;
    }

    public void setRestrictDate(RestrictDateBean restrictDate) {
        this.restrictDate = restrictDate;
    }

    public static class GiftBean {

        private String name;
        private String image;
        /**
         * price is an int here, unlike the String price in Trusteeship, so it holds whole numbers
         * only and a fractional amount cannot be stored.
         */
        private int price;
        private String state;
        private int collectNum;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public int getCollectNum() {
            return collectNum;
        }

        public void setCollectNum(int collectNum) {
            this.collectNum = collectNum;
        }
    }

    public static class RestrictDateBean {

        private String type;
        private String place;
        /**
         * dateTime and outTime are plain longs with no unit attached. Both read 0 when unset, and
         * nothing checks that outTime is not before dateTime.
         */
        private long dateTime;
        private long outTime;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getPlace() {
            return place;
        }

        public void setPlace(String place) {
            this.place = place;
        }

        public long getDateTime() {
            return dateTime;
        }

        public void setDateTime(long dateTime) {
            this.dateTime = dateTime;
        }

        public long getOutTime() {
            return outTime;
        }

        public void setOutTime(long outTime) {
            this.outTime = outTime;
        }
    }
}
