/*
 * Receives a MenuInfo that parsed and passed validation, before its resources load.
 */
package com.dalvavex.newstart.video.datamanager.menu;

public interface MenuInfoListener {
    void onMenuInfoReady(MenuInfo mMenuInfo);
}
