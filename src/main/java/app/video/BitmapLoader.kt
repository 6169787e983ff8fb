/*
 * Fetches a bitmap for a URL through FrescoImageLoader and reports the outcome to a two-method
 * Callback, with a private subscriber adapting the pipeline's result and failure hooks to it. A
 * null bitmap counts as failure, so each delivered result triggers exactly one of the two callback
 * methods.
 */
package app.video

import android.graphics.Bitmap
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.dalvavex.video.fresco.FrescoImageLoader

object BitmapLoader {
    interface Callback {
        fun onSuccess(bitmap: Bitmap)

        fun onFailure()
    }

    private class BitmapSubscriber(private val callback: Callback) : BaseBitmapDataSubscriber() {
        override fun onNewResultImpl(result: Bitmap?) {
            if (result != null) {
                callback.onSuccess(result)
            } else {
                callback.onFailure()
            }
        }

        override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
            callback.onFailure()
        }
    }

    fun loadBitmap(url: String?, callback: Callback) {
        FrescoImageLoader.fetchBitmap(url, BitmapSubscriber(callback))
    }
}
