// Stand-in for DanmakuFlameMaster master.flame.danmaku.danmaku.model.BaseDanmaku (not served): one danmaku item with the fields callers set.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    public static final int TYPE_SCROLL_RL = 1;

    public CharSequence text;
    public int padding;
    public float textSize = -1;
    public int textColor;
    public int borderColor;
    private long time;

    public void setTime(long time) {
        this.time = time;
    }
}
