/*
 * Gson model of a reservation category tree: the server's objectId becomes id, and children nests
 * more categories of the same type, null when the response omits them.
 */
package com.ixdelin.mobile.module.reverse.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A reservation category with its child categories.
 */
public class ReserveCategory {
    @SerializedName("objectId")
    private String id;
    private String name;
    private String icon;
    private boolean hasSecondary;
    /**
     * Read by the pager and group screens as their page or row source.
     */
    private List<ReserveCategory> children;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isHasSecondary() {
        return hasSecondary;
    }

    public List<ReserveCategory> getChildren() {
        return children;
    }
}
