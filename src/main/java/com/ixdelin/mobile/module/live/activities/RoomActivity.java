/*
 * Runs a live-room viewer screen. It finds the host, enters the room through the API, plays the
 * stream or a prevue, and joins the host's IM room for chat, member and gift events. Host data
 * comes from saved state, an intent extra or a lookup by id, and then one fixed set of init calls
 * runs. Incoming IM messages are added to the shared comments and roomMembers lists. Outgoing text
 * goes straight to the room or first through judge polling. The fullScreen flag drives the layout,
 * which comment list is active and whether gift bars animate, and saved state carries it across
 * recreation.
 */
package com.ixdelin.mobile.module.live.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.maxleap.MLInstallation;
import com.maxleap.im.DataHandler;
import com.maxleap.im.IMSocketService;
import com.maxleap.im.MLParrot;
import com.maxleap.im.ParrotException;
import com.maxleap.im.SimpleDataHandler;
import com.maxleap.im.entity.Message;
import com.maxleap.im.entity.MessageBuilder;
import com.ixdelin.mobile.module.common.CommonLibApp;
import com.ixdelin.mobile.module.common.activities.WebViewActivity;
import com.ixdelin.mobile.module.common.adapters.EmojiGridAdapter;
import com.ixdelin.mobile.module.common.adapters.GridPagerAdapter;
import com.ixdelin.mobile.module.common.analytics.EventTracker;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.CommonApiManager;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.DensityUtils2;
import com.ixdelin.mobile.module.common.helper.EmojiUtil;
import com.ixdelin.mobile.module.common.helper.ImageLoader;
import com.ixdelin.mobile.module.common.helper.ImageUrls;
import com.ixdelin.mobile.module.common.helper.IntegralBuyDialog;
import com.ixdelin.mobile.module.common.helper.LoginLauncher;
import com.ixdelin.mobile.module.common.helper.ModuleLoader;
import com.ixdelin.mobile.module.common.helper.PrefsUtil;
import com.ixdelin.mobile.module.common.helper.AppNavigator;
import com.ixdelin.mobile.module.common.helper.ShareHelper2;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.helper.UrlRouter;
import com.ixdelin.mobile.module.common.models.Gift;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.ShareContent;
import com.ixdelin.mobile.module.common.multi_image_selector.utils.TimeUtils;
import com.ixdelin.mobile.module.common.widget.Indicator;
import com.ixdelin.mobile.module.common.widget.WidgetUtil;
import com.ixdelin.mobile.module.live.R;
import com.ixdelin.mobile.module.live.adapter.CommentAdapter;
import com.ixdelin.mobile.module.live.adapter.GiftAdapter;
import com.ixdelin.mobile.module.live.adapter.ListPagerAdapter;
import com.ixdelin.mobile.module.live.adapter.RoomMemberAdapter;
import com.ixdelin.mobile.module.live.api.LiveApiClient;
import com.ixdelin.mobile.module.live.effects.GiftBitmapCache;
import com.ixdelin.mobile.module.live.models.Advert;
import com.ixdelin.mobile.module.live.models.Attention;
import com.ixdelin.mobile.module.live.models.Comment;
import com.ixdelin.mobile.module.live.models.Host;
import com.ixdelin.mobile.module.live.models.JudgeComment;
import com.ixdelin.mobile.module.live.models.RoomInfo;
import com.ixdelin.mobile.module.live.models.RoomMember;
import com.ixdelin.mobile.module.live.models.ShortCut;
import com.ixdelin.mobile.module.live.widgets.GiftFrameLayout;
import com.ixdelin.mobile.module.live.widgets.LiveRoomInputDialog;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class RoomActivity extends LiveBaseActivity {

    /**
     * Holds the gift bars. showGiftAnimation inserts new bars at index 0, and the LayoutTransition
     * set up in initViews animates them in and out.
     */
    private LinearLayout giftContainer;
    /**
     * Captured from the video view on its first size change. After that the size listener and both
     * zoom buttons resize it in place.
     */
    private RelativeLayout.LayoutParams videoLayoutParams;
    /**
     * Same role for the still prevue image. The size-changed listener resets it to null once real
     * video dimensions arrive.
     */
    private RelativeLayout.LayoutParams previewLayoutParams;
    /**
     * Also acts as a flag: while it is null, showGiftAnimation has not yet inflated the three gift
     * bars.
     */
    private LayoutInflater inflater;

    private View centerArea;
    private ImageButton zoomOutButton, zoomInButton;
    private View actionArea;
    /**
     * chatInputBar is the visible bar; tapping it only opens the input dialog, and it shows the
     * dialog's draft after dismissal. chatInput is the field inside the dialog that outgoing
     * messages are read from.
     */
    private EditText chatInputBar, chatInput;
    private ImageButton commentButton, giftButton, shareButton, closeButton, danmakuSettingButton;
    /**
     * Each view whose name ends in 2 gets the same listeners and data as its counterpart, so the
     * two sets stay in step.
     */
    private ImageView iconView, iconView2, giftButton2, shareButton2;
    private TextView nameView, nameView2, memberNoView, memberNoView2, attentionView, attentionView2;
    private View userInfoArea, quickActionView, quickActionView2;
    private ListView commentListView, memberListView;
    private TabLayout tabLayout;
    private ViewPager contentPager;

    private PLVideoTextureView videoView;
    private String userId;
    private String userName;
    private String userIcon;

    private ListPagerAdapter tabAdapter;
    private CommentAdapter commentAdapter;
    private RoomMemberAdapter memberAdapter;
    /**
     * Shared by the member adapter, by paging in loadMembers and by IM enter, leave and forbid
     * events. Its size is also the offset for the next page request.
     */
    private ArrayList<RoomMember> roomMembers;

    /**
     * Set only after a successful IM login. Until then sendMessage returns without sending
     * anything.
     */
    private MLParrot imClient;
    /**
     * The three handlers are kept as fields so that onSaveInstanceState and onDestroy can detach
     * the same instances and onResume can re-attach them.
     */
    private SimpleDataHandler<Message> messageHandler;
    private SimpleDataHandler<Message> systemMessageHandler;
    private SimpleDataHandler<Message> selfMessageHandler;

    /**
     * Each member request asks for 10 rows. loadMembers overwrites the offset with the current
     * list size before every call.
     */
    private int memberPageSize = 10;
    private int memberPageOffset = 0;
    /**
     * Total member count reported by the server. IM enter, leave and forbid events then adjust it
     * locally.
     */
    private int memberCount;
    /**
     * Set once a page comes back with fewer than memberPageSize rows. After that loadMembers
     * returns at once.
     */
    private boolean membersAllLoaded;

    /**
     * Prevue playback position restored from saved state. It is applied only to prevue video, when
     * playback starts and when a prevue completes and restarts.
     */
    private long seekPosition;
    private DanmakuView danmakuView;
    private DanmakuContext danmakuContext;
    /**
     * The parser yields an empty collection, so the danmaku view starts with nothing queued; every
     * item is added live through showDanmaku.
     */
    private BaseDanmakuParser danmakuParser = new BaseDanmakuParser() {
        @Override
        protected IDanmakus parse() {
            return new Danmakus();
        }
    };
    /**
     * Its checked state decides whether the user's own text is sent as danmaku. The state is
     * persisted under a separate preference key from the display switch.
     */
    private Switch danmakuSwitch;

    /**
     * Video height in pixels in the collapsed, non-fullscreen layout. Portrait video width is
     * scaled against it.
     */
    private int collapsedHeight;

    /**
     * Saved across recreation so a rotated or restored activity does not announce the user's entry
     * to the room a second time.
     */
    private boolean enterMessageSent;
    /**
     * Set when the IM room accepted this user as a member. Together with roomInfo it decides which
     * of the two async callbacks sends the enter message.
     */
    private boolean membersAdded;
    /**
     * Set just before an orientation request. onDestroy then skips the leave message and exit call
     * for the instance being recreated.
     */
    private boolean orientationChanging;
    /**
     * Set on every path that ends the activity because of a room or host error. onDestroy then
     * skips the leave message and exit call.
     */
    private boolean leavingRoom;

    /**
     * Screen y of the input area at the previous layout pass. The input dialog uses it to tell
     * when the keyboard has gone away. It is reset to 0 on dismiss.
     */
    private int lastInputAreaY;
    /**
     * True for the 200 ms while the emoji panel replaces the keyboard, so the keyboard-hidden
     * check does not close the dialog during that switch.
     */
    private boolean emojiOpening;

    private LiveRoomInputDialog inputDialog;

    /**
     * The activity itself. The advert click handler uses it to start intents.
     */
    private Context context;

    /**
     * Runs pollRoomInfoTask. onDestroy removes any pending post.
     */
    private Handler playerHandler;

    /**
     * Volatile because onDestroy writes it on the main thread while the reporting thread reads it
     * in its loop.
     */
    private volatile boolean onlineStopped;
    private Thread onlineThread;

    private TextView countDownView;
    private ImageView previewImage;
    /**
     * Prevue countdown. It is cancelled in onDestroy.
     */
    private CountDownTimer countDownTimer;
    /**
     * Last advert returned by loadAdvert. Advert clicks do nothing while it is null.
     */
    private Advert advert;
    private ImageView advertView;

    /**
     * FIFO of gift comments waiting for a free gift bar. showGiftAnimation always works on index
     * 0.
     */
    private ArrayList<Comment> pendingGiftComments = new ArrayList<>();

    private GiftFrameLayout giftFrame1, giftFrame2, giftFrame3;

    /**
     * Quick-action shortcut. It is restored from saved state or fetched once, and the first result
     * from the server is used.
     */
    private ShortCut shortCut;

    private Host host;
    private RoomInfo roomInfo;
    /**
     * Comment list shared by the comment adapter and every IM handler. It is saved in instance
     * state, so chat history survives rotation.
     */
    private ArrayList<Comment> comments;
    /**
     * True while the video fills the screen. Saved as "isAllScreen" and applied again by initViews
     * and startPlayback after recreation.
     */
    private boolean fullScreen;
    /**
     * Last size reported by the player. Both stay 0 until the first size-changed callback.
     */
    private int videoWidth, videoHeight;

    /**
     * Counts consecutive open or seek failures. A successful prepare resets it to 0.
     */
    private int playErrorCount = 0;

    /**
     * Built lazily on the first share tap and reused afterwards.
     */
    private String shareUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        playerHandler = new Handler();
        // 180 dp converted to pixels with the device density; it is the collapsed video height
        // used throughout.
        collapsedHeight = DensityUtils2.dpToPx(this, 180);
        // Restores the state written by onSaveInstanceState under the same keys. On first launch
        // all of these keep their field defaults.
        if (savedInstanceState != null) {
            fullScreen = savedInstanceState.getBoolean("isAllScreen");
            host = (Host) savedInstanceState.getSerializable("mHost");
            roomInfo = (RoomInfo) savedInstanceState.getSerializable("mRoomInfo");
            comments = (ArrayList<Comment>) savedInstanceState.getSerializable("comments");
            shortCut = (ShortCut) savedInstanceState.getSerializable("mShortCut");
            enterMessageSent = savedInstanceState.getBoolean("hasSendEnterMessage");
            seekPosition = savedInstanceState.getLong("seekTime");
        }
        // Fullscreen window flags are applied before setContentView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.mlive_activity_room);
        // The intent extra is consulted only when saved state did not supply a host, so a restored
        // host (with updated follow state) wins.
        if (host == null) {
            host = (Host) getIntent().getSerializableExtra("intent_key_host");
        }
        userId = AccountManager.getInstance().getUserId(this);
        userName = AccountManager.getInstance().getNickName(this);
        userIcon = AccountManager.getInstance().getIcon(this);

        videoView = (PLVideoTextureView) findViewById(R.id.PLVideoTextureView);
        previewImage = (ImageView) findViewById(R.id.preview_image_view);
        // The danmaku view is set up before the host check, so onPause, onResume and onDestroy
        // find it in every case.
        initDanmaku();
        // Order matters here. initPlayer also runs initViews, which finds the quick-action views
        // that loadQuickAction uses synchronously when a shortcut was restored. loadRoomInfo comes
        // first so a restored still prevue is already visible when initViews decides which zoom
        // button to show.
        if (host != null) {
            loadRoomInfo();
            loginIm();
            initPlayer();
            loadQuickAction();
            initInputDialog();
            loadGifts();
        } else {
            // With no host object, the host is loaded by its "id" extra and the same init sequence
            // runs in the callback. An empty result, a failed request or a missing id all end the
            // activity with leavingRoom set, so onDestroy sends nothing.
            String hostId = getIntent().getStringExtra("id");
            if (!TextUtils.isEmpty(hostId)) {
                LiveApiClient.getInstance()
                        .loadHostById(hostId, new ApiCallbacks.ApiCallback() {
                            @Override
                            public void onSuccess(Object result) {
                                handleHostResponse((MaxResponse<Host>) result);
                            }

                            private void handleHostResponse(MaxResponse<Host> response) {
                                if (response != null && response.getResults() != null && response.getResults().size() > 0) {
                                    host = response.getResults().get(0);
                                    loadRoomInfo();
                                    loginIm();
                                    initPlayer();
                                    loadQuickAction();
                                    initInputDialog();
                                    loadGifts();
                                } else {
                                    ToastUtils.show(RoomActivity.this, R.string.mlive_room_exit_exception);
                                    leavingRoom = true;
                                    finish();
                                }
                            }

                            @Override
                            public void onFail(Throwable e) {
                                ToastUtils.show(RoomActivity.this, R.string.mlive_room_exit_exception);
                                leavingRoom = true;
                                finish();
                            }
                        });
            } else {
                ToastUtils.show(this, R.string.mlive_room_exit_exception);
                leavingRoom = true;
                finish();
            }
        }
        // Keeps the screen on for the activity's whole life.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Sends a one-off viewer-open event. On first entry no size callback has run yet, so
     * videoWidth and videoHeight are 0 and videoSize is recorded as "0*0".
     */
    private void reportViewerOpen() {
        Map map = new HashMap();
        map.put("hostId", host.getObjectId());
        map.put("userId", userId);
        map.put("hostName", host.getName());
        map.put("roomTitle", host.getRoomTitle());
        map.put("userName", userName);
        map.put("videoResolution", host.getPlayRate());
        map.put("videoWidth", videoWidth);
        map.put("videoHeight", videoHeight);
        map.put("videoSize", videoWidth + "*" + videoHeight);
        map.put("referer", "App");
        EventTracker.trackEvent(this, "ViewerOpenSessionEvent", map);
    }

    private void initDanmaku() {
        danmakuView = (DanmakuView) findViewById(R.id.danmaku_view);
        danmakuView.enableDanmakuDrawingCache(true);
        // Drawing starts only when the view reports it is prepared, which follows the prepare call
        // below.
        danmakuView.setCallback(new DrawHandler.Callback() {
            @Override
            public void prepared() {
                danmakuView.start();
            }

            @Override
            public void updateTimer(DanmakuTimer timer) {

            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {

            }

            @Override
            public void drawingFinished() {

            }
        });
        // 设置弹幕样式
        danmakuContext = DanmakuContext.create();
        // The limit is read from preferences with a default of 20. onResume reads the same key
        // again.
        int danmakaNum = PrefsUtil.getInt(this.getApplicationContext(), "danmaka_file", "danmaka_num", 20);
        danmakuContext.setMaximumVisibleSizeInScreen(danmakaNum); //保留弹幕数量
        danmakuContext.setCacheStuffer(new SpannedCacheStuffer(), null); // 图文混排使用SpannedCacheStuffer
        danmakuView.prepare(danmakuParser, danmakuContext);

        // The display switch defaults to false, so danmaku stay hidden until the preference turns
        // them on.
        Boolean isOpen = PrefsUtil.getBoolean(this.getApplicationContext(), "danmaka_file", "danmaka_switch", false);
        if (isOpen) {
            danmakuView.show();
        } else {
            danmakuView.hide();
        }
    }

    /**
     * Creates a right-to-left scrolling item at the view's current time so it appears at once. The
     * factory can return null, and then nothing is shown. Text passes through the emoji parser,
     * and messages flagged as the user's own get a green border.
     */
    private void showDanmaku(String content, boolean isSelf) {
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null) {
            return;
        }

        danmaku.text = EmojiUtil.getInstance(this).parseEmoji(content);
        danmaku.padding = 5;
        danmaku.textSize = spToPx(14);
        danmaku.textColor = randomColor();
        danmaku.setTime(danmakuView.getCurrentTime());
        if (isSelf) {
            danmaku.borderColor = Color.GREEN;
        }
        danmakuView.addDanmaku(danmaku);
    }

    /**
     * nextInt(5) returns 0 to 4, each equally likely. 0 falls through the switch and keeps the
     * initial 0xFFFF6633, and 1 to 4 pick the other four colours. A new Random is built on every
     * call.
     */
    private int randomColor() {
        Random random = new Random();
        int num = random.nextInt(5);
        int color = 0xFFFF6633;
        switch (num) {
            case 1:
                color = 0xFFFFFFFF;
                break;
            case 2:
                color = 0xFF45A2FF;
                break;
            case 3:
                color = 0xFF43D060;
                break;
            case 4:
                color = 0xFF9012FE;
                break;
        }
        return color;
    }

    /**
     * Converts sp to pixels with the font scale and rounds to nearest. For example, 14 sp at a
     * scaledDensity of 2.75 gives 38.5 + 0.5 = 39.0, cast to 39.
     */
    public int spToPx(float spValue) {
        final float scale = getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Video pauses on every pause. Danmaku pause only if the view finished preparing;
        // otherwise the call is skipped.
        videoView.pause();

        if (danmakuView != null && danmakuView.isPrepared()) {
            danmakuView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The danmaku block runs only when the view was actually paused. It reads the
        // visible-count limit and the display switch again, so changes saved while the activity
        // was in the background take effect.
        videoView.start();

        if (danmakuView != null && danmakuView.isPrepared() && danmakuView.isPaused()) {
            danmakuView.resume();
            int danmakaNum = PrefsUtil.getInt(this.getApplicationContext(), "danmaka_file", "danmaka_num", 20);
            danmakuContext.setMaximumVisibleSizeInScreen(danmakaNum); //保留弹幕数量
            Boolean isOpen = PrefsUtil.getBoolean(this.getApplicationContext(), "danmaka_file", "danmaka_switch", false);
            if (isOpen) {
                danmakuView.show();
            } else {
                danmakuView.hide();
            }
        }

        // Every handler is detached before it is attached again. Attaching twice would deliver
        // each message twice. The detach is also what lets handlers come back after
        // onSaveInstanceState removed them.
        if (imClient != null && messageHandler != null) {
            imClient.offMessage(messageHandler);
            imClient.offSystemMessage(systemMessageHandler);
            imClient.offSelfMessage(selfMessageHandler);
            imClient.onMessage(messageHandler);
            imClient.onSystemMessage(systemMessageHandler);
            imClient.onSelfMessage(selfMessageHandler);
        }
    }

    @Override
    public void finish() {
        // Returns the current host, including follow state and fan count changed on this screen,
        // to whoever started the activity.
        setResult(RESULT_OK, new Intent().putExtra("intent_key_host_info", host));
        super.finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // IM handlers are detached here so no message is applied after the state is captured.
        // onResume attaches them again if the activity continues.
        if (imClient != null) {
            imClient.offMessage(messageHandler);
            imClient.offSystemMessage(systemMessageHandler);
            imClient.offSelfMessage(selfMessageHandler);
        }
        outState.putBoolean("isAllScreen", fullScreen);
        outState.putSerializable("comments", comments);
        outState.putSerializable("mRoomInfo", roomInfo);
        outState.putSerializable("mHost", host);
        outState.putSerializable("mShortCut", shortCut);
        outState.putBoolean("hasSendEnterMessage", enterMessageSent);
        // Stores the live player position. A later onCreate passes it to seekTo only when a prevue
        // video is playing.
        outState.putLong("seekTime", videoView.getCurrentPosition());
    }

    /**
     * A restored shortcut is shown right away. Otherwise the first shortcut from the server is
     * used, and a failure leaves both views as the layout defines them. The first view is shown
     * only outside fullscreen, the second always. The shared click listener reads shortCut when it
     * is tapped.
     */
    private void loadQuickAction() {
        View.OnClickListener quickActionClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlRouter.open(RoomActivity.this, shortCut.getUrl(), shortCut.getName());
            }
        };
        if (shortCut != null) {
            if (!fullScreen) {
                quickActionView.setVisibility(View.VISIBLE);
            }
            quickActionView2.setVisibility(View.VISIBLE);
            ImageLoader.with(this).load(ImageUrls.getThumbnailUrl(RoomActivity.this, shortCut.getIcon(), 70, 70)).centerCrop().error(R.mipmap.ic_live_quickactions).into((ImageView) quickActionView);
            ImageLoader.with(this).load(ImageUrls.getThumbnailUrl(RoomActivity.this, shortCut.getIcon(), 70, 70)).centerCrop().error(R.mipmap.ic_live_quickactions).into((ImageView) quickActionView2);
            quickActionView.setOnClickListener(quickActionClick);
            quickActionView2.setOnClickListener(quickActionClick);
        } else {
            LiveApiClient.getInstance().loadShortCuts(host.getObjectId(), new ApiCallbacks.ApiCallback() {
                @Override
                public void onSuccess(Object result) {
                    handleShortCutResponse((MaxResponse<ShortCut>) result);
                }

                private void handleShortCutResponse(MaxResponse<ShortCut> result) {
                    if (result != null && result.getResults() != null && result.getResults().size() > 0) {
                        shortCut = result.getResults().get(0);
                        if (!fullScreen) {
                            quickActionView.setVisibility(View.VISIBLE);
                        }
                        quickActionView2.setVisibility(View.VISIBLE);
                        ImageLoader.with(RoomActivity.this).load(ImageUrls.getThumbnailUrl(RoomActivity.this, shortCut.getIcon(), 70, 70)).centerCrop().error(R.mipmap.ic_live_quickactions).into((ImageView) quickActionView);
                        ImageLoader.with(RoomActivity.this).load(ImageUrls.getThumbnailUrl(RoomActivity.this, shortCut.getIcon(), 70, 70)).centerCrop().error(R.mipmap.ic_live_quickactions).into((ImageView) quickActionView2);
                        quickActionView.setOnClickListener(quickActionClick);
                        quickActionView2.setOnClickListener(quickActionClick);
                    }
                }

                @Override
                public void onFail(Throwable e) {

                }
            });
        }

    }

    /**
     * The first member page always loads. A restored roomInfo restarts playback without entering
     * the room again. Without roomInfo and without a sent enter message, the open event is
     * reported and the room is entered. If roomInfo is null but the enter message was already
     * sent, neither branch runs.
     */
    private void loadRoomInfo() {
        loadMembers();
        if (roomInfo != null) {
            startPlayback();
        } else if (!enterMessageSent) {
            reportViewerOpen();
            LiveApiClient
                    .getInstance()
                    .enterRoom(host.getRoomId(), host.getObjectId(), userId, userName, userIcon, new ApiCallbacks.ApiCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            handleRoomInfo((RoomInfo) result);
                        }

                        // Stores the room, starts playback and shows the zoom button for the
                        // current mode. The enter message goes out here only if the IM membership
                        // is already in place; otherwise handleRoomMembersAdded sends it later.
                        // Either way, whichever callback finishes second sends it once.
                        private void handleRoomInfo(RoomInfo result) {
                            roomInfo = result;
                            startPlayback();
                            if (fullScreen) {
                                if (zoomInButton != null)
                                    zoomInButton.setVisibility(View.VISIBLE);
                            } else if (zoomOutButton != null) {
                                zoomOutButton.setVisibility(View.VISIBLE);
                            }
                            if (membersAdded) {
                                sendMessage(true, new StringBuffer("enterRoom:")
                                        .append(userId).append(":")
                                        .append(userIcon).append(":")
                                        .append(host.getImRoomId())
                                        .toString());
                                enterMessageSent = true;
                            }
                        }

                        @Override
                        public void onFail(Throwable e) {
                            // Three error codes found in the message text end the activity with
                            // leavingRoom set, one of them showing the host's required level. Any
                            // other failure only shows a toast and the user stays on the screen.
                            if (e.getMessage().contains("40415")) {
                                ToastUtils.show(RoomActivity.this, R.string.mlive_room_exit_exception);
                                leavingRoom = true;
                                RoomActivity.this.finish();
                            } else if (e.getMessage().contains("40431")) {
                                ToastUtils.show(RoomActivity.this, String.format(getString(R.string.mlive_room_privileges_exception), host.getLevels()));
                                leavingRoom = true;
                                RoomActivity.this.finish();
                            } else if (e.getMessage().contains("46000")) {
                                ToastUtils.show(RoomActivity.this, getString(R.string.mlive_room_enter_exception));
                                leavingRoom = true;
                                RoomActivity.this.finish();
                            } else {
                                ToastUtils.show(RoomActivity.this, R.string.mlive_room_toast_get_live_info_error);
                            }
                        }
                    });
        }
    }

    /**
     * Chooses a source. A prevue with no attributes shows a still image from the prevue URL,
     * stretched to fill in fullscreen. A prevue with attributes plays the prevue URL and seeks to
     * the saved position. Both prevue cases start the countdown. Without a prevue, a non-empty
     * RTMP URL is played. With neither, the room is polled after 30 seconds. The error listener
     * also calls this method to retry.
     */
    private void startPlayback() {
        if (host.isPrevueAvailable()) {
            if (TextUtils.isEmpty(host.getPrevueAttributes())) {
                previewImage.setVisibility(View.VISIBLE);
                ImageLoader.with(this).load(roomInfo.getPrevueUrl()).into(previewImage);
                previewLayoutParams = (RelativeLayout.LayoutParams) previewImage.getLayoutParams();
                if (fullScreen) {
                    previewLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    previewLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                }
            } else {
                videoView.setVideoPath(roomInfo.getPrevueUrl());
                if (seekPosition != 0) {
                    videoView.seekTo(seekPosition);
                }
            }
            startPrevueCountDown();
        } else if (!TextUtils.isEmpty(roomInfo.getRtmp())) {
            videoView.setVideoPath(roomInfo.getRtmp());
            videoView.start();
        } else {
            playerHandler.postDelayed(pollRoomInfoTask, 30 * 1000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any judge comments still waiting for a result are dropped.
        pendingJudgeComments.clear();
        videoView.stopPlayback();
        // The leave message and the exit call go out only for a normal exit, not after an error
        // exit or an orientation change. The exit result is only logged.
        if (!leavingRoom && !orientationChanging) {
            sendMessage(true, "leaveRoom:" + userId + ":" + host.getImRoomId());
            LiveApiClient
                    .getInstance()
                    .exitRoom(host.getRoomId(), host.getObjectId(), userId, new ApiCallbacks.ApiCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            handleExitResponse((ResponseBody) result);
                        }

                        private void handleExitResponse(ResponseBody result) {
                            ToastUtils.log("==========exitRoom:success");
                        }

                        @Override
                        public void onFail(Throwable e) {
                            ToastUtils.log("==========exitRoom:failed");
                        }
                    });
        }

        if (imClient != null) {
            imClient.offMessage(messageHandler);
            imClient.offSystemMessage(systemMessageHandler);
            imClient.offSelfMessage(selfMessageHandler);
        }

        CommonLibApp.getInstance().onLiveRoomExit();
        // Setting the flag ends the reporting thread after its current 10-second sleep.
        if (onlineThread != null) {
            onlineStopped = true;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Cancels any pending room poll, so no enterRoom retry fires after destruction.
        playerHandler.removeCallbacks(pollRoomInfoTask);

        if (danmakuView != null) {
            danmakuView.release();
            // Cleared so the null checks in onPause and onResume skip the released view.
            danmakuView = null;
        }
    }

    private void initPlayer() {
        videoView.setDisplayAspectRatio(1);
        // When a prevue finishes, it restarts from the saved seek position. Otherwise the stream
        // path is set again, or set to empty if the room has no RTMP URL.
        videoView.setOnCompletionListener(new PLOnCompletionListener() {
            @Override
            public void onCompletion() {
                ToastUtils.log("=========onCompletion");
                if (host.isPrevueAvailable()) {
                    videoView.start();
                    if (seekPosition != 0) {
                        videoView.seekTo(seekPosition);
                    }
                } else if (TextUtils.isEmpty(roomInfo.getRtmp())) {
                    videoView.setVideoPath("");
                } else {
                    videoView.setVideoPath(roomInfo.getRtmp());
                }
            }
        });

        videoView.setOnPreparedListener(new PLOnPreparedListener() {
            @Override
            public void onPrepared(int preparedTime) {
                ToastUtils.log("=========onPrepared=====" + preparedTime);
                // A successful prepare resets the retry budget used by the error listener below.
                playErrorCount = 0;
            }
        });

        videoView.setOnInfoListener(new PLOnInfoListener() {
            @Override
            public void onInfo(int what, int extra) {
                ToastUtils.log("=========setOnInfoListener=====what:" + what + "=====extra" + extra);
            }
        });

        videoView.setOnVideoSizeChangedListener(new PLOnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(int width, int height) {
                ToastUtils.log("=========setOnVideoSizeChangedListener=====width:" + width + "=====height" + height);
                // Real video dimensions have arrived, so the still prevue image is hidden and its
                // params are no longer tracked.
                previewImage.setVisibility(View.GONE);
                previewLayoutParams = null;
                // Layout and reporting run only when the size actually changed, so repeated
                // callbacks with the same size do nothing.
                if (!(videoWidth == width && videoHeight == height)) {
                    videoWidth = width;
                    videoHeight = height;
                    if (fullScreen) {
                        videoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_PAVED_PARENT);
                        if (videoLayoutParams == null) {
                            videoLayoutParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
                        }
                        videoLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                        videoLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                    } else {
                        // The zoom-out button first appears here, when the layout params are
                        // captured on the first size change in collapsed mode.
                        if (videoLayoutParams == null) {
                            videoLayoutParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
                            zoomOutButton.setVisibility(View.VISIBLE);
                        }
                        // Portrait video keeps the collapsed height and scales its width. Example:
                        // collapsedHeight 540 px, video 720x1280 gives 540*720/1280 = 303 px in
                        // integer arithmetic. Otherwise width is the screen width and height
                        // scales: 1080 px wide and 1280x720 video gives 1080*720/1280 = 607 px.
                        if (width < height) {
                            videoLayoutParams.width = collapsedHeight * width / height;
                            videoLayoutParams.height = collapsedHeight;
                        } else {
                            DisplayMetrics dm = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(dm);
                            videoLayoutParams.width = dm.widthPixels;
                            videoLayoutParams.height = dm.widthPixels * height / width;
                        }
                    }

                    // Online reporting happens only for rooms without a prevue URL. scapeType is
                    // "0" for video wider than tall, otherwise "1".
                    if (TextUtils.isEmpty(roomInfo.getPrevueUrl())) {
                        final Map map = new HashMap();
                        map.put("hostId", host.getObjectId());
                        map.put("userId", userId);
                        map.put("hostName", host.getName());
                        map.put("roomTitle", host.getRoomTitle());
                        map.put("userName", userName);
                        map.put("videoResolution", host.getPlayRate());
                        map.put("scapeType", String.valueOf(videoWidth > videoHeight ? 0 : 1));
                        map.put("videoWidth", videoWidth);
                        map.put("videoHeight", videoHeight);
                        map.put("videoSize", videoWidth + "*" + videoHeight);
                        // At most one thread per activity. Its map holds the values from the
                        // moment the thread was created and is not rebuilt on later size changes.
                        if (onlineThread == null) {
                            // 每10秒上报一次在线事件，直到页面销毁
                            onlineThread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    while (!onlineStopped) {
                                        try {
                                            EventTracker.trackEvent(RoomActivity.this, "ViewerOnlineEvent", map);
                                            Thread.sleep(10000);
                                        } catch (Exception e) {
                                        }
                                    }
                                    // The flag is set back to false after the loop exits.
                                    onlineStopped = false;
                                }
                            });
                            onlineThread.start();
                        }
                    }
                }
            }
        });

        videoView.setOnErrorListener(new PLOnErrorListener() {
            @Override
            public boolean onError(int errorCode) {
                ToastUtils.log("=========setOnErrorListener======errorCode:" + errorCode);
                // Only open and seek failures are retried. IO errors and unknown codes are logged
                // and playback is left as it is.
                boolean errorCodeAvailable = true;
                switch (errorCode) {
                    case PLOnErrorListener.ERROR_CODE_IO_ERROR:
                        errorCodeAvailable = false;
                        ToastUtils.log("IO Error !");
                        break;
                    case PLOnErrorListener.ERROR_CODE_OPEN_FAILED:
                        ToastUtils.log("failed to open player !");
                        break;
                    case PLOnErrorListener.ERROR_CODE_SEEK_FAILED:
                        ToastUtils.log("failed to seek !");
                        break;
                    default:
                        errorCodeAvailable = false;
                        ToastUtils.log("unknown error !");
                        break;
                }

                // The retry budget is two. With the count at 0 or 1 it is incremented and playback
                // restarts; a third consecutive failure (count already 2) shows a toast and
                // finishes. leavingRoom is not set, so onDestroy still sends the leave message.
                if (errorCodeAvailable) {
                    if (playErrorCount >= 2) {
                        ToastUtils.show(RoomActivity.this, R.string.mlive_room_exit_exception);
                        RoomActivity.this.finish();
                    } else {
                        playErrorCount++;
                        startPlayback();
                    }
                }
                return false;
            }
        });

        initViews();
    }

    /**
     * Finds every room view and wires its listeners. It runs once, from initPlayer. Some listeners
     * use fields such as actionArea that are assigned further down; they read them when tapped,
     * not now.
     */
    private void initViews() {
        fullCommentList = (ListView) findViewById(R.id.mlive_room_comment_list);
        quickActionView = findViewById(R.id.mlive_room_url);
        quickActionView2 = findViewById(R.id.mlive_room_url2);

        commentButton = (ImageButton) findViewById(R.id.mlive_room_comment);
        chatInputBar = (EditText) findViewById(R.id.chat_input2);
        chatInputBar.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // Shows the input dialog with the emoji panel hidden and asks for the keyboard 200 ms
        // later. Window gravity and size are configured only on the first show, tracked by
        // dialogConfigured.
        View.OnClickListener commentClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputDialog.show();
                emojiPanel.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WidgetUtil.showKeyboard(chatInput);
                    }
                }, 200);
                if (!dialogConfigured) {
                    Window window = inputDialog.getWindow();
                    WindowManager.LayoutParams lp = window.getAttributes();
                    inputDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
                    window.setGravity(Gravity.BOTTOM);
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    inputDialog.getWindow().setAttributes(lp);
                    dialogConfigured = true;
                }
            }
        };
        commentButton.setOnClickListener(commentClick);
        chatInputBar.setOnClickListener(commentClick);

        giftButton = (ImageButton) findViewById(R.id.mlive_room_gift);
        giftButton2 = (ImageView) findViewById(R.id.mlive_room_gift2);
        View.OnClickListener giftClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action area is hidden while the gift dialog is open. The dialog's dismiss
                // listener makes it visible again.
                actionArea.setVisibility(View.INVISIBLE);
                showGiftDialog();
            }
        };
        giftButton.setOnClickListener(giftClick);
        giftButton2.setOnClickListener(giftClick);

        shareButton = (ImageButton) findViewById(R.id.mlive_room_share);
        shareButton2 = (ImageView) findViewById(R.id.mlive_room_share2);
        View.OnClickListener shareClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareUrl == null) {
                    // The URL is the share base URL plus "/live?id=" and the host id, built on the
                    // first tap only.
                    shareUrl = ShareHelper2.getShareBaseUrl(RoomActivity.this) + "/live?id=" + host.getObjectId();
                }
                ShareHelper2.share(RoomActivity.this, new ShareContent.Builder()
                        .title(host.getRoomTitle())
                        .desc(host.getName())
                        .picUrl(host.getCover())
                        .shareUrl(shareUrl)
                        .build());
            }
        };
        shareButton.setOnClickListener(shareClick);
        shareButton2.setOnClickListener(shareClick);

        closeButton = (ImageButton) findViewById(R.id.mlive_room_exit);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In fullscreen the close button leaves fullscreen by clicking zoom-in instead of
                // finishing, the same as onBackPressed.
                if (fullScreen) {
                    zoomInButton.performClick();
                } else {
                    finish();
                }
            }
        });

        danmakuSettingButton = (ImageButton) findViewById(R.id.mlive_danmaku_setting);
        danmakuSettingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RoomActivity.this, DanmakuSettingsActivity.class));
            }
        });

        iconView = (ImageView) findViewById(R.id.mlive_room_icon);
        ImageLoader.with(this).load(ImageUrls.getThumbnailUrl(RoomActivity.this, host.getIcon(), 26, 26)).centerCrop().placeholder(R.mipmap.ic_user).error(R.mipmap.ic_user).into(iconView);
        nameView = (TextView) findViewById(R.id.mlive_room_name);
        nameView.setText(host.getName());
        memberNoView = (TextView) findViewById(R.id.mlive_room_member_no);
        View.OnClickListener userDetailClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLiveInfoDialog();
            }
        };
        iconView.setOnClickListener(userDetailClick);
        nameView.setOnClickListener(userDetailClick);
        memberNoView.setOnClickListener(userDetailClick);

        attentionView = (TextView) findViewById(R.id.mlive_room_attetion);
        // Shared by both attention views and the info dialog. It sends 0 to unfollow when the host
        // is followed and 1 otherwise. On success it flips the local flag, stores the fan count
        // from the response and refreshes every attention view. A failure shows a toast and leaves
        // the state unchanged.
        attentionListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveApiClient.getInstance().updateAttention(host.getObjectId(), host.isCare() ? 0 : 1, new ApiCallbacks.ApiCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        handleAttentionResult((Attention) result);
                    }

                    private void handleAttentionResult(Attention result) {
                        host.setCare(!host.isCare());
                        host.setFanCount(result.getNumber());
                        refreshAttentionState();
                    }

                    @Override
                    public void onFail(Throwable e) {
                        ToastUtils.show(RoomActivity.this, getString(R.string.mlive_room_attention_failed));
                    }
                });
            }
        };
        attentionView.setOnClickListener(attentionListener);

        iconView2 = (ImageView) findViewById(R.id.mlive_room_icon2);
        ImageLoader.with(this).load(ImageUrls.getThumbnailUrl(RoomActivity.this, host.getIcon(), 26, 26)).centerCrop().placeholder(R.mipmap.ic_user).error(R.mipmap.ic_user).into(iconView2);
        nameView2 = (TextView) findViewById(R.id.mlive_room_user_name);
        nameView2.setText(host.getName());
        memberNoView2 = (TextView) findViewById(R.id.mlive_room_member_no2);
        attentionView2 = (TextView) findViewById(R.id.mlive_room_attetion2);
        attentionView2.setOnClickListener(attentionListener);
        // Called only after both attention views are assigned, since it updates both.
        refreshAttentionState();

        iconView2.setOnClickListener(userDetailClick);
        nameView2.setOnClickListener(userDetailClick);
        memberNoView2.setOnClickListener(userDetailClick);

        // A fresh room starts with a single notice comment of type 0. A restored list is reused as
        // it is.
        if (comments == null) {
            comments = new ArrayList<>();
            comments.add(new Comment(0, null, getString(R.string.mlive_room_notice)));
        }
        commentAdapter = new CommentAdapter(RoomActivity.this, comments);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        contentPager = (ViewPager) findViewById(R.id.container);
        tabAdapter = new ListPagerAdapter();
        // The member list is built in code with a non-selectable footer. When scrolling stops with
        // the footer visible, no request in flight and fewer members held than memberCount, the
        // next page loads. Both loadMembers callbacks clear loadingMembers.
        memberListView = new ListView(this);
        roomMembers = new ArrayList<>();
        memberAdapter = new RoomMemberAdapter(RoomActivity.this, roomMembers);
        memberListView.setAdapter(memberAdapter);
        View footerView = LayoutInflater.from(this).inflate(R.layout.mlive_view_footer, null);
        memberListView.addFooterView(footerView, null, false);
        memberListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
                        footerView.isShown() &&
                        !loadingMembers &&
                        roomMembers.size() < memberCount) {
                    loadingMembers = true;

                    loadMembers();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        commentListView = new ListView(this);
        commentListView.setDividerHeight(DensityUtils2.dpToPx(this, 2));
        commentListView.setDivider(null);
        // The comment page comes first and the member page second. TabLayout takes its tabs from
        // the pager. switchCommentList then attaches the shared adapter to whichever comment list
        // fits the current mode.
        tabAdapter.addPage(commentListView, getString(R.string.mlive_room_tab_title_im));
        tabAdapter.addPage(memberListView, getString(R.string.mlive_room_tab_title_mem));
        contentPager.setAdapter(tabAdapter);
        tabLayout.setupWithViewPager(contentPager);
        switchCommentList();

        final View shopView = findViewById(R.id.mlive_playback_shop);
        final View shopView2 = findViewById(R.id.mlive_playback_shop2);
        // The shop entry shows only when the host enables products. A tap sends an implicit intent
        // whose data URI is the app_id string plus "://module.product.category", carrying the host
        // id and a title.
        if (host.isProdSwitch()) {
            shopView.setVisibility(View.VISIBLE);
            shopView2.setVisibility(View.VISIBLE);
            View.OnClickListener productClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction("ixdelin.action.goto");
                    intent.putExtra("live_id", host.getObjectId());
                    intent.putExtra("title", getResources().getString(R.string.mlive_product_title));
                    intent.setData(Uri.parse(getString(R.string.app_id).concat("://module.product.category")));
                    RoomActivity.this.startActivity(intent);
                }
            };
            shopView.setOnClickListener(productClick);
            shopView2.setOnClickListener(productClick);
        } else {
            shopView.setVisibility(View.GONE);
            shopView2.setVisibility(View.GONE);
        }


        centerArea = findViewById(R.id.mlive_activity_room_center_area);

        zoomOutButton = (ImageButton) findViewById(R.id.mlive_room_zoom_out);
        zoomOutButton.setVisibility(View.GONE);
        zoomOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while a still prevue image has not loaded, because there is nothing
                // yet to measure.
                if (host.isPrevueAvailable() && TextUtils.isEmpty(host.getPrevueAttributes()) && previewImage.getDrawable() == null) {
                    return;
                }
                fullScreen = true;
                // Landscape content, meaning video wider than tall or a wider loaded prevue image,
                // asks for landscape orientation. The activity is then recreated with fullScreen
                // restored, and orientationChanging stops this instance's onDestroy from leaving
                // the room. Portrait content expands in place by switching views and params.
                if (videoWidth > videoHeight || (previewImage.getDrawable() != null && previewImage.getDrawable().getBounds().width() > previewImage.getDrawable().getBounds().height())) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    orientationChanging = true;
                } else {
                    if (videoLayoutParams != null) {
                        videoLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                        videoLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                        videoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_PAVED_PARENT);
                    }
                    if (previewLayoutParams != null) {
                        previewLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                        previewLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                    }
                    zoomOutButton.setVisibility(View.GONE);
                    centerArea.setVisibility(View.GONE);
                    actionArea.setVisibility(View.VISIBLE);
                    userInfoArea.setVisibility(View.VISIBLE);
                    quickActionView.setVisibility(View.GONE);
                    switchCommentList();
                }
            }
        });

        zoomInButton = (ImageButton) findViewById(R.id.mlive_room_zoom_in);
        zoomInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (host.isPrevueAvailable() && TextUtils.isEmpty(host.getPrevueAttributes()) && previewImage.getDrawable() == null) {
                    return;
                }
                fullScreen = false;
                if (videoWidth > videoHeight || (previewImage.getDrawable() != null && previewImage.getDrawable().getBounds().width() > previewImage.getDrawable().getBounds().height())) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    orientationChanging = true;
                } else {
                    if (videoLayoutParams != null) {
                        // videoLayoutParams is non-null only after a size callback, so videoHeight
                        // is non-zero here. The width is scaled to the collapsed height as in the
                        // size listener.
                        videoLayoutParams.width = collapsedHeight * videoWidth / videoHeight;
                        videoLayoutParams.height = collapsedHeight;
                        videoView.setDisplayAspectRatio(1);
                    }
                    if (previewLayoutParams != null) {
                        previewLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                        previewLayoutParams.height = DensityUtils2.dpToPx(RoomActivity.this, 180);
                    }
                    zoomOutButton.setVisibility(View.VISIBLE);
                    centerArea.setVisibility(View.VISIBLE);
                    actionArea.setVisibility(View.GONE);
                    userInfoArea.setVisibility(View.GONE);
                    if (shortCut != null) {
                        quickActionView.setVisibility(View.VISIBLE);
                    }
                    switchCommentList();
                }
            }
        });
        // A still prevue can already be visible here because loadRoomInfo ran startPlayback before
        // initViews when roomInfo was restored. The zoom button for the current mode is then shown
        // without waiting for a video size.
        if (previewImage.getVisibility() == View.VISIBLE) {
            if (fullScreen) {
                zoomInButton.setVisibility(View.VISIBLE);
            } else {
                zoomOutButton.setVisibility(View.VISIBLE);
            }
        }


        actionArea = findViewById(R.id.mlive_action_area);
        userInfoArea = findViewById(R.id.mlive_room_user_info_area);
        giftContainer = (LinearLayout) findViewById(R.id.mlive_room_send_gift_area);
        LayoutTransition layoutTransition = new LayoutTransition();
        // Slides each appearing bar in from -230 dp. LayoutTransition assigns the real target per
        // child. When the slide ends, the bar at index 0, the one just added, starts its own
        // animation.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(null, "translationX", DensityUtils2.dpToPx(this, -230), 0);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ToastUtils.log("===anim====layoutTransition end");
                ((GiftFrameLayout) giftContainer.getChildAt(0)).startAnimation(giftContainer);
            }
        });

        // After a bar's removal animation ends, the next queued gift is tried. The default
        // disappearing animator can be null, hence the check.
        Animator animator = layoutTransition.getAnimator(LayoutTransition.DISAPPEARING);
        if (animator != null) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    showGiftAnimation();
                }
            });
        }
        layoutTransition.setAnimator(LayoutTransition.APPEARING, objectAnimator);
        giftContainer.setLayoutTransition(layoutTransition);

        // Brings back the fullscreen layout after recreation. The zoom-out button is hidden even
        // if it was shown above.
        if (fullScreen) {
            zoomOutButton.setVisibility(View.GONE);
            centerArea.setVisibility(View.GONE);
            actionArea.setVisibility(View.VISIBLE);
            userInfoArea.setVisibility(View.VISIBLE);
        }

        // The advert stays hidden until loadAdvert returns an advert with an image.
        advertView = (ImageView) findViewById(R.id.advert_image);
        advertView.setVisibility(View.GONE);
        loadAdvert();
        advertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (advert == null) {
                        return;
                    }

                    Intent intent = new Intent();
                    // The advert type picks the target: 1 product detail and 3 CMS detail via
                    // implicit intents, 2 item detail through AppNavigator, 4 a form module that
                    // needs login, 5 a web page. Any other type does nothing. Every failure in
                    // here, including a missing class in type 4, is caught and printed.
                    switch (advert.getType()) {
                        case 1:
                            intent.setAction("ixdelin.action.goto");
                            intent.putExtra("id", String.valueOf(advert.getContent().getProductId()));
                            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.product.detail")));
                            context.startActivity(intent);
                            break;
                        case 2:
                            AppNavigator.openItemDetail(context, String.valueOf(advert.getContent().getProductId()));
                            break;
                        case 3:
                            intent.setAction("ixdelin.action.goto");
                            intent.putExtra("id", advert.getContent().getCmsId());
                            intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.cms.detail")));
                            context.startActivity(intent);
                            break;
                        case 4:
                            if (TextUtils.isEmpty(AccountManager.getInstance().getUserId(context))) {
                                LoginLauncher.goToLoginPage(context);
                                return;
                            }
                            if (advert.getContent() == null || TextUtils.isEmpty(advert.getContent().getModule())) {
                                return;
                            }
                            // The form activity class is loaded by name from a string resource.
                            // The first module whose name matches the advert's module is attached;
                            // if none matches, the activity starts without one.
                            Class<?> activityClass = Class.forName(getString(R.string.module_formset_full_activity_class_name));
                            Intent formsetIntent = new Intent(context, activityClass);
                            for (com.ixdelin.mobile.module.common.models.Module module : ModuleLoader.loadModules(RoomActivity.this)) {
                                if (module.getModule().equals(advert.getContent().getModule())) {
                                    formsetIntent.putExtra("module", module);
                                    break;
                                }
                            }
                            startActivity(formsetIntent);
                            break;
                        case 5:
                            String url = advert.getContent().getUrl();
                            //对开新网页链接的地址进一步处理
                            if (url != null && url.contains("www.vendor.example")) {
                                // When the URL contains that domain and UrlRouter handles it, the
                                // web view is skipped. Otherwise the advert's HTML, URL and name
                                // open in WebViewActivity.
                                if (UrlRouter.route(context, url)) {
                                    break;
                                }
                            }

                            intent.setClass(context, WebViewActivity.class);
                            intent.putExtra("intent_key_content", advert.getContent().getHtml());
                            intent.putExtra("intent_key_url", advert.getContent().getUrl());
                            intent.putExtra("intent_key_title", advert.getName());
                            context.startActivity(intent);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void loadAdvert() {
        LiveApiClient.getInstance().loadAdvert(host.getObjectId(), new ApiCallbacks.ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                handleAdvertResponse((Advert) result);
            }

            // An advert without an image is ignored, and so is a failed request, leaving the view
            // hidden.
            private void handleAdvertResponse(Advert result) {
                if (result != null && result.getImage() != null) {
                    advert = result;
                    advertView.setVisibility(View.VISIBLE);
                    ImageLoader.with(RoomActivity.this).load(ImageUrls.toHttpUrl(advert.getImage())).into(advertView);
                }
            }

            @Override
            public void onFail(Throwable e) {

            }
        });
    }

    private void startPrevueCountDown() {
        long now = System.currentTimeMillis();
        countDownView = (TextView) findViewById(R.id.count_down_view);
        countDownView.setVisibility(View.GONE);
        // The duration is the prevue end time minus now, with one-second ticks. Example: an end 90
        // 000 ms away gives about 90 ticks. The label stays hidden until the first tick, and an
        // end time already past makes the timer finish at once.
        countDownTimer = new CountDownTimer(host.getPrevueEndTime() - now, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countDownView.setVisibility(View.VISIBLE);
                countDownView.setText(String.format(getString(R.string.mlive_item_count_down),
                        TimeUtils.formatTime(millisUntilFinished)));
            }

            @Override
            public void onFinish() {
                // When the prevue ends, the image and label are hidden, the player path is cleared
                // and the room is polled right away for the live stream.
                previewImage.setVisibility(View.GONE);
                countDownView.setVisibility(View.GONE);
                videoView.setVideoPath("");
                playerHandler.post(pollRoomInfoTask);
            }
        }.start();

    }

    /**
     * Polls roomInfo every 30 seconds until it has an RTMP URL. The check runs right after the
     * request is sent, so it sees the previous response, and one extra poll can follow the
     * response that brings the URL.
     */
    private Runnable pollRoomInfoTask = new Runnable() {
        @Override
        public void run() {
            retryRoomStream();
            if (roomInfo == null || TextUtils.isEmpty(roomInfo.getRtmp())) {
                playerHandler.postDelayed(this, 30 * 1000);
            }
        }
    };

    /**
     * Enters the room again and always replaces the player path with the returned RTMP URL. If
     * nothing is playing, landscape fullscreen first returns to portrait through zoom-in, which
     * recreates the activity; otherwise playback starts. For one error code playback stops and the
     * activity stays open; the other failures behave as in loadRoomInfo.
     */
    private void retryRoomStream() {
        LiveApiClient
                .getInstance()
                .enterRoom(host.getRoomId(), host.getObjectId(), userId, userName, userIcon, new ApiCallbacks.ApiCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        handleRoomInfoRefresh((RoomInfo) result);
                    }

                    private void handleRoomInfoRefresh(RoomInfo result) {
                        roomInfo = result;
                        videoView.setVideoPath(roomInfo.getRtmp());
                        if (!videoView.isPlaying()) {
                            if (fullScreen && getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                                zoomInButton.performClick();
                            } else {
                                videoView.start();
                            }
                        }

                    }

                    @Override
                    public void onFail(Throwable e) {
                        if (e.getMessage().contains("40415")) {
                            videoView.stopPlayback();
                        } else if (e.getMessage().contains("40431")) {
                            ToastUtils.show(RoomActivity.this, String.format(getString(R.string.mlive_room_privileges_exception), host.getLevels()));
                            leavingRoom = true;
                            RoomActivity.this.finish();
                        } else if (e.getMessage().contains("46000")) {
                            ToastUtils.show(RoomActivity.this, getString(R.string.mlive_room_enter_exception));
                            leavingRoom = true;
                            RoomActivity.this.finish();
                        } else {
                            ToastUtils.show(RoomActivity.this, R.string.mlive_room_toast_get_live_info_error);
                        }
                    }
                });
    }

    /**
     * Keeps both member count labels showing the same value.
     */
    private void setMemberCount(String number) {
        memberNoView.setText(number);
        memberNoView2.setText(number);
    }

    /**
     * The info dialog is updated only once it exists, since its views are created with it. When
     * the host is followed, the first attention view is hidden and the second switches to its
     * "following" text, background and hint colour; otherwise both show the follow prompt.
     */
    private void refreshAttentionState() {
        if (infoDialog != null) {
            if (host.isCare()) {
                infoAttentionView.setText(getString(R.string.mlive_room_no_attention));
            } else {
                infoAttentionView.setText(getString(R.string.mlive_room_attention));
            }
            infoFansView.setText(String.format(getString(R.string.mlive_room_fans), host.getFanCount()));
        }

        if (host.isCare()) {
            attentionView.setVisibility(View.GONE);
            attentionView2.setText(R.string.mlive_room_no_attention2);
            attentionView2.setBackgroundResource(R.drawable.mlive_bg_no_attention);
            attentionView2.setTextColor(getResources().getColor(R.color.normal_hint_color));
        } else {
            attentionView.setVisibility(View.VISIBLE);
            attentionView2.setText(R.string.mlive_room_attention2);
            attentionView2.setBackgroundResource(R.drawable.mlive_bg_attention);
            attentionView2.setTextColor(getResources().getColor(R.color.orange));
        }
    }

    /**
     * The list that IM handlers and senders scroll to the newest comment. switchCommentList keeps
     * it pointing at the visible list.
     */
    private ListView activeCommentList, fullCommentList;

    /**
     * Only one of the two lists holds the shared adapter at a time. The hidden one has its adapter
     * set to null. Text is white over fullscreen video and the normal font colour in the tab page.
     */
    private void switchCommentList() {
        if (fullScreen) {
            activeCommentList = fullCommentList;
            fullCommentList.setVisibility(View.VISIBLE);
            fullCommentList.setAdapter(commentAdapter);
            commentAdapter.setTextColorRes(R.color.white);
            commentListView.setVisibility(View.GONE);
            commentListView.setAdapter(null);
        } else {
            activeCommentList = commentListView;
            commentListView.setVisibility(View.VISIBLE);
            commentListView.setAdapter(commentAdapter);
            commentAdapter.setTextColorRes(R.color.normal_font_color);
            fullCommentList.setVisibility(View.GONE);
            fullCommentList.setAdapter(null);
        }
    }

    @Override
    public void onBackPressed() {
        if (fullScreen) {
            zoomInButton.performClick();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * A non-empty result replaces the gift list, preloads the gift bitmaps and shows the gift
     * button. Empty or failed loads leave the previous list and button as they were.
     * showGiftAnimation and the gift dialog both read this list.
     */
    private void loadGifts() {
        CommonApiManager.getInstance().getGifts(new ApiCallbacks.ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                handleGiftsResponse((MaxResponse<Gift>) result);
            }

            private void handleGiftsResponse(MaxResponse<Gift> result) {
                if (result != null && result.getResults() != null && result.getResults().size() > 0) {
                    gifts.clear();
                    gifts.addAll(result.getResults());
                    GiftBitmapCache.getInstance(RoomActivity.this).loadGifts(gifts);
                    giftButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(Throwable e) {

            }
        });
    }

    private TextView addIntegralView, sendGiftView;
    private Dialog giftDialog;
    private ArrayList<Gift> gifts = new ArrayList<Gift>();
    /**
     * Set the first time the dialog's pages are built. Gifts that arrive later do not add pages.
     */
    private boolean giftDialogBuilt;
    private ViewPager giftPager;
    private Indicator giftIndicator;
    private List<GridView> giftGridViews;
    private GridPagerAdapter giftPagerAdapter;
    private TextView giftIntegralView;
    private View selectedGiftView;
    private Gift selectedGift;
    /**
     * Judge comments sent for review whose result has not yet been received. pollJudgeResults
     * removes entries as results arrive.
     */
    private ArrayList<JudgeComment> pendingJudgeComments = new ArrayList<>();

    private void showGiftDialog() {
        if (giftDialog == null) {
            // The dialog is created once, and its layout is chosen by the orientation at that
            // moment. The points label reads the account's stored points at creation, and later
            // gift sends update it from the server response.
            giftDialog = new Dialog(this, R.style.live_room_dialog);
            if (fullScreen && getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                giftDialog.setContentView(R.layout.mlive_dialog_gift_landscape);
            } else {
                giftDialog.setContentView(R.layout.mlive_dialog_gift);
            }
            giftIndicator = (Indicator) giftDialog.findViewById(R.id.gift_indicator);
            giftIndicator.setBgDrawableId(R.drawable.ic_indicator_gift_color);
            giftPager = (ViewPager) giftDialog.findViewById(R.id.gift_viewpager);
            giftIntegralView = (TextView) giftDialog.findViewById(R.id.live_remain_integral);
            String integral = AccountManager.getInstance().getIntegral(this);
            giftIntegralView.setText(String.format(getString(R.string.mlive_send_gift_integral_remain), integral));
            addIntegralView = (TextView) giftDialog.findViewById(R.id.live_add_integral);
            addIntegralView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntegralBuyDialog.gotoIntegralBuy(RoomActivity.this);
                }
            });
            sendGiftView = (TextView) giftDialog.findViewById(R.id.live_send_gift);
            sendGiftView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing is sent until a gift cell has been tapped.
                    if (selectedGiftView == null || selectedGift == null) {
                        return;
                    }
                    final String giftId = selectedGift.getObjectId();
                    LiveApiClient.getInstance().sendGift(giftId, host.getObjectId(), new ApiCallbacks.ApiCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            handleGiftSent((ResponseBody) result);
                        }

                        // On success the room gets "giftmessage:<giftId>:<userIcon>". The
                        // giftmessage prefix makes sendMessage skip the judge step. The remaining
                        // points are read from the response's currIntegral field, shown and stored
                        // on the account; a response that does not parse is ignored.
                        private void handleGiftSent(ResponseBody result) {
                            String content = new StringBuilder("giftmessage").append(":")
                                    .append(giftId).append(":")
                                    .append(userIcon)
                                    .toString();
                            sendMessage(false, content);

                            try {
                                JSONObject jsonObject = new JSONObject(new String(result.bytes()));
                                giftIntegralView.setText(String.format(getString(R.string.mlive_send_gift_integral_remain), jsonObject.optString("currIntegral")));
                                AccountManager.getInstance().putField(RoomActivity.this, "integral", Long.valueOf(jsonObject.optLong("currIntegral")));
                            } catch (Exception e) {

                            }
                        }

                        @Override
                        public void onFail(Throwable e) {
                            // A failure message containing 801 opens the buy-points dialog; any
                            // other failure is only logged.
                            if (e.getMessage().contains(String.valueOf(801))) {
                                IntegralBuyDialog.showIntegralBuyDialog(RoomActivity.this, R.string.mlive_send_gift_integral_error_message, null);
                            } else {
                                ToastUtils.log(getString(R.string.mlive_send_gift_integral_error));
                            }
                        }
                    });
                }
            });
            giftDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    actionArea.setVisibility(View.VISIBLE);
                }
            });
        }
        giftDialog.show();

        if (!giftDialogBuilt) {
            // 7 gifts per page in landscape fullscreen, 8 otherwise. Pages round up: 20 gifts at 8
            // per page gives 20 % 8 = 4, so 20 / 8 + 1 = 3 pages. 16 gifts give exactly 2, and no
            // gifts give 0.
            int columns = (fullScreen && getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) ? 7 : 8;
            Window window = giftDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            giftDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            window.setGravity(Gravity.BOTTOM);
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            giftDialog.getWindow().setAttributes(lp);

            giftDialogBuilt = true;

            int pageCount;
            if (gifts.size() % columns > 0)
                pageCount = gifts.size() / columns + 1;
            else
                pageCount = gifts.size() / columns;
            giftGridViews = new ArrayList<>();
            giftPagerAdapter = new GridPagerAdapter(giftGridViews);
            giftPager.setAdapter(giftPagerAdapter);

            if (pageCount <= 1) {
                giftIndicator.setVisibility(View.INVISIBLE);
            }

            giftIndicator.setCount(pageCount);
            giftIndicator.setSelection(0);
            giftPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    giftIndicator.setSelection(position);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            for (int i = 0; i < pageCount; i++) {
                GridView gView = new GridView(this);

                final GiftAdapter giftAdapter = new GiftAdapter(this, gifts, i, columns);
                gView.setAdapter(giftAdapter);
                gView.setClickable(true);
                gView.setFocusable(true);
                // 8 items per page are laid out in 4 columns (two rows), while 7 stay in a single
                // row of 7.
                int numColumns = columns > 7 ? (columns / 2) : columns;
                gView.setNumColumns(numColumns);
                gView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                giftGridViews.add(gView);
                gView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Tapping a cell selects its gift and highlights the cell. On API 16 and
                        // later the previously highlighted cell's background is cleared first.
                        selectedGift = (Gift) giftAdapter.getItem(position);
                        if (selectedGiftView == null) {
                            selectedGiftView = view;
                            view.setBackgroundResource(R.drawable.mlive_bg_gift_select);
                        } else {
                            try {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    selectedGiftView.setBackground(null);
                                }
                            } catch (Exception e) {
                                selectedGiftView.setBackgroundDrawable(null);
                            }
                            selectedGiftView = view;
                            view.setBackgroundResource(R.drawable.mlive_bg_gift_select);
                        }
                    }
                });
            }
            giftPagerAdapter.notifyDataSetChanged();
        }

        // Every show refreshes all gift pages so cell state is redrawn.
        for (GridView gView : giftGridViews) {
            GiftAdapter adapter = (GiftAdapter) gView.getAdapter();
            adapter.notifyDataSetChanged();
        }
    }

    private TextView infoAttentionView;
    private View.OnClickListener attentionListener;
    private Dialog infoDialog;
    private ImageView infoIconView, infoCloseButton;
    private TextView infoNameView, infoAddressView, infoFansView;

    private void showLiveInfoDialog() {
        // Built once with the host's icon, name, hometown and fan count as they are at that
        // moment. Only the attention text is refreshed on each show. refreshAttentionState keeps
        // fans and attention current afterwards.
        if (infoDialog == null) {
            infoDialog = new Dialog(this, R.style.live_room_dialog);
            infoDialog.setContentView(R.layout.mlive_dialog_live_info);
            infoCloseButton = (ImageView) infoDialog.findViewById(R.id.mlive_dialog_close_info);
            infoCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    infoDialog.dismiss();
                }
            });
            infoIconView = (ImageView) infoDialog.findViewById(R.id.mlive_dialog_icon);
            ImageLoader.with(RoomActivity.this).load(ImageUrls.getThumbnailUrl(RoomActivity.this, host.getIcon(), 60, 60)).centerCrop().placeholder(R.mipmap.ic_user).error(R.mipmap.ic_user).into(infoIconView);
            infoNameView = (TextView) infoDialog.findViewById(R.id.mlive_dialog_name);
            infoNameView.setText(host.getName());
            infoAddressView = (TextView) infoDialog.findViewById(R.id.mlive_dialog_address);
            infoAddressView.setText(host.getHometown());
            infoFansView = (TextView) infoDialog.findViewById(R.id.mlive_dialog_fans);
            infoFansView.setText(String.format(getString(R.string.mlive_room_fans), host.getFanCount()));
            infoAttentionView = (TextView) infoDialog.findViewById(R.id.mlive_dialog_attention);
            infoAttentionView.setOnClickListener(attentionListener);
            TextView detailView = (TextView) infoDialog.findViewById(R.id.mlive_dialog_detail);
            detailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(RoomActivity.this, HostInfoActivity.class);
                    intent.putExtra("intent_key_host_info", host);
                    // Request code 11 is matched in onActivityResult to take back the updated
                    // host.
                    startActivityForResult(intent, 11);
                    infoDialog.dismiss();
                }
            });
            infoDialog.findViewById(R.id.mlive_dialog_report).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(RoomActivity.this, ReportActivity.class);
                    intent.putExtra("host_id", host.getSysUserId());
                    startActivity(intent);
                    infoDialog.dismiss();
                }
            });
        }
        if (host.isCare()) {
            infoAttentionView.setText(getString(R.string.mlive_room_no_attention));
        } else {
            infoAttentionView.setText(getString(R.string.mlive_room_attention));
        }
        infoDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Replaces the host with the one HostInfoActivity returned and redraws the attention
        // views.
        if (resultCode == RESULT_OK && requestCode == 11) {
            host = (Host) data.getSerializableExtra("intent_key_host_info");
            refreshAttentionState();
        }
    }

    private LinearLayout emojiPanel;
    private Indicator emojiIndicator;
    private List<GridView> emojiGridViews;
    private GridPagerAdapter emojiPagerAdapter;
    private boolean dialogConfigured;
    private boolean inputTouched;
    private ImageView chatEmojiButton;

    /**
     * Builds the input dialog once. Later calls find it already set and do nothing.
     */
    private void initInputDialog() {
        if (inputDialog == null) {
            inputDialog = new LiveRoomInputDialog(this);
            final View inputView = inputDialog.findViewById(R.id.mlive_room_input);
            inputView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    int[] location = new int[2];

                    inputView.getLocationOnScreen(location);
                    ToastUtils.log("=====inputArea.getLocationOnScreen=====" + location[1]);
                    ToastUtils.log("=====inputArea.height=====" + inputView.getHeight());
                    // 键盘收起（输入区回到底部）时关闭输入框
                    if (inputView.getHeight() <= DensityUtils2.dpToPx(RoomActivity.this, 44) &&
                            lastInputAreaY > 0 &&
                            lastInputAreaY < 1000 &&
                            location[1] > 1500 &&
                            !emojiOpening &&
                            !inputTouched) {
                        inputDialog.dismiss();
                    }
                    // A touch only protects the single layout pass that follows it.
                    inputTouched = false;
                    lastInputAreaY = location[1];
                }
            });
            chatInput = (EditText) inputDialog.findViewById(R.id.chat_input);
            chatInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            chatInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Marks the touch and hides the emoji panel. Returning false lets the EditText
                    // still handle the event and focus.
                    inputTouched = true;
                    emojiPanel.setVisibility(View.GONE);
                    return false;
                }
            });

            chatEmojiButton = (ImageView) inputDialog.findViewById(R.id.chat_emoji);
            chatEmojiButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening hides the keyboard, builds the panel if needed and shows it 200 ms
                    // later. emojiOpening stays set until then so the keyboard-hidden check does
                    // not dismiss the dialog. Tapping again closes both the panel and the dialog.
                    if (emojiPanel.getVisibility() == View.GONE) {
                        emojiOpening = true;
                        WidgetUtil.hideKeyboard(chatInput);
                        showEmojiPanel();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                emojiOpening = false;
                                emojiPanel.setVisibility(View.VISIBLE);
                            }
                        }, 200);
                    } else {
                        emojiPanel.setVisibility(View.GONE);
                        inputDialog.dismiss();
                    }
                }

            });
            TextView sendButton = (TextView) inputDialog.findViewById(R.id.chat_send);
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no room info the draft is cleared and a "not started" toast shows. A
                    // muted user keeps the draft. Blank input is not sent. The dialog closes in
                    // every case.
                    String content = chatInput.getText().toString().trim();
                    if (roomInfo == null) {
                        ToastUtils.show(RoomActivity.this, getString(R.string.mlive_toast_not_start));
                        chatInput.setText("");
                    } else if (roomInfo.isMuzzled()) {
                        ToastUtils.show(RoomActivity.this, getString(R.string.mlive_room_toast_muzzled));
                    } else if (!TextUtils.isEmpty(content)) {
                        sendMessage(false, content);
                        chatInput.setText("");
                    }
                    inputDialog.dismiss();
                }
            });

            inputDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The dialog's draft is copied back to the on-screen bar.
                    chatInputBar.setText(chatInput.getText());
                    lastInputAreaY = 0;
                }
            });

            emojiPanel = (LinearLayout) inputDialog.findViewById(R.id.ly_kvml);
            emojiIndicator = (Indicator) inputDialog.findViewById(R.id.emoji_indicator);
            emojiIndicator.setBgDrawableId(R.drawable.ic_indicator_dot_primary_color);
            emojiPager = (ViewPager) inputDialog.findViewById(R.id.emoji_viewpager);

            danmakuSwitch = (Switch) inputDialog.findViewById(R.id.danmaku_switch);
            // Own messages are sent as danmaku only while this switch is on. It defaults to off.
            danmakuSwitch.setChecked(PrefsUtil.getBoolean(this, "danmaka_file", "danmaka_switch_send", false));
            danmakuSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    PrefsUtil.putBoolean(RoomActivity.this, "danmaka_file", "danmaka_switch_send", isChecked);
                }
            });

        }
    }

    private ViewPager emojiPager;

    /**
     * The emoji pager height is set to four fifths of the screen width. If it already has that
     * height the method returns, so pages are built only once. Example: width 1080 gives 864 px.
     * Four pages of 7 columns each hold 3 rows of 40 dp; at 120 px per row the spacing is (864 -
     * 360) / 3 = 168 px with 84 px of top and bottom padding.
     */
    private void showEmojiPanel() {
        int screenWidth = WidgetUtil.getScreenWidth(this);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) emojiPager.getLayoutParams();
        int originHeight = lp.height;
        int targetHeight = screenWidth * 4 / 5;
        if (originHeight == targetHeight) {
            return;
        }

        lp.height = targetHeight;
        emojiPager.setLayoutParams(lp);
        int pageCount = 4;
        emojiGridViews = new ArrayList<>();
        emojiPagerAdapter = new GridPagerAdapter(emojiGridViews);
        emojiPager.setAdapter(emojiPagerAdapter);
        emojiIndicator.setCount(pageCount);
        emojiIndicator.setSelection(0);
        emojiPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                emojiIndicator.setSelection(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        final ArrayList<String> emojis = EmojiUtil.getInstance(this).getEmojiList();
        for (int i = 0; i < pageCount; i++) {
            GridView gView = new GridView(this);
            final EmojiGridAdapter emojiGridAdapter = new EmojiGridAdapter(this, emojis, i);
            gView.setAdapter(emojiGridAdapter);
            gView.setGravity(Gravity.CENTER);
            gView.setClickable(true);
            gView.setFocusable(true);
            gView.setNumColumns(7);
            gView.setBackgroundColor(getResources().getColor(R.color.white));
            gView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            int distance = (lp.height - DensityUtils2.dpToPx(this, 40) * 3) / 3;
            gView.setVerticalSpacing(distance);
            distance = distance / 2;
            gView.setPadding(0, distance, 0, distance);
            emojiGridViews.add(gView);
            gView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A null item is the delete cell and removes one emoji from the input; any
                    // other cell inserts its emoji string.
                    if (emojiGridAdapter.getItem(position) == null) {
                        EmojiUtil.getInstance(RoomActivity.this).deleteEmoji(chatInput);
                        return;
                    }
                    EmojiUtil.getInstance(RoomActivity.this).insertEmoji(chatInput, (String) emojiGridAdapter.getItem(position));
                }
            });
        }
        emojiPagerAdapter.notifyDataSetChanged();
    }

    private void loginIm() {
        // The IM client is initialised once per process with the app id, REST key, user id,
        // installation id and unlimited reconnection. Later rooms reuse it and only log in again.
        if (!MLParrot.getInstance().isInited()) {
            String installId = MLInstallation.getCurrentInstallation().getInstallationId();
            final IMSocketService.Options options = MLParrot.getInstance().getBaseOptions();
            options.app(getString(R.string.app_id))
                    .key(getString(R.string.rest_api_key))
                    .client(userId)
                    .install(installId)
                    .enableReconnection(Integer.MAX_VALUE);
            MLParrot.getInstance().initWithCustomOptions(options);
        }
        MLParrot.getInstance().login(new DataHandler() {
            @Override
            public void onSuccess(Object result) {
                handleLoginResult((String) result);
            }

            private void handleLoginResult(String result) {
                ToastUtils.log("IM login() success id: " + result);
                setupImListeners();
            }

            // A failed login is only logged, so imClient stays null and every send is skipped.
            @Override
            public void onError(ParrotException e) {
                ToastUtils.log("IM login() fail");
                e.printStackTrace();
            }
        });
    }

    /**
     * Marks the app as inside a live room and keeps the IM client. The user is added to the host's
     * IM room only when the enter message has not been sent yet, which skips it after recreation.
     */
    private void setupImListeners() {
        CommonLibApp.getInstance().onLiveRoomEntered();
        imClient = MLParrot.getInstance();

        List<String> clients = new ArrayList<>();
        clients.add(userId);
        if (!enterMessageSent) {
            imClient.addRoomMembers(host.getImRoomId(), clients, new DataHandler() {
                @Override
                public void onSuccess(Object result) {
                    handleRoomMembersAdded((Void) result);
                }

                private void handleRoomMembersAdded(Void result) {
                    ToastUtils.log("addRoomMembers success");
                    membersAdded = true;
                    // The enter message needs roomInfo. If enterRoom has not returned yet,
                    // handleRoomInfo sends it later.
                    if (roomInfo != null) {
                        sendMessage(true, new StringBuffer("enterRoom:")
                                .append(userId).append(":")
                                .append(userIcon).append(":")
                                .append(host.getImRoomId())
                                .toString());
                        enterMessageSent = true;
                    }
                }

                @Override
                public void onError(ParrotException e) {
                    ToastUtils.log("addRoomMembers failed");
                }
            });
        }

        systemMessageHandler = new SimpleDataHandler() {
            @Override
            public void onSuccess(Object result) {
                handleSystemMessage((Message) result);
            }

            private void handleSystemMessage(Message result) {
                ToastUtils.log("onSystemMessage========" + result.getContent().getBody());
                // System bodies are colon-separated, with the IM room id as the last field.
                // Messages for other rooms are dropped. Commands with at least three fields name
                // the affected user in field 1.
                String[] system = result.getContent().getBody().split(":");
                if (system == null) {
                    return;
                }
                if (system.length == 0) {
                    return;
                }
                if (!system[system.length - 1].equals(host.getImRoomId())) {
                    return;
                }
                if (system != null && system.length >= 3) {
                    if (system[0].equals("muzzledEnable")) {
                        comments.add(new Comment(2, getString(R.string.mlive_room_system_message),
                                String.format(getString(R.string.mlive_room_system_message_muzzled_enable), result.getRemark())));
                        // Only the named user is muted locally. Field 2 holds the mute length in
                        // seconds, and the muzzle timer clears the mute when it runs out.
                        if (system[1].equals(userId)) {
                            roomInfo.setMuzzled(true);
                            roomInfo.setTime(Long.valueOf(system[2]));
                            startMuzzleTimer(roomInfo.getTime());
                            ToastUtils.show(RoomActivity.this, R.string.mlive_room_toast_muzzled);
                        }
                    } else if (system[0].equals("muzzledDisable")) {
                        comments.add(new Comment(2, getString(R.string.mlive_room_system_message),
                                String.format(getString(R.string.mlive_room_system_message_muzzled_disable), result.getRemark())));
                        if (system[1].equals(userId)) {
                            roomInfo.setMuzzled(false);
                            roomInfo.setTime(0L);
                            cancelMuzzleTimer();
                            ToastUtils.show(RoomActivity.this, R.string.mlive_room_toast_muzzled_disable);
                        }
                    } else if (system[0].equals("forbidDance")) {
                        comments.add(new Comment(2, getString(R.string.mlive_room_system_message),
                                String.format(getString(R.string.mlive_room_system_message_forbid_dance), result.getRemark())));
                        // A forbidden user sees a toast and leaves with leavingRoom set. For
                        // others the member is removed if held and the count shrinks by one, or
                        // drops to the list size when it was not larger than that.
                        if (system[1].equals(userId)) {
                            ToastUtils.show(RoomActivity.this, getString(R.string.mlive_room_toast_forbid_dance));
                            leavingRoom = true;
                            RoomActivity.this.finish();
                        } else {
                            RoomMember member = new RoomMember(system[1], null, null);
                            if (roomMembers.contains(member)) {
                                roomMembers.remove(member);
                                if (memberCount <= roomMembers.size()) {
                                    memberCount = roomMembers.size();
                                } else {
                                    memberCount--;
                                }
                                setMemberCount(String.valueOf(memberCount));
                                memberAdapter.notifyDataSetChanged();
                            }
                        }
                    } else if (system[0].equals("enterRoom")) {
                        String content = "";
                        // Fields between the user id and the room id are joined back with colons,
                        // because the icon value may itself contain colons. Example:
                        // "enterRoom:7:a:b:r1" splits into five fields, and indices 2 and 3 rejoin
                        // as "a:b".
                        for (int i = 2; i < system.length - 1; i++) {
                            if (i == 2) {
                                content = content.concat(system[i]);
                            } else {
                                content = content.concat(":").concat(system[i]);
                            }
                        }
                        RoomMember user = new RoomMember(system[1], result.getRemark(), content);
                        // A known member moves to the front with no comment and no count change. A
                        // new member gets an enter comment, goes to the front and adds one to the
                        // count.
                        if (roomMembers.indexOf(user) != -1) {
                            roomMembers.remove(user);
                            roomMembers.add(0, user);
                        } else {
                            comments.add(new Comment(2, getString(R.string.mlive_room_system_message),
                                    String.format(getString(R.string.mlive_room_system_message_enter_room), result.getRemark())));
                            roomMembers.add(0, user);
                            memberCount++;
                        }
                        memberAdapter.notifyDataSetChanged();
                        setMemberCount(String.valueOf(memberCount));
                    } else if (system[0].equals("leaveRoom")) {
                        RoomMember user = new RoomMember(system[1], null, null);
                        comments.add(new Comment(2, getString(R.string.mlive_room_system_message),
                                String.format(getString(R.string.mlive_room_system_message_leave_room), result.getRemark())));
                        // The count is raised to the list size when it fell below it, otherwise
                        // decremented. The member is removed only if held, so a leave for someone
                        // not loaded still lowers the count.
                        if (memberCount < roomMembers.size()) {
                            memberCount = roomMembers.size();
                        } else {
                            memberCount--;
                        }
                        setMemberCount(String.valueOf(memberCount));
                        if (roomMembers.contains(user)) {
                            roomMembers.remove(user);
                            memberAdapter.notifyDataSetChanged();
                        }
                    }
                } else if (system != null && system.length >= 2) {
                    // A close command ends the screen only while a live stream is playing.
                    // leavingRoom is not set, so onDestroy still sends the leave message.
                    if (system[0].equals("close")) {
                        if (roomInfo != null && !TextUtils.isEmpty(roomInfo.getRtmp())) {
                            ToastUtils.show(RoomActivity.this, R.string.mlive_room_exit_exception);
                            RoomActivity.this.finish();
                        }
                    }
                }

                // Every system message that passes the room filter redraws the comments and
                // scrolls to the newest one.
                commentAdapter.notifyDataSetChanged();
                activeCommentList.smoothScrollToPosition(comments.size() - 1);
            }
        };
        imClient.onSystemMessage(systemMessageHandler);
        messageHandler = new SimpleDataHandler() {
            @Override
            public void onSuccess(Object result) {
                handleMessage((Message) result);
            }

            private void handleMessage(Message result) {
                ToastUtils.log("onMessage========" + result.getContent().getBody());
                // Only group messages from this host's IM room are handled.
                if (!host.getImRoomId().equals(result.getFrom().getGid())) {
                    return;
                }

                if (result.getContent().getBody().startsWith("bulletSubtitle:")) {
                    // replace removes every occurrence of the prefix, not just the leading one,
                    // before the text is shown as danmaku. Danmaku never enter the comment list.
                    String content = result.getContent().getBody().replace("bulletSubtitle:", "");

                    showDanmaku(content, false);
                } else {
                    // Messages from the host are added as type 1. Everyone else's are type 3, and
                    // gift messages among them are also queued for the gift bars.
                    if (host.getObjectId().equals(result.getFrom().getId())) {
                        comments.add(new Comment(1, result.getRemark(), result.getContent().getBody()));
                    } else {
                        Comment comment = new Comment(3, result.getRemark(), result.getContent().getBody());
                        if (comment.getContent().startsWith("giftmessage")) {
                            queueGift(comment);
                        }
                        comments.add(comment);
                    }

                    commentAdapter.notifyDataSetChanged();
                    activeCommentList.smoothScrollToPosition(comments.size() - 1);
                }
            }
        };
        imClient.onMessage(messageHandler);
        selfMessageHandler = new SimpleDataHandler() {
            @Override
            public void onSuccess(Object result) {
                handleSelfMessage((Message) result);
            }

            private void handleSelfMessage(Message result) {
                ToastUtils.log("onSelfMessage========" + result.getContent().getBody());
                // Only the user's own messages sent to this IM room are handled. Danmaku echoes go
                // to the danmaku view and all others are added to the comments as type 3.
                if (!host.getImRoomId().equals(result.getTo().getId())) {
                    return;
                }
                if (result.getContent().getBody().startsWith("bulletSubtitle:")) {
                    String content = result.getContent().getBody().replace("bulletSubtitle:", "");

                    showDanmaku(content, false);
                } else {
                    comments.add(new Comment(3, result.getRemark(), result.getContent().getBody()));
                    commentAdapter.notifyDataSetChanged();
                    activeCommentList.smoothScrollToPosition(comments.size() - 1);
                }
            }
        };
        imClient.onSelfMessage(selfMessageHandler);
    }

    /**
     * Nothing happens before IM login. System messages go to the room as system messages with push
     * disabled and the user name as remark, and their result is only logged. Other text is routed
     * to judging when the room has a verify time and the text is not a gift message.
     */
    private void sendMessage(boolean isSystem, String content) {
        if (imClient == null) {
            return;
        }
        if (isSystem) {
            Message message = MessageBuilder.newBuilder()
                    .disablePush()
                    .remark(userName)
                    .text(content);
            imClient.sendRoomSystemMessage(host.getImRoomId(), message, new DataHandler() {
                @Override
                public void onSuccess(Object result) {
                    handleSendSuccess((Void) result);
                }

                private void handleSendSuccess(Void result) {
                    ToastUtils.log("send system message success");

                }

                @Override
                public void onError(ParrotException e) {
                    ToastUtils.log("send system message failed");

                }
            });
        } else {
            if (roomInfo.getVerifyTime() > 0 &&
                    !content.startsWith("giftmessage")) {
                sendJudgeMessage(content);
            } else {
                sendNormalMessage(content);
            }
        }
    }

    /**
     * Gift messages are queued, listed and sent as they are. With the danmaku switch on, text is
     * drawn locally with a border, sent with the bulletSubtitle prefix and not listed. Other text
     * is listed and sent plain. The send passes no handler, so its outcome is not observed.
     */
    private void sendNormalMessage(String content) {
        final Comment comment = new Comment(3, userName, content);
        if (content.startsWith("giftmessage")) {
            queueGift(comment);
            comments.add(comment);
            commentAdapter.notifyDataSetChanged();
            activeCommentList.smoothScrollToPosition(comments.size() - 1);
        } else if (danmakuSwitch.isChecked()) {
            showDanmaku(content, true);
            content = "bulletSubtitle:".concat(content);
        } else {
            comments.add(comment);
            commentAdapter.notifyDataSetChanged();
            activeCommentList.smoothScrollToPosition(comments.size() - 1);
        }

        Message message = MessageBuilder.newBuilder()
                .disablePush()
                .toRoom(host.getImRoomId())
                .remark(userName)
                .text(content);
        imClient.sendMessage(message, null);
        ToastUtils.log("send normal message success");
    }

    private void sendJudgeMessage(final String content) {
        // userId is converted with Integer.valueOf, which throws for a non-numeric id. The first
        // pending comment starts a poll after the verify time capped at 3 s: verifyTime 2 gives
        // 2000 ms and 10 gives 3000 ms. Later comments join the poll that is already running.
        LiveApiClient.getInstance().sendJudgeComment(host.getImRoomId(), content, Integer.valueOf(userId), new ApiCallbacks.ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                handleJudgeComment((JudgeComment) result);
            }

            private void handleJudgeComment(JudgeComment result) {
                if (result != null) {
                    pendingJudgeComments.add(result);
                    if (pendingJudgeComments.size() == 1) {
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pollJudgeResults();
                            }
                        }, roomInfo.getVerifyTime() * 1000L < 3000L ?
                                roomInfo.getVerifyTime() * 1000L : 3000L);
                    }
                }
            }

            @Override
            public void onFail(Throwable e) {

            }
        });
    }

    /**
     * Created while the activity is constructed, so posted polls run on that thread.
     */
    Handler mainHandler = new Handler();

    /**
     * Sends every pending judge comment. Each returned entry still pending is removed, and only
     * status 2 is sent on as a normal message; other statuses are dropped. Matching uses
     * JudgeComment equality. While any remain, success and failure both schedule the next poll
     * with the same capped delay.
     */
    private void pollJudgeResults() {
        LiveApiClient.getInstance().loadJudgeResult(host.getImRoomId(), userId, pendingJudgeComments, new ApiCallbacks.ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                handleJudgeResults((ArrayList<JudgeComment>) result);
            }

            private void handleJudgeResults(ArrayList<JudgeComment> result) {
                if (result != null && result.size() > 0) {
                    for (int i = 0; i < result.size(); i++) {
                        if (pendingJudgeComments.contains(result.get(i))) {
                            pendingJudgeComments.remove(result.get(i));
                            if (result.get(i).getStatus() == 2) {
                                sendNormalMessage(result.get(i).getContent());
                            }
                        }
                    }
                }
                if (pendingJudgeComments.size() > 0) {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pollJudgeResults();
                        }
                    }, roomInfo.getVerifyTime() * 1000L < 3000L ?
                            roomInfo.getVerifyTime() * 1000L : 3000L);
                }
            }

            @Override
            public void onFail(Throwable e) {
                if (pendingJudgeComments.size() > 0) {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pollJudgeResults();
                        }
                    }, roomInfo.getVerifyTime() * 1000L < 3000L ?
                            roomInfo.getVerifyTime() * 1000L : 3000L);
                }
            }
        });
    }

    private boolean loadingMembers;

    /**
     * The offset is the number of members already held: with 25 members it asks for rows 25 to 34.
     * A success sets the count from the server total and appends the page. A page under 10 rows
     * marks the list complete.
     */
    private void loadMembers() {
        if (membersAllLoaded) {
            return;
        }
        if (roomMembers != null) {
            memberPageOffset = roomMembers.size();
        }
        LiveApiClient.getInstance().loadRoomMembers(memberPageOffset, memberPageSize, "-updatedAt", host.getObjectId(), new ApiCallbacks.ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                handleMembersResponse((MaxResponse<RoomMember>) result);
            }

            private void handleMembersResponse(MaxResponse<RoomMember> result) {
                if (result != null && result.getResults() != null) {
                    memberCount = result.getCount();
                    setMemberCount(String.valueOf(memberCount));
                    if (result.getResults().size() < memberPageSize) {
                        membersAllLoaded = true;
                    }
                    if (roomMembers == null) {
                        roomMembers = new ArrayList<>();
                    }
                    roomMembers.addAll(result.getResults());
                    memberAdapter.notifyDataSetChanged();
                }
                // Cleared on success and failure alike, so a failed page can be retried by
                // scrolling again.
                loadingMembers = false;
            }

            @Override
            public void onFail(Throwable e) {
                loadingMembers = false;
            }
        });
    }

    private CountDownTimer muzzleTimer;

    /**
     * The time is in seconds. -1 means no timer, so the mute lasts until a muzzledDisable message.
     * Any previous timer is cancelled first. The interval equals the duration, so the timer is
     * mostly a single delay: 600 gives 600 000 ms before onFinish clears the mute locally, and 0
     * finishes at once.
     */
    private void startMuzzleTimer(long time) {
        ToastUtils.log("time:" + time / 1000);
        if (time == -1) {
            return;
        }
        cancelMuzzleTimer();

        muzzleTimer = new CountDownTimer(time * 1000, time * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                ToastUtils.log("time:" + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                roomInfo.setMuzzled(false);
                roomInfo.setTime(0L);
            }
        }.start();
    }

    private void cancelMuzzleTimer() {
        if (muzzleTimer != null) {
            muzzleTimer.cancel();
        }
    }

    /**
     * Gift bars animate only in fullscreen. Outside it the caller still lists the comment, but no
     * bar is shown.
     */
    private void queueGift(Comment comment) {
        if (!fullScreen) {
            return;
        }
        pendingGiftComments.add(comment);
        showGiftAnimation();
    }

    // 用三个礼物条依次展示待播放的礼物消息
    public void showGiftAnimation() {
        // The first call inflates three bars that share one LayoutParams. In landscape the
        // container also gets a -40 dp bottom margin, applied once.
        if (inflater == null) {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                ((RelativeLayout.LayoutParams) giftContainer.getLayoutParams()).setMargins(0, 0, 0, DensityUtils2.dpToPx(this, -40));
            }
            inflater = LayoutInflater.from(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            giftFrame1 = (GiftFrameLayout) inflater.inflate(R.layout.mlive_item_send_gift, null);
            giftFrame1.setLayoutParams(params);
            giftFrame2 = (GiftFrameLayout) inflater.inflate(R.layout.mlive_item_send_gift, null);
            giftFrame2.setLayoutParams(params);
            giftFrame3 = (GiftFrameLayout) inflater.inflate(R.layout.mlive_item_send_gift, null);
            giftFrame3.setLayoutParams(params);
        }
        if (pendingGiftComments.size() <= 0) {
            return;
        }
        // Field 1 of "giftmessage:<giftId>:<icon>" is the gift id. It is matched against the
        // loaded gifts by Gift equality on objectId, and the loaded instance is what the bar
        // displays.
        Comment comment = pendingGiftComments.get(0);
        String[] parts = comment.getContent().split(":");
        Gift gift = new Gift();
        gift.setObjectId(parts[1]);
        if (!gifts.contains(gift)) {
            // 礼物不在已加载的列表中，没有可展示的礼物条
            pendingGiftComments.remove(comment);
            showGiftAnimation();
            return;
        }
        // A free bar (not playing and not in the container) is used only if neither other bar is
        // animating; otherwise the comment stays queued. It is retried when a bar's removal
        // animation ends. New bars go in at index 0 so the appearing animation starts them.
        if (!giftFrame1.isPlaying() && giftContainer.indexOfChild(giftFrame1) == -1) {
            if (!giftFrame2.isAnimating() && !giftFrame3.isAnimating()) {
                giftFrame1.showGift(comment, parts, gifts.get(gifts.indexOf(gift)));
                pendingGiftComments.remove(comment);
                giftContainer.addView(giftFrame1, 0);
            }
            return;
        }
        // When a bar is already showing and its isSameComment accepts the queued comment, that
        // bar's count is raised instead of using a new bar.
        if (giftFrame1.isPlaying() && giftContainer.indexOfChild(giftFrame1) > -1 && giftFrame1.isSameComment(comment)) {
            giftFrame1.addPendingCount();
            pendingGiftComments.remove(comment);
            return;
        }
        if (!giftFrame2.isPlaying() && giftContainer.indexOfChild(giftFrame2) == -1) {
            if (!giftFrame1.isAnimating() && !giftFrame3.isAnimating()) {
                giftFrame2.showGift(comment, parts, gifts.get(gifts.indexOf(gift)));
                pendingGiftComments.remove(comment);
                giftContainer.addView(giftFrame2, 0);
            }
            return;
        }
        if (giftFrame2.isPlaying() && giftContainer.indexOfChild(giftFrame2) > -1 && giftFrame2.isSameComment(comment)) {
            giftFrame2.addPendingCount();
            pendingGiftComments.remove(comment);
            return;
        }
        // Bar 3 is the last choice. If all three are busy and none accepts the comment, it waits
        // at the head of the queue.
        if (!giftFrame3.isPlaying() && giftContainer.indexOfChild(giftFrame3) == -1) {
            if (!giftFrame1.isAnimating() && !giftFrame2.isAnimating()) {
                giftFrame3.showGift(comment, parts, gifts.get(gifts.indexOf(gift)));
                pendingGiftComments.remove(comment);
                giftContainer.addView(giftFrame3, 0);
            }
            return;
        }
        if (giftFrame3.isPlaying() && giftContainer.indexOfChild(giftFrame3) > -1 && giftFrame3.isSameComment(comment)) {
            giftFrame3.addPendingCount();
            pendingGiftComments.remove(comment);
        }
    }

}
