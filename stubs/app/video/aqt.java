// Stand-in for DanmakuFlameMaster (not served): the source of the items a danmaku view starts with,
// under the obfuscated name the callers use.
package app.video;

public abstract class aqt {
    /** The items to start with. */
    protected abstract aqh a();

    public final aqh load() {
        return a();
    }
}
