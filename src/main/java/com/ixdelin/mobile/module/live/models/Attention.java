/*
 * Read-only holder of one int, the fan count, with a getter only.
 */
package com.ixdelin.mobile.module.live.models;

/**
 * 关注结果：主播的粉丝数
 */
public class Attention {

    private int number;

    public int getNumber() {
        return number;
    }
}
