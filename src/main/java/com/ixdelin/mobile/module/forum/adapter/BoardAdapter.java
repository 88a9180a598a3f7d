/*
 * RecyclerView adapter for the board list, optionally headed by an auto-rotating banner carousel.
 * When the banner list is non-empty, position 0 is the banner row (view type 0x16) and every later
 * position is a board row (0x21) shifted by one; otherwise every row is a board. The banner row
 * shares bannerPosition between its page listener, its tap detector and a Timer that advances the
 * page every 5 seconds. The timer is cancelled whenever the banner is rebound, and on ON_DESTROY
 * when the context is a LifecycleOwner. Follow buttons call ForumApi and refresh the list on
 * success, or show a login prompt when there is no user id.
 */
package com.ixdelin.mobile.module.forum.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.DensityUtils2;
import com.ixdelin.mobile.module.common.helper.ImageLoader;
import com.ixdelin.mobile.module.common.helper.ImageUrls;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.widget.Indicator;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.activities.PostDetailActivity;
import com.ixdelin.mobile.module.forum.api.ForumApi;
import com.ixdelin.mobile.module.forum.home.BoardNavigator;
import com.ixdelin.mobile.module.forum.home.LoginPrompt;
import com.ixdelin.mobile.module.forum.models.Banner;
import com.ixdelin.mobile.module.forum.models.Board;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

/*
 *版块列表 适配器
 */

public class BoardAdapter extends RecyclerView.Adapter<BoardAdapter.BoardViewHolder> {
    private Context context;
    /**
     * Index of the banner page currently shown; written by onPageSelected and the timer, read on
     * tap to pick which banner to open.
     */
    private int bannerPosition;
    /**
     * Must be non-null; whether it is empty decides if a banner row exists at all.
     */
    private ArrayList<Banner> banners;
    private ArrayList<Board> boards;
    /**
     * At most one timer is kept; bindBanner cancels the old one before creating a new one.
     */
    private Timer bannerTimer;

