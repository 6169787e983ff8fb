package com.cj.video.home.discovery;

import android.content.Context;
import android.util.AttributeSet;

import com.syravel.video.main.discovery.DiscoveryTitle;

/**
 * The discovery tab's title bar (upload and search buttons), told the page it sits on.
 */
public class DiscoveryTitleLayout extends DiscoveryTitle {

    private String pageId;

    public DiscoveryTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiscoveryTitleLayout(Context context) {
        super(context);
    }

    public void setPageID(String pageId) {
        this.pageId = pageId;
    }
}
