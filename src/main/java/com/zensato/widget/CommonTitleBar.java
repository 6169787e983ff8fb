/*
 * Title bar layout whose children (back icon, title, right icon, two right texts) are looked up
 * once inflation finishes and get the bar itself as click listener. onClick finishes the hosting
 * Activity on back clicks unless custom back handling is on, then passes the click to one optional
 * titleBarListener, which can switch on the view id. The setters change text, visibility, enabled
 * state and alpha of those children. Setters only take effect after onFinishInflate, because the
 * child fields are null before it.
 */
package com.zensato.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvavex.utils.AndroidUtilsCompat;
import com.dalvavex.utils.PluginViewUtils;
import com.dalvavex.utils.DensityUtils;
import com.zensato.R;

/**
 * 通用标题栏
 *
 */
public class CommonTitleBar extends RelativeLayout implements android.view.View.OnClickListener {

    private static final String TAG = "CommonTitleBar";
    private ImageView leftBackIcon;
    private ImageView rightIcon;
    private android.view.View.OnClickListener titleBarListener;
    private TextView titleText;
    /**
     * When true, the back icon no longer finishes the Activity; titleBarListener still receives
     * the click.
     */
    private boolean customLeftBackClick = false;
    private TextView rightText;
    private View container;
    private TextView rightText2;

    public CommonTitleBar(Context context) {
        this(context, null);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only once inflation is complete, so the lookup cannot run in the
        // constructors.
        initViews();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The Activity is finished only for the back icon, only when the context is an Activity,
        // and not again if it is already finishing.
        if (!customLeftBackClick && R.id.title_bar_left_back == id && getContext() instanceof Activity) {
            if (PluginViewUtils.getActivity(getContext()).isFinishing() == false) {
                PluginViewUtils.getActivity(getContext()).finish();
            }
        }
        // Runs after the default back handling, for every child still wired to this bar, the back
        // icon included.
        if (titleBarListener != null) {
            titleBarListener.onClick(v);
        }
    }

    public void setTitle(CharSequence title) {
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    /**
     * 设置右边的图片资源
     */
    public void setRightIcon(int imageId) {
        // Unlike most setters this has no null check, so calling it before inflation throws
        // NullPointerException; it also forces the icon visible.
        rightIcon.setImageResource(imageId);
        rightIcon.setVisibility(View.VISIBLE);
    }

    public void setRightAlpha(float bgAlpha) {
        if (rightIcon != null) {
            rightIcon.setAlpha(bgAlpha);
        }
    }

    /**
     * Replaces the bar as the icon's listener, so onClick and titleBarListener no longer see this
     * icon's clicks.
     */
    public void setRightIconClickListener(OnClickListener listener) {
        rightIcon.setOnClickListener(listener);
    }

    /**
     * Replacing the back icon's listener also drops the automatic Activity finish, whatever
     * setCustomLeftBackClick says.
     */
    public void setLeftIconClickListener(OnClickListener listener) {
        leftBackIcon.setOnClickListener(listener);
    }

    public void setRightTextClickListener(OnClickListener listener) {
        rightText.setOnClickListener(listener);
    }

    public void setRightIconVisibility(int visibility) {
        rightIcon.setVisibility(visibility);
    }

    /**
     * 设置"编辑"之类的文字信息，如果为空，文字就会隐藏
     */
    public void setRightTxt(String txt) {
        if (rightText != null) {
            // Empty or null text hides the view instead of showing a blank label.
            if (TextUtils.isEmpty(txt)) {
                rightText.setVisibility(View.GONE);
            } else {
                rightText.setVisibility(View.VISIBLE);
                rightText.setText(txt);
            }
        }
    }

    public void setRightColor(@ColorRes int color) {
        if (rightText != null) {
            // Takes a color resource id, not a color value; it is resolved through the resources
            // here.
            rightText.setTextColor(getResources().getColor(color));
        }
    }

    /**
     * 设置"编辑"等文字大小
     */
    public void setRightTxtTextSize(float textSize) {
        if (rightText != null) {
            rightText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);//设置dp单位大小
        }
    }

    /**
     * 设置"管理"之类的文字信息，如果为空，文字就会隐藏
     */
    public void setRightTxt2(String txt2) {
        if (rightText2 != null) {
            if (TextUtils.isEmpty(txt2)) {
                rightText2.setVisibility(View.GONE);
            } else {
                rightText2.setVisibility(View.VISIBLE);
                rightText2.setText(txt2);
            }
        }
    }

