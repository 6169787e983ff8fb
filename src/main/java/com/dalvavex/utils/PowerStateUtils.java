/*
 * Reports battery state in two ways. The deprecated readers locate a file under
 * /sys/class/power_supply and read its first bytes through a "cat" process. The Context-based
 * checks read the sticky battery-changed broadcast afresh on every call. isPowerSufficient and
 * isTemperatureNormal turn level, charging state and temperature into yes/no answers.
 */
package com.dalvavex.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class PowerStateUtils {
	public static final String tag = "PowerStateUtils";

	@Deprecated
	public static int readBatteryCapacity() {
		// -1 comes back when no capacity file exists or its text does not parse as a number.
		int ret = -1;
		try {
			// Three bytes hold up to "100", and trim drops the newline and any unfilled zero
			// bytes, so "85\n" yields 85.
			byte[] tmp = new byte[3];
			String file = findBatteryFile("capacity");
			if (file == null) {
				return ret;
			}
			readFile(file, tmp);
			ret = Integer.valueOf(new String(tmp).trim());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/** Reads the start of the file into tmp through "cat", then ends the process. */
	private static void readFile(String file, byte[] tmp) throws IOException {
		Process process = Runtime.getRuntime().exec("cat " + file);
		InputStream myStream = process.getInputStream();
		try {
			myStream.read(tmp);
		} finally {
			process.destroy();
			myStream.close();
		}
	}

	private static String findBatteryFile(String name) {
		// The usual battery path is tried first. Otherwise each power-supply entry is scanned one
		// level deep, and the first child with a matching name wins, in listFiles order.
		String file = "/sys/class/power_supply/battery/" + name;
		File root = new File("/sys/class/power_supply");
		if (new File(file).exists()) {
			return file;
		} else if (root.exists()) {
			File[] list = root.listFiles();
			if (list == null) {
				return null;
			}
			for (File tmp : list) {
				File[] list2 = tmp.listFiles();
				if (list2 == null) {
					continue;
				}
				for (File name2 : list2) {
					if (name.equals(name2.getName())) {
						return name2.getAbsolutePath();
					}
				}
			}
		}
		return null;
	}
	
	@Deprecated
	public static int readBatteryCharging() {
		int ret = 0;
		try {
			byte[] tmp = new byte[16];
			String file = findBatteryFile("status");
			if (file == null) {
				return ret;
			}
			readFile(file, tmp);
			// Only a case-insensitive "Charging" counts, so "Full" or "Not charging" give 0.
			ret = "Charging".equalsIgnoreCase(new String(tmp).trim()) ? 1 : 0;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * 检查当前电量是否充足
	 */
	public static boolean isPowerSufficient(Context ctx){
		int power = getBatteryLevel(ctx);
		// Both limits are strict: 25% while charging is sufficient, 25% on battery is not, and
		// exactly 30% on battery is not.
		return power > 30 || (power > 20 && isCharging(ctx));
	}
	
	/**
	 * 检查当前温度是否正常
	 */
	public static boolean isTemperatureNormal(Context ctx){
		float temperature = getBatteryTemperature(ctx);
		// Degrees Celsius. With no broadcast available the reading is 0.0, which counts as normal.
		return temperature <= 35;
	}
	/**
	 * 检查当前电池是否在充电中
	 */
	public static boolean isCharging(Context ctx){
		try {
			// A null receiver only returns the current sticky ACTION_BATTERY_CHANGED intent and
			// leaves nothing registered.
			Intent batteryBroadcast = ctx.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

			if (batteryBroadcast != null) {
				// A missing status defaults to 0, which matches no charging state.
				int status = batteryBroadcast.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
				return status == BatteryManager.BATTERY_STATUS_CHARGING;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 检查当前电池是否在充电中或者已经充满电
	 */
	public static boolean isChargingOrFull(Context ctx){
		try {
			Intent batteryBroadcast = ctx.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

			if (batteryBroadcast != null) {
				int status = batteryBroadcast.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
				return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 获取当前电池电量
	 */
	private static int getBatteryLevel(Context ctx){
		try {
			Intent batteryBroadcast = ctx.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

			if (batteryBroadcast != null) {
				// Any failure returns 0, which makes isPowerSufficient false.
				int level = batteryBroadcast.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				int scale = batteryBroadcast.getIntExtra(BatteryManager.EXTRA_SCALE, 100);

				int percent = ProgressUtils.calculatePercent(level, scale);

				return percent;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	* 获取电池温度
	*/
	public static float getBatteryTemperature(Context ctx){
		try {
			IntentFilter batteryFilter = new IntentFilter();
			batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
			Intent batteryBroadcast = ctx.registerReceiver(null, batteryFilter);

			if (batteryBroadcast != null) {
				int temperature = batteryBroadcast.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
				// The extra is in tenths of a degree, so 312 becomes 31.2.
				return (float) temperature / 10.0f;

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0.0f;
	}

}
