/*
 * Drives PostDetailActivity against TestBackend: floors of replies with nested forwards, the reply
 * dialog, and deletion of forwards and floors. It also covers the vote list, including the
 * selection limit, submission, the closed state and options without counts. The open helper
 * launches the screen with a post id, and storey builds one forward reply by user Ann. Tests read
 * the adapters directly and call getView by hand, because each row's forward adapter only exists
 * once its view has been built.
 */
package com.ixdelin.mobile.module.forum.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.adapter.PostReplyAdapter;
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
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class PostDetailActivityTest {
    /**
     * Shared createdAt fragment appended to every inserted reply and forward so each carries a
     * timestamp.
     */
    private static final String AT = "\"createdAt\":\"2024-05-01T12:30:00.000Z\"";

    @Rule
    public TestBackend backend = new TestBackend();

    @Before
    public void signOut() {
        AccountManager.getInstance().logout(RuntimeEnvironment.getApplication());
    }

    /**
     * Launches the screen with the "postId" extra; setup drives the lifecycle, so loading has
     * begun before the test polls.
     */
    private PostDetailActivity open(String postId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostDetailActivity.class).putExtra("postId", postId);
        return Robolectric.buildActivity(PostDetailActivity.class, intent).setup().get();
    }

    /**
     * Builds one forward by user u2 named Ann; the text is spliced into the JSON unescaped, so it
     * must contain no quote or backslash.
     */
    private static String storey(String text) {
        return "{\"user\":{\"id\":\"u2\",\"nickName\":\"Ann\"},\"content\":\"" + text + "\"," + AT + "}";
    }

    @Test
    public void repliesShowTheirForwardsAndTakeNewOnes() throws Exception {
        // Seeds three floors: floor 1 with three forwards, floor 2 by u1 with none, and floor 3 by
        // u1 with one forward.
        String postId = backend.insert("forum/posts", "{\"title\":\"Hello\",\"content\":\"Body\"}");
        backend.insert("forum/replies", "{\"postId\":\"" + postId + "\",\"storey\":1,\"user\":{\"id\":\"u2\"},\"content\":\"first\"," + AT
                + ",\"replyStorey\":[" + storey("a") + "," + storey("b") + "," + storey("c") + "]}");
        backend.insert("forum/replies", "{\"postId\":\"" + postId + "\",\"storey\":2,\"user\":{\"id\":\"u1\"},\"content\":\"second\"," + AT + "}");
        backend.insert("forum/replies", "{\"postId\":\"" + postId + "\",\"storey\":3,\"user\":{\"id\":\"u1\"},\"content\":\"third\"," + AT
                + ",\"replyStorey\":[" + storey("d") + "]}");
        PostDetailActivity activity = open(postId);
        final ListView list = activity.findViewById(R.id.reply_list);
        final PostReplyAdapter adapter = (PostReplyAdapter) list.getAdapter();
        TestBackend.await(() -> adapter.getCount() == 3);
        assertEquals("Hello", ((TextView) activity.findViewById(R.id.post_title)).getText().toString());

        // Building the first row creates its forward adapter. Floor 1 has 3 forwards and 2 are
        // listed, so the label offers 3 - 2 = 1 more.
        View first = adapter.getView(0, null, list);
        TextView more = first.findViewById(R.id.show_more_forward);
        assertEquals("查看更多1条回复", more.getText().toString());
        assertEquals(2, adapter.getReplyAdapters().get(0).getCount());
        // Rows 1 and 2 are built as well, so index 2 of getReplyAdapters refers to floor 3's
        // forwards.
        adapter.getView(1, null, list);
        adapter.getView(2, null, list);
        // the row without forwards keeps the later rows on their own forwards
        assertEquals(1, adapter.getReplyAdapters().get(2).getCount());
        // the first floor's row reused for the second floor, which has no forwards, hides its label
        assertEquals(View.GONE, adapter.getView(1, first, list).findViewById(R.id.show_more_forward).getVisibility());
        // Expanding lists all three forwards of floor 1.
        more.performClick();
        assertEquals(3, adapter.getReplyAdapters().get(0).getCount());

        // a forward reply to the first floor
        TestBackend.signIn(activity, "{\"id\":\"u1\",\"nickName\":\"Tom\"}");
        // onReply(0) opens a dialog whose custom frame holds the EditText; its text is sent as a
        // forward to floor 0.
        activity.onReply(0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((FrameLayout) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText("me too");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // getView runs inside the poll so floor 0's forward adapter is rebuilt from refreshed data
        // before its count is read; the count reaches 4 with the new forward.
        TestBackend.await(() -> {
            adapter.getView(0, null, list);
            return adapter.getReplyAdapters().get(0).getCount() == 4;
        });

        // its author deletes a forward and a floor
        activity.onDeleteForward(3, 0);
        TestBackend.await(() -> {
            adapter.getView(0, null, list);
            return adapter.getReplyAdapters().get(0).getCount() == 3;
        });
        // onMoreOptions(2) targets floor 3, written by u1. Accepting the confirmation leaves 2
        // rows in the adapter and 2 stored replies.
        activity.onMoreOptions(2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.await(() -> adapter.getCount() == 2);
        assertEquals(2, backend.list("forum/replies").size());
    }

    @Test
    public void votesAreLimitedAndSubmitted() throws Exception {
        // voteExpirationTime lies one day (86400000 ms) ahead, so the vote is still open;
        // selectNumber 1 allows a single choice.
        TestBackend.signIn(RuntimeEnvironment.getApplication(), "{\"id\":\"u1\"}");
        PostDetailActivity activity = open(backend.insert("forum/posts", "{\"title\":\"Pick\",\"type\":2,\"voteType\":1,\"voteVisible\":1,\"selectNumber\":1,"
                + "\"voteExpirationTime\":" + (System.currentTimeMillis() + 86400000L) + ",\"options\":[{\"id\":\"o1\",\"content\":\"Yes\",\"voteCount\":\"3\"},"
                + "{\"id\":\"o2\",\"content\":\"No\",\"voteCount\":\"1\"}]}"));
        final RecyclerView votes = activity.findViewById(R.id.vote_list);
        TestBackend.await(() -> votes.findViewHolderForAdapterPosition(1) != null);
        View yes = votes.findViewHolderForAdapterPosition(0).itemView;
        // For this post the progress view is visible on the options.
        assertEquals(View.VISIBLE, yes.findViewById(R.id.vote_progress).getVisibility());
        yes.performClick();
        // Picking a second option when selectNumber is 1 is refused with a toast naming the limit
        // of 1, so o1 remains the selection.
        votes.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("最多选择1项", ShadowToast.getTextOfLatestToast());

        // Submitting stores a record under the post's vote sub-path whose options start with o1.
        activity.findViewById(R.id.vote_btn).performClick();
        TestBackend.await(() -> "投票成功".equals(ShadowToast.getTextOfLatestToast()));
        String postId = activity.getIntent().getStringExtra("postId");
        JSONObject vote = new JSONObject(backend.list("forum/posts/" + postId + "/vote").get(0));
        assertEquals("o1", vote.getJSONArray("options").getString(0));
    }

    @Test
    public void closedVoteTakesNoChoicesAndSignedOutReplyAsksToSignIn() {
        // A voteExpirationTime of 1 ms after the epoch is in the past, so the options get no click
        // listeners and the vote button is hidden.
        PostDetailActivity activity = open(backend.insert("forum/posts", "{\"title\":\"Old\",\"type\":2,\"voteType\":1,\"voteVisible\":3,\"selectNumber\":1,\"voteExpirationTime\":1,"
                + "\"options\":[{\"id\":\"o1\",\"content\":\"Yes\",\"voteCount\":\"3\"}]}"));
        final RecyclerView votes = activity.findViewById(R.id.vote_list);
        TestBackend.await(() -> votes.findViewHolderForAdapterPosition(0) != null);
        assertFalse(votes.findViewHolderForAdapterPosition(0).itemView.hasOnClickListeners());
        assertEquals(View.GONE, activity.findViewById(R.id.vote_btn).getVisibility());
        // Signed out, onReply shows the not-logged-in prompt rather than the reply dialog.
        activity.onReply(0);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.have_not_login), ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void textVoteShowsAnOptionWithoutCount() {
        // An option without voteCount still shows the progress view, here on a vote that has
        // already expired.
        PostDetailActivity activity = open(backend.insert("forum/posts", "{\"title\":\"New\",\"type\":2,\"voteType\":1,\"voteVisible\":1,\"selectNumber\":1,\"voteExpirationTime\":1,"
                + "\"options\":[{\"id\":\"o1\",\"content\":\"Yes\"}]}"));
        final RecyclerView votes = activity.findViewById(R.id.vote_list);
        TestBackend.await(() -> votes.findViewHolderForAdapterPosition(0) != null);
        assertEquals(View.VISIBLE, votes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.vote_progress).getVisibility());
    }
}
