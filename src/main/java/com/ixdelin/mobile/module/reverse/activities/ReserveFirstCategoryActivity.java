/*
 * Loads a category by the id extra, then fills a ViewPager with one page per child category
 * through ReserveCategoryPagerAdapter; on failure it shows a toast and the pager stays empty.
 */
package com.ixdelin.mobile.module.reverse.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.reverse.R;
import com.ixdelin.mobile.module.reverse.adapter.ReserveCategoryPagerAdapter;
import com.ixdelin.mobile.module.reverse.api.ReserveApi;
import com.ixdelin.mobile.module.reverse.model.ReserveCategory;

import java.util.ArrayList;

/**
 * A category with children {mallId, id, title}: one page per child (ReserveCategoryPagerAdapter).
 */
public class ReserveFirstCategoryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mreserve_activity_first_category);
        setTitle(getIntent().getStringExtra("title"));
        // The request is sent on every onCreate, including after recreation, because nothing is
        // cached here.
        ReserveApi.getInstance().loadCategory(getIntent().getStringExtra("id"), new ApiCallbacks.ApiCallback<ReserveCategory>() {
            @Override
            public void onSuccess(ReserveCategory category) {
                // Skips the update when the activity is finishing or the category has no children
                // list; an empty list still sets an adapter, which then has no pages.
                if (isFinishing() || category.getChildren() == null) {
                    return;
                }
                ((ViewPager) findViewById(R.id.reserve_pager)).setAdapter(new ReserveCategoryPagerAdapter(
                        getSupportFragmentManager(), new ArrayList<>(category.getChildren())));
            }

            @Override
            public void onFail(Throwable throwable) {
                ToastUtils.show(ReserveFirstCategoryActivity.this, R.string.reserve_load_failed);
            }
        });
    }
}
