/*
 * Represents one stored photo: its id, type, display address in photo, and the storage key and
 * bucket, each a String returned as set.
 */
package com.tordefen.lib_common.model.album;

/**
 * One photo of an album; type 1 public, 2 private, 3 paid.
 */
public class Album {

    private String id;
    /**
     * type is a String, so a check has to compare text, such as "2".equals(getType()), rather than
     * an int.
     */
    private String type;
    private String photo;
    private String photoKey;
    private String photoBucket;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPhotoKey() {
        return photoKey;
    }

    public void setPhotoKey(String photoKey) {
        this.photoKey = photoKey;
    }

    public String getPhotoBucket() {
        return photoBucket;
    }

    public void setPhotoBucket(String photoBucket) {
        this.photoBucket = photoBucket;
    }
}
