/*
 * Keeps one shared progress value, -1 until set, and computes whole percentages.
 */
package com.dalvavex.utils;

public class ProgressUtils {

	private static int progress = -1;
	
	public static int getProgress() {
		return progress;
	}

	public static void setProgress(int pro) {
		progress = pro;
	}
	
	public static int calculatePercent(int current, int total) {
		if (total != 0) {
			// For example, 1 of 3 truncates 33.3 to 33.
			return (int) (((float) current) * 100 / total);
		} else {
			return -1;
		}
	}
	
}
