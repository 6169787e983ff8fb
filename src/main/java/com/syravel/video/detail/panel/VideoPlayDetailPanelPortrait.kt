/*
 * This panel wires the common menu's rate, source and subtitle labels, the fullscreen button and
 * the seek bar, and it renders the current/duration time text. Each menu label opens a list
 * dialog: speed choices from PlayerRateManager, resolutions from playInfoList, or subtitles from
 * mVideoResInfo. Every dialog follows the same order: call disableOrientation on the player, show
 * the dialog, and on dismiss call updateOrientation followed by onDialogDismissed. Selections go
 * to mPlayer (changeRate, switchResolution) or to mSubTitleCallback, and the matching label is
 * refreshed afterwards.
 */
package com.syravel.video.detail.panel

import android.content.Context
import android.content.DialogInterface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.cj.tubebrowser.R
import com.cj.video.player.exoplayer.PlayerUtils
import com.cj.video.player.exoplayer.ResolutionItem
import com.cj.video.utils.CustomTypefaceUtils
import com.cj.video.widget.dialog.CustomListDialog
import com.cj.video.widget.dialog.CustomListDialog.OnDialogClickListener
import com.dalvavex.utils.AppContext
import com.dalvavex.utils.LogUtils
import com.zensato.ui.ToastUtils

import tv.danmaku.ijk.media.PlayerRateManager
import tv.danmaku.ijk.media.support.DisallowInterceptSeekBar
import tv.danmaku.ijk.media.support.view.ViewHelper

import app.video.SpeedDialogFactory
import app.video.SubtitleDialogHelper

class VideoPlayDetailPanelPortrait : BaseVideoPlayDetailPanel {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onInit() {
        // The !! makes init fail if the layout lacks the common menu. The three labels are looked
        // up inside that menu and may be null, hence the ?. calls below.
        val commonMenuLayout = findViewById<ViewGroup>(R.id.player_panel_common_menu)!!
        rateTxt = commonMenuLayout.findViewById<TextView>(R.id.player_panel_rate)
        sourceTxt = commonMenuLayout.findViewById<TextView>(R.id.player_panel_source)
        subTitleTxt = commonMenuLayout.findViewById<TextView>(R.id.player_panel_subtitle)
        val fullscreenTxt = findViewById<View>(R.id.player_panel_fullscreen)!!

