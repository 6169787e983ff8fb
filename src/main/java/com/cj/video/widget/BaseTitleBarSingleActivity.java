/*
 * Base Activity that uses a layout containing a CommonTitleBar as its content and passes that bar
 * to the subclass to configure when the content view is created.
 */
package com.cj.video.widget;

import com.cj.tubebrowser.R;
import com.dalvavex.video.base.BaseSingleActivity;
import com.zensato.widget.CommonTitleBar;

public abstract class BaseTitleBarSingleActivity extends BaseSingleActivity {
    private CommonTitleBar titleBar;

    @Override
    protected void initContentView() {
        setContentView(R.layout.fragment_titlebar_layout);
        titleBar = (CommonTitleBar) findViewById(com.cj.video.R.id.title_bar);
        setupTitleBar(titleBar);
    }

    /**
     * Called after setContentView, with the bar found by id in that layout.
     */
    public abstract void setupTitleBar(CommonTitleBar titleBar);
}
