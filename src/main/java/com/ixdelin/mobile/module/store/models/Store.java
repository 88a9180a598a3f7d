/*
 * Gson model of one store, filled from JSON; getters expose the parsed fields read-only, as no
 * setters exist.
 */
package com.ixdelin.mobile.module.store.models;

import com.google.gson.annotations.SerializedName;

/**
 * A store of the mall; tels is a comma-separated list.
 */
public class Store {
    /**
     * Gson fills id from the JSON key objectId, not from a key named id.
     */
    @SerializedName("objectId")
    private String id;
    private String name;
    private String address;
    private String pic;
    private String tels;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getPic() {
        return pic;
    }

    public String getTels() {
        return tels;
    }
}
