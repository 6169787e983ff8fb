/*
 * Produces the integer value of an animation between two keyframes. The base class's boxed hook
 * calls interpolateBoxed, which calls interpolateInt. There a value callback, when set, may supply
 * the value; otherwise start and end are blended by progress clamped to 0..1.
 */
package app.video;

import java.util.List;

public class IntegerKeyframeAnimation extends ValueKeyframeAnimation {

    @Override
    Object interpolateValue(Keyframe keyframe, float f) {
        return interpolateBoxed(keyframe, f);
    }

    public IntegerKeyframeAnimation(List list) {
        super(list);
    }

    Integer interpolateBoxed(Keyframe<Integer> keyframe, float f) {
        return interpolateInt(keyframe, f);
    }

    public int interpolateInt(Keyframe<Integer> keyframe, float f) {
        if (keyframe.startValue == null || keyframe.endValue == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }
        int intValue = keyframe.startValue.intValue();
        int intValue2 = keyframe.endValue.intValue();
        Integer num;
        if (valueCallback != null) {
            // A null from the callback falls through to the default blend rather than being
            // returned.
            num = valueCallback.getValue(keyframe.startFrame, keyframe.endFrame.floatValue(), Integer.valueOf(intValue), Integer.valueOf(intValue2), f, getInterpolatedKeyframeProgress(), getOverallProgress());
            if (num != null) {
                return num.intValue();
            }
        }
        return MathUtils.lerp(MiscUtils.clamp(f, 0.0f, 1.0f), intValue, intValue2);
    }

    public int getCurrentIntValue() {
        return interpolateInt(getCurrentKeyframe(), getLinearKeyframeProgress());
    }
}
