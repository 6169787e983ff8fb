/*
 * Draws a rectangular outline whose drawn length follows a progress value, growing clockwise from
 * the middle of the top edge. setProgress posts work to the view's queue. That work reads the
 * current size, turns the progress into a length along the perimeter and requests a redraw. onDraw
 * then picks the edge where the length ends and draws all earlier edges through a chain of
 * helpers, each building on the previous one.
 */
package com.zensato.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class StrokeProgressbar extends View{
    private Paint paint;

    private int progressLength;
    private int maxProgress;

    private int viewWidth;
    private int viewHeight;

    public StrokeProgressbar(Context context) {
        super(context);
        initPaint();
    }

    public StrokeProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    /**
     * White, 8px, anti-aliased stroke on a transparent background; max progress defaults to 100.
     */
    private void initPaint(){
        setBackgroundColor(Color.TRANSPARENT);
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(8);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setTextAlign(Paint.Align.CENTER);
        maxProgress = 100;
    }

    /**
     * Takes effect on the next setProgress call, since the current length is not recomputed here.
     */
    public void setMaxProgressBar(int maxProgress){
        this.maxProgress = maxProgress;
    }

    public void setProgress(final float progress){
        // Posting defers the work until the view's queue runs, so width and height are read after
        // layout rather than as zero.
        post(new Runnable() {
            @Override
            public void run() {
                viewWidth = getWidth();
                viewHeight = getHeight();
                computeProgressLength(progress);
                postInvalidate();
            }
        });

    }

    private void computeProgressLength(float progress){
        // The ratio is capped at 1 and scales the perimeter 2*(w+h); with a 200x100 view and
        // progress 50 of 100, the length is 300.
        float ratio = Math.min(progress * 1f / maxProgress, 1f);
        progressLength = (int)((viewWidth + viewHeight)*2*ratio);
    }

    // Draws the outline clockwise, starting at the middle of the top edge.
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The thresholds are cumulative perimeter distances: half the width, plus the height, plus
        // the width, plus the height, plus half the width. For length 300 on a 200x100 view, the
        // length is past 100 and 200 but within 400, so the top half and right edge are drawn and
        // the bottom runs from x 200 to x 100.
        if (progressLength <= viewWidth * 0.5){
            canvas.drawLine(viewWidth*0.5f,0,(float)(progressLength+viewWidth*0.5),0, paint);
        }else if (progressLength > viewWidth * 0.5 && progressLength <= (viewWidth*0.5+viewHeight)){
            drawTopHalf(canvas);
            canvas.drawLine(viewWidth,0,viewWidth,(float)(progressLength - viewWidth*0.5), paint);
        }else if (progressLength > (viewHeight+viewWidth*0.5) && progressLength <= (viewHeight+viewWidth*1.5)){
            drawTopRightEdges(canvas);
            canvas.drawLine(viewWidth, viewHeight,(float)(viewWidth - (progressLength - viewWidth * 0.5- viewHeight)), viewHeight, paint);
        }else if (progressLength > (viewHeight+viewWidth*1.5) && progressLength <= (viewHeight*2+viewWidth*1.5)){
            drawTopRightBottomEdges(canvas);
            canvas.drawLine(0, viewHeight,0,(float)(viewHeight - (progressLength - viewWidth * 1.5- viewHeight)), paint);
        }else if (progressLength > (viewHeight*2+viewWidth*1.5) && progressLength <= (viewHeight*2+viewWidth*2)){
            drawTopRightBottomLeftEdges(canvas);
            canvas.drawLine(0, 0, (float)(progressLength - viewWidth*1.5- viewHeight*2), 0, paint);
        }else {
            drawFullOutline(canvas);
        }
    }

    private void drawTopHalf(Canvas canvas){
        canvas.drawLine(viewWidth*0.5f,0,viewWidth,0, paint);
    }

    private void drawTopRightEdges(Canvas canvas){
        drawTopHalf(canvas);
        canvas.drawLine(viewWidth,0,viewWidth,viewHeight, paint);
    }

    private void drawTopRightBottomEdges(Canvas canvas){
        drawTopRightEdges(canvas);
        canvas.drawLine(viewWidth, viewHeight,0,viewHeight, paint);
    }

    private void drawTopRightBottomLeftEdges(Canvas canvas){
        drawTopRightBottomEdges(canvas);
        canvas.drawLine(0,viewHeight,0,0, paint);
    }

    private void drawFullOutline(Canvas canvas){
        drawTopRightBottomLeftEdges(canvas);
        canvas.drawLine(0, 0, viewWidth * 0.5f,0, paint);
    }


}
