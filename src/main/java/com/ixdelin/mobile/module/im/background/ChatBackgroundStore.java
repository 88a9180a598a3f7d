/*
 * Persists chat background choices and a request counter in the private preference file im_file.
 * Each chat maps in two steps: chat_bg_path_<chatId> holds a key, and that key holds the file
 * path, so lookups read the key first and then the path. Writes use apply, which updates memory at
 * once and the disk later.
 */
package com.ixdelin.mobile.module.im.background;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class ChatBackgroundStore {

    public static void saveChatBackground(Context context, String chatId, String key, String filePath) {
        SharedPreferences prefs = context.getSharedPreferences("im_file", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Two-level mapping. An older key for this chat stays in the file but can no longer be
        // reached through the chat.
        editor.putString("chat_bg_path_" + chatId, key);
        editor.putString(key, filePath);
        editor.apply();
    }

    public static void clearChatBackground(Context context, String chatId) {
        SharedPreferences prefs = context.getSharedPreferences("im_file", Context.MODE_PRIVATE);
        String oldKey = prefs.getString("chat_bg_path_" + chatId, null);
        if (!TextUtils.isEmpty(oldKey)) {
            SharedPreferences.Editor editor = prefs.edit();
            // Only the path is blanked and the chat's key remains, so getBackgroundFilePath then
            // returns an empty string while getBackgroundPathKey still returns the old key.
            editor.putString(oldKey, "");
            editor.apply();
        }
    }

    public static String getBackgroundFilePath(Context context, String chatId) {
        SharedPreferences prefs = context.getSharedPreferences("im_file", Context.MODE_PRIVATE);
        String key = prefs.getString("chat_bg_path_" + chatId, null);
        // Returns null when the chat has no key.
        if (!TextUtils.isEmpty(key)) {
            return prefs.getString(key, null);
        }
        return null;
    }

    public static String getBackgroundPathKey(Context context, String chatId) {
        SharedPreferences prefs = context.getSharedPreferences("im_file", Context.MODE_PRIVATE);
        return prefs.getString("chat_bg_path_" + chatId, null);
    }

    public static void setNewRequestCount(Context context, int count) {
        SharedPreferences prefs = context.getSharedPreferences("im_file", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("key_new_req", count);
        editor.apply();
    }

    public static int getNewRequestCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("im_file", Context.MODE_PRIVATE);
        // Returns 0 when the count was never set.
        return prefs.getInt("key_new_req", 0);
    }
}
