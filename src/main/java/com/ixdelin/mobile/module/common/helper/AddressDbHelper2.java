/*
 * Reads a bundled address database of provinces, cities, towns and streets into item lists and
 * turns a region code into a readable place name. getInstance creates one instance, which records
 * the app's database directory in the static databasePath. openDatabase opens the file at that
 * path, and the caller passes the returned database into each query method. Each query method
 * closes its own cursors but leaves the database open, so closing it is up to the caller.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.ixdelin.mobile.module.common.CommonLibApp;
import com.ixdelin.mobile.module.common.widget.wheel.model.CityItem;
import com.ixdelin.mobile.module.common.widget.wheel.model.ProvinceItem;
import com.ixdelin.mobile.module.common.widget.wheel.model.TownItem;

import java.util.ArrayList;
import java.util.List;

public class AddressDbHelper2 {
    /**
     * Created on the first getInstance call; later calls reuse it and ignore their Context.
     */
    private static AddressDbHelper2 instance;
    public static String databaseName = "province.db";
    /**
     * Set by the constructor to the parent directory of databaseName plus a trailing slash, so
     * openDatabase can append the file name directly.
     */
    public static String databasePath;

    private AddressDbHelper2(Context context) {
        databasePath = context.getDatabasePath(databaseName).getParent() + "/";
    }

    public static AddressDbHelper2 getInstance(Context context) {
        if (instance == null) {
            instance = new AddressDbHelper2(context);
        }
        return instance;
    }

    /**
     * Opens the existing file read-write without localized collators; on SQLiteException it prints
     * the trace and returns null, so callers must check for null before querying.
     */
    public SQLiteDatabase openDatabase() {
        SQLiteDatabase database = null;
        try {
            database = SQLiteDatabase.openDatabase(databasePath + databaseName, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return database;
    }

    /**
     * Returns the province rows ordered by code, with four codes moved to the front and code
     * 990000 moved to one end. Reading 110000, 310000, 120000 or 500000 inserts a null at index 0
     * and keeps the row aside, so the front slots hold placeholders ahead of the ordinary rows.
     */
    public List<ProvinceItem> getProvinces(SQLiteDatabase sqliteDatabase) {
        Cursor cursor = null;
        ProvinceItem beijingItem = null;
        ProvinceItem shanghaiItem = null;
        ProvinceItem tianjinItem = null;
        ProvinceItem cqItem = null;
        ProvinceItem overseasItem = null;

        cursor = sqliteDatabase.rawQuery(("SELECT * FROM t_address_province ORDER BY code"), null);
        List<ProvinceItem> list = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                ProvinceItem item = new ProvinceItem();
                item.id = cursor.getString(cursor.getColumnIndex("id"));
                item.name = cursor.getString(cursor.getColumnIndex("name"));
                item.code = cursor.getString(cursor.getColumnIndex("code"));
                if ("110000".equals(item.code)) {
                    list.add(0, null);
                    beijingItem = item;
                } else if ("310000".equals(item.code)) {
                    list.add(0, null);
                    shanghaiItem = item;
                } else if ("120000".equals(item.code)) {
                    list.add(0, null);
                    tianjinItem = item;
                } else if ("500000".equals(item.code)) {
                    list.add(0, null);
                    cqItem = item;
                } else if ("990000".equals(item.code)) {
                    overseasItem = item;
                } else {
                    list.add(item);
                }
            }
        }
        cursor.close();
        // The placeholders are filled, in the fixed order beijingItem, shanghaiItem, tianjinItem,
        // cqItem, only when all four rows were read.
        if (beijingItem != null && shanghaiItem != null && tianjinItem != null && cqItem != null) {
            list.set(0, beijingItem);
            list.set(1, shanghaiItem);
            list.set(2, tianjinItem);
            list.set(3, cqItem);
        }
        // The 990000 row goes first when the "smsSetting" int in "custom" preferences is 1, and
        // last otherwise, including the default 0. For example, rows 110000, 120000, 130000,
        // 310000, 500000, 990000 with setting 0 give beijingItem, shanghaiItem, tianjinItem,
        // cqItem, 130000, 990000.
        if (overseasItem != null) {
            int type = PrefsUtil.getInt(CommonLibApp.getAppContext(), "custom", "smsSetting", 0);
            if (type == 1) {
                list.add(0, overseasItem);
            } else {
                list.add(overseasItem);
            }
        }
        return list;
    }

    /**
     * Returns the cities whose provinceCode equals the argument, ordered by code; the code is
     * bound as a query argument, and no match gives an empty list.
     */
    public List<CityItem> getCities(SQLiteDatabase sqliteDatabase, String provinceCode) {
        Cursor cursor = null;
        cursor = sqliteDatabase.rawQuery(("SELECT * FROM t_address_city WHERE provinceCode=? ORDER BY code"), new String[]{provinceCode});
        List<CityItem> list = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                CityItem item = new CityItem();
                item.id = cursor.getString(cursor.getColumnIndex("id"));
                item.name = cursor.getString(cursor.getColumnIndex("name"));
                item.code = cursor.getString(cursor.getColumnIndex("code"));
                list.add(item);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Keeps every city whose code is non-null and does not start with 99, 81, 82 or 71, then
     * appends three fixed items with codes 710000, 810000 and 820000 in that order. The appended
     * items carry only code and name, and their id stays unset.
     */
    public List<CityItem> getAllCities(SQLiteDatabase sqliteDatabase) {
        Cursor cursor = null;
        cursor = sqliteDatabase.rawQuery(("SELECT * FROM t_address_city"), new String[]{});
        List<CityItem> list = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                CityItem item = new CityItem();
                item.id = cursor.getString(cursor.getColumnIndex("id"));
                item.name = cursor.getString(cursor.getColumnIndex("name"));
                item.code = cursor.getString(cursor.getColumnIndex("code"));
                if (item.code != null && !item.code.startsWith("99") && !item.code.startsWith("81") && !item.code.startsWith("82") && !item.code.startsWith("71")) {
                    list.add(item);
                }
            }
        }
        cursor.close();
        CityItem HKItem = new CityItem();
        HKItem.code = "810000";
        HKItem.name = "香港特别行政区";
        CityItem MAItem = new CityItem();
        MAItem.code = "820000";
        MAItem.name = "澳门特别行政区";
        CityItem TWItem = new CityItem();
        TWItem.code = "710000";
        TWItem.name = "台湾省";
        list.add(TWItem);
        list.add(HKItem);
        list.add(MAItem);
        return list;
    }

    public List<TownItem> getTowns(SQLiteDatabase sqliteDatabase, String cityCode) {
        Cursor cursor = null;
        cursor = sqliteDatabase.rawQuery(("SELECT * FROM t_address_town WHERE cityCode=? ORDER BY code "), new String[]{cityCode});
        List<TownItem> list = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                TownItem item = new TownItem();
                item.id = cursor.getString(cursor.getColumnIndex("id"));
                item.name = cursor.getString(cursor.getColumnIndex("name"));
                item.code = cursor.getString(cursor.getColumnIndex("code"));
                list.add(item);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Joins the names found for one code at the province, city, town and street levels. Codes
     * shorter than six characters return an empty string before any query runs.
     */
    public static String getZoneName(SQLiteDatabase sqliteDatabase, String code) {
        ToastUtils.log("getZone code : " + code);
        if (code.length() < 6) {
            return "";
        }
        Cursor prCursor = null;
        Cursor ciCursor = null;
        Cursor toCursor = null;
        Cursor stCursor = null;

        // The province and city keys zero the tail of the code, so "123456" gives "120000" and
        // "123400"; towns and streets are looked up by the full code.
        String prCode = code.substring(0, 2) + "0000";
        String ciCode = code.substring(0, 4) + "00";
        prCursor = sqliteDatabase.rawQuery(("SELECT * FROM t_address_province WHERE code=? ORDER BY id "), new String[]{prCode});
        ciCursor = sqliteDatabase.rawQuery(("SELECT * FROM t_address_city WHERE code=? ORDER BY id "), new String[]{ciCode});
        toCursor = sqliteDatabase.rawQuery(("SELECT * FROM t_address_town WHERE code=? ORDER BY id "), new String[]{code});
        stCursor = sqliteDatabase.rawQuery(("SELECT * FROM t_address_street WHERE code=? ORDER BY id "), new String[]{code});
        String prName = "";
        String ciName = "";
        String toName = "";
        String address = "";
        // The province name starts the result; if no province row is found, the result starts
        // empty and the later levels are still appended.
        if (prCursor != null && prCursor.getCount() > 0) {
            prCursor.moveToFirst();
            address = prCursor.getString(prCursor.getColumnIndex("name"));
            prName = address;
        }

        if (ciCursor != null && ciCursor.getCount() > 0) {
            ciCursor.moveToFirst();
            ciName = ciCursor.getString(ciCursor.getColumnIndex("name"));
            // The city is skipped when its name equals or contains the province name, so it does
            // not repeat that name.
            if (ciName != null && !ciName.equals(prName) && !ciName.contains(prName)) {
                address += ciName;
            }
        }
        if (toCursor != null && toCursor.getCount() > 0) {
            toCursor.moveToFirst();
            toName = toCursor.getString(toCursor.getColumnIndex("name"));
            // Town and street names are dropped only on an exact match with the city or province
            // name, so both can be appended.
            if (toName != null && !toName.equals(ciName) && !toName.equals(prName)) {
                address += toName;
            }
        }
        if (stCursor != null && stCursor.getCount() > 0) {
            stCursor.moveToFirst();
            String stName = stCursor.getString(stCursor.getColumnIndex("name"));
            if (stName != null && !stName.equals(ciName) && !stName.equals(prName)) {
                address += stName;
            }
        }
        prCursor.close();
        ciCursor.close();
        toCursor.close();
        stCursor.close();
        return address;
    }
}
