package com.tordefen.lib_common.model;

/**
 * A file uploaded to storage: key, bucket and url, plus what it belongs to.
 */
public class UploadFileInfo<T> {

    /**
     * The key, bucket and url are separate Strings. Setting one of them leaves the others
     * unchanged.
     */
    private String key;
    private String url;
    private String bucket;
    /**
     * The caller chooses the attached value's type through T. This class stores the reference it
     * is given and does no check or copy.
     */
    private T data;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
