/*
 * Minimal loader: reload sets the state to normal and calls loadData, and setLoadResult turns a
 * boolean into finished or failed.
 */
package com.dalvavex.video.base.dataloader;

public abstract class BaseDataLoader extends AbstractDataLoader {

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public void reload() {
        setLoadState(LOAD_STATE_NORMAL);
        loadData();
    }

    @Override
    public void loadData(int direction) {

    }

    @Override
    public void cancel() {
    }

    public void setLoadResult(boolean result) {
        setLoadState(result ? LOAD_STATE_FINISHED : LOAD_STATE_FAILED);
    }
}
