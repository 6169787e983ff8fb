/*
 * Interpolates gradient colors into one holder object sized from the first keyframe's start color.
 * Each call overwrites and returns that same holder, so a value kept from an earlier call changes
 * with later calls.
 */
package app.video;

import com.airbnb.lottie.model.content.GradientColor;

import java.util.List;

/**
 * Animates between two GradientColor keyframes.
 */
public class GradientColorKeyframeAnimation extends BaseKeyframeAnimation<GradientColor> {

	public GradientColorKeyframeAnimation(List keyframes) {
		super(keyframes);
		// An empty keyframe list throws here; a null start color gives a holder of size zero.
		GradientColor gc = ((Keyframe<GradientColor>) keyframes.get(0)).startValue;
		int n = gc != null ? gc.getSize() : 0;
		colorHolder = new GradientColor(new float[n], new int[n]);
	}

	private final GradientColor colorHolder;

	GradientColor interpolateColor(Keyframe<GradientColor> keyframe, float progress) {
		colorHolder.lerp(keyframe.startValue, keyframe.endValue, progress);
		return colorHolder;
	}

	@Override
	GradientColor getValue(Keyframe<GradientColor> keyframe, float progress) {
		return interpolateColor(keyframe, progress);
	}

}
