// Stand-in for DanmakuFlameMaster master.flame.danmaku.danmaku.model.IDanmakus (not served): a collection of danmaku items.
package master.flame.danmaku.danmaku.model;

public interface IDanmakus {
    boolean addItem(BaseDanmaku item);
}
