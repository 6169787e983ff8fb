/*
 * Operations DanmuInputManager performs on a panel found by view id, implemented by
 * DanmuInputBaseView.
 */
package com.cj.video.danmu.input;

import com.dalvavex.newstart.video.datamanager.FeedItem;

public interface DanmuInputPanel {

    public void setCallback(DanmuInputListener callback);
    public void show(FeedItem video, int second);
    public void hide();
    public void release();
    public void hideKeyboard();

	/**
	 * Implementations may hide the panel while answering.
	 */
	public boolean isShowing();
}
