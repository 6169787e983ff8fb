/*
 * Contract through which callers start, restart and stop a loader and query it.
 */
package com.dalvavex.video.base.dataloader;

public interface DataLoader {

    public void loadData();

    public void reload();

    void cancel();

    public String getUrl();

    public boolean isEmpty();
}
