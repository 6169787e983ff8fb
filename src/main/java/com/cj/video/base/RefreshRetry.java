/*
 * LinearLayout for a retry row. Each time it is set VISIBLE, it also shows its first text child,
 * provided both text children were found after inflation. The second text child's visibility is
 * never changed here.
 */
package com.cj.video.base;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cj.tubebrowser.R;

public class RefreshRetry extends LinearLayout {

    private TextView retryText1;
    private TextView retryText2;

    public RefreshRetry(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // If either id is missing from the layout, that field stays null and the forced show is
        // skipped.
        retryText1 = (TextView) findViewById(R.id.footer_refresh_retry_1);
        retryText2 = (TextView) findViewById(R.id.footer_refresh_retry_2);
    }

    @Override
    public void setVisibility(int vis) {
        if (vis == VISIBLE && retryText1 != null && retryText2 != null) {
            retryText1.setVisibility(VISIBLE);
        }
        super.setVisibility(vis);
    }
}
