package com.tordefen.lib_common.model;

/**
 * The envelope of every answer of the app's server: status "200" is success, "401" an expired login.
 */
public class ReqInfo<T> {
    private String status;
    private String msg;
    /**
     * data may be null whatever the status, so check it before use.
     */
    private T data;

    /**
     * Compares with the constant first, so a null status gives false instead of throwing.
     */
    public boolean isSuccessful() {
        return "200".equals(status);
    }

    /**
     * Any status other than "200" and "401" makes both checks false, so callers need a third
     * branch for it.
     */
    public boolean isGoLogin() {
        return "401".equals(status);
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
