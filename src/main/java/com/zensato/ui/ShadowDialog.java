/*
 * Shows a bottom-docked dialog that holds either caller-supplied content or one of two four-button
 * layouts, with or without a shadow, chosen by Builder. Builder uses the private showCancel
 * constructor, which inflates the layout, binds the button, divider and cancel views, and sizes
 * the window to the display width when gravity is BOTTOM. build then applies each slot's text or
 * ButtonConfig and attaches one OnButtonClickListener. The public constructors add content without
 * binding those views, so only builder-made dialogs route clicks through onClick, and any handled
 * click dismisses the dialog before reporting which slot was pressed.
 */
package com.zensato.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.DensityUtils;
import com.zensato.R;

/**
 * 底部弹出的dialog，固定大小，默认宽度为屏幕的宽度<br/>
 * 用来弹出一个item选择界面<br/>
 * <br/><br/>
 */
public class ShadowDialog extends Dialog implements View.OnClickListener {
    /**
     * Every constructor sets this before calling applyBottomLayout, which acts only for BOTTOM.
     */
    private int gravity = Gravity.BOTTOM;
    private View inflatedView;
    /**
     * Bound only by the private builder constructor; otherwise they stay null and the apply
     * methods return early.
     */
    private TextView firstNameText;
    private TextView secondNameText;
    private TextView thirdNameText;
    private TextView fourthNameText;
    private View firstDivider;
    private View secondDivider;
    private View thirdDivider;
    private View fourthDivider;
    /**
     * While null, a click does nothing but dismiss the dialog.
     */
    private OnButtonClickListener buttonClickListener;

    /**
     * 构造函数
     *
     * @param context dialog的上下文
     */
    public ShadowDialog(Context context, @LayoutRes int layoutId, int gravity) {
        super(context, R.style.bottom_in_dialog_theme);
        this.gravity = gravity;

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The content is not bound to the buttons here; callers reach it through getInflatedView.
        addContentView(inflateContent(context, layoutId), layoutParams);
        applyBottomLayout();
    }

    /**
     * 构造函数
     *
     * @param context dialog的上下文
     */
    public ShadowDialog(Context context, @LayoutRes int layoutId) {
        this(context, layoutId, Gravity.BOTTOM);
    }

    /**
     * 构造函数
     *
     * @param context dialog的上下文
     * @param view    Dialog的视图
     */
    public ShadowDialog(Context context, View view, int gravity) {
        super(context, R.style.bottom_in_dialog_theme);

        this.gravity = gravity;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The given view is added as it is, and inflatedView stays null.
        addContentView(view, layoutParams);
        applyBottomLayout();
    }

    /**
     * Private, so only Builder creates dialogs with bound buttons; layoutId must be a layout that
     * carries the default button and cancel ids.
     */
    private ShadowDialog(Context context, @LayoutRes int layoutId, boolean showCancel) {
        super(context, R.style.bottom_in_dialog_theme);

        this.gravity = Gravity.BOTTOM;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View _view = inflateContent(context, layoutId);
        addContentView(_view, layoutParams);

        bindViews(_view, showCancel);

        applyBottomLayout();
    }

    /**
     * findViewById returns null for a missing id, so the layout must carry the four name ids and
     * custom_dialog_cancel, or the listener calls throw. Missing dividers only make the apply
     * methods skip that slot.
     */
    private void bindViews(View _view, boolean showCancel) {
        firstNameText = _view.findViewById(R.id.first_name);
        secondNameText = _view.findViewById(R.id.second_name);
        thirdNameText = _view.findViewById(R.id.third_name);
        fourthNameText = _view.findViewById(R.id.fourth_name);

        firstDivider = _view.findViewById(R.id.first_divider_line);
        secondDivider = _view.findViewById(R.id.second_divider_line);
        thirdDivider = _view.findViewById(R.id.third_divider_line);
        fourthDivider = _view.findViewById(R.id.fourth_divider_line);

        firstNameText.setOnClickListener(this);
        secondNameText.setOnClickListener(this);
        thirdNameText.setOnClickListener(this);
        fourthNameText.setOnClickListener(this);
        // When hidden, the cancel view never gets the listener, so onCancelButtonClick cannot
        // fire.
        if (showCancel) {
            _view.findViewById(R.id.custom_dialog_cancel).setOnClickListener(this);
        } else {
            _view.findViewById(R.id.custom_dialog_cancel).setVisibility(View.GONE);
        }
    }

