/*
 * Exercises ChatActivity's message list and red-packet flow, plus RedPacketDetailActivity, using
 * history records seeded under "im/history" for chat f1 with friend Ann while u1 is signed in.
 * openChat creates the activity, registers a data observer before starting it, waits for the
 * expected row count and lays the RecyclerView out tall enough for every row to have a view
 * holder. Rows are then read and clicked by adapter position. Red-packet content strings follow a
 * "redpacketmessage:id:action:text" layout, and the seeded packet records decide whether a click
 * opens the packet dialog, shows the overtime text or starts the detail screen.
 */
package com.ixdelin.mobile.module.im;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.activities.ImageSlideViewerActivity;
import com.ixdelin.mobile.module.im.activities.ChatActivity;
import com.ixdelin.mobile.module.im.activities.RedPacketDetailActivity;
import com.ixdelin.mobile.module.im.activities.UserInfoActivity;
import com.ixdelin.mobile.module.im.models.Member;
import com.ixdelin.mobile.testing.TestBackend;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    @Rule
    public TestBackend backend = new TestBackend();

    private Application app;
    /**
     * Fixed once per test instance, so all seeded timestamps are measured from the same instant.
     */
    private final long now = System.currentTimeMillis();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestBackend.signIn(app, "{\"id\":\"u1\",\"nickName\":\"Tom\"}");
    }

    private ChatActivity openChat(int expected) {
        Member member = new Member();
        member.setId("f1");
        member.setNickName("Ann");
        // Only create() runs here, so the observer is registered before start and resume deliver
        // the messages.
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class).putExtra("member", member)).create();
        final RecyclerView list = controller.get().findViewById(R.id.chat_list);
        final boolean[] answered = {false};   // the messages' answer is not delivered before the looper idles
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                answered[0] = true;
            }
        });
        // visible() attaches the window, so the list can be measured and laid out.
        ChatActivity chat = controller.start().resume().visible().get();
        // Waiting on both the change flag and the count keeps an expected count of 0 from passing
        // before the answer has arrived.
        TestBackend.await(() -> answered[0] && list.getAdapter().getItemCount() == expected);
        lay(list);
        return chat;
    }

    /**
     * An exact 1080 by 20000 measure and layout makes RecyclerView bind a holder for every row;
     * findViewHolderForAdapterPosition returns null for rows that are not laid out.
     */
    private void lay(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    /**
     * Wraps the given fields into a history record for chat f1 at the given epoch-millisecond
     * timestamp and returns the record's id.
     */
    private String message(String json, long at) {
        return backend.insert("im/history", "{\"chatId\":\"f1\",\"timestamp\":" + at + "," + json + "}");
    }

    private View row(ChatActivity chat, int position) {
        return ((RecyclerView) chat.findViewById(R.id.chat_list)).findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void chatShowsTextVoiceImageRedPacketAndNotice() {
        message("\"me\":false,\"content\":\"hello\",\"name\":\"Ann\",\"avatar\":\"a.png\",\"speakId\":\"f1\"", now - 7200000);
        message("\"me\":true,\"audioUrl\":\"v.amr\",\"audioTime\":5", now - 7100000);
        message("\"me\":false,\"imageUrl\":\"p.jpg\",\"name\":\"Ann\",\"speakId\":\"f1\"", now - 7090000);
        message("\"me\":false,\"content\":\"redpacketmessage:RP:send:Happy: new year\",\"remarkName\":\"Annie\"", now - 7080000);
        message("\"me\":false,\"content\":\"redpacketmessage:RP:get\",\"name\":\"Ann\"", now - 7070000);
        ChatActivity chat = openChat(5);

        assertEquals("hello", text(row(chat, 0), R.id.message_content));
        assertEquals(View.VISIBLE, row(chat, 0).findViewById(R.id.message_time).getVisibility());
        // audioTime 5 is shown as 5 followed by a double quote.
        assertEquals("5\"", text(row(chat, 1), R.id.message_content));
        assertEquals(View.VISIBLE, row(chat, 1).findViewById(R.id.message_audio).getVisibility());
        // Row 2 comes 10 s after row 1 (7100000 − 7090000 ms), and its time label is hidden, while
        // row 0, the first message, shows its time.
        assertEquals(View.GONE, row(chat, 2).findViewById(R.id.message_time).getVisibility());
        assertEquals(View.VISIBLE, row(chat, 2).findViewById(R.id.message_image).getVisibility());
        // The text after "send:" keeps its own colon, so it is "Happy: new year"; the row shows
        // its first 8 characters, "Happy: n", followed by "...".
        assertEquals("Happy: n...", text(row(chat, 3), R.id.red_packet_message));
        assertEquals("Ann领取了你的红包", text(row(chat, 4), R.id.message_get_red_packet));

        row(chat, 0).findViewById(R.id.message_avatar).performClick();
        Intent user = shadowOf(chat).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), user.getComponent().getClassName());
        // The avatar opens UserInfoActivity with a Member whose id comes from speakId.
        assertEquals("f1", ((Member) user.getSerializableExtra("member")).getId());

        row(chat, 2).findViewById(R.id.message_image).performClick();
        Intent pics = shadowOf(chat).getNextStartedActivity();
        assertEquals(ImageSlideViewerActivity.class.getName(), pics.getComponent().getClassName());
        // The tapped image's URL is passed as the first entry of "pics".
        assertEquals("p.jpg", pics.getStringArrayListExtra("pics").get(0));
    }

    @Test
    public void redPacketOpensOrShowsExpiredOrGoesToDetail() {
        // The packet with status 2 is opened below and fails, and the one with status 4 shows the
        // overtime text.
        String taken = backend.insert("im/redPacketInfo", "{\"redPacketInfo\":{\"status\":2}}");
        String expired = backend.insert("im/redPacketInfo", "{\"redPacketInfo\":{\"status\":4}}");
        String open = backend.insert("im/redPacketInfo", "{\"redPacketInfo\":{\"status\":1},\"code\":1}");   // also the open answer
        message("\"me\":false,\"content\":\"redpacketmessage:" + taken + ":send:Hi\",\"remarkName\":\"Annie\"", now - 4000);
        message("\"me\":false,\"content\":\"redpacketmessage:" + expired + ":send:Old\"", now - 3000);
        // A packet sent by me goes straight to the detail screen with its id, here MINE, and no
        // dialog.
        message("\"me\":true,\"content\":\"redpacketmessage:MINE:send:Mine\"", now - 2000);
        message("\"me\":false,\"content\":\"redpacketmessage:" + open + ":send:New\",\"name\":\"Ann\"", now - 1000);
        ChatActivity chat = openChat(4);

        row(chat, 0).findViewById(R.id.ll_redp).performClick();
        // The dialog appears only after the asynchronous packet lookup.
        TestBackend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Annie", ((TextView) dialog.findViewById(R.id.user_name)).getText().toString());
        assertEquals("Hi", ((TextView) dialog.findViewById(R.id.message_content)).getText().toString());
        dialog.findViewById(R.id.red_packet_open).performClick();
        TestBackend.await(() -> ShadowToast.getLatestToast() != null);
        // Opening posts to the packet's "open" path with the signed-in user's id.
        assertTrue(backend.list("im/redPacketInfo/" + taken + "/open").get(0).contains("\"userId\":\"u1\""));
        // the answer (the stored packet) carries no code 1: the open fails
        assertEquals(app.getString(R.string.mim_red_packet_dialog_message_open_failed), ShadowToast.getTextOfLatestToast());

        // The assertions keep reading the dialog captured above, so the screen reuses one dialog
        // and refills it for each packet.
        row(chat, 1).findViewById(R.id.ll_redp).performClick();
        TestBackend.await(() -> app.getString(R.string.mim_red_packet_dialog_message_overtime)
                .equals(((TextView) dialog.findViewById(R.id.message_content)).getText().toString()));
        // For the overtime packet, the open button is hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.red_packet_open).getVisibility());

        row(chat, 2).findViewById(R.id.ll_redp).performClick();
        Intent detail = shadowOf(chat).getNextStartedActivity();
        assertEquals(RedPacketDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("MINE", detail.getStringExtra("redPacketId"));

        row(chat, 3).findViewById(R.id.ll_redp).performClick();
        TestBackend.await(() -> "New".equals(((TextView) dialog.findViewById(R.id.message_content)).getText().toString()));
        dialog.findViewById(R.id.red_packet_open).performClick();
        // A successful open dismisses the dialog, starts the detail screen with the packet id and
        // appends a matching "get" message to the history.
        TestBackend.await(() -> !dialog.isShowing());
        assertEquals(open, shadowOf(chat).getNextStartedActivity().getStringExtra("redPacketId"));
        TestBackend.await(() -> backend.list("im/history").toString().contains("redpacketmessage:" + open + ":get"));
        RecyclerView list = chat.findViewById(R.id.chat_list);
        // The appended message arrives as a fifth row and must be laid out before its holder can
        // be read.
        TestBackend.await(() -> list.getAdapter().getItemCount() == 5);
        lay(list);
        // From the signed-in side, the "get" row begins with "你" and names Ann as the sender.
        assertEquals("你领取了Ann的红包", text(row(chat, 4), R.id.message_get_red_packet));
    }

    @Test
    public void redPacketDetailListsReceivers() {
        // Receives for two packets are seeded, and only RP1's is listed.
        backend.insert("im/redPacketReceives", "{\"redPacketId\":\"RP1\",\"receiverName\":\"Bob\",\"receiveIntegral\":10}");
        backend.insert("im/redPacketReceives", "{\"redPacketId\":\"RP2\",\"receiverName\":\"Eve\",\"receiveIntegral\":3}");
        RedPacketDetailActivity detail = Robolectric.buildActivity(RedPacketDetailActivity.class,
                new Intent(app, RedPacketDetailActivity.class).putExtra("redPacketId", "RP1")).setup().get();
        ListView list = detail.findViewById(R.id.receive_list);
        TestBackend.await(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Bob", text(row, R.id.tv_name));
        // receiveIntegral 10 is shown with its unit suffix.
        assertEquals("10积分", text(row, R.id.tv_integral));
    }

    @Test
    public void emptyChatShowsNoMessages() {
        // The only history record belongs to chat f2, so chat f1 shows no rows; openChat(0) still
        // waits for the answer to arrive.
        backend.insert("im/history", "{\"chatId\":\"f2\",\"timestamp\":" + now + ",\"me\":false,\"content\":\"other chat\"}");
        ChatActivity chat = openChat(0);
        assertEquals(0, ((RecyclerView) chat.findViewById(R.id.chat_list)).getChildCount());
        // The title is the friend's nickName.
        assertEquals("Ann", chat.getTitle().toString());
    }
}
