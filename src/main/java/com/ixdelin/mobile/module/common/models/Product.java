/*
 * Holds what the product lists show for one product: title and images, several prices, flash-sale
 * (panic) and group-buy timing, stock and purchase limits, points exchange, weighing and pre-sale
 * data. Nested values carry the shop, custom attributes, wholesale data, tags and the allowed
 * levels. Besides the getters, hasLevels reports whether any level is listed, and contain checks
 * one level's id against that list. The class is Serializable, so every field type, including
 * BusinessShop and the nested classes, must be serializable for Java serialization to succeed.
 */
package com.ixdelin.mobile.module.common.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A product as the product lists show it; prices in fen.
 */
public class Product implements Serializable {
    private String id;
    private String title;
    private String coverIcon;
    private String widePic;
    private String unit;
    private String levelsText;
    /**
     * Prices are whole numbers in fen, so 12.50 yuan is stored as 1250.
     */
    private long price;
    private long panicPrice;
    /**
     * serverTime, panicEnd and groupEnd are all longs. Remaining time can therefore be taken as an
     * end minus serverTime without the device clock; for example, panicEnd 1000 and serverTime 400
     * leave 600 in the same unit.
     */
    private long serverTime;
    private long panicEnd;
    private long groupEnd;
    /**
     * These are doubles, unlike the long price fields, so any arithmetic that mixes the two needs
     * an explicit conversion.
     */
    private double groupPrice;
    private double integralShopPrice;
    private double weighBase;
    /**
     * Maps a key string to a member price as a Float. The getter returns this same map, so callers
     * can get null, and any edit they make changes this product.
     */
    private Map<String, Float> memberPriceMap;
    private int panicStatus;
    private int panicCount;
    private int stock;
    private int stockControl;
    private int subscript;
    private int promotionType;
    private int type;
    /**
     * minBuyNumber, singleUserLimitCount and limitBuyNumber are plain ints. The class enforces no
     * relation between them or with limitBuy.
     */
    private int minBuyNumber;
    private int singleUserLimitCount;
    private int limitBuyNumber;
    private int integralExchangeScale;
    private int baseSaleCount;
    private int saleCount;
    private boolean panicSwitch;
    private boolean integralShopFlag;
    private boolean limitBuy;
    private boolean levelSwitch;
    private boolean integralExchangePermit;
    private boolean weighSwitch;
    private PreSell presell;
    private BusinessShop mall;
    private ArrayList<CustomAttr> customAttr;
    private WholesalePricesData wholesalePricesData;
    private List<ProductTag> tagList;
    /**
     * Lists the levels allowed to buy, as read by contain. When this list is null or empty,
     * hasLevels returns false.
     */
    private List<Level> levels;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverIcon() {
        return coverIcon;
    }

    public String getWidePic() {
        return widePic;
    }

    public String getUnit() {
        return unit;
    }

    public String getLevelsText() {
        return levelsText;
    }

    public long getPrice() {
        return price;
    }

    public long getPanicPrice() {
        return panicPrice;
    }

    public long getServerTime() {
        return serverTime;
    }

    public long getPanicEnd() {
        return panicEnd;
    }

    public long getGroupEnd() {
        return groupEnd;
    }

    public double getGroupPrice() {
        return groupPrice;
    }

    public double getIntegralShopPrice() {
        return integralShopPrice;
    }

    public double getWeighBase() {
        return weighBase;
    }

    public Map<String, Float> getMemberPriceMap() {
        return memberPriceMap;
    }

    public int getPanicStatus() {
        return panicStatus;
    }

    public int getPanicCount() {
        return panicCount;
    }

    public int getStock() {
        return stock;
    }

    public int getStockControl() {
        return stockControl;
    }

    public int getSubscript() {
        return subscript;
    }

    public int getPromotionType() {
        return promotionType;
    }

    public int getType() {
        return type;
    }

    public int getMinBuyNumber() {
        return minBuyNumber;
    }

    public int getSingleUserLimitCount() {
        return singleUserLimitCount;
    }

    public int getLimitBuyNumber() {
        return limitBuyNumber;
    }

    public int getIntegralExchangeScale() {
        return integralExchangeScale;
    }

    public int getBaseSaleCount() {
        return baseSaleCount;
    }

    public int getSaleCount() {
        return saleCount;
    }

    public boolean isPanicSwitch() {
        return panicSwitch;
    }

    public boolean isIntegralShopFlag() {
        return integralShopFlag;
    }

    public boolean isLimitBuy() {
        return limitBuy;
    }

    public boolean isLevelSwitch() {
        return levelSwitch;
    }

    public boolean isIntegralExchangePermit() {
        return integralExchangePermit;
    }

    public boolean isWeighSwitch() {
        return weighSwitch;
    }

    public PreSell getPresell() {
        return presell;
    }

    public BusinessShop getMall() {
        return mall;
    }

    public ArrayList<CustomAttr> getCustomAttr() {
        return customAttr;
    }

    public WholesalePricesData getWholesalePricesData() {
        return wholesalePricesData;
    }

    public List<ProductTag> getTagList() {
        return tagList;
    }

    /**
     * Returns false for both a null and an empty list, so callers need not tell those two cases
     * apart.
     */
    public boolean hasLevels() {
        return levels != null && !levels.isEmpty();
    }

    /** Whether the given member level may buy this product. */
    public boolean contain(Level level) {
        // A null list makes the result false. Levels match by id only, so a different Level object
        // with the same id counts, and the given level must not be null when the list has entries.
        // For example, with ids 1 and 3 listed, a level with id 3 returns true on the second
        // entry, while id 2 returns false after both entries are checked.
        if (levels != null) {
            for (Level l : levels) {
                if (l.getId() == level.getId()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reduces the wholesale data to its lowest price, stored as a double.
     */
    public static class WholesalePricesData implements Serializable {
        private double minPrice;

        public double getMinPrice() {
            return minPrice;
        }
    }
}
