/*
 * Callback told which widget inside a control panel was clicked.
 */
package com.cj.video.video.content;

import android.view.View;

public interface PanelClickListener {
    void onPanelClick(View widget);
}
