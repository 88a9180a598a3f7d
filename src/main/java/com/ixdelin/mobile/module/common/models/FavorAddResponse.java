/*
 * Holds only the objectId returned when a shop is favourited; it has no getter.
 */
package com.ixdelin.mobile.module.common.models;

/**
 * 收藏店铺的结果
 */
public class FavorAddResponse {
    private String objectId;
}
