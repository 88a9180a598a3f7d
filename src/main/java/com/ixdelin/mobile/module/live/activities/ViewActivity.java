/*
 * Plays a live room's stream full screen for a viewer, with the host's icon, name, follow button
 * and a host dialog. onCreate takes a Host from the Intent or first loads it by an "id" extra,
 * then runs loadRoomInfo and initPlayer. loadRoomInfo enters the room, keeps the RoomInfo and
 * hands it to startPlayback, which plays the RTMP address or polls through refreshTask every 30
 * seconds until one appears. Player listeners retry some errors, rotate for wide video and start a
 * thread that reports the viewer online every 10 seconds. Follow state lives in host and is pushed
 * to both the top bar and the dialog by updateAttentionView.
 */
package com.ixdelin.mobile.module.live.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.CommonLibApp;
import com.ixdelin.mobile.module.common.analytics.EventTracker;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.ImageLoader;
import com.ixdelin.mobile.module.common.helper.ImageUrls;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.live.R;
import com.ixdelin.mobile.module.live.api.LiveApiClient;
import com.ixdelin.mobile.module.live.models.Attention;
import com.ixdelin.mobile.module.live.models.Host;
import com.ixdelin.mobile.module.live.models.RoomInfo;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import java.util.HashMap;
import java.util.Map;

public class ViewActivity extends LiveBaseActivity {

    private PLVideoTextureView videoView;
    /**
     * Last video size the player reported; both stay 0 until the first size callback, so the first
     * reportOpenSession sends 0, 0 and "0*0".
     */
    private int videoWidth;
    private int videoHeight;
    private ImageButton exitButton;

    private TextView attentionButton;

    private TextView roomNameView;
    private ImageView hostIcon;
    private TextView attentionNoView;

    /**
     * Set from the Intent, from loadHostById, or from onActivityResult, and changed in place by
     * follow calls. Most methods read it without a null check, so they may only run once it is
     * set.
     */
    private Host host;
    private String userId;
    private String userName;
    private String userIcon;
    /**
     * Null until the first enterRoom reply; once set, loadRoomInfo skips the network and only
     * restarts playback.
     */
    private RoomInfo roomInfo;

    /**
     * Built on the first showHostDialog call; the dialog view fields below stay null until then,
     * which is why updateAttentionView checks infoDialog first.
     */
    private Dialog infoDialog;
    private ImageView dialogCloseView;
    private ImageView dialogIconView;
    private TextView dialogNameView;
    private TextView dialogAddressView;
    private TextView dialogFansView;
    private TextView dialogAttentionView;
    private TextView dialogDetailView;

    /**
     * One listener shared by the top-bar follow button and the dialog's follow view, so both send
     * the same request and refresh the same state.
     */
    private View.OnClickListener attentionClickListener;
    private View userInfoArea;

