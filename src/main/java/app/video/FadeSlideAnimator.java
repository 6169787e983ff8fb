/*
 * Fades a view out while moving it up by half its parent's height, with both animations played
 * together.
 */
package app.video;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

public class FadeSlideAnimator extends BaseAnimator {
    @Override
    public void animate(View target) {
        // The parent must be a ViewGroup; its height is read when attached, and integer division
        // truncates, so 301 gives -150.
        ViewGroup parent = (ViewGroup) target.getParent();
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 1, 0),
                ObjectAnimator.ofFloat(target, "translationY", 0, -parent.getHeight() / 2)
        );
    }

}
