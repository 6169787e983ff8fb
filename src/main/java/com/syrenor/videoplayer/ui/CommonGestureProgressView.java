/*
 * Full-size overlay that shows a formatted time and a direction icon during a seek gesture.
 * updateProgress turns a percentage into a time and selects the icon when progress moves backward.
 * updateDirection instead shows a raw distance with the icon set by direction.
 */
package com.syrenor.videoplayer.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrenor.videoplayer.R;

import app.video.TimeUtils;

public class CommonGestureProgressView extends RelativeLayout {

    private static final String TAG = "CommonGestureProgressVi";

    /**
     * Starts at -1, so the first updateProgress with any progress of 0 or more counts as forward
     * and leaves the icon unselected.
     */
    private int lastProgress = -1;
    private TextView timeText;
    private ImageView directionLogo;

    public CommonGestureProgressView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.news_video_player_ges_progress, this);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        timeText = (TextView) findViewById(R.id.v_ges_current_time);
        directionLogo = (ImageView) findViewById(R.id.v_ges_direction_logo);
    }

    public void updateProgress(int progress, int duration, int visible) {
        //进度增加时方向图标不选中，进度减少时选中
        if (lastProgress != progress) {
            if (progress > lastProgress) {
                directionLogo.setSelected(false);
            } else if (progress < lastProgress) {
                directionLogo.setSelected(true);
            }
        }
        // Progress is a percentage of duration, computed with integer arithmetic. For example,
        // duration 200000 and progress 30 give 60000 before formatting.
        String time = TimeUtils.formatDuration(duration * progress / 100);
        timeText.setText(time);
        lastProgress = progress;
    }

    public void updateDirection(boolean forward, int distance) {
        // Moving forward leaves the icon unselected and moving backward selects it, the same rule
        // updateProgress uses.
        directionLogo.setSelected(forward ? false : true);
        // Shows the distance as a bare number, with no time formatting.
        timeText.setText(distance + "");
    }
}
