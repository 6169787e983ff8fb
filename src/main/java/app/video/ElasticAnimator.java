/*
 * Scales a view on both axes through 0.9, 1.1, 0.95, 1.05 and back to 1, played together, so the
 * size wobbles and settles at normal.
 */
package app.video;

import android.animation.ObjectAnimator;
import android.view.View;

public class ElasticAnimator extends BaseAnimator {
    @Override
    protected void animate(View target) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(target, "scaleY", 0.9f, 1.1f, 0.95f, 1.05f, 1),
                ObjectAnimator.ofFloat(target, "scaleX", 0.9f, 1.1f, 0.95f, 1.05f, 1));
    }
}
