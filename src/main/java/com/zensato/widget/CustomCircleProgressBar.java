/*
 * Circular progress indicator drawn on a Canvas: a full ring in the inside color as track, an arc
 * in the outside color whose sweep follows progress / maxProgress, and in the middle either a
 * bitmap or a percentage text. Sizes and colors come from styled attributes read in the
 * constructor. No public method sets progress at once; setProgress and setVisibility(VISIBLE)
 * start a ValueAnimator that raises progress from 0 over ten seconds, redraws each frame, then
 * resets progress to 0 and notifies the ProgressListener on end or cancel. Requests made while a
 * run is active are ignored.
 */
package com.zensato.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.dalvavex.utils.DensityUtils;
import com.zensato.R;

/**
 * 自定义圆形进度条，包含动画
 *
 */

public class CustomCircleProgressBar extends View {


    /**
     * Ten seconds whatever value is targeted, so a smaller target just makes the arc move more
     * slowly.
     */
    private static final long ANIMATION_DURATION = 10 * 1000;

    /**
     * 外层圆的颜色
     */
    private int outsideColor;

    /**
     * 外圆半径
     */
    private float outsideRadius;

    /**
     * 内圆颜色
     */
    private int insideColor;

    /**
     * 当前进度的文字颜色
     */
    private int progressTextColor;

    /**
     * 进度的文字大小
     */
    private float progressTextSize;

    /**
     * 进度条宽度
     */
    private float progressWidth;

    /**
     * 当前进度
     */
    private float progress;

    /**
     * 最大进度
     */
    private int maxProgress;

    /**
     * 方向
     */
    private int direction;

    /**
     * 中心图片
     */
    private Bitmap centerBitmap;

    /**
     * 中心图片宽度
     */
    private int centerBitmapWidth;

    /**
     * 中心图片高度
     */
    private int centerBitmapHeight;

    private Paint paint;

    private Paint bitmapPaint;

    /**
     * Reused every frame: destination box for the center bitmap, or measured text bounds when no
     * bitmap is drawn.
     */
    private final Rect textBounds = new Rect();

    private String progressText;

    private final RectF arcBounds = new RectF();

    /**
     * The last animator started, kept so a new request can check whether it is still running and
     * cancelAnimation can stop it.
     */
    private ValueAnimator animator;

    /**
     * 动画结束可以做一些事情
     */
    private ProgressListener progressListener;


    public CustomCircleProgressBar(Context context) {
        this(context, null);
    }

