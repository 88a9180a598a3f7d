/*
 * Holds a fixed title and label pair. ActiveHelper fills the title with joined promotion titles
 * and sets a fixed label.
 */
package com.ixdelin.mobile.module.business.models;

/**
 * 店铺促销活动摘要（标签 + 文案）
 */
public class Active {
    private String title;
    private String label;

    public Active(String title, String label) {
        this.title = title;
        this.label = label;
    }

    public String getTitle() {
        return title;
    }

    public String getLabel() {
        return label;
    }
}
