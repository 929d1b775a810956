package com.tordefen.lib_common.model;

/**
 * One review tag to choose when rating a date (reviewStarSelectApp).
 */
public class ReviewStar {

    /**
     * id is a String, so compare ids with equals, not ==.
     */
    private String id;
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
