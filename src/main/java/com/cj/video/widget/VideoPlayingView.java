/*
 * A small playing indicator: three white bars of equal width, each rising from a shared bottom
 * line to a random height, redrawn about every 200 ms while the view is visible. A Handler posts
 * AnimationTask, which invalidates the view and posts itself again, and onDraw picks new heights
 * on every pass, so any redraw reshuffles the bars. The task holds the view only through a weak
 * reference and ends the loop once the view is collected. Making the view visible or attaching it
 * while visible starts the loop, and any other visibility stops it.
 */
package com.cj.video.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.dalvavex.utils.DensityUtils;

import java.lang.ref.WeakReference;
import java.util.Random;

public class VideoPlayingView extends View {

    private int measuredWidth;
    private int maxBarHeight;
    //三条竖线，宽高
    private final int barCount = 3;
    private int barWidth;
    private int barHeight;
    /**
     * Computed once, as the object is created, from the display density.
     */
    private final int barGap = DensityUtils.dp2px(2.0F);
    private RectF barRectLeft;
    private RectF barRectMiddle;
    private RectF barRectRight;

    private Handler handler;
    private AnimationTask task;
    private Random random;
    private Paint paint;

    public VideoPlayingView(Context context) {
        this(context, null);
    }

    public VideoPlayingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The loop is started or stopped here, on attach and by the task re-posting itself.
        if(visibility == VISIBLE) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(getVisibility() == VISIBLE) {
            startAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        //最大高度在测量高度基础上留出2dp
        maxBarHeight = MeasureSpec.getSize(heightMeasureSpec) - DensityUtils.dp2px(2.0F);

        // Example at density 3: width 30 with gaps of 6 px gives (30 - 12) / 3 = 6 px per bar.
        barWidth = (measuredWidth - 2 * barGap) / 3;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int gap = barWidth + barGap;

        // Each bar's top is random in the range 0 up to the maximum bar height, and its bottom is
        // fixed at that maximum.
        barHeight = random.nextInt(maxBarHeight);
        // With 6 px bars and 6 px gaps, the bars span 0 to 6, 12 to 18 and 24 to 30.
        barRectLeft.set(0 * gap, barHeight, 0 * gap + barWidth, maxBarHeight);
        barHeight = random.nextInt(maxBarHeight);
        barRectMiddle.set(1 * gap, barHeight, 1 * gap + barWidth, maxBarHeight);
        barHeight = random.nextInt(maxBarHeight);
        barRectRight.set(2 * gap, barHeight, 2 * gap + barWidth, maxBarHeight);
        barHeight = random.nextInt(maxBarHeight);

        canvas.drawRect(barRectLeft, paint);
        canvas.drawRect(barRectMiddle, paint);
        canvas.drawRect(barRectRight, paint);
    }

    private void init() {
        paint = new Paint();
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.FILL);

        random = new Random();

        initRects();

        // The Handler binds to the Looper of the thread that builds the view, where the task then
        // runs.
        handler = new Handler();
        task = new AnimationTask(this);
    }

    private void initRects() {
        barRectLeft = new RectF();
        barRectMiddle = new RectF();
        barRectRight = new RectF();
    }

	private void stopAnimation() {
		//Avoid repeat
		handler.removeCallbacks(task);
	}

	private void startAnimation() {
		//Avoid repeat
		handler.removeCallbacks(task);
		// Removing first keeps at most one pending copy, so repeated starts do not speed up the
		// loop.
		handler.postDelayed(task, 200);
	}

    private static class AnimationTask implements Runnable {

        private final WeakReference<VideoPlayingView> viewRef;

        public AnimationTask(VideoPlayingView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            VideoPlayingView view = viewRef.get();
            // The view has been collected, so the task is not posted again and the loop ends.
            if(view == null) {
				return;
			}
            view.invalidate();
            // Posting again continues the loop until stopAnimation removes the pending task.
            view.startAnimation();
        }
    }

}
