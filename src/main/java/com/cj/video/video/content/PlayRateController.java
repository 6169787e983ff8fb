/*
 * Drives a six-option playback-speed picker inside a given root view. After inflation it looks up
 * the 0.5x to 2.0x labels and highlights the one matching the rate stored for the current video. A
 * tap applies the new rate to the player and then notifies a listener. The host supplies the
 * player and the video: without a player taps change nothing, and without a video the stored rate
 * is looked up under an empty key. onFinishInflate must run before refreshRate or any tap, because
 * both walk the label array it builds.
 */
package com.cj.video.video.content;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.cj.tubebrowser.R;
import com.cj.video.utils.CustomTypefaceUtils;
import com.cj.video.video.content.landscape.RateChangeListener;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;

import tv.danmaku.ijk.media.IPlayerView;
import tv.danmaku.ijk.media.PlayerRateManager;

/**
 * Owns no view of its own and works on the children of rootView, so a host view can use it by
 * passing itself as the root.
 */
public class PlayRateController implements LandscapeContent {

    private IPlayerView player;
    private final View rootView;

    private TextView rate05Text;
    private TextView rate075Text;
    private TextView rate10Text;
    private TextView rate125Text;
    private TextView rate15Text;
    private TextView rate20Text;
    /**
     * The same six labels in ascending rate order, used to reset every colour before one is
     * highlighted.
     */
    private TextView[] rateTexts;

    /**
     * Default unselected and selected label colours. setColors replaces them, which affects only
     * later repaints.
     */
    private int normalColor = Color.parseColor("#FFFFFF");
    private int selectedColor = Color.parseColor("#FF0000");

    private PlaylistItem videoResInfo;

    private RateChangeListener rateChangeListener;

    public PlayRateController(View rootView) {
        this.rootView = rootView;
    }

    public void setVideoResInfo(PlaylistItem videoResInfo) {
        this.videoResInfo = videoResInfo;
    }

    @Override
    public void onFinishInflate() {
        // The panel background shares the click listener, and its case returns early, so a tap on
        // empty panel area leaves the rate unchanged.
        rootView.findViewById(R.id.rate_layout).setOnClickListener(rateClickListener);

        rateTexts = new TextView[6];

        rate05Text = (TextView) rootView.findViewById(R.id.rate_0_5);
        rate05Text.setOnClickListener(rateClickListener);
        rateTexts[0] = rate05Text;

        rate075Text = (TextView) rootView.findViewById(R.id.rate_0_75);
        rate075Text.setOnClickListener(rateClickListener);
        rateTexts[1] = rate075Text;

        rate10Text = (TextView) rootView.findViewById(R.id.rate_1_0);
        rate10Text.setOnClickListener(rateClickListener);
        rateTexts[2] = rate10Text;

        rate125Text = (TextView) rootView.findViewById(R.id.rate_1_25);
        rate125Text.setOnClickListener(rateClickListener);
        rateTexts[3] = rate125Text;

        rate15Text = (TextView) rootView.findViewById(R.id.rate_1_5);
        rate15Text.setOnClickListener(rateClickListener);
        rateTexts[4] = rate15Text;

        rate20Text = (TextView) rootView.findViewById(R.id.rate_2_0);
        rate20Text.setOnClickListener(rateClickListener);
        rateTexts[5] = rate20Text;

        // The typeface is optional; when the helper returns null the labels keep their layout
        // font.
        Typeface typeface = CustomTypefaceUtils.getCustomTypeface();
        if (typeface != null) {
            rate05Text.setTypeface(typeface);
            rate075Text.setTypeface(typeface);
            rate10Text.setTypeface(typeface);
            rate125Text.setTypeface(typeface);
            rate15Text.setTypeface(typeface);
            rate20Text.setTypeface(typeface);
        }

        // Paints the initial highlight right away, so the panel shows the stored rate when it
        // first appears.
        refreshRate();
    }

    public void setColors(int normalColor, int selectedColor) {
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
    }

    @Override
    public void setPlayer(IPlayerView player) {
        this.player = player;
    }

    @Override
    public void setRateChangeListener(RateChangeListener rateChangeListener) {
        this.rateChangeListener = rateChangeListener;
    }

    @Override
    public void setVisibility(int visibility) {
        rootView.setVisibility(visibility);
    }

    /**
     * Maps each label id to its exact rate; an unlisted id falls back to 1.0x.
     */
    private final View.OnClickListener rateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rate_0_5:
                    selectRate(0.5f, rate05Text);
                    break;

                case R.id.rate_0_75:
                    selectRate(0.75f, rate075Text);
                    break;

                case R.id.rate_1_0:
                    selectRate(1.0f, rate10Text);
                    break;

                case R.id.rate_1_25:
                    selectRate(1.25f, rate125Text);
                    break;

                case R.id.rate_1_5:
                    selectRate(1.5f, rate15Text);
                    break;

                case R.id.rate_2_0:
                    selectRate(2f, rate20Text);
                    break;

                case R.id.rate_layout:
                    return;

                default:
                    selectRate(1.0f, rate10Text);
                    break;
            }
        }
    };

    /**
     * Does nothing, not even recolouring, while no player is attached. Otherwise a tap on the 1.25
     * label resets all six labels to normalColor, paints that label selectedColor, calls
     * changeRate(1.25f) and only then notifies the listener.
     */
    private void selectRate(float rate, TextView tv) {
        if (player == null) return;

        for (TextView text : rateTexts) {
            text.setTextColor(normalColor);
        }

        tv.setTextColor(selectedColor);

        player.changeRate(rate);

        if (rateChangeListener != null) {
            rateChangeListener.onRateChanged();
        }
    }

    /**
     * Highlights by exact float comparison, which matches these six values because each is an
     * exact binary fraction. A stored rate outside the set, such as 1.1, highlights the 1.0 label.
     */
    @Override
    public void refreshRate() {
        float rate = PlayerRateManager.getInstance().getRate(videoResInfo != null ? videoResInfo.getVideoKey() : "");

        for (TextView text : rateTexts) {
            text.setTextColor(normalColor);
        }

        if (rate == 0.5f) {
            rate05Text.setTextColor(selectedColor);

        } else if (rate == 0.75f) {
            rate075Text.setTextColor(selectedColor);

        } else if (rate == 1.0f) {
            rate10Text.setTextColor(selectedColor);

        } else if (rate == 1.25f) {
            rate125Text.setTextColor(selectedColor);

        } else if (rate == 1.5f) {
            rate15Text.setTextColor(selectedColor);

        } else if (rate == 2.0f) {
            rate20Text.setTextColor(selectedColor);

        } else {
            rate10Text.setTextColor(selectedColor);
        }
    }
}
