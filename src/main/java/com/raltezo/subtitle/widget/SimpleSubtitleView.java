/*
 * Shows only the subtitle at the current playback time in a single TextView and draws that text
 * with an outline. It is driven by a SubtitlePlayer that it creates and registers itself with.
 * Readiness starts the player, and each change either sets the text with separate primary and
 * secondary sizes or clears and hides the view. onDraw paints the same text twice, first thick in
 * the outer colour and then thin in the inner colour on top. Loading and lifecycle calls go
 * straight to the player.
 */
package com.raltezo.subtitle.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.raltezo.subtitle.PlaybackState;
import com.raltezo.subtitle.SubtitlePlayer;
import com.raltezo.subtitle.SubtitleController;

import java.lang.reflect.Field;
import java.util.List;

import app.video.Subtitle;
import app.video.SubtitleView;
import app.video.SubtitleViewStatus;

/**
 * A view used to play current subtitle, drawn with an outline.
 */

@SuppressLint("AppCompatCustomView")
public class SimpleSubtitleView extends TextView implements SubtitleView {

    private static final String TAG = "SimpleSubtitleView";
    private static final String EMPTY = "";

    /**
     * This is the TextView's own paint, shared with super.onDraw, so the stroke and colour changes
     * made in onDraw apply to its drawing.
     */
    private TextPaint paint;
    private int innerColor;
    private int outerColor;

    private SubtitleController controller;

    private int primarySize;
    private int secondarySize;

    private boolean hidden;

    public SimpleSubtitleView(Context context) {
        this(context, null);
    }

    public SimpleSubtitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleSubtitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initColors();
        initController();
    }

    private void initColors() {
        paint = this.getPaint();
        // Defaults are a white fill over a black outline.
        innerColor = Color.parseColor("#ffffff");
        outerColor = Color.parseColor("#000000");

    }

    private void initController() {
        controller = new SubtitlePlayer();
        controller.setOnSubtitlePreparedListener(this);
        controller.setOnSubtitleChangeListener(this);
    }

    @Override
    public void onSubtitlePrepared(@Nullable List<Subtitle> subtitles) {
        start();
    }

    @Override
    public void onSubtitleChanged(@Nullable Subtitle currentSubtitle, List<Subtitle> subtitles) {
        // A missing or empty line clears and hides the view, even while it is hidden.
        if (currentSubtitle == null || TextUtils.isEmpty(currentSubtitle.content)) {
            clearSubtitle();
            return;
        }
        // While hidden, changes are dropped; the view stays invisible until a change arrives after
        // setHide(false).
        if (hidden) {
            return;
        }
        setVisibility(VISIBLE);
        SpannableString string = new SpannableString(currentSubtitle.content + currentSubtitle.secondaryContent);
        // Sizes are used as given, in pixels, with no fallback, and they stay 0 until
        // setSubtitleSizes is called. The primary span covers the content and the secondary span
        // covers the appended secondary text.
        string.setSpan(new AbsoluteSizeSpan(primarySize), 0, currentSubtitle.content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        if (!TextUtils.isEmpty(currentSubtitle.secondaryContent)) {
            string.setSpan(new AbsoluteSizeSpan(secondarySize), currentSubtitle.content.length(), (currentSubtitle.content.length() + currentSubtitle.secondaryContent.length()), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        setText(string);
    }

    @Override
    public void setSubtitlePath(String path) {
        controller.setSubtitlePath(path);
    }

    @Override
    public void loadSubtitles(boolean primary, String... paths) {
        controller.loadSubtitles(primary, paths);
    }

    @Override
    public void prepare() {
        controller.prepare();
    }

    @Override
    public void start() {
        controller.start();
    }

    @Override
    public void pause() {
        controller.pause();
    }

    @Override
    public void resume() {
        controller.resume();
    }

    @Override
    public void stop() {
        clearSubtitle();
        controller.stop();
    }

    @Override
    public void release() {
        clearSubtitle();
        controller.release();
    }

    @Override
    public void setPlaybackState(PlaybackState playbackState) {
        controller.setPlaybackState(playbackState);
    }

    @Override
    public void setOnSubtitlePreparedListener(SubtitleController.OnSubtitlePreparedListener listener) {
        controller.setOnSubtitlePreparedListener(listener);
    }

    @Override
    public void setOnSubtitleChangeListener(SubtitleController.OnSubtitleChangeListener listener) {
        controller.setOnSubtitleChangeListener(listener);
    }

    /**
     * The status listener is ignored here, so this view never holds back a change.
     */
    @Override
    public void setSubtitleViewStatusListener(SubtitleViewStatus.Listener statusListener) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * @param color The inner text color of the subtitle.
     */
    public void setInnerColor(int color) {
        // Like setOuterColor, this takes effect at the next draw; nothing here requests a redraw.
        innerColor = color;
    }

    /**
     * @param color The outer text color of the subtitle
     */
    public void setOuterColor(int color) {
        outerColor = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The first pass draws a 3px stroke with fake bold in the outer colour, which forms the
        // outline. The second pass repeats the draw with no stroke in the inner colour, so the
        // fill lands inside the outline; drawing them in the other order would cover the fill.
        setTextColorUseReflection(outerColor);
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setFakeBoldText(true);
        super.onDraw(canvas);

        setTextColorUseReflection(innerColor);
        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setFakeBoldText(false);
        super.onDraw(canvas);
    }

    private void setTextColorUseReflection(int color) {
        try {
            // TextView sets its paint colour from this private field when drawing, so setting only
            // the paint colour would be overwritten. If the field cannot be written, the stack
            // trace is printed and only the paint colour is set.
            Field textColor = TextView.class.getDeclaredField("mCurTextColor");
            textColor.setAccessible(true);
            textColor.set(this, color);
            textColor.setAccessible(false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        paint.setColor(color);
    }

    /**
     * @param primary   Text size of the primary text.
     * @param secondary Text size of the secondary text.
     */
    @Override
    public void setSubtitleSizes(int primary, int secondary) {
        primarySize = primary;
        secondarySize = secondary;
    }

    @Override
    public boolean isHidden() {
        return hidden;
    }

    @Override
    public void setHide(boolean hide) {
        hidden = hide;
        if (hidden) {
            setVisibility(INVISIBLE);
        }
    }

    @Override
    public void clearSubtitle() {
        // Unlike the layout widget, clearing also hides this view.
        setVisibility(INVISIBLE);
        setText(EMPTY);
    }

    /**
     * This view shows no following lines, so there is nothing to clear.
     */
    @Override
    public void clearNextSubtitles() {
    }

    /**
     * Always null, because this view keeps no reference to the line it shows.
     */
    @Override
    public Subtitle getCurrentSubtitle() {
        return null;
    }
}
