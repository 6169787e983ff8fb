/*
 * Title bar over the author page. It switches between a transparent look with light icons and an
 * opaque white "light mode" once the content has scrolled past 80dp, and it sets the status bar's
 * dark mode to match. Binding author info sets the title text and returns the bar to the
 * transparent look. The back button finishes the host activity.
 */
package com.cj.video.author.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvavex.newstart.video.datamanager.AuthorInfo;
import com.dalvavex.utils.DensityUtils;
import com.dalvavex.utils.PluginViewUtils;
import com.qihoo.browser.yotux.R;
import com.zensato.immersive.ImmersiveHelper;

public class YoutubeAuthorTitle extends RelativeLayout {

    /**
     * 80dp, converted to pixels once when the class loads.
     */
    private static final int TRIGGER_OFFSET = DensityUtils.dp2px(80f);

    private ImageView backView;
    private TextView titleView;
    private ImageView moreView;

    /**
     * setLightMode applies changes only when the requested mode differs from this flag, so the
     * flag has to match what is actually drawn.
     */
    public boolean isLightMode;
    /**
     * Stored so that refreshStatusBar can apply the last mode again.
     */
    private boolean statusBarDark;

    private boolean pendingFlag;

    private AuthorInfo authorInfo;
    private String authorId;

    public YoutubeAuthorTitle(Context context) {
        this(context, null);
    }

    public YoutubeAuthorTitle(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YoutubeAuthorTitle(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        backView = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(com.cj.video.R.id.title);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
	
				// Finishes only when the view's context is itself an Activity that is not already
				// finishing. With any other context the tap does nothing.
				if(YoutubeAuthorTitle.this.getContext() instanceof Activity && !PluginViewUtils.getActivity(YoutubeAuthorTitle.this.getContext()).isFinishing()){
					PluginViewUtils.getActivity(YoutubeAuthorTitle.this.getContext()).finish();
				}
            }
        });
        moreView = (ImageView) findViewById(com.cj.tubebrowser.R.id.more);
        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onMoreClick();
            }
        });
    }

    private void onReset() {
    }

    private void onMoreClick() {
    }

    private void setStatusBarMode(final boolean isDark) {
        statusBarDark = isDark;
        ImmersiveHelper.setStatusBarDarkMode(PluginViewUtils.getActivity(getContext()), statusBarDark);
    }

    /**
     * Sets the back icon and status bar mode directly before calling setLightMode(false). The
     * first time, isLightMode is already false, so that call changes nothing. If the bar was in
     * light mode, the call switches it back.
     */
    public void bindAuthorInfo(AuthorInfo authorInfo) {
        this.authorInfo = authorInfo;

        onReset();
        titleView.setText(authorInfo.getNickname());
        backView.setImageResource(com.cj.tubebrowser.R.drawable.icon_author_page_back);
        setStatusBarMode(false);
        moreView.setVisibility(View.VISIBLE);
        setLightMode(false);
    }

    public void setLightMode(boolean lightMode) {
        // Does nothing until author info is bound. Scrolls before then leave isLightMode false.
        if (isLightMode != lightMode && authorInfo != null) {
            isLightMode = lightMode;
            if (isLightMode) {
                titleView.setVisibility(View.VISIBLE);
                backView.setImageResource(com.cj.video.R.drawable.search_back);
                setBackgroundColor(getResources().getColor(com.cj.video.R.color.white));
                setStatusBarMode(true);
                moreView.setImageResource(com.cj.tubebrowser.R.drawable.icon_more_black);
            } else {
                titleView.setVisibility(View.GONE);
                backView.setImageResource(com.cj.tubebrowser.R.drawable.icon_author_page_back);
                setBackgroundColor(getResources().getColor(com.cj.video.R.color.transparent));
                setStatusBarMode(false);
                moreView.setImageResource(com.cj.tubebrowser.R.drawable.icon_more_white);
            }
        }
    }

    /**
     * 视图发生scroll
     *
     * @param dy
     */
    public void onScrollChanged(int dy) {
        // dy is negated before the comparison. At a density of 3 the trigger is 240px: a dy of
        // -300 gives offset 300 and switches to light mode, while -100 gives 100 and switches
        // back. Any positive dy gives a negative offset and the transparent look.
        int offset = -1 * dy;
        if (offset < TRIGGER_OFFSET) {
            setLightMode(false);
        } else {
            setLightMode(true);
        }
    }
	
	/**
	 * Applies the stored status bar mode again without changing any of the bar's other state.
	 */
	public void refreshStatusBar(){
		setStatusBarMode(statusBarDark);
	}

    public void setID(String authorId) {
        this.authorId = authorId;
    }
}
