// Stand-in for DanmakuFlameMaster's BaseDanmakuParser (not served): the source of the items a danmaku
// view starts with.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.IDanmakus;

public abstract class BaseDanmakuParser {
    /** The items to start with. */
    protected abstract IDanmakus parse();

    public final IDanmakus getDanmakus() {
        return parse();
    }
}
