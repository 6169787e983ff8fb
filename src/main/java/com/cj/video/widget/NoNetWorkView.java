/*
 * Error panel for lost connectivity: it inflates view_nonetwork into itself, fills the message and
 * retry label from XML attributes, and forwards clicks on the retry view to an optional
 * RetryListener. All constructors chain into the three-argument one, so inflation and attribute
 * reading happen however the view is created.
 */
package com.cj.video.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cj.tubebrowser.R;

public class NoNetWorkView extends FrameLayout implements View.OnClickListener{

    public NoNetWorkView(@NonNull Context context) {
        this(context, null);
    }

    public NoNetWorkView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoNetWorkView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_nonetwork, this);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NoNetWorkView);
        if(ta == null){
            return;
        }
        // Index 0 of the NoNetWorkView styleable is the message and index 1 the retry label; a
        // missing attribute yields null, which the setters ignore, so the layout's own text stays.
        String msg = ta.getString(0);
        setMsgText(msg);
        String retry = ta.getString(1);
        setRetryText(retry);
        TextView retryTextView = (TextView) findViewById(R.id.error_retry);
        if(retryTextView != null) {
            retryTextView.setOnClickListener(this);
        }
        ta.recycle();
    }

    @Override
    public void onClick(View v) {
        if(v != null){
            // The listener is read at click time, so it may be set after construction; clicks
            // before that do nothing.
            if(v.getId() == R.id.error_retry && retryListener != null){
                retryListener.onRetry();
            }
        }
    }

    public interface RetryListener{
        void onRetry();
    }

    private RetryListener retryListener;

    public void setRetryListener(RetryListener retryListener){
        this.retryListener = retryListener;
    }

    public void setMsgText(String msg){
        if(msg == null){
            return;
        }
        // The view is looked up on each call; if the inflated layout has no error_msg, the text is
        // dropped without error.
        TextView msgTextView = (TextView) findViewById(R.id.error_msg);
        if(msgTextView != null){
            msgTextView.setText(msg);
        }
    }

    public void setRetryText(String retry){
        if(retry == null){
            return;
        }
        TextView retryTextView = (TextView) findViewById(R.id.error_retry);
        if(retryTextView != null){
            retryTextView.setText(retry);
        }
    }
}
