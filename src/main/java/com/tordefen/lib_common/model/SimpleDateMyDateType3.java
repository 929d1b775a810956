/*
 * Groups a user's summary (meetCount, star) with three lists: tag, plus dateRecords and publishes,
 * which share the SimpleDateMyDate element type. The list getters return the stored list itself,
 * so a caller that adds to or clears it changes this object too. A list never set reads as null,
 * not as an empty list.
 */
package com.tordefen.lib_common.model;

import java.util.List;

/**
 * Finished dates of a user with the review summary (simpleDateMyDateType3, simpleDateTaDate).
 */
public class SimpleDateMyDateType3 {

    /**
     * meetCount is a long here, whereas SimpleDate keeps meetCont as an int.
     */
    private long meetCount;
    private String star;
    private List<TagSimpleDate> tag;
    private List<SimpleDateMyDate> dateRecords;
    private List<SimpleDateMyDate> publishes;

    public long getMeetCount() {
        return meetCount;
    }

    public void setMeetCount(long meetCount) {
        this.meetCount = meetCount;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public List<TagSimpleDate> getTag() {
        return tag;
    }

    public void setTag(List<TagSimpleDate> tag) {
        this.tag = tag;
    }

    public List<SimpleDateMyDate> getDateRecords() {
        return dateRecords;
    }

    public void setDateRecords(List<SimpleDateMyDate> dateRecords) {
        this.dateRecords = dateRecords;
    }

    public List<SimpleDateMyDate> getPublishes() {
        return publishes;
    }

    public void setPublishes(List<SimpleDateMyDate> publishes) {
        this.publishes = publishes;
    }

    public static class TagSimpleDate {

        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
