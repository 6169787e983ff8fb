/*
 * A focusable popup with a transparent, wrap-content background that shows a caller-supplied view
 * next to an anchor and dims the hosting activity while shown. setPopupContent must come before
 * showNearView, because placement reads the content view's size. showNearView places the popup
 * below the anchor, or above it when the content would pass the screen bottom. Offsets set through
 * setXOffset and setYOffset are used as given, and negative values fall back to horizontal
 * centering and a 15dp gap. The dim is a translucent drawable added to the activity root's
 * overlay, and onDismiss clears that overlay.
 */
package com.cj.video.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.cj.video.R;
import com.dalvavex.utils.DensityUtils;
import com.dalvavex.utils.PluginViewUtils;

import tv.danmaku.ijk.media.support.ScreenHelper;

public class ReportPopupWindow extends PopupWindow implements PopupWindow.OnDismissListener {


    /**
     * Null until setPopupContent; showNearView and computeXOffset dereference it.
     */
    private View    contentView;

    //水平偏移量，小于0时自动计算
    private int     xOffset = -1;
    //垂直偏移量，小于0时自动计算
    private int     yOffset = -1;
    private Context context;

    public ReportPopupWindow(Context context) {
        super(context);
        initPopup(context);
    }

    /**
     * 初始化PopupWindow
     */
    private void initPopup(Context context) {
        this.context = context;
        // Focusable so the popup takes window focus and key events such as back while shown.
        setFocusable(true);
        // Registers itself so dismissal always runs clearDimBackground.
        setOnDismissListener(this);
    }

    public void setPopupContent(View view) {
        contentView = view;
        this.setContentView(contentView);
        //背景为Transperant
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public View getPopupContent() {
        return contentView;
    }

    /**
     * dim the background of activity
     */
    private void dimBackground(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            final ViewGroup vg = (ViewGroup) activity.getWindow().getDecorView().getRootView();
            final Drawable dim = new ColorDrawable(Color.BLACK);
            dim.setBounds(0, 0, vg.getWidth(), vg.getHeight());
            // Alpha 50 of 255 gives roughly a 20% black veil, sized to the root at call time.
            dim.setAlpha(50);
            vg.getOverlay().add(dim);
        }
    }

    private void clearDimBackground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if(getContentView() == null){
                return;
            }

            //内容View所在的Activity
            Activity activity = PluginViewUtils.getActivity(context);

            if(activity == null){
                return;
            }
            final ViewGroup vg = (ViewGroup) activity.getWindow().getDecorView().getRootView();
            // clear() removes every drawable on the root overlay, not only the dim added by
            // dimBackground.
            vg.getOverlay().clear();
        }
    }

    public void showNearView(View clickView) {

        //判断屏幕高度
        //PopWindow显示在上方还是显示在下方
        int anchorViewHeight = clickView.getHeight();
        // A content view that has not yet been laid out reports 0 here, so the first placement
        // then ignores the popup's own height.
        int popWindowContentViewHeight = contentView.getHeight();
        int localPadding = DensityUtils.dp2px(15.0F);
        int[] location = new int[2];
        clickView.getLocationOnScreen(location);
        int xOff = computeXOffset();
        // With auto offset, computeXOffset gives a centered screen x, and subtracting the anchor's
        // screen x turns it into an offset from the anchor. Example: screen 1080, content 600, so
        // 240; anchor at x 100 gives xOff 140, and the popup lands at screen x 240.
        if (xOffset < 0) {
            xOff -= location[0];
        }
        boolean showOnDown = true;
        //屏幕可视化区域高
        int screenHeight = ScreenHelper.getScreenHeight(context);
        // Example at density 3: anchor top 1500, height 100, content 400 and padding 45 sum to
        // 2045, which exceeds a 1920 screen, so the popup goes above.
        if (location[1] + anchorViewHeight + popWindowContentViewHeight + localPadding > screenHeight) {
            showOnDown = false;
        }
        if (!showOnDown) {
            this.setAnimationStyle(R.style.uiBase_popup_report_animation_up);
            // Drop-down places the popup top at the anchor bottom; this offset moves it so the
            // popup's bottom edge sits 15dp above the anchor's top.
            showAsDropDown(clickView, xOff, 0 - (popWindowContentViewHeight + anchorViewHeight + localPadding));
        } else {
            this.setAnimationStyle(R.style.uiBase_popup_report_animation_down);
            // The default y offset puts the popup top 15dp below the anchor's top, overlapping the
            // anchor.
            showAsDropDown(clickView, xOff, computeYOffset(clickView));
        }
        //灰色显示背景
        dimBackground(PluginViewUtils.getActivity(context));
    }

    public void setXOffset(int xOffset) {
        this.xOffset = xOffset;
    }

    public void setYOffset(int yOffset) {
        this.yOffset = yOffset;
    }

    protected int computeXOffset() {

        // Any value of 0 or more is used as is; only a negative value triggers centering.
        if (xOffset >= 0) {
            return xOffset;
        }
        int ret;
        //计算X Offset
        int popWindowContentViewWidth = contentView.getWidth();
        //空余空间的一半，用于计算居中显示
        ret = (ScreenHelper.getScreenWidth(context) - popWindowContentViewWidth) / 2;
        return ret;
    }

    protected int computeYOffset(View clickView) {

        if (yOffset >= 0) {
            return yOffset;
        }
        int ret;
        //计算Y Offset
        int clickViewHeight = clickView.getHeight();
        // Example at density 3: 45 - 120 for a 120 px anchor gives -75, so the anchor bottom plus
        // -75 lands 15dp below its top.
        ret = DensityUtils.dp2px(15.0F) - clickViewHeight;
        return ret;
    }


    /**
     * Only the one-argument call reaches this; showNearView calls the overload with offsets.
     */
    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            // Height becomes the space from the anchor's visible bottom to the display bottom.
            // Example: display 1920, anchor bottom 600, height 1320.
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }

    /**
     * 取消对整个Activity的影响
     */
    @Override
    public void onDismiss() {
        clearDimBackground();
    }


}
