/*
 * Reads the "member_menu" array from the raw custom JSON resource once and caches it in a static
 * list for the process. While parsing, it records whether any page is "voucher" or "mvoucher".
 * Those two flags stay false until loadMemberMenu has run.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.models.MemberMenuItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberMenuLoader {
    private static ArrayList<MemberMenuItem> memberMenuCache;

    private static boolean voucherMenuEnabled;
    private static boolean memberVoucherMenuEnabled;

    public static ArrayList<MemberMenuItem> loadMemberMenu(Context context) {
        // Once the cache exists, later calls return it whatever the context, including an empty
        // list left by a failed parse, so the resource is read at most once.
        if (memberMenuCache == null) {
            memberMenuCache = new ArrayList<>();
            String s = ResourceUtils.readText(context.getResources().openRawResource(R.raw.custom));
            try {
                JSONArray jsonArray = new JSONObject(s).getJSONArray("member_menu");
                for (int i=0;i<jsonArray.length();i++) {
                    MemberMenuItem item=new MemberMenuItem();
                    item.setIcon(jsonArray.getJSONObject(i).getString("icon"));
                    item.setName(jsonArray.getJSONObject(i).getString("name"));
                    item.setOname(jsonArray.getJSONObject(i).getString("oname"));
                    item.setPage(jsonArray.getJSONObject(i).getString("page"));
                    // These flags are set before the remaining fields are read, so a later failure
                    // in the same item clears the list but leaves them true.
                    if (item.getPage().equals("voucher")) {
                        voucherMenuEnabled = true;
                    }

                    if (item.getPage().equals("mvoucher")) {
                        memberVoucherMenuEnabled = true;
                    }

                    item.setVisible(jsonArray.getJSONObject(i).getBoolean("visible"));
                    item.setSplit(jsonArray.getJSONObject(i).getBoolean("split"));
                    // type is optional and becomes 0 when absent. icon, name, oname, page, visible
                    // and split are required, and a missing one fails the whole menu.
                    item.setType(jsonArray.getJSONObject(i).optInt("type"));
                    if (jsonArray.getJSONObject(i).has("memberLevelHide")) {
                        JSONArray levelArray = jsonArray.getJSONObject(i).getJSONArray("memberLevelHide");
                        // An empty memberLevelHide array leaves the item's level list unset rather
                        // than empty.
                        if(levelArray.length() > 0){
                            ArrayList<Integer> levelBlackName = new ArrayList<>();
                            for(int j = 0;j<levelArray.length();j++){
                                levelBlackName.add(levelArray.getInt(j));
                            }
                            item.setLevelBlackName(levelBlackName);
                        }
                    }
                    memberMenuCache.add(item);
                }
                return memberMenuCache;
            } catch (Exception e) {
                // Items added before the failure are dropped, so callers get an empty menu rather
                // than a partial one.
                memberMenuCache.clear();
                return memberMenuCache;
            }
        } else {
            return memberMenuCache;
        }
    }

    public static boolean isVoucherMenuEnabled() {
        return voucherMenuEnabled;
    }

    public static boolean isMemberVoucherMenuEnabled() {
        return memberVoucherMenuEnabled;
    }
}
