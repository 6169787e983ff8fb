/*
 * An item with a readable and writable title.
 */
package com.dalvavex.newstart.video.datamanager;

public interface TitledItem {
    String getTitle();

    void setTitle(String title);
}
