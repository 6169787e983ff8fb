/*
 * Shows a modal spinner: on show() it sizes the window, sets the message and icon, then rotates
 * the icon for a set time. When the rotation ends it replaces the text with the success text,
 * cross-fades the icon to a success icon, calls the finish listener and posts a delayed dismiss on
 * the content view. Options arrive through the nested Builder, and any left at zero or null are
 * replaced by defaults at show time. dismiss() cancels the animator, drops its listeners and
 * removes the pending dismiss before closing the window.
 */
package com.zensato.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvavex.utils.AndroidUtilsCompat;
import com.dalvavex.utils.AppContext;
import com.zensato.R;

/**
 * 自动转圈的对话框.<br>
 * <p>
 * 并支持转圈结束之后变成勾，然后淡出消失的动画<br>
 * 可用于处理比较简单耗时的操作，本控件完全自动处理！！！<br>
 * 请使用Builder来创建对象<br>
 * </p>
 */
public class AutoProcessDialog extends Dialog {

    private static final int DEFAULT_ICON_RES = R.drawable.uibase_loading_icon;
    private static final int SUCCESS_ICON_RES = R.drawable.uibase_dialog_auto_process_success;
    /**
     * Used when no positive duration is set; with 500 ms cycles this gives four turns.
     */
    private static final int DEFAULT_DURATION = 2000;
    /**
     * Length of one full turn, and also of the cross-fade to the success icon.
     */
    private static final int ROTATION_DURATION = 500;
    /**
     * Divisor for the repeat count; it matches ROTATION_DURATION, so one cycle is exactly one
     * turn.
     */
    private static final int CYCLE_DURATION = 500;
    private static final int DEFAULT_DELAY = 1000;
    /**
     * The constructor casts the context, so a non-Activity context throws ClassCastException
     * there.
     */
    private final Activity activity;
    private View contentView;
    private ImageView iconView;
    private TextView messageView;
    /**
     * When true, the repeat count is derived from duration; when false, the icon spins until the
     * animator is cancelled.
     */
    private boolean limitRepeat = true;
    private int duration;
    private int iconRes;
    private String message;
    private int textSize;
    private int dismissDelay;
    private int successIconRes;
    private String successText;
    private ObjectAnimator rotateAnimator;
    private OnFinishListener finishListener;
    private int width;

    /**
     * Views are inflated here, before onCreate, so contentView already exists for postDelayed and
     * removeCallbacks.
     */
    private AutoProcessDialog(Context context, int theme) {
        super(context, theme);
        this.activity = (Activity) context;
        initViews();
    }

    public AutoProcessDialog(Context context) {
        this(context, R.style.dialog_style);
    }

