/*
 * Robolectric tests for the host page, the live API lookups and the gift icon cache, all run
 * against the TestBackend fake server. Each test seeds backend collections, then works through one
 * of three routes: an activity opened with LiveTests.open, an API interface created by
 * CommonLibApp, or the GiftBitmapCache singleton. Asynchronous results are awaited with
 * TestBackend.await. setUp signs in a viewer before each test, and tearDown destroys every
 * activity LiveTests opened during it.
 */
package com.ixdelin.mobile.module.live;

import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.common.CommonLibApp;
import com.ixdelin.mobile.module.common.models.Gift;
import com.ixdelin.mobile.module.live.activities.HostInfoActivity;
import com.ixdelin.mobile.module.live.activities.PlayBackActivity;
import com.ixdelin.mobile.module.live.api.LiveApi;
import com.ixdelin.mobile.module.live.effects.GiftBitmapCache;
import com.ixdelin.mobile.module.live.models.Host;
import com.ixdelin.mobile.module.live.models.LiveInfo;
import com.ixdelin.mobile.testing.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.Collections;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The host's page with its replays, the host lookups, and the gift icon cache. */
@RunWith(RobolectricTestRunner.class)
public class HostInfoAndGiftsTest {
    @Rule
    public TestBackend backend = new TestBackend();

    @Before
    public void setUp() {
        // Signs in the viewer with id 7.
        LiveTests.setUp();
    }

    @After
    public void tearDown() {
        // Pauses, stops and destroys every activity opened through LiveTests.open in this test.
        LiveTests.closeAll();
    }

    @Test
    public void hostPageListsReplaysFollowsAndPlaysOne() {
        // Two records are seeded, but only the one whose hostId matches this host belongs on the
        // page, so a count of 1 shows the records are filtered by host.
        String id = backend.insert("live/hosts", "{\"name\":\"Lily\",\"hometown\":\"Suzhou\",\"fanCount\":5,\"sysUserId\":42}");
        String rec = backend.insert("live/records", "{\"hostId\":\"" + id + "\",\"title\":\"Morning tea\",\"viewerCount\":3}");
        backend.insert("live/records", "{\"hostId\":\"other\",\"title\":\"Not hers\"}");
        // The Host given to the page carries the inserted id as objectId, which is what links it
        // to its records.
        Host host = LiveTests.host("{\"objectId\":\"" + id + "\",\"name\":\"Lily\",\"fanCount\":5}");
        HostInfoActivity page = LiveTests.open(HostInfoActivity.class, "intent_key_host_info", host);
        ListView list = page.findViewById(R.id.host_info_playback_list);
        // Replays load asynchronously, so the test waits for the one row.
        TestBackend.await(() -> list.getAdapter().getCount() == 1);
        assertTrue(LiveTests.rows(list).get(0).startsWith("Morning tea"));
        assertEquals("粉丝 5", ((TextView) page.findViewById(R.id.host_info_fans)).getText().toString());

        // Tapping follow changes the button label once the server answers.
        page.findViewById(R.id.host_info_attention).performClick();
        TestBackend.await(() -> "已关注".equals(((TextView) page.findViewById(R.id.host_info_attention)).getText().toString()));

        // Clicking the replay starts PlayBackActivity with a Host extra whose recentRecordId is
        // the tapped record's id.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        android.content.Intent replay = shadowOf(page).getNextStartedActivity();
        assertEquals(PlayBackActivity.class.getName(), replay.getComponent().getClassName());
        assertEquals(rec, ((Host) replay.getSerializableExtra("intent_key_host")).getRecentRecordId());

        // On finish, the page returns the host under the same key it was opened with, now with its
        // followed flag set.
        page.finish();
        assertTrue(((Host) shadowOf(page).getResultIntent().getSerializableExtra("intent_key_host_info")).isCare());
    }

    @Test
    public void hostDetailAndMemberLookups() throws Exception {
        String id = backend.insert("live/hosts", "{\"name\":\"Lily\",\"sysUserId\":42}");
        // Seeded under a path holding member id 7, so queryMembers for 7 finds exactly one record.
        backend.insert("mems/7/queryForOther", "{\"nickName\":\"Amy\"}");
        LiveApi api = CommonLibApp.getInstance().createApi(LiveApi.class);
        LiveInfo info = api.getLiveInfoById(id, true).execute().body();
        assertEquals("Lily", info.getName());
        assertEquals(42, info.getSysUserId());
        // The filter {} is URI-encoded with ':' left as it is before being sent.
        assertEquals(1, api.queryMembers("7", android.net.Uri.encode("{}", ":")).execute().body().getCount());
    }

    @Test
    public void giftIconsAreDownloadedOnceAndShownInText() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8x8 bitmap compressed to PNG gives the upload real image bytes.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Uploads the PNG to the fake server's files endpoint; the url field of the JSON reply
        // becomes the gift's icon. try-with-resources closes the response.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(backend.server().getBaseUrl() + "files")
                .post(RequestBody.create(MediaType.parse("image/png"), png.toByteArray())).build()).execute()) {
            String url = new Gson().fromJson(r.body().string(), com.google.gson.JsonObject.class).get("url").getAsString();
            Gift gift = new Gson().fromJson("{\"objectId\":\"g1\",\"name\":\"Rose\",\"icon\":\"" + url + "\"}", Gift.class);
            GiftBitmapCache cache = GiftBitmapCache.getInstance(RuntimeEnvironment.getApplication());
            cache.loadGifts(Collections.singletonList(gift));
            // An id that was never loaded yields the fallback bitmap; the wait ends when g1 maps
            // to a different bitmap, which happens once its icon has been downloaded.
            Bitmap fallback = cache.getBitmap("unknown");
            TestBackend.await(() -> cache.getBitmap("g1") != fallback);
            // The icon is also saved in the app's files directory under the url's last path
            // segment.
            assertTrue(RuntimeEnvironment.getApplication().getFileStreamPath(url.substring(url.lastIndexOf('/') + 1)).exists());

            // createIconSpan adds exactly one ImageSpan for gift g1 to the text.
            SpannableString text = GiftBitmapCache.createIconSpan(new SpannableString("Tom:sent g1"), "g1");
            assertEquals(1, text.getSpans(0, text.length(), ImageSpan.class).length);
            assertNotSame(fallback, cache.getBitmap("g1"));
            // Unknown ids such as g2 still get the same fallback instance.
            assertSame(fallback, cache.getBitmap("g2"));
        }
    }
}
