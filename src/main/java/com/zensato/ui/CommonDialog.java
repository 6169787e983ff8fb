/*
 * Builds a configurable dialog with a title, content text, an optional custom view and positive
 * and negative buttons. Builder setters fill a Params object; create() picks the layout,
 * constructs the dialog with the chosen gravity, and apply() pushes the stored values onto the
 * dialog's views. The constructor sets the content view, looks up views by id and sizes the
 * window: full screen width at bottom gravity, otherwise 9/10 of the shorter screen side. Both
 * buttons share one click listener in Params, which dispatches by view id to ButtonClickListener
 * and, if enabled, dismisses the dialog.
 */
package com.zensato.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zensato.R;

public class CommonDialog extends Dialog {

    /**
     * These views are looked up by id; addCustomView checks its two containers for null, while
     * apply uses the buttons and text views directly, so a custom layout used without a custom
     * view must contain those ids.
     */
    private LinearLayout buttonLayout;
    private Button positiveButton;
    private Button negativeButton;
    private LinearLayout universalLayout;
    private TextView titleView;
    private TextView contentView;
    private LinearLayout customViewContainer;
    /**
     * Gravity constant for window placement; BOTTOM also selects the slide-in animation and full
     * width.
     */
    private int dialogType = Gravity.BOTTOM;
    private int screenHeight;

    private CommonDialog(Context context, int layout, int dialogType) {
        // The theme is the same for every gravity; only placement, animation and width differ.
        super(context, R.style.bottom_in_dialog_theme);
        this.dialogType = dialogType;
        initViews(layout);
    }

    public CommonDialog(Context context) {
        this(context, R.layout.common_dialog, Gravity.BOTTOM);
    }

    private void initViews(int layout) {
        // Touches outside the window do not cancel the dialog.
        setCanceledOnTouchOutside(false);
        setContentView(layout);

        buttonLayout = (LinearLayout) findViewById(R.id.common_dialog_btn_layout);
        positiveButton = (Button) findViewById(R.id.common_dialog_positive_btn);
        negativeButton = (Button) findViewById(R.id.common_dialog_negative_btn);
        universalLayout = (LinearLayout) findViewById(R.id.common_dialog_universal_layout);
        titleView = (TextView) findViewById(R.id.common_dialog_title);
        contentView = (TextView) findViewById(R.id.common_dialog_content);
        customViewContainer = (LinearLayout) findViewById(R.id.common_dialog_custom_view);
        // The window is placed and sized in the constructor, before the dialog is shown.
        applyWindowLayout();
    }

    private void applyWindowLayout() {
        Window window = getWindow();
        if (null != window) {
            window.setGravity(dialogType);
        }

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        if (null != wm) {
            // If the WindowManager is null, the metrics keep zero fields and the window width
            // becomes 0.
            wm.getDefaultDisplay().getMetrics(metrics);
        }

        int screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        if (Gravity.BOTTOM == dialogType) {
            // 在底部，宽度撑满，向下滑入
            if (null != window) {
                window.setWindowAnimations(R.style.bottom_in_dialog_style); // 设置窗口弹出动画
            }
            applyWidth(screenWidth);

        } else {
            // 其他位置，宽度为短边的9/10
            int minSide = Math.min(screenWidth, screenHeight);
            // Example: a 1080 x 1920 screen gives a shorter side of 1080 and a width of 972 px.
            int width = minSide * 9 / 10;
            applyWidth(width);
        }
    }

