/*
 * Draws a ring in ringColor with a progress arc in progressColor over it, starting at twelve
 * o'clock and sweeping clockwise through currentProgress/maxProgress of a full turn. Geometry
 * comes only from the measured width, so the drawing fills a width-by-width square from the top
 * left corner. Colours, stroke width and progress are read from XML attributes by index, with the
 * field initialisers as defaults.
 */
package com.cj.video.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.cj.tubebrowser.R;

public class RingProgressView extends View {

    private int ringColor = 0xFF00FF00;
    private int progressColor = 0xFFFF0000;
    private int strokeWidth = 10;
    private int ringPadding = 20;//圆环间隙

    private int shadowColor = 0xFF0000FF;

    private float currentProgress = 60;
    private int maxProgress = 100;

    private final Context context;
    private int measuredWidth;


    private final Paint paint;
    private final RectF arcBounds;

    public RingProgressView(Context context) {
        this(context, null);
    }

    public RingProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RingProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RingProgressView);
        ringColor = array.getColor(2, ringColor);
        progressColor = array.getColor(3, progressColor);
        strokeWidth = (int) array.getDimension(4, dpToPx(strokeWidth));
        ringPadding = (int) array.getDimension(6, dpToPx(ringPadding));
        shadowColor = array.getColor(5, shadowColor);
        currentProgress = array.getFloat(0, currentProgress);
        maxProgress = array.getColor(1, maxProgress);
        array.recycle();

        arcBounds = new RectF();
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //绘制圆环
        float centerX = measuredWidth / 2;
        float centerY = measuredWidth / 2;
        // Insetting the radius by half the stroke keeps the stroke's outer edge inside the view:
        // width 200 and stroke 20 give centre 100 and radius 90.
        float radius = measuredWidth / 2 - strokeWidth / 2;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(ringColor);
        canvas.drawCircle(centerX, centerY, radius, paint);

        //绘制进度
        int startAngle = -90;
        arcBounds.set(strokeWidth / 2, strokeWidth / 2, measuredWidth - strokeWidth / 2, measuredWidth - strokeWidth / 2);
        paint.setColor(progressColor);
        // The sweep is the progress fraction of 360 degrees, so 60 of 100 gives 216 degrees.
        canvas.drawArc(arcBounds, startAngle, currentProgress*360.0f/maxProgress, false, paint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    private int dpToPx(int dp){
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5, truncated to 28.
        return (int) (dp*context.getResources().getDisplayMetrics().density+0.5f);
    }

    public float getCurrentProgress() {
        return currentProgress;
    }

    public void setCurrentProgress(float currentProgress) {
        // Negative values become 0, and a value at or above the maximum has the maximum subtracted
        // once, so with a maximum of 100 the value 130 becomes 30 and 100 becomes 0.
        // postInvalidate lets this be called off the UI thread.
        if(currentProgress < 0){
            currentProgress = 0;
        }
        this.currentProgress = currentProgress>= maxProgress ? currentProgress-maxProgress : currentProgress;
        postInvalidate();
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }
}
