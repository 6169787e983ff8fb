/*
 * Shows text folded to a set number of lines with a clickable tail label, and expands it in place
 * when that label is tapped. setFoldText measures the text with StaticLayout, cuts it to fit
 * foldLines plus an ellipsis and appends the unfold span. That span's click calls setExpandText,
 * which shows the full text with the fold span, and the fold span's click calls setFoldText again.
 * originalText, foldLines and truncated are shared across these calls. setLayoutWidth must be
 * called before setFoldText, because every measurement uses layoutWidth rather than the view's own
 * width.
 */
package com.cj.video.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.zensato.R;

public class ExpandTextView extends TextView implements View.OnClickListener {

    /**
     * Default label appended while the text is expanded; clicking it folds the text.
     */
    private static final String defaultFoldText = "[收起]";

    /**
     * Default label appended while the text is folded; clicking it expands the text.
     */
    private static final String defaultUnfoldText = "[详情]";

    private static final int defaultFoldLines = 3;

    private static final int defaultTailColor = Color.GRAY;

    /**
     * 原始文本
     */
    private String originalText;

    /**
     * Width that buildLayout measures against after subtracting padding; it stays 0 until
     * setLayoutWidth is called.
     */
    private int layoutWidth = 0;

    /**
     * 折叠时显示的尾部文本
     */
    private String unfoldText;

    /**
     * 展开时显示的尾部文本
     */
    private String foldText;

    private int tailTextColor;

    /**
     * 折叠时展示的文本行数
     */
    private int foldLines = defaultFoldLines;

    private SpannableString unfoldSpannable = null;

    private SpannableString foldSpannable = null;

    private TailClickListener expandTailClickListener;

    private FoldStateListener expandTailClickExtListener;

    /**
     * Set to true after either tail span is clicked and never cleared in this class, so callers
     * reset it through setTailClickFlag.
     */
    private boolean tailClickFlag = false;

    /**
     * 是否显示了尾部文本
     */
    private boolean truncated = false;