    /**
     * 去掉自身的背景
     */
    public void clearDimming() {
        // A dim amount of 0 leaves the content behind the dialog undimmed.
        final Window window = getWindow();
        if (window != null) {
            window.setDimAmount(0.0f);
        }
    }

    @Override
    public void onClick(View v) {
        // Dismiss runs first for every click, so callbacks receive an already dismissed dialog.
        dismiss();
        final int i = v.getId();
        if (i == R.id.first_name) {
            if (buttonClickListener != null) {
                buttonClickListener.onFirstButtonClick(this);
            }
        } else if (i == R.id.second_name) {
            if (buttonClickListener != null) {
                buttonClickListener.onSecondButtonClick(this);
            }
        } else if (i == R.id.third_name) {
            if (buttonClickListener != null) {
                buttonClickListener.onThirdButtonClick(this);
            }
        } else if (i == R.id.fourth_name) {
            if (buttonClickListener != null) {
                buttonClickListener.onFourthButtonClick(this);
            }
        } else if (i == R.id.custom_dialog_cancel) {
            if (buttonClickListener != null) {
                buttonClickListener.onCancelButtonClick(this);
            }
        }
    }

    /**
     * Null or empty text hides the button together with its divider; otherwise text and colour are
     * always set, and size and height only when positive.
     */
    private void applyFirstButton(ButtonConfig config) {
        if (firstNameText == null || firstDivider == null || config == null) {
            return;
        }

        if (TextUtils.isEmpty(config.text)) {
            firstNameText.setVisibility(View.GONE);
            firstDivider.setVisibility(View.GONE);
        } else {
            firstNameText.setVisibility(View.VISIBLE);
            firstDivider.setVisibility(View.VISIBLE);
            firstNameText.setText(config.text);
            firstNameText.setTextColor(config.textColor);
            setButtonTextSize(firstNameText, config.textSize);
            setViewHeight(firstNameText, config.height);
        }
    }

    /**
     * Same rules as applyFirstButton, for the second slot.
     */
    private void applySecondButton(ButtonConfig config) {
        if (secondNameText == null || secondDivider == null || config == null) {
            return;
        }

        if (TextUtils.isEmpty(config.text)) {
            secondNameText.setVisibility(View.GONE);
            secondDivider.setVisibility(View.GONE);
        } else {
            secondNameText.setVisibility(View.VISIBLE);
            secondDivider.setVisibility(View.VISIBLE);
            secondNameText.setText(config.text);
            secondNameText.setTextColor(config.textColor);
            setButtonTextSize(secondNameText, config.textSize);
            setViewHeight(secondNameText, config.height);
        }
    }

    /**
     * Same rules as applyFirstButton, for the third slot.
     */
    private void applyThirdButton(ButtonConfig config) {
        if (thirdNameText == null || thirdDivider == null || config == null) {
            return;
        }

        if (TextUtils.isEmpty(config.text)) {
            thirdNameText.setVisibility(View.GONE);
            thirdDivider.setVisibility(View.GONE);
        } else {
            thirdNameText.setVisibility(View.VISIBLE);
            thirdDivider.setVisibility(View.VISIBLE);
            thirdNameText.setText(config.text);
            thirdNameText.setTextColor(config.textColor);
            setButtonTextSize(thirdNameText, config.textSize);
            setViewHeight(thirdNameText, config.height);
        }
    }


    /**
     * Same rules as applyFirstButton, for the fourth slot.
     */
    private void applyFourthButton(ButtonConfig config) {
        if (fourthNameText == null || fourthDivider == null || config == null) {
            return;
        }

        if (TextUtils.isEmpty(config.text)) {
            fourthNameText.setVisibility(View.GONE);
            fourthDivider.setVisibility(View.GONE);
        } else {
            fourthNameText.setVisibility(View.VISIBLE);
            fourthDivider.setVisibility(View.VISIBLE);
            fourthNameText.setText(config.text);
            fourthNameText.setTextColor(config.textColor);
            setButtonTextSize(fourthNameText, config.textSize);
            setViewHeight(fourthNameText, config.height);
        }
    }

