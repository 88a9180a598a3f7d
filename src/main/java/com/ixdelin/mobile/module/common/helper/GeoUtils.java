/*
 * Static location helpers: a ray-casting point-in-polygon test over DistScope vertices, a radius
 * check using AMap line distance, a check that GPS or network location is on, and checks for an
 * AMap API key and the map address style.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.text.TextUtils;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.models.DistScope;

import java.util.List;

public class GeoUtils {
    // 射线法判断点是否在多边形内
    public static boolean isPointInPolygon(DistScope point,
                                           List<DistScope> pointList) {
        int counter = 0;
        int i;
        double xinters;
        DistScope p1, p2;

        // The modulo joins the last vertex back to the first. Edges with equal longitude are
        // skipped because they run parallel to the ray and would divide by zero below.
        for (i = 0; i < pointList.size(); i++) {
            p1 = pointList.get(i);
            p2 = pointList.get((i + 1) % pointList.size());
            if (p1.longitude == p2.longitude) {
                continue;
            }
            if (point.longitude < Math.min(p1.longitude, p2.longitude)) {
                continue;
            }
            // The half-open range min <= lng < max counts a vertex shared by two edges only once.
            if (point.longitude >= Math.max(p1.longitude, p2.longitude)) {
                continue;
            }

            // Latitude where the edge meets the point's longitude, by linear interpolation. For
            // example, edge (lng 0, lat 0)-(lng 2, lat 4) at lng 1 gives 1*4/2+0 = 2.
            xinters = (point.longitude - p1.longitude)
                    * (p2.latitude - p1.latitude)
                    / (p2.longitude - p1.longitude) + p1.latitude;

            if (xinters > point.latitude) {
                counter++;
            }
        }

        // An odd number of crossings above the point means inside. An empty list gives zero
        // crossings and so false.
        return counter % 2 == 1;
    }

    public static boolean isWithinDistance(LatLng position, LatLng position1, float radius) {
        float distance = AMapUtils.calculateLineDistance(position, position1);
        // Strict comparison, so a point exactly at radius counts as outside.
        return distance < radius;
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = false;
        boolean networkEnabled = false;

        // Each provider is queried in its own try, so an exception from one still lets the other
        // report enabled.
        try {
            gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        try {
            networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        return gpsEnabled || networkEnabled;

    }

    public static boolean hasAmapApiKey(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // Missing meta-data makes metaData null, and the resulting NullPointerException is
            // caught and yields false.
            String key = appInfo.metaData.getString("com.amap.api.v2.apikey");
            return !TextUtils.isEmpty(key);
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isMapAddressStyle(Context context) {
        return context.getResources().getInteger(R.integer.addressStyle) == 1 && hasAmapApiKey(context);
    }
}
