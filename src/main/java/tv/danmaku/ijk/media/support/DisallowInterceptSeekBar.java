package tv.danmaku.ijk.media.support;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.SeekBar;

/**
 * A seek bar that keeps its drag: while a finger is on it, no parent (a pager, a list, the
 * player's gesture layer) may take the touch stream away. injectTouchDelegate is the hook where
 * subclasses widen the touch area once the bar is attached.
 */
public class DisallowInterceptSeekBar extends SeekBar {

    public DisallowInterceptSeekBar(Context context) {
        this(context, null);
    }

    public DisallowInterceptSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public DisallowInterceptSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        injectTouchDelegate();
    }

    protected void injectTouchDelegate() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ViewParent parent = getParent();
        if (parent != null) {
            int action = event.getActionMasked();
            parent.requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        }
        return super.onTouchEvent(event);
    }
}
