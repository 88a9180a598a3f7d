/*
 * Extends SecondCategory with flags for an all-categories entry and for hiding, plus counts of
 * shop vouchers and of secondary categories.
 */
package com.ixdelin.mobile.module.common.models;

/**
 * 商品分类（一级分类，带二级分类）
 */
public class ProductType extends SecondCategory {
    private boolean allCategory;
    private boolean hide;
    private int mallVoucherCount;
    /**
     * This is a stored count, separate from the size of the inherited secondary list, and nothing
     * here keeps the two in step.
     */
    private int secondaryCount;

    public boolean isAllCategory() {
        return allCategory;
    }

    public boolean isHide() {
        return hide;
    }

    public int getMallVoucherCount() {
        return mallVoucherCount;
    }

    public int getSecondaryCount() {
        return secondaryCount;
    }
}
