/*
 * Adds views to an Anko ViewManager, Context or Activity through three matching pairs of helpers.
 * Each inline variant builds the view from its reified class via AnkoInternals, and each
 * customView builds it with a caller factory. Every helper runs init on the new view before
 * AnkoInternals.addView attaches it, then returns that view.
 */
package app.video

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewManager
import org.jetbrains.anko.internals.AnkoInternals

private inline fun <reified T : View> ViewManager.customViewInline(init: T.() -> Unit): T {
	// Reified T makes T::class.java available at runtime, so the view is built from its class
	// alone.
	val view = AnkoInternals.initiateView(AnkoInternals.getContext(this), T::class.java)
	view.init()
	AnkoInternals.addView(this, view)
	return view
}
  
fun <T : View> ViewManager.customView(factory : (Context) -> T, init : T.() -> Unit) : T
{
	// The factory receives the Context resolved from this ViewManager, not one the caller
	// supplies.
	val view = factory(AnkoInternals.getContext(this)).apply { init() }
	AnkoInternals.addView(this, view)
	return view
}

private inline fun <reified T : View> Context.customViewInline(init: T.() -> Unit): T {
	val view = AnkoInternals.initiateView(this, T::class.java)
	view.init()
	AnkoInternals.addView(this, view)
	return view
}
  
fun <T : View> Context.customView(factory : (Context) -> T, init : T.() -> Unit) : T
{
	val view = factory(this).apply { init() }
	AnkoInternals.addView(this, view)
	return view
}

private inline fun <reified T : View> Activity.customViewInline(init: T.() -> Unit): T {
	val view = AnkoInternals.initiateView(this, T::class.java)
	view.init()
	AnkoInternals.addView(this, view)
	return view
}

fun <T : View> Activity.customView(factory : (Context) -> T, init : T.() -> Unit) : T
{
	val view = factory(this).apply { init() }
	AnkoInternals.addView(this, view)
	return view
}
