/*
 * Rebuilds the local address database from a JSON district tree, and separately formats province,
 * city and county names for display. importDistricts deletes the database, recreates it through
 * AddressDbHelper, then inserts provinces, their cities and their towns into three tables, each
 * child row carrying its parent's adcode. formatAddress uses only the app language, to choose a
 * separator.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DistrictImporter {
    /**
     * Expects json.districts[0].districts to be the province list. Rows are inserted one by one
     * without a transaction, so an error part-way stops the import and keeps the rows already
     * written; the database is closed in finally either way.
     */
    public static void importDistricts(Context context, JSONObject json){
        ToastUtils.log("handleJson start...");
        context.deleteDatabase(AddressDbHelper2.databaseName);
        AddressDbHelper databaseHelper = new AddressDbHelper(context, AddressDbHelper2.databaseName);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        try {

            JSONArray arrProvince = json.getJSONArray("districts").getJSONObject(0).getJSONArray("districts");

            List<JSONObject> list = new ArrayList<>();
            for (int i = 0; i < arrProvince.length(); i++) {
                list.add(arrProvince.getJSONObject(i));
            }
            // Provinces are sorted by adcode as strings, so ids follow code order; codes of equal
            // length compare like numbers, e.g. "110000" before "120000". Cities and towns keep
            // their JSON order.
            Collections.sort(list, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareAdcodes((JSONObject) lhs, (JSONObject) rhs);
                }

                public int compareAdcodes(JSONObject adcode_1, JSONObject adcode_2) {
                    return adcode_1.optString("adcode").compareTo(adcode_2.optString("adcode"));
                }
            });
            arrProvince = new JSONArray(list);

            // Ids keep counting across the whole import, not per parent: if the first province has
            // 3 cities, the first city of the second province gets id 4.
            int p_id = 0,c_id = 0,t_id = 0;
            for (int p = 0; p < arrProvince.length(); p++) {
                JSONObject objProvince = arrProvince.getJSONObject(p);
                p_id++;
                String provinceCode = objProvince.getString("adcode");
                String province = objProvince.getString("name");
                db.execSQL("INSERT INTO t_address_province VALUES (?,?,?)", new Object[]{p_id,provinceCode,province});

                // A province with no districts array still gets its row; only its children are
                // skipped.
                JSONArray arrCity = objProvince.optJSONArray("districts");
                if (arrCity == null){
                    continue;
                }
                for (int c = 0; c < arrCity.length(); c++) {
                    JSONObject objCity = arrCity.getJSONObject(c);
                    c_id++;
                    String cityCode = objCity.getString("adcode");
                    String city = objCity.getString("name");
                    db.execSQL("INSERT INTO t_address_city VALUES (?,?,?,?)", new Object[]{c_id,cityCode,city,provinceCode});

                    JSONArray arrTown = objCity.optJSONArray("districts");
                    if (arrTown == null){
                        continue;
                    }
                    for (int t = 0; t < arrTown.length(); t++) {
                        JSONObject objTown = arrTown.getJSONObject(t);
                        t_id++;
                        String townCode = objTown.getString("adcode");
                        String town = objTown.getString("name");
                        db.execSQL("INSERT INTO t_address_town VALUES (?,?,?,?)", new Object[]{t_id,townCode,town,cityCode});

                    }
                }
            }
        }catch (Exception e){
            ToastUtils.log("e : " + e.getMessage());
            e.printStackTrace();
        }finally {
            db.close();
        }
    }

    /**
     * Drops the city when it is empty or equal to the province, and adds the county only when it
     * is non-empty, differs from both, and the city is non-empty. For Chinese the parts are joined
     * directly, otherwise with spaces, e.g. Hubei, Wuhan, Hongshan gives "Hubei Wuhan Hongshan".
     * city must be non-null, since equals is called on it before the empty check.
     */
    public static String formatAddress(Context context, String province, String city, String county){
        String address;
        if(city.equals(province) || TextUtils.isEmpty(city)) {
            address = province;
        } else {
            address = province + "-" + city;
        }
        if(!TextUtils.isEmpty(county) && !county.equals(city) && !county.equals(province) && !TextUtils.isEmpty(city)) {
            address += "-" + county;
        }
        if("zh".equals(LanguageUtil.getLanguage(context))) {
            address = address.replaceAll("-", "");
        } else {
            address = address.replaceAll("-", " ");
        }
        return address;
    }
}
