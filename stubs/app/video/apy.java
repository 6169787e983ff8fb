// Stand-in for DanmakuFlameMaster (not served): one danmaku item under the obfuscated name the callers
// use. Written from its callers: text, colours and size set by them, shown from its time on.
package app.video;

public class apy {
    /** Text. */
    public CharSequence m;
    /** Priority: above 0 the item is shown even when every line is taken. */
    public byte y;
    /** Set by callers; not read by this stand-in. */
    public boolean I;
    /** Text size in px. */
    public float v;
    /** Text colour. */
    public int q;
    /** Outline colour. */
    public int t;
    /** Border colour, 0 for none. */
    public int w;

    private final int type;
    private long time;

    public apy(int type) {
        this.type = type;
    }

    /** Sets the time (ms on the view's timeline) from which the item is shown. */
    public void d(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }
}