    public BoardAdapter(Context context, ArrayList<Banner> banners, ArrayList<Board> boards) {
        this.context = context;
        this.boards = boards;
        this.banners = banners;
        // Only lifecycle owners get automatic cancellation; otherwise the timer runs until
        // bindBanner replaces it.
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY && bannerTimer != null) {
                        bannerTimer.cancel();
                    }
                }
            });
        }
    }

    @Override
    public BoardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = null;
        if (viewType == 0x16) {
            view = inflater.inflate(R.layout.mforum_item_banner, parent, false);
            // The banner is half as tall as the screen is wide, for example 540 px on a 1080 px
            // wide screen.
            view.getLayoutParams().height = DensityUtils2.getScreenWidth(context) / 2;
        } else if (viewType == 0x21) {
            view = inflater.inflate(R.layout.mforum_item_board, parent, false);
        }
        return new BoardViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(BoardViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == 0x16) {
            bindBanner(holder, position);
        } else if (type == 0x21) {
            bindBoard(holder, position);
        }
    }

    private void bindBanner(@NonNull BoardViewHolder holder, int position) {
        //设置banner
        bannerPosition = 0;
        BannerPagerAdapter pagerAdapter = new BannerPagerAdapter(context, banners);
        holder.bannerPager.setAdapter(pagerAdapter);
        final Indicator indicator = holder.itemView.findViewById(R.id.head_indicator_layout);
        indicator.setCount(banners.size());
        indicator.setSelection(bannerPosition);

        if (banners.size() > 1) {
            indicator.setVisibility(View.VISIBLE);
        } else {
            indicator.setVisibility(View.GONE);
        }

        holder.bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                bannerPosition = position;
                indicator.setSelection(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //处理banner点击事件
        final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                ToastUtils.log("banner onSingleTapConfirmed");
                // Post banners open the post detail if the banner allows unregistered access or
                // the user does not need to log in, and otherwise show the login prompt; other
                // banners enter a board.
                if (banners.get(bannerPosition).isPost()) {
                    if (banners.get(bannerPosition).isNotRegisterInPost() || !AccountManager.getInstance().needsLogin(context)) {
                        Intent intent = new Intent(context, PostDetailActivity.class);
                        intent.putExtra("postId", banners.get(bannerPosition).getId());
                        context.startActivity(intent);
                    } else {
                        LoginPrompt.show(context);
                    }
                } else {
                    BoardNavigator.enterBoard(context, banners.get(bannerPosition));
                }
                return true;
            }
        });
        holder.bannerPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                // Returning false lets the pager still receive the events, so swiping keeps
                // working.
                return false;
            }
        });
        //循环播放
        if (bannerTimer != null) {
            bannerTimer.cancel();
        }
        bannerTimer = new Timer();
        // The first tick comes after 5000 ms, then one every 5000 ms.
        bannerTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's background thread, so the page change is posted to
                // the pager's UI thread.
                holder.bannerPager.post(new Runnable() {
                    @Override
                    public void run() {
                        bannerPosition++;
                        // Wraps around: with 3 banners the position goes 0, 1, 2, then 3 is past
                        // the last index and resets to 0.
                        if (bannerPosition > banners.size() - 1) {
                            bannerPosition = 0;
                        }
                        holder.bannerPager.setCurrentItem(bannerPosition);
                    }
                });
            }
        }, 5000, 5000);
    }

    private void bindBoard(BoardViewHolder holder, int position) {
        // Skips the banner row: with banners present, adapter position 3 maps to boards index 2.
        int index = position;
        if (!banners.isEmpty()) {
            index--;
        }
        final Board board = boards.get(index);
        ImageLoader.with(context)
                .load(ImageUrls.getCropThumbnailUrl(context, board.getPic(), 50, 50))
                .placeholder(R.mipmap.def_item)
                .into(holder.boardImage);
        holder.boardTitle.setText(board.getTitle());
        holder.boardBrief.setText(board.getBrief());
        holder.followCount.setText(formatCount(board.getFollowNum()));
        holder.postCount.setText(formatCount(board.getPostNum()));
        //如果已经关注了显示灰色圆角未关注显示高亮圆角
        if (board.isAttentionBoard()) {
            holder.followButton.setText(R.string.activity_board_info_unfollow_board);
            holder.followButton.setBackgroundResource(R.drawable.btn_frame_gray_corner);
            holder.followButton.setTextColor(context.getResources().getColor(R.color.r_color_assist_2));
        } else {
            holder.followButton.setText(R.string.board_adapter_follow);
            holder.followButton.setBackgroundResource(R.drawable.btn_frame_high_light);
            holder.followButton.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
        }
        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                followBoard(board);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BoardNavigator.enterBoard(context, board);
            }
        });
    }

    /**
     * Counts below 10000 are shown as is; below 100 million they are shown in ten-thousands with
     * "W", and otherwise in hundred-millions with "亿", keeping at most one fraction digit. For
     * example, 12345 gives 1.2345, shown as "1.2W", and 150000000 gives "1.5亿"; NumberFormat uses
     * the default locale's separators.
     */
    private String formatCount(int count) {
        String countString;
        if (count < 10000) {
            countString = String.valueOf(count);
        } else {
            NumberFormat numberFormat = NumberFormat.getInstance();
            numberFormat.setMaximumFractionDigits(1);
            if (count < 100000000) {
                countString = numberFormat.format(count / 10000.f) + "W";
            } else {
                countString = numberFormat.format(count / 100000000.f) + "亿";
            }
        }
        return countString;
    }

    @Override
    public int getItemCount() {
        // One extra row for the banner when there are banners.
        if (banners.isEmpty()) {
            return boards.size();
        }
        return boards.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (banners.isEmpty()) {
            return 0x21;
        } else {
            if (position == 0) {
                return 0x16;
            } else {
                return 0x21;
            }
        }
    }

    private void followBoard(final Board board) {

        // Checking the user id before calling the network avoids a request that needs a logged-in
        // user.
        if (!TextUtils.isEmpty(AccountManager.getInstance().getUserId(context))) {
            ForumApi.getInstance().followBoard(board.getId(), new ApiCallbacks.ApiCallback<ResponseBody>() {
                @Override
                public void onSuccess(ResponseBody responseBody) {
                    // Marks the local board as followed and rebinds every row so the button
                    // switches to the followed style.
                    board.setAttentionBoard(true);
                    notifyDataSetChanged();
                }

                @Override
                public void onFail(Throwable e) {
                    ToastUtils.show(context, R.string.activity_board_info_into_board_failed);
                }
            });
        } else {
            LoginPrompt.show(context);
        }
    }

    /**
     * Only the fields for the holder's own view type are looked up; the others stay null.
     */
    public static class BoardViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public ViewPager bannerPager;
        public ImageView boardImage;
        private TextView boardTitle;
        private TextView boardBrief;
        private Button followButton;
        private TextView followCount;
        private TextView postCount;

        public BoardViewHolder(View itemView, int viewType) {
            super(itemView);
            this.itemView = itemView;
            if (viewType == 0x16) {
                bannerPager = itemView.findViewById(R.id.head_view_pager);
            } else if (viewType == 0x21) {
                boardImage = itemView.findViewById(R.id.board_image);
                boardTitle = itemView.findViewById(R.id.board_title);
                boardBrief = itemView.findViewById(R.id.board_brief);
                followButton = itemView.findViewById(R.id.board_btn);
                followCount = itemView.findViewById(R.id.board_follow);
                postCount = itemView.findViewById(R.id.board_post);
            }
        }
    }
}