    public void setRightTxt2Enable(boolean isEnable) {
        if (rightText2 != null) {
            rightText2.setEnabled(isEnable);
        }
    }

    public void setRightImgEnable(boolean isEnable) {
        if (rightIcon != null) {
            rightIcon.setEnabled(isEnable);
        }
    }

    /**
     * 此方法设置文字，并设置左侧的图标
     */
    public void setRightTextWithIcon(String txt, int iconResId) {
        if (rightText != null) {
            if (TextUtils.isEmpty(txt)) {//如果显示文字为空，这种情况直接使用setRightTxt已经满足需求.
                rightText.setVisibility(View.GONE);
            } else {
                rightText.setVisibility(View.VISIBLE);
                rightText.setText(txt);

                // Bounds must be set because setCompoundDrawables draws with the drawable's own
                // bounds; intrinsic size keeps the icon unscaled, placed left of the text with 2dp
                // padding.
                Drawable drawable = AndroidUtilsCompat.getDrawable(getContext().getResources(), iconResId);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                rightText.setCompoundDrawables(drawable, null, null, null);
                rightText.setCompoundDrawablePadding(DensityUtils.dip2px(getContext(), 2.0F));
            }
        }
    }

    /**
     * 控制返回按钮
     */
    public void setLeftBackVisible(int visible) {
        if (leftBackIcon != null) {
            leftBackIcon.setVisibility(visible);
        }
    }

    public void setRightTxtVisible(int visible) {
        if (rightText != null) {
            rightText.setVisibility(visible);
        }
    }

    public int getRightTxtVisible() {
        if (rightText != null) {
            return rightText.getVisibility();
        }
        // Reports GONE when the right text view is absent, so callers treat it as hidden.
        return GONE;
    }

    public void setRightTxt2Visible(int visible) {
        if (rightText2 != null) {
            rightText2.setVisibility(visible);
        }
    }

    public void setTitleTxtVisible(int visible) {
        if (titleText != null) {
            titleText.setVisibility(visible);
        }
    }

    /**
     * 是否自己定义点击返回键
     */
    public void setCustomLeftBackClick(boolean customLeftBackClick) {
        this.customLeftBackClick = customLeftBackClick;
    }

    /**
     * 设置标题栏的回调，点击返回键，文字左边点击操作等回调都会这里保存，用户还可以依据当前的各组件拥有与否，来做特定的事件
     */
    public void setTitleBarListener(android.view.View.OnClickListener titleBarListener) {
        this.titleBarListener = titleBarListener;
    }

    /**
     * 设置背景透明度，取值限制在 0 到 1 之间
     */
    public void setBackgroundAlpha(float alpha) {
        // Clamping example: 1.5 becomes 1.0 and -0.2 becomes 0.0 before applying.
        if (alpha > 1.0f) {
            alpha = 1.0f;
        }
        if (alpha < 0.0f) {
            alpha = 0.0f;
        }
        // Alpha goes to the view found by the common_title_bar id, not to this bar itself.
        AndroidUtilsCompat.setAlpha(container, alpha);
    }


    /**
     * Casts assume each id names the expected widget type; a missing id leaves a null field and
     * the listener wiring below throws.
     */
    private void initViews() {
        container = findViewById(R.id.common_title_bar);
        leftBackIcon = (ImageView) findViewById(R.id.title_bar_left_back);
        rightIcon = (ImageView) findViewById(R.id.title_bar_right_icon);
        rightText = (TextView) findViewById(R.id.title_bar_right_text);
        rightText2 = (TextView) findViewById(R.id.title_bar_right_text_2);
        titleText = (TextView) findViewById(R.id.title_bar_title);

        // This bar becomes the listener of all five children so onClick can dispatch by id.
        leftBackIcon.setOnClickListener(this);
        titleText.setOnClickListener(this);
        rightText.setOnClickListener(this);
        rightText2.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
    }

    /**
     * Both the back icon and the title get the caller's listener, so neither triggers the default
     * finish or titleBarListener afterwards.
     */
    public void setBackClickListener(OnClickListener listener) {
        leftBackIcon.setOnClickListener(listener);
        titleText.setOnClickListener(listener);
    }
}
