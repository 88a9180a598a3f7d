/*
 * Checks what BoardNavigator does on entering a board or a banner, and how ImUserNavigator hands a
 * user to the IM profile. Signed out (the @Before hook), a plain board gets a sign-in dialog.
 * Signed in, a board with attentionIn set gets a follow dialog whose confirm button records the
 * follow and then starts NewBoardActivity. A banner flagged notRegisterInBoard starts the board
 * screen directly. The IM route is an implicit intent with a custom action and URI, carrying the
 * user as JSON.
 */
package com.ixdelin.mobile.module.forum.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.activities.NewBoardActivity;
import com.ixdelin.mobile.module.forum.models.Banner;
import com.ixdelin.mobile.module.forum.models.Board;
import com.ixdelin.mobile.module.forum.models.User;
import com.ixdelin.mobile.module.common.helper.AccountManager;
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

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NavigatorTest {
    @Rule
    public TestBackend backend = new TestBackend();

    @Before
    public void signOut() {
        AccountManager.getInstance().logout(RuntimeEnvironment.getApplication());
    }

    private final Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    /**
     * Reads the standard android.R.id.message TextView in which AlertDialog shows its message
     * text.
     */
    static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void boardNeedingAUserAsksToSignIn() {
        BoardNavigator.enterBoard(activity, new Gson().fromJson("{\"objectId\":\"b1\"}", Board.class));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.have_not_login), message(dialog));
        assertEquals(activity.getString(R.string.goto_login), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void followFirstBoardIsFollowedThenEntered() throws Exception {
        TestBackend.signIn(activity, "{\"id\":\"u1\",\"nickName\":\"Tom\"}");
        // attentionIn=true sends entry through the follow dialog, as the asserted message shows.
        Board board = new Gson().fromJson("{\"objectId\":\"b1\",\"attentionIn\":true}", Board.class);
        BoardNavigator.enterBoard(activity, board);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.activity_board_info_follow_can_into), message(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Following is asynchronous and updates the same Board object, so the test waits on its
        // flag before checking the started intent.
        TestBackend.await(board::isAttentionBoard);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewBoardActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("b1", started.getStringExtra("intent_key_board_id"));
        // The follow is stored under the board's own attention path with the signed-in user's id.
        assertEquals("u1", new JSONObject(backend.list("forum/boards/b1/attention").get(0)).getString("userId"));
    }

    @Test
    public void openBoardBannerEntersWithoutSignIn() {
        // The banner's targetId becomes the board id extra, with no dialog in between.
        Banner banner = new Gson().fromJson("{\"targetId\":\"b2\",\"type\":\"board\",\"notRegisterInBoard\":true}", Banner.class);
        BoardNavigator.enterBoard(activity, banner);
        assertEquals("b2", shadowOf(activity).getNextStartedActivity().getStringExtra("intent_key_board_id"));
    }

    @Test
    public void userOpensTheImProfile() throws Exception {
        User user = new Gson().fromJson("{\"id\":\"u2\",\"nickName\":\"Ann\",\"icon\":\"a.png\"}", User.class);
        ImUserNavigator.openUserChat(activity, user);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("ixdelin.action.goto", intent.getAction());
        assertEquals("ixdelin://module.im.userinfo", intent.getDataString());
        assertEquals(2, intent.getIntExtra("formType", 0));
        // The user travels as JSON under "member_gson", keeping its id and nickName.
        JSONObject member = new JSONObject(intent.getStringExtra("member_gson"));
        assertEquals("Ann", member.getString("nickName"));
        assertEquals("u2", member.getString("id"));
    }
}
