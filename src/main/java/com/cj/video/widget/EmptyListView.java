/*
 * A placeholder for an empty list that inflates its own layout with an icon and a message, and
 * sets the message from the first EmptyListView XML attribute. The setters change the message and
 * icon later, looking each view up by id on every call.
 */
package com.cj.video.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cj.tubebrowser.R;

public class EmptyListView extends FrameLayout {

    public EmptyListView(@NonNull Context context) {
        this(context, null);
    }

    public EmptyListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout is inflated before the attributes are read so setEmptyTitle can find the message
     * view.
     */
    public EmptyListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_emptylistview, this);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EmptyListView);
        if (a == null) {
            return;
        }

        String str = a.getString(0);
        setEmptyTitle(str);

        a.recycle();
    }

    public void setEmptyTitle(String title) {
        // Null or empty titles are ignored, so the layout's own message stays instead of being
        // cleared.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        TextView emptyTitle = (TextView) findViewById(R.id.empty_msg);
        if (emptyTitle != null) {
            emptyTitle.setText(title);
        }
    }

    /**
     * resid goes to setImageResource unchecked. A value of 0 leaves the icon with no image.
     */
    public void setEmptyIcon(int resid) {
        ImageView imageView = (ImageView) findViewById(R.id.empty_icon);
        if (imageView != null) {
            imageView.setImageResource(resid);
        }
    }
}
