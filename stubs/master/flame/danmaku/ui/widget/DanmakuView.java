// Stand-in for DanmakuFlameMaster master.flame.danmaku.ui.widget.DanmakuView (not served): a plain view, not a
// renderer. prepare() reports prepared to the callback on the main thread; it runs a play clock
// (start/pause/resume), keeps the added danmaku items in the parser's IDanmakus and a shown/hidden flag; it draws nothing.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DrawHandler.Callback callback;
    private IDanmakus danmakus;
    private boolean prepared;
    private boolean paused = true;
    private boolean danmakuVisible = true;
    private long startTime;
    private long pausedTime;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enableDanmakuDrawingCache(boolean enable) {
        // nothing is drawn
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    /**
     * Ignores config, whereas the library applies those settings to its drawing.
     */
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        danmakus = parser.getDanmakus();
        handler.post(new Runnable() {
            @Override
            public void run() {
                prepared = true;
                if (callback != null) {
                    callback.prepared();
                }
            }
        });
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void start() {
        startTime = SystemClock.uptimeMillis();
        paused = false;
    }

    public void pause() {
        if (!paused) {
            pausedTime = getCurrentTime();
            paused = true;
        }
    }

    public void resume() {
        if (prepared && paused) {
            startTime = SystemClock.uptimeMillis() - pausedTime;
            paused = false;
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public long getCurrentTime() {
        return paused ? pausedTime : SystemClock.uptimeMillis() - startTime;
    }

    public void show() {
        danmakuVisible = true;
    }

    public void hide() {
        danmakuVisible = false;
    }

    public void addDanmaku(BaseDanmaku item) {
        if (prepared && danmakus != null) {
            danmakus.addItem(item);
        }
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        prepared = false;
        paused = true;
        danmakus = null;
    }
}
