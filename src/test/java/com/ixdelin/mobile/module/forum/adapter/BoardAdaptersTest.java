/*
 * Tests three board adapters directly, creating and binding holders against a detached FrameLayout
 * without layout. BoardAdapter has a banner row and a follow button. BoardListAdapter moves boards
 * between the followed and recommended lists and pages recommendations three at a time.
 * BoardQuickAdapter splits boards into fixed-size pages and can show the list's last board in a
 * page's last cell.
 */
package com.ixdelin.mobile.module.forum.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.models.Banner;
import com.ixdelin.mobile.module.forum.models.Board;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.testing.TestBackend;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BoardAdaptersTest {
    @Rule
    public TestBackend backend = new TestBackend();

    @Before
    public void signOut() {
        AccountManager.getInstance().logout(RuntimeEnvironment.getApplication());
    }

    private final Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private final FrameLayout parent = new FrameLayout(activity);

    /**
     * Builds a Board with only objectId and title set, through Gson.
     */
    private static Board board(String id, String title) {
        return new Gson().fromJson("{\"objectId\":\"" + id + "\",\"title\":\"" + title + "\"}", Board.class);
    }

    /**
     * Creates a holder of the view type the adapter reports for that position and binds it there.
     */
    private RecyclerView.ViewHolder bind(RecyclerView.Adapter adapter, int position) {
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void boardListFollowsWhenSignedInAndPromptsOtherwise() {
        Board board = board("b1", "Cars");
        ArrayList<Banner> banners = new ArrayList<>(Arrays.asList(new Gson().fromJson("{\"targetId\":\"p1\",\"type\":\"post\"}", Banner.class)));
        // One banner and one board give two items: position 0 is the banner row, of view type
        // 0x16, and position 1 is the board.
        BoardAdapter adapter = new BoardAdapter(activity, banners, new ArrayList<>(Arrays.asList(board)));
        assertEquals(2, adapter.getItemCount());
        assertEquals(0x16, adapter.getItemViewType(0));

        RecyclerView.ViewHolder row = bind(adapter, 1);
        assertEquals("Cars", ((TextView) row.itemView.findViewById(R.id.board_title)).getText().toString());
        // Signed out, the follow button shows the not-logged-in prompt.
        row.itemView.findViewById(R.id.board_btn).performClick();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.have_not_login), ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());

        TestBackend.signIn(activity, "{\"id\":\"u1\"}");
        // After sign-in the same button stores one attention record for b1 and marks the Board
        // object as followed.
        row.itemView.findViewById(R.id.board_btn).performClick();
        TestBackend.await(board::isAttentionBoard);
        assertEquals(1, backend.list("forum/boards/b1/attention").size());
    }

    @Test
    public void followedListMovesBoardsAndCyclesRecommendations() {
        TestBackend.signIn(activity, "{\"id\":\"u1\"}");
        final List<Board> followed = new ArrayList<>(Arrays.asList(board("f1", "Followed")));
        final List<Board> recommends = new ArrayList<>(Arrays.asList(board("r1", "R1"), board("r2", "R2"), board("r3", "R3"), board("r4", "R4")));
        BoardListAdapter adapter = new BoardListAdapter(activity, followed, recommends);
        // One followed board, a header and three shown recommendations make 5 items; the header at
        // position 1 holds the change-batch control.
        assertEquals(5, adapter.getItemCount());

        // change batch shows the next three recommendations
        bind(adapter, 1).itemView.findViewById(R.id.item_recommend_fresh).performClick();
        // After one change of batch, the first recommendation slot at position 2 shows R4, the
        // fourth of four.
        assertEquals("R4", ((TextView) bind(adapter, 2).itemView.findViewById(R.id.item_recommend_title)).getText().toString());

        // unfollow: a back end without the board answers no outcome; once it holds the board, the board moves to the recommendations
        bind(adapter, 0).itemView.findViewById(R.id.board_btn).performClick();
        // The first unfollow runs while the backend has no board f1, so the failure toast appears
        // and followed keeps its one board.
        TestBackend.await(() -> activity.getString(R.string.activity_board_info_unfollow_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, followed.size());
        // Inserting f1 and r4 lets the next unfollow and follow calls find both boards.
        backend.insert("forum/boards", "{\"objectId\":\"f1\"}");
        backend.insert("forum/boards", "{\"objectId\":\"r4\"}");
        bind(adapter, 0).itemView.findViewById(R.id.board_btn).performClick();
        TestBackend.await(followed::isEmpty);
        // The unfollowed board is appended after the four recommendations, at index 4.
        assertEquals("Followed", recommends.get(4).getTitle());

        // follow moves a recommendation to the followed boards
        final Board r4 = recommends.get(3);
        // Position 2 still shows r4; following it moves it into followed and raises its follow
        // count from 0 to 1.
        View follow = bind(adapter, 2).itemView.findViewById(R.id.item_recommend_follow);
        follow.performClick();
        TestBackend.await(() -> followed.contains(r4));
        assertEquals(1, r4.getFollowNum());
    }

    @Test
    public void quickGridPagesBoardsAndCanShowTheLastOneInTheLastCell() {
        // Four boards, the last with an empty id and the title More.
        List<Board> boards = Arrays.asList(board("a", "A"), board("b", "B"), board("c", "C"), board("", "More"));
        // Page 1 with page size 2 covers indices 2 and 3, so cell 0 shows C.
        BoardQuickAdapter page = new BoardQuickAdapter(activity, boards, 1, 2);
        assertEquals(2, page.getCount());
        assertEquals("C", ((TextView) page.getView(0, null, parent).findViewById(R.id.title)).getText().toString());
        // With replaceLast set, the page's last cell shows the last board of the whole list, More.
        page.setReplaceLast(true);
        assertEquals("More", ((TextView) page.getView(1, null, parent).findViewById(R.id.title)).getText().toString());
        BoardQuickAdapter first = new BoardQuickAdapter(activity, boards, 0, 2);
        // On page 0 the cells would be A and B; replaceLast puts More in cell 1 in place of B.
        first.setReplaceLast(true);
        assertEquals("More", ((Board) first.getItem(1)).getTitle());
    }
}
