/*
 * Exercises the live room activity under Robolectric against a TestBackend rule, covering entering
 * and leaving, chat and muting, moderated talk, danmaku, gifts and their banners, following, the
 * host dialog, full screen, shortcut, shop, share, advert and prevue polling. Each test first
 * seeds backend collections with insert, because the room reads them while entering. It then acts
 * through views and waits with TestBackend.await for the backend or the UI to catch up. Private
 * activity state such as comment lists, parsers, handlers and containers is read with
 * ReflectionHelpers. Every test starts with LiveTests.setUp and ends with LiveTests.closeAll.
 */
package com.ixdelin.mobile.module.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ixdelin.mobile.module.common.activities.WebViewActivity;
import com.ixdelin.mobile.module.common.helper.PrefsUtil;
import com.ixdelin.mobile.module.common.widget.BottomDialog;
import com.ixdelin.mobile.module.live.activities.DanmakuSettingsActivity;
import com.ixdelin.mobile.module.live.activities.HostInfoActivity;
import com.ixdelin.mobile.module.live.activities.ReportActivity;
import com.ixdelin.mobile.module.live.activities.RoomActivity;
import com.ixdelin.mobile.module.live.effects.GiftBitmapCache;
import com.ixdelin.mobile.module.live.models.Host;
import com.ixdelin.mobile.testing.TestBackend;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live room: enter, chat, danmaku, gifts and their banners, follow, host dialog, full screen and the room's extras. */
@RunWith(RobolectricTestRunner.class)
public class RoomTest {
    /**
     * JUnit builds a new test instance for each method, so each test gets its own TestBackend and
     * sees only what it inserted.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    @Before
    public void setUp() {
        LiveTests.setUp();
    }

    @After
    public void tearDown() {
        LiveTests.closeAll();
    }

    /**
     * Every host built here shares room r1, IM room im1, name Lily, hometown Suzhou and sysUserId
     * 42, and only the objectId varies. Later asserts depend on these values, for example 42 as
     * the report's host_id and Suzhou in the host dialog.
     */
    private static Host host(String id) {
        return LiveTests.host("{\"objectId\":\"" + id + "\",\"roomId\":\"r1\",\"imRoomId\":\"im1\",\"name\":\"Lily\","
                + "\"hometown\":\"Suzhou\",\"status\":1,\"fanCount\":5,\"sysUserId\":42,\"prodSwitch\":true}");
    }

    /**
     * Opens the room with the host under "intent_key_host" and waits until its enterMessageSent
     * field turns true, so each test acts only after the enter step has gone out.
     */
    private RoomActivity enter(Host host) {
        RoomActivity room = LiveTests.open(RoomActivity.class, "intent_key_host", host);
        TestBackend.await(() -> ReflectionHelpers.getField(room, "enterMessageSent"));
        return room;
    }

    /**
     * Rows of the room's activeCommentList, written as "name:text", for example "Tom:hello".
     */
    private List<String> comments(RoomActivity room) {
        return LiveTests.rows(ReflectionHelpers.getField(room, "activeCommentList"));
    }

