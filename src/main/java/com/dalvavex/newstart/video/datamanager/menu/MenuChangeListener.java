/*
 * Callback that MenuServiceImpl fires after tips arrive, or on registration once tips exist.
 */
package com.dalvavex.newstart.video.datamanager.menu;

public interface MenuChangeListener {
    /**
     * 菜单改变时的回调，注意：可能在子线程
     */
    void onMenuChanged();
}
