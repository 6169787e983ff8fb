/*
 * Plays a cover-image transition between a card and the video detail page using one overlay view
 * shared by the whole process. show measures the card's position, attaches the overlay to the
 * activity's content view and grows the cover to the detail player area; when that finishes it
 * opens the detail page, passing a fresh tag. hide shrinks the cover back and detaches the
 * overlay, or detaches it at once if cancelOverlay already cleared the shown flag. While an
 * animation runs, the animating flag makes show, hide and showOverlay do nothing.
 */
package app.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cj.tubebrowser.R;
import com.cj.video.detail.listdetail.DisplayDimens;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.ScreenUtils2;
import com.dalvavex.video.fresco.FrescoImageLoader;
import com.zensato.immersive.ImmersiveHelper;

import java.util.UUID;

/**
 * Shows a cover image overlay that is animated between a card and the
 * video detail page.
 */
public class DetailTransitionOverlay {

    /**
     * Set true in each animator's onAnimationStart and set false on end or cancel.
     */
    private static boolean animating = false;

    /**
     * One state object for the process; its container is inflated once and reused by every later
     * show.
     */
    private static TransitionState overlayState;

    public static void show(final Activity activity, View sourceCoverView, PlaylistItem item,
                            int coverHeight, int coverLeftMargin, int coverRightMargin,
                            final String from) {
        // A second tap during a running transition is ignored.
        if (animating) return;
        overlayState = obtainOverlay(activity);
        // A fresh tag for each show; it reaches the detail page as the action id and lets
        // cancelOverlay ignore tags from earlier shows.
        overlayState.tag = UUID.randomUUID().toString();
        overlayState.shown = true;
        overlayState.startLeft = coverLeftMargin;
        overlayState.startRight = coverRightMargin;
        // End margins of zero make the cover span the full width.
        overlayState.endLeft = 0;
        overlayState.endRight = 0;
        overlayState.startHeight = coverHeight;
        overlayState.endHeight = DisplayDimens.getFullVideoHeight(AppContext.getContext());

        int[] loc = new int[2];
        sourceCoverView.getLocationOnScreen(loc);
        // Only the vertical screen position is taken from the view; the horizontal insets come
        // from the caller's margins.
        overlayState.startTop = loc[1];

        int screenHeight = AppContext.getContext().getResources().getDisplayMetrics().heightPixels;
        // Centers the full video height in the screen height plus the status bar height. Example:
        // 1920 screen, 608 video, 72 status bar gives (1920 - 608 + 72) / 2 = 692.
        overlayState.endTop = (screenHeight - overlayState.endHeight
                + ImmersiveHelper.getStatusBarHeight(AppContext.getContext())) / 2;
        // Must run after startTop and endTop are set, because the duration depends on their
        // distance.
        overlayState.duration = computeDuration(overlayState);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The cover starts at the card's size and position; animateIn later edits these same
        // params in place.
        params.height = coverHeight;
        params.topMargin = overlayState.startTop;
        params.leftMargin = overlayState.startLeft;
        params.rightMargin = overlayState.startRight;

        FrescoImageLoader.setImageUri(overlayState.coverView, item.getPlaylistEndpoint());
        overlayState.coverView.setLayoutParams(params);

        RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // The container fills the content view; obtainOverlay has already detached it, so addView
        // does not fail on an existing parent.
        getContentView(activity).addView(overlayState.container, overlayParams);

        animateIn(activity, overlayState, item, from);
    }

    public static void hide(Activity activity) {
        if (!animating && overlayState != null) {
            if (overlayState.shown) {
                // Shown overlays shrink back and are removed when the animation ends.
                animateOut(activity, overlayState);
            } else {
                // A cancelled overlay is detached at once, without a reverse animation.
                overlayState.shown = false;
                removeOverlay(activity);
            }
        }
    }

