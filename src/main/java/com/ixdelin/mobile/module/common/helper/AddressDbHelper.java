/*
 * Creates a SQLite database with four address tables (province, city, town and street), each row
 * pointing to its parent level through a code column. The constructors chain down to the
 * four-argument one, which opens a writable database at once, so onCreate runs during construction
 * when the file is new. onUpgrade only logs, so a higher version keeps the existing tables and
 * rows.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AddressDbHelper extends SQLiteOpenHelper {
    /**
     * Version used when a caller gives only a name.
     */
    private static Integer DEFAULT_VERSION = 1;
    public AddressDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                                int version) {
        super(context, name, factory, version);
        // Opens or creates the database now rather than on first query, so onCreate or onUpgrade
        // runs inside the constructor.
        getWritableDatabase();
    }

    public AddressDbHelper(Context context, String name, int version) {
        this(context, name, null, version);
    }

    public AddressDbHelper(Context context, String name) {
        this(context, name, DEFAULT_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        ToastUtils.log("创建数据库和表");

        // Dropping first means onCreate ends with exactly these four empty tables, even if tables
        // with these names are already in the file.
        db.execSQL("DROP TABLE IF EXISTS \"t_address_province\";");
        db.execSQL("DROP TABLE IF EXISTS \"t_address_city\";");
        db.execSQL("DROP TABLE IF EXISTS \"t_address_town\";");
        db.execSQL("DROP TABLE IF EXISTS \"t_address_street\";");

        db.execSQL("CREATE TABLE `t_address_province` ( `id` INTEGER PRIMARY KEY  , `code` CHAR(6) NOT NULL , `name` VARCHAR(40) NOT NULL );");
        db.execSQL("CREATE TABLE `t_address_city` ( \n" +
                "`id` INTEGER PRIMARY KEY , \n" +
                "`code` CHAR(6) NOT NULL , \n" +
                "`name` VARCHAR(40) NOT NULL , \n" +
                "`provinceCode` CHAR(6) NOT NULL  \n" +
                ");");
        db.execSQL("CREATE TABLE `t_address_town` ( \n" +
                "`id` INTEGER PRIMARY KEY , \n" +
                "`code` CHAR(6) NOT NULL , \n" +
                "`name` VARCHAR(40) NOT NULL , \n" +
                "`cityCode` CHAR(6) NOT NULL \n" +
                ");");
        // Street codes are CHAR(9), wider than the six-character codes of the other levels, while
        // townCode keeps the six-character parent width.
        db.execSQL("CREATE TABLE `t_address_street` ( \n" +
                "`id` INTEGER PRIMARY KEY , \n" +
                "`code` CHAR(9) NOT NULL , \n" +
                "`name` VARCHAR(40) NOT NULL , \n" +
                "`townCode` CHAR(6) NOT NULL \n" +
                ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        ToastUtils.log("更新数据库版本为:" + newVersion);
    }
}
