package com.qihoo360.replugin.loader.a;

import android.support.v4.app.FragmentActivity;

/**
 * Stand-in for the plug-in framework's base fragment activity (the framework is not rebuilt): a
 * plain support FragmentActivity.
 */
public class PluginFragmentActivity extends FragmentActivity {
}