        fullscreenTxt.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                toggleScreenOrientation()
            }
        })

        subTitleTxt?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                checkSubtitleAvailable()
            }
        })

        // onPanelHidden is overridden below to open the resolution dialog, so tapping this label
        // shows the source choices.
        sourceTxt?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                onPanelHidden()
            }
        })

        // onPanelShown is overridden below to open the speed dialog.
        rateTxt?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                onPanelShown()
            }
        })

        //setSeekbar
        val seekBar = findViewById<DisallowInterceptSeekBar>(R.id.player_panel_seekBar)
        val seekView = findViewById<FrameLayout>(R.id.player_panel_seekBar_layout)
        setupSeekBar(seekBar, seekView)

        // The typeface is applied to the time view only when a custom typeface is returned and the
        // view exists. Otherwise the layout's font stays.
        val font = CustomTypefaceUtils.getCustomTypeface()
        if (font != null) {
            val durationView = findViewById<TextView>(R.id.duration_current_time)
            if(durationView != null){
                durationView.setTypeface(font)
            }
        }
    }

    /**
     * Example: current "01:05" and duration "10:00" give "01:05 | 10:00". Characters 0–5 are white
     * and 5–13 (separator included) are white_50, all at 20dp.
     */
    override fun updateTimeText(current: String?, duration: String?) {
        // If either string is null or empty, the time view is hidden through ViewHelper.invisible
        // and no text is set.
        if (!TextUtils.isEmpty(current) && !TextUtils.isEmpty(duration)) {
            ViewHelper.visible(findViewById<TextView>(R.id.duration_current_time))
            val spanStr = SpannableStringBuilder()
            val text = current.toString() + " | " + duration
            spanStr.append(text)
            spanStr.setSpan(
                ForegroundColorSpan(resources.getColor(com.zensato.R.color.white)),
                0,
                current!!.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spanStr.setSpan(AbsoluteSizeSpan(20, true), 0, current.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            spanStr.setSpan(
                ForegroundColorSpan(resources.getColor(com.zensato.R.color.white_50)),
                current.length,
                text.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spanStr.setSpan(AbsoluteSizeSpan(20, true), current.length, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            findViewById<TextView>(R.id.duration_current_time)!!.setText(spanStr)
            findViewById<TextView>(R.id.duration_current_time)!!.setMovementMethod(LinkMovementMethod.getInstance())
        } else {
            ViewHelper.invisible(findViewById<TextView>(R.id.duration_current_time))
        }
    }

    override fun onPanelHidden() {
        showSourceDialog()
    }

    override fun onPanelShown() {
        showRateDialog()
    }

    private fun showRateDialog() {
        val playerRateManager = PlayerRateManager.getInstance()
        // With no video info the rate is looked up under an empty id. The returned rate becomes
        // the preselected item.
        val selectedTag: Float = playerRateManager.getRate(if (mVideoResInfo != null) mVideoResInfo!!.videoId else "");
        val dialog: CustomListDialog?
        dialog = SpeedDialogFactory.createSpeedDialog(context, selectedTag,
                object : OnDialogClickListener {
                    override fun onItemClick(item: CustomListDialog.ListItem) {
                        // Speed item tags are Float rates. updateRateText runs after changeRate so
                        // the label shows the new rate.
                        mPlayer?.changeRate(item.tag as Float)
                        updateRateText()
                    }
                })

        dialog.setOnDismissListener(object : DialogInterface.OnDismissListener{
            override fun onDismiss(dialogInterface: DialogInterface?) {
                mPlayer?.updateOrientation()
                onDialogDismissed()
            }
        })
        // Orientation is disabled right before show and restored in the dismiss listener, so the
        // screen does not rotate while the dialog is open.
        mPlayer?.disableOrientation()
        dialog.show()
    }

    override fun checkSubtitleAvailable(): Boolean {
        // The dialog opens only when the base check passes. The result is returned, although the
        // click listener ignores it.
        if(super.checkSubtitleAvailable()){
            showSubtitleDialog()
            return true
        }

        return false
    }

    private fun showSubtitleDialog() {
        val builder = SubtitleDialogHelper.buildSubtitleDialog(context, mVideoResInfo)
        builder.setOnDialogClickListener2(object : OnDialogClickListener{
            override fun onItemClick(item: CustomListDialog.ListItem) {
                // Subtitle item tags are type strings, handed to mSubTitleCallback. Nothing
                // happens if no callback is set.
                mSubTitleCallback?.onSubTitleType(item.tag as String)
            }
        })
        val dialog = builder.build()
        dialog.setOnDismissListener(object : DialogInterface.OnDismissListener{
            override fun onDismiss(dialogInterface: DialogInterface?) {
                mPlayer?.updateOrientation()
                onDialogDismissed()
            }
        })
        mPlayer?.disableOrientation()
        dialog.show()
    }

    private fun changeSubtitle(type: String){
        LogUtils.d(TAG11, "changeSubtitle: type:$type")
        mPlayer?.switchSubtitle(type)
    }

    private fun showSourceDialog() {
        // No dialog is shown without video info, a resolution list and moreThanTwoDefinition being
        // true.
        if (mVideoResInfo == null || playInfoList == null || !moreThanTwoDefinition) {
            return
        }

        // def comes from PlayerUtils.getAutoItem for this video id. Each row is marked selected
        // when isSameDefinition matches it against def, and it carries its ResolutionItem as the
        // tag for the click handler.
        val def = PlayerUtils.getAutoItem(mVideoResInfo?.videoId, playInfoList)
        val builder = CustomListDialog.Builder(context)
        for (item in playInfoList!!) {
            val title = item.hdLabel
            val isSelected = isSameDefinition(def, item)
            builder.addItem(CustomListDialog.ListItem(title, isSelected, item))
        }

        builder.setOnDialogClickListener2(object : OnDialogClickListener{
            override fun onItemClick(item: CustomListDialog.ListItem) {
                val selectedItem = item.tag as ResolutionItem
                // The choice is cached under the video id before the player switches to it by
                // index. A toast then names the chosen label, and updateSource refreshes the
                // panel.
                PlayerUtils.cacheItem(mVideoResInfo?.videoId, selectedItem)
                mPlayer?.switchResolution(selectedItem.index)
                ToastUtils.show(AppContext.getContext(), "正在为你切换至" + selectedItem.hdLabel)
                updateSource(selectedItem)
            }
        })

        val dialog = builder.build()
        dialog.setOnDismissListener(object : DialogInterface.OnDismissListener{
            override fun onDismiss(dialogInterface: DialogInterface?) {
                mPlayer?.updateOrientation()
                onDialogDismissed()
            }
        })
        mPlayer?.disableOrientation()
        dialog.show()
    }

    /**
     * This hook is empty. It runs after every dialog dismissal, following the player's
     * updateOrientation call.
     */
    protected fun onDialogDismissed(){

    }

    companion object {

        private val TAG11 = "VideoPlayDetailPanelPor"
    }
}
