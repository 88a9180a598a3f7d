/*
 * Holds the settings shared by every configurable module: its identifier, title, order, tag, the
 * screen classes given by full name, the icon resource and the title visibility. It is
 * Serializable and CmsModule extends it, so fields added in subclasses must be serializable as
 * well. Only module and order have getters.
 */
package com.ixdelin.mobile.module.common.models;

import java.io.Serializable;

/**
 * A configurable app module read from raw/custom.
 */
public class Module implements Serializable {
    private String module;
    private String title;
    private int order;
    private String tag;
    /**
     * Class names are stored as plain strings, and nothing here checks that they name real
     * classes.
     */
    private String fragmentClassFullName;
    private String activityClassFullName;
    /**
     * An Android resource id can change between builds, so a value serialized by one build may not
     * be valid in another.
     */
    private int drawableResID;
    private boolean hiddenTitle;
    private String navTitle;
    private boolean hiddenNavTitle;

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setFragmentClassFullName(String fragmentClassFullName) {
        this.fragmentClassFullName = fragmentClassFullName;
    }

    public void setActivityClassFullName(String activityClassFullName) {
        this.activityClassFullName = activityClassFullName;
    }

    public void setDrawableResID(int drawableResID) {
        this.drawableResID = drawableResID;
    }

    public void setHiddenTitle(boolean hiddenTitle) {
        this.hiddenTitle = hiddenTitle;
    }

    public void setNavTitle(String navTitle) {
        this.navTitle = navTitle;
    }

    public void setHiddenNavTitle(boolean hiddenNavTitle) {
        this.hiddenNavTitle = hiddenNavTitle;
    }
}
