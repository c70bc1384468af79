/*
 * Pairs each franchise key with a skin id and layout name; DEFAULT has an empty key and WELVETRO's
 * values.
 */
package com.norvovik.access.model;

public enum Franchise {

    WELVETRO("welvetro","1", "top"),
    HOSPITALITY("hospitality", "3","banner"),
    SNAVIGATION("snavigation", "2","side"),
    DEFAULT("","1","top");

    public final String franchise, skinLayout, skinId;

    Franchise(String franchise, String id,String skinLayout) {
        this.franchise = franchise;
        this.skinId = id;
        this.skinLayout=skinLayout;
    }
}
