/*
 * Shows a landscape gesture-guide overlay that hides itself five seconds after each time it is
 * made visible, or at once when its inner guide view is tapped. Either way, the registered
 * GestureGuideCallback is told. The delay runs through a handler message that reaches the view
 * through a weak reference, so a pending hide does not keep the view alive.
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

public class PlayerPanelGestureGuide extends RelativeLayout{
	
	private static final String TAG = "PlayerPanelGestureGuide";
	private static final int MSG_HIDE = 100;
	private static final long HIDE_DELAY_MILLION = 5000;
	private GestureGuideCallback callback;
	private final GuideHandler handler = new GuideHandler(this);

	public PlayerPanelGestureGuide(Context context) {
		super(context);
	}

	public PlayerPanelGestureGuide(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PlayerPanelGestureGuide(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void hide() {
		// Drops the pending timed hide so the callback is not fired a second time when the timer
		// would have run out.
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
		this.findViewById(R.id.player_panel_gesture_guide).setOnClickListener(new View.OnClickListener() {
			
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
	 * Created with the no-argument Handler constructor, so it uses the looper of the thread that
	 * builds the view.
	 */
	private static class GuideHandler extends Handler {

		private final WeakReference<PlayerPanelGestureGuide> guideRef;

		public GuideHandler(PlayerPanelGestureGuide guide) {
			super();
			this.guideRef = new WeakReference<PlayerPanelGestureGuide>(guide);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_HIDE) {
				// The message may arrive after the view was collected; then it does nothing.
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
