/*
 * Scales a view up to 1.2 on both axes and back to 1, with both animations played together.
 */
package app.video;

import android.animation.ObjectAnimator;
import android.view.View;

public class BounceAnimator extends BaseAnimator {
    @Override
    public void animate(View target) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(target, "scaleY",1,1.2f,1),
                ObjectAnimator.ofFloat(target, "scaleX",1,1.2f,1)
        );
    }
}
