/*
 * Models a category node whose secondary list holds child categories of the same type, so the tree
 * can nest to any depth.
 */
package com.ixdelin.mobile.module.common.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A second-level product category (it may hold third-level ones).
 */
public class SecondCategory implements Serializable {
    private int id;
    private String name;
    private ArrayList<SecondCategory> secondary;
    /**
     * Selection is the only state that can change here; id, name and children have getters but no
     * setters.
     */
    private boolean selected;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<SecondCategory> getSecondary() {
        return secondary;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
