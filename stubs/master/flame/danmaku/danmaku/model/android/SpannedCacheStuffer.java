// Stand-in for DanmakuFlameMaster master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer (not served): the stand-in draws nothing.
package master.flame.danmaku.danmaku.model.android;

public class SpannedCacheStuffer extends BaseCacheStuffer {
}
