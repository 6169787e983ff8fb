/*
 * Shows a danmaku on/off switch that stays in step with the global DanmuSwitchManager state. A
 * local click sets the state and broadcasts it through the manager, tagged with this view's
 * hashCode, then notifies an optional PanelVisibilityListener. Changes made by other views arrive
 * through onSwitchChanged. The view registers with the manager only while attached to a window,
 * and it re-reads the global state each time it attaches.
 */
package com.cj.video.danmu.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cj.video.danmu.R;

import app.video.DanmuSwitchManager;
import app.video.DanmuSwitchObserver;
import app.video.PanelVisibilityListener;

/**
 * desp:
 * 弹幕入口控件
 */
public class DanmuEntranceView extends RelativeLayout implements DanmuSwitchObserver {
    private View innerLayout;
    private ImageView switcher;
    private View divider;
    private View textView;

    private boolean checked;

    private PanelVisibilityListener listener;

    public DanmuEntranceView(Context context) {
        this(context, null);
    }

    public DanmuEntranceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DanmuEntranceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
        initViews();
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.danmu_entrance_view);
        // The initial state comes from the global switch, not from the styled attributes. The
        // constructor runs this before initViews, which applies it.
        this.checked = DanmuSwitchManager.getInstance().isSwitchOn();
        arr.recycle();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.danmu_entrance_view_layout, this, true);
        innerLayout = findViewById(R.id.danmu_inner_layout);
        switcher = (ImageView) findViewById(R.id.danmu_switcher);
        divider = findViewById(R.id.danmu_divide);
        textView = findViewById(R.id.danmu_txt);

        //默认状态
        setSwitchState(checked);

        // Clicking the switch icon toggles the state. checked is updated before notifying, so the
        // manager and the listener both receive the new value.
        switcher.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //改变状态
                setSwitchState(!checked);

                //同步设置
                DanmuSwitchManager.getInstance().notifySwitchChanged(checked, DanmuEntranceView.this.hashCode());

                if (listener != null) {
                    listener.onSwitchChanged(checked);
                }
            }
        });

        // A click elsewhere on the view never turns the switch off. When the switch is on, it only
        // reports onStateReset. When it is off, it turns on, broadcasts, and reports
        // onSwitchChanged and then onStateReset.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checked) {
                    if (listener != null) {
                        listener.onStateReset();
                    }
                } else {
                    setSwitchState(!checked);
                    DanmuSwitchManager.getInstance().notifySwitchChanged(checked, DanmuEntranceView.this.hashCode());
                    if (listener != null) {
                        listener.onSwitchChanged(checked);
                        listener.onStateReset();
                    }
                }
            }
        });
    }

    public void setListener(PanelVisibilityListener listener) {
        this.listener = listener;
    }

    public void setSwitchState(boolean on) {
        this.checked = on;
        // The icon's selected state mirrors the switch. This method neither broadcasts nor calls
        // the listener.
        switcher.setSelected(this.checked);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        //设置开关
        setSwitchState(DanmuSwitchManager.getInstance().isSwitchOn());

        // Re-syncing before registering picks up changes made while the view was detached.
        // removeListener in onDetachedFromWindow pairs with this registration.
        DanmuSwitchManager.getInstance().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DanmuSwitchManager.getInstance().removeListener(this);
    }

    @Override
    public void onSwitchChanged(boolean on, int triggerHash) {
        //如果切换事件不是本控件，则跟随
        if (triggerHash != hashCode()) {
            // The hash sent with a broadcast identifies its sender. This view therefore ignores
            // the echo of its own click, while other entrance views follow it.
            setSwitchState(on);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }
}
