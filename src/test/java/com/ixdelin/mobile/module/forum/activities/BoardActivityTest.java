/*
 * Exercises NewBoardActivity and BoardPostAdapter against TestBackend. The tests seed a board with
 * a pinned post, an image post and a post from another board, then open the board screen. They
 * check the admin's pin and delete actions, the image viewer intent and the sign-in prompt for
 * signed-out users. They also cover deleting the user's own posts and the image click in a row
 * recycled from a photo post to a vote post. Every test starts signed out, and tests that need an
 * account call TestBackend.signIn before acting.
 */
package com.ixdelin.mobile.module.forum.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.common.activities.ImageSlideViewerActivity;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.adapter.BoardPostAdapter;
import com.ixdelin.mobile.module.forum.models.Post;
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

import java.util.ArrayList;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BoardActivityTest {
    @Rule
    public TestBackend backend = new TestBackend();

    @Before
    public void signOut() {
        AccountManager.getInstance().logout(RuntimeEnvironment.getApplication());
    }

    /**
     * Inserts the board and three posts, then opens the board screen with the returned id. The
     * wait expects exactly two items: the pinned header at position 0 and the Photos row at
     * position 1. The post belonging to board "other" is therefore not listed.
     */
    private RecyclerView open(String boardJson) {
        String boardId = backend.insert("forum/boards", boardJson);
        // The top flag puts this post into the pinned header instead of giving it a row of its
        // own.
        backend.insert("forum/posts", "{\"boardId\":\"" + boardId + "\",\"title\":\"Pinned\",\"top\":true,\"adminUser\":{}}");
        backend.insert("forum/posts", "{\"boardId\":\"" + boardId + "\",\"title\":\"Photos\",\"imgs\":[\"x.png\",\"y.png\"],\"adminUser\":{\"nickName\":\"Tom\"}}");
        backend.insert("forum/posts", "{\"boardId\":\"other\",\"title\":\"Elsewhere\",\"adminUser\":{}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewBoardActivity.class).putExtra("intent_key_board_id", boardId);
        NewBoardActivity activity = Robolectric.buildActivity(NewBoardActivity.class, intent).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recycle_view);
        TestBackend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        return list;
    }

    @Test
    public void adminPinsAndDeletesPostsAndOpensImages() throws Exception {
        // Signs in as u1, the same id stored in the board's admin field, so the row's action sheet
        // offers the pin and delete entries used below.
        TestBackend.signIn(RuntimeEnvironment.getApplication(), "{\"id\":\"u1\"}");
        final RecyclerView list = open("{\"title\":\"Cars\",\"admin\":\"u1\",\"adminPermissions\":[1,2]}");
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Photos", ((TextView) row.findViewById(R.id.board_post_title)).getText().toString());
        LinearLayout pinned = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_head_container);
        // Position 0 is the header for pinned posts; with one top post it holds exactly one child.
        assertEquals(1, pinned.getChildCount());

        // Clicking the second thumbnail opens the slide viewer at index 1 with the full image
        // list, so "pics" holds both names and element 1 is y.png.
        row.findViewById(R.id.board_post_image2).performClick();
        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ImageSlideViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("position", -1));
        assertEquals("y.png", viewer.getStringArrayListExtra("pics").get(1));

        // pin: the post joins the pinned header
        row.findViewById(R.id.board_post_action).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.top).performClick();
        // After pinning, Photos leaves the list body, so the item count drops from 2 to 1.
        TestBackend.await(() -> list.getAdapter().getItemCount() == 1);
        String photosId = null;
        // Scans the stored posts for Photos to confirm the top flag reached the backend and to
        // keep its objectId for the delete step.
        for (String json : backend.list("forum/posts")) {
            JSONObject post = new JSONObject(json);
            if ("Photos".equals(post.getString("title"))) {
                assertTrue(post.getBoolean("top"));
                photosId = post.getString("objectId");
            }
        }

        // delete from the pinned post's sheet
        BoardPostAdapter adapter = (BoardPostAdapter) list.getAdapter();
        // Replaces the adapter contents with a single unpinned Photos row carrying the stored id,
        // no pinned posts and an empty set. Position 0 is then that row, and its delete targets
        // the real backend record.
        ArrayList<Post> posts = new Gson().fromJson("[{\"objectId\":\"" + photosId + "\",\"title\":\"Photos\",\"createdAt\":\"2024-05-01T08:00:00.000Z\",\"adminUser\":{}}]", new TypeToken<ArrayList<Post>>() { }.getType());
        adapter.updatePosts(posts, new ArrayList<Post>(), new HashSet<String>());
        TestBackend.await(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.board_post_action).performClick();
        // Deleting needs both the sheet's delete entry and the positive button of the confirmation
        // dialog that follows.
        ShadowDialog.getLatestDialog().findViewById(R.id.del).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once the row is gone the adapter is empty, and the backend keeps 2 of the 3 seeded
        // posts: Pinned and Elsewhere.
        TestBackend.await(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(2, backend.list("forum/posts").size());
    }

    @Test
    public void postsOfABoardForMembersAskToSignIn() {
        // A board without an admin field, viewed while signed out: the action button is hidden,
        // and tapping a post shows the not-logged-in prompt instead of opening it.
        RecyclerView list = open("{\"title\":\"Club\"}");
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.board_post_action).getVisibility());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(list.getContext().getString(R.string.have_not_login), ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        ((LinearLayout) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_head_container)).getChildAt(0).performClick();
        assertTrue(ShadowDialog.getLatestDialog() != prompt);
    }

    @Test
    public void myPostsShowTheirBoardAndCanBeDeleted() {
        // Binds one holder by hand, without a RecyclerView, since only the bound views are
        // inspected; the adapter gets true as its third argument, as for the user's own posts.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        String id = backend.insert("forum/posts", "{\"title\":\"Mine\"}");
        // The boardtitle field supplies the text of the row's board title view.
        final ArrayList<Post> posts = new Gson().fromJson("[{\"objectId\":\"" + id + "\",\"title\":\"Mine\",\"boardtitle\":\"Cars\",\"createdAt\":\"2024-05-01T08:00:00.000Z\",\"adminUser\":{}}]", new TypeToken<ArrayList<Post>>() { }.getType());
        BoardPostAdapter adapter = new BoardPostAdapter(activity, posts, true);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        assertEquals("Cars", ((TextView) holder.itemView.findViewById(R.id.board_post_board_title)).getText().toString());
        // The delete button plus confirmation removes the post from the very list passed to the
        // adapter and from the backend; the wait on posts::isEmpty relies on the former.
        holder.itemView.findViewById(R.id.board_post_del).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.await(posts::isEmpty);
        assertTrue(backend.list("forum/posts").isEmpty());
    }

    @Test
    public void voteImagesInARowRecycledFromAPhotoPostOpenNoPictures() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Shared JSON suffix that gives both posts a creation time and an empty admin user.
        String at = "\"createdAt\":\"2024-05-01T08:00:00.000Z\",\"adminUser\":{}";
        ArrayList<Post> posts = new Gson().fromJson("[{\"title\":\"Photos\",\"imgs\":[\"x.png\"]," + at + "},"
                + "{\"title\":\"Pick\",\"type\":2,\"voteType\":2,\"options\":[{\"content\":\"A\",\"img\":\"a.png\"}]," + at + "}]", new TypeToken<ArrayList<Post>>() { }.getType());
        BoardPostAdapter adapter = new BoardPostAdapter(activity, posts, true);
        // One holder of view type 1 is bound first to the photo post and then to the vote post,
        // imitating a row recycled between them.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 1);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        // After the rebind, clicking the first image slot must start no viewer, so the photo
        // post's images must not carry over into the vote row.
        holder.itemView.findViewById(R.id.board_post_image1).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
