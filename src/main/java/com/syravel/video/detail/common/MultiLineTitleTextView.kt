/*
 * Compound vertical view that inflates a layout holding a main text and a sub text, styles both
 * from XML attributes, and shows the sub text only on request. The constructor reads attributes
 * into the public fields and then applies them once to the inflated children, so assigning those
 * fields after construction does not restyle the views. Callers fill the texts through setTexts or
 * setMainText. A tap on the sub text notifies the registered listener and then opens a route link
 * built from the stored from value and the sub text.
 */
package com.syravel.video.detail.common

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.cj.tubebrowser.R
import com.dalvavex.utils.DensityUtils
import kotlinx.android.synthetic.main.layout_multi_line_text_view.view.*
import app.video.JumpPageHelper

class MultiLineTitleTextView : LinearLayout {

    var mainTextColor: Int = Color.BLACK
    var subtextColor: Int = Color.BLUE
    var mainTextLines: Int = 3
    var subTextLines: Int = 1
    var textSize: Int = DensityUtils.dpToPx(16f)
    var from: String = ""
    var textBold: Boolean = false
    private var videoTitleClickListener: OnTitleClickListener? = null
    var showSubtitle = false

    interface OnTitleClickListener {
        fun onTitleClick()
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Attributes must be read before setupViews, which copies the fields onto the children; the
     * property defaults are already in place here and are overwritten by readAttributes.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        readAttributes(context, attrs)
        setupViews()
    }

    private fun setupViews() {
        LayoutInflater.from(context).inflate(R.layout.layout_multi_line_text_view, this, true)
        orientation = VERTICAL
        multi_line_main_text.setTextColor(mainTextColor)
        multi_line_main_text.maxLines = mainTextLines
        multi_line_main_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        multi_line_sub_text.setTextColor(subtextColor)
        multi_line_sub_text.maxLines = subTextLines
        multi_line_sub_text.textSize = textSize.toFloat()
        multi_line_sub_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        if (textBold) {
            multi_line_main_text.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            multi_line_sub_text.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        }

        // The listener runs first, then the route link uses whatever from value and sub text the
        // latest setTexts call stored.
        multi_line_sub_text.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                videoTitleClickListener?.onTitleClick()
                JumpPageHelper.openRouteLink(context, from, multi_line_sub_text.text.toString())
            }
        })
    }

    /**
     * Each value falls back to the same default as its field declaration when the attribute is
     * absent, and the TypedArray is recycled once every value is read.
     */
    fun readAttributes(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MultiLineTitleTextView)
        mainTextLines = typedArray.getInt(R.styleable.MultiLineTitleTextView_mainTextLines, 3)
        subTextLines = typedArray.getInt(R.styleable.MultiLineTitleTextView_subTextLines, 1)
        mainTextColor = typedArray.getColor(R.styleable.MultiLineTitleTextView_mainTextColor, Color.BLACK)
        subtextColor = typedArray.getColor(R.styleable.MultiLineTitleTextView_subTextColor, Color.BLUE)
        textSize = typedArray.getDimensionPixelSize(5, DensityUtils.dpToPx(16f))
        textBold = typedArray.getBoolean(4, false)
        typedArray.recycle()
    }

    fun setVideoTitleClickListener(listener: OnTitleClickListener?) {
        videoTitleClickListener = listener
    }

    /**
     * Passes an empty sub text and an empty from value, so the sub text is always hidden.
     */
    fun setMainText(mainText: String) {
        setTexts(mainText, "", "")
    }

    /**
     * showSubtitle is read on each call, so it must be set beforehand, and the sub text is
     * assigned even while hidden. Example: with showSubtitle true, a subText of "Ep 2" is shown,
     * while null or "" hides it.
     */
    fun setTexts(mainText: String?, subText: String?, from: String) {
        this.from = from
        multi_line_main_text.text = mainText
        if (showSubtitle) {
            if (subText.isNullOrEmpty()) {
                multi_line_sub_text.visibility = GONE
            } else {
                multi_line_sub_text.visibility = VISIBLE
            }
        } else {
            multi_line_sub_text.visibility = GONE
        }
        multi_line_sub_text.text = subText
    }
}
