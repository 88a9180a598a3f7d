/*
 * Wraps SharedPreferences access for one value at a time, with the preference file named by the
 * caller and opened in private mode. Writes use commit(), so they finish on disk before returning.
 * The returned success flag is ignored. The getBoolean, getLong and getString readers return the
 * default when the context is null. notifyAddressInit builds on getBoolean to check a flag in the
 * "address_db" file.
 */
package com.ixdelin.mobile.module.common.helper;
import com.ixdelin.mobile.module.common.R;

import android.content.Context;
import android.content.SharedPreferences;


public class PrefsUtil {

   /**
    * 插入字符值
    */
   public static void putString(Context context, String name, String key, String value) {
      SharedPreferences prefs_public = context.getSharedPreferences(name, Context.MODE_PRIVATE);

      if (prefs_public != null) {
         // commit() writes synchronously on the calling thread. apply() would write in the
         // background instead.
         prefs_public.edit().putString(key, value).commit();
      }
   }

   /**
    * 插入int值
    */
   public static void putInt(Context context, String name, String key, int value) {
      SharedPreferences prefs_public = context.getSharedPreferences(name, Context.MODE_PRIVATE);

      if (prefs_public != null) {
         prefs_public.edit().putInt(key, value).commit();
      }
   }

   /**
    * 插入boolean值
    */
   public static void putBoolean(Context context, String name, String key, boolean value) {
      SharedPreferences prefs_public = context.getSharedPreferences(name, Context.MODE_PRIVATE);

      if (prefs_public != null) {
         prefs_public.edit().putBoolean(key, value).commit();
      }
   }

   /**
    * 插入long值
    */
   public static void putLong(Context context, String name, String key, long value) {
      SharedPreferences prefs_public = context.getSharedPreferences(name, Context.MODE_PRIVATE);

      if (prefs_public != null) {
         prefs_public.edit().putLong(key, value).commit();
      }
   }

   /**
    * 清除String值
    */
   public static void clearString(Context context, String name, String key) {
      SharedPreferences prefs_public = context.getSharedPreferences(name, Context.MODE_PRIVATE);

      if (prefs_public != null) {
         // Stores an empty string rather than removing the key. After this, getString returns ""
         // and not the caller's defValue.
         prefs_public.edit().putString(key, "").commit();
      }
   }


   /**
    * Unlike the other readers, this one calls the context directly with no null check first.
    */
   public static int getInt(Context context, String name, String key, int defValue) {
      int value = defValue;
      SharedPreferences prefs_public = context.getSharedPreferences(name, Context.MODE_PRIVATE);

      if (prefs_public != null) {
         // The default is returned when the key is missing. SharedPreferences throws
         // ClassCastException if the key holds a non-int value.
         value = prefs_public.getInt(key, defValue);
      }
      return value;
   }

   /**
    * 获取boolean值
    */
   public static boolean getBoolean(Context context, String name, String key, boolean defValue) {
      if (context == null)
         return defValue;

      boolean value = defValue;
      SharedPreferences prefs_public = context.getSharedPreferences(name, Context.MODE_PRIVATE);

      if (prefs_public != null) {
         value = prefs_public.getBoolean(key, defValue);
      }
      return value;
   }

   /**
    * 获取long值
    */
   public static long getLong(Context context, String name, String key, long defValue) {
      if (context == null)
         return defValue;

      long value = defValue;
      SharedPreferences prefs_public = context.getSharedPreferences(name, Context.MODE_PRIVATE);

      if (prefs_public != null) {
         value = prefs_public.getLong(key, defValue);
      }
      return value;
   }

   /**
    * 获得String值
    */
   public static String getString(Context context, String name, String key, String defValue) {
      if (context == null)
         return defValue;

      String value = defValue;
      SharedPreferences prefs_public = context.getSharedPreferences(name, Context.MODE_PRIVATE);

      if (prefs_public != null) {
         value = prefs_public.getString(key, defValue);
      }
      return value;
   }

   /**
    * 判断地址库数据是否已经上传
    */
   public static boolean notifyAddressInit(Context context){

      if (context == null)
         return false;

      // Reads isUploadAddress from the "address_db" file, treating a missing key as false.
      boolean flag = PrefsUtil.getBoolean(context,"address_db","isUploadAddress",false);

      // A true result comes with a toast, so callers that test this can just return without any
      // further message.
      if (flag) {
         ToastUtils.show(context, context.getResources().getString(R.string.address_inti));
         return true;
      }
      return false;
   }
}
