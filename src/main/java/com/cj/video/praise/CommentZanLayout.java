/*
 * Like-button row that binds a ShineButton and a count label after inflation. Both the button's
 * pre-click hook and taps on the whole row go to onZanClick.
 */
package com.cj.video.praise;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cj.tubebrowser.R;
import com.dalvavex.net.NetUtil;
import com.dalvavex.utils.AppContext;
import com.sackcentury.shinebuttonlib.ShineButton;

public class CommentZanLayout extends LinearLayout {
    private ShineButton likeButton;
    private TextView likeCountView;
    private boolean pending;

    public CommentZanLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        likeButton = (ShineButton) findViewById(R.id.zan_btn);
        likeCountView = (TextView) findViewById(R.id.like_count);
        // The a() override here forwards to onZanClick and returns false; the b() override clears
        // pending.
        likeButton.setClickBeforeClickListener(new ShineButton.c() {
            @Override
            public boolean a() {
                onZanClick();
                return false;
            }

            @Override
            public void b() {
                pending = false;
            }
        });
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onZanClick();
            }
        });
    }

    /**
     * Shows a network-error toast only when pending is false and NetUtil reports the network
     * unavailable.
     */
    private void showNetworkError() {
        if (pending) {
            return;
        }
        if (!NetUtil.isNetworkAvailable(true))
            Toast.makeText(AppContext.getContext(), AppContext.getContext().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
    }


    /**
     * A count of zero hides the label and any other value shows it; the text itself is left
     * unchanged.
     */
    private void setCountVisible(int count) {
        if (count == 0) {
            likeCountView.setVisibility(GONE);
        } else {
            likeCountView.setVisibility(VISIBLE);
        }
    }

    public void onZanClick() {

    }
}
