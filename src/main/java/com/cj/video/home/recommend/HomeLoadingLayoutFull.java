/*
 * Container whose visibility changes are mirrored onto its loading animation child, looked up by
 * id once the layout has been inflated.
 */
package com.cj.video.home.recommend;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.cj.tubebrowser.R;
import com.cj.video.widget.FullLoadingLayout;

public class HomeLoadingLayoutFull extends RelativeLayout {

    /**
     * Null until onFinishInflate finds the loading_anim child.
     */
    private FullLoadingLayout loadingView;

    /**
     * Constructors */
    public HomeLoadingLayoutFull(Context context) {
        super(context);
    }

    public HomeLoadingLayoutFull(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeLoadingLayoutFull(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // The child is only bound in onFinishInflate, so earlier calls, or layouts lacking
        // loading_anim, change just this container.
        if (loadingView != null) {
            loadingView.setVisibility(visibility);
        }
    }

    private void bindViews() {
        loadingView = (FullLoadingLayout) findViewById(R.id.loading_anim);
    }

}
