/*
 * Starts a BaseAnimator on a view through a fluent builder and returns a handle to query or cancel
 * it. builderFor wraps the animator, and the setters and addListener only record values in
 * AnimatorBuilder. Nothing touches the view until startOn, which attaches the animator, applies
 * duration, interpolator, delay and listeners, and starts it. The returned AnimationHandle keeps
 * both the animator and the view, so cancel can put the view's transforms back.
 */
package app.video;

import android.animation.Animator;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

public class Animations {
    /**
     * Milliseconds, as later handed to the animator set's duration.
     */
    private static final long DEFAULT_DURATION = 1000;
    private static final long DEFAULT_DELAY = 0;

    public static AnimatorBuilder builderFor(BaseAnimator animator) {
        return new AnimatorBuilder(animator);
    }

    public static final class AnimationHandle {
        private final BaseAnimator animator;
        private final View view;

        private AnimationHandle(BaseAnimator animator, View view) {
            this.animator = animator;
            this.view = view;
        }

        public boolean isStarted() {
            return animator.isStarted();
        }

        public boolean isRunning() {
            return animator.isRunning();
        }

        /**
         * Stops the animator set; with reset true, the view's alpha, scale, translation, rotation
         * and pivot go back to their neutral values.
         */
        public void cancel(boolean reset) {
            animator.cancel();
            if (reset) {
                animator.resetView(view);
            }
        }

    }


    public static final class AnimatorBuilder {
        private final List<Animator.AnimatorListener> listeners = new ArrayList<>();
        private final BaseAnimator animator;
        /**
         * Filled only by startOn and read by configure, which runs only from startOn.
         */
        private View view;
        private long duration = DEFAULT_DURATION;
        private long delay = DEFAULT_DELAY;
        /**
         * Stays null unless setInterpolator is called, and is passed on unchanged.
         */
        private Interpolator interpolator;


        private AnimatorBuilder(BaseAnimator animator) {
            this.animator = animator;
        }

        public AnimatorBuilder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public AnimatorBuilder setDelay(long delay) {
            this.delay = delay;
            return this;
        }

        public AnimatorBuilder setInterpolator(Interpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        public AnimatorBuilder addListener(Animator.AnimatorListener listener) {
            listeners.add(listener);
            return this;
        }

        /**
         * The animation starts here, not when the handle is first used.
         */
        public AnimationHandle startOn(View view) {
            this.view = view;
            return new AnimationHandle(configure(), this.view);
        }

        /**
         * attachTo comes first because it resets the view and lets the subclass fill the animator
         * set; duration, interpolator, delay and listeners are applied next, and start runs last
         * so all of them are in place.
         */
        private BaseAnimator configure() {
            animator.attachTo(view);
            animator.setDuration(duration)
                    .setInterpolator(interpolator)
                    .setStartDelay2(delay);
            if (listeners.size() > 0) {
                for (Animator.AnimatorListener listener : listeners) {
                    animator.addListener(listener);
                }
            }
            animator.start();
            return animator;
        }
    }
}
