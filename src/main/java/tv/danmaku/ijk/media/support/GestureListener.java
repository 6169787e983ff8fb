package tv.danmaku.ijk.media.support;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import tv.danmaku.ijk.media.player.PlayerGestureView;

/**
 * Turns the touches on the player into its gestures: a horizontal drag seeks, a vertical drag on
 * the right half sets the volume and on the left half the brightness, plus taps, long press and
 * an upward fling. The first move of a drag picks its kind, which then holds until the player's
 * end-of-gesture runnable makes the listener enabled again. endStat tells that runnable which kind
 * ended: 0 seek, 1 brightness, 2 volume, 3 long press, -1 none.
 */
public class GestureListener extends GestureDetector.SimpleOnGestureListener {

    private static final int KIND_NONE = -1;
    private static final int KIND_PROGRESS = 0;
    private static final int KIND_BRIGHTNESS = 1;
    private static final int KIND_VOLUME = 2;
    private static final int KIND_LONG_PRESS = 3;

    private final PlayerGestureView playerView;
    private final int minFlingVelocity;
    private boolean enable = true;
    private int kind = KIND_NONE;
    public int endStat = KIND_NONE;

    public GestureListener(PlayerGestureView playerView, Context context) {
        this.playerView = playerView;
        this.minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
        if (enable) {
            kind = KIND_NONE;
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (e1 == null || e2 == null) {
            return false;
        }
        View view = playerView;
        int width = Math.max(1, view.getWidth());
        int height = Math.max(1, view.getHeight());
        float deltaX = e2.getX() - e1.getX();
        float deltaY = e1.getY() - e2.getY();
        if (enable) {
            if (kind == KIND_LONG_PRESS) {
                return false;
            }
            kind = Math.abs(distanceX) >= Math.abs(distanceY) ? KIND_PROGRESS
                    : e1.getX() > width / 2f ? KIND_VOLUME : KIND_BRIGHTNESS;
            enable = false;
        }
        endStat = kind;
        switch (kind) {
            case KIND_PROGRESS:
                playerView.onProgressSlide(deltaX / width);
                break;
            case KIND_VOLUME:
                playerView.onVolumeSlide(deltaY / height);
                break;
            case KIND_BRIGHTNESS:
                playerView.onBrightnessSlide(deltaY / height);
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        playerView.onSingleTapConfirmed();
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        playerView.onDoubleTap();
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (!enable) {
            return;
        }
        kind = KIND_LONG_PRESS;
        endStat = KIND_LONG_PRESS;
        enable = false;
        playerView.onLongPress(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (kind == KIND_NONE && -velocityY > minFlingVelocity && Math.abs(velocityY) > Math.abs(velocityX)) {
            playerView.onFlingYUp();
            return true;
        }
        return false;
    }
}
