/*
 * Shows the seconds left on the sleep timer and offers a continue button that cancels the timer
 * with a toast. Child views are bound only after inflation from a layout, so setTimeTv needs the
 * view to have been inflated first.
 */
package tv.danmaku.ijk.media.timedClose;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.danmaku.ijk.media.player.R;

public class TimedCloseTipView extends RelativeLayout implements View.OnClickListener {

    private TextView timeTv;

    public TimedCloseTipView(Context context) {
        super(context);
    }

    public TimedCloseTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimedCloseTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        timeTv = (TextView) findViewById(R.id.timed_close_time);
        findViewById(R.id.continue_tv).setOnClickListener(this);
    }

    public void setTimeTv(long second) {
        // Shows the bare seconds count, for example 1800, with no minute formatting.
        timeTv.setText(String.valueOf(second));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.continue_tv) {
            TimedCloseManager.getInstance().cancel(true);
        }
    }
}
