/*
 * Base fragment that serves list play requests for a recycler list. When it becomes visible it
 * registers itself with PlayListManager. A pending position above 0 then scrolls the list there,
 * and the position is cleared to 0. startPlay keeps the result listener and starts a load, and
 * subclasses report back through dispatchResult or dispatchList. Both do nothing once detach has
 * dropped the listener. Lists handed out are new lists, filtered through shouldSkip.
 */
package com.cj.video.video.listplay;

import com.cj.video.base.BaseRecyclerScrollBackFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class BaseRecyclerListPlayFragment<T> extends BaseRecyclerScrollBackFragment implements ListPlayCallback {

    protected List<T> items = new ArrayList<>();

    protected ListPlayResultListener listener;

    /**
     * Shared by all instances: the fragment that registered most recently, so onDestroy clears the
     * manager only when no newer fragment has replaced this one.
     */
    private static ListPlayCallback registered;

    @Override
    protected void onVisibleToUser(boolean isVisible) {
        super.onVisibleToUser(isVisible);
        if (isVisible) {
            PlayListManager.getInstance().setListener(this);
            registered = this;
            if (items != null && items.size() > 0) {
                int position = PlayListManager.getInstance().getPosition();
                if (position > 0) {
                    recyclerView.smoothScrollToPosition(position + getScrollOffset());
                    PlayListManager.getInstance().setPosition(0);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (registered == this) {
            registered = null;
            PlayListManager.getInstance().clearListener();
        }
    }

    @Override
    public List<T> getPlayList() {
        return filterList(items);
    }

    @Override
    public void startPlay(int position, ListPlayResultListener resultListener) {
        listener = resultListener;
        // Position 0 loads from the start; any other value is passed to loadDataPage.
        if (position == 0) {
            loadData();
        } else {
            loadDataPage(position);
        }
    }

    @Override
    public void detach() {
        listener = null;
    }

    protected void dispatchResult(int code, String message) {
        if (listener == null) {
            return;
        }
        listener.onResult(code, message);
    }

    protected void dispatchList(List<T> list, int position) {
        if (listener == null) {
            return;
        }
        listener.onListReady(filterList(list), position);
    }

    protected int getScrollOffset() {
        return 0;
    }

    @NotNull
    protected List<T> filterList(List<T> list) {
        List<T> reList = new ArrayList<>();
        if (list == null || list.size() <= 0) {
            return reList;
        }
        for (Iterator<T> iterator = list.iterator(); iterator.hasNext();) {
            T item = iterator.next();
            if (shouldSkip(item)) {
                continue;
            }
            reList.add(item);
        }
        return reList;
    }

    protected boolean shouldSkip(T item) {
        return false;
    }

}