    /**
     * 设置View的高度
     */
    private void setViewHeight(View textView, int height) {
        // Zero or negative keeps the height from the layout.
        if (textView == null || height <= 0) {
            return;
        }

        //noinspection ConstantConditions
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        // The cast needs a RelativeLayout parent; the params are edited in place, before the first
        // layout when called from build().
        layoutParams.height = DensityUtils.dp2px(getContext(), height);
    }

    /**
     * 设置Button字体的大小
     */
    private void setButtonTextSize(TextView targetText, int textSize) {
        // Positive sizes go to setTextSize, which reads them as sp; zero or negative keeps the
        // layout's size.
        if (targetText == null || textSize <= 0) {
            return;
        }

        targetText.setTextSize(textSize);
    }

    /**
     * 设置按钮的点击事件
     *
     * @param listener 回调
     */
    public void setOnButtonClickListener(OnButtonClickListener listener) {
        // Null is ignored, so a listener once set cannot be cleared here.
        if (listener != null) {
            buttonClickListener = listener;
        }
    }

    /**
     * 停靠在底部时设置弹出动画，并把宽度设为屏幕宽度
     */
    public void applyBottomLayout() {
        if (Gravity.BOTTOM == gravity) {
            final Window window = getWindow();
            if (window != null) {
                window.setGravity(gravity);
                window.setWindowAnimations(R.style.bottom_in_dialog_style);
            }

            // The width comes from the default display of the application's WindowManager; if that
            // service is null, the fresh metrics stay zero and the window width is set to 0.
            DisplayMetrics outMetrics = new DisplayMetrics();
            WindowManager mWindowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            if (mWindowManager != null) {
                mWindowManager.getDefaultDisplay().getMetrics(outMetrics);
            }
            setWidth(outMetrics.widthPixels);
        }
    }

    /**
     * 设置按钮的监听事件
     */
    public interface OnButtonClickListener {
        /**
         * Each callback receives this dialog after onClick has dismissed it.
         */
        void onFirstButtonClick(DialogInterface dialog);

        void onSecondButtonClick(DialogInterface dialog);

        void onThirdButtonClick(DialogInterface dialog);

        void onFourthButtonClick(DialogInterface dialog);

        void onCancelButtonClick(DialogInterface dialog);
    }

    /**
     * Empty implementations, so callers override only the callbacks they need.
     */
    public static class ButtonClickAdapter implements OnButtonClickListener {
        @Override
        public void onFirstButtonClick(DialogInterface dialog) {

        }

        @Override
        public void onSecondButtonClick(DialogInterface dialog) {

        }

        @Override
        public void onThirdButtonClick(DialogInterface dialog) {

        }

        @Override
        public void onFourthButtonClick(DialogInterface dialog) {

        }

        @Override
        public void onCancelButtonClick(DialogInterface dialog) {

        }
    }

    /**
     * 设置Dialog的宽度
     */
    private void setWidth(int width) {
        final Window window = getWindow();
        if (window != null) {
            final WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
            windowLayoutParams.width = width;
            // setAttributes makes the window apply the changed width.
            window.setAttributes(windowLayoutParams);
        }
    }

    private View inflateContent(Context context, int contentId) {
        final LayoutInflater _inflater = LayoutInflater.from(context);
        // A null parent drops the root's layout_* attributes, so every addContentView call here
        // supplies MATCH_PARENT params.
        inflatedView = _inflater.inflate(contentId, null);
        return inflatedView;
    }

    /**
     * Null for dialogs built from a ready-made View.
     */
    public View getInflatedView() {
        return inflatedView;
    }

    /**
     * 按钮的配置参数
     */
    public static final class ButtonConfig {
        /**
         * Null or empty text hides the slot.
         */
        private final String text;
        private final int textColor;
        /**
         * A height or textSize of 0 or less keeps the layout's values.
         */
        private final int height;
        private final int textSize;

        public ButtonConfig(String text) {
            // The default colour is resolved through the global AppContext.
            this(text, AppContext.getContext().getResources().getColor(R.color.black));
        }

        public ButtonConfig(String text, int textColor) {
            this(text, textColor, 0, 0);
        }

