/*
 * Two public strings; @SerializedName lets Gson read the JSON key 91IndentId, which is not a legal
 * Java name, into indentId.
 */
package com.tordefen.lib_common.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PayAli implements Serializable {

    public String orderString;
    @SerializedName("91IndentId")
    public String indentId;
}
