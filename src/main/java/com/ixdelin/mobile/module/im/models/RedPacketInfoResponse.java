/*
 * Reply of the red packet info request, wrapping one RedPacket.
 */
package com.ixdelin.mobile.module.im.models;

public class RedPacketInfoResponse {
    private RedPacket redPacketInfo;

    public RedPacket getRedPacketInfo() {
        return redPacketInfo;
    }
}
