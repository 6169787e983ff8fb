/*
 * Base for view animations built on one AnimatorSet per instance. Subclasses add their animators
 * to the set in animate. attachTo resets the view and then calls animate, and start applies the
 * stored duration and starts the set, so attachTo must run before start for anything to play. The
 * remaining methods forward listeners, delay, interpolator, cancel and state queries to the same
 * set.
 */
package app.video;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;
import android.view.animation.Interpolator;

public abstract class BaseAnimator {
    public static final long DEFAULT_DURATION = 1000;
    private final AnimatorSet animatorSet = new AnimatorSet();
    /**
     * Kept here and copied into the set only by startAnimator, so a change after starting affects
     * only the next start.
     */
    private long duration = DEFAULT_DURATION;

    public BaseAnimator() {

    }

    public BaseAnimator attachTo(View view) {
        resetView(view);
        animate(view);
        return this;
    }

    protected abstract void animate(View view);

    public void start() {
        startAnimator();
    }

    /**
     * Brings the view to a neutral state so each run starts from the same values; the pivot goes
     * to the centre of the measured size, so 200 by 100 gives a pivot of 100, 50.
     */
    public void resetView(View view) {
        view.setAlpha(1f);
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setTranslationX(0f);
        view.setTranslationY(0f);
        view.setRotation(0f);
        view.setRotationY(0f);
        view.setRotationX(0f);
        view.setPivotX(view.getMeasuredWidth() / 2f);
        view.setPivotY(view.getMeasuredHeight() / 2f);
    }

    public void startAnimator() {
        animatorSet.setDuration(duration);
        animatorSet.start();
    }

    public BaseAnimator setDuration(long duration){
        this.duration = duration;
        return this;
    }

    public BaseAnimator setStartDelay2(long delay){
        getAnimatorSet().setStartDelay(delay);
        return this;
    }

    /**
     * Reads the delay back from the set, whereas getDuration returns the stored field.
     */
    public long getStartDelay() {
        return animatorSet.getStartDelay();
    }

    public BaseAnimator addListener(Animator.AnimatorListener listener) {
        animatorSet.addListener(listener);
        return this;
    }

    public void cancel() {
        animatorSet.cancel();
    }

    public boolean isRunning() {
        return animatorSet.isRunning();
    }

    public boolean isStarted() {
        return animatorSet.isStarted();
    }

    public void removeListener(Animator.AnimatorListener listener) {
        animatorSet.removeListener(listener);

    }

    public void removeAllListeners() {
        animatorSet.removeAllListeners();
    }

    public BaseAnimator setInterpolator(Interpolator interpolator) {
        animatorSet.setInterpolator(interpolator);
        return this;
    }

    public long getDuration() {
        return duration;
    }

    public AnimatorSet getAnimatorSet() {
        return animatorSet;
    }

}
