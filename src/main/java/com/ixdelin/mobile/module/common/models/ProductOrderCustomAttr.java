/*
 * Describes one custom attribute a buyer fills in when ordering: its key, its values, whether only
 * the console may fill it, and its visibility by user and by member level.
 */
package com.ixdelin.mobile.module.common.models;

import java.io.Serializable;
import java.util.List;

/**
 * A custom attribute the buyer fills in when ordering a product.
 */
public class ProductOrderCustomAttr implements Serializable {
    private String key;
    private List<String> value;
    private boolean onlyConsoleFillInSwitch;
    private int userVisible;
    /**
     * Member levels are kept as strings here, unlike the int ids used in Level.
     */
    private List<String> notVisibleMemberLevels;

    public String getKey() {
        return key;
    }

    public List<String> getValue() {
        return value;
    }

    /**
     * This is the only setter, so value is the one field code here can change, and it replaces the
     * whole list.
     */
    public void setValue(List<String> value) {
        this.value = value;
    }

    public boolean isOnlyConsoleFillInSwitch() {
        return onlyConsoleFillInSwitch;
    }

    public int getUserVisible() {
        return userVisible;
    }

    public List<String> getNotVisibleMemberLevels() {
        return notVisibleMemberLevels;
    }
}
