/*
 * Base loader state shared by every loader here: direction and load-state codes, plus one atomic
 * flag read and written across threads. Subclasses move the flag between normal, loading, failed
 * and finished. The flag gates whether a new load may start. Paging reset, query swap and start
 * time are no-op defaults for subclasses to override.
 */
package com.dalvavex.video.base.dataloader;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbstractDataLoader implements DataLoader {

    // DataLoader缺省的加载方向
    public static final int DIRECTION_DEFAULT = 0;

    public static final int DIRECTION_UP = 1;

    public static final int DIRECTION_DOWN = 2;

    public static final int LOAD_STATE_NORMAL = 1;

    public static final int LOAD_STATE_FAILED = 2;

    public static final int LOAD_STATE_LOADING = 3;

    public static final int LOAD_STATE_FINISHED = 4;

    /**
     * Starts at normal. Each write replaces the value outright, with no compare step, so the last
     * writer wins.
     */
    private final AtomicInteger loadFlag = new AtomicInteger(LOAD_STATE_NORMAL);

    public AbstractDataLoader() {
        setLoadState(LOAD_STATE_NORMAL);
    }

    public void setLoadState(int state) {
        loadFlag.getAndSet(state);
    }

    public int getLoadState() {
        return loadFlag.get();
    }

    public void resetLoadPage() {};

    public void resetQuery(QueryBuilder query) {};

    public long getLoadStartTime() {
        return 0;
    }

    public abstract void loadData();

    public abstract void loadData(@DataLoaderDirection int direction);

    @Override public abstract void reload();

    @Override
    public abstract void cancel();

    @Override
    public abstract String getUrl();

    @Override
    public abstract boolean isEmpty();
}
