package app.video;

import java.util.List;

/**
 * Base class for keyframe animations whose keyframe and value types are the same.
 */
abstract class BaseKeyframeAnimation<K> extends KeyframeAnimation<K, K> {
	/**
	 * Keyframe and value types are both K.
	 */
	BaseKeyframeAnimation(List<? extends Keyframe<K>> keyframes) {
		super(keyframes);
	}

}
