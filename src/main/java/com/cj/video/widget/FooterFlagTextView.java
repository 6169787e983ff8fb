/*
 * Shows text limited to maxLine lines, with a flag label moved to the end and drawn with
 * RoundBackgroundSpan. setText records the caller's text in originalText and clears flagApplied.
 * The next onDraw, once the view has a width, fits the text with an ellipsis by binary search and
 * sets the result through showText, whose settingFlagText flag keeps that internal setText from
 * replacing originalText. onMeasure separately clips the height to maxLine lines. The text must
 * start with flagText, as setOriginText arranges.
 */
package com.cj.video.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cj.tubebrowser.R;
import com.dalvavex.utils.DensityUtils;

public class FooterFlagTextView extends TextView {

    private static final String ellipsis = "...";

    private static final int defaultMaxLine = 2;

    private static final int defaultFlagSize = 10;

    private static final String defaultFlagText = "广告";

    private final boolean flagEnabled = false;

    private int maxLine;

    private String flagText;

    private float flagTextSize;

    /**
     * 原始文本
     */
    private String originalText;

    /**
     * 是否已经应用了标记文本
     */
    private boolean flagApplied = false;

    /**
     * 是否正在设置带标记的文本
     */
    private boolean settingFlagText = false;

    private float lineSpacingMultiplier = 1.0f;

    private float lineSpacingExtra = 0;

    public FooterFlagTextView(Context context) {
        this(context, null);
    }

