/*
 * Start/stop contract for loading indicators, implemented by CircleLoadingView.
 */
package com.syrenor.videoplayer.ui;

public interface Loadable {

	void start();

	void stop();
}
