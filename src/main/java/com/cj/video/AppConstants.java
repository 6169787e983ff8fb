/*
 * Static values shared across the app: a package name, an app id and a page size.
 */
package com.cj.video;

public class AppConstants {


    public static String browserPackageName = "com.qihoo.browser.yotux";
    public final static int appId = -510003;
    public static final int pageSize =5;
}
