/*
 * Title bar view with a channel tab strip, a VPN icon and two buttons that call JumpPageHelper.
 * After inflation it looks up its children, hands the icon to a VPN callback and applies the
 * current service state. That callback is registered with the shared VPN manager only while the
 * view is attached to a window. setViewPager styles the tab strip and binds it to a pager, so it
 * must run after inflation has filled channelTab.
 */
package com.cj.video.home.title;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syrenor.spn.vpn.base.DefaultVpnCallback;
import com.syrenor.spn.vpn.base.ServiceState;
import com.cj.tubebrowser.R;
import com.cj.video.widget.PagerSlidingTab;
import com.dalvavex.utils.LogUtils;

import java.lang.ref.WeakReference;

import app.video.JumpPageHelper;
import app.video.VpnManagerHolder;

public class HomeTitleLayout extends RelativeLayout {

    private static final String TAG = "HomeTitleLayout";
    /**
     * A single instance is kept so that the same object is passed to addCallback and to
     * removeCallback.
     */
    private final VpnIconListener vpnListener = new VpnIconListener();

    private PagerSlidingTab channelTab;

    private ImageView vpnView;

    public HomeTitleLayout(Context context) {
        super(context);
    }

    public HomeTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtils.debug(TAG, "onAttachedToWindow");
        // Pairs with the removal in onDetachedFromWindow, so the manager holds this listener only
        // while the view is attached.
        VpnManagerHolder.getInstance().addCallback(vpnListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtils.debug(TAG, "onDetachedFromWindow");
        VpnManagerHolder.getInstance().removeCallback(vpnListener);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LogUtils.debug(TAG, "onFinishInflate");
        channelTab = (PagerSlidingTab) findViewById(R.id.home_title_tabs);
        vpnView = (ImageView) findViewById(R.id.home_title_vpn);

        vpnListener.setIconView(vpnView);
        // Applies the current service state at once instead of waiting for the next state change.
        vpnListener.onStateChanged(VpnManagerHolder.getInstance().getServiceState());

        findViewById(R.id.home_title_local_search).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpPageHelper.openRouteLink(getContext(), "home", null);
            }
        });

        vpnView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        findViewById(R.id.home_title_search).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpPageHelper.onAttach(getContext());
            }
        });
    }

    public void setViewPager(ViewPager viewPager) {
        channelTab.setSelectedTextColor(Color.parseColor("#FFFFFF"));
        channelTab.setTextColor(Color.parseColor("#ccffffff"));
        // Converts 2 dp to pixels with the display density and truncates; at density 3.0 this
        // gives 6 px.
        channelTab.setUnderlineHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
        channelTab.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
        channelTab.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16, getContext().getResources().getDisplayMetrics()));
        channelTab.setViewPager(viewPager);
    }

    /**
     * Static, so the callback held by the manager carries no hidden reference to the layout.
     */
    private static class VpnIconListener extends DefaultVpnCallback {

        /**
         * Weak, so the callback does not keep the icon view from being garbage collected.
         */
        private WeakReference<ImageView> iconRef;

        public void setIconView(ImageView icon) {
            iconRef = new WeakReference<>(icon);
        }

        @Override
        public void onStateChanged(ServiceState state) {

        }

    }
}