        public ButtonConfig(String text, int textColor, int height, int textSize) {
            this.text = text;
            this.textColor = textColor;
            this.height = height;
            this.textSize = textSize;
        }
    }

    /**
     * dialog的构建参数
     */
    public static final class Builder {
        private final Context context;
        private String firstText, secondText, thirdText, fourthText;
        private int firstColor, secondColor, thirdColor, fourthColor;
        /**
         * Both default to true: the shadow layout and a clickable cancel entry.
         */
        private boolean showShadow = true, showCancel = true;
        /**
         * A config set for a slot takes precedence over that slot's text and colour.
         */
        private ButtonConfig firstConfig, secondConfig, thirdConfig, fourthConfig;
        public OnButtonClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public ShadowDialog build() {

            ShadowDialog shadowDialog;
            int themeResId;
            // The id chosen here is a layout resource and is passed to the constructor as
            // layoutId.
            if (showShadow) {
                themeResId = R.layout.custom_shadow_dialog_default;
            } else {
                themeResId = R.layout.custom_shadow_dialog_no_shadow;
            }
            shadowDialog = new ShadowDialog(context, themeResId, showCancel);

            // Defaults are stored back into the builder, so a later build() reuses them and
            // ignores text set after the first build; slots whose text was never set get null text
            // and are hidden.
            if (firstConfig == null) {
                firstConfig = new ButtonConfig(firstText, firstColor, 0, 0);
            }

            if (secondConfig == null) {
                secondConfig = new ButtonConfig(secondText, secondColor, 0, 0);
            }

            if (thirdConfig == null) {
                thirdConfig = new ButtonConfig(thirdText, thirdColor, 0, 0);
            }

            if (fourthConfig == null) {
                fourthConfig = new ButtonConfig(fourthText, fourthColor, 0, 0);
            }

            shadowDialog.applyFirstButton(firstConfig);
            shadowDialog.applySecondButton(secondConfig);
            shadowDialog.applyThirdButton(thirdConfig);
            shadowDialog.applyFourthButton(fourthConfig);
            // A null listener is ignored by setOnButtonClickListener.
            shadowDialog.setOnButtonClickListener(listener);

            return shadowDialog;
        }

        public Builder setShowShadow(boolean showShadow) {
            this.showShadow = showShadow;
            return this;
        }

        public Builder setFirstText(String firstText) {
            // Black is resolved through the builder's context at call time.
            return setFirstText(firstText, context.getResources().getColor(R.color.black));
        }

        public Builder setFirstText(String firstText, int color) {
            this.firstText = firstText;
            firstColor = color;
            return this;
        }

        public Builder setSecondText(String secondText) {
            return setSecondText(secondText, context.getResources().getColor(R.color.black));
        }

        public Builder setSecondText(String secondText, int color) {
            this.secondText = secondText;
            secondColor = color;
            return this;
        }

        public Builder setThirdText(String thirdText) {
            return setThirdText(thirdText, context.getResources().getColor(R.color.black));
        }

        public Builder setThirdText(String thirdText, int textColor) {
            this.thirdText = thirdText;
            thirdColor = textColor;
            return this;
        }


        public Builder setFourthText(String fourthText) {
            return setFourthText(fourthText, context.getResources().getColor(R.color.black));
        }

        public Builder setFourthText(String fourthText, int textColor) {
            this.fourthText = fourthText;
            fourthColor = textColor;
            return this;
        }

        public Builder setOnButtonClickListener(OnButtonClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setShowCancel(boolean showCancel) {
            this.showCancel = showCancel;
            return this;
        }

        /**
         * Takes precedence over setFirstText for this slot, regardless of call order.
         */
        public Builder setFirstConfig(ButtonConfig buttonConfig) {
            firstConfig = buttonConfig;
            return this;
        }

        public Builder setSecondConfig(ButtonConfig buttonConfig) {
            secondConfig = buttonConfig;
            return this;
        }

        public Builder setThirdConfig(ButtonConfig buttonConfig) {
            thirdConfig = buttonConfig;
            return this;
        }

        public Builder setFourthConfig(ButtonConfig buttonConfig) {
            fourthConfig = buttonConfig;
            return this;
        }
    }
}
