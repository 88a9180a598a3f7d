/*
 * Shows one gift banner in the live room: the sender's round avatar, name and action text, the
 * gift icon and an "x N" counter. showGift fills the views from a Comment, a split gift message
 * and a Gift, and resets the counters. startAnimation then slides the icon in from the left, shows
 * the counter and pulses it. When that set ends the hosting RoomActivity is told, and one second
 * later playNextRound pulses again for gifts added through addPendingCount, one round per second,
 * until none are pending; it then removes the view from its container. The playing and animating
 * flags expose how far that cycle has got.
 */
package com.ixdelin.mobile.module.live.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.helper.ImageLoader;
import com.ixdelin.mobile.module.common.helper.ImageUrls;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.models.Gift;
import com.ixdelin.mobile.module.live.R;
import com.ixdelin.mobile.module.live.activities.RoomActivity;
import com.ixdelin.mobile.module.live.effects.GiftBitmapCache;
import com.ixdelin.mobile.module.live.effects.LiveAnimators;
import com.ixdelin.mobile.module.live.models.Comment;

/**
 * 礼物的动画
 */
public class GiftFrameLayout extends FrameLayout {
    /**
     * Cast to RoomActivity when animations end, so this view must live in that activity.
     */
    private Context context;
    private Comment comment;
    /**
     * playing stays true from showGift until the last round removes the view; animating stays true
     * only until the first animator set ends.
     */
    private boolean playing = false;
    private boolean animating = false;

    private RelativeLayout memberArea;
    private ImageView giftIcon;
    private TextView countText;

    private ImageView memberIcon;
    private TextView nameText;
    private TextView actionText;

    // 待显示的礼物数
    private int pendingCount;
    // 当前正在显示的数字
    private int displayCount;

    public GiftFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Looks the child views up once, and a non-null memberArea marks that this already ran, so
     * later calls do nothing; the children must already be inflated.
     */
    private void initViews() {
        if (memberArea != null) {
            return;
        }
        memberArea = (RelativeLayout) findViewById(R.id.send_gift_mem_area);
        giftIcon = (ImageView) findViewById(R.id.send_gift_icon);
        countText = (TextView) findViewById(R.id.send_gift_no);

        memberIcon = (ImageView) findViewById(R.id.send_gift_mem_icon);
        nameText = (TextView) findViewById(R.id.send_gift_mem_name);
        actionText = (TextView) findViewById(R.id.send_gift_mem_action);
    }

    public void hideGiftViews() {
        giftIcon.setVisibility(View.INVISIBLE);
        countText.setVisibility(View.INVISIBLE);
    }

    /**
     * giftMessages needs at least two parts: index 1 is the key for the cached gift bitmap, and
     * the parts from index 2 on form the avatar address.
     */
    public void showGift(Comment comment, String[] giftMessages, Gift gift) {
        initViews();
        this.comment = comment;
        nameText.setText(comment.getNickname());
        actionText.setText(String.format(context.getString(R.string.mlive_send_gift_animation_message),
                gift.getName()));
        giftIcon.setImageBitmap(GiftBitmapCache.getInstance(context).getBitmap(giftMessages[1]));
        String avatarUrl = "";
        if (giftMessages.length > 2) {
            avatarUrl = giftMessages[2];
        }
        // Parts past index 2 are joined back with ":", so a value that itself held colons is
        // rebuilt; for example, parts "a", "b", "c" at indices 2 to 4 give "a:b:c". With only two
        // parts the address stays empty.
        if (giftMessages.length > 3) {
            for (int i = 3; i < giftMessages.length; i++) {
                avatarUrl = avatarUrl.concat(":").concat(giftMessages[i]);
            }
        }

        ImageLoader.with(context).
                load(ImageUrls.getCropThumbnailUrl(context, avatarUrl, 30, 30))
                .placeholder(R.mipmap.ic_user)
                .error(R.mipmap.ic_user)
                .circleCrop()
                .into(memberIcon);
        // The counter starts at one gift, and pendingCount is zeroed so repeats counted for an
        // earlier banner do not carry over.
        countText.setText("x 1");
        playing = true;
        animating = true;
        pendingCount = 0;
        displayCount = 1;
    }

    /**
     * Compares message text only, and needs this.comment to have been set by an earlier showGift,
     * or it throws NullPointerException.
     */
    public boolean isSameComment(Comment comment) {
        return comment.getContent().equals(this.comment.getContent());
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isAnimating() {
        return animating;
    }

    /**
     * Called for each repeat of the same gift while the banner shows; playNextRound consumes the
     * total.
     */
    public void addPendingCount() {
        pendingCount += 1;
    }

    public AnimatorSet startAnimation(final ViewGroup container) {
        ToastUtils.log("===anim====giftframlayout start");
        // Icon and counter start hidden, so the icon appears only when its slide starts and the
        // counter only when the slide ends.
        hideGiftViews();
        // Starts one full view width to the left of its place and decelerates to 0 over 400 ms;
        // before layout getWidth() is 0, so there is no slide.
        final ObjectAnimator flyFromLtoR = LiveAnimators.createTranslationX(giftIcon, -getWidth(), 0, 400,
                new DecelerateInterpolator());
        flyFromLtoR.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                ToastUtils.log("===anim====gift flyFromLtoR start");
                giftIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                countText.setVisibility(View.VISIBLE);
            }
        });

        final ObjectAnimator countPulse = LiveAnimators.createPulse(countText, 0);
        countPulse.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                // Each repeat of the pulse shows the next number.
                countText.setText("x " + ++displayCount);
            }
        });

        ObjectAnimator flyFromBtoT = LiveAnimators.createTranslationYFade(this, 0, 100, 300, 400);
        flyFromBtoT.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(View.INVISIBLE);
            }
        });

        //reset
        ObjectAnimator resetBtoT = LiveAnimators.createTranslationYFade(this, 100, 0, 0, 0);

        final AnimatorSet animatorSet = new AnimatorSet();
        // The slide runs first, and the pulse starts only after it ends.
        animatorSet.play(flyFromLtoR).before(countPulse);
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The first pass is over, so animating is cleared before the activity is told;
                // pending gifts are shown one second later, using the same container.
                animating = false;
                ((RoomActivity) context).showGiftAnimation();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playNextRound(container);
                    }
                }, 1000);
            }
        });
        return animatorSet;
    }

    private void playNextRound(final ViewGroup container) {
        // Example with displayCount 1 and pendingCount 3: the pulse gets 2, the text turns to x 2
        // at once, and each repeat adds one more.
        if (pendingCount > 0) {
            final ObjectAnimator countPulse = LiveAnimators.createPulse(countText, --pendingCount);
            countText.setText("x " + ++displayCount);
            // Zeroed before the pulse runs, so gifts counted during it are left for the next
            // round, which is checked one second after this pulse ends.
            pendingCount = 0;
            countPulse.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationRepeat(Animator animation) {
                    countText.setText("x " + ++displayCount);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playNextRound(container);
                        }
                    }, 1000);
                }
            });
            countPulse.start();
        } else {
            // Nothing is left: the banner stops playing, leaves its container and hides icon and
            // counter, and the activity is told last.
            ToastUtils.log("===anim====giftframlayout end");
            playing = false;
            container.removeView(this);
            hideGiftViews();
            ((RoomActivity) context).showGiftAnimation();
        }
    }
}
