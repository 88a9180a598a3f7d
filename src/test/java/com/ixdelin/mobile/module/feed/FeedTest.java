/*
 * Exercises the feed's adapters, screens and video controls under Robolectric, with the
 * TestBackend rule standing in for the server. The user Tom, id 1, is signed in before each test.
 * Adapters are either bound by hand through bind, which creates and binds one holder without a
 * RecyclerView, or attached to a list sized by layout so that visible holders can be found by
 * position. Clicks go through the real listeners. The tests then wait on back-end records, rebound
 * rows or the next started activity to see the effect.
 */
package com.ixdelin.mobile.module.feed;

import android.app.Application;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.feed.activities.DetailPicScrollActivity;
import com.ixdelin.mobile.module.feed.activities.DetailVideoScrollActivity;
import com.ixdelin.mobile.module.feed.activities.UserHomeActivity;
import com.ixdelin.mobile.module.feed.adapter.FindPostAdapter;
import com.ixdelin.mobile.module.feed.adapter.FollowAdapter;
import com.ixdelin.mobile.module.feed.adapter.PicListAdapter;
import com.ixdelin.mobile.module.feed.models.Follow;
import com.ixdelin.mobile.module.feed.models.Post;
import com.ixdelin.mobile.module.feed.view.VideoControlView;
import com.ixdelin.mobile.testing.TestBackend;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    @Rule
    public TestBackend backend = new TestBackend();

    private Application app;
    private AppCompatActivity host;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Signing in as id 1 matters: the second Follow entry shares this id, and its row is
        // treated as the user's own.
        TestBackend.signIn(app, "{\"id\":\"1\",\"nickName\":\"Tom\"}");
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Creates a holder of view type 0 under a throwaway parent and binds it to the given position.
     * Binding a fresh holder is how the tests see text after a model changes.
     */
    private RecyclerView.ViewHolder bind(RecyclerView.Adapter adapter, int position) {
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(host), 0);
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    /**
     * Measures and lays out at 1080 by 20000 pixels, so every row of these short lists gets a
     * holder that findViewHolderForAdapterPosition can return.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Ann, id 2, has post and fan counts; Tom carries the signed-in id 1 and has no counts.
     */
    private ArrayList<Follow> follows() {
        return new Gson().fromJson("[{\"id\":2,\"nickName\":\"Ann\",\"posts\":3,\"fans\":10},{\"id\":1,\"nickName\":\"Tom\"}]",
                new TypeToken<ArrayList<Follow>>() {}.getType());
    }

    /**
     * Ann's row shows her counts and the follow label, while Tom's own row hides the follow
     * button. Clicking follow posts to Ann's follow path and flips isFollow on the shared model,
     * so a fresh bind shows the followed label; clicking again posts unfollow. The avatar opens
     * the user home with Ann's id as a string.
     */
    @Test
    public void followListFollowsUnfollowsAndOpensUser() {
        ArrayList<Follow> follows = follows();
        FollowAdapter adapter = new FollowAdapter(follows);
        View ann = bind(adapter, 0).itemView;
        assertEquals("帖子 3", text(ann, R.id.post_count));
        assertEquals("粉丝 10", text(ann, R.id.follower_count));
        assertEquals("关注", text(ann, R.id.follow));
        assertEquals(View.GONE, bind(adapter, 1).itemView.findViewById(R.id.follow).getVisibility());

        ann.findViewById(R.id.follow).performClick();
        TestBackend.await(() -> follows.get(0).isFollow());
        assertEquals(1, backend.list("feed/users/2/follow").size());
        ann = bind(adapter, 0).itemView;
        assertEquals("已关注", text(ann, R.id.follow));
        ann.findViewById(R.id.follow).performClick();
        TestBackend.await(() -> !follows.get(0).isFollow());
        assertEquals(1, backend.list("feed/users/2/unfollow").size());

        ann.findViewById(R.id.avatar).performClick();
        Intent home = shadowOf(host).getNextStartedActivity();
        assertEquals(UserHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("2", home.getStringExtra("user_id"));
    }

    @Test
    public void followNeedsSignIn() {
        // A user without an id counts as signed out for following. The click therefore opens the
        // login link from the application context, and nothing is recorded or changed.
        TestBackend.signIn(app, "{}");
        ArrayList<Follow> follows = follows();
        View ann = bind(new FollowAdapter(follows), 0).itemView;
        ann.findViewById(R.id.follow).performClick();
        Intent[] login = new Intent[1];
        TestBackend.await(() -> (login[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("ixdelin://module.account.login", login[0].getDataString());
        assertTrue(backend.list("feed/users/2/follow").isEmpty());
        assertFalse(follows.get(0).isFollow());
    }

    /**
     * Only the two posts by a1 are listed, with the one whose createdAt is 2 ahead of the one with
     * 1. A post with no likes shows the like label instead of a number. Liking the picture post
     * gives 1, and the already-liked video with 5 likes is unliked to 4. Each like or unlike goes
     * to its own per-post path.
     */
    @Test
    public void userPostsLikeAndOpen() {
        String pic = backend.insert("feed/posts", "{\"authorId\":\"a1\",\"type\":1,\"title\":\"Pic\",\"authorName\":\"Ann\",\"createdAt\":2,"
                + "\"images\":[{\"url\":\"i.jpg\",\"width\":100,\"height\":200}]}");
        String video = backend.insert("feed/posts", "{\"authorId\":\"a1\",\"type\":2,\"content\":\"Vid\",\"like\":true,\"likeCount\":5,\"createdAt\":1,"
                + "\"videos\":[{\"cover\":\"v.jpg\"}]}");
        backend.insert("feed/posts", "{\"authorId\":\"b2\",\"type\":1,\"title\":\"Other\"}");
        UserHomeActivity home = Robolectric.buildActivity(UserHomeActivity.class,
                new Intent(app, UserHomeActivity.class).putExtra("user_id", "a1")).setup().get();
        RecyclerView list = home.findViewById(R.id.user_home_posts);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 2);
        layout(list);
        View picRow = list.findViewHolderForAdapterPosition(0).itemView;
        View videoRow = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Pic", text(picRow, R.id.post_title));
        assertEquals("赞", text(picRow, R.id.post_like_count));
        assertEquals("Vid", text(videoRow, R.id.post_title));
        assertEquals(View.VISIBLE, videoRow.findViewById(R.id.post_video_label).getVisibility());

        picRow.findViewById(R.id.post_like_icon).performClick();
        videoRow.findViewById(R.id.post_like_icon).performClick();
        TestBackend.await(() -> backend.list("feed/posts/" + pic + "/like").size() == 1 && backend.list("feed/posts/" + video + "/unlike").size() == 1);
        TestBackend.await(() -> "1".equals(text(bind(list.getAdapter(), 0).itemView, R.id.post_like_count))
                && "4".equals(text(bind(list.getAdapter(), 1).itemView, R.id.post_like_count)));

        // The picture row's image opens the picture detail with the post and author ids, while the
        // video row's title opens the video detail.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.post_image).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(DetailPicScrollActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(pic, detail.getStringExtra("intent_key_post_id"));
        assertEquals("a1", detail.getStringExtra("intent_key_author_id"));
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.post_title).performClick();
        assertEquals(DetailVideoScrollActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Starting the detail screen with that same intent shows that it loads the post by id: the
        // title Pic and a pager holding its single image.
        DetailPicScrollActivity picScreen = Robolectric.buildActivity(DetailPicScrollActivity.class, detail).setup().get();
        TestBackend.await(() -> "Pic".equals(((TextView) picScreen.findViewById(R.id.detail_title)).getText().toString()));
        assertEquals(1, ((ViewPager) picScreen.findViewById(R.id.detail_images)).getAdapter().getCount());
    }

    /**
     * Adapter mode 2 puts the distance in the like-count slot. 1.5 shows as 1.5km, while 0.3,
     * under one kilometre, shows as 0.3 × 1000 = 300m.
     */
    @Test
    public void nearbyPostsShowDistance() {
        ArrayList<Post> posts = new Gson().fromJson("[{\"distance\":1.5},{\"distance\":0.3}]", new TypeToken<ArrayList<Post>>() {}.getType());
        FindPostAdapter adapter = new FindPostAdapter(host, posts, 2);
        assertEquals("1.5km", text(bind(adapter, 0).itemView, R.id.post_like_count));
        assertEquals("300m", text(bind(adapter, 1).itemView, R.id.post_like_count));
    }

    /**
     * The GIF is uploaded to the fake server first so the image loader fetches it over HTTP and
     * yields a GifDrawable. Rebinding the same holder to a text-only post must clear that drawable
     * rather than leave the old picture showing.
     */
    @Test
    public void reusedRowOfAPostWithoutPicturesDropsThePreviousPicture() throws Exception {
        byte[] gif = Base64.decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7", Base64.DEFAULT);
        String url;
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(backend.server().getBaseUrl() + "files")
                .post(RequestBody.create(MediaType.parse("image/gif"), gif)).build()).execute()) {
            url = new Gson().fromJson(r.body().string(), JsonObject.class).get("url").getAsString();
        }
        ArrayList<Post> posts = new Gson().fromJson("[{\"type\":1,\"images\":[{\"url\":\"" + url + "\"}]},{\"type\":1,\"title\":\"Text\"}]",
                new TypeToken<ArrayList<Post>>() {}.getType());
        FindPostAdapter adapter = new FindPostAdapter(host, posts);
        RecyclerView.ViewHolder holder = bind(adapter, 0);
        ImageView image = holder.itemView.findViewById(R.id.post_image);
        // Waits for the asynchronous load, so that the later check cannot pass merely because
        // nothing had loaded yet.
        TestBackend.await(() -> image.getDrawable() instanceof GifDrawable);
        adapter.onBindViewHolder(holder, 1);
        assertFalse(image.getDrawable() instanceof GifDrawable);
    }

    /**
     * Nine paths fill all nine cells, with no add cell. Deleting the last item leaves eight paths
     * plus an add cell, which is still nine rows. That cell at position 8 has its delete icon
     * hidden, and tapping it reports position 8. In video mode a single path gives one cell.
     */
    @Test
    public void pickedMediaKeepsAddCellAndRemovesItems() {
        List<String> paths = new ArrayList<>(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9"));
        PicListAdapter adapter = new PicListAdapter(paths);
        final List<Integer> tapped = new ArrayList<>();
        adapter.setListener(tapped::add);
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(host));
        list.setAdapter(adapter);
        // Attaching the list to the activity's window lets its holders be laid out and clicked.
        host.setContentView(list);
        layout(list);
        assertEquals(9, adapter.getItemCount());

        list.findViewHolderForAdapterPosition(8).itemView.findViewById(R.id.iv_delete).performClick();
        layout(list);
        assertEquals(9, adapter.getItemCount());
        assertEquals(9, list.getChildCount());
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(8).itemView.findViewById(R.id.iv_delete).getVisibility());

        list.findViewHolderForAdapterPosition(8).itemView.performClick();
        assertEquals(8, (int) tapped.get(0));

        paths.clear();
        paths.add("/v.mp4");
        adapter.setVideoMode(true);
        adapter.notifyDataSetChanged();
        assertEquals(1, adapter.getItemCount());
    }

    /**
     * Times are shown as minutes and seconds, so 90000 ms reads 01:30. The seek bar's maximum is
     * the duration, and the 50 percent buffer becomes a secondary progress of 45000. While a touch
     * is being tracked, a dragged progress of 60000 shows 01:00, and updateProgress from playback
     * does not overwrite it.
     */
    @Test
    public void videoControlsShowTimesProgressLoadingAndSeek() {
        VideoControlView controls = new VideoControlView(host);
        controls.setVideoView(new VideoView(host));
        controls.setDuration(90000);
        controls.updateProgress(30000, 90000, 50);
        assertEquals("01:30", text(controls, R.id.exomedia_controls_end_time));
        assertEquals("00:30", text(controls, R.id.exomedia_controls_current_time));
        SeekBar seek = controls.findViewById(R.id.exomedia_controls_video_seek);
        assertEquals(90000, seek.getMax());
        assertEquals(45000, seek.getSecondaryProgress());

        ProgressBar loading = controls.findViewById(R.id.exomedia_controls_video_loading);
        controls.showLoading(true);
        assertEquals(View.VISIBLE, loading.getVisibility());
        controls.finishLoading();
        assertEquals(View.GONE, loading.getVisibility());

        SeekBar.OnSeekBarChangeListener listener = shadowOf(seek).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(seek);
        listener.onProgressChanged(seek, 60000, true);
        assertEquals("01:00", text(controls, R.id.exomedia_controls_current_time));
        controls.updateProgress(31000, 90000, 50);
        assertEquals("01:00", text(controls, R.id.exomedia_controls_current_time));
    }
}
