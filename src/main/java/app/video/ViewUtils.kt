/*
 * View helpers declared as members of ViewUtils, so they are callable only where a ViewUtils
 * instance is in scope.
 */
package app.video

import android.app.Activity
import android.content.ContextWrapper
import android.support.annotation.IdRes
import android.support.annotation.StringRes
import android.view.View
import android.widget.TextView

class ViewUtils {
    /**
     * A missing id makes the cast throw; a view that is not a TextView is left unchanged.
     */
    fun View.setText(
        @IdRes id: Int,
        text: String
    ) {
        (findViewById<View>(id) as View).let { if (it is TextView) it.text = text }
    }

    fun View.setText(
        @IdRes id: Int,
        @StringRes resId: Int
    ) {
        (findViewById<View>(id) as View).let { if (it is TextView) it.setText(resId) }
    }

    fun View.getActivity(): Activity? {
        var context = context
        // Walks the base-context chain until it finds an Activity, and returns null when the chain
        // ends first.
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }
}
