/*
 * Keeps, for each signed-in account, the set of other users whose content is shielded. Each
 * account has its own private preference file, and a user id is stored as a key only while it is
 * shielded. getPrefs picks the file from the current account id, and setShielded and
 * getShieldedKeys both go through it.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 不想看到这个用户的信息，屏蔽TA
 */
public class SnsShieldPrefs {

    /**
     * The file is "snsShield" followed by the account id, for example "snsShield42". With no
     * account id it is plain "snsShield".
     */
    private static SharedPreferences getPrefs(Context context) {
        String userId = AccountManager.getInstance().getUserId(context);
        if (TextUtils.isEmpty(userId)) {
            return context.getSharedPreferences("snsShield",  Context.MODE_PRIVATE);
        } else {
            return context.getSharedPreferences("snsShield" + userId,  Context.MODE_PRIVATE);
        }
    }

    /**
     * Unshielding removes the key instead of storing false. That keeps every key in the file a
     * shielded id.
     */
    public static void setShielded(Context context, String userId, boolean shielded){
        if (TextUtils.isEmpty(userId)) return;
        SharedPreferences prefs = getPrefs(context);
        if (shielded) {
            prefs.edit().putBoolean(userId, shielded).commit();
        } else {
            prefs.edit().remove(userId).commit();
        }

    }

    /**
     * 屏蔽的所有用户
     */
    public static List<String> getShieldedKeys(Context context){
        Map<String,?> keys = getPrefs(context).getAll();
        // Returns null, not an empty list, when nothing is shielded. Callers must check for null.
        if (keys.isEmpty()) {
            return null;
        }

        Set<String> keySet = keys.keySet();
        List<String> result = new ArrayList<>();
        for (String key : keySet) {
            result.add(key);
        }
        return result;
    }

}
