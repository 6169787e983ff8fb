package app.video;

import android.support.annotation.Nullable;
import android.view.animation.Interpolator;

import com.airbnb.lottie.LottieComposition;

/**
 * A keyframe of the app's keyframe animations: Lottie's keyframe (values, frames, interpolator,
 * path control points, progress span in the composition) with the value getters they read.
 */
public class Keyframe<T> extends com.airbnb.lottie.value.Keyframe<T> {

    public Keyframe(@Nullable LottieComposition composition, @Nullable T startValue,
                    @Nullable T endValue, @Nullable Interpolator interpolator, float startFrame,
                    @Nullable Float endFrame) {
        super(composition, startValue, endValue, interpolator, startFrame, endFrame);
    }

    public T getStartValue() {
        return startValue;
    }

    public T getEndValue() {
        return endValue;
    }

    public int getStartIntValue() {
        return (Integer) startValue;
    }

    public int getEndIntValue() {
        return (Integer) endValue;
    }
}
