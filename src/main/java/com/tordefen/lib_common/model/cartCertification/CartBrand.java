/*
 * One brand with id, name, logo and initial, all Strings returned as set. Nothing limits initial
 * to one character or to upper case, so code grouping by it cannot rely on either.
 */
package com.tordefen.lib_common.model.cartCertification;

/**
 * One car brand (carBrand).
 */
public class CartBrand {

    private String id;
    private String name;
    private String logo;
    private String initial;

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

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getInitial() {
        return initial;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }
}
