/*
 * A RecyclerView that serves as its own data source: it implements NiceDataAdapter and passes
 * itself to a NiceAdapter. The adapter's requests are answered by lambdas set through fluent
 * setters: the data provider gives the list, the selector picks view types, the initializer runs
 * when a holder is created, and the bind callback runs per item. setup attaches the adapter and an
 * item decoration during construction. Callers then choose a linear or grid layout, install the
 * callbacks and call refresh when the data changes.
 */
package com.dalvavex.video.fast.ui.recycle

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Rect
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.cj.video.learn.base.http.HttpRequest
import com.dalvavex.video.base.R

open class NiceRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RecyclerView(context, attrs, defStyleAttr), NiceDataAdapter<Any> {
    companion object {
        const val VIEW_TYPE_DEFAULT = 0
        const val VIEW_TYPE_HEADER = 1
        const val VIEW_TYPE_FOOTER = 2
        const val VIEW_TYPE_EMPTY = 3
        const val VIEW_TYPE_LOADING = 4

       fun setDefaultImageLoader(defaultImageLoader:ImageLoader){
            NiceViewHolder.setDefaultImageLoader(defaultImageLoader)
        }
    }

    /**
     * Creates one kind of item view. The adapter caches it under viewType, and layoutId is passed
     * back into createViewHolder.
     */
    abstract class ItemType(var layoutId: Int, var viewType: Int = 0) {
        abstract fun createViewHolder(context: Context, parent: ViewGroup, layoutId: Int, viewType: Int):NiceViewHolder
    }

    /**
     * Inflates layoutId into parent without attaching it and wraps the view in a plain
     * NiceViewHolder; viewType is not used.
     */
    class LayoutItemType(layoutId: Int, viewType: Int = 0) : ItemType(layoutId, viewType) {
        override fun createViewHolder(context: Context, parent: ViewGroup, layoutId: Int, viewType: Int): NiceViewHolder {
            val view = LayoutInflater.from(context).inflate(layoutId, parent, false)
            return NiceViewHolder(context, view)
        }
    }

    private lateinit var niceAdapter: NiceAdapter<Any>

    var url: String? = null
    private var httpHelper: HttpRequest? = null

    /**
     * Integer.MAX_VALUE means no limit until the NiceView_maxWidth or NiceView_maxHeight attribute
     * sets one.
     */
    private var maxWidth = Integer.MAX_VALUE
    private var maxHeight = Integer.MAX_VALUE

    /**
     * By default every position takes one span, which is one cell of a grid row.
     */
    private var spanSizeLookupCallback: ((Int) -> Int) = {
        1
    }
    private var itemOffsetCallback: ((Rect, View, RecyclerView, State) -> Unit) =
            { outRect: Rect, view: View, parent: RecyclerView, state: State ->

            }
    /**
     * Until a selector is set, asking for any item's view type throws, so install one before the
     * data provider returns items.
     */
    private var itemViewSelector: ((Int) -> ItemType?) =  {
        throw NullPointerException()
    }
    private var itemViewInitializer: ((NiceViewHolder, Int) -> Unit) = { _, _ ->

    }
    private var dataProvider: (() -> List<Any>?) = {
        null
    }

    private var bindDataCallback: ((NiceViewHolder, Int, Any) -> Unit) = { viewHolder: NiceViewHolder, i: Int, data: Any ->

    }

    init {
        // setup runs before the attributes are read, so the adapter and decoration already exist;
        // maxWidth and maxHeight only matter later, in onMeasure.
        setup()
        readAttributes(attrs)
    }

