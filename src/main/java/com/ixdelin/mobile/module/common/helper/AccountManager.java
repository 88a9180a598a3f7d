/*
 * Keeps the signed-in account as one JSON object, stored in the app-private file account.txt after
 * passing through StringCipher.encrypt and read back through StringCipher.decrypt. loadAccount is
 * the single reader: it fills the in-memory accountJson on first use, and every getter and mutator
 * goes through it, so later reads need no file access. Mutators change that object and hand it to
 * saveAccount, which resets every cached field and rewrites the file. userId, phone, levelName and
 * communityLeader are cached apart from the JSON and are cleared only by logout and the two save
 * methods.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.maxleap.im.MLParrot;
import com.ixdelin.mobile.module.common.CommonLibApp;
import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.models.AMEvent;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountManager {
    private static AccountManager instance = null;
    /**
     * In-memory copy of the account file; null means not loaded yet or the last load failed, so
     * loadAccount reads the file again.
     */
    private JSONObject accountJson;
    /**
     * Per-field caches filled lazily by their getters; while null, the next getter call reads the
     * value from the account again.
     */
    private String userId;
    private String phone;
    private String levelName;
    /**
     * Caches only a true result: while false, isCommunityLeader reads the account again on every
     * call.
     */
    private boolean communityLeader;

    // 私有构造函数
    private AccountManager() {
    }

    // 单例获取
    public static AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    /**
     * Clears the caches, the stored file, the chat state and several preference files, then
     * removes the sticky Logined event so subscribers that register later do not receive a stale
     * login.
     */
    public void logout(Context context) {
        accountJson = null;
        userId = null;
        phone = null;
        levelName = null;
        communityLeader = false;
        // False when no file existed; the result is only logged.
        boolean isSuccess = context.deleteFile("account.txt");
        ToastUtils.log("========account file is delete:" + isSuccess);
        //清除聊天记录以及未读消息
        clearChatState();
        clearPreferences(context);

        org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(AMEvent.Logined.class);
    }

    /**
     * Does nothing unless the chat client exists and reports itself initialised, leaving records,
     * unread count and chat state as they are.
     */
    public void clearChatState() {
        if (MLParrot.getInstance() != null && MLParrot.getInstance().isInited()) {
            CommonLibApp.getInstance().clearChatRecords();
            // Zeroed before notifyUnreadCountChanged so listeners see the cleared count.
            CommonLibApp.getInstance().unreadCount = 0;
            CommonLibApp.getInstance().notifyUnreadCountChanged();
            CommonLibApp.getInstance().resetChatState();
        }
    }
    /**
     * Empties each named preference file whole, not just account keys; apply writes in the
     * background, so the disk copy may briefly lag the in-memory clear.
     */
    private void clearPreferences(Context context) {
        //购物车清除
        SharedPreferences cartPreferences = context.getSharedPreferences("cart", Context.MODE_PRIVATE);
        cartPreferences.edit().clear().apply();
        SharedPreferences b2b2cCartPreferences = context.getSharedPreferences("cart_b2b2c", Context.MODE_PRIVATE);
        b2b2cCartPreferences.edit().clear().apply();
        //弹幕
        SharedPreferences danmakuPrefs = context.getSharedPreferences("danmaka_file", Context.MODE_PRIVATE);
        danmakuPrefs.edit().clear().apply();
        //IM消息
        SharedPreferences messagePreferences = context.getSharedPreferences("im_message_ts_file", Context.MODE_PRIVATE);
        messagePreferences.edit().clear().apply();
        SharedPreferences sendPreferences = context.getSharedPreferences("ixdelin_exo_preference", Context.MODE_PRIVATE);
        sendPreferences.edit().clear().apply();
    }

    /**
     * Replaces the stored account with object and makes it the cached copy. Caches are cleared
     * first so getters such as getUserId re-read from the new object. Returns false if writing
     * fails; by then the old file is already deleted and accountJson is null, so the next load
     * finds no account.
     */
    public boolean saveAccount(Context context, JSONObject object) {
        accountJson = null;
        userId = null;
        phone = null;
        levelName = null;
        communityLeader = false;
        boolean isSuccess = context.deleteFile("account.txt");
        ToastUtils.log("========account file is delete:" + isSuccess);
        String data = object.toString();
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput("account.txt", Context.MODE_PRIVATE));
            outputStreamWriter.write(StringCipher.encrypt(data));
            outputStreamWriter.close();
            // Set only after the write succeeds.
            getInstance().accountJson = object;
            return true;
        } catch (IOException e) {
            ToastUtils.log("Exception ======= File write failed: " + e.toString());
            return false;
        }
    }

    /**
     * Same as saveAccount but takes JSON text. The text is encrypted and written before it is
     * parsed; if parsing then fails the method returns false with accountJson null, and the next
     * loadAccount reads and parses the written file.
     */
    public boolean saveAccountFromString(Context context, String content) {
        accountJson = null;
        userId = null;
        phone = null;
        levelName = null;
        communityLeader = false;
        boolean isSuccess = context.deleteFile("account.txt");
        ToastUtils.log("========account file is delete:" + isSuccess);
        String data = content.toString();
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput("account.txt", Context.MODE_PRIVATE));
            outputStreamWriter.write(StringCipher.encrypt(data));
            outputStreamWriter.close();
            getInstance().accountJson = new JSONObject(content);
            return true;
        } catch (IOException e) {
            ToastUtils.log("Exception ======= File write failed: " + e.toString());
            return false;
        } catch (JSONException e) {
            ToastUtils.log("Exception ======= fail to json format: " + e.toString());
            return false;
        }
    }

    /**
     * True when there is no user id, or, if the visitor_login resource is on, when the stored
     * account is a visitor; any exception also gives true, so errors lead to asking for login.
     */
    public boolean needsLogin(Context context) {
        try {
            if (TextUtils.isEmpty(getUserId(context))) return true;
            if (context.getResources().getBoolean(R.bool.visitor_login)) {
                return isVisitor(context);
            }
        } catch (Exception e) {
            return true;
        }
        return false;
    }

    /**
     * Reads "id" once and caches it; with no account, loadAccount returns null, the chained
     * getString throws, and null is returned without caching.
     */
    public String getUserId(Context context) {
        if (userId == null) {
            try {
                userId = loadAccount(context).getString("id");
            } catch (Exception e) {
                return null;
            }
        }
        return userId;
    }

    public String getPhone(Context context) {
        if (phone == null) {
            try {
                phone = loadAccount(context).getString("phone");
            } catch (Exception e) {
                return null;
            }
        }
        return phone;
    }

    /**
     * Reads the nested level.name; a missing "level" object gives null.
     */
    public String getLevelName(Context context) {
        if (levelName == null) {
            try {
                levelName = loadAccount(context).getJSONObject("level").getString("name");
            } catch (Exception e) {
                return null;
            }
        }
        return levelName;
    }

    public boolean isCommunityLeader(Context context) {
        // The showLeaderTakeAddress resource turns this off entirely, returning false without
        // touching the account.
        if (!context.getResources().getBoolean(R.bool.showLeaderTakeAddress)) return false;
        if (!communityLeader) {
            try {
                communityLeader = loadAccount(context).getBoolean("communityLeaderFlag");
            } catch (Exception e) {
                return false;
            }
        }
        return communityLeader;
    }

    /**
     * An absent account or absent "visitor" key gives false, as does any load error.
     */
    public boolean isVisitor(Context context) {
        boolean isVisitor = false;
        try {
            JSONObject account = loadAccount(context);
            if (account != null) {
                isVisitor = account.optBoolean("visitor", false);
            }
            DebugLogger.log("visitor-->" + isVisitor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isVisitor;
    }

    /**
     * Get nick name of current logged account
     */
    public String getNickName(Context context) {
        String nickName = "";
        try {
            // A missing key makes getString throw; the exception is swallowed and the empty
            // default returned.
            nickName = loadAccount(context).getString("nickName");
            if (nickName == null) nickName = "";
        } catch (Exception e) {
        }
        return nickName;
    }

    /**
     * Get the days that the account has signed in continuous
     */
    public int getContinuousSignCount(Context context) {
        // Boxed so a missing or non-numeric value ends as 0.
        Integer count = null;
        try {
            count = loadAccount(context).getInt("continuousSignCount");
        } catch (Exception e) {
        }
        return count == null ? 0 : count;
    }

    /**
     * Returns "0" when there is no account, no "integral" key, or a read error.
     */
    public String getIntegral(Context context) {
        String integral = null;
        try {
            JSONObject account = loadAccount(context);
            if (account != null && account.has("integral")) {
                integral = account.getString("integral");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return integral != null ? integral : "0";
    }

    /**
     * Replaces only an existing "integral" key; if it is absent nothing is saved, yet true is
     * still returned.
     */
    public boolean setIntegral(Context context, String value) {
        try {
            JSONObject account = loadAccount(context);
            if (account != null && account.has("integral")) {
                account.put("integral", value);
                saveAccount(context, account);
            }
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Get icon of current logged account
     */
    public String getIcon(Context context) {
        String icon = "";
        try {
            icon = loadAccount(context).getString("icon");
            if (icon == null) icon = "";
        } catch (Exception e) {
        }
        return icon;
    }

    public String getSessionToken(Context context) {
        String sessionToken = "";
        try {
            sessionToken = loadAccount(context).getString("sessionToken");
            if (sessionToken == null) sessionToken = "";
        } catch (Exception e) {
        }
        return sessionToken;
    }

    /**
     * A stored "0" counts as no default address, so "0" and a missing key both give "".
     */
    public String getDefaultAddressId(Context context) {
        String defaultAddressId = "";
        try {
            JSONObject account = loadAccount(context);
            if (account.has("defaultAddressId")) {
                defaultAddressId = account.getString("defaultAddressId");
                if (defaultAddressId.equals("0")) {
                    defaultAddressId = "";
                }
            }
        } catch (Exception e) {
        }
        return defaultAddressId;
    }

    /**
     * Writes only when the key is missing, empty or different, so setting the same id again does
     * not rewrite the file; returns true whenever no exception occurs.
     */
    public boolean setDefaultAddressId(Context context, String defaultAddressId) {
        try {
            JSONObject account = loadAccount(context);
            if (!account.has("defaultAddressId") || TextUtils.isEmpty(account.getString("defaultAddressId")) || !account.getString("defaultAddressId").equals(defaultAddressId)) {
                account.put("defaultAddressId", defaultAddressId);
                saveAccount(context, account);
            }
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Ids are compared as integers, so "007" matches a stored 7 and returns true without saving; a
     * non-numeric addressId throws and gives false.
     */
    public boolean addAddressId(Context context, String addressId) {
        try {
            JSONArray addressIds;
            JSONObject account = loadAccount(context);
            if (account.has("addressIds")) {
                addressIds = account.getJSONArray("addressIds");
                for (int i = 0; i < addressIds.length(); i++) {
                    if (Integer.valueOf(addressId).intValue() == addressIds.getInt(i)) {
                        return true;
                    }
                }
            } else {
                addressIds = new JSONArray();
            }
            // Appended as the string passed in, not as a number.
            addressIds.put(addressId);
            account.put("addressIds", addressIds);
            saveAccount(context, account);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Removes only the first entry equal to addressId as an integer, then saves even if none
     * matched; a missing "addressIds" array throws and gives false.
     */
    public boolean removeAddressId(Context context, String addressId) {
        try {
            JSONObject account = loadAccount(context);
            JSONArray addressIds = account.getJSONArray("addressIds");
            for (int i = 0; i < addressIds.length(); i++) {
                if (Integer.valueOf(addressId).intValue() == addressIds.getInt(i)) {
                    // Reaches JSONArray's private "values" list by reflection to delete in place;
                    // this depends on that field name, and any reflection error ends in the catch,
                    // returning false.
                    Field field = JSONArray.class.getDeclaredField("values");
                    field.setAccessible(true);
                    ((List<Object>) field.get(addressIds)).remove(i);
                    break;
                }
            }
            saveAccount(context, account);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Writes any top-level key; because saveAccount clears the per-field caches, getters then
     * return the new value.
     */
    public boolean putField(Context context, String name, Object value) {
        try {
            JSONObject account = loadAccount(context);
            account.put(name, value);
            saveAccount(context, account);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Null both for a missing key and when no account can be loaded.
     */
    public Object getField(Context context, String name) {
        try {
            return loadAccount(context).get(name);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Reads account[name][nestedName]; null if either level is missing.
     */
    public Object getNestedField(Context context, String name, String nestedName) {
        try {
            JSONObject account = loadAccount(context);
            return account.getJSONObject(name).get(nestedName);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns the cached account, loading it on first call. Lines are joined with no separator
     * into one string before decrypt and parse. Any failure returns null and leaves the cache
     * empty, so the next call retries; callers that chain on the result depend on their own catch
     * blocks for this null.
     */
    public JSONObject loadAccount(Context context) {
        if (accountJson == null) {
            try {
                InputStream inputStream = context.openFileInput("account.txt");
                if (inputStream != null) {
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                    String receiveString;
                    StringBuilder stringBuilder = new StringBuilder();
                    while ((receiveString = bufferedReader.readLine()) != null) {
                        stringBuilder.append(receiveString);
                    }
                    inputStream.close();
                    String content = stringBuilder.toString();
                    JSONObject object;
                    object = new JSONObject(StringCipher.decrypt(content));
                    accountJson = object;
                }
            } catch (FileNotFoundException e) {
                ToastUtils.log("Exception ======= File not found: " + e.toString());
                return null;
            } catch (IOException e) {
                ToastUtils.log("Exception ======= Can not read file: " + e.toString());
                return null;
            } catch (JSONException e) {
                ToastUtils.log("Exception ======= Json exception " + e.toString());
                return null;
            } catch (Exception e) {
                ToastUtils.log("Exception =======" + e.toString());
                return null;
            }
        }
        return accountJson;
    }
}
