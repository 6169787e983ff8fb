/*
 * Produces float values for a keyframe animation. For a keyframe and its local progress, it
 * returns either a value from the optional value callback or a linear interpolation between the
 * keyframe's start and end values. getValue, getFloatValue and getCurrentValue all route through
 * computeFloatValue.
 */
package app.video;

import com.airbnb.lottie.utils.MiscUtils;

import java.util.List;

public class FloatKeyframeAnimation extends BaseKeyframeAnimation<Float> {
    public FloatKeyframeAnimation(List<? extends Keyframe<Float>> keyframes) {
        super(keyframes);
    }

    Float getFloatValue(Keyframe<Float> keyframe, float keyframeProgress) {
        return computeFloatValue(keyframe, keyframeProgress);
    }

    /**
     * Both ends must be present or it throws. A null from the callback falls back to
     * interpolation: start 0, end 10 and progress 0.25 give 2.5.
     */
    float computeFloatValue(Keyframe<Float> keyframe, float keyframeProgress) {
        if (keyframe.startValue == null || keyframe.endValue == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }
        if (valueCallback != null) {
            Float value = valueCallback.getValueInternal(keyframe.startFrame, keyframe.endFrame,
                    keyframe.startValue, keyframe.endValue, keyframeProgress,
                    getLinearCurrentKeyframeProgress(), getOverallProgress());
            if (value != null) {// A non-null value from the callback is a valid value for this animation.
                return value;
            }
        }
        float startValue = keyframe.getStartValue();
        float endValue = keyframe.getEndValue();
        return MiscUtils.lerp(startValue, endValue, keyframeProgress);
    }

    @Override
    Float getValue(Keyframe<Float> keyframe, float keyframeProgress) {
        return getFloatValue(keyframe, keyframeProgress);
    }

    /**
     * Takes the keyframe and progress from the base class's current state instead of from
     * arguments.
     */
    public float getCurrentValue() {
        return computeFloatValue(getCurrentKeyframe(), getProgress());
    }
}
