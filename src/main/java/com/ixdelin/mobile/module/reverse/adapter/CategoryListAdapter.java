/*
 * Backs a ListView-style list of categories in which the highlighted entry is chosen by id rather
 * than by position, so the highlight follows the category whatever its index. getView reuses
 * recycled rows through a holder kept in the view tag. It paints the selected row with the accent
 * colour on the tag strip and text over a white background, and paints every other row in the main
 * background colour.
 */
package com.ixdelin.mobile.module.reverse.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdelin.mobile.module.reverse.R;
import com.ixdelin.mobile.module.reverse.model.ReserveCategory;

import java.util.List;

public class CategoryListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Id of the highlighted category. Null or empty highlights no row.
     */
    private String selectedId;
    private List<ReserveCategory> categories;

    public CategoryListAdapter(Context context, List<ReserveCategory> categories) {
        this.context = context;
        this.categories = categories;
    }

    /**
     * Triggers a redraw of every visible row so the highlight moves at once.
     */
    public void setSelectedId(String id) {
        this.selectedId = id;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they do not stay with a category if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryListViewHolder holder;
        // Only a fresh row is inflated and looked up. A recycled row already carries its holder in
        // its tag, which avoids repeated findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mreserve_item_category_list, parent, false);
            holder = new CategoryListViewHolder();
            holder.selectedTag = convertView.findViewById(R.id.type_model_select_tag);
            holder.nameText = (TextView) convertView.findViewById(R.id.type_model_type_name);
            convertView.setTag(holder);
        } else {
            holder = (CategoryListViewHolder) convertView.getTag();
        }
        ReserveCategory category = categories.get(position);
        holder.nameText.setText(category.getName());
        // TextUtils.isEmpty guards the null case before equals is called on selectedId.
        if (!TextUtils.isEmpty(selectedId) && selectedId.equals(category.getId())) {
            holder.selectedTag.setBackgroundColor(context.getResources().getColor(R.color.text_color_high_light));
            holder.nameText.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            holder.nameText.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            holder.selectedTag.setBackgroundColor(context.getResources().getColor(R.color.bg_main));
            holder.nameText.setTextColor(context.getResources().getColor(R.color.r_color_major));//未选中
            holder.nameText.setBackgroundColor(context.getResources().getColor(R.color.bg_main));
        }
        return convertView;
    }

    class CategoryListViewHolder {
        View selectedTag;
        TextView nameText;
    }

}
