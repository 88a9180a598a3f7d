/*
 * Red packet info, holding only its status as an integer.
 */
package com.ixdelin.mobile.module.im.models;

public class RedPacket {
    private int status;

    public int getStatus() {
        return status;
    }
}
