/*
 * Serves one page of at most eight category cells for a paged grid. The constructor copies out the
 * slice of the full type list that belongs to the given page. getView then binds each type's name
 * and a 45 by 45 cropped icon into recycled cells.
 */
package com.ixdelin.mobile.module.cms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.cms.models.CmsType;
import com.ixdelin.mobile.module.common.helper.ImageLoader;
import com.ixdelin.mobile.module.common.helper.ImageUrls;

import java.util.ArrayList;

public class CmsTypeGridAdapter extends BaseAdapter {

    /**
     * Holds only this page's slice, in a new list separate from the caller's.
     */
    private ArrayList<CmsType> types;
    private Context context;

    public CmsTypeGridAdapter(Context context, ArrayList<CmsType> types, int page) {
        this.context = context;
        this.types = new ArrayList<>();
        // Copies indexes 8*page through 8*page+7 and skips any past the end. For example, 11 types
        // with page 1 give indexes 8 to 10, which is three cells. A page beyond the list yields an
        // empty adapter.
        for (int i = 8 * page; i < 8 * page + 8; i++) {
            if (i < types.size()) {
                this.types.add(types.get(i));
            }
        }
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public Object getItem(int position) {
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position within this page's slice serves as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CmsTypeViewHolder cmsTypeViewHolder;
        // Views are inflated and looked up only for a new cell. A recycled cell carries its holder
        // in the view tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mcms_item_cms_type, parent, false);
            cmsTypeViewHolder = new CmsTypeViewHolder();
            cmsTypeViewHolder.titleText = (TextView) convertView.findViewById(R.id.title);
            cmsTypeViewHolder.iconImage = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(cmsTypeViewHolder);
        } else {
            cmsTypeViewHolder = (CmsTypeViewHolder) convertView.getTag();
        }
        cmsTypeViewHolder.titleText.setText(types.get(position).getName());
        // The icon is cropped to 45 by 45, with the category placeholder shown until it loads.
        ImageLoader.with(context)
                .load(ImageUrls.getCropThumbnailUrl(context, types.get(position).getIco(), 45, 45))
                .centerCrop(true)
                .placeholder(R.mipmap.def_category)
                .into(cmsTypeViewHolder.iconImage);
        return convertView;
    }

    static class CmsTypeViewHolder {

        TextView titleText;
        ImageView iconImage;
    }
}
