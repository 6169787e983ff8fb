package com.qihoo360.replugin;

/**
 * Stand-in for the plug-in framework's state holder, kept under the short name the callers use.
 * a_4 tells whether a host has loaded and initialised the framework; no host does here.
 */
public class e {
    public static boolean a_4 = false;
}
