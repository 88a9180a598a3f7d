/*
 * Read-only result of creating a pay order; its fields have no setters.
 */
package com.ixdelin.mobile.module.common.models;

/**
 * A created cashier (pay order); amounts in fen.
 */
public class CashierCreateInfo {
    /**
     * Exposed as getId(), not getObjectId().
     */
    private String objectId;
    private String billNum;
    private long payPrice;
    private long totalPrice;
    private long discountFee;
    private long balanceFee;
    private String cashierName;
    private String cashierTel;
    private String memberName;
    private String memberTel;
    private String mallId;
    private String mallName;
    /**
     * Its codes are not defined in this class.
     */
    private int status;
    private long createdAt;

    /**
     * The getter name differs from the field name objectId.
     */
    public String getId() {
        return objectId;
    }

    public String getBillNum() {
        return billNum;
    }

    public long getPayPrice() {
        return payPrice;
    }

    public long getTotalPrice() {
        return totalPrice;
    }

    public long getDiscountFee() {
        return discountFee;
    }

    public long getBalanceFee() {
        return balanceFee;
    }

    public String getCashierName() {
        return cashierName;
    }

    public String getCashierTel() {
        return cashierTel;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getMemberTel() {
        return memberTel;
    }

    public String getMallId() {
        return mallId;
    }

    public String getMallName() {
        return mallName;
    }

    public int getStatus() {
        return status;
    }

    public long getCreatedAt() {
        return createdAt;
    }
}
