/*
 * Posts short or long toast messages through ThreadUtils and resolves resource IDs to text first.
 * A null context or empty text drops the request without posting anything.
 */
package app.video

import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import com.dalvavex.utils.thread.ThreadUtils

public class ToastUtils {

	public companion object Toaster {

		@JvmStatic
		fun showToast(context: Context?, messageResId: Int) {
			// With a null context the text stays empty, and postToast then drops it.
			var text = ""
			if (context != null) {
				text = context.getString(messageResId)
			}
			postToast(context, text, true)
		}

		@JvmStatic
		fun showToast(context: Context?, messageResId: Int, isShort : Boolean = true) {
			var text = ""
			if (context != null) {
				text = context.getString(messageResId)
			}
			postToast(context, text, isShort)
		}

		/**
		 * The String is shown exactly as given; it is not looked up as a resource.
		 */
		@JvmStatic
		fun showToast(context: Context?, messageResId: String) {
			postToast(context, messageResId, true)
		}

		@JvmStatic
		fun showToast(context: Context?, message: String, isShort : Boolean = true) {
			postToast(context, message, isShort)
		}

		@JvmStatic
		private fun postToast(context: Context?, message: String, isShort : Boolean) {
			if (null != context && !TextUtils.isEmpty(message)) {
				// The check is done here on the calling thread, so the posted task always has a
				// context and non-empty text.
				ThreadUtils.getInstance().post(ShowToastTask(context, message, isShort))
			}
		}

		private class ShowToastTask internal constructor(internal val context: Context, internal val message: String, internal val isShort : Boolean) : Runnable {

			override fun run() {
				// isShort false maps to LENGTH_LONG, and true maps to LENGTH_SHORT.
				com.zensato.ui.ToastUtils.showWithDuration(
						context, message, if (!isShort) Toast.LENGTH_LONG else Toast.LENGTH_SHORT)
			}
		}
	}

}
