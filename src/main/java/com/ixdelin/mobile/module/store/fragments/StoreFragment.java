/*
 * Lists a mall's stores filtered by category and area. onCreateView opens the address database and
 * sets up a horizontal category strip, an area list that steps from provinces to cities to towns,
 * and the store list, then loads the categories and picks the first. Each category click, each
 * area click and the category response or failure calls loadStores, which rebuilds the where
 * filter from categoryId and the three selected area items and replaces the shown stores. The
 * selections are public fields, and the fragment itself is passed to AreaFilterAdapter.
 */
package com.ixdelin.mobile.module.store.fragments;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.AddressDbHelper2;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.widget.wheel.model.CityItem;
import com.ixdelin.mobile.module.common.widget.wheel.model.ProvinceItem;
import com.ixdelin.mobile.module.common.widget.wheel.model.TownItem;
import com.ixdelin.mobile.module.store.R;
import com.ixdelin.mobile.module.store.adapters.AreaFilterAdapter;
import com.ixdelin.mobile.module.store.adapters.OnCategoryClickListener;
import com.ixdelin.mobile.module.store.adapters.StoreCategoryAdapter;
import com.ixdelin.mobile.module.store.adapters.StoreListAdapter;
import com.ixdelin.mobile.module.store.models.Store;
import com.ixdelin.mobile.module.store.models.StoreCategory;
import com.ixdelin.mobile.module.store.api.StoreApiManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The mall's stores: category chips, an area filter (province, city, town; the first row of each is "all")
 * and the store list.
 */
public class StoreFragment extends Fragment {
    /**
     * Current area choice; null means no filter at that level, and onAreaClick sets a lower level
     * only from the list shown after choosing the level above.
     */
    public ProvinceItem selectedProvince;
    public CityItem selectedCity;
    public TownItem selectedTown;

