/*
 * Plays a recorded live session full-screen for the host passed in the launching intent, and lets
 * the viewer pause, share, follow the host or open the host's profile. On a fresh start it asks
 * LiveApiClient for the record's download URL by the host's recent record id and gives that URL to
 * the video view. After recreation it reuses the host and URL saved in the bundle and makes no
 * request. The Host object is shared state: follow actions and the result from HostInfoActivity
 * update it, and finish() returns it to the caller. The header views read host fields, so host
 * must be set before initViews runs; player completion and every player error close the screen.
 */
package com.ixdelin.mobile.module.live.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.ImageLoader;
import com.ixdelin.mobile.module.common.helper.ImageUrls;
import com.ixdelin.mobile.module.common.helper.ShareHelper2;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.models.ShareContent;
import com.ixdelin.mobile.module.live.R;
import com.ixdelin.mobile.module.live.api.LiveApiClient;
import com.ixdelin.mobile.module.live.models.Attention;
import com.ixdelin.mobile.module.live.models.Host;
import com.ixdelin.mobile.module.live.models.RecordUrl;
import com.ixdelin.mobile.module.live.widgets.PlayerProgressController;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;

/**
 * 播放直播回放
 */
public class PlayBackActivity extends LiveBaseActivity {

    private PLVideoTextureView videoView;

    /**
     * Host being replayed. It is read from the intent, may be replaced from saved state or by
     * HostInfoActivity's result, and is handed back in finish().
     */
    private Host host;

    private ImageButton playPauseButton;

    private ImageButton shareButton;

    private ImageButton exitButton;

    private ImageView hostIcon;

    private TextView hostName;

    private TextView memberNumber;

    private TextView attentionView;

    /**
     * Drives the seek bar and time label for the video view; released in onDestroy.
     */
    private PlayerProgressController mediaController;

    /**
     * Built on the first share tap and reused for later shares.
     */
    private String shareUrl;

    /**
     * Null until the header is first tapped; the dialog* view fields below are only assigned once
     * it exists.
     */
    private Dialog infoDialog;

    private ImageView closeInfoView;

    private ImageView dialogIcon;

    private TextView dialogName;

    private TextView dialogAddress;

    private TextView dialogFans;

    private TextView dialogAttention;

    private TextView dialogDetail;

