/*
 * Models a top-level category as a parent row for the expandable RecyclerView library, whose
 * children are the SecondCategory entries in secondary. The same list backs both getChildList and
 * getSecondary, so replacing it with setSecondary changes what the library reads as children.
 */
package com.ixdelin.mobile.module.common.models;

import com.bignerdranch.expandablerecyclerview.model.Parent;

import java.util.ArrayList;
import java.util.List;

/**
 * A first-level product category with its second-level ones.
 */
public class FirstCategory implements Parent<SecondCategory> {
    private int id;
    private String title;
    private ArrayList<SecondCategory> secondary;
    private boolean selected;

    @Override
    public List<SecondCategory> getChildList() {
        // Returns the live list without copying it, so it may be null if setSecondary was never
        // called.
        return secondary;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<SecondCategory> getSecondary() {
        return secondary;
    }

    public void setSecondary(ArrayList<SecondCategory> secondary) {
        this.secondary = secondary;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
