// Stand-in for DanmakuFlameMaster's DanmakuView (not served), written from its callers (DanmuView and
// DanmuController). It holds the items it is given (from any thread),
// keeps a clock that the caller sets with seekTo, and draws each item as text scrolling from right to
// left on its line.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View {
    private final List<Shown> shown = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BaseDanmakuParser parser;
    private DanmakuContext config;
    private boolean prepared;
    private boolean started;
    private boolean paused;
    private boolean hidden;
    private boolean locked;
    /** Clock: time at the anchor, and the uptime of the anchor. */
    private long baseTime;
    private long anchor;

    public DanmakuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Drawing cache on or off. */
    public void enableDanmakuDrawingCache(boolean enabled) {
        setDrawingCacheEnabled(enabled);
    }

    /** Prepares with the parser's items and the settings, then starts at 0. */
    public synchronized void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        this.parser = parser;
        this.config = config;
        shown.clear();
        prepared = true;
        for (BaseDanmaku item : parser.getDanmakus().items()) {
            addDanmaku(item);
        }
        start(0L);
    }

    /** Prepares again with the parser and settings last given; does nothing before those. */
    public void prepare() {
        if (parser != null && config != null) {
            prepare(parser, config);
        }
    }

    public boolean isPrepared() {
        return prepared;
    }

    /** Starts the clock at the position. */
    public void start(long position) {
        started = true;
        paused = false;
        setTime(position);
        postInvalidate();
    }

    /** Stops the clock and drops the items. */
    public synchronized void stop() {
        started = false;
        shown.clear();
        postInvalidate();
    }

    public boolean isPaused() {
        return paused;
    }

    /** Pauses: the clock and the items stand still. */
    public void pause() {
        baseTime = getCurrentTime();
        paused = true;
    }

    /** Resumes the clock after pause(). */
    public void f() {
        anchor = SystemClock.uptimeMillis();
        paused = false;
        postInvalidate();
    }

    /** Shows the items again after hide() and resumes the clock. */
    public void resume() {
        hidden = false;
        f();
    }

    /** Items stay held and timed but are not drawn until resume(). */
    public void hide() {
        hidden = true;
        postInvalidate();
    }

    /** Drops the items and takes no new ones until unlock(). */
    public synchronized void lock() {
        locked = true;
        shown.clear();
        postInvalidate();
    }

    public void unlock() {
        locked = false;
        postInvalidate();
    }

    /** Attaches the drawing to the clock again, dropping the items held when asked. */
    public synchronized void attach(boolean clear) {
        if (clear) {
            shown.clear();
        }
        postInvalidate();
    }

    /** Drops the items and sets the clock back to 0. */
    public synchronized void reset() {
        shown.clear();
        setTime(0);
        postInvalidate();
    }

    public void seekTo(Long position) {
        setTime(position == null ? 0 : position);
        postInvalidate();
    }

    public long getCurrentTime() {
        if (!started || paused) {
            return baseTime;
        }
        return baseTime + SystemClock.uptimeMillis() - anchor;
    }

    private void setTime(long time) {
        baseTime = time;
        anchor = SystemClock.uptimeMillis();
    }

    /** Adds an item: it takes the first free line, or none, and is then dropped. */
    public synchronized void addDanmaku(BaseDanmaku item) {
        if (item == null || config == null || locked || TextUtils.isEmpty(item.text)) {
            return;
        }
        long now = getCurrentTime();
        if (config.isDuplicateMerging()) {
            for (Shown s : shown) {
                if (TextUtils.equals(s.item.text, item.text) && !s.isGone(now)) {
                    return;
                }
            }
        }
        paint.setTextSize(item.textSize);
        float textWidth = paint.measureText(item.text, 0, item.text.length());
        float lineHeight = paint.getFontSpacing() + 2 * config.getStrokeWidth();
        int lines = config.getMaxLines(item.getType());
        if (lines <= 0) {
            lines = Math.max(1, (int) ((getHeight() + config.getMargin()) / (lineHeight + config.getMargin())));
        }
        int line = -1;
        Shown oldest = null;
        for (int i = 0; i < lines && line < 0; i++) {
            Shown last = lastOnLine(i);
            if (last == null || last.hasEntered(now)) {
                line = i;
            } else if (oldest == null || last.item.getTime() < oldest.item.getTime()) {
                oldest = last;
            }
        }
        if (line < 0) {
            if (oldest == null || !(config.isOverlapping(item.getType()) || item.priority > 0)) {
                return;
            }
            line = oldest.line;
        }
        shown.add(new Shown(item, line, textWidth, line * (lineHeight + config.getMargin())));
        postInvalidate();
    }

    private synchronized Shown lastOnLine(int line) {
        Shown last = null;
        for (Shown s : shown) {
            if (s.line == line && (last == null || s.item.getTime() >= last.item.getTime())) {
                last = s;
            }
        }
        return last;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!prepared || hidden || config == null) {
            return;
        }
        long now = getCurrentTime();
        long duration = config.getDuration();
        float strokeWidth = config.getStrokeWidth();
        boolean moving = false;
        for (Iterator<Shown> it = shown.iterator(); it.hasNext(); ) {
            Shown s = it.next();
            long elapsed = now - s.item.getTime();
            if (elapsed > duration) {
                it.remove();
                continue;
            }
            if (elapsed < 0) {
                continue;
            }
            BaseDanmaku item = s.item;
            float x = getWidth() - (getWidth() + s.width) * elapsed / (float) duration;
            paint.setTextSize(item.textSize);
            float baseline = s.top + strokeWidth - paint.ascent();
            if (strokeWidth > 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeWidth);
                paint.setColor(item.textShadowColor);
                canvas.drawText(item.text, 0, item.text.length(), x, baseline, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(item.textColor);
            canvas.drawText(item.text, 0, item.text.length(), x, baseline, paint);
            if (item.borderColor != 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(1);
                paint.setColor(item.borderColor);
                canvas.drawRect(x, s.top, x + s.width, baseline + paint.descent(), paint);
            }
            moving = true;
        }
        if (moving && started && !paused) {
            postInvalidateOnAnimation();
        }
    }

    /** An item on a line, with its measured width. */
    private final class Shown {
        final BaseDanmaku item;
        final int line;
        final float width;
        final float top;

        Shown(BaseDanmaku item, int line, float width, float top) {
            this.item = item;
            this.line = line;
            this.width = width;
            this.top = top;
        }

        /** True once the item's tail has come in from the right edge, freeing its line. */
        boolean hasEntered(long now) {
            long duration = config.getDuration();
            return (now - item.getTime()) * (getWidth() + width) >= width * duration;
        }

        boolean isGone(long now) {
            return now - item.getTime() > config.getDuration();
        }
    }
}
