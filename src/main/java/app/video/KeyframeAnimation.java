package app.video;

import android.support.annotation.Nullable;

import com.airbnb.lottie.value.LottieValueCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Animates a value of type A over keyframes holding values of type K. The overall progress (0..1
 * over the composition) selects the keyframe that contains it; the value is computed from that
 * keyframe at the progress within it, passed through the keyframe's interpolator.
 * <p>
 * Lottie's own base class cannot be extended outside its package, so the app's keyframe
 * animations share this one.
 */
public abstract class KeyframeAnimation<K, A> {

    public interface AnimationListener {
        void onValueChanged();
    }

    private final List<AnimationListener> listeners = new ArrayList<>(1);
    private final List<? extends Keyframe<K>> keyframes;
    private float progress = 0f;
    @Nullable
    private Keyframe<K> cachedKeyframe;
    /**
     * When set, its non-null value replaces the interpolated one.
     */
    @Nullable
    protected LottieValueCallback<A> valueCallback;

    KeyframeAnimation(List<? extends Keyframe<K>> keyframes) {
        this.keyframes = keyframes;
    }

    public void addUpdateListener(AnimationListener listener) {
        listeners.add(listener);
    }

    /**
     * Sets the overall progress, kept within the span of the keyframes, and tells the listeners
     * when it changes.
     */
    public void setProgress(float progress) {
        float start = keyframes.get(0).getStartProgress();
        float end = keyframes.get(keyframes.size() - 1).getEndProgress();
        progress = Math.max(start, Math.min(end, progress));
        if (progress == this.progress) {
            return;
        }
        this.progress = progress;
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onValueChanged();
        }
    }

    /**
     * The keyframe that contains the overall progress; the last one from its start on.
     */
    Keyframe<K> getCurrentKeyframe() {
        if (cachedKeyframe != null && cachedKeyframe.containsProgress(progress)) {
            return cachedKeyframe;
        }
        Keyframe<K> keyframe = keyframes.get(keyframes.size() - 1);
        if (progress < keyframe.getStartProgress()) {
            for (int i = keyframes.size() - 2; i >= 0; i--) {
                keyframe = keyframes.get(i);
                if (keyframe.containsProgress(progress)) {
                    break;
                }
            }
        }
        cachedKeyframe = keyframe;
        return keyframe;
    }

    /**
     * How far the overall progress is into the current keyframe, 0..1, before its interpolator.
     */
    float getLinearCurrentKeyframeProgress() {
        Keyframe<K> keyframe = getCurrentKeyframe();
        float span = keyframe.getEndProgress() - keyframe.getStartProgress();
        if (keyframe.isStatic() || span <= 0f) {
            return 0f;
        }
        return Math.min(1f, (progress - keyframe.getStartProgress()) / span);
    }

    /**
     * Progress within the current keyframe after its interpolator; the one values are computed at.
     */
    float getProgress() {
        Keyframe<K> keyframe = getCurrentKeyframe();
        float linear = getLinearCurrentKeyframeProgress();
        return keyframe.interpolator == null ? linear : keyframe.interpolator.getInterpolation(linear);
    }

    /**
     * The overall progress given to {@link #setProgress(float)}.
     */
    float getOverallProgress() {
        return progress;
    }

    public A getValue() {
        return getValue(getCurrentKeyframe(), getProgress());
    }

    public void setValueCallback(@Nullable LottieValueCallback<A> valueCallback) {
        this.valueCallback = valueCallback;
    }

    abstract A getValue(Keyframe<K> keyframe, float keyframeProgress);
}
