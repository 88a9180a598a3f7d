/*
 * A serializable brand block with a link, a title, a subtitle, a label style number and a product
 * list. Apart from the public id, every field is private and has no setter, so this class only
 * reads those fields.
 */
package com.ixdelin.mobile.module.business.models;

import com.ixdelin.mobile.module.common.models.Product;

import java.io.Serializable;
import java.util.List;

/**
 * 品牌区域
 */
public class Brand implements Serializable {
    public String id;
    private String objectId;
    private String url;
    private String title;
    private String subtitle;
    private int labelStyle;
    private List<Product> products;

    public List<Product> getProducts() {
        return products;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getObjectId() {
        return objectId;
    }

    public int getLabelStyle() {
        return labelStyle;
    }
}
