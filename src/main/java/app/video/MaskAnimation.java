package app.video;

import android.graphics.Path;

import com.airbnb.lottie.model.content.Mask;
import com.airbnb.lottie.model.content.ShapeData;

import java.util.ArrayList;
import java.util.List;

public class MaskAnimation {

	private final List<Mask> masks;
	private final List<KeyframeAnimation<ShapeData, Path>> maskPathAnimations;
	private final List<KeyframeAnimation<Integer, Integer>> maskOpacityAnimations;

	public MaskAnimation(List<Mask> masks) {
		// The list is kept by reference and returned as is by getMasks.
		this.masks = masks;
		this.maskPathAnimations = new ArrayList<>(masks.size());
		this.maskOpacityAnimations = new ArrayList<>(masks.size());
		// The three lists stay aligned: entry i of each animation list belongs to mask i.
		for (int i = 0; i < masks.size(); i++) {
			maskPathAnimations.add(masks.get(i).b().a());
			maskOpacityAnimations.add(masks.get(i).c().a());
		}
	}

	public List<Mask> getMasks() {
		return masks;
	}

	public List<KeyframeAnimation<ShapeData, Path>> getMaskPathAnimations() {
		return maskPathAnimations;
	}

	public List<KeyframeAnimation<Integer, Integer>> getMaskOpacityAnimations() {
		return maskOpacityAnimations;
	}
}
