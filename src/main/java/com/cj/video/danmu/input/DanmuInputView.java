/*
 * Variant of the input panel with its own layout and a clear button. The clear button is shown
 * only while send is enabled, and the input row is placed differently in landscape and portrait.
 */
package com.cj.video.danmu.input;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.cj.video.danmu.R;
import com.dalvavex.utils.DensityUtils;

/**
 * 弹幕输入面板
 */
public class DanmuInputView extends DanmuInputBaseView implements View.OnClickListener, DanmuInputPanel {
    
    /**
     * Assigned in initViews during the superclass constructor; having no initializer, the field
     * keeps that value after construction.
     */
    private View clearButton;
    
    public DanmuInputView(Context context) {
        this(context, null);
    }
    
    public DanmuInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public DanmuInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    @Override
    protected int getLayout() {
        return R.layout.yotu_danmu_input_view_layout;
    }
    
    /**
     * The superclass setup() calls this after initViews, so clearButton already exists here.
     */
    @Override
    protected void setSendEnabled(boolean enabled) {
        super.setSendEnabled(enabled);
        inputLayout.setEnabled(enabled);
        clearButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }
    
    @Override
    protected void initViews() {
        super.initViews();
        clearButton = findViewById(R.id.danmu_input_clear_iv);
    }
    
    @Override
    protected void bindListeners() {
        super.bindListeners();
        clearButton.setOnClickListener(this);
    }
    
    /**
     * The superclass handles root and send clicks; clearing the text lets the watcher disable send
     * and hide this button.
     */
    @Override
    public void onClick(View target) {
        super.onClick(target);
        if (target.getId() == R.id.danmu_input_clear_iv) {
            inputEdit.setText("");
        }
    }

    /**
     * Landscape uses a fixed 400dp row with no side margins, raised 8dp above the keyboard;
     * portrait fills the width with 15dp sides, raised 12dp.
     */
    @Override
    protected void setBottomMargin(int bottomMargin) {
        LayoutParams params = (LayoutParams) inputLayout.getLayoutParams();
        if (isLandscape()) {
            params.setMargins(0, params.topMargin, 0, bottomMargin + DensityUtils.dp2px(8.0F));
            params.width = DensityUtils.dp2px(400.0F);
        }
        else {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.setMargins(DensityUtils.dp2px(15.0F), params.topMargin, DensityUtils.dp2px(15.0F), bottomMargin + DensityUtils.dp2px(12.0F));
        }
        inputLayout.setLayoutParams(params);
    }
}
