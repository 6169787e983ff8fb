/*
 * Reads build flags from a properties asset named "conf" and derives a numeric channel id from the
 * installed package, using the "cid" property when the package yields none. The properties are
 * loaded once and shared by all getters, and the channel id is cached in a static field.
 */
package com.dalvavex.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import app.video.ChannelReader;

public class AssetConfig {

	static private final boolean debugEnabled = false;
	
	static private String cachedChannel = "-1";

	/**
	 * Volatile so that the double-checked lazy load in getConfigValue publishes a fully loaded
	 * Properties object to other threads.
	 */
	static private volatile Properties configProperties = null;

	public static boolean isLiteVersion(Context context) {
		String v;

		v = getConfigValue(context, "l");
		if ("t".equalsIgnoreCase(v)) {
			return true;
		}

		return false;
	}

	public static boolean isServerTest(Context context) {
		String v;

		v = getConfigValue(context, "server");
		if ("t".equalsIgnoreCase(v)) {
			return true;
		}

		return false;
	}

	public static boolean isBetaVersion(Context context) {
		String v;

		v = getConfigValue(context, "ver");
		if ("beta".equalsIgnoreCase(v)) {
			return true;
		}

		return false;
	}

	public static String getBuildId(Context context) {
		return getConfigValue(context, "build_id");
	}

	public static String getSvnRevision(Context context) {
		return getConfigValue(context, "svn");
	}

	private static String getConfigValue(Context context, String key) {
		if (configProperties == null) {
			synchronized (AssetConfig.class) {
				if (configProperties == null) {
					// If the asset can't be read, loadConfig returns an empty Properties that
					// stays cached, so every key reads as "" and every flag check returns false.
					configProperties = loadConfig(context, "conf");
				}
			}
		}
		return configProperties.getProperty(key, "");
	}

	private static Properties loadConfig(Context context, String filename) {
		Properties properties = new Properties();
		InputStream inputStream = null;
		try {
			inputStream = context.getResources().getAssets().open(filename);
			properties.load(inputStream);
		} catch (Exception | Error e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					// ignore exception
				}
			}
		}
		return properties;
	}

	public static String getChannelId(Context context) {
		// "-1" marks a channel not yet computed; any other stored result, including null, is
		// returned as is on later calls.
		if(!"-1".equals(cachedChannel)) {
			return cachedChannel;
		}

		String channelId = null;
		try {
			channelId = ChannelReader.readChannel(context
					.getPackageCodePath());
			// Purely numeric ids skip the cleanup below, and a value beginning with "err" is
			// dropped so that the config fallback is used.
			if (channelId != null && !channelId.matches("\\d+")) {
				if(channelId != null && channelId.startsWith("err")) {
					channelId = null;
				}
				
				// "qch_np_" is tested before "qch_" so the longer prefix is removed whole, e.g.
				// "qch_np_5" becomes "5".
				if (channelId != null && channelId.startsWith("qch_np_")) {
					channelId = channelId.substring(7);
				}
				if (channelId != null && channelId.startsWith("qch_")) {
					channelId = channelId.substring(4);
				}
				if (!TextUtils.isEmpty(channelId)) {
					// Example: "qch_123_hb_ABC" becomes "123_hb_ABC"; "_hb" is at index 3, the
					// part "hb_ABC" splits to ["hb", "ABC"], "ABC" is saved as invitation_code and
					// the channel becomes "123".
					int invitationFlagPos = channelId.indexOf("_hb");
					if (invitationFlagPos >= 0) {
						String invitationCode = channelId.substring(invitationFlagPos + 1);
						if (!TextUtils.isEmpty(invitationCode)) {
							String codeParts[] = invitationCode.split("_");
							if (codeParts != null 
									&& codeParts.length >= 2
									&& "hb".equals(codeParts[0])) {
								String code = codeParts[1];
								if (!TextUtils.isEmpty(code)) {
									SharePrefHelper.putString("invitation_code", code);
								}
							}
						}
						
						channelId = channelId.substring(0, invitationFlagPos);
					}
					// A non-numeric remainder throws, the catch below turns it into null, and the
					// "cid" property is used instead.
					if (!channelId.matches("\\d+")) {
						throw new AndroidRuntimeException("无效的渠道号");
					}
				}
			}
		} catch (Throwable t) {
			channelId = null;
			if (debugEnabled) {
				t.printStackTrace();
			}
		}

		if (TextUtils.isEmpty(channelId)) {
			channelId = getConfigValue(context, "cid");
		}

		// Strip NUL characters from the channel id
		if (!TextUtils.isEmpty(channelId)) {
			if (channelId.contains("\0")) {
				channelId = channelId.replace("\0", "");
			}
		}
		
		cachedChannel = channelId;
		return channelId;
	}
}
