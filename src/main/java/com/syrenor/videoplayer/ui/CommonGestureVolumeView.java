/*
 * Full-size overlay for a volume gesture that inflates a layout holding an icon and a progress
 * bar. setVolume writes a level into the bar and logs it. setIcon swaps the image shown in the
 * icon.
 */
package com.syrenor.videoplayer.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.syrenor.videoplayer.R;

import app.video.Logger;

public class CommonGestureVolumeView extends RelativeLayout {
    private final ImageView icon;
    private static final String TAG = "CommonGestureVolumeView";
    private final ProgressBar progressBar;

    public CommonGestureVolumeView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.news_video_player_ges_volume, this);

        icon = (ImageView) this.findViewById(R.id.volume_icon);
        // Set after inflating, so the overlay fills its parent in both dimensions.
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        progressBar = ((ProgressBar) findViewById(R.id.volume_ges_progressbar));
    }

    public void setVolume(int volume, int dialogVisibility) {
        Logger.d(TAG, "volume " + volume);
        // The bar applies volume according to its own maximum as set in the layout.
        progressBar.setProgress(volume);
    }

    /**
     * Expects a drawable resource id, which is passed to setImageResource.
     */
    public void setIcon(int icon) {
        this.icon.setImageResource(icon);
    }
}
