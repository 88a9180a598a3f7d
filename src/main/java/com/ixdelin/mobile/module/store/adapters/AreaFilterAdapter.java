/*
 * Feeds a list of area names for the store filter, showing one level at a time from the same
 * adapter: provinces, cities or towns. The show methods set the mode, swap in that level's list
 * and refresh, and getCount, getItem and getView all branch on the mode. The checked row comes
 * from the StoreFragment fields selectedProvince, selectedCity and selectedTown, compared by name.
 * When that level has no selection, the first row is checked. getMode lets callers tell which
 * level is currently showing.
 */
package com.ixdelin.mobile.module.store.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.widget.wheel.model.CityItem;
import com.ixdelin.mobile.module.common.widget.wheel.model.ProvinceItem;
import com.ixdelin.mobile.module.common.widget.wheel.model.TownItem;
import com.ixdelin.mobile.module.store.R;
import com.ixdelin.mobile.module.store.fragments.StoreFragment;

import java.util.ArrayList;
import java.util.List;

public class AreaFilterAdapter extends BaseAdapter {
    private Context context;
    private StoreFragment fragment;

    private List<ProvinceItem> provinces = new ArrayList<>();
    private List<CityItem> cities = new ArrayList<>();
    private List<TownItem> towns = new ArrayList<>();
    // 0: provinces, 1: cities, 2: towns
    private int mode;

    /**
     * The province list is kept by reference, and the adapter starts in province mode.
     */
    public AreaFilterAdapter(StoreFragment fragment, List<ProvinceItem> provinces) {
        this.fragment = fragment;
        this.context = fragment.getActivity();
        this.provinces = provinces;
        mode = 0;
    }

    /**
     * Reuses the province list given to the constructor; the city and town lists stay until they
     * are replaced.
     */
    public void showProvinces() {
        mode = 0;
        super.notifyDataSetChanged();
    }

    /**
     * Replaces the city list and switches to it in one step, so counts and rows always come from
     * the list that matches the mode.
     */
    public void showCities(List<CityItem> cities) {
        mode = 1;
        this.cities = cities;
        super.notifyDataSetChanged();
    }

    public void showTowns(List<TownItem> towns) {
        mode = 2;
        this.towns = towns;
        super.notifyDataSetChanged();
    }

    public int getMode() {
        return mode;
    }

    @Override
    public int getCount() {
        switch (mode) {
            case 0:
                return provinces.size();

            case 1:
                return cities.size();

            case 2:
                return towns.size();
        }

        // Reached only for a mode other than 0, 1 or 2, which this class never sets.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        switch (mode) {
            case 0:
                return provinces.get(position);

            case 1:
                return cities.get(position);

            case 2:
                return towns.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids are not stable across mode switches.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates a row only when there is no view to reuse; a reused row gets its holder back
        // from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mstore_item_area_filter, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.checkedView = (ImageView) convertView.findViewById(R.id.iv_selected);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        switch (mode) {
            case 0:
                String province = provinces.get(position).name;
                viewHolder.nameView.setText(province);

                // Checks the row whose name equals the selected province, or row 0 when nothing is
                // selected. For example, with selectedProvince null, position 0 shows the tick in
                // the highlight color and every other row is plain. Both branches set visibility
                // and color because reused rows keep their earlier state.
                if ((fragment.selectedProvince == null && position == 0) || (fragment.selectedProvince != null && fragment.selectedProvince.name.equals(province))) {
                    viewHolder.checkedView.setVisibility(View.VISIBLE);
                    viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
                } else {
                    viewHolder.checkedView.setVisibility(View.GONE);
                    viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.r_color_major));
                }
                break;

            case 1:
                String city = cities.get(position).name;
                viewHolder.nameView.setText(city);

                // Same rule for cities, using selectedCity.
                if ((fragment.selectedCity == null && position == 0) || (fragment.selectedCity != null && fragment.selectedCity.name.equals(city))) {
                    viewHolder.checkedView.setVisibility(View.VISIBLE);
                    viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
                } else {
                    viewHolder.checkedView.setVisibility(View.GONE);
                    viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.r_color_major));
                }
                break;

            case 2:
                String town = towns.get(position).name;
                viewHolder.nameView.setText(town);

                // Same rule for towns, using selectedTown.
                if ((fragment.selectedTown == null && position == 0) || (fragment.selectedTown != null && fragment.selectedTown.name.equals(town))) {
                    viewHolder.checkedView.setVisibility(View.VISIBLE);
                    viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
                } else {
                    viewHolder.checkedView.setVisibility(View.GONE);
                    viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.r_color_major));
                }
                break;
        }

        return convertView;
    }


    static class ViewHolder {
        TextView nameView;
        ImageView checkedView;
    }
}
