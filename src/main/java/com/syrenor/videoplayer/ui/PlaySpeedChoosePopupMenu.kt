/*
 * Shows five playback-speed options (0.75, 1, 1.25, 1.5 and 2) in a vertical LinearLayout and
 * keeps the chosen one in mSpeed. Callers pass the current speed to setSpeed, which restyles the
 * options. A tap on an option restyles them the same way, stores its value, hides the menu and
 * notifies the DismissListener, which can then read mSpeed. Every restyle first runs
 * resetSpeedViews to return all options to the plain look, then enlarges the selected option and
 * tightens the margins around it.
 */
package com.syrenor.videoplayer.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.syrenor.videoplayer.R
import java.util.HashMap
import com.common.unit.ScreenUtils as DisplayUtil

class PlaySpeedChoosePopupMenu : LinearLayout, View.OnClickListener
{
	constructor(context: Context) : super(context)
	
	// Inflation and click wiring run only in this constructor, so the one-argument constructor
	// leaves every option field null and each styling call does nothing. Kotlin runs the property
	// initializers below before this body, so their null starting values do not overwrite what
	// initViews assigns.
	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
	{
		initViews()
	}
	
	// There is one TextView per speed option, looked up once in initViews. Every use goes through
	// ?., so an id missing from the layout only skips that option's styling.
	private var speed075View: TextView? = null
	private var speedNormalView: TextView? = null
	private var speed125View: TextView? = null
	private var speed15View: TextView? = null
	private var speed20View: TextView? = null
	
	// Starts at 1f and is written by setSpeed and onClick. Nothing highlights this default by
	// itself, so the options keep the layout's own styling until setSpeed is called or an option
	// is tapped.
	var mSpeed = 1f
	
	// The value is stored before restyling because highlightSelectedSpeed picks the option to
	// emphasise from mSpeed, not from an argument.
	fun setSpeed(speed: Float)
	{
		mSpeed = speed
		highlightSelectedSpeed()
	}
	
	private fun initViews()
	{
		// Passing this as the root attaches the inflated layout to this LinearLayout. The returned
		// view is therefore the menu itself, and the findViewById calls search its new children.
		val view = View.inflate(context, R.layout.video_player_speed_choose_layout, this)
		
		this.speed075View = view.findViewById(R.id.speed_0_75)
		this.speed075View?.setOnClickListener(this)
		this.speedNormalView = view.findViewById(R.id.speed_normal)
		this.speedNormalView?.setOnClickListener(this)
		this.speed125View = view.findViewById(R.id.speed_1_25)
		this.speed125View?.setOnClickListener(this)
		this.speed15View = view.findViewById(R.id.speed_1_5)
		this.speed15View?.setOnClickListener(this)
		this.speed20View = view.findViewById(R.id.speed_2_0)
		this.speed20View?.setOnClickListener(this)
	}
	
