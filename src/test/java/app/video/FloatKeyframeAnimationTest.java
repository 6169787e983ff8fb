/*
 * Builds a two-keyframe float animation on an otherwise empty 100-frame Lottie composition. It
 * checks that the value is linearly interpolated inside whichever keyframe holds the progress. A
 * value callback that carries a value overrides the interpolation, and one with no value falls
 * back to it.
 */
package app.video;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Rect;
import android.support.v4.util.LongSparseArray;
import android.support.v4.util.SparseArrayCompat;
import android.view.animation.LinearInterpolator;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.value.LottieValueCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FloatKeyframeAnimationTest {

    /** Frames 0..100: 0 -> 10 over the first half, 10 -> 30 over the second. */
    private static FloatKeyframeAnimation animation() {
        LottieComposition composition = new LottieComposition();
        // Bounds 10 by 10, start frame 0, end frame 100, 30 frames per second, with no layers,
        // images, characters or fonts; progress 0..1 maps onto frames 0..100.
        composition.init(new Rect(0, 0, 10, 10), 0f, 100f, 30f, Collections.emptyList(),
                new LongSparseArray<>(), Collections.emptyMap(), Collections.emptyMap(),
                new SparseArrayCompat<>(), Collections.emptyMap());
        LinearInterpolator linear = new LinearInterpolator();
        // Each keyframe takes a start value, an end value, an interpolator, then a start frame and
        // an end frame.
        return new FloatKeyframeAnimation(Arrays.asList(
                new Keyframe<>(composition, 0f, 10f, linear, 0f, 50f),
                new Keyframe<>(composition, 10f, 30f, linear, 50f, 100f)));
    }

    @Test
    public void valueIsInterpolatedInTheKeyframeHoldingTheProgress() {
        FloatKeyframeAnimation animation = animation();
        // Progress 0.25 is frame 25, halfway through the first keyframe: 0 + 0.5 × 10 = 5.
        animation.setProgress(0.25f);
        assertEquals(5f, animation.getValue(), 1e-4f);
        // Progress 0.75 is frame 75, halfway through the second keyframe: 10 + 0.5 × 20 = 20.
        animation.setProgress(0.75f);
        assertEquals(20f, animation.getValue(), 1e-4f);
        assertEquals(20f, animation.getCurrentValue(), 1e-4f);
    }

    @Test
    public void callbackValueOverridesInterpolationAndNullFallsBack() {
        FloatKeyframeAnimation animation = animation();
        animation.setProgress(0.75f);
        // A callback built with a fixed value returns 7 regardless of progress.
        animation.setValueCallback(new LottieValueCallback<>(7f));
        assertEquals(7f, animation.getValue(), 0f);
        // The no-argument callback holds no value, so getValue returns the interpolated 20 again.
        animation.setValueCallback(new LottieValueCallback<Float>());
        assertEquals(20f, animation.getValue(), 1e-4f);
    }
}
