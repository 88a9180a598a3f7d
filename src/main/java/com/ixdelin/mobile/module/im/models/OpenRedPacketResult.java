/*
 * Result of opening a red packet, holding only the returned code.
 */
package com.ixdelin.mobile.module.im.models;

public class OpenRedPacketResult {
    private int code;

    public int getCode() {
        return code;
    }
}
