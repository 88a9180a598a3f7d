/*
 * Shows, in a vertical list, the forms the signed-in user submitted to one module. The list of
 * FormsetInfo is shared with FormsetAdapter. The request for the current user's forms appends its
 * results to that list and notifies the adapter. The user id comes from AccountManager and the
 * module name from the intent's Module.
 */
package com.ixdelin.mobile.module.formset.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.Module;
import com.ixdelin.mobile.module.formset.R;
import com.ixdelin.mobile.module.formset.adapter.FormsetAdapter;
import com.ixdelin.mobile.module.formset.api.FormsetApiManager;
import com.ixdelin.mobile.module.formset.models.FormsetInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The forms the signed-in member submitted to a formset module (extra "module", a Module of raw/custom).
 */
public class FormsetActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mformset_activity_formset);
        // Created once and handed to the adapter; the callback appends to this same list.
        final List<FormsetInfo> formsets = new ArrayList<>();
        final FormsetAdapter adapter = new FormsetAdapter(this, formsets);
        RecyclerView list = (RecyclerView) findViewById(R.id.formset_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // the room starts this screen without "module" when no configured module matches
        Module module = (Module) getIntent().getSerializableExtra("module");
        // Without a module, null is put into the filter, which org.json drops, so only userId
        // filters the query.
        FormsetApiManager.getInstance().getMyFormsets(module == null ? null : module.getModule(), AccountManager.getInstance().getUserId(this),
                new ApiCallbacks.ApiCallback<MaxResponse<FormsetInfo>>() {
                    @Override
                    public void onSuccess(MaxResponse<FormsetInfo> response) {
                        // Null results leave the list and the adapter untouched.
                        if (response.getResults() != null) {
                            formsets.addAll(response.getResults());
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFail(Throwable throwable) {
                    }
                });
    }
}
