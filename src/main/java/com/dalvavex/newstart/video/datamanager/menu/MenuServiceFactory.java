/*
 * Holds one MenuServiceImpl created at class load and returns that instance to every caller.
 */
package com.dalvavex.newstart.video.datamanager.menu;

public class MenuServiceFactory {
    private static final MenuService SERVICE;

    static {
        SERVICE = new MenuServiceImpl();
    }

    public static MenuService getService() {
        return SERVICE;
    }
}
