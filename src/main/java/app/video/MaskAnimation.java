/*
 * Builds a path animation and an opacity animation for each mask from that mask's keyframe
 * definitions. The three lists are index-aligned: entry i of each belongs to masks.get(i). These
 * are Lottie's BaseKeyframeAnimation types, not the one in this package. The mask list is kept as
 * passed in.
 */
package app.video;

import android.graphics.Path;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.model.content.Mask;
import com.airbnb.lottie.model.content.ShapeData;

import java.util.ArrayList;
import java.util.List;

public class MaskAnimation {

	private final List<Mask> masks;
	private final List<BaseKeyframeAnimation<ShapeData, Path>> maskPathAnimations;
	private final List<BaseKeyframeAnimation<Integer, Integer>> maskOpacityAnimations;

	public MaskAnimation(List<Mask> masks) {
		this.masks = masks;
		// Sized to the mask count, since each list gets exactly one entry per mask.
		this.maskPathAnimations = new ArrayList<>(masks.size());
		this.maskOpacityAnimations = new ArrayList<>(masks.size());
		for (int i = 0; i < masks.size(); i++) {
			maskPathAnimations.add(masks.get(i).getMaskPath().createAnimation());
			maskOpacityAnimations.add(masks.get(i).getOpacity().createAnimation());
		}
	}

	public List<Mask> getMasks() {
		return masks;
	}

	public List<BaseKeyframeAnimation<ShapeData, Path>> getMaskPathAnimations() {
		return maskPathAnimations;
	}

	public List<BaseKeyframeAnimation<Integer, Integer>> getMaskOpacityAnimations() {
		return maskOpacityAnimations;
	}
}
