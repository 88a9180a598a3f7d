package com.ixdelin.mobile.module.store.models;

import com.google.gson.annotations.SerializedName;

/**
 * A store category (a chip above the store list).
 */
public class StoreCategory {
    /**
     * Gson fills id from the back end's objectId key.
     */
    @SerializedName("objectId")
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