    private final List<StoreCategory> categories = new ArrayList<>();
    /**
     * Passed to the store adapter and refilled in place by each loadStores response.
     */
    private final List<Store> stores = new ArrayList<>();
    /**
     * Null until a category is loaded or tapped; null leaves category out of the filter.
     */
    private String categoryId;
    /**
     * May be null; every area query checks it, and without it each level lists only its "all" row.
     */
    private SQLiteDatabase database;
    private AreaFilterAdapter areaAdapter;
    private StoreListAdapter storeAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mstore_fragment_store, container, false);
        database = AddressDbHelper2.getInstance(getActivity()).openDatabase();

        final StoreCategoryAdapter categoryAdapter = new StoreCategoryAdapter(categories, 0);
        categoryAdapter.setOnCategoryClickListener(new OnCategoryClickListener() {
            @Override
            public void onCategoryClick(int position, int subPosition) {
                // Highlights the tapped chip, switches the filter to its id and reloads;
                // sub-position is not used.
                categoryAdapter.setSelectedIndex(position);
                categoryId = categories.get(position).getId();
                loadStores();
            }
        });
        RecyclerView categoryList = (RecyclerView) view.findViewById(R.id.store_categories);
        categoryList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        categoryList.setAdapter(categoryAdapter);

        // A made-up "all" item with only a name is put first, so row 0 always means no filter at
        // that level; onAreaClick depends on this.
        ProvinceItem allProvinces = new ProvinceItem();
        allProvinces.name = getString(R.string.store_area_all);
        List<ProvinceItem> provinces = new ArrayList<>();
        provinces.add(allProvinces);
        if (database != null) {
            provinces.addAll(AddressDbHelper2.getInstance(getActivity()).getProvinces(database));
        }
        areaAdapter = new AreaFilterAdapter(this, provinces);
        ListView areaList = (ListView) view.findViewById(R.id.store_area_list);
        areaList.setAdapter(areaAdapter);
        areaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                onAreaClick(position);
            }
        });

        storeAdapter = new StoreListAdapter(getActivity(), stores);
        ((ListView) view.findViewById(R.id.store_list)).setAdapter(storeAdapter);

        // Stores load only after the categories answer, success or not, so the first store request
        // already carries the first category's id when one exists.
        StoreApiManager.getInstance().getCategories(new ApiCallbacks.ApiCallback<MaxResponse<StoreCategory>>() {
            @Override
            public void onSuccess(MaxResponse<StoreCategory> response) {
                // An empty or null result leaves categoryId null, so stores load without a
                // category filter.
                if (response.getResults() != null && !response.getResults().isEmpty()) {
                    categories.addAll(response.getResults());
                    categoryId = categories.get(0).getId();
                    categoryAdapter.notifyDataSetChanged();
                }
                loadStores();
            }

            @Override
            public void onFail(Throwable throwable) {
                loadStores();
            }
        });
        return view;
    }

    /** Row 0 clears the shown level (and those below) and goes back to the provinces; another row selects and opens the next level. */
    private void onAreaClick(int position) {
        // mode is the level the list shows: 0 provinces, 1 cities, anything else towns, as the
        // casts in the branches below show.
        int mode = areaAdapter.getMode();
        // Row 0 clears more the higher the level: in provinces it clears all three, in cities the
        // city and town, in towns only the town; the list then returns to provinces, e.g. row 0 in
        // the town list keeps province and city but drops the town.
        if (position == 0) {
            if (mode == 0) {
                selectedProvince = null;
            }
            if (mode <= 1) {
                selectedCity = null;
            }
            selectedTown = null;
            areaAdapter.showProvinces();
        } else if (mode == 0) {
            // Choosing a province loads its cities by province code, behind a fresh "all" row.
            selectedProvince = (ProvinceItem) areaAdapter.getItem(position);
            CityItem all = new CityItem();
            all.name = getString(R.string.store_area_all);
            List<CityItem> cities = new ArrayList<>();
            cities.add(all);
            if (database != null) {
                cities.addAll(AddressDbHelper2.getInstance(getActivity()).getCities(database, selectedProvince.code));
            }
            areaAdapter.showCities(cities);
        } else if (mode == 1) {
            // Choosing a city loads its towns by city code in the same way.
            selectedCity = (CityItem) areaAdapter.getItem(position);
            TownItem all = new TownItem();
            all.name = getString(R.string.store_area_all);
            List<TownItem> towns = new ArrayList<>();
            towns.add(all);
            if (database != null) {
                towns.addAll(AddressDbHelper2.getInstance(getActivity()).getTowns(database, selectedCity.code));
            }
            areaAdapter.showTowns(towns);
        } else {
            // A town is the last level, so the list stays on towns and only redraws.
            selectedTown = (TownItem) areaAdapter.getItem(position);
            areaAdapter.notifyDataSetChanged();
        }
        // Every area click, row 0 included, reloads stores with the new selection.
        loadStores();
    }

    private void loadStores() {
        // putOpt skips null values, so each unset category or level is absent, e.g. category c
        // with only a province chosen gives just the categoryId and provinceCode keys.
        JSONObject where = new JSONObject();
        try {
            where.putOpt("categoryId", categoryId);
            where.putOpt("provinceCode", selectedProvince == null ? null : selectedProvince.code);
            where.putOpt("cityCode", selectedCity == null ? null : selectedCity.code);
            where.putOpt("townCode", selectedTown == null ? null : selectedTown.code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        StoreApiManager.getInstance().getStores(where, new ApiCallbacks.ApiCallback<MaxResponse<Store>>() {
            @Override
            public void onSuccess(MaxResponse<Store> response) {
                // The list is cleared before refilling, so each response replaces the earlier
                // stores instead of adding to them; a null result shows an empty list.
                stores.clear();
                if (response.getResults() != null) {
                    stores.addAll(response.getResults());
                }
                storeAdapter.setStores(stores);
                storeAdapter.notifyDataSetChanged();
            }

            // A failed load leaves the previous stores on screen.
            @Override
            public void onFail(Throwable throwable) {
            }
        });
    }
}
