/*
 * Wraps one inflated RecyclerView row, finds its child views by id through a cache, and offers
 * chainable setters for text, images, backgrounds, colors, visibility and listeners. Every setter
 * goes through findCachedView and does nothing when the id is not found under the root view, so
 * one binding routine can run against layouts that lack some of the views. Image setters hand the
 * found view to FrescoImageLoader. The holder is made its own row's listener, so whole-row clicks
 * and long-presses arrive here and go on to the ClickAction or LongClickAction set last.
 */
package com.dalvavex.video.baseadapter.recycler;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.controller.ControllerListener;
import com.dalvavex.video.fresco.FrescoImageLoader;

/*
 * a ViewHolder for RecyclerView items.
 *
 * set various methods help you to bind the item view
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    private final Context context;

    // Views indexed with their IDs
    private final SparseArray<View> viewCache;

    /**
     * This is the root that lookups search. Changing it leaves viewCache untouched, so ids already
     * cached keep returning views from the earlier root.
     */
    private View rootView;
    private LongClickAction longClickAction;
    private ClickAction clickAction;

    public RecyclerViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.rootView = itemView;
        // The holder listens to its own row, so row clicks reach onClick and onLongClick below,
        // which defer to whatever action is set at that moment.
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        viewCache = new SparseArray<>();
    }

    public static RecyclerViewHolder create(Context context, View itemView) {
        return new RecyclerViewHolder(context, itemView);
    }

    public static RecyclerViewHolder fromLayout(Context context, ViewGroup parent, int layoutId) {
       // Passing false keeps the row unattached: RecyclerView adds item views itself, and with
       // true the inflater would return the parent instead of the new row.
       return inflate(context, parent, layoutId, false);
    }

    public static RecyclerViewHolder inflate(Context context, ViewGroup parent, int layoutId, boolean attachToRoot) {
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, attachToRoot);
        return new RecyclerViewHolder(context, itemView);
    }

    public SparseArray<View> getViewCache() {
        return viewCache;
    }

    public View getRootView() {
        return rootView;
    }

    public void  setRootView(View root) {
        rootView = root;
    }

    public View findView(int viewId) {
        return findCachedView(viewId);
    }

    /**
     * Only found views are cached, so a missing id is searched again on every call. Once a view is
     * found, it comes from the cache without another walk of the view tree.
     */
    private View findCachedView(int viewId) {
        View view = viewCache.get(viewId);
        if (view == null) {
            view = rootView.findViewById(viewId);
            if (view != null) {
                viewCache.put(viewId, view);
            }
        }

        return view;
    }

    public RecyclerViewHolder setText(int viewId, CharSequence text) {
        // The cast throws ClassCastException if the id names a view that is not a TextView; only a
        // missing view is skipped.
        TextView some = (TextView) findCachedView(viewId);
        if (some != null) {
            some.setText(text);
        }
        return this;
    }

    public RecyclerViewHolder setTextRes(int viewId, @StringRes int stringResId) {
        TextView some = (TextView) findCachedView(viewId);
        if (some != null) {
            some.setText(context.getString(stringResId));
        }
        return this;
    }

    /**
     * The view is passed untyped; what kind of view it must be is left to FrescoImageLoader.
     */
    public RecyclerViewHolder setImageUri(int viewId, String url) {
        View some = findCachedView(viewId);
        if (some != null) {
            FrescoImageLoader.setImageUri(some, url);
        }
        return this;
    }

    public RecyclerViewHolder setImageUriWithListener(int viewId, String url, ControllerListener listener) {
        View some = findCachedView(viewId);
        if (some != null) {
            FrescoImageLoader.setImageWithListener(some, url, listener);
        }
        return this;
    }

    public RecyclerViewHolder setImageUriCircle(int viewId, String url) {
        View some = findCachedView(viewId);
        if (some != null) {
            FrescoImageLoader.setImageWithDefaultOptions(some, url);
        }
        return this;
    }

    public RecyclerViewHolder setImageUriRotated(int viewId, String url, ControllerListener listener) {
        View some = findCachedView(viewId);
        if (some != null) {
            FrescoImageLoader.setImageWithListenerDefaults(some, url, listener, 270);
        }
        return this;
    }

    public RecyclerViewHolder setImageUriPlain(int viewId, String url) {
        View some = findCachedView(viewId);
        if (some != null) {
            FrescoImageLoader.setImageFromFile(some, url);
        }
        return this;
    }

    public RecyclerViewHolder setImageRes(int viewId, int imageResId) {
        // The same cast rule as in setText applies, here for ImageView.
        ImageView some = (ImageView) findCachedView(viewId);
        if (some != null) {
            some.setImageResource(imageResId);
        }
        return this;
    }

    public RecyclerViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        View some = findCachedView(viewId);
        if (some != null) {
            some.setBackgroundResource(backgroundRes);
        }
        return this;
    }

    public RecyclerViewHolder setBackgroundColor(int viewId, @ColorInt int color) {
        View some = findCachedView(viewId);
        if (some != null) {
            some.setBackgroundColor(color);
        }
        return this;
    }

    public RecyclerViewHolder setTextColor(int viewId, int textColor) {
        TextView some = (TextView) findCachedView(viewId);
        if (some != null) {
            some.setTextColor(textColor);
        }
        return this;
    }

    public RecyclerViewHolder setVisible(int viewId, boolean visible) {
        View some = findCachedView(viewId);
        if (some != null) {
            // false hides the view with View.GONE, so it also gives up its layout space; use
            // setVisibility for View.INVISIBLE.
            some.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public RecyclerViewHolder setVisibility(int viewId, int visibility) {
        View some = findCachedView(viewId);
        if (some != null) {
            some.setVisibility(visibility);
        }
        return this;
    }

    public RecyclerViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View some = findCachedView(viewId);
        if (some != null) {
            some.setOnClickListener(listener);
        }
        return this;
    }

    public RecyclerViewHolder setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
        View some = findCachedView(viewId);
        if (some != null) {
            some.setOnLongClickListener(listener);
        }
        return this;
    }

    /**
     * Only one action is kept: a later call replaces it, and null turns row clicks into no-ops.
     */
    public RecyclerViewHolder setOnClickAction(ClickAction listener) {
        clickAction = listener;
        return this;
    }

    public RecyclerViewHolder setOnLongClickAction(LongClickAction listener) {
        longClickAction = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (clickAction != null) {
            clickAction.invoke();
        }

    }

    @Override
    public boolean onLongClick(View v) {
        // The long press is consumed only when an action exists. When none is set, the framework
        // can still deliver an ordinary click on release.
        if (longClickAction != null) {
            longClickAction.invoke();
            return true;
        }
        return false;
    }

    public interface ClickAction {
        void invoke();
    }

    public interface LongClickAction {
        void invoke();
    }
}
