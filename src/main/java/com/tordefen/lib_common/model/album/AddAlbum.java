/*
 * Builds one save request: userId, token and sign identify the caller, and albums carries one
 * AlbumsBean per photo. Each bean keeps the photo's type plus the storage key, bucket and address
 * as separate Strings that nothing links, so they describe the same file only if set from the same
 * upload. getAlbums returns the stored list itself, so later edits to that list change what this
 * object holds.
 */
package com.tordefen.lib_common.model.album;

import java.util.List;

/**
 * The photos of the user's album to save (addAlbum).
 */
public class AddAlbum {

    private String userId;
    private String token;
    private String sign;
    private List<AlbumsBean> albums;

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

    public List<AlbumsBean> getAlbums() {
        return albums;
    }

    public void setAlbums(List<AlbumsBean> albums) {
        this.albums = albums;
    }

    public static class AlbumsBean {

        /**
         * type is a String, as in Album, so it can be copied across without conversion.
         */
        private String type;
        private String photoKey;
        private String photoBucket;
        private String photoAddr;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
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

        public String getPhotoAddr() {
            return photoAddr;
        }

        public void setPhotoAddr(String photoAddr) {
            this.photoAddr = photoAddr;
        }
    }
}
