// Stand-in for Anko's AnkoInternals (org.jetbrains.anko:anko-commons), which no registry serves:
// only the members app/video/AnkoViewsKt.kt calls, written from those callers.
package org.jetbrains.anko.internals

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager

object AnkoInternals {

    /** The context of the view group that new views are added to. */
    fun getContext(manager: ViewManager): Context = when (manager) {
        is ViewGroup -> manager.context
        else -> throw IllegalArgumentException("$manager is not a view group")
    }

    /** Builds a view of the class through its (Context) or (Context, AttributeSet) constructor. */
    fun <T : View> initiateView(ctx: Context, viewClass: Class<T>): T = try {
        viewClass.getConstructor(Context::class.java).newInstance(ctx)
    } catch (e: NoSuchMethodException) {
        viewClass.getConstructor(Context::class.java, AttributeSet::class.java).newInstance(ctx, null)
    }

    fun <T : View> addView(manager: ViewManager, view: T) = when (manager) {
        is ViewGroup -> manager.addView(view)
        else -> throw IllegalArgumentException("$manager is not a view group")
    }

    /** An activity shows the view as its content; a plain context has no view tree to add it to. */
    fun <T : View> addView(ctx: Context, view: T) {
        if (ctx is Activity) addView(ctx, view)
    }

    fun <T : View> addView(activity: Activity, view: T) {
        activity.setContentView(view)
    }
}
