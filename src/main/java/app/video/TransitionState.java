package app.video;

import android.view.View;

/**
 * The cover overlay of DetailTransitionOverlay: its views, the card and detail frames (pixels)
 * it moves between, the animation length and the tag of the show that made it.
 */
class TransitionState {
    View container;
    View coverView;
    String tag;
    boolean shown;
    int startLeft;
    int startRight;
    int startTop;
    int startHeight;
    int endLeft;
    int endRight;
    int endTop;
    int endHeight;
    long duration;
}
