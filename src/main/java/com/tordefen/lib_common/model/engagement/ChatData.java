/*
 * Groups everything shared between the user and one chat partner into a single object. It holds a
 * registration id, one record for each of two kinds of date, an invite with its gift, a date gift,
 * and a list of BaiSong gifts, all as nested static classes. RestrictDate adds nothing to
 * SimpleDate, and InviteGift adds nothing to DateGift, so code that reads the parent type can
 * handle both. Nothing here has a default value, so any part may be null when the data lacks it.
 */
package com.tordefen.lib_common.model.engagement;

import java.util.List;

/**
 * Dates, invite and gifts between the user and the chat partner (chatManData).
 */
public class ChatData {

    /**
     * Kept as a String, like the other ids in these classes, so compare ids with equals, not ==.
     */
    private String enrollId;
    private SimpleDate simpleDate;
    /**
     * Declared as the subclass so it keeps its own type, but it can be passed anywhere a
     * SimpleDate is expected.
     */
    private RestrictDate restrictDate;
    private DateGift dateGift;
    /**
     * InviteBean is not a SimpleDate subclass even though most of its fields match. It also
     * carries giftId, and code that handles dates cannot take it without a separate path.
     */
    private InviteBean invite;
    private InviteGift inviteGift;
    /**
     * Null when the data has no gift list, so loop over it only after a null check.
     */
    private List<BaiSong> baisong;

    public String getEnrollId() {
        return enrollId;
    }

    public void setEnrollId(String enrollId) {
        this.enrollId = enrollId;
    }

    public SimpleDate getSimpleDate() {
        return simpleDate;
    }

    public void setSimpleDate(SimpleDate simpleDate) {
        this.simpleDate = simpleDate;
    }

    public RestrictDate getRestrictDate() {
        return restrictDate;
    }

    public void setRestrictDate(RestrictDate restrictDate) {
        this.restrictDate = restrictDate;
    }

    public DateGift getDateGift() {
        return dateGift;
    }

    public void setDateGift(DateGift dateGift) {
        this.dateGift = dateGift;
    }

    public InviteBean getInvite() {
        return invite;
    }

    public void setInvite(InviteBean invite) {
        this.invite = invite;
    }

    public InviteGift getInviteGift() {
        return inviteGift;
    }

    public void setInviteGift(InviteGift inviteGift) {
        this.inviteGift = inviteGift;
    }

    public List<BaiSong> getBaisong() {
        return baisong;
    }

    /**
     * Stores the caller's list itself, so later changes to that list also show up here.
     */
    public void setBaisong(List<BaiSong> baisong) {
        this.baisong = baisong;
    }

    public static class SimpleDate {

        private String id;
        private String state;
        private String giftImage;
        /**
         * Both confirm flags are Strings, not booleans. Use "x".equals(value) style comparisons so
         * that an unset null value does not throw.
         */
        private String manConfirm;
        private String womenConfirm;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getGiftImage() {
            return giftImage;
        }

        public void setGiftImage(String giftImage) {
            this.giftImage = giftImage;
        }

        public String getManConfirm() {
            return manConfirm;
        }

        public void setManConfirm(String manConfirm) {
            this.manConfirm = manConfirm;
        }

        public String getWomenConfirm() {
            return womenConfirm;
        }

        public void setWomenConfirm(String womenConfirm) {
            this.womenConfirm = womenConfirm;
        }
    }

    /** The same fields as a simple date. */
    public static class RestrictDate extends SimpleDate {
    }

    /**
     * Has the same state, image and confirm fields as SimpleDate plus giftId, which points at the
     * gift attached to the invite.
     */
    public static class InviteBean {

        private String id;
        private String giftId;
        private String state;
        private String giftImage;
        private String manConfirm;
        private String womenConfirm;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getGiftId() {
            return giftId;
        }

        public void setGiftId(String giftId) {
            this.giftId = giftId;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getGiftImage() {
            return giftImage;
        }

        public void setGiftImage(String giftImage) {
            this.giftImage = giftImage;
        }

        public String getManConfirm() {
            return manConfirm;
        }

        public void setManConfirm(String manConfirm) {
            this.manConfirm = manConfirm;
        }

        public String getWomenConfirm() {
            return womenConfirm;
        }

        public void setWomenConfirm(String womenConfirm) {
            this.womenConfirm = womenConfirm;
        }
    }

    public static class DateGift {

        private String id;
        private String name;
        private String image;
        /**
         * The price is text. Parse it, for example with CommonUtils.getInteger, before any
         * arithmetic such as CommonUtils.getRoundedPrice; a null or unparsable price gives 0.
         */
        private String price;
        private String state;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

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

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }
    }

    /** The same fields as a date's gift. */
    public static class InviteGift extends DateGift {
    }
}
