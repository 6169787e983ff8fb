/*
 * Defines fixed trace names in Class::method form for startup steps of the application and its
 * main activity, exposed to Java as static fields through @JvmField.
 */
package com.dalvavex.monitor

class TraceNames {
    companion object {
        @JvmField val applicationAttachBaseContext = "Application::attachBaseContext"
        @JvmField val applicationOnCreate = "Application::onCreate"
        @JvmField val mainActivityOnCreate = "MainActivity::onCreate"
        @JvmField val mainActivityOnResume = "MainActivity::onResume"
        @JvmField val processManagerInitMainProcess = "ProcessManager::initMainProcess"
        @JvmField val mainActivityOnFirstFrameShow = "MainActivity::onFirstFrameShow"
    }
}
