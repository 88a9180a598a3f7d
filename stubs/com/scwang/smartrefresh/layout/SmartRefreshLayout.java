// Stand-in for SmartRefreshLayout 1.x com.scwang.smartrefresh.layout.SmartRefreshLayout (not served): a plain layout
// around one content child; a pull down at the top refreshes, a pull up at the bottom loads more, and it calls its
// listeners and tracks its state (no header/footer drawing, no animation).
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private RefreshState state = RefreshState.None;
    private boolean enableRefresh = true;
    private boolean enableLoadMore;
    private boolean manualLoadMore;
    private boolean noMoreData;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        enableLoadMore = enableLoadMore || (!manualLoadMore && listener != null);
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        setOnRefreshListener(listener);
        return setOnLoadMoreListener(listener);
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        manualLoadMore = true;
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        return this;
    }

    @Override
    public boolean autoRefresh() {
        return open(RefreshState.Refreshing);
    }

    @Override
    public RefreshLayout finishRefresh() {
        // State drops straight to None here, while the library first enters RefreshFinish and goes
        // back to None only after its finish animation and delay.
        if (state == RefreshState.Refreshing) {
            state = RefreshState.None;
            noMoreData = false;
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        // Straight to None as well, while the library passes through LoadFinish during its finish
        // animation.
        if (state == RefreshState.Loading) {
            state = RefreshState.None;
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore();
        return setNoMoreData(true);
    }

    @Override
    public RefreshState getState() {
        return state;
    }

    /** Enters Refreshing or Loading and calls the listener on the main thread, as the real layout does after its animation. */
    private boolean open(final RefreshState target) {
        boolean refresh = target == RefreshState.Refreshing;
        if (state != RefreshState.None || !(refresh ? enableRefresh : enableLoadMore && !noMoreData)) {
            return false;
        }
        state = target;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state != target) {
                    return;
                }
                if (target == RefreshState.Refreshing && refreshListener != null) {
                    refreshListener.onRefresh(SmartRefreshLayout.this);
                } else if (target == RefreshState.Loading && loadMoreListener != null) {
                    loadMoreListener.onLoadMore(SmartRefreshLayout.this);
                }
            }
        });
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return track(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        track(event);
        return true;
    }

    /** A drag past the touch slop, with the content at its top (down) or bottom (up), opens refresh or load more. */
    private boolean track(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getY() - downY) > touchSlop) {
            View content = getChildCount() > 0 ? getChildAt(0) : null;
            boolean down = event.getY() > downY;
            if (content == null || !content.canScrollVertically(down ? -1 : 1)) {
                return open(down ? RefreshState.Refreshing : RefreshState.Loading);
            }
        }
        return false;
    }
}
