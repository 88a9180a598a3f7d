// Stand-in for DanmakuFlameMaster master.flame.danmaku.danmaku.model.android.DanmakuContext (not served): the settings callers make.
package master.flame.danmaku.danmaku.model.android;

public class DanmakuContext {
    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    /**
     * Ignores maxSize and returns this; the library's context stores it.
     */
    public DanmakuContext setMaximumVisibleSizeInScreen(int maxSize) {
        return this;
    }

    public DanmakuContext setCacheStuffer(BaseCacheStuffer cacheStuffer, BaseCacheStuffer.Proxy proxy) {
        return this;
    }
}
