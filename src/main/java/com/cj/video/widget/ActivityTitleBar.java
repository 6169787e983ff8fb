/*
 * A title bar that inflates its own layout, applies a background color, title text and text color
 * from XML attributes, and closes its Activity when the back view is tapped. A plus icon, once
 * made visible, forwards its taps to a listener set from outside. Taps on both views arrive in the
 * same onClick, which tells them apart by view id.
 */
package com.cj.video.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cj.tubebrowser.R;

public class ActivityTitleBar extends RelativeLayout implements View.OnClickListener {
    private View.OnClickListener plusClickListener;
    private String statKey = "";

    public ActivityTitleBar(Context context) {
        this(context, null);
    }

    public ActivityTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout is inflated before the attributes are read so the bar's child views can be found.
     * Attribute indexes follow the ActivityTitleBar styleable: 0 is the background color, 1 the
     * title and 2 the text color.
     */
    public ActivityTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.activity_titlebar, this);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ActivityTitleBar);
        if (a == null) {
            return;
        }

        // getResourceId returns the default for anything that is not a resource reference, so a
        // missing or literal color falls back to the black background and white text resources.
        int bgColor = a.getResourceId(0, com.cj.video.R.color.black);
        int txtColor = a.getResourceId(2, com.cj.video.R.color.white);
        RelativeLayout titlebar = (RelativeLayout) findViewById(com.cj.video.R.id.common_title_bar);
        if(titlebar != null) {
            titlebar.setBackgroundColor(context.getResources().getColor(bgColor));
        }

        String txt = a.getString(1);
        TextView titleview = (TextView) findViewById(com.cj.video.R.id.title_bar_title);
        if (titleview != null) {
            titleview.setText(txt);
            titleview.setTextColor(context.getResources().getColor(txtColor));
        }

        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View backView = findViewById(com.cj.video.R.id.title_bar_left_back);
        if (backView != null) {
            backView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The Activity is finished only if the back view's context is an Activity; any other
        // context does nothing.
        if (v.getId() == com.cj.video.R.id.title_bar_left_back) {
            Context context = v.getContext();
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.finish();
            }
        } else if (v.getId() == R.id.plus_icon) {
            if (plusClickListener != null) {
                plusClickListener.onClick(v);
            }
        }
    }

    public void setTitle(String txt) {
        TextView title = (TextView) findViewById(com.cj.video.R.id.title_bar_title);
        if (title != null) {
            title.setText(txt);
        }
    }

    public void setPlusIconVisible(boolean show) {
        // The click listener is attached here, so plus taps reach plusClickListener only after
        // this has been called at least once.
        ImageView plusIcon = (ImageView) findViewById(R.id.plus_icon);
        if (plusIcon != null) {
            plusIcon.setVisibility(show ? VISIBLE : GONE);
            plusIcon.setOnClickListener(this);
        }
    }

    /**
     * null is accepted, and plus taps are then ignored.
     */
    public void setPlusInconClickListner(OnClickListener listener) {
        this.plusClickListener = listener;
    }

    public void setStatKey(String key) {
        statKey = key;
    }
}
