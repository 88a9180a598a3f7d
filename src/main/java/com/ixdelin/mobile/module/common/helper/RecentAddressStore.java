/*
 * Wraps PrefsUtil to remember the last chosen address id in the "recently_address_id" file and
 * delivery-point details in "recent_delivery_point"; each getter returns null when nothing was
 * stored.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;

public class RecentAddressStore {
    public static void setRecentAddressId(Context context, String addressId){
        PrefsUtil.putString(context, "recently_address_id", "address_id", addressId);
    }

    public static String getRecentAddressId(Context context){
        return PrefsUtil.getString(context, "recently_address_id", "address_id", null);
    }

    /**
     * Reads key delivery_<name>, which differs from the delivery_<name>_<province> key of the
     * detail methods, so the two never share values.
     */
    public static String getDeliveryPoint(Context context, String deliveryName){
        return PrefsUtil.getString(context, "recent_delivery_point", String.format("delivery_%s", deliveryName), null);
    }

    /**
     * The key combines both arguments, e.g. pickup and Hubei give delivery_pickup_Hubei.
     */
    public static void setDeliveryPointDetail(Context context, String deliveryName, String province, String pointDetail){
        PrefsUtil.putString(context, "recent_delivery_point", String.format("delivery_%s_%s", deliveryName, province), pointDetail);
    }

    public static String getDeliveryPointDetail(Context context, String deliveryName, String province){
        return PrefsUtil.getString(context, "recent_delivery_point", String.format("delivery_%s_%s", deliveryName, province), null);
    }
}
