/*
 * Prepares analytics attributes for a few user actions: each track method fills a map with its
 * event fields and hands it to trackEvent, which adds the signed-in user's id and converts order
 * and product ids to strings. buildCommonParams assembles the user id and a distribution channel
 * read from the manifest's meta-data.
 */
package com.ixdelin.mobile.module.common.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.ixdelin.mobile.module.common.helper.AccountManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventTracker {

    /**
     * Mutates the given map in place, so it must be modifiable; a missing user id becomes an empty
     * string. Ids go through String.valueOf, so an Integer 42 becomes "42".
     */
    public static void trackEvent(Context context, String eventName, Map<String, Object> attributes) {
        String str = AccountManager.getInstance().getUserId(context);
        attributes.put("userId", str == null ? "" : str);
        if (attributes.get("orderId") != null) {
            attributes.put("orderId", String.valueOf(attributes.get("orderId")));
        }
        if (attributes.get("productId") != null) {
            attributes.put("productId", String.valueOf(attributes.get("productId")));
        }
    }

    public static void buildCommonParams(Context context) {
        HashMap<String, String> attributes = new HashMap<String, String>();
        String str = AccountManager.getInstance().getUserId(context);
        attributes.put("userId", str == null ? "" : str);
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        Bundle bundle = applicationInfo.metaData;
        // The channel comes from the ml_channel meta-data entry and falls back to an empty string
        // when the meta-data or the key is absent.
        str = bundle != null && bundle.containsKey("ml_channel") ? bundle.getString("ml_channel", "") : "";
        attributes.put("channel", str);
    }

    private static void trackProductViewEvent(Context context, String productId, String productName, String productType) {
        Map<String, Object> attributes = new HashMap<String, Object>();
        attributes.put("productId", productId);
        attributes.put("productName", productName);
        attributes.put("productType", productType);
        trackEvent(context, "ViewProduct", attributes);
    }

    /**
     * Only the first tag is reported as the product type; a null or empty list reports an empty
     * string.
     */
    public static void trackProductViewWithTags(Context context, String productId, String productName, List<String> tags) {
        if (tags != null) {
            trackProductViewEvent(context, productId, productName, tags.size() > 0 ? tags.get(0) : "");
        } else {
            trackProductViewEvent(context, productId, productName, "");
        }
    }

    public static void trackSignUp(Context context, String tel) {
        Map<String, Object> attributes = new HashMap<String, Object>();
        attributes.put("tel", tel);
        trackEvent(context, "SignUp", attributes);
    }

    public static void trackCategoryView(Context context, String categoryId, String categoryName, boolean isCmsType, boolean isFromBanner, int orderIndex) {
        Map<String, Object> attributes = new HashMap<String, Object>();
        attributes.put("categoryId", categoryId);
        attributes.put("categoryName", categoryName);
        // These flags and the sequence index stay Boolean and Integer, since trackEvent converts
        // only order and product ids.
        attributes.put("recommend", isCmsType);
        attributes.put("banner", isFromBanner);
        attributes.put("seq", orderIndex);
        trackEvent(context, "ViewProductCategory", attributes);
    }
}