    public CustomCircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomCircleProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initAttributes(context, attrs, defStyleAttr);
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);//需要最先调用
        // Always targets 100 regardless of maxProgress; with maxProgress 200 the arc reaches only
        // half the circle before resetting.
        if (visibility == View.VISIBLE) {
            // 重新刷新UI
            this.animateProgress(100f);
        }
    }

    /**
     * 传递参数
     */
    private void initAttributes(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomCircleProgressBar, defStyleAttr, 0);
        this.outsideColor = typedArray.getColor(R.styleable.CustomCircleProgressBar_outside_color, ContextCompat.getColor(getContext(), R.color.colorPrimary));
        // Missing attributes fall back to dp values converted to pixels: 60dp radius, 14dp text,
        // 2dp stroke, 26dp bitmap sides.
        this.outsideRadius = typedArray.getDimension(R.styleable.CustomCircleProgressBar_outside_radius, DensityUtils.dip2px(getContext(), 60.0F));

        this.insideColor = typedArray.getColor(R.styleable.CustomCircleProgressBar_inside_color, ContextCompat.getColor(getContext(), R.color.inside_color));

        this.progressTextColor = typedArray.getColor(R.styleable.CustomCircleProgressBar_progress_text_color, ContextCompat.getColor(getContext(), R.color.colorPrimary));
        this.progressTextSize = typedArray.getDimension(R.styleable.CustomCircleProgressBar_progress_text_size, DensityUtils.dip2px(getContext(), 14.0F));

        this.progressWidth = typedArray.getDimension(R.styleable.CustomCircleProgressBar_progress_width, DensityUtils.dip2px(getContext(), 2.0F));

        // This value is drawn until the first animation starts, which restarts from 0.
        this.progress = typedArray.getFloat(R.styleable.CustomCircleProgressBar_progress, 50f);
        this.maxProgress = typedArray.getInt(R.styleable.CustomCircleProgressBar_max_progress, 100);
        // Stored as the raw int; DirectionEnum maps it to a start angle when drawing, defaulting
        // to BOTTOM.
        this.direction = typedArray.getInt(R.styleable.CustomCircleProgressBar_direction, DirectionEnum.BOTTOM.getDirection());

        // Because a default image is supplied, the center normally shows this bitmap and the
        // percentage text path runs only when centerBitmap stays null.
        int resId = typedArray.getResourceId(R.styleable.CustomCircleProgressBar_center_bitmap, R.drawable.uibase_dialog_auto_process_success);
        this.centerBitmapWidth = (int) (typedArray.getDimension(R.styleable.CustomCircleProgressBar_center_bitmap_with, DensityUtils.dip2px(getContext(), 26.0F)));
        this.centerBitmapHeight = (int) (typedArray.getDimension(R.styleable.CustomCircleProgressBar_center_bitmap_height, DensityUtils.dip2px(getContext(), 26.0F)));
        // Recycled before the drawable load since every attribute value has already been copied
        // into fields.
        typedArray.recycle();

        BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(resId);
        if (drawable != null) {
            this.centerBitmap = drawable.getBitmap();
        }

        this.bitmapPaint = new Paint();
        this.bitmapPaint.setAntiAlias(true);

        this.paint = new Paint();
        this.paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Half the width serves as both center coordinates, so the circle sits at (w/2, w/2).
        final int centerY = this.getWidth() / 2;

        // 渲染内圆进度
        this.paint.setColor(this.insideColor);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(this.progressWidth);
        this.paint.setAntiAlias(true);
        // The full ring drawn first acts as the track; the progress arc is then stroked over it
        // with the same width.
        canvas.drawCircle(centerY, centerY, this.outsideRadius, this.paint);

        // 渲染外层进度
        this.paint.setColor(this.outsideColor);
        this.arcBounds.set((float) centerY - this.outsideRadius, (float) centerY - this.outsideRadius, (float) centerY + this.outsideRadius, (float) centerY + this.outsideRadius);
        // Sweep example: progress 25 of 100 gives 90 degrees, starting at the direction angle
        // (BOTTOM is 90) and running clockwise as Canvas angles do.
        canvas.drawArc(this.arcBounds, DirectionEnum.getDegree(this.direction), this.progress / (float) this.maxProgress * 360.0F, false, this.paint);

        // 渲染文字进度 or 图片
        if (centerBitmap != null) {
            // A null source rectangle below scales the whole bitmap into this box, so the image is
            // drawn at the attribute size whatever its pixel size.
            int x1 = (this.getWidth() / 2) - centerBitmapWidth / 2;
            int y1 = (this.getWidth() / 2) - centerBitmapHeight / 2;
            this.textBounds.set(x1, y1, x1 + centerBitmapWidth, y1 + centerBitmapHeight);
            canvas.drawBitmap(centerBitmap, null, this.textBounds, bitmapPaint);
        } else {
            this.paint.setColor(this.progressTextColor);
            this.paint.setTextSize(this.progressTextSize);
            this.paint.setStrokeWidth(0.0F);
            this.progressText = this.getProgressText();
            this.paint.getTextBounds(this.progressText, 0, this.progressText.length(), this.textBounds);
            Paint.FontMetricsInt fm = this.paint.getFontMetricsInt();
            // Centers the text vertically: with height 100, top -20 and bottom 5, baseline = (100
            // - 25) / 2 + 20 = 57 in integer math.
            int baseline = (this.getMeasuredHeight() - fm.bottom + fm.top) / 2 - fm.top;
            // Left edge is half the measured width minus half the measured text width, centering
            // it horizontally.
            canvas.drawText(this.progressText, (float) (this.getMeasuredWidth() / 2 - this.textBounds.width() / 2), (float) baseline, this.paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = 0;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int value = MeasureSpec.getSize(widthMeasureSpec);
        // 1073741824 is MeasureSpec.EXACTLY (1 << 30): an exact parent size is used as is.
        if (widthMode == 1073741824) {
            widthSize = value;
        } else {
            // Otherwise the ring diameter plus one stroke width, since half the stroke lies
            // outside the radius on each side; radius 60 and width 2 give 122.
            widthSize = (int) (this.outsideRadius * 2.0F + this.progressWidth);
        }

        int heightSize = 0;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        value = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode == 1073741824) {
            heightSize = value;
        } else {
            heightSize = (int) (this.outsideRadius * 2.0F + this.progressWidth);
        }

        this.setMeasuredDimension(widthSize, heightSize);
    }

    public void cancelAnimation() {
        // Animator.cancel calls onAnimationCancel and then onAnimationEnd, so the listener hears
        // both and progress resets to 0.
        if (animator != null && animator.isStarted()) {
            this.animator.cancel();
        }
    }

    public synchronized void setProgress(int progress) {
        // Negative values throw; values above maxProgress are clamped to it before animating from
        // 0.
        if (progress < 0) {
            throw new IllegalArgumentException("progress should not be less than 0");
        } else {
            if (progress > this.maxProgress) {
                progress = this.maxProgress;
            }

            if (progress <= this.maxProgress) {
                this.animateProgress(progress);
            }

        }
    }

    private void animateProgress(float progress) {
        // isStarted is already true during the start delay, so calls made then are dropped too,
        // not queued.
        if (animator != null && animator.isStarted()) {
            return;
        }

        // Each run starts from 0, not from the current progress.
        this.animator = ObjectAnimator.ofFloat(0f, progress);
        this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // postInvalidate lets the redraw request come from any thread.
                CustomCircleProgressBar.this.progress = (Float) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        this.animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {//动画取消
                // Progress resets to 0 so the arc disappears after a cancelled run.
                CustomCircleProgressBar.this.progress = 0;
                postInvalidate();
                if (progressListener != null) {
                    progressListener.onAnimationCancel2();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {//正常结束
                // After a normal finish the arc also clears instead of staying full.
                CustomCircleProgressBar.this.progress = 0;
                postInvalidate();
                if (progressListener != null) {
                    progressListener.onAnimationEnd2();
                }
            }

        });
        // A 100 ms delay, then a linear ramp so the arc grows at a constant rate.
        this.animator.setStartDelay(100);
        this.animator.setDuration(ANIMATION_DURATION);
        this.animator.setInterpolator(new LinearInterpolator());
        this.animator.start();
    }

    private String getProgressText() {
        // Truncates toward zero: progress 33.7 of 100 shows 33%.
        return (int) (this.progress / (float) this.maxProgress * 100.0F) + "%";
    }

    public int getOutsideColor() {
        return outsideColor;
    }

    public void setOutsideColor(int outsideColor) {
        // Setters in this group only store the value; the change shows on the next redraw and no
        // re-measure is requested.
        this.outsideColor = outsideColor;
    }

    public float getOutsideRadius() {
        return outsideRadius;
    }

    public void setOutsideRadius(float outsideRadius) {
        this.outsideRadius = outsideRadius;
    }

    public int getInsideColor() {
        return insideColor;
    }

    public void setInsideColor(int insideColor) {
        this.insideColor = insideColor;
    }

    public int getProgressTextColor() {
        return progressTextColor;
    }

    public void setProgressTextColor(int progressTextColor) {
        this.progressTextColor = progressTextColor;
    }

    public float getProgressTextSize() {
        return progressTextSize;
    }

    public void setProgressTextSize(float progressTextSize) {
        this.progressTextSize = progressTextSize;
    }

    public float getProgressWidth() {
        return progressWidth;
    }

    public void setProgressWidth(float progressWidth) {
        this.progressWidth = progressWidth;
    }

    public synchronized int getMaxProgress() {
        return this.maxProgress;
    }

    public synchronized void setMaxProgress(int maxProgress) {
        // A new maximum does not clamp or redraw the current progress.
        if (maxProgress < 0) {
            throw new IllegalArgumentException("maxProgress should not be less than 0");
        } else {
            this.maxProgress = maxProgress;
        }
    }

    public synchronized float getProgress() {
        return this.progress;
    }

    /**
     * Maps the direction attribute's int code to the arc start angle in degrees, measured
     * clockwise from the 3 o'clock position.
     */
    enum DirectionEnum {
        LEFT(0, 180f),
        TOP(1, 270f),
        RIGHT(2, 0f),
        BOTTOM(3, 90f);

        DirectionEnum(int direction, float degree) {
            this.direction = direction;
            this.degree = degree;
        }

        private final int direction;

        private final float degree;

        public int getDirection() {
            return direction;
        }

        public float getDegree() {
            return degree;
        }

        public boolean equalsDescription(int i) {
            return this.direction == i;
        }

        /**
         * Linear search over the four constants; an unknown code falls back to RIGHT, i.e. 0
         * degrees.
         */
        public static DirectionEnum getDirection(int direction) {
            for (DirectionEnum item : DirectionEnum.values()) {
                if (item.equalsDescription(direction)) {
                    return item;
                }
            }
            return RIGHT;
        }

        public static float getDegree(int direction) {
            DirectionEnum item = getDirection(direction);
            if (item == null) {
                return 0;
            }
            return item.getDegree();
        }
    }

    /**
     * Callbacks fired as each animation run stops; a cancelled run triggers both methods.
     */
    public interface ProgressListener {
        void onAnimationEnd2();

        void onAnimationCancel2();
    }
}