	// This mirrors the styling branches of onClick without changing visibility or calling the
	// listener. After the reset, the matching option gets the select colour, fake bold, 18sp text
	// and the ripple background, and its top margin shrinks from 24dp. The option below it gets a
	// 13dp top margin. New LayoutParams are built each time because assigning layoutParams
	// replaces the whole margin set that the reset applied.
	private fun highlightSelectedSpeed()
	{
		resetSpeedViews()
		// The comparison is exact, so only these five literals match. For example, 1.75f or 0.8f
		// falls through every branch and leaves all five options in the reset style.
		if (mSpeed == 0.75f)
		{
			this.speed075View?.setTextColor(context.resources.getColor(R.color.speed_choose_popup_select))
			this.speed075View?.paint?.isFakeBoldText = true
			this.speed075View?.textSize = 18f
			this.speed075View?.background = context.getDrawable(R.drawable.video_player_speed_ripple)
			// A selected 0.75 gets a 12dp top margin where the other selected options get 11.5dp.
			// speed_normal below it then drops from 24dp to 13dp.
			var contentLayParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT)
			contentLayParams.setMargins(0, DisplayUtil.dpToPx(context, 12f), 0, 0)
			this.speed075View?.layoutParams = contentLayParams
			contentLayParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT)
			contentLayParams.setMargins(0, DisplayUtil.dpToPx(context, 13f), 0, 0)
			this.speedNormalView?.layoutParams = contentLayParams
		}
		else if (mSpeed == 1f)
		{
			this.speedNormalView?.setTextColor(context.resources.getColor(R.color.speed_choose_popup_select))
			this.speedNormalView?.paint?.isFakeBoldText = true
			this.speedNormalView?.textSize = 18f
			this.speedNormalView?.background = context.getDrawable(R.drawable.video_player_speed_ripple)
			var contentLayParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT)
			contentLayParams.setMargins(0, DisplayUtil.dpToPx(context, 11.5f), 0, 0)
			this.speedNormalView?.layoutParams = contentLayParams
			contentLayParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT)
			contentLayParams.setMargins(0, DisplayUtil.dpToPx(context, 13f), 0, 0)
			this.speed125View?.layoutParams = contentLayParams
		}
		else if (mSpeed == 1.25f)
		{
			this.speed125View?.setTextColor(context.resources.getColor(R.color.speed_choose_popup_select))
			this.speed125View?.paint?.isFakeBoldText = true
			this.speed125View?.textSize = 18f
			this.speed125View?.background = context.getDrawable(R.drawable.video_player_speed_ripple)
			var contentLayParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT)
			contentLayParams.setMargins(0, DisplayUtil.dpToPx(context, 11.5f), 0, 0)
			this.speed125View?.layoutParams = contentLayParams
			contentLayParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT)
			contentLayParams.setMargins(0, DisplayUtil.dpToPx(context, 13f), 0, 0)
			this.speed15View?.layoutParams = contentLayParams
		}
		else if (mSpeed == 1.5f)
		{
			this.speed15View?.setTextColor(context.resources.getColor(R.color.speed_choose_popup_select))
			this.speed15View?.paint?.isFakeBoldText = true
			this.speed15View?.textSize = 18f
			this.speed15View?.background = context.getDrawable(R.drawable.video_player_speed_ripple)
			var contentLayParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT)
			contentLayParams.setMargins(0, DisplayUtil.dpToPx(context, 11.5f), 0, 0)
			this.speed15View?.layoutParams = contentLayParams
			contentLayParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT)
			// speed_2_0 is the last row, so its new params repeat the 24dp bottom margin that
			// resetSpeedViews gave it. Without that argument the bottom margin would become 0.
			contentLayParams.setMargins(0, DisplayUtil.dpToPx(context, 13f), 0,
				DisplayUtil.dpToPx(context, 24f))
			this.speed20View?.layoutParams = contentLayParams
		}
		else if (mSpeed == 2f)
		{
			this.speed20View?.setTextColor(context.resources.getColor(R.color.speed_choose_popup_select))
			this.speed20View?.paint?.isFakeBoldText = true
			this.speed20View?.textSize = 18f
			this.speed20View?.background = context.getDrawable(R.drawable.video_player_speed_ripple)
			val contentLayParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT)
			// With 2 selected there is no row below to adjust, so the selected row's own bottom
			// margin shrinks from 24dp to 13dp.
			contentLayParams.setMargins(0, DisplayUtil.dpToPx(context, 11.5f), 0,
				DisplayUtil.dpToPx(context, 13f))
			this.speed20View?.layoutParams = contentLayParams
		}
	}
	
	// Receives taps from the five option views wired in initViews. Each branch repeats the styling
	// highlightSelectedSpeed applies for its speed, then stores that speed. For example, after a
	// tap on speed_1_25, mSpeed is 1.25f, and a later setSpeed(1.25f) produces the same look.
	override fun onClick(v: View)
	{
		resetSpeedViews()
		when (v.id)
		{
			R.id.speed_0_75 ->
			{
				this.speed075View?.setTextColor(context.resources.getColor(R.color.speed_choose_popup_select))
				this.speed075View?.paint?.isFakeBoldText = true
				this.speed075View?.textSize = 18f
				this.speed075View?.background = context.getDrawable(R.drawable.video_player_speed_ripple)
				var contentLayParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT)
				contentLayParams.setMargins(0, DisplayUtil.dpToPx(context, 12f), 0, 0)
				this.speed075View?.layoutParams = contentLayParams
				contentLayParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT)
				contentLayParams.setMargins(0, DisplayUtil.dpToPx(context, 13f), 0, 0)
				this.speedNormalView?.layoutParams = contentLayParams
				mSpeed = 0.75f
			}
			
			R.id.speed_normal ->
			{
				this.speedNormalView?.setTextColor(context.resources.getColor(R.color.speed_choose_popup_select))
				this.speedNormalView?.paint?.isFakeBoldText = true
				this.speedNormalView?.textSize = 18f
				this.speedNormalView?.background = context.getDrawable(R.drawable.video_player_speed_ripple)
				var contentLayParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT)
				contentLayParams.setMargins(0, DisplayUtil.dpToPx(context, 11.5f), 0, 0)
				this.speedNormalView?.layoutParams = contentLayParams
				contentLayParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT)
				contentLayParams.setMargins(0, DisplayUtil.dpToPx(context, 13f), 0, 0)
				this.speed125View?.layoutParams = contentLayParams
				mSpeed = 1f
			}
			
			R.id.speed_1_25 ->
			{
				this.speed125View?.setTextColor(context.resources.getColor(R.color.speed_choose_popup_select))
				this.speed125View?.paint?.isFakeBoldText = true
				this.speed125View?.textSize = 18f
				this.speed125View?.background = context.getDrawable(R.drawable.video_player_speed_ripple)
				var contentLayParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT)
				contentLayParams.setMargins(0, DisplayUtil.dpToPx(context, 11.5f), 0, 0)
				this.speed125View?.layoutParams = contentLayParams
				contentLayParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT)
				contentLayParams.setMargins(0, DisplayUtil.dpToPx(context, 13f), 0, 0)
				this.speed15View?.layoutParams = contentLayParams
				mSpeed = 1.25f
			}
			
			R.id.speed_1_5 ->
			{
				this.speed15View?.setTextColor(context.resources.getColor(R.color.speed_choose_popup_select))
				this.speed15View?.paint?.isFakeBoldText = true
				this.speed15View?.textSize = 18f
				this.speed15View?.background = context.getDrawable(R.drawable.video_player_speed_ripple)
				var contentLayParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT)
				contentLayParams.setMargins(0, DisplayUtil.dpToPx(context, 11.5f), 0, 0)
				this.speed15View?.layoutParams = contentLayParams
				contentLayParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT)
				contentLayParams.setMargins(0, DisplayUtil.dpToPx(context, 13f), 0,
					DisplayUtil.dpToPx(context, 24f))
				this.speed20View?.layoutParams = contentLayParams
				mSpeed = 1.5f
			}
			
			R.id.speed_2_0 ->
			{
				this.speed20View?.setTextColor(context.resources.getColor(R.color.speed_choose_popup_select))
				this.speed20View?.paint?.isFakeBoldText = true
				this.speed20View?.textSize = 18f
				this.speed20View?.background = context.getDrawable(R.drawable.video_player_speed_ripple)
				val contentLayParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT)
				contentLayParams.setMargins(0, DisplayUtil.dpToPx(context, 11.5f), 0,
					DisplayUtil.dpToPx(context, 13f))
				this.speed20View?.layoutParams = contentLayParams
				mSpeed = 2f
			}
		}
		// The menu is hidden after mSpeed is set, and the listener runs last. So onDismiss sees
		// the menu already GONE and the new speed in place. With no listener set, the menu only
		// hides.
		this.visibility = View.GONE
		this.dismissListener?.onDismiss()
	}
	
	// Only one listener is held, so a second setOnDismissListener call replaces the first.
	private var dismissListener: DismissListener? = null
	
	fun setOnDismissListener(listener: DismissListener)
	{
		dismissListener = listener
	}
	
	// Returns all five options to 15sp text, the normal colour, no bold and no background, with a
	// new 24dp top margin each. The last option also gets a 24dp bottom margin.
	// highlightSelectedSpeed and onClick both call this first, so a previously selected option
	// always loses its emphasis.
	private fun resetSpeedViews()
	{
		this.speed075View?.textSize = 15f
		this.speed075View?.setTextColor(context.resources.getColor(R.color.speed_choose_popup_normal))
		this.speed075View?.paint?.isFakeBoldText = false
		this.speed075View?.background = null
		var contentLayParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT)
		contentLayParams.setMargins(0, DisplayUtil.dpToPx(context, 24f), 0, 0)
		this.speed075View?.layoutParams = contentLayParams
		this.speedNormalView?.textSize = 15f
		this.speedNormalView?.setTextColor(context.resources.getColor(R.color.speed_choose_popup_normal))
		this.speedNormalView?.paint?.isFakeBoldText = false
		this.speedNormalView?.background = null
		contentLayParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT)
		contentLayParams.setMargins(0, DisplayUtil.dpToPx(context, 24f), 0, 0)
		this.speedNormalView?.layoutParams = contentLayParams
		this.speed125View?.textSize = 15f
		this.speed125View?.setTextColor(context.resources.getColor(R.color.speed_choose_popup_normal))
		this.speed125View?.paint?.isFakeBoldText = false
		this.speed125View?.background = null
		contentLayParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT)
		contentLayParams.setMargins(0, DisplayUtil.dpToPx(context, 24f), 0, 0)
		this.speed125View?.layoutParams = contentLayParams
		this.speed15View?.textSize = 15f
		this.speed15View?.setTextColor(context.resources.getColor(R.color.speed_choose_popup_normal))
		this.speed15View?.paint?.isFakeBoldText = false
		this.speed15View?.background = null
		contentLayParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT)
		contentLayParams.setMargins(0, DisplayUtil.dpToPx(context, 24f), 0, 0)
		this.speed15View?.layoutParams = contentLayParams
		this.speed20View?.textSize = 15f
		this.speed20View?.setTextColor(context.resources.getColor(R.color.speed_choose_popup_normal))
		this.speed20View?.paint?.isFakeBoldText = false
		this.speed20View?.background = null
		contentLayParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT)
		contentLayParams.setMargins(0, DisplayUtil.dpToPx(context, 24f), 0,
			DisplayUtil.dpToPx(context, 24f))
		this.speed20View?.layoutParams = contentLayParams
	}
	
	// The map is created on the first findCachedView call and is never released here.
	// clearViewCache only empties it.
	private var viewCache: HashMap<Int, View?>? = null
	
	/**
	 * 获得子view，加入缓存，以后就直接从缓存拿了
	 */
	fun findCachedView(viewId: Int): View?
	{
		if (viewCache == null)
		{
			viewCache = HashMap()
		}
		var view = viewCache?.get(viewId)
		// A cached null counts as a miss. An id with no matching child is therefore looked up
		// again with findViewById on every call, and the null result is stored again.
		if (view == null)
		{
			view = findViewById(viewId)
			viewCache?.put(viewId, view)
		}
		return view
	}
	
	// Call this after children are removed or replaced, because otherwise the cache keeps
	// returning the old View objects. Before the first findCachedView call it does nothing.
	fun clearViewCache()
	{
		viewCache?.clear()
	}
}
