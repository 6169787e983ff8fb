package com.syrenor.videoplayer.exo;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.google.android.exoplayer3.text.Cue;
import com.google.android.exoplayer3.text.TextOutput;

import java.util.List;

/**
 * Shows the player's text cues (the media's own subtitle track), one cue a line, at the bottom of
 * the video.
 */
public class SubtitleView extends TextView implements TextOutput {

    private static final float DEFAULT_TEXT_SIZE_SP = 16f;

    public SubtitleView(Context context) {
        this(context, null);
    }

    public SubtitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
    }

    /** White text with a dark shadow, readable on any frame. */
    public void setUserDefaultStyle() {
        setTextColor(Color.WHITE);
        setShadowLayer(3f, 1f, 1f, Color.BLACK);
    }

    public void setUserDefaultTextSize() {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE_SP);
    }

    /** Null or empty clears the text. */
    public void setCues(@Nullable List<Cue> cues) {
        StringBuilder text = new StringBuilder();
        if (cues != null) {
            for (Cue cue : cues) {
                if (cue.text == null) {
                    continue;
                }
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(cue.text);
            }
        }
        setText(text);
    }

    @Override
    public void onCues(List<Cue> cues) {
        setCues(cues);
    }
}
