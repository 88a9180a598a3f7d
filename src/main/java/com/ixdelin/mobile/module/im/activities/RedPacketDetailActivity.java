/*
 * Loads the receive records for one red packet, whose id comes from the "redPacketId" extra, and
 * lists them. The list field is shared with the adapter and filled once, when the request returns.
 */
package com.ixdelin.mobile.module.im.activities;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.im.R;
import com.ixdelin.mobile.module.im.adapter.RedPacketReceiveAdapter;
import com.ixdelin.mobile.module.im.api.ImApi;
import com.ixdelin.mobile.module.im.models.RedPacketReceive;

import java.util.ArrayList;
import java.util.List;

/**
 * Who received a red packet (extra "redPacketId").
 */
public class RedPacketDetailActivity extends AppCompatActivity {
    /**
     * Shared with the adapter, so updates reach the screen only through notifyDataSetChanged.
     */
    private final List<RedPacketReceive> receives = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mim_activity_red_packet_detail);
        final RedPacketReceiveAdapter adapter = new RedPacketReceiveAdapter(this, receives);
        ((ListView) findViewById(R.id.receive_list)).setAdapter(adapter);
        // ImApi asks for the records ordered by "-createdAt" with a where filter on this id. A
        // missing extra leaves the id out of the filter, because JSONObject.put with a null value
        // removes the key.
        ImApi.getInstance().getRedPacketReceives(getIntent().getStringExtra("redPacketId"),
                new ApiCallbacks.ApiCallback<MaxResponse<RedPacketReceive>>() {
                    @Override
                    public void onSuccess(MaxResponse<RedPacketReceive> response) {
                        if (response.getResults() != null) {
                            // Appends to the list, which starts empty and is loaded only once per
                            // onCreate.
                            receives.addAll(response.getResults());
                        }
                        // Also runs when the results are null, which leaves the list empty.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(Throwable throwable) {
                    }
                });
    }
}
