/*
 * Wraps a single String id with a getter and setter; an unset id reads null.
 */
package com.tordefen.lib_common.model;

/**
 * A customer-service account (sysUserGetCus).
 */
public class SysUserGetCus {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
