/*
 * Abstract constraint layout that acts as a listener for the player-state, dismiss and
 * OnPlayListener callbacks, so a subclass overrides only the hooks it needs. Every method it
 * overrides either does nothing or returns a fixed value: false for Boolean queries, zero for
 * sizes, null for the danmu listener and the full-screen extra view, and empty strings for the
 * title and wap URL. The one default taken from elsewhere is the minimum bottom margin, which
 * comes from SubtitleController.
 */
package com.syravel.video.detail.content

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import com.syravel.video.detail.common.PlayerDismissListener
import com.syravel.video.detail.common.PlayerStateListener
import tv.danmaku.ijk.media.OnPlayListener
import tv.danmaku.ijk.media.PlayType
import tv.danmaku.ijk.media.danmaku.ISendDanmuListener
import app.video.StatInfo
import app.video.SubtitleController

abstract class AbsPlayerListenerLayout : ConstraintLayout, PlayerStateListener, PlayerDismissListener, OnPlayListener {

    override fun changePlayRate(rate: Float) {

    }

    override fun onStartCalled() {

    }

    override fun onResumeCalled() {

    }

    override fun onPauseCalled() {

    }

    override fun onStopCalled() {

    }

    override fun playerViewControllerPanelVisible(visible: Boolean) {

    }

    override fun onVideoStart() {

    }

    override fun onStopPlayVideoCalled(offLine: Boolean) {

    }

    override fun syncProgress(position: Long, duration: Long) {

    }

    override fun onMethodOverride(method: Int) {

    }

    /**
     * Answers false unless a subclass overrides it; the play type may arrive as null.
     */
    override fun onComplete(uiStyle: Int, mCurrentPlayType: PlayType?): Boolean {
        return false
    }

    override fun onChangeVolume() {

    }

    /**
     * No extra view is supplied for full screen unless a subclass builds one.
     */
    override fun createOrUpdateFullScreenExtView(): View? {
        return null
    }

    override fun getTitle(): String {
        return ""
    }

    override fun isLowClarity(): Boolean {
        return false
    }

    /**
     * Both sizes default to zero, matching the isLowClarity default of false.
     */
    override fun getLowClaritySize(): Long {
        return 0L
    }

    override fun getVideoSize(): Long {
        return 0L
    }

    override fun addedWatchLater(videoId: String?): Boolean {
        return false
    }

    override fun getSendDanmuListener(): ISendDanmuListener? {
        return null
    }

    override fun danmuGlobalEnable(): Boolean {
        return false
    }

    override fun getWapUrl(): String {
        return ""
    }

    /**
     * Subclasses that do not override this keep the subtitle controller's default bottom margin.
     */
    override fun getMinPartialBottomMargin(): Int {
        return SubtitleController.DEFAULT_BOTTOM_MARGIN
    }

    override fun onPlayerShow() {

    }

    override fun onPlayerDismiss() {

    }

    override fun onPlayerHide() {

    }

    override fun onPlay(index: Int) {

    }

    override fun onProgressChange(total: Int, progress: Int) {

    }

    override fun onBufferingStart() {

    }

    override fun onBufferingEnd() {

    }

    override fun onError(what: Int, extra: Int, errorTip: String?) {

    }

    override fun onInfo(what: Int, extra: Int) {

    }

    override fun onSeekComplete(currentPosition: Int) {

    }

    override fun onPrepared() {

    }

    override fun onVideoAutoRestart() {

    }

    override fun onDanmuSwitcherChange() {
    }

    override fun fullViewChanged(portrait: Boolean) {
    }

    override fun onPortrait(tag: Any?) {
    }

    override fun onReport(data: StatInfo?) {
    }

    override fun onWatchLater() {
    }

    /**
     * The constructors pass straight to ConstraintLayout, and this class keeps no state of its
     * own.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
