/*
 * Robolectric tests for the instant-messaging list adapters and group screens. Each test builds
 * its data from JSON with Gson and hands it to an adapter inside a plain host activity. It then
 * binds rows against a shared FrameLayout parent and checks row text, visibility, and the intents
 * or callbacks that clicks produce. setUp signs in user u1 through TestBackend before the host
 * activity is built. The backend rule's collections are seeded with insert and read back with
 * list, and asynchronous results such as server writes or network-loaded lists are waited for with
 * TestBackend.await.
 */
package com.ixdelin.mobile.module.im;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.im.activities.AddGroupChatActivity;
import com.ixdelin.mobile.module.im.activities.ChatActivity;
import com.ixdelin.mobile.module.im.activities.ChatInfoActivity;
import com.ixdelin.mobile.module.im.activities.MinusGroupChatActivity;
import com.ixdelin.mobile.module.im.activities.UserInfoActivity;
import com.ixdelin.mobile.module.im.adapter.CommuAdapter;
import com.ixdelin.mobile.module.im.adapter.ContactAdapter;
import com.ixdelin.mobile.module.im.adapter.EmojiActionAdapter;
import com.ixdelin.mobile.module.im.adapter.NewFriendAdapter;
import com.ixdelin.mobile.module.im.adapter.NewGroupAdapter;
import com.ixdelin.mobile.module.im.models.Commu;
import com.ixdelin.mobile.module.im.models.Group;
import com.ixdelin.mobile.module.im.models.Member;
import com.ixdelin.mobile.module.im.models.Relation;
import com.ixdelin.mobile.testing.TestBackend;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImListsTest {
    /**
     * Fake server for each test; the conversation and group tests seed and read its collections
     * through this instance.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    private Application app;
    /**
     * Plain activity used both as the adapters' context and as the activity whose started intents
     * are read back with shadowOf.
     */
    private AppCompatActivity host;
    /**
     * Parent passed to onCreateViewHolder and getView; it is never attached to a window, so rows
     * are inflated but not laid out.
     */
    private FrameLayout parent;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Signs in before the host activity is built; the hidden-conversation record checked later
        // carries this id u1.
        TestBackend.signIn(app, "{\"id\":\"u1\",\"nickName\":\"Tom\"}");
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        parent = new FrameLayout(host);
    }

    /**
     * The caller passes the full list type through a TypeToken because T is erased at run time and
     * Gson could not otherwise build the elements.
     */
    private static <T> List<T> fromJson(String json, Type type) {
        return new Gson().fromJson(json, type);
    }

    /**
     * Creates and binds one row the way RecyclerView would, passing the item's own view type so
     * adapters with several row layouts get the matching holder, and returns the bound itemView.
     */
    private View bind(RecyclerView.Adapter adapter, int position) {
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView and
     * NullPointerException if the row has no such view.
     */
    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void conversationOpensChatAndLongPressHidesIt() {
        // A friend with a remark name and an unread message, then a group; the adapter holds this
        // same list, so hiding a conversation shows up in commus itself.
        List<Commu> commus = new ArrayList<>(fromJson("[{\"id\":\"f1\",\"name\":\"Ann\",\"remarkName\":\"Annie\",\"message\":\"hi\",\"date\":1000,\"hasUnreadMessage\":true},"
                + "{\"id\":\"g1\",\"name\":\"Team\",\"group\":true,\"date\":2000}]", new TypeToken<List<Commu>>() {}.getType()));
        CommuAdapter adapter = new CommuAdapter(host, commus);
        View row = bind(adapter, 0);
        // The remark name Annie is shown instead of the name Ann, and the unread flag makes the
        // indicator visible.
        assertEquals("Annie", text(row, R.id.commu_name));
        assertEquals(View.VISIBLE, row.findViewById(R.id.commu_indicator).getVisibility());

        // A friend row starts ChatActivity with the friend as a Member extra under member, while
        // the group row at position 1 passes a Group extra under group.
        row.performClick();
        Intent chat = shadowOf(host).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("f1", ((Member) chat.getSerializableExtra("member")).getId());
        bind(adapter, 1).performClick();
        assertEquals("g1", ((Group) shadowOf(host).getNextStartedActivity().getSerializableExtra("group")).getId());

        // Long press opens a confirmation dialog; its positive button hides the conversation,
        // removing it from the list and storing a hidden record without blocking.
        row.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the removal, after which only the group g1 is left at index 0.
        TestBackend.await(() -> commus.size() == 1);
        assertEquals("g1", commus.get(0).getId());
        String hidden = backend.list("im/hidden").get(0);
        // The stored record ties friend f1 to the signed-in user u1 and carries the conversation's
        // date, 1000, as ts.
        assertTrue(hidden.contains("\"friendId\":\"f1\"") && hidden.contains("\"userId\":\"u1\"") && hidden.contains("\"ts\":1000"));
    }

    @Test
    public void morePanelHidesRedPacketWhenAsked() {
        // Passing false gives three actions, with the red-packet label at index 2; passing true
        // drops that action and leaves two.
        EmojiActionAdapter all = new EmojiActionAdapter(host, false);
        assertEquals(3, all.getCount());
        assertEquals("红包", text(all.getView(2, null, parent), R.id.text));
        assertEquals(2, new EmojiActionAdapter(host, true).getCount());
    }

    @Test
    public void contactsAreInPinyinOrderWithIndexHeaders() {
        // Names mix Chinese characters, Latin letters and digits so the sort has to place all
        // three kinds.
        List<Member> members = fromJson("[{\"nickName\":\"张三\"},{\"nickName\":\"123\"},{\"nickName\":\"Alice\"},{\"nickName\":\"李四\"},{\"nickName\":\"Lily\"}]",
                new TypeToken<ArrayList<Member>>() {}.getType());
        ContactAdapter adapter = new ContactAdapter(host, members);
        // Latin names come first, then the Chinese names by pinyin (Li before Zhang), and digit
        // names last under #. Each row shows a catalog header only when its letter differs from
        // the row before: Lily and 李四 share L, so the third header is gone.
        String[] order = {"Alice", "Lily", "李四", "张三", "123"};
        String[] headers = {"A", "L", null, "Z", "#"};
        for (int i = 0; i < order.length; i++) {
            View row = adapter.getView(i, null, parent);
            assertEquals(order[i], text(row, R.id.contactitem_nick));
            TextView catalog = row.findViewById(R.id.contactitem_catalog);
            if (headers[i] == null) {
                assertEquals(View.GONE, catalog.getVisibility());
            } else {
                assertEquals(headers[i], catalog.getText().toString());
            }
        }
        // The Z section starts at row 3, where 张三 sits.
        assertEquals(3, adapter.getPositionForSection('Z'));
        adapter.clear();
        assertTrue(adapter.isEmpty());
    }

    @Test
    public void groupMembersOpenUserAddAndRemoveScreens() {
        // One friend of u1, which the add-members screen loads later.
        backend.insert("im/friends", "{\"userId\":\"u1\",\"id\":\"f9\",\"nickName\":\"Zoe\"}");
        Group group = new Group();
        group.setId("g1");
        group.setTitle("Team");
        // Two members: the signed-in user u1 and f1.
        group.setMembers(new ArrayList<>(fromJson("[{\"id\":\"u1\",\"nickName\":\"Tom\"},{\"id\":\"f1\",\"nickName\":\"Ann\"}]",
                new TypeToken<List<Member>>() {}.getType())));
        ChatInfoActivity info = Robolectric.buildActivity(ChatInfoActivity.class, new Intent(app, ChatInfoActivity.class).putExtra("group", group)).setup().get();
        RecyclerView list = info.findViewById(R.id.group_member_list);
        RecyclerView.Adapter adapter = list.getAdapter();
        // Four items: the two members at positions 0 and 1, followed by an add tile and a remove
        // tile at positions 2 and 3.
        assertEquals(4, adapter.getItemCount());

        // Tapping a member opens UserInfoActivity for a result with request code 22.
        bind(adapter, 1).performClick();
        ShadowActivity.IntentForResult user = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(UserInfoActivity.class.getName(), user.intent.getComponent().getClassName());
        assertEquals(22, user.requestCode);
        // The add tile passes only the group id, while the remove tile passes the whole member
        // list, here both members.
        bind(adapter, 2).performClick();
        Intent add = shadowOf(info).getNextStartedActivity();
        assertEquals(AddGroupChatActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("g1", add.getStringExtra("group_id"));
        bind(adapter, 3).performClick();
        Intent minus = shadowOf(info).getNextStartedActivity();
        assertEquals(MinusGroupChatActivity.class.getName(), minus.getComponent().getClassName());
        assertEquals(2, ((ArrayList<?>) minus.getSerializableExtra("member")).size());

        // Started from the captured intent, the add screen loads u1's friends from the backend, so
        // its list fills asynchronously with Zoe.
        AddGroupChatActivity addScreen = Robolectric.buildActivity(AddGroupChatActivity.class, add).setup().get();
        ListView friends = addScreen.findViewById(R.id.contact_list);
        TestBackend.await(() -> friends.getAdapter().getCount() == 1);
        assertEquals("Zoe", text(friends.getAdapter().getView(0, null, friends), R.id.contactitem_nick));
        // The remove screen lists the two members it got in the intent, so its count is checked
        // without waiting.
        MinusGroupChatActivity minusScreen = Robolectric.buildActivity(MinusGroupChatActivity.class, minus).setup().get();
        assertEquals(2, ((ListView) minusScreen.findViewById(R.id.contact_list)).getAdapter().getCount());
    }

    @Test
    public void friendRequestAcceptsPendingOnly() {
        // The row with state 2 is drawn as already accepted, as the recycled bind below checks,
        // and the row with state 1 is pending with a message.
        List<Relation> relations = fromJson("[{\"state\":2,\"nickname\":\"Old\"},{\"state\":1,\"nickname\":\"Ann\",\"message\":\"hi\"}]",
                new TypeToken<List<Relation>>() {}.getType());
        final List<Integer> accepted = new ArrayList<>();
        // The callback receives the position of the accepted row; accepted::add records it.
        NewFriendAdapter adapter = new NewFriendAdapter(host, relations, accepted::add);
        NewFriendAdapter.NewFriendViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        // Binding position 1 first and then position 0 into the same holder checks that a recycled
        // row has its button reset by the bind.
        adapter.onBindViewHolder(holder, 1);
        assertEquals("hi", text(holder.itemView, R.id.request_info));
        holder.itemView.findViewById(R.id.accept).performClick();
        // Clicking accept on the pending row reports position 1.
        assertEquals(1, (int) accepted.get(0));

        adapter.onBindViewHolder(holder, 0); // the same row recycled for an accepted request
        Button button = holder.itemView.findViewById(R.id.accept);
        // An accepted request shows the fixed label on a disabled button.
        assertEquals("已添加", button.getText().toString());
        assertFalse(button.isEnabled());
    }

    @Test
    public void newGroupTapReportsPosition() {
        List<Group> groups = fromJson("[{\"title\":\"A\"},{\"title\":\"B\"}]", new TypeToken<List<Group>>() {}.getType());
        final List<Integer> tapped = new ArrayList<>();
        NewGroupAdapter adapter = new NewGroupAdapter(host, groups, tapped::add);
        // The second group's title is shown in the username view, and tapping the row reports
        // position 1 to the callback.
        View row = bind(adapter, 1);
        assertEquals("B", text(row, R.id.username));
        row.performClick();
        assertEquals(1, (int) tapped.get(0));
    }
}
