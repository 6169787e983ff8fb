/*
 * Draws the span's text inside a rounded outline, with backgroundColor as the outline colour,
 * since the paint is set to STROKE rather than FILL. getSize measures the text and stores the span
 * width in spanWidth, and draw reads that field to place the right edge of the outline. getSize
 * must therefore run before draw, as the text layout does when it measures a line.
 */
package com.cj.video.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.text.style.ReplacementSpan;

import com.dalvavex.utils.DensityUtils;

public class RoundBackgroundSpan extends ReplacementSpan {
    /**
     * Gap in pixels between the span's start x and the outline's left edge.
     */
    private final int padding = DensityUtils.dpToPx(5.0F);
    private final int backgroundColor;
    private final int topInset = 2;
    private final int bottomInset = 0;
    private final int textColor;
    private final int radius;
    private final float textSize;
    private int textWidth;
    private int spanWidth;
    private final int strokeWidth;

    public RoundBackgroundSpan(int backgroundColor, int textColor, int radius, float textSize) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.radius = radius;
        this.textSize = textSize;
        strokeWidth = DensityUtils.dpToPx(1.0F);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        paint.setTextSize(textSize);
        // Adds one radius on each side, so the rounded corners don't crowd the text: 40px of text
        // with radius 6 gives 52.
        textWidth = (int) (paint.measureText(text, start, end) + radius * 2);
        // With a padding of 5dp equal to 10px, the 52 above becomes a span width of 62, and this
        // is what the line reserves.
        spanWidth = textWidth + padding + 0;
        return spanWidth;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        int color = paint.getColor();

        float originalStrokeWidth = paint.getStrokeWidth();
        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);


        // Runs horizontally from x+padding to x+spanWidth. Vertically it runs from the baseline
        // plus ascent (a negative value) to the baseline plus descent, pulled in by topInset at
        // both ends.
        RectF oval = new RectF(x + padding, y + topInset + paint.ascent(),
                x + spanWidth, (y + paint.descent() - topInset));
        canvas.drawRoundRect(oval, radius, radius, paint);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(originalStrokeWidth);
        // Text starts radius pixels inside the outline's left edge, two pixels above the baseline.
        canvas.drawText(text, start, end, x + padding + radius, y - 2, paint);
        paint.setColor(color);
    }

}
