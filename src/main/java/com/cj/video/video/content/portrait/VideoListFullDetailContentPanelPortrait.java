/*
 * A portrait control panel under a list video, showing like, comment and share counts, a
 * playback-rate icon and a collapsible extra row. onFinishInflate wires the buttons to one shared
 * click listener and builds the rate panel; bindVideo then fills the counts, like layout and
 * player for a FeedItem. Expanding the extra row animates its height from zero to a fixed
 * dimension and schedules a collapse five seconds later, collapsing animates it back, and
 * detaching snaps it shut. Rate changes come back through a listener that closes the rate panel
 * and redraws the icon.
 */
package com.cj.video.video.content.portrait;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cj.tubebrowser.R;
import com.cj.video.praise.ListZanLayout;
import com.cj.video.praise.PraiseCallbacks;
import com.cj.video.utils.CustomTypefaceUtils;
import com.cj.video.video.content.ControlPanel;
import com.cj.video.video.content.PanelClickListener;
import com.cj.video.video.content.landscape.RateChangeListener;
import com.dalvavex.newstart.video.datamanager.FeedItem;
import com.dalvavex.newstart.video.datamanager.VideoResInfo;
import com.dalvavex.utils.AppContext;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.IPlayerView;
import tv.danmaku.ijk.media.PlayerRateManager;

import app.video.FeedbackUtils;

public class VideoListFullDetailContentPanelPortrait extends LinearLayout implements ControlPanel {
    /**
     * Expand states; IDLE holds only until the first toggle, which treats it like COLLAPSED.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_EXPANDED = 1;
    private static final int STATE_COLLAPSED = 2;

    private ListZanLayout zanLayout;
    private TextView commentCountView;
    private TextView shareCountView;

    private ImageView rateIcon;
    private View innerExpandRoot;

    private IPlayerView player;
    private FeedItem videoInfo;
    private PanelClickListener panelClickProxy;

    private PlayerRateViewPortrait ratePanel;

    private ImageView expandArrow;

    private String statLabel;

    /**
     * Full pixel height of the extra row, read from a dimension resource at the end of
     * onFinishInflate; both animations interpolate between zero and this.
     */
    private int expandHeight;
    /**
     * True from an animator's start until its end or cancel; toggleExpand ignores taps while it is
     * set.
     */
    private boolean animating;

    private ValueAnimator expandAnimator;
    private int expandState = STATE_IDLE;
    /**
     * Handler on the creating thread, used only to post and remove the auto-collapse task.
     */
    private final Handler handler = new Handler();

    /**
     * Runs when the rate controller reports a change: it closes the rate dialog, then redraws the
     * icon for the new rate.
     */
    private final RateChangeListener rateChangeListener = new RateChangeListener() {
        @Override
        public void onRateChanged() {
            ratePanel.onSlideOutEnd();
            updateRateIcon();
        }
    };

