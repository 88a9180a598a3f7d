// Stand-in for DanmakuFlameMaster master.flame.danmaku.danmaku.model.android.BaseCacheStuffer (not served): the type DanmakuContext.setCacheStuffer takes.
package master.flame.danmaku.danmaku.model.android;

public abstract class BaseCacheStuffer {
    public abstract static class Proxy {
    }
}
