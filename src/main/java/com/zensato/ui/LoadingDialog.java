/*
 * Shows a fixed-size loading dialog, centred by default, whose layout Builder picks from a custom
 * resource or from the normal or percent type. Builder.build() goes through the private
 * constructor, which inflates the layout, caches the title and percent text views and sets the
 * window gravity and size. build then adds an optional custom view, the title, the percent and the
 * cancelability. setTitle and setPercent can be called again while the dialog is shown to update
 * the cached views.
 */
package com.zensato.ui;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvavex.utils.DensityUtils;
import com.zensato.R;

public class LoadingDialog extends Dialog {
    /**
     * Only TYPE_PERCENT selects the percent layout; any other value selects the normal one, and
     * only TYPE_NORMAL receives the custom view.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_PERCENT = 1;

    private TextView percentText;
    private TextView titleText;
    private View rootView;

    public View getRootView() {
        return rootView;
    }

    /*
     * 设置进度百分比
     */
    public void setPercent(int percent) {
        // Does nothing if the layout has no percent_num view; the number is shown without a
        // percent sign.
        if (percentText != null) {
            percentText.setText(String.valueOf(percent));
        }
    }

    /*
     * 设置对话框标题
     */
    public void setTitle(String title) {
        // Overloads Dialog.setTitle for String arguments and writes to the layout's loading_title
        // view instead of the window title; does nothing if that view is missing.
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    /*
     * 添加自定义视图
     */
    private void addCustomView(View customView) {
        if (customView != null && rootView != null) {

            if (rootView instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) rootView;
                // The custom view is a fixed 70 dp square centred horizontally; RelativeLayout
                // params fit a RelativeLayout root.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dp2px(70.0F), DensityUtils.dp2px(70.0F));
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                viewGroup.addView(customView, params);
            }
        }
    }

    private LoadingDialog(@NonNull Context context, @LayoutRes int layoutRes, int gravity, int width, int height) {
        super(context, R.style.bottom_in_dialog_theme);
        inflateLayout(layoutRes);
        applyWindowParams(gravity, width, height);
    }

    private void inflateLayout(@LayoutRes int layoutRes) {
        // Touching outside never cancels; build's setCancelable only controls cancelling with the
        // back key.
        setCanceledOnTouchOutside(false);
        rootView = LayoutInflater.from(getContext()).inflate(layoutRes, null);
        titleText = rootView.findViewById(R.id.loading_title);
        percentText = rootView.findViewById(R.id.percent_num);
        setContentView(rootView);
    }

    private void applyWindowParams(int gravity, int width, int height) {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(gravity);

            WindowManager.LayoutParams params = window.getAttributes();
            // Width and height are window pixels, or a LayoutParams constant such as MATCH_PARENT
            // if the builder was given one.
            params.width = width;
            params.height = height;
            window.setAttributes(params);
        }
    }

    public static final class Builder {
        private final Context context;
        private View customView;
        private String title;
        /**
         * False by default, so the back key does not close the dialog unless this is enabled.
         */
        private boolean cancelable;
        private int gravity;
        private int percent;
        private int type = TYPE_NORMAL;
        /**
         * 0 means no custom layout, which lets type pick one in build().
         */
        private int layoutRes;
        private int width, height;

        public Builder(Context context) {
            this.context = context;
            // The default is a 180 dp square, but the setters take pixels directly, so callers
            // convert dp themselves.
            width = DensityUtils.dp2px(180.0F);
            height = DensityUtils.dp2px(180.0F);
            gravity = Gravity.CENTER;
        }

        public LoadingDialog build() {
            // Without a custom layout, any type other than TYPE_PERCENT gets the normal layout.
            int res = layoutRes != 0 ? layoutRes : (type == TYPE_PERCENT ? R.layout.loading_dialog_percent : R.layout.loading_dialog_normal);
            LoadingDialog myDialog = new LoadingDialog(context, res, gravity, width, height);
            // A custom view set together with any other type is dropped.
            if (type == TYPE_NORMAL) {
                myDialog.addCustomView(customView);
            }
            myDialog.setTitle(title);
            myDialog.setPercent(percent);
            myDialog.setCancelable(cancelable);
            return myDialog;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setCustomView(View customView) {
            this.customView = customView;
            return this;
        }

        public Builder setPercent(int percent) {
            this.percent = percent;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setLayoutRes(@LayoutRes int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }
    }
}
