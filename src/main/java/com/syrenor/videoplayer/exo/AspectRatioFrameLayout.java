/*
 * Keeps the player's content frame at the video's shape: setAspectRatio and setResizeMode store a
 * value and ask for a new layout, and onMeasure first measures normally, then in fit mode shrinks
 * the width or the height to match the ratio. Size changes from layout go to the listener set with
 * setOnSizeChangedInf, and ratio changes go to the AspectRatioListener.
 */
package com.syrenor.videoplayer.exo;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The player's content frame. In the fit mode (0) it shrinks one side so that its children keep
 * the video's aspect ratio; other modes fill the space given. Size changes are reported to the
 * OnSizeChangedListener.
 */
public class AspectRatioFrameLayout extends FrameLayout {

    /**
     * The only mode onMeasure acts on; with any other value the frame keeps the size its parent
     * gives.
     */
    public static final int RESIZE_MODE_FIT = 0;

    /**
     * Starts at 0, so the frame is not shrunk until a ratio is set.
     */
    private float videoAspectRatio;
    private int resizeMode = RESIZE_MODE_FIT;
    @Nullable
    private AspectRatioListener aspectRatioListener;
    @Nullable
    private OnSizeChangedListener sizeChangedListener;

    public AspectRatioFrameLayout(Context context) {
        this(context, null);
    }

    public AspectRatioFrameLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** Width divided by height of the video; 0 or less means unknown. */
    public void setAspectRatio(float widthHeightRatio) {
        // Equal values return early, so repeated calls with the same ratio cause no layout pass
        // and no listener call.
        if (videoAspectRatio != widthHeightRatio) {
            videoAspectRatio = widthHeightRatio;
            requestLayout();
            if (aspectRatioListener != null) {
                aspectRatioListener.onAspectRatioUpdated(widthHeightRatio);
            }
        }
    }

    public void setAspectRatioListener(@Nullable AspectRatioListener listener) {
        this.aspectRatioListener = listener;
    }

    public void setOnSizeChangedInf(@Nullable OnSizeChangedListener listener) {
        this.sizeChangedListener = listener;
    }

    public int getResizeMode() {
        return resizeMode;
    }

    public void setResizeMode(int resizeMode) {
        if (this.resizeMode != resizeMode) {
            this.resizeMode = resizeMode;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This first pass measures the frame normally, giving the largest size the parent allows;
        // the fit below only ever shrinks it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (resizeMode != RESIZE_MODE_FIT || videoAspectRatio <= 0) {
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // A zero side would make the view ratio 0 or divide by zero, so the normal measure stands.
        if (width == 0 || height == 0) {
            return;
        }
        float viewAspectRatio = (float) width / height;
        // A video wider than the frame keeps the width and cuts the height: a 1080x1080 frame and
        // a 16:9 video (1.78) give a height of 1080 / 1.78 = 606. Otherwise the height stays and
        // the width shrinks, so a ratio of 0.5 gives a width of 540.
        if (videoAspectRatio > viewAspectRatio) {
            height = (int) (width / videoAspectRatio);
        } else {
            width = (int) (height * videoAspectRatio);
        }
        // Measuring again with exact specs measures the children at the fitted size as well.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangedListener != null) {
            sizeChangedListener.onSizeChanged(w, h);
        }
    }

    /** Told the video's aspect ratio whenever it changes. */
    public interface AspectRatioListener {
        void onAspectRatioUpdated(float widthHeightRatio);
    }

    public interface OnSizeChangedListener {
        void onSizeChanged(int width, int height);
    }
}
