/*
 * Inflates a tip layout into itself and forwards clicks to a TipListener. The close icon reports
 * onCloseClicked, and a click anywhere else on the view reports onTipClicked. The text can be set
 * as a SpannableStringBuilder or styled directly through getTipText.
 */
package com.raltezo.subtitle.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltezo.subtitle.R;

/**
 * A tip view with a close icon; clicks are passed to a {@link TipListener}.
 */

public class SubtitleTipView extends LinearLayout {

    private TextView tipText;
    private View closeIcon;
    private TipListener listener;

    public SubtitleTipView(Context context) {
        super(context);
        init(context);
    }

    public SubtitleTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaches the children to this view; tipText and closeIcon must exist in that layout.
        inflater.inflate(R.layout.subtitle_tip_layout, this);
        tipText = findViewById(R.id.tipText);
        closeIcon = findViewById(R.id.closeIcon);
        // The icon consumes its own clicks, so tapping it does not also trigger onTipClicked.
        closeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setListener may be called after
                // construction, and a null listener simply ignores clicks.
                if (listener != null) {
                    listener.onCloseClicked();
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTipClicked();
                }
            }
        });
    }

    public void setListener(TipListener listener) {
        this.listener = listener;
    }

    public TextView getTipText() {
        return tipText;
    }

    public void setTipText(SpannableStringBuilder sb) {
        tipText.setText(sb);
    }

    /**
     * Listeners to handle close icon click and the whole view click.
     */
    public interface TipListener {

        void onCloseClicked();

        void onTipClicked();

    }
}
