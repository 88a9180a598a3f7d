/*
 * Covers SearchActivity and SendPostActivity against TestBackend. A search for "cat" fills three
 * result tabs, each read through a fragment of the pager adapter. Tapping a post while signed out
 * prompts for sign-in, and tapping a board opens NewBoardActivity. The send test adds a picture
 * through the picker result, checks the add cell and the title check, and inspects the stored post
 * before removing the picture again. The last test searches after the screen has been recreated.
 */
package com.ixdelin.mobile.module.forum.activities;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.multi_image_selector.MultiImageSelector;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.adapter.SearchPagerAdapter;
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

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchAndSendTest {
    @Rule
    public TestBackend backend = new TestBackend();

    @Before
    public void signOut() {
        AccountManager.getInstance().logout(RuntimeEnvironment.getApplication());
    }

    /**
     * Looks up the tab's fragment in SearchPagerAdapter and casts its root view to the results
     * list. The view is null until the fragment has been created, which the recreation test checks
     * for.
     */
    private static RecyclerView results(ViewPager pager, int tab) {
        return (RecyclerView) ((SearchPagerAdapter) pager.getAdapter()).getItem(tab).getView();
    }

    @Test
    public void searchFindsBoardsPostsAndUsers() {
        backend.insert("forum/boards", "{\"title\":\"Cat lovers\",\"notRegisterInBoard\":true}");
        backend.insert("forum/boards", "{\"title\":\"Dogs\"}");
        backend.insert("forum/posts", "{\"title\":\"My cat\",\"createdAt\":\"2024-05-01T08:00:00.000Z\"}");
        backend.insert("forum/members", "{\"nickName\":\"Catherine\"}");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        final ViewPager pager = activity.findViewById(R.id.view_pager);
        // Tab 1 holds posts, judging by its title.
        assertEquals("帖子", pager.getAdapter().getPageTitle(1).toString());
        EditText edit = activity.findViewById(R.id.search_edit);
        edit.setText("cat");
        // The search is started through the keyboard's search action on the field.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Polls until each tab has exactly one hit: "Cat lovers", "My cat" and "Catherine" all
        // match "cat" despite their capital letters, while "Dogs" does not.
        TestBackend.await(() -> results(pager, 0).getAdapter().getItemCount() == 1 && results(pager, 1).getAdapter().getItemCount() == 1
                && results(pager, 2).getAdapter().getItemCount() == 1);

        RecyclerView.Adapter posts = results(pager, 1).getAdapter();
        // Creates and binds a post row by hand, so its click listener exists without any layout
        // pass.
        RecyclerView.ViewHolder post = posts.onCreateViewHolder(new FrameLayout(activity), 0);
        posts.onBindViewHolder(post, 0);
        post.itemView.performClick();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.have_not_login), ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());

        RecyclerView.Adapter boards = results(pager, 0).getAdapter();
        RecyclerView.ViewHolder board = boards.onCreateViewHolder(new FrameLayout(activity), 0);
        boards.onBindViewHolder(board, 0);
        // A board click opens NewBoardActivity even while signed out.
        board.itemView.performClick();
        assertEquals(NewBoardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newPostTakesImagesAndIsSent() throws Exception {
        // Opens the composer for board b1; at first the grid holds only the add cell.
        SendPostActivity activity = Robolectric.buildActivity(SendPostActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SendPostActivity.class).putExtra("intent_key_board_id", "b1")).setup().get();
        GridView grid = activity.findViewById(R.id.image_grid);
        assertEquals(1, grid.getAdapter().getCount());
        // Tapping the add cell starts the image picker for a result.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.send_post_src).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;

        File picture = new File(activity.getCacheDir(), "p.png");
        // Copies the launcher icon into the cache directory so the picker result points to a real
        // file.
        Files.copy(Paths.get("src/main/res/mipmap-mdpi/ic_launcher.png"), picture.toPath());
        // Feeds the picked path back as the picker's result; the grid then holds the picture plus
        // the add cell.
        shadowOf(activity).receiveResult(pick, android.app.Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MultiImageSelector.EXTRA_RESULT, new ArrayList<>(Arrays.asList(picture.getPath()))));
        assertEquals(2, grid.getAdapter().getCount());
        // Position 0 is now the picture; this cell is kept for the delete check at the end.
        View cell = grid.getAdapter().getView(0, null, grid);
        // the add cell reused for the picture opens no picker
        grid.getAdapter().getView(0, grid.getAdapter().getView(1, null, grid), grid).findViewById(R.id.send_post_src).performClick();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(View.VISIBLE, cell.findViewById(R.id.send_post_del).getVisibility());

        // no title: nothing is sent
        activity.findViewById(R.id.send).performClick();
        assertEquals(activity.getString(R.string.forum_activity_send_post_no_title), ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.post_title)).setText("With a picture");
        // With a title set, sending stores one post with board id b1 and a single image entry.
        activity.findViewById(R.id.send).performClick();
        TestBackend.await(() -> !backend.list("forum/posts").isEmpty());
        JSONObject post = new JSONObject(backend.list("forum/posts").get(0));
        assertEquals("b1", post.getString("boardId"));
        assertEquals(1, post.getJSONArray("imgs").length());

        // Deleting the picture leaves only the add cell, for a count of 1.
        cell.findViewById(R.id.send_post_del).performClick();
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void searchShowsResultsAfterTheScreenIsRecreated() {
        backend.insert("forum/boards", "{\"title\":\"Cat lovers\"}");
        // recreate() rebuilds the activity before the search, so results must reach the fragments
        // of the rebuilt pager.
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().recreate().get();
        final ViewPager pager = activity.findViewById(R.id.view_pager);
        EditText edit = activity.findViewById(R.id.search_edit);
        edit.setText("cat");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestBackend.await(() -> results(pager, 0) != null && results(pager, 0).getAdapter().getItemCount() == 1);
    }
}
