package tv.danmaku.ijk.media.panel;

import android.view.MotionEvent;

/**
 * Gestures the player hands to its panel. A method returning true has handled the gesture and
 * the player does no more with it.
 */
public interface IPlayerPanelGesture {

    boolean onSingleTapConfirmed();

    boolean onDoubleTapConfirmed();

    void hideGesture(Object tag);

    void hideGestureGuide();

    boolean endGesture();

    boolean onProgressSlide(float percent);

    boolean onFlingYUp();

    boolean onBrightnessSlide(float percent);

    boolean onVolumeSlide(float percent);

    boolean onLongPress(MotionEvent e);
}
