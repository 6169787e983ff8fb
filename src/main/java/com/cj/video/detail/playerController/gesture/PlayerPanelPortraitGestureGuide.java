/*
 * Shows a portrait gesture-guide overlay that hides itself five seconds after each time it is made
 * visible, or as soon as its inner guide view is tapped. Either way, it notifies the registered
 * GestureGuideCallback. The timer is a delayed handler message. The message reaches the view only
 * through a weak reference, so the view can be collected while a hide is still pending.
 */
package com.cj.video.detail.playerController.gesture;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.cj.tubebrowser.R;

import java.lang.ref.WeakReference;

public class PlayerPanelPortraitGestureGuide extends RelativeLayout{
	
	private static final String TAG = "PlayerPanelGestureGuide";
	private static final int MSG_HIDE = 1000;
	private static final long HIDE_DELAY_MILLION = 5000;
	private GestureGuideCallback callback;
	private final PortraitGuideHandler handler = new PortraitGuideHandler(this);

	public PlayerPanelPortraitGestureGuide(Context context) {
		super(context);
	}

	public PlayerPanelPortraitGestureGuide(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PlayerPanelPortraitGestureGuide(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void hide() {
		// Cancels the timed hide first, so the callback fires once for this hide and not again
		// when the timer expires.
		handler.removeMessages(MSG_HIDE);
		setVisibility(View.INVISIBLE);
		if(callback != null) {
			callback.onGuideHidden();
		}
	}
	
	public void setGestureGuideCallback(GestureGuideCallback callback) {
		this.callback = callback;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.findViewById(R.id.player_panel_portrait_gesture_guide).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hide();
			}
		});
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (visibility == View.VISIBLE) {
			handler.removeMessages(MSG_HIDE);
			handler.sendEmptyMessageDelayed(MSG_HIDE, HIDE_DELAY_MILLION);
		}
	}

	/**
	 * Uses the looper of the thread that constructs the view, because it calls the default Handler
	 * constructor.
	 */
	private static class PortraitGuideHandler extends Handler {

		private final WeakReference<PlayerPanelPortraitGestureGuide> guideRef;

		public PortraitGuideHandler(PlayerPanelPortraitGestureGuide guide) {
			super();
			this.guideRef = new WeakReference<PlayerPanelPortraitGestureGuide>(guide);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_HIDE) {
				// If the view has already been collected, the message is dropped without any
				// effect.
				if (guideRef != null && guideRef.get() != null) {
					guideRef.get().setVisibility(View.INVISIBLE);
					if(guideRef.get().callback != null) {
						guideRef.get().callback.onGuideHidden();
					}
				}
			}
		}
	}
}
