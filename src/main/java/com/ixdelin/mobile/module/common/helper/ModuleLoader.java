/*
 * Builds the module list from the formsetModule object of a raw JSON resource and keeps it in a
 * static cache. Only the first call reads the resource; later calls return the same list whatever
 * context they pass. Every module gets the same fragment and activity class names from string
 * resources and differs in key, title, order, icon and title flags.
 */
package com.ixdelin.mobile.module.common.helper;
import com.ixdelin.mobile.module.common.R;

import android.content.Context;


import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class ModuleLoader {
    private static ArrayList<com.ixdelin.mobile.module.common.models.Module> moduleCache;

    public static ArrayList<com.ixdelin.mobile.module.common.models.Module> loadModules(Context context) {
        // Title hiding is allowed only when the main_layout integer is 0; otherwise hiddenTitle is
        // forced to false.
        boolean isEnableHideNavTitle = (context.getResources().getInteger(R.integer.main_layout) == 0);

        // The cache field is assigned before parsing. If parsing throws, this call returns null,
        // but a later call returns whatever modules were added before the failure.
        if (moduleCache == null) {
            moduleCache = new ArrayList<>();

            InputStream inputStream = context.getResources().openRawResource(R.raw.custom);
            String jsonString = ResourceUtils.readText(inputStream);
            JSONObject jsonObject;

            try {
                jsonObject = new JSONObject(jsonString).getJSONObject("formsetModule");
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    com.ixdelin.mobile.module.common.models.Module module = new com.ixdelin.mobile.module.common.models.Module();
                    String key = keys.next();
                    module.setModule(key);
                    module.setTitle(jsonObject.getJSONObject(key).getString("title"));
                    // Hidden modules get order 1000 in place of their index. Visible ones must
                    // carry an integer index, or getInt throws and the whole load takes the
                    // failure path.
                    if (jsonObject.getJSONObject(key).has("isHide")
                            && jsonObject.getJSONObject(key).optBoolean("isHide")) {
                        module.setOrder(1000);
                    } else {
                        module.setOrder(jsonObject.getJSONObject(key).getInt("index"));
                    }
                    module.setTag(key);
                    module.setFragmentClassFullName(context.getString(R.string.module_formset_full_fragment_class_name));
                    module.setActivityClassFullName(context.getString(R.string.module_formset_full_activity_class_name));
                    // Each key looks for a mipmap named btn_ plus the key. getIdentifier returns 0
                    // when none exists, and the default formset icon is used instead.
                    int resId = context.getResources().getIdentifier("btn_" + key, "mipmap", context.getPackageName());
                    if (resId == 0) {
                        resId = R.mipmap.btn_formset_normal;
                    }
                    module.setDrawableResID(resId);
                    module.setHiddenTitle(isEnableHideNavTitle && jsonObject.getJSONObject(key).optBoolean("hiddenTitle", false));
                    module.setNavTitle(jsonObject.getJSONObject(key).optString("navTitle", ""));
                    module.setHiddenNavTitle(jsonObject.getJSONObject(key).optBoolean("hiddenNavTitle", false));
                    moduleCache.add(module);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            return moduleCache;
        } else {
            return moduleCache;
        }
    }
}