    public FooterFlagTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FooterFlagTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FooterFlagTextView);
        maxLine = ta.getInt(2, defaultMaxLine);
        flagText = ta.getString(1);
        flagTextSize = ta.getDimensionPixelSize(0, DensityUtils.dp2px(defaultFlagSize));

        if (maxLine < 1) {
            throw new RuntimeException("maxLine must not less than 1");
        }
        if(TextUtils.isEmpty(flagText)) {
            flagText = defaultFlagText;
        }
        if (flagTextSize <= 0) {
            flagTextSize = DensityUtils.dp2px(defaultFlagSize);
        }
        // The flag is never drawn larger than the main text; a missing or non-positive size falls
        // back to 10dp.
        if (flagTextSize > this.getTextSize()) {
            flagTextSize = this.getTextSize();
        }

        ta.recycle();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // While showText is setting the flagged text, originalText is kept, so the flagged version
        // never replaces the caller's text; any other call clears flagApplied so the next draw
        // rebuilds it.
        if (!TextUtils.isEmpty(originalText) && settingFlagText) {
            //Do nothing
        } else {
            flagApplied = false;
            originalText = String.valueOf(text);
        }
        super.setText(text, type);
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        this.lineSpacingExtra = add;
        this.lineSpacingMultiplier = mult;
        super.setLineSpacing(add, mult);
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);

        Layout layout = getLayout();
        // When the text runs past maxLine, the height is recomputed from a layout of only the
        // first maxLine lines, plus vertical padding.
        if (maxLine < layout.getLineCount()) {
            //是否超过maxLine
            int lineEndIndex = layout.getLineEnd(maxLine - 1);
            if (lineEndIndex > 0) {
                String substring = getText().subSequence(0, lineEndIndex).toString();
                layout = buildLayout(substring);
                //重新设置高度
                int targetHeight = layout.getHeight() + getPaddingTop() + getPaddingBottom();
                setMeasuredDimension(getMeasuredWidth(), targetHeight);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Fitting happens at draw time because buildLayout needs getWidth, which is set only after
        // layout; flagApplied limits this to the first draw after each new text.
        if (!flagApplied) {
            this.applyFoldState();
        }
        super.onDraw(canvas);
        flagApplied = true;
        settingFlagText = false;

    }

    /**
     * Only redraws; the fitted text is rebuilt after the next outside setText clears flagApplied.
     */
    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
        this.invalidate();
    }

    /**
     * 获得布局
     */
    private Layout buildLayout(String text) {
        return new StaticLayout(text, getPaint(), (getWidth() - getPaddingLeft() - getPaddingRight()),
                Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, true);
    }

    private void applyFoldState() {
        if(buildLayout(originalText).getLineCount() <= maxLine) {
            showText(buildFlagSpannable(originalText, false));
        } else {
            showText(buildFlagSpannable(originalText, true));
        }
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setOriginText(String originText) {
        // The flag is placed first so it counts toward the width during fitting;
        // buildFlagSpannable then moves it to the end.
        this.setText(this.flagText  + originText.trim());
    }

    public void setFooterFlagTxt(String text) {
        if(!TextUtils.isEmpty(text)) {
            // Empty text is ignored; the new flag takes effect only on later setOriginText calls.
            this.flagText = text;
        }
    }

    private void showText(CharSequence text) {
        settingFlagText = true;
        setText(text);
    }

    private SpannableString buildFlagSpannable(String originText, boolean fold) {
        String foldText;
        if (fold) {
            foldText = binarySearchFit(originText);
        } else {
            foldText = originText;
        }

        String newText;
        try {
            // Removes the leading copy of the flag; if the fitted text is shorter than the flag,
            // substring throws and only the flag remains.
            newText = foldText.substring(flagText.length());
        } catch (Exception e) {
            newText = "";
        }

        newText = newText + flagText;

        SpannableString spannableString = new SpannableString(newText);
        int color1 = Color.parseColor("#33FFFFFF");
        int color2 = Color.parseColor("#4dFFFFFF");
        RoundBackgroundSpan textAppearanceSpannable = new RoundBackgroundSpan(color1, color2, DensityUtils.dp2px(1), flagTextSize);
        // The span covers exactly the trailing flag characters.
        spannableString.setSpan(textAppearanceSpannable, newText.length() - flagText.length(), newText.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        return spannableString;
    }

    /**
     * If the whole text plus ellipsis fits, it is returned as is. Otherwise the text is cut at the
     * end of line maxLine, one more character is dropped and the binary search runs again, so each
     * round works on a strictly shorter string and the recursion ends.
     */
    private String trimToFit(String originText) {
        String lastText = originText + ellipsis;
        Layout layout = buildLayout(lastText);
        if (layout.getLineCount() > maxLine) {
            int lineEndIndex = layout.getLineEnd(maxLine - 1);
            if (originText.length() < lineEndIndex) {
                lineEndIndex = originText.length();
            }

            // With at most one character left, only the ellipsis and the flag are returned.
            if (lineEndIndex <= 1) {
                return ellipsis + flagText;
            } else {
                return binarySearchFit(originText.substring(0, lineEndIndex - 1));
            }
        } else {
            return lastText;
        }
    }

    /**
     * Searches for the prefix length whose text plus ellipsis fills exactly maxLine lines with no
     * room for one more character. For 100 characters the first probe is 49; if that overflows,
     * max becomes 48 and the next probe is 24. When no exact fit is found, trimToFit narrows the
     * string and retries.
     */
    private String binarySearchFit(String originText) {
        int min = 0;
        int max = originText.length() - 1;
        int middle = (max + min) / 2;
        int result = compareAtIndex(originText, middle);
        while (result != 0 && max > min) {
            if (result > 0) {
                max = middle - 1;
                middle = (min + max) / 2;
                result = compareAtIndex(originText, middle);
            } else if (result < 0) {
                min = middle + 1;
                middle = (min + max) / 2;
                result = compareAtIndex(originText, middle);
            }
        }

        if (result == 0) {
            return originText.substring(0, middle) + ellipsis;
        } else {
            return trimToFit(originText);
        }
    }

    private int compareAtIndex(String originText, int index) {
        String lastText = originText.substring(0, index) + ellipsis;
        Layout layout = buildLayout(lastText);
        // A trailing "A" tests whether one more character would spill onto an extra line.
        Layout newLayout = buildLayout(lastText + "A");

        int lineCount = layout.getLineCount();
        int newLineCount = newLayout.getLineCount();

        // 0 means an exact fit, 1 means too many lines, and -1 means fewer lines or still room on
        // the last line.
        if (lineCount == maxLine && newLineCount == maxLine + 1) {
            return 0;
        } else if (lineCount > maxLine) {
            return 1;
        } else {
            return -1;
        }
    }
}
