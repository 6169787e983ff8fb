// Stand-in for DanmakuFlameMaster's BaseDanmaku (not served): one danmaku item. Written from its callers: text, colours and size set by them, shown from its time on.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    /** Text. */
    public CharSequence text;
    /** Priority: above 0 the item is shown even when every line is taken. */
    public byte priority;
    /** Set by callers; not read by this stand-in. */
    public boolean isLive;
    /** Text size in px. */
    public float textSize;
    /** Text colour. */
    public int textColor;
    /** Outline colour. */
    public int textShadowColor;
    /** Border colour, 0 for none. */
    public int borderColor;

    private final int type;
    private long time;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    /** Sets the time (ms on the view's timeline) from which the item is shown. */
    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }
}
