/*
 * Static helpers that find the input panel in an Activity by its root view id and forward calls to
 * it. addPanel must first place a DanmuInputView in the content view; the forwarding methods
 * search the activity and then its content view, and they return null and do nothing when no panel
 * is found or the context is not an Activity. isShowing hides a visible panel, while
 * isPanelVisible only reads the visibility.
 */
package com.cj.video.danmu.input;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cj.video.danmu.R;
import com.dalvavex.newstart.video.datamanager.FeedItem;
import com.dalvavex.utils.PluginViewUtils;

public class DanmuInputManager {
    
    /**
     * 显示弹幕输入界面
     *
     * @param context  上下文<br/>
     * @param video 当前播放的视频<br/>
     * @param second 点击时候的播放秒数<br/>
     */
    public static DanmuInputPanel show(Context context, FeedItem video, int second, DanmuInputListener listener) {
        // The listener is set before show(), so the panel's onShow callback reaches the new
        // listener.
        DanmuInputPanel panel = findPanel(context);
        if(panel!=null) {
            panel.setCallback(listener);
            panel.show(video, second);
        }
        return panel;
    }

    /**
     * 隐藏弹幕输入界面
     * @param context   上下文<br/>
     */
    public static DanmuInputPanel hide(Context context) {
        DanmuInputPanel panel = findPanel(context);
        if(panel!=null) {
            panel.hide();
        }
        return panel;
    }

   
 
	/**
	 * Uses the panel's isShowing, so true means the panel was visible and has now been hidden.
	 */
	public static boolean isShowing(Context context) {
		if(context==null||!(context instanceof Activity)) {
			return false;
		}
		DanmuInputPanel panel = (DanmuInputPanel)PluginViewUtils.getActivity(context).findViewById(R.id.danmu_input_view_root);
		if(panel==null) {
			return false;
		}
		return panel.isShowing();
	}
    
    /**
     * 添加弹幕输入面板到上下文
     */
    public static void addPanel(Context context) {
        // Each call adds a new full-size panel; lookups by id return the first match.
        if(context==null||!(context instanceof Activity)) {
            return;
        }
			View decorView = PluginViewUtils.getActivity(context).getWindow().getDecorView();
			if(decorView==null){
				return;
			}
        ViewGroup parent = (ViewGroup)decorView.findViewById(android.R.id.content);
        parent.addView(new DanmuInputView(context), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 释放资源
     */
    public static DanmuInputPanel release(Context context) {
        DanmuInputPanel panel = findPanel(context);
        if(panel!=null) {
            panel.release();
        }
        return panel;
    }
    
    /**
     * 隐藏弹幕输入框键盘
     */
    public static DanmuInputPanel hideKeyboard(Context context) {
        DanmuInputPanel panel = findPanel(context);
        if(panel!=null) {
            panel.hideKeyboard();
        }
        return panel;
    }

    /**
     * Any view carrying the root id is cast to the panel type; when the activity lookup fails, the
     * search falls back to the content view.
     */
    private static DanmuInputPanel findPanel(Context context) {
        if (!(context instanceof Activity)) {
            return null;
        }
        // 优先从decorView中查找
        DanmuInputPanel panel = (DanmuInputPanel) PluginViewUtils.getActivity(context).findViewById(R.id.danmu_input_view_root);
        if (panel == null) {
            // decorView中找不到，继续从根布局下找
            panel = findPanelInContent(context);
        }
        return panel;
    }
    
    /**
     * Unlike isShowing, this has no side effect on the panel.
     */
    public static boolean isPanelVisible(Context context) {
        DanmuInputPanel panel = findPanel(context);
        return panel != null && (panel instanceof View) && ((View)panel).getVisibility() == View.VISIBLE;
    }
    
    private static DanmuInputPanel findPanelInContent(Context context) {
			View decorView = PluginViewUtils.getActivity(context).getWindow().getDecorView();
			if(decorView==null){
				return null;
			}
        ViewGroup parent = (ViewGroup)decorView.findViewById(android.R.id.content);
        return (DanmuInputPanel)parent.findViewById(R.id.danmu_input_view_root);
    }
}
