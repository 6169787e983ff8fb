/*
 * Draws a small white battery icon: an outlined rounded body, a filled cap on its left side, and a
 * filled level bar inside the body whose width follows a percentage. All geometry is computed once
 * in init from fixed dp sizes. Only the level bar's left edge is recomputed in onDraw from the
 * stored power, and setPower invalidates the view so that redraw happens.
 */
package com.syrenor.videoplayer.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.common.unit.ScreenUtils;

public class BatteryView extends View {

    private RectF bodyRect;
    private RectF levelRect;
    private RectF capRect;
    private Paint strokePaint;
    private Paint fillPaint;
    private float strokeWidth;
    /**
     * Raw pixels, not converted from dp, unlike the other sizes.
     */
    private final float inset = 5;
    private float height;
    private float width;
    private float capHeight;
    private float capWidth;
    private float fillWidth;
    private int measuredHeight;
    private int measuredWidth;
    private float power = 0;


    public BatteryView(Context context) {
        super(context);
        init();
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        height = ScreenUtils.dpToPx(getContext(), 11);
        width = ScreenUtils.dpToPx(getContext(), 24);

        capHeight = ScreenUtils.dpToPx(getContext(), 3);
        capWidth = ScreenUtils.dpToPx(getContext(), 1);
        strokeWidth = ScreenUtils.dpToPx(getContext(), 1);
        // Full level width, leaving the inset on both the left and the right of the body.
        fillWidth = width - 2 * inset;

        strokePaint = new Paint();
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);

        fillPaint = new Paint();
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(strokeWidth);
        fillPaint.setAntiAlias(true);

        // Starts at capWidth so the cap occupies x from 0 to capWidth, to the left of the body.
        bodyRect = new RectF(capWidth, strokeWidth, capWidth + width, height - strokeWidth);
        // Vertically centred on the body's midline.
        capRect = new RectF(0, height / 2 - capHeight / 2, capWidth, height / 2 + capHeight / 2);
        levelRect = new RectF(capWidth + width - inset - fillWidth, strokeWidth + inset, capWidth + width - inset, height - inset - strokeWidth);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.drawRoundRect(bodyRect, strokeWidth, strokeWidth, strokePaint);
        canvas.drawRoundRect(capRect, 2, 2, fillPaint);
        // The right edge stays fixed at the inner right of the body and the left edge moves with
        // power, so the bar grows from the right toward the cap. For example, power 50 places the
        // left edge fillWidth/2 away from the right edge, and power 0 gives an empty bar.
        levelRect.set(capWidth + width - inset - fillWidth * power / 100, strokeWidth + inset, capWidth + width - inset, height - inset - strokeWidth);
        canvas.drawRect(levelRect, fillPaint);
        canvas.restore();
    }

    public void setPower(int percent) {
        power = percent;
        // Any negative percent is drawn as full (100). Other values are used unchanged.
        if (power < 0) power = 100;
        invalidate();
    }

}
