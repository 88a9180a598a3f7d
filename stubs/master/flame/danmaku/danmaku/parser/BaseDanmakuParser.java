// Stand-in for DanmakuFlameMaster master.flame.danmaku.danmaku.parser.BaseDanmakuParser (not served): callers supply parse(); the view keeps its items in the parsed IDanmakus.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.IDanmakus;

public abstract class BaseDanmakuParser {
    private IDanmakus danmakus;

    protected abstract IDanmakus parse();

    public IDanmakus getDanmakus() {
        if (danmakus == null) {
            danmakus = parse();
        }
        return danmakus;
    }
}
