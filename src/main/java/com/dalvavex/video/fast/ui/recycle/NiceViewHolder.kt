/*
 * Wraps one RecyclerView item view and offers chainable setters that each look a child up by id,
 * change it if it is found, and return the same holder, so calls can be strung together while
 * binding. Lookups go through findView, which keeps found views in a per-holder SparseArray; an id
 * that is not present makes the setter do nothing. Image loading is handed to one ImageLoader kept
 * in the companion object and shared by every holder, so setDefaultImageLoader has to be called
 * before loadImage or loadImagePath do anything.
 */
package com.dalvavex.video.fast.ui.recycle

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

/**
 *
 * ViewHolder
 *
 */
open class NiceViewHolder(context: Context, itemView: View) : RecyclerView.ViewHolder(itemView) {
    var context: Context = context

    /**
     * Id-to-view cache, left null until a lookup first finds a view; once it exists it can also
     * hold null entries for ids that were looked up and not found.
     */
    private var views: SparseArray<View>? = null

    private fun findCachedView(i: Int): View? {
        views?.let {
            itemView.findViewById<View>(i).let {
                if (it != null) {
                    views!!.put(i, it)
                    return it
                }
            }
        }
        return null
    }

    /**
     * Returns the cached view when the id is present with a non-null value, and otherwise searches
     * itemView. While the cache exists, every first lookup is stored, even a null one; before it
     * exists, only a found view creates it. The cast to T is unchecked, so a wrong view type fails
     * where the caller uses the result, not here.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findView(i: Int): T? {
        views?.let {
            val view = if (it.indexOfKey(i) >= 0) {
                it.get(i) as T?
            } else {
                // 查找结果（包括 null）都记入缓存
                itemView.findViewById<T>(i).also { found -> it.put(i, found) }
            }
            // A cached null falls through to the direct search below, so an id missing earlier is
            // searched again each time, and if that search succeeds the cache is replaced by a new
            // one holding only this id.
            if (view != null) {
                return view
            }
        }
        return itemView.findViewById<T>(i)?.also {
            views = SparseArray<View>().apply { put(i, it) }
        }
    }


    /**
     * strId is a string resource resolved through the holder's context, then passed to the
     * CharSequence overload.
     */
    fun setText(viewId: Int, strId: Int): NiceViewHolder {
        return setText(viewId, context.resources.getText(strId))
    }

    fun setText(viewId: Int, textStr: CharSequence?): NiceViewHolder {
        findView<TextView>(viewId)?.let {
            it.text = textStr
        }
        return this
    }

    fun setTextColor(viewId: Int, color: Int): NiceViewHolder {
        findView<TextView>(viewId)?.let {
            it.setTextColor(color)
        }
        return this
    }

    /**
     * Resolves the color resource through context.resources and passes the resulting int to
     * setTextColor.
     */
    fun setTextColorRes(viewId: Int, colorRid: Int): NiceViewHolder {
        return setTextColor(viewId, context.resources.getColor(colorRid))
    }

    fun setBackgroundRes(viewId: Int, backgroundRes: Int): NiceViewHolder {
        findView<View>(viewId)?.let {
            it.background = context.resources.getDrawable(backgroundRes)
        }
        return this
    }

    /**
     * The value goes to View.setBackgroundColor as a color int with no resource lookup, unlike
     * setTextColorRes.
     */
    fun setBackgroundColor(viewId: Int, colorRid: Int): NiceViewHolder {
        findView<View>(viewId)?.let {
            it.setBackgroundColor(colorRid)
        }
        return this
    }

    fun setVisibility(viewId: Int, visibility: Int): NiceViewHolder {
        findView<View>(viewId)?.let {
            it.visibility = visibility
        }
        return this
    }

    fun hide(viewId: Int): NiceViewHolder {
        findView<View>(viewId)?.let {
            it.visibility = View.GONE
        }
        return this
    }

    fun makeInvisible(viewId: Int): NiceViewHolder {
        findView<View>(viewId)?.let {
            it.visibility = View.INVISIBLE
        }
        return this
    }

