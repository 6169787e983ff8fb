/*
 * Bridges the scroll listener's Callback to items that implement ItemVisibilityListener. Each
 * callback casts the item data to that interface and forwards the view and position to it. A null
 * item is skipped, and an item of any other type makes the cast throw ClassCastException.
 */
package app.video;

import android.view.View;

/**
 * listener adapter
 */
public class ItemCallbackAdapter implements AutoPlayScrollListener.Callback {

    @Override
    public void onDeactivated(Object itemData, View view, int position) {
        final ItemVisibilityListener listener = (ItemVisibilityListener) itemData;
        dispatchDeactivated(listener, view, position);
    }

    @Override
    public void onActivated(Object itemData, View view, int position) {
        final ItemVisibilityListener listener = (ItemVisibilityListener) itemData;
        dispatchActivated(listener, view, position);
    }

    public void dispatchActivated(ItemVisibilityListener listener, View view, int position) {
        if (listener != null) {
            listener.onItemActivated(view, position);
        }
    }

    public void dispatchDeactivated(ItemVisibilityListener listener, View view, int position) {
        if (listener != null) {
            listener.onItemDeactivated(view, position);
        }
    }
}
