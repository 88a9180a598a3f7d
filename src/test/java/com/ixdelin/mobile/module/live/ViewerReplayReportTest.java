/*
 * Covers the interactive viewer, replay playback with its progress controller, and the host report
 * screen, all run under Robolectric against a TestBackend rule. Most tests open an activity with
 * the HOST JSON, act on it through views, and check what the backend stored or what the activity
 * handed back as its result. Player errors and progress are driven directly through the listeners
 * and handlers the widgets hold. The report tests go through both the picker flow and a preset
 * screenshot path.
 */
package com.ixdelin.mobile.module.live;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.multi_image_selector.MultiImageSelectorActivity;
import com.ixdelin.mobile.module.live.activities.PlayBackActivity;
import com.ixdelin.mobile.module.live.activities.ReportActivity;
import com.ixdelin.mobile.module.live.activities.ViewActivity;
import com.ixdelin.mobile.module.live.models.Host;
import com.ixdelin.mobile.module.live.widgets.PlayerProgressController;
import com.ixdelin.mobile.testing.TestBackend;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import org.junit.After;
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
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The interactive viewer, replays with their progress bar, and reporting a host. */
@RunWith(RobolectricTestRunner.class)
public class ViewerReplayReportTest {
    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * Shared host: it is interactive, has sysUserId 42, and its latest replay is rec1 with 12
     * viewers. Tests assert on those values.
     */
    private static final String HOST = "{\"objectId\":\"h1\",\"roomId\":\"r1\",\"name\":\"Lily\",\"status\":1,\"isInteraction\":true,"
            + "\"sysUserId\":42,\"fanCount\":5,\"recentRecordId\":\"rec1\",\"recentRecordViewerCount\":12}";

    @Before
    public void setUp() {
        LiveTests.setUp();
    }

    @After
    public void tearDown() {
        LiveTests.closeAll();
    }

    @Test
    public void viewerEntersFollowsAndGivesUpAfterTwoRetries() {
        backend.insert("live/rooms", "{\"objectId\":\"r1\",\"playInfo\":{\"rtmp\":\"rtmp://live.example/r1\"}}");   // the enter answer
        ViewActivity view = LiveTests.open(ViewActivity.class, "intent_key_host", LiveTests.host(HOST));
        PLVideoTextureView video = view.findViewById(R.id.PLVideoTextureView);
        // The viewer starts playing on its own once the enter answer carries a stream.
        TestBackend.await(video::isPlaying);
        assertEquals("rtmp://live.example/r1", ReflectionHelpers.getField(video, "path"));
        assertEquals("Lily", ((TextView) view.findViewById(R.id.mlive_room_name)).getText().toString());

        view.findViewById(R.id.mlive_room_attetion).performClick();
        TestBackend.await(() -> view.findViewById(R.id.mlive_room_attetion).getVisibility() == View.GONE);

        view.findViewById(R.id.mlive_room_name).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mlive_dialog_report).performClick();
        // The viewer's host dialog sends sysUserId 42 to the report screen as host_id.
        assertEquals(42, shadowOf(view).getNextStartedActivity().getIntExtra("host_id", 0));

