/*
 * Wraps one inflated list row: it tags the root view with itself so a recycled row can be matched
 * back to its holder, remembers the layout and position it was bound for, and caches child views
 * by id. Every setter looks up the child through that cache and returns the holder so calls can be
 * chained; EnhancedAdapter obtains holders through get and passes them to convert.
 */
package app.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvavex.video.fresco.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

public class ViewHolder {
    /**
     * Filled lazily by findViewCached and kept for the holder's lifetime, so a recycled row skips
     * repeated findViewById calls.
     */
    private final SparseArray<View> views;
    private int position;
    private final int layoutId;
    private final View itemView;

    public ViewHolder(Context ctx, ViewGroup parent, int layoutId, int position) {

        this.position = position;
        this.layoutId = layoutId;
        this.views = new SparseArray<View>();
		// parent supplies layout params, but attachToRoot is false because the list adds the row
		// itself.
		View view = LayoutInflater.from(ctx).inflate(layoutId, parent, false);
		// The tag is how get recognises a recycled row later.
		view.setTag(this);
		this.itemView = view;
    }

    public SparseArray<View> getViews() {
        return views;
    }

    public static ViewHolder get(Context ctx, View convertView, ViewGroup parent, int layoutId, int position) {
        // A row with no tag gets a fresh holder; a tagged row is assumed to carry a ViewHolder,
        // and a tag of any other type throws ClassCastException.
        if (convertView == null || convertView.getTag() == null) {
            try {
                return new ViewHolder(ctx, parent, layoutId, position);
            } catch (RuntimeException e) {
                // Inflation errors are rethrown with the context and layout id added.
                throw new RuntimeException("Inflater errors,context" + ctx + ";layoutId:" + layoutId, e);
            }
        } else {
            ViewHolder h = (ViewHolder) convertView.getTag();
            // A recycled row built from another layout is not reused, which lets rows of several
            // view types share one list; a new row is inflated instead.
            if (h.layoutId != layoutId) {
                return new ViewHolder(ctx, parent, layoutId, position);
            } else {
                // Reuse only updates the position; cached child views stay valid because the
                // layout is the same.
                h.position = position;
            }
            return h;
        }
    }

    public View getItemView() {
        return itemView;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public View getView(int viewId) {
        return findViewCached(viewId);
    }

    /**
     * Returns the adapter position this holder was last bound to.
     */
    public int getPosition() {
        return position;
    }

    public ViewHolder setOnItemClickListener(View.OnClickListener listener) {
        getItemView().setOnClickListener(listener);
        return this;
    }

    public ViewHolder setOnItemLongClickListener(View.OnLongClickListener listener) {
        getItemView().setOnLongClickListener(listener);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        findViewCached(viewId).setOnClickListener(listener);
        return this;
    }

    public ViewHolder setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
        findViewCached(viewId).setOnLongClickListener(listener);
        return this;
    }

    public ViewHolder setOnTouchListener(int viewId, View.OnTouchListener listener) {
        findViewCached(viewId).setOnTouchListener(listener);
        return this;
    }

    /**
     * GONE frees the space; setInvisible below uses INVISIBLE, which keeps it.
     */
    public ViewHolder setVisible(int viewId, boolean visible) {
        findViewCached(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setInvisible(int viewId, boolean visible) {
        findViewCached(viewId).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public boolean isVisible(int viewId) {
        return findViewCached(viewId).getVisibility() == View.VISIBLE;
    }

    public ViewHolder setVisibility(int viewId, int value) {
        findViewCached(viewId).setVisibility(value);
        return this;
    }

    public ViewHolder setBackgroundColor(int viewId, int color) {
        findViewCached(viewId).setBackgroundColor(color);
        return this;
    }

    public ViewHolder setBackgroundResource(int viewId, int resId) {
        findViewCached(viewId).setBackgroundResource(resId);
        return this;
    }

    public ViewHolder setBackgroundDrawable(int viewId, Drawable drawable) {
        findViewCached(viewId).setBackgroundDrawable(drawable);
        return this;
    }

    /**
     * The view with viewId must be a TextView, or the cast throws.
     */
    public ViewHolder setText(int viewId, CharSequence text) {
        ((TextView)findViewCached(viewId)).setText(text);
        return this;
    }

    public ViewHolder setTextColor(int viewId, int color) {
        ((TextView)findViewCached(viewId)).setTextColor(color);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ((ImageView)findViewCached(viewId)).setImageResource(resId);
        return this;
    }

    public ViewHolder setSelected(int viewId, boolean selected) {
        findViewCached(viewId).setSelected(selected);
        return this;
    }

    public ViewHolder setImageBitmap(int viewId, Bitmap bm) {
        ((ImageView)findViewCached(viewId)).setImageBitmap(bm);
        return this;
    }

    /**
     * The view must be a SimpleDraweeView; loading is left to FrescoImageLoader.
     */
    public ViewHolder setImageUrl(int viewId, String url) {
        FrescoImageLoader.setImage((SimpleDraweeView) findViewCached(viewId), url);
        return this;
    }

    private View findViewCached(int viewId) {
        View v = this.views.get(viewId);
        // A missing id is looked up again on each call, since a stored null reads as absent, and
        // setters then fail with a NullPointerException.
        if (v == null) {
			v = this.itemView.findViewById(viewId);
            this.views.put(viewId, v);
        }
        return v;
    }
}
