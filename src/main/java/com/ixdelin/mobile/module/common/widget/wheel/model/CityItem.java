package com.ixdelin.mobile.module.common.widget.wheel.model;

/**
 * A city row of the region database (filled by AddressDbHelper2; pinyin sorts it in WheelItemComparator).
 */
public class CityItem {
    /**
     * These are plain public fields, and all are null until assigned.
     */
    public String id;
    public String name;
    public String code;
    public String pinyin;
}
