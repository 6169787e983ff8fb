/*
 * Static helpers that read the NiceView styleable from a view's attribute set. One turns the
 * radius, colour and border attributes into a GradientDrawable background, and the other gives
 * every compound drawable of a NiceTextView one fixed size. Both return early on a null attribute
 * set and always recycle the TypedArray they obtain.
 */
package com.dalvavex.video.fast.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;

import com.dalvavex.video.base.R;

import java.util.Arrays;

/**
 * Applies the NiceView styleable attributes (rounded background, border and
 * compound drawable size) to views.
 */
public class NiceViewStyler {

    public static void applyCornerRadii(android.view.View view, Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        // The TypedArray is recycled in the finally block, so it is released even if a read or a
        // setter throws.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NiceView);
        try {
            // Every radius defaults to 0, so any attribute left unset means a square corner unless
            // another attribute supplies a value.
            float radius = ta.getDimension(R.styleable.NiceView_radius, 0);
            float leftTopRadius = ta.getDimension(R.styleable.NiceView_leftTopRadius, 0);
            float leftBottomRadius = ta.getDimension(R.styleable.NiceView_leftBottomRadius, 0);
            float leftRadius = ta.getDimension(R.styleable.NiceView_leftRadius, 0);
            float rightBottomRadius = ta.getDimension(R.styleable.NiceView_rightBottomRadius, 0);
            float rightTopRadius = ta.getDimension(R.styleable.NiceView_rightTopRadius, 0);
            float rightRadius = ta.getDimension(R.styleable.NiceView_rightRadius, 0);
            float bottomRadius = ta.getDimension(R.styleable.NiceView_bottomRadius, 0);
            float topRadius = ta.getDimension(R.styleable.NiceView_topRadius, 0);
            // The colours default to 0, which as an ARGB int is fully transparent. An unset
            // background colour gives a see-through fill.
            int backgroundColor = ta.getColor(R.styleable.NiceView_backgroundColor, 0);
            int borderColor = ta.getColor(R.styleable.NiceView_borderColor, 0);
            float borderWidth = ta.getDimension(R.styleable.NiceView_borderWidth, 0);


            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(backgroundColor);

            // Corner radii pairs: top-left, top-right, bottom-right, bottom-left;
            // single-corner values override side values, which override the overall radius.
            float[] radii = new float[8];
            // Precedence comes from the order of writes. The overall radius goes first, then left,
            // top, right and bottom, then single corners. A later side wins on a shared corner,
            // for example top over left at top-left. With radius 10, topRadius 20 and
            // rightBottomRadius 5 the result is [20,20,20,20,5,5,10,10].
            Arrays.fill(radii, radius);
            // Only values above zero override, so a 0 or negative attribute keeps the earlier
            // value.
            if (leftRadius > 0) {
                radii[0] = leftRadius;
                radii[1] = leftRadius;
                radii[6] = leftRadius;
                radii[7] = leftRadius;

            }
            if (topRadius > 0) {
                radii[0] = topRadius;
                radii[1] = topRadius;
                radii[2] = topRadius;
                radii[3] = topRadius;

            }
            if (rightRadius > 0) {
                radii[2] = rightRadius;
                radii[3] = rightRadius;
                radii[4] = rightRadius;
                radii[5] = rightRadius;
            }
            if (bottomRadius > 0) {
                radii[4] = bottomRadius;
                radii[5] = bottomRadius;
                radii[6] = bottomRadius;
                radii[7] = bottomRadius;
            }
            if (leftTopRadius > 0) {
                radii[0] = leftTopRadius;
                radii[1] = leftTopRadius;
            }
            if (rightTopRadius > 0) {
                radii[2] = rightTopRadius;
                radii[3] = rightTopRadius;
            }
            if (rightBottomRadius > 0) {
                radii[4] = rightBottomRadius;
                radii[5] = rightBottomRadius;
            }
            if (leftBottomRadius > 0) {
                radii[6] = leftBottomRadius;
                radii[7] = leftBottomRadius;
            }

            drawable.setCornerRadii(radii);
            // The float width is truncated to whole pixels, so 1.5px becomes 1px.
            drawable.setStroke((int)borderWidth, borderColor);

            // setBackground exists from API 16. Older devices use the deprecated
            // setBackgroundDrawable, which does the same job.
            if (Build.VERSION.SDK_INT >= 16) {
                view.setBackground(drawable);
            } else {
                view.setBackgroundDrawable(drawable);
            }

        } finally {
            if (ta != null) {
                ta.recycle();
            }
        }
    }


    /**
     * Gives every non-null compound drawable the same pixel size, taken from drawableWidth and
     * drawableHeight.
     */
    public static void applyDrawableBounds(NiceTextView niceTextView, Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NiceView);
        try {
            int drawableWidth = ta.getDimensionPixelOffset(R.styleable.NiceView_drawableWidth, 0);
            int drawableHeight = ta.getDimensionPixelOffset(R.styleable.NiceView_drawableHeight, 0);
            // Both sizes must be positive. If either is missing or zero, the drawables keep their
            // existing bounds.
            if (drawableHeight <= 0 || drawableWidth <= 0) {
                return;
            }

            Drawable[] drawables = niceTextView.getCompoundDrawables();
            if (drawables != null) {
                for (Drawable drawable : drawables) {
                    if (drawable != null) {
                        drawable.setBounds(0, 0, drawableWidth, drawableHeight);
                    }
                }
                // Setting the drawables again makes the TextView take up the new bounds.
                // setCompoundDrawables uses each drawable's current bounds, unlike the
                // intrinsic-size variants.
                niceTextView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
            }
        } finally {
            if (ta != null) {
                ta.recycle();
            }
        }
    }
}
