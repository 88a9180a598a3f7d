/*
 * Builds a list of product attribute input rows in a LinearLayout and keeps one ProductAttrItem
 * per shown row. The row list is filled by populate or reload, both through addAttrViews. The same
 * list is then used to pass on activity results, to validate input and to collect the entered
 * values. addAttrViews skips attributes according to console-only flags, user visibility, the type
 * and freight flags, and the signed-in member's level.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.models.ProductOrderCustomAttr;
import com.ixdelin.mobile.module.common.widget.ProductAttrItem;
import com.ixdelin.mobile.module.common.widget.WidgetUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Product attr manager.
 */
public class ProductAttrManager {

    /**
     * Null until the first populate or reload. After that it holds only the rows that passed the
     * filters, in display order.
     */
    private List<ProductAttrItem> attrViews;
    private Context context;

    public ProductAttrManager(Context context) {
        this.context = context;
    }

    /**
     * 显示商品属性列表
     * @param attrs 数据
     */
    public void populate(LinearLayout container, List<ProductOrderCustomAttr> attrs, int type, boolean hasFreight,boolean isDividerVisibility) {
        //如果已经添加过，则只添加
        if (attrViews != null) {
            // On a repeat call, the rows already built are moved into the new container, each
            // removed from its old LinearLayout parent first. The attrs, type and hasFreight
            // arguments are not used on this path.
            for (ProductAttrItem attrItem : attrViews) {
                View view = attrItem.getView();
                ViewParent parent = view.getParent();
                if (parent != null && parent instanceof LinearLayout) {
                    ((LinearLayout) parent).removeView(view);
                }
                container.addView(view);
            }
            if(isDividerVisibility) {
                View divider = new View(context);
                // This divider is 1 px tall and goes in at index 0, above every row. The one in
                // reload is 10 dp tall.
                divider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                divider.setBackgroundColor(context.getResources().getColor(R.color.bg_main));
                container.addView(divider, 0);
            }
            return;
        }else {
            if(isDividerVisibility) {
                View divider = new View(context);
                divider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                divider.setBackgroundColor(context.getResources().getColor(R.color.bg_main));
                container.addView(divider, 0);
            }
        }

        attrViews = new ArrayList<>();
        addAttrViews(container, attrs, type, hasFreight);
    }
    /**
     * 重新加载商品属性列表
     * @param attrs 数据
     */
    public void reload(LinearLayout container, List<ProductOrderCustomAttr> attrs, int type, boolean hasFreight,boolean isDividerVisibility) {
        // Unlike populate, reload always empties the container and rebuilds every row from attrs.
        // This drops any values entered in the old rows.
        container.removeAllViews();
        if (attrs == null || attrs.isEmpty()) {
            if (attrViews != null) {
                attrViews.clear();
            }
            // With no attributes, the whole container is hidden and the row list is emptied but
            // kept.
            container.setVisibility(View.GONE);
            return;
        } else {
            if (attrViews == null) {
                attrViews = new ArrayList<>();
            } else {
                attrViews.clear();
            }
            container.setVisibility(View.VISIBLE);
        }

        if(isDividerVisibility) {
            View divider = new View(context);
            divider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    WidgetUtil.dpToPx(context, 10.0F)));
            divider.setBackgroundColor(context.getResources().getColor(R.color.bg_main));
            // The container was just cleared, so this divider ends up at the top, before the rows.
            container.addView(divider);
        }

        addAttrViews(container, attrs, type, hasFreight);
    }
    /***
     * 添加商品属性控件
     */
    private void addAttrViews(LinearLayout container, List<ProductOrderCustomAttr> attrs, int type, boolean hasFreight) {
        final boolean needLogin = AccountManager.getInstance().needsLogin(context);
        Integer level = null;
        if (!needLogin) {
            try {
                // The member level id is read only for signed-in users, and any failure gives
                // level 0. Level stays null only when login is needed, which switches off the
                // level check below.
                level = (int) AccountManager.getInstance().getNestedField(context, "level", "id");
            } catch (Exception ignore) {
                level = 0;
            }

        }
        for (int i = 0; i < attrs.size(); i++) {
            ProductOrderCustomAttr attr = attrs.get(i);
            if (attr == null) continue;
            // A console-only attribute with userVisible 0 is never shown, whatever the type.
            if (attr.isOnlyConsoleFillInSwitch() && attr.getUserVisible() == 0 ) {
                continue;
            }
            // Type 0 without freight hides every console-only attribute. Type 0 with freight, and
            // any other type, hide one only when it has no value. For example, type 1 with an
            // empty value list is skipped.
            if(type == 0 ){
                if(hasFreight){
                    if(attr.isOnlyConsoleFillInSwitch() && (attr.getValue() == null|| attr.getValue().size() == 0)){
                        continue;
                    }
                }else {
                    if(attr.isOnlyConsoleFillInSwitch()){
                        continue;
                    }
                }

            }else {
                if(attr.isOnlyConsoleFillInSwitch() && (attr.getValue() == null|| attr.getValue().size() == 0)){
                    continue;
                }
            }
            //不显示的会员等级
            if (!needLogin && attr.getNotVisibleMemberLevels() != null && attr.getNotVisibleMemberLevels().size() > 0 && level != null) {
                boolean isVisible = true;
                for (String hiddenLevel : attr.getNotVisibleMemberLevels()) {
                    // Levels are compared as strings, so member level 3 matches the entry "3"
                    // only.
                    if (hiddenLevel.equals(String.valueOf(level))) {
                        isVisible = false;
                    }
                }
                if (!isVisible) continue;
            }

            // Gets the index i from the full attrs list, skipped entries included. So row
            // positions may have gaps, for example 0, 2, 3.
            ProductAttrItem item = new ProductAttrItem(context, i, type, hasFreight);
            View view = item.bindView(attr);
            container.addView(view);
            attrViews.add(item);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (attrViews != null && attrViews.size() > 0) {
            // Passes the result on to every row. Each ProductAttrItem decides whether the request
            // code belongs to it.
            for (ProductAttrItem item : attrViews) {
                item.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * @return true - valid
     */
    public boolean validate(Context context) {
        // Stops at the first invalid row in display order and shows only that row's error. With no
        // rows, it returns true.
        if (attrViews != null && attrViews.size() > 0) {
            for (ProductAttrItem item : attrViews) {
                if (!item.isValid()) {
                    ToastUtils.show(context, item.errorMessage);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns null, not an empty map, when there are no rows. A repeated key overwrites the
     * earlier value but keeps its first position in the map.
     */
    public LinkedHashMap<String, String> collectValues() {
        if (attrViews != null && attrViews.size() > 0) {
            LinkedHashMap<String, String> resultMap = new LinkedHashMap<>();
            Gson g = new Gson();
            for (ProductAttrItem item : attrViews) {
                if (item.getType() == 3) { //类型3只取第一个值
                    int size;
                    List<String> values = item.attr.getValue();
                    String value = "";
                    if (values != null && (size = values.size()) > 0) {
                        // Each pass reads index 0, so value ends up as the first entry. For
                        // ["a","b"] it is "a". With a null or empty list it stays "".
                        for (int i = 0; i < size; i++) {
                            value = values.get(0);
                        }
                    }
                    resultMap.put(item.attr.getKey(), value);
                } else {
                    // Other types store the whole value list as JSON. For example ["a","b"]
                    // becomes ["a","b"], and a null list becomes the text null.
                    resultMap.put(item.attr.getKey(), g.toJson(item.attr.getValue()));
                }
            }
            return resultMap;
        } else {
            return null;
        }
    }
}
