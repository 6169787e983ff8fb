/*
 * Text view that shows a video title and, when a related title exists, appends it as a tappable,
 * differently colored "#related#" suffix. bindVideo picks the title and the related title from a
 * PlaylistItem, then setLinkedText builds the styled text. Tapping the suffix notifies the
 * registered listener and then opens a route link for the related title.
 */
package com.syravel.video.detail.common

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.dalvavex.newstart.video.datamanager.PlaylistItem
import com.dalvavex.newstart.video.datamanager.VideoResInfo
import com.dalvavex.utils.HtmlUtils
import app.video.JumpPageHelper
import app.video.ModeManager as LongVideoManager
import app.video.NoUnderlineClickableSpan
import app.video.TranslateConfig as TranslateSwitch

class TitleTextView : TextView {

    private var videoTitleClickListener: OnTitleClickListener? = null

    interface OnTitleClickListener {
        fun onTitleClick()
    }

    constructor(context: Context) : super(context) {

    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

    }

    fun setVideoTitleClickListener(listener: OnTitleClickListener?) {
        videoTitleClickListener = listener
    }

    /**
     * A null item yields an empty related title, so no suffix is added.
     */
    fun bindVideo(item: PlaylistItem?) {
        val relatedTitle = getRelatedTitle(item)
        // Custom title first, then the translated title when translation is on, else the plain title
        var resultText = if (!TextUtils.isEmpty(item?.customTitle)) {
            item?.customTitle
        } else if (TranslateSwitch.getInstance().isTranslateEnabled && !item?.translatedTitle.isNullOrEmpty()) {
            item?.translatedTitle
        } else {
            item?.title
        }

        setLinkedText(HtmlUtils.fromHtml(resultText), relatedTitle)
    }

    /**
     * Falls back to plain text when either string is empty. Example: "Cats" and "Pets" give
     * "Cats#Pets#" (10 chars); the first color covers 0..4, and the click and second color spans
     * cover 4..10, the whole "#Pets#" suffix.
     */
    private fun setLinkedText(resultText: String?, relatedTitle: String?) {
        if (relatedTitle.isNullOrEmpty()) {
            text = resultText
            return
        }

        if (resultText.isNullOrEmpty()) {
            text = resultText
            return
        }

        val ssb = SpannableStringBuilder()
        val finalText = "$resultText#$relatedTitle#"
        ssb.append(finalText)

        val spannableClick: ClickableSpan = object : NoUnderlineClickableSpan() {
            override fun onClick(dst: View) {
                videoTitleClickListener?.onTitleClick()
                JumpPageHelper.openRouteLink(context, "detail", relatedTitle)
            }
        }
        val span1 = ForegroundColorSpan(Color.parseColor("#ffffff"))
        val span2 = ForegroundColorSpan(Color.parseColor("#76b7ff"))


        ssb.setSpan(span1, 0, resultText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssb.setSpan(spannableClick, resultText.length, finalText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssb.setSpan(span2, resultText.length, finalText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        text = ssb

        // Without a link movement method the ClickableSpan would not receive taps.
        movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Only a VideoResInfo item whose LongVideoManager mode is 1 supplies a related title; every
     * other case returns an empty string, which turns the suffix off.
     */
    private fun getRelatedTitle(item: PlaylistItem?): String {
        val info = item as? VideoResInfo
        if (info != null) {
            if (LongVideoManager.getInstance().mode == 1) {
                val relatedTitle = info.videoInfo.relatedTitle
                return relatedTitle
            }
        }
        return ""
    }
}
