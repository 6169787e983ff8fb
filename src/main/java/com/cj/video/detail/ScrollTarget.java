/*
 * Supplies the view to scroll and the Scroller that animates it, both used by PgcScrollBackLayout.
 */
package com.cj.video.detail;

import android.view.View;
import android.widget.Scroller;

/**
 * 做横向滚动处理的页面需要实现此接口
 */
public interface ScrollTarget {

	public View getParentView();

	public Scroller getScroller();

}
