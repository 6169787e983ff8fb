// Stand-in for DanmakuFlameMaster (not served): a collection of danmaku items, under the obfuscated name
// the callers use.
package app.video;

import java.util.List;

public interface aqh {
    List<apy> items();
}
