/*
 * Declares a single no-argument callback that HomeTubeAdapter stores as its action listener.
 */
package com.cj.video.home.tube;

public interface ItemActionListener {

    public void onActionTriggered();

}
