/*
 * One receive record shown by RedPacketDetailActivity: receiver name and icon, integral received,
 * and createdAt, the field the list is ordered by.
 */
package com.ixdelin.mobile.module.im.models;

public class RedPacketReceive {
    private String receiverName;
    private String receiverIcon;
    private long createdAt;
    private int receiveIntegral;

    public String getReceiverName() {
        return receiverName;
    }

    public String getReceiverIcon() {
        return receiverIcon;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public int getReceiveIntegral() {
        return receiveIntegral;
    }
}
