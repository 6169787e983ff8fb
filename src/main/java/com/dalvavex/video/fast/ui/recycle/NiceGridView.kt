/*
 * Keeps its own id-to-view cache in place of the base class's. findCachedView searches by id once
 * and returns the stored view until clearViewCache empties the map.
 */
package com.dalvavex.video.fast.ui.recycle

import android.content.Context
import android.util.AttributeSet
import android.view.View

class NiceGridView : NiceRecyclerView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var viewCache2:HashMap<Int, View>?=null

    override fun clearViewCache() {
        viewCache2?.clear()
    }

    override fun findCachedView(i:Int):View?{
        // The map is created on the first lookup; null results are not stored, so a missing id is
        // searched again on every call.
        val cache=viewCache2 ?: HashMap<Int,View>().apply { viewCache2=this }
        return cache[i] ?: this.findViewById<View>(i)?.apply { cache[i]=this }
    }

}
