/*
 * Wraps one page of gifts as a list of nested ListBean entries. Each entry carries the same fields
 * as GiftDetails apart from check, and the wrapper adds no paging logic of its own.
 */
package com.tordefen.lib_common.model.gift;

import java.util.List;

/**
 * A page of the gift market (selectAllGift, selectNewGift, selectVipGift).
 */
public class GiftMarketList {

    /**
     * Null when the data has no list, which is different from an empty page. Guard both cases
     * before showing the list.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Stores the caller's list itself without copying it.
     */
    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {

        /**
         * Compare ids with equals; the same id may also appear in GiftDetails for the same gift.
         */
        private String id;
        private String name;
        private String image;
        /**
         * Text; parse it with CommonUtils.getInteger before arithmetic, where null or bad text
         * gives 0.
         */
        private String price;
        private String state;
        /**
         * Defaults to 0 when absent.
         */
        private int collectNum;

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

        public int getCollectNum() {
            return collectNum;
        }

        public void setCollectNum(int collectNum) {
            this.collectNum = collectNum;
        }
    }
}
