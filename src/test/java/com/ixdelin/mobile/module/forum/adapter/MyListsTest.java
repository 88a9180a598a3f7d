/*
 * Exercises the forum's list adapters and fragments under Robolectric against the in-test backend
 * rule. Each test instance builds one activity, which hosts fragments and serves as the context
 * for adapters, and one detached FrameLayout, which is the parent passed to every getView call.
 * Message rows are driven end to end: seeded records are fetched, clicks start activities, and a
 * reply dialog writes a reply record back to the backend. The other adapter tests build their
 * adapters straight from Gson-parsed JSON. CountingFragment counts loadData calls to check when
 * LazyLoadFragment triggers its load.
 */
package com.ixdelin.mobile.module.forum.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.activities.PostDetailActivity;
import com.ixdelin.mobile.module.forum.fragments.MessageFragment;
import com.ixdelin.mobile.module.forum.fragments.base.LazyLoadFragment;
import com.ixdelin.mobile.module.forum.models.MyReply;
import com.ixdelin.mobile.module.forum.models.MyVote;
import com.ixdelin.mobile.module.forum.models.MyZan;
import com.ixdelin.mobile.module.forum.models.Post;
import com.ixdelin.mobile.module.forum.models.Reply;
import com.ixdelin.mobile.testing.TestBackend;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyListsTest {
    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * Built as a field, so every test gets a fresh activity; setup() drives it through create,
     * start and resume.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    /**
     * Only used as the parent argument to getView; it is never added to the activity's views.
     */
    private final FrameLayout parent = new FrameLayout(activity);

    /**
     * The TypeToken must be an anonymous subclass (the empty braces at each call site) so that the
     * generic element type survives erasure and Gson builds MyZan, MyReply and so on rather than
     * maps.
     */
    private static <T> ArrayList<T> list(String json, TypeToken<ArrayList<T>> type) {
        return new Gson().fromJson(json, type.getType());
    }

    @Test
    public void messagesAreAnsweredAndOpenTheirAuthor() throws Exception {
        // Signing in as u1 comes first, because the second message below is addressed to u9 and
        // the count of 1 checked later shows it is left out.
        TestBackend.signIn(activity, "{\"id\":\"u1\",\"nickName\":\"Tom\"}");
        // A type 3 message with a replyText: the row shows the prefix followed by replyText ("my
        // words"), not content ("Nice").
        backend.insert("forum/messages", "{\"receiverId\":\"u1\",\"type\":3,\"user\":{\"id\":\"u2\",\"nickName\":\"Ann\"},\"replyUser\":{\"id\":\"u1\"},"
                + "\"content\":\"Nice\",\"replyText\":\"my words\",\"postId\":\"p1\",\"time\":1714550400000}");
        backend.insert("forum/messages", "{\"receiverId\":\"u9\",\"type\":1,\"user\":{\"id\":\"u2\"},\"postTitle\":\"Other\"}");
        MessageFragment fragment = new MessageFragment();
        // commitNow attaches the fragment synchronously, so getView() is non-null on the next
        // line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final ListView messages = fragment.getView().findViewById(R.id.list_view);
        // Rows arrive asynchronously, so the test waits for exactly one before building a row.
        TestBackend.await(() -> messages.getAdapter().getCount() == 1);
        // A null convertView forces a freshly inflated row.
        View row = messages.getAdapter().getView(0, null, messages);
        assertEquals("回复了我: my words", ((TextView) row.findViewById(R.id.my_message_text)).getText().toString());

        // The author's name opens the IM user-info screen by its URI, not by class.
        row.findViewById(R.id.my_message_user_name).performClick();
        assertEquals("ixdelin://module.im.userinfo", shadowOf(activity).getNextStartedActivity().getDataString());

        row.findViewById(R.id.my_message_comment_no).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The reply dialog's EditText is the first child of the androidx custom-view frame inside
        // the AlertDialog.
        EditText input = (EditText) ((FrameLayout) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        input.setText("Thanks");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Sending is asynchronous; the stored reply carries the message's postId and the signed-in
        // user's id.
        TestBackend.await(() -> !backend.list("forum/replies").isEmpty());
        JSONObject reply = new JSONObject(backend.list("forum/replies").get(0));
        assertEquals("p1", reply.getString("postId"));
        assertEquals("u1", reply.getJSONObject("user").getString("id"));
    }

    @Test
    public void myLikesRepliesAndVotesShowTheirRows() {
        // For a like, the row text is the prefix plus postTitle ("Hi"), and the comment button is
        // hidden.
        MyZanAdapter zans = new MyZanAdapter(activity, list("[{\"user\":{\"id\":\"u2\",\"nickName\":\"Ann\"},\"postTitle\":\"Hi\",\"boardTitle\":\"Cars\",\"time\":0}]",
                new TypeToken<ArrayList<MyZan>>() { }));
        View zan = zans.getView(0, null, parent);
        assertEquals("帖子: Hi", ((TextView) zan.findViewById(R.id.my_message_text)).getText().toString());
        assertEquals(View.GONE, zan.findViewById(R.id.my_message_comment_no).getVisibility());

        // Each MyReply row holds an inner ListView built from its "replys" entries; clicking one
        // opens PostDetailActivity with the outer postId, here p7.
        MyReplyAdapter replies = new MyReplyAdapter(activity, list("[{\"postId\":\"p7\",\"postTitle\":\"Hi\",\"replys\":[{\"content\":\"ok\",\"createdAt\":0}]}]",
                new TypeToken<ArrayList<MyReply>>() { }));
        ListView inner = replies.getView(0, null, parent).findViewById(R.id.my_reply_list);
        assertEquals(1, inner.getAdapter().getCount());
        inner.performItemClick(inner, 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("p7", detail.getStringExtra("postId"));

        // An empty user object still gives the row a user. The row shows voteCount 5 as "5", and
        // its option text begins with optionCount 3.
        MyVoteAdapter votes = new MyVoteAdapter(activity, list("[{\"user\":{},\"postTitle\":\"Pick\",\"voteCount\":5,\"optionCount\":3,\"time\":0}]",
                new TypeToken<ArrayList<MyVote>>() { }));
        View vote = votes.getView(0, null, parent);
        assertEquals("5", ((TextView) vote.findViewById(R.id.my_vote_count)).getText().toString());
        // Only the start is checked, because the option text goes on after the count.
        assertTrue(((TextView) vote.findViewById(R.id.my_vote_option_count)).getText().toString().startsWith("3个选项"));
    }

    @Test
    public void postRowsMarkVotesAndForwardsKeepTheirGrayDate() {
        // A type 2 post gets the bracketed prefix before its title, and top=true makes the top
        // marker visible.
        PostAdapter posts = new PostAdapter(activity, list("[{\"type\":2,\"title\":\"Pick\",\"top\":true}]", new TypeToken<ArrayList<Post>>() { }));
        View row = posts.getView(0, null, parent);
        assertEquals("[投票]Pick", ((TextView) row.findViewById(R.id.item_board_post_title)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_board_top).getVisibility());

        // ReplyStorey takes createdAt as an ISO string, unlike the numeric time fields of the rows
        // above.
        List<Reply.ReplyStorey> storeys = new Gson().fromJson("[{\"user\":{\"nickName\":\"Ann\"},\"content\":\"yes\",\"createdAt\":\"2024-05-01T12:30:00.000Z\"}]",
                new TypeToken<List<Reply.ReplyStorey>>() { }.getType());
        TextView forward = new ReplyForwardAdapter(activity, storeys, 0, null).getView(0, null, parent).findViewById(R.id.forward_post_content);
        Spanned text = (Spanned) forward.getText();
        // The row's format is the name, a colon and two spaces, the content, three spaces, then
        // the date taken from createdAt; the exact spacing is asserted.
        assertTrue(text.toString().startsWith("Ann:  yes   2024-05-01"));
        // Exactly one ForegroundColorSpan is applied over the whole text.
        assertEquals(1, text.getSpans(0, text.length(), ForegroundColorSpan.class).length);
    }

    /**
     * Public and static so the fragment manager can re-create it through its no-argument
     * constructor; loads counts calls to loadData.
     */
    public static class CountingFragment extends LazyLoadFragment {
        int loads;

        @Override
        public Object getLayout() {
            // A bare View gives the fragment a layout without any layout resource.
            return new View(getActivity());
        }

        @Override
        protected void initData() {
        }

        @Override
        protected void loadData() {
            loads++;
        }

        @Override
        public void initListeners() {
        }
    }

    @Test
    public void lazyFragmentLoadsOnceWhenShown() {
        CountingFragment fragment = new CountingFragment();
        // Adding the fragment alone, with no visible hint set, must not load it.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals(0, fragment.loads);
        fragment.setUserVisibleHint(true);
        // A repeated identical hint must not load again, so loads stays at 1.
        fragment.setUserVisibleHint(true);
        assertEquals(1, fragment.loads);
    }

    @Test
    public void childNeverHiddenLoadsWhenItsParentIsShown() {
        CountingFragment parent = new CountingFragment();
        CountingFragment child = new CountingFragment();
        // Adding and hiding in one transaction means the parent is never shown before the child
        // exists.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, parent).hide(parent).commitNow();
        // The child is added by tag with no container, while its parent is hidden; the child
        // itself is never hidden.
        parent.getChildFragmentManager().beginTransaction().add(child, "child").commitNow();
        // Showing the parent must reach the child and load it exactly once.
        activity.getSupportFragmentManager().beginTransaction().show(parent).commitNow();
        assertEquals(1, child.loads);
    }
}
