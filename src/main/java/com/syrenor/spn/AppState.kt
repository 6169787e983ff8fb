/*
 * Holds process-wide app state: a foreground flag, a weakly held current activity, and the
 * application context.
 */
package com.syrenor.spn

import android.app.Activity
import android.app.Application
import java.lang.ref.WeakReference

object AppState {
    var isForeground = false

    var currentActivityRef: WeakReference<Activity>? = null

    val currentActivity: Activity?
        get() = currentActivityRef?.get()

    lateinit var appContext: Application
}