    /**
     * Download URL of the record; null until loadRecordUrl succeeds or the saved state restores
     * it.
     */
    private String videoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.mlive_activity_playback);
        // initViews below reads this intent host to fill the header, so it must be set first.
        host = (Host) getIntent().getSerializableExtra("intent_key_host");
        initViews();
        // On recreation the saved host replaces the intent one and the saved URL is played
        // directly, with no new network request; the header text was already filled from the
        // intent host.
        if (savedInstanceState != null) {
            host = (Host) savedInstanceState.getSerializable("mHost");
            videoUrl = savedInstanceState.getString("mUrl");
            videoView.setVideoPath(videoUrl);
            mediaController.show();
        } else {
            loadRecordUrl();
        }
        // Keeps the display awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    public void finish() {
        // Returns the possibly updated host, including its follow state and fan count, to whoever
        // started this screen.
        setResult(RESULT_OK, new Intent().putExtra("intent_key_host_info", host));
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.start();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match the ones onCreate reads back.
        outState.putSerializable("mHost", host);
        outState.putString("mUrl", videoUrl);
    }

    private void loadRecordUrl() {
        // The result arrives through the callback; until onSuccess runs, videoUrl stays null and
        // the view has no path.
        LiveApiClient.getInstance().loadRecordUrl(host.getRecentRecordId(), new
                ApiCallbacks.ApiCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        RecordUrl recordUrl = (RecordUrl) object;
                        videoUrl = recordUrl.getDownloadUrl();
                        videoView.setVideoPath(videoUrl);
                        mediaController.show();
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // A failure whose message contains this code shows the room-privileges
                        // message formatted with the host's levels and closes the screen. Any
                        // other failure, or a null message, only shows a toast and leaves the
                        // screen open with nothing to play.
                        if (e.getMessage() != null && e.getMessage().contains("40431")) {
                            ToastUtils.show(PlayBackActivity.this, String.format(getString(R.string.mlive_room_privileges_exception), host.getLevels()));
                            finish();
                        } else {
                            ToastUtils.show(PlayBackActivity.this, R.string.mlive_get_record_url_failed);
                        }
                    }
                });
    }

    private void initViews() {

        videoView = (PLVideoTextureView) findViewById(R.id.PLVideoTextureView);
        // Stretches the video to fill the parent view.
        videoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_PAVED_PARENT);

        mediaController = new
                PlayerProgressController((SeekBar) findViewById(R.id.mlive_playback_seekbar),
                (TextView) findViewById(R.id.mlive_playback_time));
        // Lets the video view drive the seek bar and time label during playback.
        videoView.setMediaController(mediaController);


        //录制播放完成
        videoView.setOnCompletionListener(new PLOnCompletionListener() {
            @Override
            public void onCompletion() {
                ToastUtils.log("=========onCompletion");
                // Reaching the end of the record shows the exit message and closes the screen
                // rather than staying on the last frame.
                ToastUtils.show(PlayBackActivity.this, R.string.mlive_room_exit_exception);
                finish();
            }
        });

        videoView.setOnPreparedListener(new PLOnPreparedListener() {
            @Override
            public void onPrepared(int preparedTime) {
                ToastUtils.log("=========onPrepared");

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
                // Switches to landscape only when the video is wider than tall and the screen is
                // not already landscape. For example, 1280x720 switches, while 720x1280 leaves the
                // orientation as it is. Nothing here switches back to portrait.
                if (width > height && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }

        });
        videoView.setOnErrorListener(new PLOnErrorListener() {

            @Override
            public boolean onError(int errorCode) {
                ToastUtils.log("=========setOnErrorListener======errorCode:" + errorCode);
                // -5, seek failure, open failure and any unlisted code all show the exit message;
                // only an IO error shows the loading message. Every branch then finishes the
                // screen.
                switch (errorCode) {
                    case -5:
                    case PLOnErrorListener.ERROR_CODE_SEEK_FAILED:
                    case PLOnErrorListener.ERROR_CODE_OPEN_FAILED:
                        ToastUtils.show(PlayBackActivity.this, R.string.mlive_room_exit_exception);
                        break;
                    case PLOnErrorListener.ERROR_CODE_IO_ERROR:
                        ToastUtils.show(PlayBackActivity.this, R.string.video_loading);
                        break;
                    default:
                        ToastUtils.show(PlayBackActivity.this, R.string.mlive_room_exit_exception);
                        break;
                }
                finish();

                return false;
            }
        });

        playPauseButton = (ImageButton) findViewById(R.id.mlive_playback_comment);
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles on the player's current state; the icon shows the action the next tap
                // will perform.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    playPauseButton.setImageResource(R.drawable.ic_live_play);
                } else {
                    videoView.start();
                    playPauseButton.setImageResource(R.drawable.ic_live_suspend);
                }
            }
        });
        shareButton = (ImageButton) findViewById(R.id.mlive_playback_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share link is built from the base URL and the host's object id.
                if (shareUrl == null) {
                    shareUrl = ShareHelper2.getShareBaseUrl(PlayBackActivity.this) +
                            "/live?id=" + host.getObjectId();
                }
                ShareHelper2.share(PlayBackActivity.this, new ShareContent.Builder()
                        .title(host.getRoomTitle())
                        .desc(host.getName())
                        .picUrl(host.getCover())
                        .shareUrl(shareUrl)
                        .build());
            }
        });
        exitButton = (ImageButton) findViewById(R.id.mlive_playback_exit);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        hostIcon = (ImageView) findViewById(R.id.mlive_playback_icon);
        // Requests a 26x26 cropped thumbnail; the default user icon shows while loading and on
        // failure.
        ImageLoader.with(this).load(ImageUrls.getCropThumbnailUrl(this, host.getIcon(), 26, 26)).centerCrop()
                .placeholder(R.mipmap.ic_user).
                error(R.mipmap.ic_user).into(hostIcon);

        hostName = (TextView) findViewById(R.id.mlive_playback_name);
        hostName.setText(host.getName());
        memberNumber = (TextView) findViewById(R.id.mlive_playback_member_no);
        // Shows the viewer count of the host's recent record.
        memberNumber.setText(String.valueOf(host.getRecentRecordViewerCount()));

        // Shared by the icon, name and count views. The first tap builds the dialog and its
        // listeners once; later taps only refresh the follow label and show the same dialog again.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoDialog == null) {
                    infoDialog = new Dialog(PlayBackActivity.this, R.style.live_room_dialog);
                    infoDialog.setContentView(R.layout.mlive_dialog_live_info);
                    closeInfoView = (ImageView) infoDialog.findViewById(R.id.mlive_dialog_close_info);
                    closeInfoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            infoDialog.dismiss();
                        }
                    });
                    dialogIcon = (ImageView) infoDialog.findViewById(R.id.mlive_dialog_icon);
                    ImageLoader.with(PlayBackActivity.this).load(ImageUrls.getCropThumbnailUrl(PlayBackActivity.this, host.getIcon(), 60, 60)).centerCrop().
                            placeholder(R.mipmap.ic_user).
                            error(R.mipmap.ic_user).into(dialogIcon);
                    dialogName = (TextView) infoDialog.findViewById(R.id.mlive_dialog_name);
                    dialogName.setText(host.getName());
                    dialogAddress = (TextView) infoDialog.findViewById(R.id.mlive_dialog_address);
                    dialogAddress.setText(host.getHometown());
                    dialogFans = (TextView) infoDialog.findViewById(R.id.mlive_dialog_fans);
                    dialogFans.setText(String.format(getString(R.string.mlive_room_fans), host.getFanCount()));
                    dialogAttention = (TextView) infoDialog.findViewById(R.id.mlive_dialog_attention);
                    dialogAttention.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sends 0 when the host is already followed and 1 otherwise. On
                            // success the branch reads isCare before it is flipped. For example,
                            // with isCare true, 0 is sent, the header follow button reappears, the
                            // label becomes the follow text, and isCare becomes false.
                            LiveApiClient.getInstance().updateAttention(host.getObjectId(), host.isCare() ? 0 : 1, new ApiCallbacks.ApiCallback() {
                                @Override
                                public void onSuccess(Object object) {
                                    Attention attention = (Attention) object;
                                    if (host.isCare()) {
                                        attentionView.setVisibility(View.VISIBLE);
                                        dialogAttention.setText(getString(R.string.mlive_room_attention));
                                    } else {
                                        attentionView.setVisibility(View.GONE);
                                        dialogAttention.setText(getString(R.string.mlive_room_no_attention));
                                    }
                                    // Fan count comes from the server response instead of being
                                    // counted locally.
                                    host.setFanCount(attention.getNumber());
                                    host.setCare(!host.isCare());
                                    dialogFans.setText(String.format(getString(R.string.mlive_room_fans), host.getFanCount()));
                                }

                                @Override
                                public void onFail(Throwable e) {
                                    ToastUtils.show(PlayBackActivity.this, getString(R.string.mlive_room_attention_failed));
                                }
                            });
                        }
                    });
                    dialogDetail = (TextView) infoDialog.findViewById(R.id.mlive_dialog_detail);
                    dialogDetail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(PlayBackActivity.this, HostInfoActivity.class);
                            // Request code 11 is matched in onActivityResult, which takes the
                            // updated host back.
                            intent.putExtra("intent_key_host_info", host);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivityForResult(intent, 11);
                            infoDialog.dismiss();
                        }
                    });
                }
                // Refreshed on every show because the follow state may have changed since the
                // dialog was built.
                if (host.isCare()) {
                    dialogAttention.setText(getString(R.string.mlive_room_no_attention));
                } else {
                    dialogAttention.setText(getString(R.string.mlive_room_attention));
                }
                infoDialog.show();
            }
        };
        hostIcon.setOnClickListener(onClickListener);
        hostName.setOnClickListener(onClickListener);
        memberNumber.setOnClickListener(onClickListener);

        attentionView = (TextView) findViewById(R.id.mlive_playback_attetion);
        // The header follow button is shown only while the host is not followed.
        if (host.isCare()) {
            attentionView.setVisibility(View.GONE);
        }
        attentionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always sends 1, since this button is only visible while the host is not
                // followed.
                LiveApiClient.getInstance().updateAttention(host.getObjectId(), 1, new
                        ApiCallbacks.ApiCallback() {
                            @Override
                            public void onSuccess(Object object) {
                                Attention attention = (Attention) object;
                                host.setCare(true);
                                attentionView.setVisibility(View.GONE);
                                host.setFanCount(attention.getNumber());
                                // The dialog's fan label exists only once the dialog has been
                                // built.
                                if (infoDialog != null) {
                                    dialogFans.setText(String.format(getString(R.string.mlive_room_fans), host.getFanCount()));
                                }
                            }

                            @Override
                            public void onFail(Throwable e) {
                                ToastUtils.show(PlayBackActivity.this, getString(R.string.mlive_room_attention_failed));
                            }
                        });
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops playback and releases the progress controller before the activity is torn down.
        videoView.stopPlayback();
        mediaController.release();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 11 with RESULT_OK is handled; the returned host replaces the current object
        // entirely.
        if (resultCode == Activity.RESULT_OK && requestCode == 11) {
            host = (Host) data.getSerializableExtra("intent_key_host_info");
            if (host.isCare()) {
                attentionView.setVisibility(View.GONE);
                // Dialog views are touched only if the dialog has been built.
                if (infoDialog != null)
                    dialogAttention.setText(getString(R.string.mlive_room_no_attention));
            } else {
                attentionView.setVisibility(View.VISIBLE);
                if (infoDialog != null)
                    dialogAttention.setText(getString(R.string.mlive_room_attention));
            }
            // Keeps the dialog's fan count in step with the returned host.
            if (infoDialog != null)
                dialogFans.setText(String.format(getString(R.string.mlive_room_fans), host.getFanCount()));
        }
    }
}
