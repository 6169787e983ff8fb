package com.syrenor.videoplayer.ui;

import android.view.View;

/**
 * 主要负责播放器之间的回调
 */

public class PlayerCallbacks {
	public interface VisibilityListener {
		void show();
		void hide();
	}

	public interface ClickListener {
		void onClick(View v);
	}

	/**
	 * 播放器控制接口
	 */
	public interface PlayerControlListener {

		/**
		 * 开始或者停止
		 * @param start 开始与停止的标识
		 */
		public void startOrPause(boolean start);

		/**
		 * 发送事件
		 * @param category 类型
		 * @param action 动作
		 * @param label 标签
		 * @param value 值
		 * @param data 其他信息
		 */
		public void onEvent(String category, String action, String label, String value, String data);

	}
}
