/*
 * Models a product tag together with its group. Tags compare equal by id alone, ignoring name,
 * target, selection and group.
 */
package com.ixdelin.mobile.module.common.models;

import java.io.Serializable;

/**
 * A tag of a product, with the group it belongs to.
 */
public class ProductTag implements Serializable {
    private int id;
    private String name;
    private int targetId;
    private boolean selected;
    private ProductTagGroup tagGroup;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getTargetId() {
        return targetId;
    }

    public boolean isSelected() {
        return selected;
    }

    public ProductTagGroup getTagGroup() {
        return tagGroup;
    }

    @Override
    public boolean equals(Object o) {
        // Because equality uses id only, a selected copy and an unselected copy of the same tag
        // are equal, and a set keeps just one of them.
        return o instanceof ProductTag && ((ProductTag) o).id == id;
    }

    @Override
    public int hashCode() {
        // Returns the id itself, which keeps the hash consistent with equals.
        return id;
    }

    /**
     * Holds a group's own id, name and visibility. ProductTag's equality never reads it.
     */
    public static class ProductTagGroup implements Serializable {
        private int id;
        private String name;
        private boolean visible;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isVisible() {
            return visible;
        }
    }
}
