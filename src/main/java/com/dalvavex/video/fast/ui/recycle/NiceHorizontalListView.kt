/*
 * Lays out items in a horizontal row. Each constructor runs after the superclass has built and
 * attached the adapter, then replaces the layout manager with a horizontal LinearLayoutManager.
 * Lookups by id are cached in this class's own map, which clearViewCache empties.
 */
package com.dalvavex.video.fast.ui.recycle

import android.content.Context
import android.util.AttributeSet
import android.view.View

class NiceHorizontalListView : NiceRecyclerView {

    constructor(context: Context) : super(context){
        setHorizontal()
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        setHorizontal()
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        setHorizontal()
    }

    private var viewCache3:HashMap<Int, View>?=null

    override fun clearViewCache() {
        viewCache3?.clear()
    }

    override fun findCachedView(i:Int):View?{
        val cache=viewCache3 ?: HashMap<Int,View>().apply { viewCache3=this }
        return cache[i] ?: this.findViewById<View>(i)?.apply { cache[i]=this }
    }
}
