package com.ixdelin.mobile.module.common.models;

/**
 * Article header as the common module needs it (type 2 = picture article, 3 = video).
 */
public class Cms {
    /**
     * Has no setter here; any value other than the two named above fits neither kind.
     */
    private int type;

    public int getType() {
        return type;
    }
}
