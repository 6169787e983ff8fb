package com.qihoo360.replugin.loader.a;

import android.app.Activity;

/**
 * Stand-in for the plug-in framework's base activity (the framework is not rebuilt): a plain
 * Activity.
 */
public class PluginActivity extends Activity {
}
