/*
 * Identifies a member level by its numeric id, the only field that Product.contain compares.
 */
package com.ixdelin.mobile.module.common.models;

import java.io.Serializable;

/**
 * 会员等级
 */
public class Level implements Serializable {
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