    public static void showOverlay() {
        if (!animating && overlayState != null && overlayState.container != null
                && overlayState.shown) {
            // Restores a container hidden by hideOverlay, but only while no animation runs and the
            // overlay is still shown.
            overlayState.container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Card → detail: grow from the source position to the detail player area,
     * then open the detail page.
     */
    private static void animateIn(final Activity activity, final TransitionState state,
                                  final PlaylistItem item, final String from) {
        final RelativeLayout.LayoutParams lp =
                (RelativeLayout.LayoutParams) state.coverView.getLayoutParams();
        // Deltas are computed once; each frame takes start + delta * p, cut to an int. Example:
        // startTop 900, endTop 692, p 0.5 gives 900 - 104 = 796.
        final int dLeft = state.endLeft - state.startLeft;
        final int dRight = state.endRight - state.startRight;
        final int dTop = state.endTop - state.startTop;
        final int dHeight = state.endHeight - state.startHeight;
        final ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
        anim.setDuration(state.duration);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float p = (float) animation.getAnimatedValue();
                lp.leftMargin = (int) (state.startLeft + dLeft * p);
                lp.rightMargin = (int) (state.startRight + dRight * p);
                lp.topMargin = (int) (state.startTop + dTop * p);
                lp.height = (int) (state.startHeight + dHeight * p);
                state.coverView.setLayoutParams(lp);
                // The background fades in together with the cover's growth.
                state.container.setAlpha(p);
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // The flag is cleared before navigation. The overlay stays attached until a later
                // hide or show removes it.
                animating = false;
                VideoDetailNavigator.openVideoDetailWithAction(activity, null, item, from,
                        state.tag);
            }

            @Override
            public void onAnimationStart(Animator animator) {
                animating = true;
                state.container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                animating = false;
                // A cancelled open only hides the container; it stays attached, shown stays true,
                // and no page opens.
                state.container.setVisibility(View.GONE);
            }
        });
        anim.start();
    }

    /**
     * Detail → card: shrink from the detail player area back to the card position.
     */
    private static void animateOut(final Activity activity, final TransitionState state) {
        final RelativeLayout.LayoutParams lp =
                (RelativeLayout.LayoutParams) state.coverView.getLayoutParams();
        // Deltas are reversed so frames run from the end geometry back to the card.
        final int dLeft = state.startLeft - state.endLeft;
        final int dRight = state.startRight - state.endRight;
        final int dTop = state.startTop - state.endTop;
        final int dHeight = state.startHeight - state.endHeight;
        final ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
        anim.setDuration(state.duration);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float p = (float) animation.getAnimatedValue();
                lp.leftMargin = (int) (state.endLeft + dLeft * p);
                lp.rightMargin = (int) (state.endRight + dRight * p);
                lp.topMargin = (int) (state.endTop + dTop * p);
                lp.height = (int) (state.endHeight + dHeight * p);
                state.coverView.setLayoutParams(lp);
                state.container.setAlpha(1f - p);
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Clears shown and detaches the overlay.
                animating = false;
                state.shown = false;
                removeOverlay(activity);
            }

            @Override
            public void onAnimationStart(Animator animator) {
                animating = true;
                state.container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                // Cancel also detaches, so no stale overlay remains on screen.
                animating = false;
                state.shown = false;
                removeOverlay(activity);
            }
        });
        anim.start();
    }

    private static TransitionState obtainOverlay(Activity activity) {
        // Detaching first lets show add the reused container to a new parent.
        removeOverlay(activity);
        if (overlayState == null) {
            overlayState = new TransitionState();
            // Inflated with no parent; show attaches it later.
            overlayState.container = LayoutInflater
                    .from(AppContext.getContext())
                    .inflate(R.layout.detail_trans_view_layout, null);
            overlayState.coverView = overlayState.container.findViewById(R.id.detail_trans_cover);
        }
        return overlayState;
    }

    /**
     * Does nothing if the container is not attached. Removal goes through the container's current
     * parent, whichever activity holds it.
     */
    private static void removeOverlay(Activity activity) {
        if (overlayState == null || overlayState.container == null
                || overlayState.container.getParent() == null) {
            return;
        }

        // Uses the container's current parent, so it works even when that parent belongs to a
        // different activity than the one passed in.
        ViewGroup vg = (ViewGroup) overlayState.container.getParent();

        try {
            // Any exception from removeView is swallowed, so callers carry on either way.
            vg.removeView(overlayState.container);
        } catch (Exception e) {
        }
    }

    private static ViewGroup getContentView(Activity activity) {
        View decoView = activity.getWindow().getDecorView();
        // android.R.id.content is the frame that holds the activity's set content.
        return (ViewGroup) decoView.findViewById(android.R.id.content);
    }

    // Hides the overlay container without removing it.
    public static void hideOverlay() {
        if (overlayState != null && overlayState.container != null) {
            // The container stays attached and shown is left as it is, so showOverlay can make it
            // visible again.
            overlayState.container.setVisibility(View.GONE);
        }
    }

    // Clears the shown flag only if the tag belongs to the current overlay.
    public static void cancelOverlay(String tag) {
        // TextUtils.equals handles null tags. Once shown is cleared, a later hide detaches the
        // overlay without animating.
        if (overlayState != null && TextUtils.equals(tag, overlayState.tag)) {
            overlayState.shown = false;
        }
    }

    // Duration grows with the vertical travel distance, from 100ms up to 250ms.
    private static long computeDuration(TransitionState state) {
        int screenWidth = ScreenUtils2.getScreenWidth(AppContext.getContext());
        // Distance is measured in tenths of the screen width; integer division picks the bucket.
        // Example: width 1080 gives step 108, and a travel of 208 gives 1, so 150 ms.
        int step = screenWidth / 10;
        int dYAbs = Math.abs(state.endTop - state.startTop);

        int temp = dYAbs / step;

        switch (temp) {
            case 0:
                return 100;
            case 1:
                return 150;
            case 2:
                return 200;
            default:
                return 250;
        }
    }
}
