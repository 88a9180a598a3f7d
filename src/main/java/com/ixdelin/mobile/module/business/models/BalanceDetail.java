/*
 * Holds one stored-value record as a plain Serializable data object: the amount used and the
 * amount left, the channel and use type, timestamps, an optional mall and a list of
 * BalanceOutDetail entries. Most fields are read only through getters, and only the mall info and
 * that list can be replaced after construction.
 */
package com.ixdelin.mobile.module.business.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 储值记录详情
 */
public class BalanceDetail implements Serializable {

    private String accountOrderNumber;
    private String id;
    private String memberId;
    private double useBalance;
    private String useType;
    private String channelType;
    private double surplusBalance;
    private long createdAt;
    private long updatedAt;
    private int variousId;
    private String remark;
    private MallInfo mallInfo;

    /**
     * Java serialization of a BalanceDetail also walks this list, so every BalanceOutDetail
     * element must be serializable too, or writing the object fails with NotSerializableException.
     */
    private ArrayList<BalanceOutDetail> amaMemberAuditCash;

    public String getRemark() {
        return remark;
    }

    public String getAccountOrderNumber() {
        return accountOrderNumber;
    }

    public String getChannelType() {
        return channelType;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getId() {
        return id;
    }

    public String getMemberId() {
        return memberId;
    }

    public double getSurplusBalance() {
        return surplusBalance;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public double getUseBalance() {
        return useBalance;
    }

    public String getUseType() {
        return useType;
    }

    public ArrayList<BalanceOutDetail> getAmaMemberAuditCash() {
        return amaMemberAuditCash;
    }

    public void setAmaMemberAuditCash(ArrayList<BalanceOutDetail> amaMemberAuditCash) {
        this.amaMemberAuditCash = amaMemberAuditCash;
    }

    public MallInfo getMallInfo() {
        return mallInfo;
    }

    public void setMallInfo(MallInfo mallInfo) {
        this.mallInfo = mallInfo;
    }

    @Override
    public String toString() {
        // Builds a debug string from the order number, both ids, both amounts, the use and channel
        // type, both timestamps and the list. Remark, variousId and mallInfo do not appear in it.
        return "BalanceDetail{" +
                "accountOrderNumber='" + accountOrderNumber + '\'' +
                ", id='" + id + '\'' +
                ", memberId='" + memberId + '\'' +
                ", useBalance=" + useBalance +
                ", useType='" + useType + '\'' +
                ", channelType='" + channelType + '\'' +
                ", surplusBalance=" + surplusBalance +
                ", createdAt=" + createdAt +
                ", updatedAt=" + updatedAt +
                ", amaMemberAuditCash=" + amaMemberAuditCash +
                '}';
    }

    /**
     * Nested mall descriptor that carries only a name. It is Serializable because the enclosing
     * record serializes it along with its other fields.
     */
    public static class MallInfo implements Serializable {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
