/*
 * A title bar that wires taps on its upload and search children to one shared listener once
 * inflation has finished. Both taps stop the holder player through PlayerActions, and a search tap
 * then opens the route link "home" with an empty extra.
 */
package com.syravel.video.main.discovery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.cj.tubebrowser.R;
import com.cj.video.detail.listdetail.PlayerActions;

import app.video.JumpPageHelper;

public class DiscoveryTitle extends RelativeLayout {

	private final View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final int id = v.getId();

			if (id == R.id.home_title_upload) {
				PlayerActions.stopHolderPlayer(getContext(), false);
			} else if (id == R.id.home_title_search) {
				PlayerActions.stopHolderPlayer(getContext(), false);
				JumpPageHelper.openRouteLink(getContext(), "home", "");
			}
		}
	};

	public  DiscoveryTitle(Context context, AttributeSet attrs){
		super(context,attrs);
	}

	public DiscoveryTitle(Context context) {
		super(context);
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// This is done here rather than in a constructor because the children found by id exist
		// only after inflation. Both children share the one listener, which branches on the
		// clicked view's id.
		findViewById(R.id.home_title_upload).setOnClickListener(clickListener);
		findViewById(R.id.home_title_search).setOnClickListener(clickListener);
	}
}
