/*
 * Connects a RecyclerView to a NiceDataAdapter delegate. The delegate supplies the item count and
 * the elements from its data list, and it chooses an ItemType for each position. The ItemType
 * creates each holder, which then passes through the delegate's two bindViewHolder overloads: once
 * when the holder is created and again each time an item is bound. With no delegate, the count is
 * 0.
 */
package com.dalvavex.video.fast.ui.recycle

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.ViewGroup

open class NiceAdapter<T>(val context: Context, var delegate: NiceDataAdapter<T>?) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds the ItemTypes returned by getItemViewType, keyed by viewType, because
     * onCreateViewHolder only receives that int; a later type with the same viewType replaces the
     * earlier one.
     */
    private val itemTypes = SparseArray<NiceRecyclerView.ItemType>()

    constructor(context: Context) : this(context, null)

    companion object {
        fun setDefaultImageLoader(defaultImageLoader:ImageLoader){
            NiceViewHolder.setDefaultImageLoader(defaultImageLoader)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        bindItem(holder as NiceViewHolder,i)
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, i)
    }

    override fun getItemViewType(position: Int): Int {
        val isType = delegate?.getItemView(position)
        if (isType != null) {
            itemTypes.put(isType.viewType, isType)
            return isType.viewType
        }
        return super.getItemViewType(position)
    }

    open fun createItemViewHolder(parent: ViewGroup, i: Int): NiceViewHolder {
        // An unknown viewType is used directly as a layout id to inflate.
        val type = if (itemTypes.indexOfKey(i) >= 0) {
            itemTypes.get(i)!!
        } else {
            NiceRecyclerView.LayoutItemType(i)
        }
        val holder = type.createViewHolder(context, parent, type.layoutId, i)
        // Runs once per new holder and receives the viewType, not a position; per-item data is
        // bound later in bindData.
        delegate?.bindViewHolder(holder, i)
        return holder
    }

    open fun getItems(): List<T>? {
        return delegate?.getDataList()
    }

    open fun bindData(holder: NiceViewHolder, i: Int, element: T) {
        delegate?.bindViewHolder(holder, i, element)
    }

    open fun bindItem(holder: NiceViewHolder, i: Int) {
        // Throws if the list or the element is null; when the list is missing, getItemCount
        // returns 0 and no binding is requested.
        val element = getItems()?.get(i)!!
        bindData(holder, i, element)
    }

    override fun getItemCount(): Int {
        return getItems()?.size ?: 0
    }

}