    /**
     * Taps the comment button, then fills and sends the newest dialog. This relies on the chat
     * input being the latest dialog, so it must be called when no other dialog has opened after
     * it.
     */
    private Dialog say(RoomActivity room, String text) {
        room.findViewById(R.id.mlive_room_comment).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.chat_input)).setText(text);
        input.findViewById(R.id.chat_send).performClick();
        return input;
    }

    /**
     * Matches the quoted body exactly: imSent("hello") finds a body of "hello" but not one of
     * "hello all". Messages the test inserted itself under im/messages are listed too.
     */
    private boolean imSent(String body) {
        for (String m : backend.list("im/messages")) {
            if (m.contains("\"body\":\"" + body + "\"")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void entersChatsAndLeavesTheRoom() {
        backend.insert("live/rooms", "{\"objectId\":\"r1\",\"playInfo\":{\"rtmp\":\"rtmp://live.example/r1\"}}");   // the enter answer
        RoomActivity room = enter(host("h1"));
        PLVideoTextureView video = room.findViewById(R.id.PLVideoTextureView);
        // The player's private path field shows that the stream address came from the enter
        // answer.
        assertEquals("rtmp://live.example/r1", ReflectionHelpers.getField(video, "path"));
        assertTrue(video.isPlaying());
        // Viewer id 7 and name Tom are the signed-in viewer the room reports; the same pair shows
        // up in the IM bodies and chat rows below.
        assertTrue(backend.list("live/rooms/r1/enter").get(0).contains("\"hostId\":\"h1\",\"viewerId\":\"7\",\"viewerName\":\"Tom\""));
        // The enter IM body has the shape enterRoom:viewerId:avatar:imRoomId.
        TestBackend.await(() -> imSent("enterRoom:7:http://img/t.png:im1"));
        assertEquals("Lily", ((TextView) room.findViewById(R.id.mlive_room_name)).getText().toString());

        say(room, "hello");
        // Own chat is echoed locally before the IM send, so this is checked right away and the
        // send is awaited after it.
        assertTrue(comments(room).contains("Tom:hello"));
        TestBackend.await(() -> imSent("hello"));

        // An incoming room message from user 9 shows under its remark, giving the row "Amy:hi
        // all".
        backend.insert("im/messages", "{\"from\":{\"id\":\"9\",\"gid\":\"im1\"},\"to\":{\"id\":\"im1\",\"type\":\"room\"},"
                + "\"content\":{\"body\":\"hi all\"},\"remark\":\"Amy\"}");
        TestBackend.await(() -> comments(room).contains("Amy:hi all"));

        // muzzled by the host: nothing is sent
        backend.insert("im/messages", "{\"from\":{\"id\":\"h1\"},\"to\":{\"id\":\"im1\",\"type\":\"room\"},\"system\":true,"
                + "\"content\":{\"body\":\"muzzledEnable:7:60:im1\"},\"remark\":\"Tom\"}");
        // The system body names viewer 7 and room im1; the room must show its system line before
        // the next send is tried.
        TestBackend.await(() -> comments(room).contains("系统消息:Tom 被禁言"));
        say(room, "again");
        // The muted send ends in a toast instead of a local echo.
        assertEquals("你已被禁言", ShadowToast.getTextOfLatestToast());
        assertFalse(comments(room).contains("Tom:again"));

        // Finishing hands the host back with RESULT_OK under "intent_key_host_info", so the caller
        // can refresh its state.
        room.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(room).getResultCode());
        assertEquals("h1", ((Host) shadowOf(room).getResultIntent().getSerializableExtra("intent_key_host_info")).getObjectId());
        // The exit request and the leaveRoom IM are checked only after closeAll, so they run while
        // the room shuts down and not on finish.
        LiveTests.closeAll();
        TestBackend.await(() -> backend.list("live/rooms/r1/exit").size() == 1 && imSent("leaveRoom:7:im1"));
    }

    @Test
    public void judgedChatGoesToTheRoomOnceAllowed() throws Exception {
        backend.insert("live/rooms", "{\"objectId\":\"r1\",\"verifyTime\":1}");   // the enter answer: talks are judged
        RoomActivity room = enter(host("h1"));
        say(room, "ok");
        // While talks are judged, a chat is posted to live/talk instead of going to IM.
        TestBackend.await(() -> backend.list("live/talk").size() == 1);
        say(room, "bad");
        TestBackend.await(() -> backend.list("live/talk").size() == 2);
        shadowOf(room.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));   // the room's first ask: nothing judged yet
        // The poll asks for this room and viewer, im1 and 7.
        TestBackend.await(() -> backend.list("live/talk/im1/7").size() == 1);
        // The first stored talk is "ok". The test sets its status to 2 straight on the server, the
        // way a moderator would, and leaves "bad" unjudged.
        String ok = new org.json.JSONObject(backend.list("live/talk").get(0)).getString("objectId");
        new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(backend.server().getBaseUrl() + "live/talk/" + ok)
                .put(okhttp3.RequestBody.create(null, "{\"status\":2}")).build()).execute().close();   // a moderator allows it

        // Each pass advances the main looper one second so the room's next poll runs, until the
        // allowed talk reaches IM.
        TestBackend.await(() -> {   // the room asks again while talks wait
            shadowOf(room.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            return imSent("ok");
        });
        assertTrue(comments(room).contains("Tom:ok"));
        // Only the allowed talk is echoed; "bad" stays pending.
        assertFalse(comments(room).contains("Tom:bad"));
    }

    @Test
    public void roomWithoutHostClosesAndLoadsAHostById() {
        // With no extra at all, the room finishes at once.
        RoomActivity none = LiveTests.open(RoomActivity.class, null, null);
        assertTrue(none.isFinishing());
        LiveTests.closeAll();   // leaving a room that was never entered

        // Here only an "id" extra is given, so the room loads the host by that id and then enters
        // its room r2.
        String id = backend.insert("live/hosts", "{\"name\":\"Lily\",\"roomId\":\"r2\",\"imRoomId\":\"im2\",\"status\":1,\"disabled\":0}");
        RoomActivity room = LiveTests.open(RoomActivity.class, "id", id);
        TestBackend.await(() -> backend.list("live/rooms/r2/enter").size() == 1);
        assertEquals("Lily", ((TextView) room.findViewById(R.id.mlive_room_name)).getText().toString());
    }

    @Test
    public void danmakuShowsOwnTextAndOpensItsSettings() {
        RoomActivity room = enter(host("h1"));
        room.findViewById(R.id.mlive_room_comment).performClick();
        Switch danmaku = ShadowDialog.getLatestDialog().findViewById(R.id.danmaku_switch);
        // The switch in the chat dialog stores "danmaka_switch_send" in the "danmaka_file"
        // preferences.
        danmaku.setChecked(true);
        assertTrue(PrefsUtil.getBoolean(room, "danmaka_file", "danmaka_switch_send", false));
        // With that switch on, a send goes out as bulletSubtitle:wow and lands in the danmaku
        // parser instead of the comment list.
        say(room, "wow");
        TestBackend.await(() -> imSent("bulletSubtitle:wow"));
        BaseDanmakuParser parser = ReflectionHelpers.getField(room, "danmakuParser");
        assertEquals(1, ((List<?>) ReflectionHelpers.getField(parser.getDanmakus(), "items")).size());
        assertFalse(comments(room).contains("Tom:wow"));

        room.findViewById(R.id.mlive_danmaku_setting).performClick();
        // Robolectric only records started intents, so the settings screen is opened separately to
        // drive it.
        Intent settings = shadowOf(room).getNextStartedActivity();
        assertEquals(DanmakuSettingsActivity.class.getName(), settings.getComponent().getClassName());
        DanmakuSettingsActivity screen = LiveTests.open(DanmakuSettingsActivity.class, null, null);
        ((Switch) screen.findViewById(R.id.danmaku_settings_switch)).setChecked(true);
        ((android.widget.SeekBar) screen.findViewById(R.id.danmaku_settings_num)).setProgress(35);
        assertTrue(PrefsUtil.getBoolean(screen, "danmaka_file", "danmaka_switch", false));
        // 20 is only the default passed to getInt; the stored value must be the 35 the bar was set
        // to.
        assertEquals(35, PrefsUtil.getInt(screen, "danmaka_file", "danmaka_num", 20));
    }

    @Test
    public void giftIsSentAndShownAsABannerInFullScreen() {
        String icon = backend.server().getBaseUrl() + "files/none.png";
        // The gift has price 10 and original price 20, and the grid row shows both.
        String giftId = backend.insert("live/gifts", "{\"name\":\"Rose\",\"icon\":\"" + icon + "\",\"price\":10,\"originalPrice\":20}");
        RoomActivity room = enter(host("h1"));
        // The gift button becomes visible only after the gift list has loaded.
        TestBackend.await(() -> room.findViewById(R.id.mlive_room_gift).getVisibility() == View.VISIBLE);

        room.findViewById(R.id.mlive_room_zoom_out).performClick();   // full screen
        // Full screen hides the center area and shows the action area, whose gift button is
        // mlive_room_gift2.
        assertEquals(View.GONE, room.findViewById(R.id.mlive_activity_room_center_area).getVisibility());
        assertEquals(View.VISIBLE, room.findViewById(R.id.mlive_action_area).getVisibility());

        room.findViewById(R.id.mlive_room_gift2).performClick();
        Dialog gifts = ShadowDialog.getLatestDialog();
        ViewPager pager = gifts.findViewById(R.id.gift_viewpager);
        // The pager is not laid out, so its first page is built directly through the adapter.
        GridView page = (GridView) pager.getAdapter().instantiateItem(pager, 0);
        assertEquals("Rose 10积分 20积分", LiveTests.texts(page.getAdapter().getView(0, null, page)));
        page.performItemClick(page.getAdapter().getView(0, null, page), 0, 0);
        gifts.findViewById(R.id.live_send_gift).performClick();

        // The gift IM body has the shape giftmessage:giftId:avatar, and the GiveGift record
        // carries host h1 and number 1.
        TestBackend.await(() -> imSent("giftmessage:" + giftId + ":http://img/t.png"));
        assertTrue(backend.list("live/GiveGift").get(0).contains("\"hostId\":\"h1\",\"giftId\":\"" + giftId + "\",\"number\":1"));
        LinearLayout banners = ReflectionHelpers.getField(room, "giftContainer");
        // Banners are child views of the private giftContainer; the first one names the sender,
        // the gift and the count.
        assertEquals("Tom 送了一个Rose x 1", LiveTests.texts(banners.getChildAt(0)));

        room.onBackPressed();   // leaves full screen
        assertEquals(View.VISIBLE, room.findViewById(R.id.mlive_activity_room_center_area).getVisibility());
    }

    @Test
    public void followHostDialogMembersQuickActionShopAndAdvert() {
        // The advert's returned id is reused as the host objectId, so the shortcut and viewer rows
        // inserted under that id belong to this room.
        String id = backend.insert("live/liveAdvert/show", "{\"type\":1,\"image\":\"http://img/ad.png\",\"content\":{\"productId\":\"p9\"}}");
        backend.insert("live/shortcut/" + id, "{\"name\":\"Shop\",\"url\":\"http://shop.example/x\",\"icon\":\"http://img/s.png\"}");
        backend.insert("live/viewers", "{\"hostId\":\"" + id + "\",\"viewerId\":\"9\",\"viewerName\":\"Amy\"}");
        RoomActivity room = enter(host(id));

        ListView members = ReflectionHelpers.getField(room, "memberListView");
        // The member list reaches two adapter rows while the member number reads 1, with Amy
        // first.
        TestBackend.await(() -> members.getAdapter().getCount() == 2);
        assertEquals("Amy", LiveTests.rows(members).get(0));
        assertEquals("1", ((TextView) room.findViewById(R.id.mlive_room_member_no)).getText().toString());

        // The follow button hides once the care request, status 1, has been stored.
        room.findViewById(R.id.mlive_room_attetion).performClick();
        TestBackend.await(() -> room.findViewById(R.id.mlive_room_attetion).getVisibility() == View.GONE);
        assertTrue(backend.list("live/attention/follower/care").get(0).contains("\"status\":1"));

        // Tapping the name opens the host dialog, which by now shows the followed state and the
        // hometown.
        room.findViewById(R.id.mlive_room_name).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("已关注", ((TextView) info.findViewById(R.id.mlive_dialog_attention)).getText().toString());
        assertEquals("Suzhou", ((TextView) info.findViewById(R.id.mlive_dialog_address)).getText().toString());
        info.findViewById(R.id.mlive_dialog_report).performClick();
        Intent report = shadowOf(room).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        // The report screen gets the host's sysUserId 42 as host_id.
        assertEquals(42, report.getIntExtra("host_id", 0));
        room.findViewById(R.id.mlive_room_name).performClick();
        info.findViewById(R.id.mlive_dialog_detail).performClick();
        assertEquals(HostInfoActivity.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());

        // The shortcut button appears only after live/shortcut/id has loaded, and it opens a
        // WebViewActivity with the shortcut's url.
        TestBackend.await(() -> room.findViewById(R.id.mlive_room_url).getVisibility() == View.VISIBLE);
        room.findViewById(R.id.mlive_room_url).performClick();
        Intent quick = shadowOf(room).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), quick.getComponent().getClassName());
        assertEquals("http://shop.example/x", quick.getStringExtra("intent_key_url"));

        // The shop button starts a URI intent for the product category and passes the host id as
        // live_id.
        room.findViewById(R.id.mlive_playback_shop).performClick();
        Intent shop = shadowOf(room).getNextStartedActivity();
        assertTrue(shop.getData().toString().endsWith("://module.product.category"));
        assertEquals(id, shop.getStringExtra("live_id"));

        room.findViewById(R.id.mlive_room_share).performClick();   // the app's share sheet
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof BottomDialog);

        // An advert of type 1 with a productId opens product detail. That start is recorded on the
        // application, not on the room.
        TestBackend.await(() -> room.findViewById(R.id.advert_image).getVisibility() == View.VISIBLE);
        room.findViewById(R.id.advert_image).performClick();
        Intent advert = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(advert.getData().toString().endsWith("://module.product.detail"));
        assertEquals("p9", advert.getStringExtra("id"));
    }

    @Test
    public void leavingDuringThePrevueCountDownStopsPollingTheRoom() {
        // The prevue ends five seconds after the host is built.
        RoomActivity room = enter(LiveTests.host("{\"objectId\":\"h1\",\"roomId\":\"r1\",\"imRoomId\":\"im1\",\"name\":\"Lily\",\"status\":1,"
                + "\"isPrevue\":true,\"prevueUrl\":\"http://img/p.png\",\"prevueEndTime\":" + (System.currentTimeMillis() + 5000) + "}"));
        // The handler is kept before closing because the check needs it after the room is gone.
        Handler handler = ReflectionHelpers.getField(room, "playerHandler");
        LiveTests.closeAll();
        shadowOf(room.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));   // past the prevue's end
        // After the room closes, its room poll must no longer be queued, even once the prevue end
        // has passed.
        assertFalse(handler.hasCallbacks(ReflectionHelpers.getField(room, "pollRoomInfoTask")));
    }

    @Test
    public void giftMessageForAGiftNotInTheListShowsNoBanner() {
        backend.insert("live/gifts", "{\"name\":\"Rose\",\"icon\":\"" + backend.server().getBaseUrl() + "files/none.png\",\"price\":10}");
        RoomActivity room = enter(host("h1"));
        TestBackend.await(() -> room.findViewById(R.id.mlive_room_gift).getVisibility() == View.VISIBLE);   // gifts loaded
        room.findViewById(R.id.mlive_room_zoom_out).performClick();   // banners show in full screen
        // g0 is not an id that insert returned, so the gift is not in the loaded list.
        backend.insert("im/messages", "{\"from\":{\"id\":\"9\",\"gid\":\"im1\"},\"to\":{\"id\":\"im1\",\"type\":\"room\"},"
                + "\"content\":{\"body\":\"giftmessage:g0:http://img/a.png\"},\"remark\":\"Amy\"}");
        TestBackend.await(() -> comments(room).stream().anyMatch(c -> c.startsWith("Amy:")));
        // The chat line still appears, but no banner is added.
        assertEquals(0, ((LinearLayout) ReflectionHelpers.getField(room, "giftContainer")).getChildCount());
    }

    @Test
    public void giftMessageBeforeAnyGiftLoadsShowsItsChatLine() {
        // Clearing the static cache instance makes the room handle a gift message before any gift
        // list exists; the test only needs its chat line to appear.
        ReflectionHelpers.setStaticField(GiftBitmapCache.class, "instance", null);   // no gift list loaded in this run yet
        RoomActivity room = enter(host("h1"));
        backend.insert("im/messages", "{\"from\":{\"id\":\"9\",\"gid\":\"im1\"},\"to\":{\"id\":\"im1\",\"type\":\"room\"},"
                + "\"content\":{\"body\":\"giftmessage:g0:http://img/a.png\"},\"remark\":\"Amy\"}");
        TestBackend.await(() -> comments(room).stream().anyMatch(c -> c.startsWith("Amy:")));
    }
}
