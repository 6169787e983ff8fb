/*
 * A vertical LinearLayout that inflates count_tag_layout into itself and fills its title and
 * description text views through setTagText.
 */
package com.cj.video.author.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.cj.tubebrowser.R
import kotlinx.android.synthetic.main.count_tag_layout.view.*

/**
 * 竖向显示标题和描述的标签控件
 */
class CountTagView @JvmOverloads constructor(context: Context,
                                                attrs: AttributeSet? = null,
                                                defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        inflateLayout(context)
    }

    private fun inflateLayout(context: Context) {
        // Passing true attaches the inflated children directly to this layout; orientation is set
        // afterwards, so it overrides any orientation given in attrs.
        LayoutInflater.from(context).inflate(R.layout.count_tag_layout, this, true)
        orientation = LinearLayout.VERTICAL
    }

    fun setTagText(title: String, desc: String) {
        tag_title.text = title
        tag_desc.text = desc
    }

}