    private void applyWidth(int width) {
        Window window = getWindow();
        if (null != window) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Width is in pixels; the height is left as the window already has it.
            params.width = width;
            window.setAttributes(params);
        }
    }

    public void addCustomView(View view) {
        addCustomView(view, null);
    }

    /**
     * Hides the universal layout and shows the custom container; each call appends another view.
     * Margins are in pixels on a WRAP_CONTENT layout, while without margins the container's
     * default layout params apply.
     */
    public void addCustomView(View view, Margins margins) {
        if (null == view) {
            return;
        }

        if (null != universalLayout) {
            universalLayout.setVisibility(View.GONE);
        }

        if (null != customViewContainer) {
            customViewContainer.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams lp = null;
            if (null != margins) {
                lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.topMargin = margins.top;
                lp.bottomMargin = margins.bottom;
                lp.leftMargin = margins.left;
                lp.rightMargin = margins.right;

                customViewContainer.addView(view, lp);

            } else {
                customViewContainer.addView(view);
            }
        }
    }

    /**
     * Both methods receive the dialog last stored in Params.
     */
    public interface ButtonClickListener {

        void onPositiveClick(DialogInterface dialog);

        void onNegativeClick(DialogInterface dialog);
    }

    /**
     * Params keeps only the most recent dialog, and the shared click listener reports and
     * dismisses that one, so calling create() or apply() again retargets the buttons of earlier
     * dialogs.
     */
    public static final class Builder {
        private final Params params;

        public Builder(Context context) {
            params = new Params(context);
        }

        public CommonDialog create() {
            return params.create();
        }

        /**
         * Re-applies the stored options to an existing dialog; its layout and gravity, fixed at
         * construction, stay unchanged.
         */
        public CommonDialog apply(CommonDialog dialog) {
            return params.apply(dialog);
        }

        public Builder setTitle(CharSequence title) {
            params.title = title;
            return this;
        }

        public Builder setTitleColor(int color) {
            params.titleColor = color;
            return this;
        }

        public Builder setTitleGravity(int gravity) {
            params.titleGravity = gravity;
            return this;
        }

        /**
         * Passed to TextView.setTextSize, which reads the number as sp.
         */
        public Builder setTitleSize(int size) {
            params.titleSize = size;
            return this;
        }

        public Builder setShowTitle(boolean value) {
            params.showTitle = value;
            return this;
        }

        public Builder setContent(CharSequence msg) {
            params.content = msg;
            return this;
        }

        public Builder setContentColor(int color) {
            params.contentColor = color;
            return this;
        }

        public Builder setContentGravity(int gravity) {
            params.contentGravity = gravity;
            return this;
        }

        public Builder setContentSize(int size) {
            params.contentSize = size;
            return this;
        }

        public Builder setShowContent(boolean value) {
            params.showContent = value;
            return this;
        }

        public Builder setCustomView(View view) {
            return setCustomView(view, null);
        }

        public Builder setCustomView(View view, Margins margins) {
            params.customView = view;
            params.margins = margins;
            return this;
        }

        public Builder setLayoutRes(int layout) {
            params.layoutRes = layout;
            return this;
        }

        public Builder setShadow(boolean value) {
            params.shadow = value;
            return this;
        }

        public Builder setPositiveText(String text) {
            params.positiveText = text;
            return this;
        }

        public Builder setPositiveColor(int color) {
            params.positiveColor = color;
            return this;
        }

        /**
         * A drawable resource id; -1 means keep the layout's background.
         */
        public Builder setPositiveBackground(@DrawableRes int colorRes) {
            params.positiveBgRes = colorRes;
            return this;
        }

        public Builder setPositiveVisible(boolean visible) {
            params.hidePositive = !visible;
            return this;
        }

        public Builder setNegativeText(String text) {
            params.negativeText = text;
            return this;
        }

        public Builder setNegativeVisible(boolean visible) {
            params.hideNegative = !visible;
            return this;
        }

        public Builder setNegativeColor(int color) {
            params.negativeColor = color;
            return this;
        }

        public Builder setButtonListener(ButtonClickListener listener) {
            params.buttonListener = listener;
            return this;
        }

        public Builder setCancelListener(DialogInterface.OnCancelListener listener) {
            params.cancelListener = listener;
            return this;
        }

        public Builder setDismissListener(DialogInterface.OnDismissListener listener) {
            params.dismissListener = listener;
            return this;
        }

        /**
         * 对话框的位置, 取值为{@link Gravity}常量
         */
        public Builder setGravity(int gravity) {
            // Used only by create(), which places the window with it; the Params default is
            // CENTER, unlike the public constructor's BOTTOM.
            params.gravity = gravity;
            return this;
        }

        /**
         * 点击按钮后是否关闭dialog
         */
        public Builder setDismissOnClick(boolean dismiss) {
            // Defaults to false, so buttons leave the dialog open unless this is set.
            params.dismissOnClick = dismiss;
            return this;
        }
    }

    /**
     * Colors, sizes and gravities use -1 for "not set"; -1 is also the int of opaque white, so
     * passing white leaves the layout's color in place.
     */
    private static final class Params {
        private final Context context;
        private CharSequence title;
        private int titleColor = -1;
        private int titleGravity = -1;
        private int titleSize = -1;
        private boolean showTitle = true;

        private CharSequence content;
        private int contentColor = -1;
        private int contentGravity = -1;
        private int contentSize = -1;
        private boolean showContent = true;

        private View customView;
        private Margins margins;

        private String positiveText;
        private int positiveColor = -1;
        private int positiveBgRes = -1;

        private String negativeText;
        private int negativeColor = -1;

        private boolean hidePositive = false;
        private boolean hideNegative = false;

        private int gravity = Gravity.CENTER;

        /**
         * Zero or less lets create() choose between the shadow and the default layout.
         */
        private int layoutRes = 0;
        private boolean shadow = false;

        private DialogInterface.OnCancelListener cancelListener;
        private DialogInterface.OnDismissListener dismissListener;
        private ButtonClickListener buttonListener;

        private boolean dismissOnClick = false;

        private CommonDialog dialog;

        private Params(Context context) {
            this.context = context;
        }

        private CommonDialog apply(CommonDialog dialog) {
            this.dialog = dialog;
            // Both listeners are set even when null, which clears earlier ones on a reused dialog.
            this.dialog.setOnCancelListener(cancelListener);
            this.dialog.setOnDismissListener(dismissListener);

            // With a custom view, the button, title and content options are skipped and no click
            // listener is attached.
            if (null != customView) {
                this.dialog.addCustomView(customView, margins);

            } else {
                if (hidePositive && hideNegative) {
                    // Hiding both buttons removes the whole button row; hiding one only skips
                    // making it visible, so it keeps the layout's own visibility.
                    this.dialog.buttonLayout.setVisibility(View.GONE);

                } else {
                    if (hidePositive) {
                        // do nothing

                    } else {
                        this.dialog.positiveButton.setVisibility(View.VISIBLE);
                        if (positiveBgRes != -1) {
                            this.dialog.positiveButton.setBackgroundResource(positiveBgRes);
                        }
                        if (!TextUtils.isEmpty(positiveText)) {
                            this.dialog.positiveButton.setText(positiveText);
                        }
                        if (positiveColor != -1) {
                            this.dialog.positiveButton.setTextColor(positiveColor);
                        }
                        if (null != clickListener) {
                            this.dialog.positiveButton.setOnClickListener(clickListener);
                        }
                    }

                    if (hideNegative) {
                        // do nothing

                    } else {
                        this.dialog.negativeButton.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(negativeText)) {
                            this.dialog.negativeButton.setText(negativeText);
                        }
                        if (negativeColor != -1) {
                            this.dialog.negativeButton.setTextColor(negativeColor);
                        }
                        if (null != clickListener) {
                            this.dialog.negativeButton.setOnClickListener(clickListener);
                        }
                    }
                }

                // Title options apply only when the title is shown; an empty title keeps the
                // layout's text.
                if (showTitle) {
                    this.dialog.titleView.setVisibility(View.VISIBLE);
                    if (titleGravity != -1) {
                        this.dialog.titleView.setGravity(titleGravity);
                    }
                    if (titleSize != -1) {
                        this.dialog.titleView.setTextSize(titleSize);
                    }
                    if (titleColor != -1) {
                        this.dialog.titleView.setTextColor(titleColor);
                    }
                    if (!TextUtils.isEmpty(title)) {
                        this.dialog.titleView.setText(title);
                    }
                } else {
                    this.dialog.titleView.setVisibility(View.GONE);
                }

                if (showContent) {
                    this.dialog.contentView.setVisibility(View.VISIBLE);
                    if (contentGravity != -1) {
                        this.dialog.contentView.setGravity(contentGravity);
                    }
                    if (contentSize != -1) {
                        // As with the title, the number is read as sp.
                        this.dialog.contentView.setTextSize(contentSize);
                    }
                    if (contentColor != -1) {
                        this.dialog.contentView.setTextColor(contentColor);
                    }
                    if (!TextUtils.isEmpty(content)) {
                        this.dialog.contentView.setText(content);
                    }
                } else {
                    this.dialog.contentView.setVisibility(View.GONE);
                }
            }
            return this.dialog;
        }

        private CommonDialog create() {
            int layout = layoutRes;
            if (layout <= 0) {
                if (shadow) {
                    layout = R.layout.common_shadow_dialog;
                } else {
                    layout = R.layout.common_dialog;
                }
            }

            // The stored gravity becomes the dialog's dialogType, which selects placement,
            // animation and width.
            CommonDialog dialog = new CommonDialog(context, layout, gravity);
            return apply(dialog);
        }

        private final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any other view id skips the callbacks but still reaches the dismiss check.
                int id = v.getId();
                if (id == R.id.common_dialog_positive_btn) {
                    if (null != buttonListener) {
                        buttonListener.onPositiveClick(dialog);
                    }

                } else if (id == R.id.common_dialog_negative_btn) {
                    if (null != buttonListener) {
                        buttonListener.onNegativeClick(dialog);
                    }
                }

                // 关闭dialog
                if (dismissOnClick) {
                    // An IllegalArgumentException thrown by dismiss is ignored, so the click still
                    // completes.
                    try {
                        dialog.dismiss();
                    } catch (IllegalArgumentException e) {
                        // do nothing
                    }
                }
            }
        };
    }

    /**
     * Pixel margins applied around the custom view when it is added to the container.
     */
    public static class Margins {
        public int left = 0;
        public int top = 0;
        public int right = 0;
        public int bottom = 0;

        public Margins(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }
}
