/*
 * Joins the titles of the given promotions into one comma-separated line and returns it as an
 * Active, paired with a fixed label string resource.
 */
package com.ixdelin.mobile.module.business.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.models.Active;
import com.ixdelin.mobile.module.common.models.Promotion;

import java.util.List;

/**
 * 把店铺的促销规则拼成一行活动文案
 */
public class ActiveHelper {
    private Context context;

    public ActiveHelper(Context context) {
        this.context = context;
    }

    public Active getActive(List<Promotion> promotions, long serverTime) {
        StringBuilder title = new StringBuilder();
        // Null or empty titles are skipped, and a comma goes only between kept titles. For
        // example, A, an empty title and B give "A,B", and an empty list gives an empty title.
        for (Promotion promotion : promotions) {
            if (TextUtils.isEmpty(promotion.getTitle())) {
                continue;
            }
            if (title.length() > 0) {
                title.append(",");
            }
            title.append(promotion.getTitle());
        }
        return new Active(title.toString(), context.getString(R.string.bbc_shop_list_text_manjian));
    }
}