    private void initViews() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.common_auto_process_dialog_layout, null);
        iconView = (ImageView) contentView.findViewById(R.id.dialog_image);
        messageView = (TextView) contentView.findViewById(R.id.dialog_text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs the view inflated in the constructor rather than a layout id, so the fields
        // found in initViews are the ones on screen.
        setContentView(contentView);
    }

    private void setDuration(int duration) {
        this.duration = duration;
    }

    private void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    private void setMessage(String message) {
        this.message = message;
    }

    private void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    private void setDismissDelay(int dismissDelay) {
        this.dismissDelay = dismissDelay;
    }

    private void setSuccessIconRes(int successIconRes) {
        this.successIconRes = successIconRes;
    }

    public void setSuccessText(String successText) {
        this.successText = successText;
    }

    public void setFinishListener(OnFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setLimitRepeat(boolean limitRepeat) {
        this.limitRepeat = limitRepeat;
    }

    @Override
    public void show() {
        // With no activity, or one that is finishing, show() returns without displaying or
        // starting anything.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        super.show();
        // Runs after super.show() so the window exists when its attributes are set; each show
        // creates and starts a new animator.
        applyConfig();
    }

    @Override
    public void dismiss() {
        // Cancelling a running animator also delivers onAnimationEnd before the listeners are
        // removed, which posts a delayed dismiss.
        stopAnimation();
        // 取消旋转结束后的延时关闭
        cancelDismiss();
        // Returns early for a destroyed activity, after the animation and pending callback are
        // already cleared.
        if (AndroidUtilsCompat.isActivityDestroyed(activity)) {
            return;
        }
        if (isShowing()) {
            super.dismiss();
        }
    }

    private void applyConfig() {
        applyWidth();
        applyMessageAndIcon();
        startAnimation();
    }

    private void applyWidth() {
        // A computed width is stored back, so later shows reuse it instead of recomputing.
        if (width <= 0) {
            width = computeWidth();
        }

        Window window = getWindow();
        if (window == null) {
            return;
        }

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams == null) {
            return;
        }
        layoutParams.width = this.width;
        getWindow().setAttributes(layoutParams);
    }

    private int computeWidth() {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // 左右各留出相同的Margin(单位dp)
        final int margin = 80;
        // Example: density 3 and 1080 px screen width give (int)(3 * 80) * 2 = 480, so the window
        // is 600 px wide.
        int padding = (int) (metrics.density * margin) * 2;
        return metrics.widthPixels - padding;
    }

    private void applyMessageAndIcon() {
        // If no message was set, the field is null and the text view is cleared.
        messageView.setText(message);
        if (textSize > 0) {
            // The size is applied in dp units, not sp.
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        }

        // The default is written back into the field, so later shows skip this check.
        if (iconRes <= 0) {
            iconRes = DEFAULT_ICON_RES;
        }
        iconView.setImageResource(iconRes);
    }

    private void startAnimation() {
        if (duration <= 0) {
            duration = DEFAULT_DURATION;
        }

        rotateAnimator = ObjectAnimator.ofFloat(iconView, "rotation", 0.0F, 360.0F);
        rotateAnimator.setDuration(ROTATION_DURATION);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        // 动画的重复次数
        if (limitRepeat) {
            // Example: duration 2000 gives ceil(4.0) - 1 = 3 repeats, four 500 ms turns; 1200
            // gives ceil(2.4) - 1 = 2, so the spin rounds up to 1500 ms; 300 gives 0 repeats, one
            // turn.
            rotateAnimator.setRepeatCount((int) Math.ceil(duration * 1.0 / CYCLE_DURATION) - 1);

        } else {
            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        }

        rotateAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Success text, icon and delayed dismiss are applied before the finish listener
                // runs.
                onAnimationFinished();
                if (finishListener != null) {
                    finishListener.onFinish();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }
        });

        rotateAnimator.start();
    }

    private void stopAnimation() {
        // 停止动画
        if (rotateAnimator != null && rotateAnimator.isStarted() && rotateAnimator.isRunning()) {
            rotateAnimator.cancel();
        }
        if (rotateAnimator != null) {
            // Listeners are removed so the discarded animator cannot trigger the success path
            // again.
            rotateAnimator.removeAllListeners();
        }
    }

    private void applySuccessIcon() {
        if (successIconRes <= 0) {
            successIconRes = SUCCESS_ICON_RES;
        }
        // Resources come from the application context held by AppContext, not from the activity.
        Resources resources = AppContext.getContext().getResources();
        Drawable newDrawable = AndroidUtilsCompat.getDrawable(resources, successIconRes);
        Drawable oldDrawable = iconView.getDrawable();
        if (oldDrawable == null) {
            oldDrawable = new ColorDrawable(Color.TRANSPARENT);
        } else if (oldDrawable instanceof TransitionDrawable) {
            oldDrawable = ((TransitionDrawable) oldDrawable).getDrawable(0);
        }

        Drawable[] layers = new Drawable[2];
        layers[0] = oldDrawable;
        layers[1] = newDrawable;
        TransitionDrawable drawable = new TransitionDrawable(layers);
        // Cross-fade makes the old icon fade out while the new one fades in, instead of drawing
        // the new one over it.
        drawable.setCrossFadeEnabled(true);
        iconView.setImageDrawable(drawable);

        drawable.startTransition(ROTATION_DURATION);
    }

    private void scheduleDismiss() {
        if (dismissDelay <= 0) {
            dismissDelay = DEFAULT_DELAY;
        }

        // Posted on contentView so that cancelDismiss can remove the same runnable from the same
        // view.
        contentView.postDelayed(dismissRunnable, dismissDelay);
    }

    private void cancelDismiss() {
        contentView.removeCallbacks(dismissRunnable);
    }

    // 转圈结束: 显示成功文字和图标, 然后延时关闭
    private void onAnimationFinished() {
        showSuccessText();
        applySuccessIcon();
        scheduleDismiss();
    }

    private void showSuccessText() {
        // A null successText clears the message.
        messageView.setText(successText);
    }

    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            // Guards against running after the dialog was closed some other way; dismiss() then
            // removes this runnable again, which is harmless.
            if (isShowing()) {
                dismiss();
            }
        }
    };

    /**
     * Invoked from the animator's end callback, after the success state is shown and before the
     * delayed dismiss runs.
     */
    public interface OnFinishListener {

        void onFinish();
    }

    static public class Builder {

        private final Activity activity;
        private boolean limitRepeat = true;
        private int duration;
        private int iconRes;
        private String message;
        private int textSize;
        private int dismissDelay;
        private int successIconRes;
        private String successText;
        private OnFinishListener finishListener;
        private int width;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * Only positive numbers, non-empty strings and a non-null listener are copied, so anything
         * else leaves the dialog field at zero or null and the default is picked at show time;
         * limitRepeat is always copied.
         */
        public AutoProcessDialog build() {
            AutoProcessDialog dialog = new AutoProcessDialog(this.activity);
            if (duration > 0) {
                dialog.setDuration(duration);
            }
            if (iconRes > 0) {
                dialog.setIconRes(iconRes);
            }
            if (!TextUtils.isEmpty(message)) {
                dialog.setMessage(message);
            }
            if (textSize > 0) {
                dialog.setTextSize(textSize);
            }
            if (dismissDelay > 0) {
                dialog.setDismissDelay(dismissDelay);
            }
            if (successIconRes > 0) {
                dialog.setSuccessIconRes(successIconRes);
            }
            if (!TextUtils.isEmpty(successText)) {
                dialog.setSuccessText(successText);
            }
            if (finishListener != null) {
                dialog.setFinishListener(finishListener);
            }
            dialog.setLimitRepeat(limitRepeat);
            if (width > 0) {
                dialog.setWidth(width);
            }
            return dialog;
        }

        /**
         * 设置时间间隔, 最小应大于500ms
         */
        public Builder setDuration(int duration) {
            // Values of zero or less fall back to 2000 ms; the spin time is rounded up to whole
            // 500 ms turns.
            this.duration = duration;
            return this;
        }

        public Builder setIconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        /**
         * 延时结束对话框
         */
        public Builder setDismissDelay(int dismissDelay) {
            // Milliseconds between the success state and the automatic dismiss; zero or less means
            // 1000 ms.
            this.dismissDelay = dismissDelay;
            return this;
        }

        public Builder setSuccessIconRes(int successIconRes) {
            this.successIconRes = successIconRes;
            return this;
        }

        public Builder setSuccessText(String successText) {
            this.successText = successText;
            return this;
        }

        public Builder setFinishListener(OnFinishListener finishListener) {
            this.finishListener = finishListener;
            return this;
        }

        public Builder setLimitRepeat(boolean limitRepeat) {
            this.limitRepeat = limitRepeat;
            return this;
        }

        /**
         * 设置window的宽度, 不传的话则自动计算
         *
         * @param width window的宽度
         */
        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }
    }
}
