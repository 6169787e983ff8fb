/*
 * Plays a one-shot praise animation on a full-size overlay that holds an inflated image layout.
 * setPosition drives the whole sequence in order: it places the image centred on a point, tilts it
 * by a random preset angle, then animates it. The image first bounces down from enlarged, then
 * grows, fades and moves by the resource-defined offsets. When the animation ends, the view
 * removes itself from its parent. Sizes and offsets are read from dimension resources in every
 * constructor, and touches are never consumed.
 */
package com.syravel.video.detail.praise

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.cj.tubebrowser.R
import com.dalvavex.utils.LogUtils

import java.util.Random

/**
 * @Description 点赞动画
 */
class PraiseAnimView : FrameLayout {
    /**
     * Image size in pixels, used only to centre the image on the given point; height is always set
     * equal to width.
     */
    private var width: Int
    private var height: Int
    /**
     * Distance in pixels the image travels during the fly-away phase, read from dimension
     * resources.
     */
    private var translationX: Float
    private var translationY: Float

    constructor(context: Context) : super(context) {
        width = getContext().resources.getDimensionPixelSize(R.dimen.praise_anim_width)
        height = width
        translationX = getContext().resources.getDimension(R.dimen.praise_anim_translationX)
        translationY = getContext().resources.getDimension(R.dimen.praise_anim_translationY)
        inflatePraiseLayout()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        width = getContext().resources.getDimensionPixelSize(R.dimen.praise_anim_width)
        height = width
        translationX = getContext().resources.getDimension(R.dimen.praise_anim_translationX)
        translationY = getContext().resources.getDimension(R.dimen.praise_anim_translationY)
        inflatePraiseLayout()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        width = getContext().resources.getDimensionPixelSize(R.dimen.praise_anim_width)
        height = width
        translationX = getContext().resources.getDimension(R.dimen.praise_anim_translationX)
        translationY = getContext().resources.getDimension(R.dimen.praise_anim_translationY)
        inflatePraiseLayout()
    }

    fun setPosition(x: Float?, y: Float?) {
        // getWidth and getHeight here are the overlay's laid-out size, not the private image-size
        // fields.
        LogUtils.debug(TAG, "setPosition x:" + x + ", y:" + y
                + ", width: " + getWidth() + ", height:" + getHeight())
        setImageMargins(x, y)
        randomizeRotation()
        playPraiseAnimation()
    }

    private fun setImageMargins(x: Float?, y: Float?) {
        var xx = x?.toInt() ?: 0
        var yy = y?.toInt() ?: 0
        // Centres the image on the point and clamps each margin at zero: with a width of 100, a
        // point at (30, 200) gives margins (0, 150), and a null coordinate counts as 0.
        xx -= width / 2
        yy -= height / 2
        xx = if (xx > 0) xx else 0
        yy = if (yy > 0) yy else 0
        // praise_img must exist in the inflated layout, or the non-null assertion throws.
        val layoutParams = findViewById<ImageView>(R.id.praise_img)!!.layoutParams as FrameLayout.LayoutParams
        layoutParams.setMargins(xx, yy, 0, 0)
        findViewById<ImageView>(R.id.praise_img)!!.layoutParams = layoutParams
    }

    private fun randomizeRotation() {
        // nextInt(3) yields 0 to 2, so ROTATION_COUNT must match the size of ROTATION_ARRAY.
        val random = Random().nextInt(ROTATION_COUNT)

        findViewById<ImageView>(R.id.praise_img)!!.rotation = ROTATION_ARRAY[random]
        LogUtils.debug(TAG, "random:" + random + ", rotation:" + ROTATION_ARRAY[random])
    }

    private fun playPraiseAnimation() {
        val animatorSet = AnimatorSet()
        // The bounce finishes before the fly-away starts, so the image settles to normal scale
        // before it grows and fades.
        animatorSet.play(createBounceAnimator(this.left, this.top)).before(createFlyAwayAnimator())
        // AnimatorSet.setDuration applies to every child animation, so each phase runs 460 ms in
        // place of its own 60 or 400 ms, about 920 ms in total.
        animatorSet.setDuration(460L)
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                removeFromParent()
            }
        })

        animatorSet.start()
    }

    /**
     * Nothing happens if the view has no parent, such as when it is already detached.
     */
    private fun removeFromParent() {
        val parent = this.parent
        if (parent is ViewGroup) {
            val viewGroup = parent as ViewGroup?
            viewGroup!!.removeView(this)
        }
    }

    private fun createBounceAnimator(left: Int, top: Int): AnimatorSet {
        val animatorSet = AnimatorSet()
        val bounceX = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.praise_img), "scaleX", 1.2f, 1.0f)
        val bounceY = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.praise_img), "scaleY", 1.2f, 1.0f)
        animatorSet.play(bounceX).with(bounceY)
        animatorSet.setDuration(60L)

        return animatorSet
    }

    private fun createFlyAwayAnimator(): AnimatorSet {
        val animatorSet = AnimatorSet()
        val bounceX = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.praise_img), "scaleX", 1.0f, 1.5f)
        val bounceY = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.praise_img), "scaleY", 1.0f, 1.5f)
        val bounceAlpha = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.praise_img), "alpha", 1.0f, 0.2f)
        val flyAwayX = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.praise_img), "translationX", 0f, translationX)
        val flyAwayY = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.praise_img), "translationY", 0f, translationY)

        // These three play calls link all five animators to start together, so scaling, fading and
        // moving happen at once.
        animatorSet.play(bounceX).with(bounceY).with(bounceAlpha)
        animatorSet.play(bounceAlpha).with(flyAwayX)
        animatorSet.play(flyAwayX).with(flyAwayY)
        animatorSet.setDuration(400L)

        return animatorSet
    }

    private fun inflatePraiseLayout() {
        addView(LayoutInflater.from(context).inflate(R.layout.video_play_detail_item_praise_layout, this, false),
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /**
     * Returning false lets touches fall through to the views beneath the overlay.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return false
    }

    companion object {
        private val TAG = "PraiseAnimView"
        private val ROTATION_COUNT = 3
        /**
         * These are the preset tilt angles in degrees; one is picked at random for each animation.
         */
        private val ROTATION_ARRAY = arrayListOf(
                15f, 10f, 25f
        )
    }

}
