/*
 * A product counts as wholesale exactly when its wholesale price data is non-null; the data itself
 * is not checked further.
 */
package com.ixdelin.mobile.module.business.utils;

import com.ixdelin.mobile.module.common.models.Product;

/**
 * 批发商品（有阶梯批发价）
 */
public class WholesaleUtils {

    public static boolean isWholesale(Product product) {
        return product.getWholesalePricesData() != null;
    }
}
