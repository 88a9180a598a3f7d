/*
 * Formats cent amounts as two-decimal strings and applies a per-level percentage discount from a
 * map keyed by the user's level id.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;

import java.text.NumberFormat;
import java.util.Map;

public class PriceFormatter {
    public static String formatPrice(long value) {
        NumberFormat dnf = NumberFormat.getInstance();
        dnf.setMaximumFractionDigits(2);
        dnf.setMinimumFractionDigits(2);
        // Divides by 100 as a float and formats in the default locale, so 123456 shows as 1,234.56
        // in an English locale.
        return dnf.format(value / 100f);
    }

    /**
     * 根据用户等级享受的折扣优惠
     * 向下取整
     *
     * @param context
     * @param userDiscountRate
     * @param price            原价（单位分）
     * @return 优惠后价格
     */
    public static long applyLevelDiscount(Context context, Map<String, Float> userDiscountRate, long price) {
        if (userDiscountRate == null) {
            return price;
        }
        //享受优惠的用户等级id
        String levelId = null;
        //用户自身等级
        Object id = AccountManager.getInstance().getNestedField(context, "level", "id");
        if ( id != null ) {
            levelId = String.valueOf(id);
        }
        if (levelId != null && userDiscountRate.containsKey(levelId)) {
            // The rate is a percentage: price 999 at rate 85 gives floor(849.15) = 849. A missing
            // level or rate leaves the price unchanged, and a negative result becomes 0.
            price = (long) Math.floor(price * userDiscountRate.get(levelId) / 100f);
        }
        return (long) Math.floor(price >= 0 ? price : 0);
    }
}
