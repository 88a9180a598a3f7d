/*
 * Renders one formset row through a real RecyclerView under Robolectric and checks the title with
 * its score, the creation time in the device's zone, and the status label. It then shows that
 * tapping the row starts nothing while signed out. After sign-in, the same tap opens the web
 * screen with the form's URL and title. The show helper is used for both phases: it attaches an
 * adapter and waits until the first row has been laid out.
 */
package com.ixdelin.mobile.module.formset.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.common.activities.WebViewActivity;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.formset.R;
import com.ixdelin.mobile.module.formset.models.FormsetInfo;
import com.ixdelin.mobile.testing.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FormsetAdapterTest {

    /**
     * Attaches the adapter to a fresh vertical list set as the activity's content, then polls
     * until position 0 has a view holder, because RecyclerView binds rows only during layout; the
     * bound row view is returned for lookups by id.
     */
    private static View show(AppCompatActivity activity, FormsetAdapter adapter) {
        final RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        TestBackend.await(() -> list.findViewHolderForAdapterPosition(0) != null);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void formsShowScoreTimeAndStatusAndOpenWhenSignedIn() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Starts signed out so the first click takes the signed-out path whatever account state
        // earlier tests left behind.
        AccountManager.getInstance().logout(activity);
        List<FormsetInfo> forms = new Gson().fromJson("[{\"objectId\":\"f1\",\"formTitle\":\"Survey\",\"showScore\":true,\"score\":90,\"status\":2,"
                + "\"createdAt\":\"2024-05-01T12:30:00.000Z\"}]", new TypeToken<List<FormsetInfo>>() { }.getType());
        View row = show(activity, new FormsetAdapter(activity, forms));
        // With showScore true, the score 90 is appended to the title inside full-width parentheses
        // together with a unit character.
        assertEquals("Survey（90分）", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        // 12:30 UTC, shown in the device's zone
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1714566600000L)), ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
        // The numeric status 2 is expected to show as this fixed label.
        assertEquals("已审核", ((TextView) row.findViewById(R.id.tv_state)).getText().toString());

        // signed out: nothing opens
        row.findViewById(R.id.rl).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The user id u1 and session token t1 stored here are the values the opened URL must
        // carry.
        TestBackend.signIn(activity, "{\"id\":\"u1\",\"sessionToken\":\"t1\"}");
        // A new adapter and row are shown after sign-in, and that fresh row is clicked rather than
        // the earlier one.
        show(activity, new FormsetAdapter(activity, forms)).findViewById(R.id.rl).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // Only the tail of the URL is checked: the path ends with the objectId f1, followed by the
        // signed-in user id, the session token and the platform parameter; the host part is not
        // compared.
        assertTrue(web.getStringExtra("intent_key_url").endsWith("/member/formset/f1?maxleap_userid=u1&maxleap_sessiontoken=t1&platform=Android"));
        // The web screen's title is the bare form title, without the score suffix that the row
        // shows.
        assertEquals("Survey", web.getStringExtra("intent_key_title"));
    }
}
