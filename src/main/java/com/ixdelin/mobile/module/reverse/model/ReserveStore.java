package com.ixdelin.mobile.module.reverse.model;

/**
 * A store where a reservation can be made; tels is a comma-separated list.
 */
public class ReserveStore {
    private String name;
    private String pic;
    private String address;
    /**
     * One comma-separated string; it is not split here.
     */
    private String tels;

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getAddress() {
        return address;
    }

    public String getTels() {
        return tels;
    }
}