    private fun readAttributes(set: AttributeSet?) {
        var typeAttribute: TypedArray? = null
        if (context != null && set != null) {
            try {
                // The TypedArray is recycled in finally even if reading fails; a failure is
                // printed and the defaults stay in place.
                typeAttribute = context.obtainStyledAttributes(set, R.styleable.NiceView);
                if (typeAttribute.hasValue(R.styleable.NiceView_maxWidth)) {
                    maxWidth = typeAttribute.getDimensionPixelOffset(R.styleable.NiceView_maxWidth, -1);
                }
                if (typeAttribute.hasValue(R.styleable.NiceView_maxHeight)) {
                    maxHeight = typeAttribute.getDimensionPixelOffset(R.styleable.NiceView_maxHeight, -1);
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                typeAttribute?.recycle()
            }
        }
    }

    open fun getSpanSize4(i: Int): Int {
        return this.spanSizeLookupCallback(i)
    }

    open fun setSpanSizeCallback(calback: (Int) -> Int): NiceRecyclerView {
        this.spanSizeLookupCallback = calback
        return this
    }

    fun setVertical() {
        setOrientation(VERTICAL)
    }

    fun setHorizontal() {
        setOrientation(HORIZONTAL)
    }

    fun setOrientation(i: Int) {
        val layout = LinearLayoutManager(context)
        layout.orientation = i
        this.layoutManager = layout
    }

    open fun makeGridLaout(spanCount: Int, extra: Int = 0, flag: Boolean = false) {
        val layout = GridLayoutManager(context, spanCount)
        // Each position's span comes from getSpanSize4. For example, with spanCount 3, a callback
        // returning 3 for position 0 makes the first row full width and gives every later item a
        // single cell.
        layout.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return getSpanSize4(position)
            }
        }
        this.layoutManager = layout
    }

    open fun dispatchItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: State) {
        itemOffsetCallback.invoke(outRect, view, parent, state)
    }

    fun setItemOffsetCallback(callback: ((Rect, View, RecyclerView, State) -> Unit)): NiceRecyclerView {
        this.itemOffsetCallback = callback
        return this
    }

    fun setItemViewSelector(selector: ((Int) -> ItemType?)): NiceRecyclerView {
        this.itemViewSelector = selector
        return this
    }

    fun setSimpleItemViewSelector(selector: (Int) -> Int): NiceRecyclerView {
        // Each call builds a new LayoutItemType from the returned layout id, always with viewType
        // 0.
        this.itemViewSelector = { it->
            LayoutItemType(selector(it))
        }
        return this
    }

    fun setItemViewInitializer(initializer: ((NiceViewHolder, Int) -> Unit)): NiceRecyclerView {
        this.itemViewInitializer = initializer
        return this
    }

    fun setDataProvider(dataProvider: () -> List<Any>?) {
        this.dataProvider = dataProvider
    }

    fun setBindDataCallback(callback: (NiceViewHolder, Int, Any) -> Unit) {
        this.bindDataCallback = callback
    }

    open fun createAdapter() {
        niceAdapter = NiceAdapter(context, this)
        // This view is passed as the delegate, so the adapter reads everything through the
        // NiceDataAdapter overrides below.
        this.adapter = niceAdapter
    }

    open fun refresh() {
        this.adapter?.notifyDataSetChanged()
    }

    open fun setup() {
        createAdapter()
        addItemDecoration(object :RecyclerView.ItemDecoration(){
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: State) {
                // The callback receives the rect after the default offsets have been applied, so
                // it can adjust or overwrite them.
                super.getItemOffsets(outRect, view, parent, state)
                dispatchItemOffsets(outRect, view, parent, state)
            }
        })
    }

    override fun getItemView(i: Int): NiceRecyclerView.ItemType? {
        return itemViewSelector!!(i)
    }

    override fun bindViewHolder(holder: NiceViewHolder, i: Int) {
        itemViewInitializer!!(holder, i)
    }

    override fun bindViewHolder(holder: NiceViewHolder, i: Int, data: Any) {
        bindDataCallback!!(holder, i, data)
    }

    override fun getDataList(): List<Any>? {
        return dataProvider()
    }

    // Clamps the measured size to the configured maximum width and height.
    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // super must run first, because the checks below read the measuredWidth and measuredHeight
        // it sets, and setMeasuredDimension then replaces them.
        super.onMeasure(widthSpec, heightSpec)
        var width = measuredHeight
        if (maxHeight < 0) {
            width = maxWidth
        }
        setMeasuredDimension(if (measuredWidth > maxWidth) maxWidth else measuredWidth
                , if (measuredHeight > maxHeight) maxHeight else width)
    }

    open fun onItemSelected(i: Int) {

    }

    private var viewCache:HashMap<Int, View>?=null

    open fun clearViewCache() {
        viewCache?.clear()
    }

    open fun findCachedView(i:Int):View?{
        // The map is created on the first lookup. Found views are stored by id and returned until
        // clearViewCache runs; misses are not stored and are searched again.
        val cache=viewCache ?: HashMap<Int,View>().apply { viewCache=this }
        return cache[i] ?: this.findViewById<View>(i)?.apply { cache[i]=this }
    }
}
