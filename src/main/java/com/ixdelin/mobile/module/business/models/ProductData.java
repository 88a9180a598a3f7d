/*
 * One cart line: a product id and a changeable count. CartManager stores a list of these as JSON
 * and changes the counts through setCount.
 */
package com.ixdelin.mobile.module.business.models;

import java.io.Serializable;

/**
 * 购物车中的一项
 */
public class ProductData implements Serializable {
    private String id;
    private int count;

    public ProductData(String id, int count) {
        this.id = id;
        this.count = count;
    }

    public String getId() {
        return id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
