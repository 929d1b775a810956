/*
 * One model with id, name and logo, the same fields as CartBrand minus initial. The two are still
 * separate types, so one cannot be passed where the other is expected.
 */
package com.tordefen.lib_common.model.cartCertification;

/**
 * One car model of a brand (carType).
 */
public class CartEntity {

    private String id;
    private String name;
    private String logo;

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
}
