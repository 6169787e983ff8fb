/*
 * Each setter does nothing when handed a null view, so callers need not check first. animCancel
 * stops both the view's property animator and any legacy Animation on it.
 */
package tv.danmaku.ijk.media.support.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Null-safe visibility, text and image setters for the player's views.
 */
public class ViewHelper {

    public static void visible(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void invisible(View view) {
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    public static void gone(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public static void text(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
    }

    public static void image(ImageView view, int resId) {
        if (view != null) {
            view.setImageResource(resId);
        }
    }

    /** Stops the view's running property animation and any view animation. */
    public static void animCancel(View view) {
        if (view != null) {
            view.animate().cancel();
            // clearAnimation covers animations started with startAnimation, which
            // animate().cancel() does not reach.
            view.clearAnimation();
        }
    }
}