    private final OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // One listener serves every button wired in onFinishInflate; ids with no case here,
            // such as cut_root, do nothing.
            switch (v.getId()) {
                case R.id.comment_count_root:
                    // Clicks before bindVideo are ignored here, since the stat report needs the
                    // bound item.
                    if (videoInfo == null) {
                        return;
                    }

                    if (videoInfo.getCounts() != null) {
                        videoInfo.getCounts().getCommentCount();
                    }
                    reportCommentClick();
                    break;
                case R.id.downloadTab_root:
                    boolean isLocalPath = videoInfo instanceof VideoResInfo;
                    break;
                case R.id.more_root:
                    clearVideoInfo(videoInfo);
                    break;
                case R.id.share_count_root:
                    prepareVideoInfo(videoInfo);
                    break;
                case R.id.rate_root:
                    // Opens the rate dialog focusable, because notFocusable is false.
                    ratePanel.showRatePanel(false);
                    break;
                case R.id.fullscreen_root:
                    // Fullscreen is delegated to the listener set through setPanelClickProxy;
                    // without one, the tap is dropped.
                    if (panelClickProxy != null) {
                        panelClickProxy.onPanelClick(v);
                    }
                    break;
                case R.id.expand_root:
                    toggleExpand();
                    break;
                default:
                    break;
            }
        }
    };

    public VideoListFullDetailContentPanelPortrait(Context context) {
        super(context);
    }

    public VideoListFullDetailContentPanelPortrait(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        zanLayout = findViewById(R.id.like_count_root);

        commentCountView = findViewById(R.id.comment_count);
        shareCountView = findViewById(R.id.share_count);

        Typeface typeface = CustomTypefaceUtils.getCustomTypeface();
        if (typeface != null) {
            commentCountView.setTypeface(typeface);
            shareCountView.setTypeface(typeface);
        }

        findViewById(R.id.downloadTab_root).setOnClickListener(clickListener);
        findViewById(R.id.share_count_root).setOnClickListener(clickListener);
        findViewById(R.id.comment_count_root).setOnClickListener(clickListener);

        innerExpandRoot = findViewById(R.id.inner_expand_root);
        expandArrow = findViewById(R.id.expand_root);
        expandArrow.setOnClickListener(clickListener);

        findViewById(R.id.fullscreen_root).setOnClickListener(clickListener);
        findViewById(R.id.more_root).setOnClickListener(clickListener);
        // State is still IDLE here, so this only clears any pending auto-collapse task and starts
        // no animation. That matters because expandHeight is not loaded until the end of this
        // method.
        applyExpandState();

        rateIcon = findViewById(R.id.rate_root);
        rateIcon.setOnClickListener(clickListener);
        // rateIcon must be found before this call, since initRatePanel ends by drawing the icon.
        initRatePanel();

        findViewById(R.id.cut_root).setOnClickListener(clickListener);
        // An empty listener makes the panel clickable, so taps on its blank areas are consumed
        // here rather than passing to the views beneath.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        expandHeight = AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.list_full_detail_content_height);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops any running animation and pending auto-collapse so neither touches the views after
        // detach.
        cancelExpandAnimation();
    }

    public void initRatePanel() {
        // Inflated with no parent; the view is attached only when showRatePanel sets it as the
        // dialog content.
        ratePanel = (PlayerRateViewPortrait) LayoutInflater.from(getContext()).inflate(R.layout.player_rate_portrait, null);
        ratePanel.setRateChangeListener(rateChangeListener);
        updateRateIcon();
    }

    private void animateCollapse() {
        // Runs from expandHeight down to 0 over 150 ms, and the arrow rotation and alpha follow
        // the same fraction from 1 to 0.
        expandAnimator = ValueAnimator.ofInt(expandHeight, 0).setDuration(150);
        expandAnimator.removeAllUpdateListeners();
        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Example: with expandHeight 120 and animated value 60, progress is 0.5, so the
                // arrow turns -90 degrees, alpha is 0.5 and the row is 60 px tall.
                int num = (int) animation.getAnimatedValue();
                float progress = num * 1.0f / expandHeight;
                expandArrow.setRotation(-180 * progress);
                innerExpandRoot.setAlpha(progress);
                innerExpandRoot.getLayoutParams().height = num;
                innerExpandRoot.requestLayout();
            }
        });
        expandAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        expandAnimator.setInterpolator(new LinearInterpolator());
        expandAnimator.start();
    }

    private void animateExpand() {
        // Mirror of animateCollapse, running from 0 up to expandHeight: the arrow ends at -180
        // degrees, alpha at 1 and the row at full height.
        expandAnimator = ValueAnimator.ofInt(0, expandHeight).setDuration(150);
        expandAnimator.removeAllUpdateListeners();
        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int num = (int) animation.getAnimatedValue();
                float progress = num * 1.0f / expandHeight;
                expandArrow.setRotation(-180 * progress);
                innerExpandRoot.setAlpha(progress);
                innerExpandRoot.getLayoutParams().height = num;
                innerExpandRoot.requestLayout();
            }
        });
        expandAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        expandAnimator.setInterpolator(new LinearInterpolator());
        expandAnimator.start();
    }

    /**
     * Posted 5 s after each expand; it marks the row collapsed and animates it shut.
     */
    private final Runnable autoCollapseTask = new Runnable() {
        @Override
        public void run() {
            expandState = STATE_COLLAPSED;
            applyExpandState();
        }
    };

    private void applyExpandState() {
        if (expandState == STATE_EXPANDED) {
            // Removing before posting keeps at most one collapse pending, so the 5 s count
            // restarts on each expand.
            handler.removeCallbacks(autoCollapseTask);
            handler.postDelayed(autoCollapseTask, 5000);
            animateExpand();
        } else if (expandState == STATE_COLLAPSED) {
            handler.removeCallbacks(autoCollapseTask);
            animateCollapse();
        } else {
            handler.removeCallbacks(autoCollapseTask);
        }
    }

    private void cancelExpandAnimation() {
        // Acts only while an animation runs or the row is expanded; expandAnimator is non-null in
        // both cases because each implies an animate method has run. The row snaps to height 0 and
        // the arrow to 0 degrees without animating.
        if (animating || expandState == STATE_EXPANDED) {
            expandAnimator.cancel();
            handler.removeCallbacks(autoCollapseTask);
            innerExpandRoot.getLayoutParams().height = 0;
            innerExpandRoot.requestLayout();
            expandArrow.setRotation(0);
            expandState = STATE_COLLAPSED;
        }
    }

    private void toggleExpand() {
        // Taps during an animation are dropped so the state cannot flip while a height change is
        // in progress.
        if (animating) {
            return;
        }
        if (expandState == STATE_IDLE || expandState == STATE_COLLAPSED) {
            expandState = STATE_EXPANDED;
        } else {
            expandState = STATE_COLLAPSED;
        }
        applyExpandState();
    }

    @Override
    public void hide() {
        zanLayout.onZanClick();
        PraiseCallbacks.notifyOtherListeners(videoInfo.isLiked(), videoInfo.getTitle());
    }

    @Override
    public void bindVideo(final FeedItem item, final String statLabel, IPlayerView player) {
        this.videoInfo = item;
        this.statLabel = statLabel;
        this.player = player;

        // Missing counts are treated as zero, and zero shows the localized share label instead of
        // a number.
        long shareCount = item.getCounts() == null ? 0 : item.getCounts().getShareCount();
        if (shareCount == 0) {
            shareCountView.setText(AppContext.getContext().getString(R.string.share));
        } else {
            shareCountView.setText(String.valueOf(shareCount));
        }

        updateCommentCount();

        // The like layout gets three drawables plus the item and stat label; its click runs the
        // same like-and-notify steps as hide.
        if (zanLayout != null) {
            zanLayout.setImageSet(new int[]{R.drawable.icon_zan_native, R.drawable.icon_detail_like, R.drawable.white_like_animator_full});
            zanLayout.bindData(item, statLabel);
            zanLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoListFullDetailContentPanelPortrait.this.zanLayout.onZanClick();
                    PraiseCallbacks.notifyOtherListeners(item.isLiked(), item.getTitle());
                }
            });
        }
        // Needs the rate panel created in onFinishInflate; the icon is redrawn because the stored
        // rate is looked up by this item's title.
        ratePanel.setPlayer(player);
        updateRateIcon();
    }

    @Override
    public void updateCommentCount() {
        if (videoInfo != null && commentCountView != null) {
            // Same rule as the share count: no counts or a zero count shows the localized comment
            // label.
            long commentCount = videoInfo.getCounts() == null ? 0 : videoInfo.getCounts().getCommentCount();
            if (commentCount == 0) {
                commentCountView.setText(AppContext.getContext().getString(R.string.home_list_comment));
            } else {
                commentCountView.setText(String.valueOf(commentCount));
            }
        }
    }

    private void reportCommentClick() {
        // Type 2 marks a comment click; nothing is uploaded when no video is bound.
        JSONObject stat = buildStatJson(2);
        if (stat == null) {
            return;
        }
        FeedbackUtils.uploadFeedbackWithMap(stat.toString(), getStatMap(), null);
    }

    private void prepareVideoInfo(FeedItem videoInfo) {
    }

    private void clearVideoInfo(FeedItem videoInfo) {
    }

    /**
     * Builds the stat payload with the video title as vid, the given type, and comment set to
     * click; returns null only when no video is bound. A put failure is printed and the partly
     * filled object is still returned.
     */
    public JSONObject buildStatJson(int type) {
        if (videoInfo == null) {
            return null;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("vid", this.videoInfo.getTitle());
            object.put("type", type);
            object.put("comment", "click");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public Map<String, String> getStatMap() {
        // The label is whatever bindVideo stored, so it is null before the first bind.
        Map<String, String> map = new HashMap<>();
        map.put("label", statLabel);
        return map;
    }

    @Override
    public void setPanelClickProxy(PanelClickListener videoClickListenerHelper) {
        this.panelClickProxy = videoClickListenerHelper;
    }

    public void updateRateIcon() {
        // The rate is looked up by video title, with an empty title used when nothing is bound.
        float rate = PlayerRateManager.getInstance().getRate(videoInfo != null ? videoInfo.getTitle() : "");
        int resId;
        // These five values are exact in binary floating point, so equality matches them; any
        // other rate, for example 2.0, falls back to the 1x icon.
        if (rate == 0.5f) {
            resId = R.drawable.rate_050;
        } else if (rate == 0.75f) {
            resId = R.drawable.rate_075;
        } else if (rate == 1f) {
            resId = R.drawable.rate_100;
        } else if (rate == 1.25f) {
            resId = R.drawable.rate_125;
        } else if (rate == 1.5f) {
            resId = R.drawable.rate_150;
        } else {
            resId = R.drawable.rate_100;
        }
        // Skipped when called before onFinishInflate has found the icon.
        if (rateIcon != null) {
            rateIcon.setImageResource(resId);
        }
    }
}
