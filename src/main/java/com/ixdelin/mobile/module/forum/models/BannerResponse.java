/*
 * Gson wrapper for the banner list. convertToBannerList copies results into a new ArrayList and
 * returns an empty one when "results" is absent or null, so it never returns null.
 */
package com.ixdelin.mobile.module.forum.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BannerResponse {

    @SerializedName("results")
    private List<Banner> results;

    public ArrayList<Banner> convertToBannerList() {
        ArrayList<Banner> banners = new ArrayList<>();
        if (results != null) {
            banners.addAll(results);
        }
        return banners;
    }
}
