/*
 * Robolectric test of the cashier order list adapter and the order detail screen it opens. Orders
 * are built from JSON with Gson and rows are inflated through getView. A listener records each
 * button tap as position:action so the whole sequence can be checked at once. The detail activity
 * is then built from the intent that the row click started.
 */
package com.ixdelin.mobile.module.cashier;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.cashier.activities.CashierOrderDetailActivity;
import com.ixdelin.mobile.module.cashier.adapter.CashierOrderAdapter;
import com.ixdelin.mobile.module.common.models.CashierCreateInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 17 (cashier): order rows offer the actions their state allows and open the order detail. */
@RunWith(RobolectricTestRunner.class)
public class CashierOrderAdapterTest {

    private static CashierCreateInfo order(String json) {
        // Gson fills only the fields named in the JSON; the rest keep their default values.
        return new Gson().fromJson(json, CashierCreateInfo.class);
    }

    @Test
    public void rowsReportTheirActionsAndOpenTheDetail() {
        // A plain started activity gives the adapter a context and records the activities it
        // starts.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<CashierCreateInfo> orders = Arrays.asList(
                order("{\"billNum\":\"B1\",\"cashierName\":\"Tea House\",\"payPrice\":1500,\"status\":1}"),
                order("{\"billNum\":\"B2\",\"cashierName\":\"Tea House\",\"payPrice\":900,\"status\":2}"));
        CashierOrderAdapter adapter = new CashierOrderAdapter(activity, orders);
        final List<String> actions = new ArrayList<>();
        // Each tap is logged as position:action, so the order of the list is the order of the
        // taps.
        adapter.setOnOrderActionListener((position, action) -> actions.add(position + ":" + action));
        FrameLayout parent = new FrameLayout(activity);

        // Status 1 shows the wait-to-pay label and hides button 3.
        View waiting = adapter.getView(0, null, parent);
        assertEquals(activity.getString(R.string.mcashier_order_wait_pay), ((TextView) waiting.findViewById(R.id.tv_order_state)).getText().toString());
        assertEquals(View.GONE, waiting.findViewById(R.id.order_btn_3).getVisibility());
        // Buttons 1 and 2 of row 0 are expected to report actions 2 and 1, in that order.
        waiting.findViewById(R.id.order_btn_1).performClick();
        waiting.findViewById(R.id.order_btn_2).performClick();

        // Status 2 hides button 1, and its button 3 reports action 0.
        View done = adapter.getView(1, null, parent);
        assertEquals(View.GONE, done.findViewById(R.id.order_btn_1).getVisibility());
        done.findViewById(R.id.order_btn_3).performClick();
        assertEquals(Arrays.asList("0:2", "0:1", "1:0"), actions);

        done.findViewById(R.id.rl_order).performClick();
        // Taken from the activity's queue of started intents, so the row itself must have started
        // the detail.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CashierOrderDetailActivity.class.getName(), intent.getComponent().getClassName());

        // The started intent is fed to a new detail activity, so the extras the row put in are
        // what the detail shows.
        CashierOrderDetailActivity detail = Robolectric.buildActivity(CashierOrderDetailActivity.class, intent).setup().get();
        ListView rows = (ListView) detail.findViewById(R.id.list_view);
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("Tea House", ((TextView) first.findViewById(R.id.tv_value)).getText().toString());
        // Detail row 0 is expected to show the cashier name, and row 2 the bill number B2 of the
        // tapped order.
        View orderNo = rows.getAdapter().getView(2, null, rows);
        assertTrue(((TextView) orderNo.findViewById(R.id.tv_value)).getText().toString().contains("B2"));
    }
}
