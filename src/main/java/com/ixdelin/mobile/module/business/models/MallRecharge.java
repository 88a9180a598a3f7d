/*
 * Holds one recharge record for a mall member: ids, a serial number, three price amounts, a status
 * code and created and updated timestamps, with a plain getter and setter for each field. Unlike
 * the other models here it does not implement Serializable, so it cannot be written with Java
 * serialization or passed as a Serializable extra.
 */
package com.ixdelin.mobile.module.business.models;

/**
 * 储值实体类
 */
public class MallRecharge {

    private int id;

    private long createdAt;

    private long updatedAt;

    private String mallId;

    private int activityId;

    private String serialNumber;

    /**
     * The three amounts are independent doubles, and nothing here derives one from another. Any
     * relation between the recharge, actual and free price must be kept by whoever fills them in.
     */
    private double rechargePrice;

    private double actualPrice;

    private double freePrice;

    private int memberId;

    /**
     * Status is a raw int with no named constants and no checks, so any value is accepted.
     */
    private int rechargeStatus;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getMallId() {
        return mallId;
    }

    public void setMallId(String mallId) {
        this.mallId = mallId;
    }

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public double getRechargePrice() {
        return rechargePrice;
    }

    public void setRechargePrice(double rechargePrice) {
        this.rechargePrice = rechargePrice;
    }

    public double getActualPrice() {
        return actualPrice;
    }

    public void setActualPrice(double actualPrice) {
        this.actualPrice = actualPrice;
    }

    public double getFreePrice() {
        return freePrice;
    }

    public void setFreePrice(double freePrice) {
        this.freePrice = freePrice;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public int getRechargeStatus() {
        return rechargeStatus;
    }

    public void setRechargeStatus(int rechargeStatus) {
        this.rechargeStatus = rechargeStatus;
    }
}