    public ExpandTextView(Context context) {
        this(context, null);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        setOnClickListener(this);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FolderTextView);
        foldText = ta.getString(R.styleable.FolderTextView_foldText);
        if (TextUtils.isEmpty(foldText)) {
            foldText = defaultFoldText;
        }
        unfoldText = ta.getString(R.styleable.FolderTextView_unFoldText);
        if (TextUtils.isEmpty(unfoldText)) {
            unfoldText = defaultUnfoldText;
        }
        foldLines = ta.getInt(R.styleable.FolderTextView_foldLine, defaultFoldLines);
        // Values below 1 are rejected here; only setMaxLines can later set other values, such as
        // the -1 that setFoldText treats as no folding.
        if (foldLines < 1) {
            throw new RuntimeException("foldLine must not less than 1");
        }
        tailTextColor = ta.getColor(R.styleable.FolderTextView_tailTextColor, defaultTailColor);
        ta.recycle();
    }

    public interface TailClickListener {

        void onTailClick();
    }

    public interface FoldStateListener {

        void onFoldStateChanged(boolean fold);
    }

    public void setExpandTailClickListener(TailClickListener tailClickListener) {
        this.expandTailClickListener = tailClickListener;
    }

    public void setExpandTailClickExtListener(FoldStateListener expandTailClickExtListener) {
        this.expandTailClickExtListener = expandTailClickExtListener;
    }

    @Override
    public void setMaxLines(int maxlines) {
        // Keeps foldLines in step with the max line count so later folds cut at the same number of
        // lines.
        foldLines = maxlines;
        super.setMaxLines(maxlines);
    }

    public void setLayoutWidth(int width) {
        this.layoutWidth = width;
    }

    /**
     * Built once, on the first fold, so the label text and color are fixed from that point.
     */
    private void buildUnfoldSpan() {
        String temp = unfoldText;

        unfoldSpannable = new SpannableString(temp);
        TailClickSpan clickableSpan =
                new TailClickSpan(getContext(), new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Without a TailClickListener the view expands itself; with one, expansion
                        // is left to that listener and only the callbacks below run.
                        if (null == expandTailClickListener) {
                            // Calls the superclass directly so the override does not overwrite
                            // foldLines, which the fold span needs in order to restore the folded
                            // height.
                            ExpandTextView.super.setMaxLines(Integer.MAX_VALUE);
                            setExpandText(originalText);
                        }
                        if (null != expandTailClickExtListener) {
                            expandTailClickExtListener.onFoldStateChanged(false);
                        }
                        setTailClickFlag(true);
                    }
                }, tailTextColor);

        unfoldSpannable.setSpan(clickableSpan, 0, temp.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    private void buildFoldSpan() {
        String temp = foldText;
        foldSpannable = new SpannableString(temp);
        TailClickSpan clickableSpan =
                new TailClickSpan(getContext(), new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Restores the folded line limit through the superclass for the same
                        // reason, then refolds the saved text.
                        ExpandTextView.super.setMaxLines(foldLines);
                        setFoldText(originalText);
                        if (null != expandTailClickExtListener) {
                            expandTailClickExtListener.onFoldStateChanged(true);
                        }
                        setTailClickFlag(true);
                    }
                }, tailTextColor);

        foldSpannable.setSpan(clickableSpan, 0, temp.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    public void setTailClickFlag(boolean flag) {
        this.tailClickFlag = flag;
    }

    public boolean getTailClickFlag() {
        return tailClickFlag;
    }

    public void setFoldText(CharSequence text) {
        if (unfoldSpannable == null) {
            buildUnfoldSpan();
        }

        originalText = text.toString();
        truncated = false;

        StringBuilder stringBuilder = new StringBuilder(originalText);

        String temp = stringBuilder.toString();
        // -1 skips folding entirely; that value can only arrive through setMaxLines.
        if (foldLines != -1) {
            Layout layout = buildLayout(temp);
            int lineCount = layout.getLineCount();
            if (lineCount > foldLines) {
                // Example: with foldLines 3 and five laid-out lines, getLineEnd(2) is the end
                // offset of the third line, say 60, so temp becomes the first 60 characters,
                // trimmed.
                int end = layout.getLineEnd(foldLines - 1);
                temp = originalText.substring(0, end).trim();
                Layout layout2 = buildLayout(temp + "..." + unfoldSpannable);
                // Adding the ellipsis and tail label can push the text onto an extra line, so
                // characters are dropped from the end one at a time until the whole string fits in
                // foldLines again.
                while (layout2.getLineCount() > foldLines) {

                    int lastSpace = temp.length() - 1;
                    // Stops once temp is empty, so substring is never called on an empty string.
                    if (lastSpace == -1) {
                        break;
                    }
                    temp = temp.substring(0, temp.length() - 1);
                    layout2 = buildLayout(temp + "..." + unfoldSpannable);
                }

                truncated = true;

                stringBuilder = new StringBuilder(temp);
                stringBuilder.append("...");
                temp = stringBuilder.toString();
            }
        }
        setText(temp);
        if (truncated) {
            // The label is appended after setText so it keeps its ClickableSpan;
            // LinkMovementMethod is what delivers taps to that span.
            append(unfoldSpannable);
            setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private void setExpandText(String text) {
        if (foldSpannable == null) {
            buildFoldSpan();
        }

        // Marks a tail as shown, so onClick still forwards to the TailClickListener while the text
        // is expanded.
        truncated = true;

        Layout layout = buildLayout(text);
        int lastLine = layout.getLineCount();
        Layout newLayout = buildLayout(text + foldText);
        int newLastLine = newLayout.getLineCount();
        // If adding the fold label would add a line, a newline goes in first so the label starts a
        // line of its own instead of being split across lines.
        if(newLastLine > lastLine) {
            setText(originalText + "\n");
        } else {
            setText(originalText);
        }
        append(foldSpannable);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    private Layout buildLayout(String text) {

        // getLineSpacingMultiplier and getLineSpacingExtra exist only from API 16, so older
        // versions measure with spacing 1 and 0.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? new StaticLayout(text, getPaint(), (layoutWidth - getPaddingLeft() - getPaddingRight()),
                Layout.Alignment.ALIGN_NORMAL, getLineSpacingMultiplier(), getLineSpacingExtra(), false) : new StaticLayout(text, getPaint(), (layoutWidth - getPaddingLeft() - getPaddingRight()),
                Layout.Alignment.ALIGN_NORMAL, 1, 0.0f, false);
    }

    @Override
    public void onClick(View view) {
        // A tap on the view body reaches the listener only while a tail label is shown.
        if (truncated && expandTailClickListener != null) {
            expandTailClickListener.onTailClick();
        }
    }

    /**
     * Draws its range in the given color without an underline and forwards clicks to the wrapped
     * listener.
     */
    public class TailClickSpan extends ClickableSpan {

        private final Context context;

        private final int color;

        public TailClickSpan(Context context, View.OnClickListener listener) {
            // Falls back to the topic_yellow color resource; the spans built in this class always
            // pass tailTextColor instead.
            this(context, listener, context.getResources().getColor(R.color.topic_yellow));
        }

        public TailClickSpan(Context context, View.OnClickListener listener, int color) {
            this.listener = listener;
            this.context = context;
            this.color = color;
        }

        OnClickListener listener;

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View tv) {
            if (listener != null) {
                listener.onClick(tv);
            }
        }
    }
}
