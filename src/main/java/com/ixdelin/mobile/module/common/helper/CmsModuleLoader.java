/*
 * Parses the "article" object of the raw resource custom.json into CmsModule entries the first
 * time anyone asks, then keeps them in a list and in a map by key. hasModules and getModule both
 * go through loadModules, so either one can trigger the parse. A parse failure sets the list back
 * to null, so the next call tries again from the start. Optional fields get defaults from string
 * resources or fixed values.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;
import android.text.TextUtils;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.models.CmsModule;
import com.ixdelin.mobile.module.common.models.Module;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class CmsModuleLoader {
    private static ArrayList<Module> modules;
    private static Map<String, CmsModule> cmsModules;


    /**
     * Also triggers the load on first use; false when parsing failed or "article" had no keys.
     */
    public static boolean hasModules(Context context) {
        ArrayList<Module> modules = loadModules(context);
        return modules != null && modules.size() > 0;
    }

    /**
     * The map is read only after hasModules confirms a successful, non-empty load; an empty or
     * unknown tag gives null.
     */
    public static CmsModule getModule(Context context, String tag) {
        if (hasModules(context) && !TextUtils.isEmpty(tag) && cmsModules.containsKey(tag)) {
            return cmsModules.get(tag);
        } else {
            return null;
        }
    }

    public static ArrayList<Module> loadModules(Context context) {
        // Computed on every call but used only during the first parse; later calls return the
        // cached list.
        boolean isMainSwitcherLayout = context.getResources().getInteger(R.integer.main_layout) == 0;
        if (modules == null) {
            modules = new ArrayList<>();
            cmsModules = new HashMap<>();
            String json = ResourceUtils.readText(context.getResources().openRawResource(R.raw.custom));
            try {
                JSONObject root = new JSONObject(json);
                // A missing "article" object, or any required field below, throws and drops the
                // whole list, not just one entry.
                JSONObject news = root.getJSONObject("article");
                Iterator<String> iterator = news.keys();
                while (iterator.hasNext()) {
                    CmsModule m = new CmsModule();
                    String key = iterator.next();
                    m.setModule(key);
                    m.setTitle(news.getJSONObject(key).getString("title"));
                    //isHide 为 true 时排序置为1000，否则使用index
                    if(news.getJSONObject(key).has("isHide") && news.getJSONObject(key).optBoolean("isHide")){
                        m.setOrder(1000);
                    }else {
                        m.setOrder(news.getJSONObject(key).getInt("index"));
                    }
                    if (news.getJSONObject(key).has("showCategories")) {
                        m.setShowCategory(news.getJSONObject(key).getBoolean("showCategories"));
                    }

                    if (news.getJSONObject(key).has("layout")) {
                        m.setLayout(news.getJSONObject(key).getInt("layout"));
                    }

                    if (news.getJSONObject(key).has("listLayout")) {
                        m.setListLayout(news.getJSONObject(key).getInt("listLayout"));
                    }

                    if (news.getJSONObject(key).has("showIndex")) {
                        m.setShowIndex(news.getJSONObject(key).getBoolean("showIndex"));
                    }

                    if (news.getJSONObject(key).has("showAlias")) {
                        String showAlias = news.getJSONObject(key).getString("showAlias");
                        // A present but empty alias falls back to the homepage tab string, the
                        // same as an absent one.
                        if (TextUtils.isEmpty(showAlias))
                            showAlias = context.getString(R.string.cms_tab_homepage);
                        m.setShowAlias(showAlias);
                    } else {
                        m.setShowAlias(context.getString(R.string.cms_tab_homepage));
                    }
                    if(news.getJSONObject(key).has("validity")) {
                        m.setValidity(news.getJSONObject(key).getString("validity"));
                    }
                    if(news.getJSONObject(key).has("forever")) {
                        m.setForever(news.getJSONObject(key).getBoolean("forever"));
                    }else {
                        //未配置时默认永久有效
                        m.setForever(true);
                    }
                    // Only the integer 1 turns this on; any other value or a missing key gives
                    // false.
                    if (news.getJSONObject(key).has("topLevelCategoryDisplay") && news.getJSONObject(key).optInt("topLevelCategoryDisplay") == 1){
                        m.setTopLevelCategoryDisplay(true);
                    }else {
                        m.setTopLevelCategoryDisplay(false);
                    }
                    m.setTag(key);
                    m.setFragmentClassFullName(context.getString(R.string.module_cms_full_fragment_class_name));
                    m.setActivityClassFullName(context.getString(R.string.module_cms_full_activity_class_name));
                    String resName = "btn_" + key;
                    // Looks up a mipmap named "btn_<key>"; getIdentifier returns 0 when there is
                    // none, which selects the default article icon.
                    int resourceId = context.getResources().getIdentifier(resName, "mipmap", context.getPackageName());
                    //如果找不到资源设置一个默认的
                    m.setDrawableResID(resourceId != 0 ? resourceId : R.drawable.btn_article_normal);
                    //仅 main_layout 为 0 时才允许隐藏标题
                    m.setHiddenTitle(isMainSwitcherLayout && news.getJSONObject(key).optBoolean("hiddenTitle", false));
                    m.setNavTitle(news.getJSONObject(key).optString("navTitle", ""));
                    m.setHiddenNavTitle(news.getJSONObject(key).optBoolean("hiddenNavTitle", false));
                    // List order follows JSONObject key iteration; the order value is only stored
                    // here. A repeated key cannot occur because JSONObject keeps one value per
                    // key.
                    modules.add(m);
                    cmsModules.put(key, m);
                }
                return modules;
            } catch (Exception e) {
                e.printStackTrace();
                modules = null;
                return null;
            }
        } else {
            return modules;
        }
    }


}
