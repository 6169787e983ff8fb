package com.dalvavex.video.fast.ui.recycle

import android.content.Context
import android.util.AttributeSet

/**
 * listView 的实现
 *
 */
class NiceVerticalListView : NiceRecyclerView {

    /**
     * Every constructor runs the same setVertical() setup, so the view behaves alike whether
     * built in code or inflated from XML.
     */
    constructor(context: Context) : super(context) {
        setVertical()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setVertical()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setVertical()
    }

}
