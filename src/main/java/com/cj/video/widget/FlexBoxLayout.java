/*
 * Arranges children as wrapping rows of tags, left to right. onMeasure measures each child at its
 * natural size and counts rows to set the height. onLayout repeats the same wrapping using those
 * measured sizes, places each child, and shortens any TextView wider than a row by cutting its
 * text and adding an ellipsis. The horizontal gap and the row spacing both come from the tag_space
 * dimension, read once when the class loads through AppContext.
 */
package com.cj.video.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cj.tubebrowser.R;
import com.dalvavex.utils.AppContext;

public class FlexBoxLayout extends ViewGroup {
    private static final int tagSpace = AppContext.getContext().getResources().getDimensionPixelOffset(R.dimen.tag_space);

    private static final int lineSpacing = tagSpace;

    /**
     * Character limit for over-wide tags, kept across layout passes; 0 means it has not been
     * computed yet.
     */
    private int maxTextLength = 0;

    public FlexBoxLayout(Context context) {
        super(context);
    }

    public FlexBoxLayout(Context context,
                         AttributeSet attrs) {
        super(context, attrs);
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        int width = r - l; //整个控件的宽度
        int lineWidth = 0;
        int line = 1; // 第几行
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            final int childHeight = child.getMeasuredHeight();

            // lineWidth is the right edge of the current child; adding the gap before the child
            // leaves tagSpace to its left, so the first child spans tagSpace to tagSpace +
            // childWidth.
            lineWidth += childWidth + tagSpace;
            if (lineWidth > width - tagSpace ) { // 当前行放不下时换行
                // The first child never starts a new row, so row 1 always holds at least one
                // child.
                if (i != 0) {
                    line++;
                    lineWidth = childWidth + tagSpace; // 重置
                }
                if (lineWidth > width - tagSpace) { // 单个标签超过整行宽度时截断
                    if (child instanceof TextView) {
                        TextView textView = (TextView) child;
                        // Computed from the first over-wide tag and reused for later ones, unless a
                        // later tag is too short for it, in which case it is computed again.
                        // For example, 40 chars, 400 wide, width 300 and tagSpace 10 give
                        // 40*280/400 - 1 = 27.
                        if (maxTextLength == 0 || maxTextLength >= textView.getText().toString().length()) {
                            maxTextLength = (textView.getText().toString().length() * (width - tagSpace * 2))/ childWidth - 1;
                        }
                        textView.setText(textView.getText().toString().substring(0, maxTextLength) + "...");
                    }
                    // Clamps the tag so it spans from tagSpace to width - tagSpace.
                    lineWidth = width - tagSpace;
                    childWidth = width - tagSpace * 2;
                }
            }
            // Each row's bottom is this child's height plus spacing, times the row number, so rows
            // line up only when all tags share one height.
            t = (lineSpacing + childHeight) * line;
            child.layout(lineWidth - childWidth, t - childHeight, lineWidth, t);
        }

    }

    /**
     * Mean width per character at the given size, measured with a fresh Paint; returns 0 for null
     * or empty input.
     */
    public float averageCharWidth(String aString, float textSize) {
        if(aString == null || "".equals(aString)) {
            return 0;
        }
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        return paint.measureText(aString) / aString.length();
    }

    protected void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int count = getChildCount();
        int line = 1;
        int xPos = 0; // 当前行已占用的宽度
        int yPos = 0; // 当前的总高度
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            int childWidth = child.getMeasuredWidth();
            final int childHeight = child.getMeasuredHeight();
            xPos += childWidth + tagSpace;
            // 超出宽度时换行，第一个标签除外
            if (xPos > width - tagSpace) {
                if(i != 0) {
                    line++;
                    xPos = childWidth + tagSpace ;
                }
            }

            yPos = (childHeight + lineSpacing) * line;

        }
        // Every row uses the last child's height, plus one spacing below; for example, 3 rows of
        // 40-pixel tags with spacing 10 give 3*50+10 = 160. With no children the height is just
        // lineSpacing.
        setMeasuredDimension(width, yPos + lineSpacing);

    }
}
