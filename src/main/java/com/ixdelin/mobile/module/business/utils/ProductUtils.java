/*
 * Both checks read only the product. isPanicSaleActive builds on isPanicSale and adds a status
 * test and a time test.
 */
package com.ixdelin.mobile.module.business.utils;

import com.ixdelin.mobile.module.common.models.Product;

/**
 * 商品促销状态
 */
public class ProductUtils {

    /**
     * 抢购商品（促销类型 0 / 6）
     */
    public static boolean isPanicSale(Product product) {
        return product.isPanicSwitch() && (product.getPromotionType() == 0 || product.getPromotionType() == 6);
    }

    /**
     * 抢购进行中：未结束且未过结束时间
     */
    public static boolean isPanicSaleActive(Product product) {
        // Example: a server time of 1000 with an end of 2000 and status 1 is active. Equal times
        // are not active because the test is strict, and status 2 is never active.
        return isPanicSale(product) && product.getPanicStatus() != 2 && product.getServerTime() < product.getPanicEnd();
    }
}
