/*
 * A holder with mutable public fields that nests Settings: a background type number, a colour
 * string and an image string.
 */
package com.ixdelin.mobile.module.business.models;

/**
 * 店铺装修设置
 */
public class ShopManagement {
    public Settings settings;

    public static class Settings {
        public int indexBgType;
        public String bgColor;
        public String bgImg;
    }
}
