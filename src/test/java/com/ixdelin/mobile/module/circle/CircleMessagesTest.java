/*
 * Robolectric tests of the message list in MyMessageActivity, run against TestBackend with u1
 * signed in. Messages are "maxleap/comments" records whose hostUser is the signed-in user. The
 * tests cover how a row is rendered, replying from a row, and whether a row's content opens the
 * circle detail.
 */
package com.ixdelin.mobile.module.circle;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixdelin.mobile.module.circle.activities.CircleDetailActivity;
import com.ixdelin.mobile.module.circle.activities.MyMessageActivity;
import com.ixdelin.mobile.testing.TestBackend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CircleMessagesTest {
    @Rule
    public TestBackend backend = new TestBackend();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestBackend.signIn(app, "{\"id\":\"u1\",\"nickName\":\"Tom\"}");
    }

    @Test
    public void myMessagesReplyAndOpenTheCircle() throws Exception {
        // Calendar months are zero-based, hence the named constant. The row is expected to show
        // year-month-day hour:minute, zero-padded and without seconds.
        Calendar at = Calendar.getInstance();
        at.set(2024, Calendar.MARCH, 5, 14, 5);
        backend.insert("maxleap/comments", "{\"hostUser\":{\"id\":\"u1\",\"nickname\":\"Tom\"},\"user\":{\"id\":\"u2\",\"nickname\":\"Ann\"},"
                + "\"toUser\":{\"id\":\"u1\"},\"content\":\"great\",\"circleContent\":\"my post\",\"shuoId\":\"c1\",\"friendCircle\":true,"
                + "\"createdAt\":" + at.getTimeInMillis() + "}");
        // This record's hostUser is u9, so it must not appear in u1's list; it still counts toward
        // the collection size below.
        backend.insert("maxleap/comments", "{\"hostUser\":{\"id\":\"u9\"},\"user\":{\"id\":\"u2\"},\"content\":\"not mine\"}");
        MyMessageActivity screen = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.message_list);
        TestBackend.await(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Ann", ((TextView) row.findViewById(R.id.circle_item_user_name)).getText().toString());
        assertEquals("great", ((TextView) row.findViewById(R.id.circle_item_comment)).getText().toString());
        assertEquals("2024-03-05 14:05", ((TextView) row.findViewById(R.id.circle_item_time)).getText().toString());

        // A reply from a row is sent to that comment's author (u2) and keeps its shuoId and
        // friendCircle flag. The collection then holds three records, counting the u9 one, and the
        // reply is at index 2.
        row.findViewById(R.id.circle_item_comment_btn).performClick();
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        findEditText(input.getWindow().getDecorView()).setText("thanks");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.await(() -> backend.list("maxleap/comments").size() == 3);
        JSONObject reply = new JSONObject(backend.list("maxleap/comments").get(2));
        assertEquals("c1", reply.getString("shuoId"));
        assertEquals("u2", reply.getJSONObject("toUser").getString("id"));
        assertTrue(reply.getBoolean("friendCircle"));
        // The new reply goes to the top of the list and is shown prefixed with "回复@" and the
        // author's nickname.
        TestBackend.await(() -> list.getAdapter().getCount() == 2);   // the reply shows first
        assertEquals("回复@Ann：thanks", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.circle_item_comment)).getText().toString());

        // Tapping the content of a row with circleContent opens CircleDetailActivity with the
        // row's shuoId under "intent_key_circle_id".
        row.findViewById(R.id.circle_item_content).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(CircleDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("c1", detail.getStringExtra("intent_key_circle_id"));

        // Two circles are seeded so that the detail screen can be seen to load only the one whose
        // id it receives.
        String circle = backend.insert("maxleap/shuoshuo", "{\"user\":{\"id\":\"u1\"},\"content\":\"my post\",\"zans\":[],\"comments\":[]}");
        backend.insert("maxleap/shuoshuo", "{\"user\":{\"id\":\"u1\"},\"content\":\"other\",\"zans\":[],\"comments\":[]}");
        // The captured intent's placeholder id "c1" is replaced with the real stored id before the
        // detail screen is built.
        CircleDetailActivity detailScreen = Robolectric.buildActivity(CircleDetailActivity.class, detail.putExtra("intent_key_circle_id", circle)).setup().get();
        ListView circles = detailScreen.findViewById(R.id.circle_list);
        TestBackend.await(() -> circles.getAdapter().getCount() == 1);
    }

    @Test
    public void rowOfADeletedCircleOpensNoCircle() {
        // createdAt 2 against 1 puts this record first, so the record without circleContent sits
        // at position 1.
        backend.insert("maxleap/comments", "{\"hostUser\":{\"id\":\"u1\"},\"user\":{\"id\":\"u2\"},\"toUser\":{\"id\":\"u1\"},\"content\":\"a\",\"circleContent\":\"post\",\"shuoId\":\"c1\",\"createdAt\":2}");
        backend.insert("maxleap/comments", "{\"hostUser\":{\"id\":\"u1\"},\"user\":{\"id\":\"u3\"},\"toUser\":{\"id\":\"u1\"},\"content\":\"b\",\"shuoId\":\"c2\",\"createdAt\":1}");
        MyMessageActivity screen = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.message_list);
        TestBackend.await(() -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        // The first row is passed back as convertView, so the check also covers a recycled view
        // being reset for a row with no circle.
        row = list.getAdapter().getView(1, row, list);
        // A row whose circle content is missing shows the deleted notice, and tapping it starts
        // nothing.
        assertEquals("该动态已被删除", ((TextView) row.findViewById(R.id.circle_item_content)).getText().toString());
        row.findViewById(R.id.circle_item_content).performClick();
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    /**
     * Depth-first search for the first EditText under the view, returning null if there is none.
     */
    private EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