    fun show(viewId: Int): NiceViewHolder {
        findView<View>(viewId)?.let {
            it.visibility = View.VISIBLE
        }
        return this
    }

    /**
     * showAgain and hideAgain only forward to show and hide.
     */
    fun showAgain(viewId: Int): NiceViewHolder {
        return show(viewId)
    }

    fun hideAgain(viewId: Int): NiceViewHolder {
        return hide(viewId)
    }

    fun setOnClickListener(viewId: Int, clickListener: View.OnClickListener?): NiceViewHolder {
        findView<View>(viewId)?.let {
            it.setOnClickListener(clickListener)
        }
        return this
    }

    /**
     * The lambda becomes the view's View.OnClickListener through SAM conversion.
     */
    fun setOnClickAction(viewId: Int, l: (View) -> Unit): NiceViewHolder {
        findView<View>(viewId)?.let {
            it.setOnClickListener(l)
        }
        return this
    }


    fun setOnLongClickListener(viewId: Int, clickListener: View.OnLongClickListener?): NiceViewHolder {
        findView<View>(viewId)?.let {
            it.setOnLongClickListener(clickListener)
        }
        return this
    }

    /**
     * The lambda must return true when it has consumed the long click, as View.OnLongClickListener
     * requires.
     */
    fun setOnLongClickAction(viewId: Int, l: (View) -> Boolean): NiceViewHolder {
        findView<View>(viewId)?.let {
            it.setOnLongClickListener(l)
        }
        return this
    }

    /**
     * The item-level setters act on itemView itself, so they need no lookup and always apply.
     */
    fun setItemOnClickListener(clickListener: View.OnClickListener?): NiceViewHolder {
        itemView.setOnClickListener(clickListener)
        return this
    }

    fun setItemOnClickAction(l: (View) -> Unit): NiceViewHolder {
        itemView.setOnClickListener(l)
        return this
    }


    fun setItemOnLongClickListener(clickListener: View.OnLongClickListener?): NiceViewHolder {
        itemView.setOnLongClickListener(clickListener)
        return this
    }

    fun setItemOnLongClickAction(l: (View) -> Boolean): NiceViewHolder {
        itemView.setOnLongClickListener(l)
        return this
    }


    /**
     * Looks the view up directly rather than through findView, and nothing is loaded when no
     * default loader has been set.
     */
    open fun loadImage(viewId: Int, url: String): NiceViewHolder {
        val view = itemView.findViewById<View>(viewId) as View
        defaultImageLoader?.loadImage(view, url)
        return this
    }

    open fun loadImagePath(viewId: Int, path: String): NiceViewHolder {
        val view = itemView.findViewById<View>(viewId) as View
        defaultImageLoader?.loadLocalImage(view, path)
        return this
    }

    /**
     * The found view is cast to ImageView, so the id must name an ImageView inside this item.
     */
    open fun setImageResource2(viewId: Int, imageResId: Int): NiceViewHolder {
        (itemView.findViewById<View>(viewId) as ImageView).setImageResource(imageResId)
        return this
    }

    open fun setImageDrawable2(viewId: Int, drawable: Drawable): NiceViewHolder {
        (itemView.findViewById<View>(viewId) as ImageView).setImageDrawable(drawable)
        return this
    }


    companion object Factory {
        /**
         * Held in the companion object, so the last loader set serves every holder.
         */
        private var defaultImageLoader: ImageLoader? = null

        fun create(context: Context, itemView: View): NiceViewHolder {
            return NiceViewHolder(context, itemView)
        }

        /**
         * Inflates layoutId against parent so that its layout params apply; by default the view is
         * not attached, which leaves attaching to the caller.
         */
        fun create(context: Context, parent: ViewGroup?, layoutId: Int, attachToRoot: Boolean = false): NiceViewHolder {
            return create(context, LayoutInflater.from(context).inflate(layoutId, parent, attachToRoot))
        }

        fun setDefaultImageLoader(defaultImageLoader: ImageLoader) {
            this.defaultImageLoader = defaultImageLoader
        }
    }
}
