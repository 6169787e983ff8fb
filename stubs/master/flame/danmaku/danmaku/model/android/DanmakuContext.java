// Stand-in for DanmakuFlameMaster (not served): the settings a danmaku view draws with, written from
// its callers. mDanmakuFactory creates the items.
package master.flame.danmaku.danmaku.model.android;

import java.util.HashMap;
import java.util.Map;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuContext {
    /** Type of an item scrolling from right to left. */
    public static final int TYPE_SCROLL_RL = 1;
    /** Style whose value is the width of an outline around the text. */
    public static final int STYLE_STROKEN = 2;
    /** Time an item takes to cross the view at speed factor 1. */
    private static final long BASE_DURATION_MS = 4000;

    public final Factory mDanmakuFactory = new Factory();

    private final Map<Integer, Integer> maxLines = new HashMap<>();
    private final Map<Integer, Boolean> overlapping = new HashMap<>();
    private boolean duplicateMerging;
    private int margin;
    private int style;
    private float[] styleValues = new float[0];
    private float speedFactor = 1f;

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    /** Whether an item whose text is already showing is dropped. */
    public DanmakuContext setDuplicateMergingEnabled(boolean enabled) {
        duplicateMerging = enabled;
        return this;
    }

    /** Maximum number of lines per item type. */
    public DanmakuContext setMaximumLines(Map<Integer, Integer> maxLinesByType) {
        maxLines.putAll(maxLinesByType);
        return this;
    }

    /** Whether items of a type may overlap on a line when every line is taken. */
    public DanmakuContext c(Map<Integer, Boolean> overlappingByType) {
        overlapping.putAll(overlappingByType);
        return this;
    }

    /** Space between lines, px. */
    public DanmakuContext setDanmakuMargin(int margin) {
        this.margin = margin;
        return this;
    }

    public DanmakuContext setDanmakuStyle(int style, float[] values) {
        this.style = style;
        this.styleValues = values == null ? new float[0] : values;
        return this;
    }

    /** Scroll duration factor: 2 takes twice as long as 1. */
    public DanmakuContext setScrollSpeedFactor(float factor) {
        speedFactor = factor;
        return this;
    }

    public long getDuration() {
        return (long) (BASE_DURATION_MS * speedFactor);
    }

    /** 0 for no limit. */
    public int getMaxLines(int type) {
        Integer lines = maxLines.get(type);
        return lines == null ? 0 : lines;
    }

    public boolean isOverlapping(int type) {
        return Boolean.TRUE.equals(overlapping.get(type));
    }

    public boolean isDuplicateMerging() {
        return duplicateMerging;
    }

    public int getMargin() {
        return margin;
    }

    /** Outline width, 0 without the outline style. */
    public float getStrokeWidth() {
        return style == STYLE_STROKEN && styleValues.length > 0 ? styleValues[0] : 0f;
    }

    public static class Factory {
        /** A new item of the type, or null for a type this stand-in does not draw. */
        public BaseDanmaku createDanmaku(int type) {
            return type == TYPE_SCROLL_RL ? new BaseDanmaku(type) : null;
        }
    }
}
