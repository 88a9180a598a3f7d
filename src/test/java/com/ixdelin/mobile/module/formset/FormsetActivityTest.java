/*
 * Follows a live-room advert of type 4 into the forms screen and checks that only the signed-in
 * member's forms for the advert's module are listed. The advert is stored under the id that
 * becomes the host's objectId, and the room shows it once loaded. Clicking the advert starts the
 * intent that then launches FormsetActivity. Of the three seeded forms, only one matches both the
 * module form and user u1.
 */
package com.ixdelin.mobile.module.formset;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.formset.activities.FormsetActivity;
import com.ixdelin.mobile.module.live.activities.RoomActivity;
import com.ixdelin.mobile.module.live.models.Host;
import com.ixdelin.mobile.testing.TestBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FormsetActivityTest {
    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void roomAdvertOfType4OpensTheMembersFormsOfItsModule() {
        Application app = RuntimeEnvironment.getApplication();
        TestBackend.signIn(app, "{\"id\":\"u1\",\"nickName\":\"Ann\"}");
        // The returned id becomes the host's objectId below, which ties this advert to the room.
        String hostId = backend.insert("live/liveAdvert/show", "{\"type\":4,\"image\":\"http://img/ad.png\",\"content\":{\"module\":\"form\"}}");
        // the back end's MaxLeap dates
        backend.insert("formset/formsets", "{\"module\":\"form\",\"userId\":\"u1\",\"formTitle\":\"Survey\",\"status\":1,\"createdAt\":\"2024-05-01T12:30:00.000Z\"}");
        backend.insert("formset/formsets", "{\"module\":\"other\",\"userId\":\"u1\",\"formTitle\":\"Other\",\"status\":2}");
        backend.insert("formset/formsets", "{\"module\":\"form\",\"userId\":\"u2\",\"formTitle\":\"Theirs\",\"status\":2}");
        Host host = new Gson().fromJson("{\"objectId\":\"" + hostId + "\",\"roomId\":\"r1\",\"imRoomId\":\"im1\",\"name\":\"Lily\",\"status\":1}", Host.class);
        ActivityController<RoomActivity> room = Robolectric.buildActivity(RoomActivity.class,
                new Intent(app, RoomActivity.class).putExtra("intent_key_host", host)).setup();
        View advert = room.get().findViewById(com.ixdelin.mobile.module.live.R.id.advert_image);
        TestBackend.await(() -> advert.getVisibility() == View.VISIBLE);
        advert.performClick();
        Intent intent = shadowOf(room.get()).getNextStartedActivity();
        // The room is fully torn down before the forms screen is built from the intent its advert
        // started.
        room.pause().stop().destroy();

        FormsetActivity forms = Robolectric.buildActivity(FormsetActivity.class, intent).setup().get();
        RecyclerView list = forms.findViewById(R.id.formset_list);
        // Waits for both the single item and a laid-out holder, since the row is read right after.
        TestBackend.await(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Survey", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        // A form with status 1 is shown with the pending-review label.
        assertEquals("待审核", ((TextView) row.findViewById(R.id.tv_state)).getText().toString());
    }
}
