// Stand-in for DanmakuFlameMaster master.flame.danmaku.danmaku.model.DanmakuTimer (not served): the play clock handed to DrawHandler.Callback.
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
    public long currMillisecond;
}
