/*
 * Callback interface whose invoke runs the work that AppMonitor.measure times.
 */
package com.dalvavex.monitor

interface Action {
    fun invoke()
}
