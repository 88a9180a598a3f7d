/*
 * Holds one category as parsed by Gson, with objectId mapped to id. It has getters only, and a
 * missing key leaves its field null or 0.
 */
package com.ixdelin.mobile.module.cms.models;

import com.google.gson.annotations.SerializedName;

/**
 * An article category (a tab or a grid cell).
 */
public class CmsType {
    @SerializedName("objectId")
    private String id;
    private String name;
    private String ico;
    private int flag;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIco() {
        return ico;
    }

    public int getFlag() {
        return flag;
    }
}
