/*
 * Makes a blurred copy of a decoded image for Fresco. It draws the image scaled down into a new
 * bitmap and runs the native iterative box blur on that smaller bitmap. The constructor fixes the
 * pass count, the radius and the scale factor.
 */
package com.dalvavex.video.fresco;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.facebook.common.internal.Preconditions;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.nativecode.NativeBlurFilter;
import com.facebook.imagepipeline.request.BasePostprocessor;

public class BlurPostprocessor extends BasePostprocessor {
	private final int iterations;

	private final int blurRadius;

	private final int downsampleRatio;

	private final Paint paint = new Paint();

	public BlurPostprocessor(int iterations, int blurRadius, int downsampleRatio) {
		// The ratio divides both dimensions and the radius, so zero or a negative value is
		// rejected here.
		Preconditions.checkArgument(downsampleRatio > 0);

		this.iterations = iterations;
		this.blurRadius = blurRadius;
		this.downsampleRatio = downsampleRatio;
	}

	@Override
	public CloseableReference<Bitmap> process(
			Bitmap sourceBitmap, PlatformBitmapFactory bitmapFactory) {
		CloseableReference<Bitmap> destBitmapRef = bitmapFactory.createBitmap(
				sourceBitmap.getWidth() / downsampleRatio,
				sourceBitmap.getHeight() / downsampleRatio);
		try {
			Bitmap destBitmap = destBitmapRef.get();

			Canvas canvas = new Canvas(destBitmap);
			canvas.drawBitmap(
					sourceBitmap,
					null,
					new Rect(0, 0, destBitmap.getWidth(), destBitmap.getHeight()),
					paint);

			// The radius shrinks with the bitmap but never goes below 1: radius 10 at ratio 4
			// gives 2, and radius 3 at ratio 4 gives 0, which is raised to 1.
			NativeBlurFilter.iterativeBoxBlur(destBitmap, iterations, Math.max(1, blurRadius/downsampleRatio));

			// The caller gets its own clone, and the finally block then closes the local
			// reference, so the bitmap lives only as long as that clone.
			return CloseableReference.cloneOrNull(destBitmapRef);
		} finally {
			CloseableReference.closeSafely(destBitmapRef);
		}
	}
}
