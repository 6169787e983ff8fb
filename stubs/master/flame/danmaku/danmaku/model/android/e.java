// Stand-in for DanmakuFlameMaster (not served): a list-backed collection of danmaku items, under the
// obfuscated name the callers use.
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.List;

import app.video.apy;
import app.video.aqh;

public class e implements aqh {
    private final List<apy> items = new ArrayList<>();

    @Override
    public List<apy> items() {
        return items;
    }
}
