/*
 * Robolectric tests for the circle feed that run against a TestBackend rule holding fake
 * collections such as "maxleap/shuoshuo", "maxleap/comments", "maxleap/relations" and
 * "circle/report". Each test seeds circles through circle(), then calls open(), which mounts a
 * fragment in a fresh host and waits until the list adapter reaches the expected count. The test
 * then clicks row views and checks both the UI and the records written back. Loads and writes
 * finish asynchronously, so every check after a backend-bound action goes through
 * TestBackend.await. setUp signs in as u1 "Tom", and that decides which circles and comments count
 * as the user's own.
 */
package com.ixdelin.mobile.module.circle;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ixdelin.mobile.module.circle.activities.MyMessageActivity;
import com.ixdelin.mobile.module.circle.activities.UserCircleActivity;
import com.ixdelin.mobile.module.circle.fragments.CircleListFragment;
import com.ixdelin.mobile.module.circle.fragments.SquareFragment;
import com.ixdelin.mobile.module.circle.models.User;
import com.ixdelin.mobile.module.common.activities.WebViewActivity;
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
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CircleFeedTest {
    /**
     * A rule field, so every test starts with its own backend. insert returns the new record's id,
     * which tests later look for inside listed records or reuse as an objectId.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    private Application app;
    private AppCompatActivity host;
    private ListView list;
    /**
     * now is captured once, so the ages passed to circle() give fixed relative createdAt values. A
     * smaller age means a newer circle, and the feed is expected to list newer first: age 1000
     * lands at row 0 and age 2000 at row 1.
     */
    private final long now = System.currentTimeMillis();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestBackend.signIn(app, "{\"id\":\"u1\",\"nickName\":\"Tom\"}");
    }

    /**
     * Every seeded circle gets empty zans and comments arrays ahead of the caller's fields. A
     * fragment that repeats one of these keys, as commentAndDeleteOwnComment does with comments,
     * is relied on to override the default.
     */
    private String circle(String json, long age) {
        return backend.insert("maxleap/shuoshuo", "{\"createdAt\":" + (now - age) + ",\"zans\":[],\"comments\":[]," + json + "}");
    }

    /**
     * Each call builds a new host and rebinds the list field to the newest fragment's list. Views
     * and lists taken from an earlier call stay tied to the old adapter, which
     * signedOutUserSeesNoCircles relies on.
     */
    private void open(CircleListFragment fragment, int expected) {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so getView() is non-null on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        list = fragment.getView().findViewById(R.id.circle_list);
        TestBackend.await(() -> list.getAdapter().getCount() == expected);
    }

    /**
     * A null convertView makes the adapter inflate a fresh row on every call rather than reuse
     * one.
     */
    private View row(int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the positive button of whichever dialog opened last, so call it only right after the
     * action that shows the confirm dialog.
     */
    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void ownCircleCanBeDeleted() {
        // The id of the user's own circle is kept so the final check can prove that this circle's
        // record is gone from the backend.
        String mine = circle("\"user\":{\"id\":\"u1\",\"nickname\":\"Tom\"},\"content\":\"mine\"", 1000);
        circle("\"user\":{\"id\":\"u2\",\"nickname\":\"Ann\"},\"content\":\"hello\",\"urls\":[\"a.jpg\",\"b.jpg\"]", 2000);
        open(new SquareFragment(), 2);
        View own = row(0);
        View other = row(1);
        assertEquals("mine", text(own, R.id.circle_item_content));
        // Another user's circle hides the delete control, and a circle with two urls shows its
        // image area.
        assertEquals(View.GONE, other.findViewById(R.id.circle_item_delete).getVisibility());
        assertEquals(View.VISIBLE, other.findViewById(R.id.circle_item_images).getVisibility());

        // Deleting asks for confirmation first; only after confirm() does the backend removal and
        // the list shrink to Ann's single row happen.
        own.findViewById(R.id.circle_item_delete).performClick();
        confirm();
        TestBackend.await(() -> list.getAdapter().getCount() == 1);
        assertEquals("Ann", text(row(0), R.id.circle_item_user_name));
        assertTrue(backend.list("maxleap/shuoshuo").stream().noneMatch(s -> s.contains(mine)));
    }

    @Test
    public void likeThenUnlike() {
        circle("\"user\":{\"id\":\"u2\",\"nickname\":\"Ann\"},\"content\":\"hello\"", 1000);
        open(new SquareFragment(), 1);
        View row = row(0);
        TextView like = row.findViewById(R.id.circle_item_like);
        // A like is written as a record in "maxleap/comments" flagged friendCircle true, and the
        // row's zans area then appears with the liker's nickname.
        like.performClick();
        TestBackend.await(() -> row.findViewById(R.id.circle_item_zans_area).getVisibility() == View.VISIBLE);
        assertEquals("Tom", text(row, R.id.circle_item_zans));
        assertTrue(backend.list("maxleap/comments").get(0).contains("\"friendCircle\":true"));

        TestBackend.signIn(app, "{\"id\":\"u2\",\"nickName\":\"Ann\"}");   // the owner's messages show the like
        // Opened as u2, the circle's owner, the message list is expected to hold exactly the one
        // like record with its zan marker visible.
        ListView messages = Robolectric.buildActivity(MyMessageActivity.class).setup().get().findViewById(R.id.message_list);
        TestBackend.await(() -> messages.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, messages.getAdapter().getView(0, null, messages).findViewById(R.id.circle_item_zan).getVisibility());

        TestBackend.signIn(app, "{\"id\":\"u1\",\"nickName\":\"Tom\"}");   // the reopened feed shows it, and it can be taken back
        open(new SquareFragment(), 1);
        View again = row(0);
        assertEquals(View.VISIBLE, again.findViewById(R.id.circle_item_zans_area).getVisibility());
        TextView unlike = again.findViewById(R.id.circle_item_like);
        // A feed reopened by the liker labels the button with the cancel-like string, because the
        // like is read back from the backend.
        assertEquals(app.getString(R.string.activity_circle_like_cancel), unlike.getText().toString());
        unlike.performClick();
        // Unliking removes the like record from the backend entirely, and the zans area hides
        // again on the row it was clicked from.
        TestBackend.await(() -> backend.list("maxleap/comments").isEmpty());
        TestBackend.await(() -> again.findViewById(R.id.circle_item_zans_area).getVisibility() == View.GONE);
    }

    @Test
    public void commentAndDeleteOwnComment() throws Exception {
        // The own comment is also stored as a real record, and its id becomes the embedded
        // comment's objectId so that deleting it can remove a backend record. Bob's embedded
        // comment uses "x", which matches no stored record.
        String own = backend.insert("maxleap/comments", "{\"content\":\"old\"}");
        circle("\"user\":{\"id\":\"u2\",\"nickname\":\"Ann\"},\"content\":\"hello\",\"comments\":[{\"objectId\":\"" + own
                + "\",\"content\":\"old\",\"user\":{\"id\":\"u1\",\"nickname\":\"Tom\"},\"hostUser\":{\"id\":\"u2\"},\"toUser\":{\"id\":\"u2\"}},"
                + "{\"objectId\":\"x\",\"content\":\"yo\",\"user\":{\"id\":\"u3\",\"nickname\":\"Bob\"},\"hostUser\":{\"id\":\"u2\"},\"toUser\":{\"id\":\"u2\"}}]", 1000);
        open(new SquareFragment(), 1);
        View row = row(0);
        row.findViewById(R.id.circle_item_comment).performClick();
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText box = findEditText(input.getWindow().getDecorView());
        box.setText("nice");
        confirm();
        // After sending, the collection holds the seeded "old" record plus the new one, so the new
        // comment is at index 1.
        TestBackend.await(() -> backend.list("maxleap/comments").size() == 2);
        JSONObject sent = new JSONObject(backend.list("maxleap/comments").get(1));
        assertEquals("nice", sent.getString("content"));
        assertEquals("u1", sent.getJSONObject("user").getString("id"));
        // The embedded comment list grows from 2 to 3 in place, and a freshly reopened feed also
        // shows 3.
        TestBackend.await(() -> ((ListView) row(0).findViewById(R.id.circle_item_comments)).getAdapter().getCount() == 3);
        open(new SquareFragment(), 1);   // the reopened feed shows it too
        assertEquals(3, ((ListView) row(0).findViewById(R.id.circle_item_comments)).getAdapter().getCount());

        ListView comments = row(0).findViewById(R.id.circle_item_comments);
        // Tapping another user's comment (Bob, position 1) opens a reply input whose hint names
        // that user.
        comments.performItemClick(null, 1, 1);
        EditText reply = findEditText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals("回复 Bob", reply.getHint().toString());

        // Tapping the user's own comment at position 0 opens a menu instead, and its first item
        // deletes the comment. Only the "nice" record is left afterwards.
        comments.performItemClick(null, 0, 0);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        menu.getListView().performItemClick(null, 0, 0);
        TestBackend.await(() -> backend.list("maxleap/comments").size() == 1);
        assertTrue(backend.list("maxleap/comments").get(0).contains("nice"));
    }

    /**
     * Depth-first search that returns the first EditText under the given view, or null when there
     * is none. The dialog's input is found by type because the test knows no id for it.
     */
    private EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void sharedCardsOpenTheirPages() {
        // share holds JSON text inside a string: type 9 carries a url, type 1 carries a product
        // card, and the third circle's value does not parse. Ages 1000, 2000 and 3000 put them at
        // rows 0, 1 and 2.
        circle("\"user\":{\"id\":\"u2\"},\"share\":\"{\\\"type\\\":9,\\\"url\\\":\\\"https://x.test/a\\\"}\"", 1000);
        circle("\"user\":{\"id\":\"u2\"},\"share\":\"{\\\"type\\\":1,\\\"id\\\":\\\"p1\\\",\\\"title\\\":\\\"Shoe\\\",\\\"cover\\\":\\\"c.jpg\\\"}\"", 2000);
        circle("\"user\":{\"id\":\"u2\"},\"share\":\"not json\"", 3000);
        open(new SquareFragment(), 3);
        // A share that fails to parse shows neither the url area nor the image area.
        assertEquals(View.GONE, row(2).findViewById(R.id.circle_item_url).getVisibility());
        assertEquals(View.GONE, row(2).findViewById(R.id.circle_item_images).getVisibility());
        // A url share opens WebViewActivity and passes the link under "intent_key_url".
        row(0).findViewById(R.id.circle_item_url).performClick();
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://x.test/a", web.getStringExtra("intent_key_url"));

        View card = row(1);
        assertEquals("Shoe", text(card, R.id.circle_item_share_title));
        // A product share starts an intent whose data is the product-detail deep link and whose
        // "id" extra is the product id.
        card.findViewById(R.id.circle_item_share_area).performClick();
        Intent product = shadowOf(host).getNextStartedActivity();
        assertEquals("ixdelin://module.product.detail", product.getDataString());
        assertEquals("p1", product.getStringExtra("id"));
    }

    @Test
    public void userPageOpensByRelation() throws Exception {
        // This relation links u1 with follower u2; u4 has no relation record at all.
        backend.insert("maxleap/relations", "{\"userId\":\"u1\",\"followerId\":\"u2\"}");
        circle("\"user\":{\"id\":\"u1\",\"nickname\":\"Tom\"}", 1000);
        circle("\"user\":{\"id\":\"u2\",\"nickname\":\"Ann\"}", 2000);
        circle("\"user\":{\"id\":\"u4\",\"nickname\":\"Dan\",\"trueNickName\":\"Daniel\"}", 3000);
        open(new SquareFragment(), 3);

        // Tapping the signed-in user's own icon starts an activity immediately, with no await,
        // carrying that user under "intent_key_user".
        row(0).findViewById(R.id.circle_item_user_icon).performClick();
        assertEquals("u1", ((User) shadowOf(host).getNextStartedActivity().getSerializableExtra("intent_key_user")).getId());
        // For u2 the start comes only after an asynchronous lookup, so the test waits for it. u2
        // is related to u1, so UserCircleActivity opens.
        row(1).findViewById(R.id.circle_item_user_name).performClick();
        TestBackend.await(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent friend = shadowOf(host).getNextStartedActivity();
        assertEquals(UserCircleActivity.class.getName(), friend.getComponent().getClassName());
        assertEquals("u2", ((User) friend.getSerializableExtra("intent_key_user")).getId());

        // u4 has no relation, so the outcome depends on the R.integer.im resource and the test
        // waits for either a started activity or a toast.
        row(2).findViewById(R.id.circle_item_user_icon).performClick();
        TestBackend.await(() -> shadowOf(host).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
        // Below 1001 the tap goes to the IM user-info deep link with the user as member_gson, and
        // trueNickName appears there as nickName. Otherwise a toast says there is no IM module.
        if (app.getResources().getInteger(R.integer.im) < 1001) {
            Intent stranger = shadowOf(host).getNextStartedActivity();
            assertEquals("ixdelin.action.goto", stranger.getAction());
            assertEquals("ixdelin://module.im.userinfo", stranger.getDataString());
            JSONObject member = new JSONObject(stranger.getStringExtra("member_gson"));
            assertEquals("u4", member.getString("id"));
            assertEquals("Daniel", member.getString("nickName"));
        } else {
            assertEquals(app.getString(R.string.fragment_circle_no_im_module), ShadowToast.getTextOfLatestToast());
        }

        // The friend intent is reused to open u2's own page, which is expected to list only u2's
        // one circle.
        UserCircleActivity page = Robolectric.buildActivity(UserCircleActivity.class, friend).setup().get();
        ListView userCircles = page.findViewById(R.id.circle_list);
        TestBackend.await(() -> userCircles.getAdapter().getCount() == 1);
    }

    @Test
    public void signedOutUserSeesNoCircles() {
        // Signing in with an empty object leaves no user id; the feed then shows nothing even
        // though a circle exists.
        TestBackend.signIn(app, "{}");
        circle("\"user\":{\"id\":\"u2\",\"nickname\":\"Ann\"}", 1000);
        open(new SquareFragment(), 0);
        // The signed-out list is kept so the test can check it after a later sign-in.
        ListView signedOut = list;
        TestBackend.signIn(app, "{\"id\":\"u1\",\"nickName\":\"Tom\"}");
        open(new SquareFragment(), 1);   // answered once signed in; the signed-out list, opened first, stays empty
        assertEquals(0, signedOut.getAdapter().getCount());
    }

    @Test
    public void reportIsSentAndItsAnswerToasted() {
        String circle = circle("\"user\":{\"id\":\"u2\",\"nickname\":\"Ann\"},\"content\":\"spam\"", 1000);
        open(new SquareFragment(), 1);
        // A long press on the content opens a menu; its first item leads to a second dialog, and
        // item 1 there picks the report reason.
        row(0).findViewById(R.id.circle_item_content).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // The report's answer arrives as a toast, so the test waits for the toast to appear.
        TestBackend.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("举报已提交", ShadowToast.getTextOfLatestToast());
        // The report record must name the circle id, the chosen reason and the reporting user u1.
        String report = backend.list("circle/report").get(0);
        assertTrue(report.contains(circle) && report.contains("色情低俗") && report.contains("\"userId\":\"u1\""));
    }
}
