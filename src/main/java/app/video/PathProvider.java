/*
 * Lottie content element that can also supply an Android Path.
 */
package app.video;

import android.graphics.Path;

import com.airbnb.lottie.animation.content.Content;

interface PathProvider extends Content {
	
	Path getPath();
	
}