        // Errors are fed straight into the player's own listener.
        PLOnErrorListener errors = ReflectionHelpers.getField(video, "errorListener");
        errors.onError(PLOnErrorListener.ERROR_CODE_IO_ERROR);   // no retry, stays
        errors.onError(PLOnErrorListener.ERROR_CODE_OPEN_FAILED);
        // Two open failures are tolerated; the third one finishes the viewer.
        errors.onError(PLOnErrorListener.ERROR_CODE_OPEN_FAILED);
        assertFalse(view.isFinishing());
        errors.onError(PLOnErrorListener.ERROR_CODE_OPEN_FAILED);
        assertTrue(view.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(view).getResultCode());
        // The result carries the host with the follow made earlier in this test.
        assertTrue(((Host) shadowOf(view).getResultIntent().getSerializableExtra("intent_key_host_info")).isCare());
    }

    @Test
    public void replayPlaysPausesFollowsAndReportsAMissingRecord() {
        backend.insert("live/records", "{\"objectId\":\"rec0\"}");   // another record, none rec1: rec1/downloadUrl answers 404
        LiveTests.open(PlayBackActivity.class, "intent_key_host", LiveTests.host(HOST));
        // A missing record address ends in a toast.
        TestBackend.await(() -> "获取回放地址失败".equals(ShadowToast.getTextOfLatestToast()));
        LiveTests.closeAll();

        backend.insert("live/records", "{\"objectId\":\"rec1\",\"downloadUrl\":\"http://cdn/rec1.m3u8\"}");   // answers rec1/downloadUrl
        PlayBackActivity replay = LiveTests.open(PlayBackActivity.class, "intent_key_host", LiveTests.host(HOST));
        PLVideoTextureView video = replay.findViewById(R.id.PLVideoTextureView);
        TestBackend.await(() -> "http://cdn/rec1.m3u8".equals(ReflectionHelpers.getField(video, "path")));
        // The member number shows the record viewer count, 12.
        assertEquals("12", ((TextView) replay.findViewById(R.id.mlive_playback_member_no)).getText().toString());

        // This button toggles play and pause, and while playing it shows ic_live_suspend.
        ImageButton play = replay.findViewById(R.id.mlive_playback_comment);
        play.performClick();
        assertTrue(video.isPlaying());
        assertEquals(R.drawable.ic_live_suspend, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertFalse(video.isPlaying());

        replay.findViewById(R.id.mlive_playback_attetion).performClick();
        TestBackend.await(() -> replay.findViewById(R.id.mlive_playback_attetion).getVisibility() == View.GONE);
        replay.findViewById(R.id.mlive_playback_name).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("已关注", ((TextView) info.findViewById(R.id.mlive_dialog_attention)).getText().toString());

        replay.findViewById(R.id.mlive_playback_exit).performClick();
        assertTrue(replay.isFinishing());
        // Leaving the replay hands back the host with its follow state.
        assertTrue(((Host) shadowOf(replay).getResultIntent().getSerializableExtra("intent_key_host_info")).isCare());
    }

    @Test
    public void progressControllerShowsTimeAndSeeks() {
        Activity activity = LiveTests.open(Activity.class, null, null);
        SeekBar bar = new SeekBar(activity);
        TextView time = new TextView(activity);
        final long[] seeked = {-1};
        // The controller fills the time text and the bar from the player it is given.
        PlayerProgressController controller = new PlayerProgressController(bar, time);
        controller.setMediaPlayer(new IMediaController.MediaPlayerControl() {
            public long getCurrentPosition() {
                return 5000;
            }

            public long getDuration() {
                return 100000;
            }

            public void seekTo(long pos) {
                seeked[0] = pos;
            }
        });
        // Position 5000 ms and duration 100000 ms are written as hours:minutes:seconds, giving
        // 00:00:05/00:01:40.
        assertEquals("00:00:05/00:01:40", time.getText().toString());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // After one second the bar shows 5, which is 5000 of 100000 on the bar's 0 to 100 scale.
        assertEquals(5, bar.getProgress());
        bar.setProgress(50);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // Letting go at 50 seeks to 50% of 100000 ms, which is 50000.
        assertEquals(50000, seeked[0]);
    }

    @Test
    public void reportNeedsAReasonAndSendsItWithAScreenshot() throws Exception {
        ReportActivity report = LiveTests.open(ReportActivity.class, "host_id", 42);
        report.findViewById(R.id.btn_submit).performClick();
        // Submitting with no reason gives a toast and sends nothing.
        assertEquals("请选择举报原因", ShadowToast.getTextOfLatestToast());
        ((RadioButton) report.findViewById(R.id.radio_5)).setChecked(true);   // "other" needs a text
        report.findViewById(R.id.btn_submit).performClick();
        // The "other" reason without its text also sends nothing.
        assertEquals(0, backend.list("live/report").size());

        // With the storage and camera permissions granted, the image button opens the picker at
        // once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        report.findViewById(R.id.image).performClick();
        Intent pick = shadowOf(report).getNextStartedActivity();
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        File png = new File(report.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(png.getAbsolutePath());
        // The picker's result hands the path back under "select_result".
        shadowOf(report).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));

        ((RadioButton) report.findViewById(R.id.radio_2)).setChecked(true);
        report.findViewById(R.id.btn_submit).performClick();
        TestBackend.await(report::isFinishing);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        String sent = backend.list("live/report").get(0);
        // The stored report has the chosen reason, the host's sysUserId and a /files/ address from
        // the screenshot upload.
        assertTrue(sent, sent.contains("\"content\":\"政治敏感\"") && sent.contains("\"sysUserId\":42") && sent.contains("/files/"));
    }

    @Test
    public void failedScreenshotUploadSaysSoAndClosesTheProgress() throws Exception {
        ReportActivity report = LiveTests.open(ReportActivity.class, "host_id", 42);
        File png = new File(report.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The screenshot path is added to the list directly, so the picker is skipped.
        ReflectionHelpers.<ArrayList<String>>getField(report, "screenshotPaths").add(png.getAbsolutePath());
        ((RadioButton) report.findViewById(R.id.radio_2)).setChecked(true);
        // Port 1 on localhost has no server, so the upload fails; the finally block restores the
        // test server for later tests.
        System.setProperty("api_base_url", "http://127.0.0.1:1/");   // no server answers the upload
        try {
            report.findViewById(R.id.btn_submit).performClick();
            TestBackend.await(() -> "举报失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("api_base_url", backend.server().getBaseUrl());
        }
        // The failure must also dismiss the progress dialog.
        assertFalse(ReflectionHelpers.<ProgressDialog>getField(report, "progressDialog").isShowing());
    }

    @Test
    public void viewerStartsTheStreamOnceTheHostGoesLive() throws Exception {
        backend.insert("live/rooms", "{\"objectId\":\"r1\"}");   // the enter answer: no stream yet
        ViewActivity view = LiveTests.open(ViewActivity.class, "intent_key_host", LiveTests.host(HOST));
        PLVideoTextureView video = view.findViewById(R.id.PLVideoTextureView);
        // The viewer has entered once roomInfo is set, and only then does the stream appear on the
        // server.
        TestBackend.await(() -> ReflectionHelpers.getField(view, "roomInfo") != null);
        new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(backend.server().getBaseUrl() + "live/rooms/r1")
                .put(okhttp3.RequestBody.create(null, "{\"playInfo\":{\"rtmp\":\"rtmp://live.example/r1\"}}")).build()).execute().close();
        // Each pass advances 30 seconds so the viewer's next room query runs.
        TestBackend.await(() -> {   // the viewer asks again while there is no stream
            shadowOf(view.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30));
            return video.isPlaying();
        });
        assertEquals("rtmp://live.example/r1", ReflectionHelpers.getField(video, "path"));
    }

    @Test
    public void replayProgressStopsWhenTheReplayCloses() {
        PlayBackActivity replay = LiveTests.open(PlayBackActivity.class, "intent_key_host", LiveTests.host(HOST));
        // The progress handler is kept before closing so it can be checked afterwards.
        Handler progress = ReflectionHelpers.getField(ReflectionHelpers.getField(replay, "mediaController"), "progressHandler");
        LiveTests.closeAll();
        shadowOf(replay.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        // After closing, no progress tick (message 1) may still be queued.
        assertFalse(progress.hasMessages(1));
    }

    @Test
    public void hostInfoResultReachesAReplayRecreatedMeanwhile() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PlayBackActivity.class).putExtra("intent_key_host", LiveTests.host(HOST));
        // The activity is built by hand here so that it can be recreated while the host info is
        // open.
        ActivityController<PlayBackActivity> controller = Robolectric.buildActivity(PlayBackActivity.class, open).setup();
        controller.get().findViewById(R.id.mlive_playback_name).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mlive_dialog_detail).performClick();
        Intent detail = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        PlayBackActivity replay = controller.recreate().get();   // e.g. rotated while the host info shows
        Host followed = LiveTests.host(HOST);
        followed.setCare(true);
        // The result for the request made before recreation reaches the new instance and hides its
        // follow button.
        shadowOf(replay).receiveResult(detail, Activity.RESULT_OK, new Intent().putExtra("intent_key_host_info", followed));
        assertEquals(View.GONE, replay.findViewById(R.id.mlive_playback_attetion).getVisibility());
        // This activity was not opened through LiveTests, so the test ends its lifecycle itself.
        controller.pause().stop().destroy();
    }
}