    private Handler handler;
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refreshRoomInfo();
            // Posts itself again 30 seconds (30000 ms) later while no RTMP address is known.
            // refreshRoomInfo only sends an asynchronous request, so this test sees roomInfo as
            // left by an earlier reply.
            if (roomInfo == null || TextUtils.isEmpty(roomInfo.getRtmp())) {
                handler.postDelayed(this, 30000);
            }
        }
    };

    private Thread onlineThread;
    /**
     * Written by onDestroy on the main thread and read by the reporter loop on its own thread,
     * hence volatile.
     */
    private volatile boolean stopOnline;
    /**
     * Error retries since the last successful prepare; onPrepared resets it and the error listener
     * stops retrying at 2.
     */
    private int retryCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created on the main thread, so refreshTask and its room requests are posted to the main
        // looper.
        handler = new Handler();
        // hide status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.mlive_activity_view);
        // A fresh instance has no host yet, so it is read from the serializable extra; if that
        // extra is absent, host stays null and the id branch below runs.
        if (host == null)
            host = (Host)getIntent().getSerializableExtra("intent_key_host");
        // Viewer details are read once here and reused for enterRoom and every analytics event.
        userId = AccountManager.getInstance().getUserId(this);
        userName = AccountManager.getInstance().getNickName(this);
        userIcon = AccountManager.getInstance().getIcon(this);

        videoView = (PLVideoTextureView) findViewById(R.id.PLVideoTextureView);

        if (host != null) {
            //主播信息已通过 Intent 传入
            loadRoomInfo();
            // loadRoomInfo only starts an asynchronous request, so initPlayer wires listeners and
            // views before any RoomInfo exists.
            initPlayer();
        } else {
            //只有主播 id，先加载主播信息
            String id = getIntent().getStringExtra("id");
            // With neither a Host nor a non-empty id there is nothing to load, so the else branch
            // shows a toast and closes.
            if (!TextUtils.isEmpty(id)) {
                // The player is only set up after this reply arrives, using the first Host in the
                // results.
                LiveApiClient.getInstance().loadHostById(id, new ApiCallbacks.ApiCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        onHostResponse((MaxResponse<Host>) o);
                    }

                    public void onHostResponse(MaxResponse<Host> response) {
                        // A null response, a null list and an empty list are all treated alike:
                        // toast and finish.
                        if (response != null
                                && response.getResults() != null
                                && response.getResults().size() > 0) {
                            host = response.getResults().get(0);
                            loadRoomInfo();
                            initPlayer();
                        } else {
                            ToastUtils.show(ViewActivity.this, R.string.mlive_room_exit_exception);
                            finish();
                        }
                    }

                    @Override
                    public void onFail(Throwable t) {
                        ToastUtils.show(ViewActivity.this, R.string.mlive_room_exit_exception);
                        finish();
                    }
                });
            } else {
                //参数出错
                ToastUtils.show(this, R.string.mlive_room_exit_exception);
                finish();
            }
        }

        // Runs on every path, including ones that have already called finish or are still waiting
        // for the host reply.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Sends one ViewerOpenSessionEvent built from host, viewer and the current video size. It runs
     * before the room reply and before playback, so on first entry the size fields are 0 and
     * "0*0"; host must be non-null.
     */
    private void reportOpenSession() {
        Map<String, Object> map = new HashMap<>();
        map.put("hostId", host.getObjectId());
        map.put("userId", userId);
        map.put("hostName", host.getName());        // 主播的名称
        map.put("roomTitle", host.getRoomTitle());  // 直播标题
        map.put("userName", userName);
        map.put("videoResolution", host.getPlayRate());
        map.put("videoWidth", videoWidth);    // 视频宽度
        map.put("videoHeight", videoHeight);  // 视频高度
        map.put("videoSize", videoWidth + "*" + videoHeight);
        map.put("referer", "App");

        EventTracker.trackEvent(this, "ViewerOpenSessionEvent", map);
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate, before any video path has been set.
        videoView.start();
    }

    @Override
    public void finish() {
        // The exit button and the error paths all call finish, so each of them hands the caller
        // RESULT_OK with the current Host, carrying any changed follow flag and fan count, or null
        // if the host never loaded.
        setResult(RESULT_OK, new Intent().putExtra("intent_key_host_info", host));
        super.finish();
    }

    /**
     * Enters the room at most once per loaded RoomInfo; later calls reuse it and go straight to
     * startPlayback.
     */
    private void loadRoomInfo() {
        if (roomInfo != null) {
            startPlayback();
            return;
        }

        // Reported only on the first call, before the room request is sent.
        reportOpenSession();

        LiveApiClient.getInstance().enterRoom(host.getRoomId(), host.getObjectId(), userId, userName, userIcon, new ApiCallbacks.ApiCallback() {
            @Override
            public void onSuccess(Object o) {
                onRoomInfoLoaded((RoomInfo) o);
            }

            public void onRoomInfoLoaded(RoomInfo response) {
                roomInfo = response;
                startPlayback();
            }

            @Override
            public void onFail(Throwable t) {
                // The failure is picked by searching the exception message for a code. Messages
                // with 40415, 40431 or 46000 each show their own text and close the activity; any
                // other failure only shows a toast, and no playback or polling is scheduled.
                if (t.getMessage().contains("40415")) {
                    ToastUtils.show(ViewActivity.this, R.string.mlive_room_exit_exception);
                    finish();
                } else if (t.getMessage().contains("40431")) {
                    //等级不够
                    ToastUtils.show(ViewActivity.this, String.format(getString(R.string.mlive_room_privileges_exception), host.getLevels()));
                    finish();
                } else if (t.getMessage().contains("46000")) {
                    ToastUtils.show(ViewActivity.this, getString(R.string.mlive_room_enter_exception));
                    finish();
                } else {
                    //其他情况
                    ToastUtils.show(ViewActivity.this, R.string.mlive_room_toast_get_live_info_error);
                }
            }
        });
    }

    /**
     * Needs roomInfo set. With an RTMP address it plays at once; with an empty or null one it
     * posts refreshTask to run 30 seconds later. The error listener also calls this for retries,
     * which sets the same path again.
     */
    private void startPlayback() {
        if (!TextUtils.isEmpty(roomInfo.getRtmp())) {
            videoView.setVideoPath(roomInfo.getRtmp());
            videoView.start();
        } else {
            handler.postDelayed(refreshTask, 30000);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops playback, tells the app the live room was left, and removes any pending
        // refreshTask so no room request is sent after destroy.
        super.onDestroy();
        videoView.stopPlayback();
        CommonLibApp.getInstance().onLiveRoomExit();
        if (onlineThread != null) {
            // The reporter loop only sees this after its current sleep of up to 10 seconds ends;
            // it then clears the flag and its own reference.
            stopOnline = true;
        }
        handler.removeCallbacks(refreshTask);
    }

    /**
     * Needs host set, since the listeners, icon, name and follow button all read it.
     */
    private void initPlayer() {
        videoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_PAVED_PARENT);
        videoView.setOnCompletionListener(new PLOnCompletionListener() {
            @Override
            public void onCompletion() {
                ToastUtils.log("=========onCompletion");
                // After a stream completes there are three cases: a host with prevue allowed
                // restarts the current video, an empty RTMP address clears the path, and otherwise
                // the live address is set on the player again.
                if (host.isPrevueAvailable()) {
                    // 如果允许播放预告片，开始重新播放预告视频
                    videoView.start();
                } else if (TextUtils.isEmpty(roomInfo.getRtmp())){
                    //直播地址为空，清空播放地址
                    videoView.setVideoPath("");
                } else {
                    videoView.setVideoPath(roomInfo.getRtmp());
                }
            }
        });
        videoView.setOnPreparedListener(new PLOnPreparedListener() {
            @Override
            public void onPrepared(int preparedTime) {
                ToastUtils.log("=========onPrepared======" + preparedTime);
                // A successful prepare clears the retry count, so each new run of failures gets
                // two retries again.
                retryCount = 0;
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

                // Only a real size change runs the logic below, so repeated reports of the same
                // size neither rotate again nor rebuild the report params.
                if (videoWidth != width || videoHeight != height ) {
                    videoWidth = width;
                    videoHeight = height;

                    // Wide video in a portrait activity switches to landscape, and in that call
                    // the online reporting below is skipped. For example, 1280x720 in portrait
                    // rotates, while 720x1280 takes the else branch.
                    if(videoWidth > videoHeight && getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {

                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                    } else if (TextUtils.isEmpty(roomInfo.getPrevueUrl())) {

                        // 没有预告片时，定时上报在线状态
                        final Map<String, Object> params = new HashMap<>();
                        params.put("hostId", host.getObjectId());
                        params.put("userId", userId);
                        params.put("hostName", host.getName());        // 主播的名称
                        params.put("roomTitle", host.getRoomTitle());  // 直播标题
                        params.put("userName", userName);
                        params.put("videoResolution", host.getPlayRate());
                        // 0 when the video is wider than tall, else 1; 720x1280 gives "1".
                        params.put("scapeType", String.valueOf(videoWidth > videoHeight ? 0 : 1));
                        params.put("videoWidth", videoWidth);    // 视频宽度
                        params.put("videoHeight", videoHeight);  // 视频高度
                        params.put("videoSize", videoWidth + "*" + videoHeight);

                        // At most one reporter thread runs at a time. The params are captured when
                        // it starts, so later size changes do not change what it sends.
                        if(onlineThread == null) {
                            onlineThread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Sends ViewerOnlineEvent, then sleeps 10 seconds, until
                                    // stopOnline is set; any exception is ignored and the loop
                                    // goes on.
                                    while (!stopOnline) {
                                        try {
                                            EventTracker.trackEvent(ViewActivity.this, "ViewerOnlineEvent", params);
                                            Thread.sleep(10000);
                                        } catch (Exception e) {
                                        }
                                    }
                                    // Clearing both lets a later size change start a new reporter
                                    // after this one ends.
                                    stopOnline = false;
                                    onlineThread = null;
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
                // Open and seek failures are retried, while IO and unknown errors are only logged.
                // Retries go through startPlayback with retryCount 0 and then 1; a third such
                // failure before any successful prepare shows a toast and closes.
                boolean retry = true;
                switch (errorCode) {
                    case PLOnErrorListener.ERROR_CODE_OPEN_FAILED:
                        ToastUtils.log("failed to open player !");
                        break;
                    case PLOnErrorListener.ERROR_CODE_SEEK_FAILED:
                        ToastUtils.log("failed to seek !");
                        break;
                    case PLOnErrorListener.ERROR_CODE_IO_ERROR:
                        ToastUtils.log("IO Error !");
                        retry = false;
                        break;
                    default:
                        ToastUtils.log("unknown error !");
                        retry = false;
                        break;
                }
                if (retry) {
                    if (retryCount < 2) {
                        retryCount++;
                        startPlayback();
                    } else {
                        ToastUtils.show(ViewActivity.this, R.string.mlive_room_exit_exception);
                        finish();
                    }
                }
                return false;
            }
        });

        exitButton = (ImageButton) findViewById(R.id.mlive_room_exit);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        hostIcon = (ImageView) findViewById(R.id.mlive_room_icon);
        // Loads a 26x26 cropped thumbnail of the host icon, circle-cropped, with the default user
        // image while loading and on error.
        ImageLoader.with(ViewActivity.this).load(ImageUrls.getCropThumbnailUrl(ViewActivity.this, host.getIcon(), 26, 26)).circleCrop().placeholder(R.mipmap.ic_user).error(R.mipmap.ic_user).into(hostIcon);

        roomNameView = (TextView) findViewById(R.id.mlive_room_name);
        roomNameView.setText(host.getName());

        attentionNoView = (TextView) findViewById(R.id.mlive_room_attention_no);

        // Tapping the icon, the name or the fan count opens the host dialog.
        View.OnClickListener roomClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHostDialog();
            }
        };

        hostIcon.setOnClickListener(roomClickListener);
        roomNameView.setOnClickListener(roomClickListener);
        attentionNoView.setOnClickListener(roomClickListener);

        attentionButton = (TextView) findViewById(R.id.mlive_room_attetion);
        attentionClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends 0 when host.isCare() is true and 1 otherwise. On success the flag is
                // flipped locally and the fan count is replaced by the number in the reply, so the
                // UI follows the server count rather than adding or subtracting one.
                LiveApiClient.getInstance().updateAttention(host.getObjectId(), host.isCare() ? 0 : 1, new ApiCallbacks.ApiCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        onAttentionResponse((Attention) o);
                    }

                    public void onAttentionResponse(Attention response) {
                        host.setCare(!host.isCare());
                        host.setFanCount(response.getNumber());
                        updateAttentionView();
                    }

                    @Override
                    public void onFail(Throwable t) {
                        ToastUtils.show(ViewActivity.this, getString(R.string.mlive_room_attention_failed));
                    }
                });
            }
        };
        attentionButton.setOnClickListener(attentionClickListener);
        // Sets the first button visibility from host.isCare(); the dialog does not exist yet, so
        // only the top bar changes.
        updateAttentionView();

        userInfoArea = findViewById(R.id.mlive_room_user_info_area);
        userInfoArea.setVisibility(View.VISIBLE);

    }

    /**
     * Sends the same enterRoom request as loadRoomInfo, without the open-session report, and
     * applies the reply straight to the player. The path is set even when the RTMP address is
     * still empty, and start is only called if the player is not already playing.
     */
    private void refreshRoomInfo() {
        LiveApiClient.getInstance().enterRoom(host.getRoomId(), host.getObjectId(), userId, userName, userIcon, new ApiCallbacks.ApiCallback() {
            @Override
            public void onSuccess(Object o) {
                onRoomInfoLoaded((RoomInfo) o);
            }

            public void onRoomInfoLoaded(RoomInfo response) {
                roomInfo = response;
                videoView.setVideoPath(roomInfo.getRtmp());
                if(!videoView.isPlaying())  videoView.start();
            }

            @Override
            public void onFail(Throwable t) {
                // Unlike loadRoomInfo, a 40415 failure here only stops playback and keeps the
                // activity open, and refreshTask keeps polling while roomInfo has no address.
                if (t.getMessage().contains("40415")) {
                    videoView.stopPlayback();
                } else if (t.getMessage().contains("40431")) {
                    //等级不够
                    ToastUtils.show(ViewActivity.this, String.format(getString(R.string.mlive_room_privileges_exception), host.getLevels()));
                    finish();
                } else if (t.getMessage().contains("46000")) {
                    ToastUtils.show(ViewActivity.this, getString(R.string.mlive_room_enter_exception));
                    finish();
                } else {
                    //其他情况
                    ToastUtils.show(ViewActivity.this, R.string.mlive_room_toast_get_live_info_error);
                }
            }
        });
    }

    /**
     * Mirrors host.isCare() into the dialog's label and fan count when the dialog has been built,
     * and shows the top-bar follow button only while the host is not followed.
     */
    private void updateAttentionView() {
        if (infoDialog != null) {
            if (host.isCare()) {
                dialogAttentionView.setText(getString(R.string.mlive_room_no_attention));
            } else {
                dialogAttentionView.setText(getString(R.string.mlive_room_attention));
            }
            dialogFansView.setText(String.format(getString(R.string.mlive_room_fans), host.getFanCount()));
        }
        if (host.isCare()) {
            attentionButton.setVisibility(View.GONE);
        } else {
            attentionButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the dialog and binds its views on the first call only. Later calls reuse it, so icon,
     * name and hometown keep their first values; only the fan count and follow label are rewritten
     * elsewhere.
     */
    private void showHostDialog() {
        if (infoDialog == null) {
            infoDialog = new Dialog(this, R.style.live_room_dialog);
            infoDialog.setContentView(R.layout.mlive_dialog_live_info);
            dialogCloseView = (ImageView) infoDialog.findViewById(R.id.mlive_dialog_close_info);
            dialogCloseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    infoDialog.dismiss();
                }
            });
            dialogIconView = (ImageView) infoDialog.findViewById(R.id.mlive_dialog_icon);
            ImageLoader.with(ViewActivity.this).load(ImageUrls.getCropThumbnailUrl(ViewActivity.this, host.getIcon(), 60, 60)).circleCrop().placeholder(R.mipmap.ic_user).error(R.mipmap.ic_user).into(dialogIconView);
            dialogNameView = (TextView) infoDialog.findViewById(R.id.mlive_dialog_name);
            dialogNameView.setText(host.getName());
            dialogAddressView = (TextView) infoDialog.findViewById(R.id.mlive_dialog_address);
            dialogAddressView.setText(host.getHometown());
            dialogFansView = (TextView) infoDialog.findViewById(R.id.mlive_dialog_fans);
            dialogFansView.setText(String.format(getString(R.string.mlive_room_fans), host.getFanCount()));
            dialogAttentionView = (TextView) infoDialog.findViewById(R.id.mlive_dialog_attention);
            // Shares the top-bar listener, so following from the dialog also hides the top-bar
            // button.
            dialogAttentionView.setOnClickListener(attentionClickListener);
            dialogDetailView = (TextView) infoDialog.findViewById(R.id.mlive_dialog_detail);
            dialogDetailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ViewActivity.this, HostInfoActivity.class);
                    intent.putExtra("intent_key_host_info", host);
                    // Request code 11 is matched in onActivityResult, which takes the Host from
                    // the result's extra.
                    startActivityForResult(intent, 11);
                    infoDialog.dismiss();
                }
            });

            infoDialog.findViewById(R.id.mlive_dialog_report).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ViewActivity.this, ReportActivity.class);
                    // The report screen gets the host's sys user id, not the object id used by the
                    // other requests.
                    intent.putExtra("host_id", host.getSysUserId());
                    startActivity(intent);
                    infoDialog.dismiss();
                }
            });
        }
        // The follow label is refreshed on every show, since host may have changed while the
        // dialog was hidden.
        if (host.isCare()) {
            dialogAttentionView.setText(getString(R.string.mlive_room_no_attention));
        } else {
            dialogAttentionView.setText(getString(R.string.mlive_room_attention));
        }
        infoDialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 11 replaces host. The result must then carry a Host extra,
        // because updateAttentionView reads host right away.
        if (resultCode == RESULT_OK && requestCode == 11) {
            host = (Host) data.getSerializableExtra("intent_key_host_info");
            updateAttentionView();
        }
    }
}
