/*
 * Integer keyframe animation whose value comes from the value callback when it returns non-null
 * and otherwise from a linear blend of the keyframe's start and end ints. getValue returns the
 * boxed result; getIntValue returns the primitive for the current keyframe and progress.
 */
package app.video;

import com.airbnb.lottie.utils.MiscUtils;

import java.util.List;

public class IntegerKeyframeAnimation2 extends BaseKeyframeAnimation<Integer> {

    public IntegerKeyframeAnimation2(List keyframes) {
        super(keyframes);
    }

    Integer interpolateInteger(Keyframe<Integer> keyframe, float progress) {
        return interpolateValue(keyframe, progress);
    }

    int interpolateValue(Keyframe<Integer> keyframe, float progress) {
        // Both ends are required, even when a callback would supply the value.
        if (keyframe.startValue == null || keyframe.endValue == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }

        // A value callback, when set and returning non-null, overrides the interpolation.
        if (valueCallback != null) {
            Integer value = valueCallback.getValueInternal(keyframe.startFrame,
                    keyframe.endFrame.floatValue(), keyframe.startValue, keyframe.endValue, progress,
                    getLinearCurrentKeyframeProgress(), getOverallProgress());
            if (value != null) {
                return value;
            }
        }

        // Example: start 0, end 200, progress 0.25 gives 50.
        return MiscUtils.lerp(keyframe.getStartIntValue(),
                keyframe.getEndIntValue(), progress);
    }

    public int getIntValue() {
        return interpolateValue(getCurrentKeyframe(), getProgress());
    }

    @Override
    Integer getValue(Keyframe<Integer> keyframe, float progress) {
        return interpolateInteger(keyframe, progress);
    }

}
