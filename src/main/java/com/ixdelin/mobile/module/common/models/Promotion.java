/*
 * Holds the title of a shop promotion rule, its only field, which is read-only.
 */
package com.ixdelin.mobile.module.common.models;

import java.io.Serializable;

/**
 * 店铺促销规则
 */
public class Promotion implements Serializable {
    private String title;

    public String getTitle() {
        return title;
    }
}
