/*
 * Wraps any RecyclerView adapter in a FooterAdapter carrying one footer inflated from
 * mcommon_recyclerview_footer.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.adapters.FooterAdapter;

public class RecyclerFooterUtil {
    public static FooterAdapter wrapWithFooter(Context context, RecyclerView.Adapter adapter){
        FooterAdapter adapterWrapper = new FooterAdapter(adapter);
        // Inflated with a null parent, so the layout root's layout parameters are not applied.
        adapterWrapper.addFooter(LayoutInflater.from(context).inflate(R.layout.mcommon_recyclerview_footer, null));
        return adapterWrapper;
    }
}
