/*
 * Copies text to and reads text from the system clipboard, choosing the ClipData-based manager on
 * API 11 and above and the older text-only manager below it. Failures are logged through LogUtils
 * and never propagate to the caller.
 */
package com.dalvavex.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

public class ClipboardUtils {

	private static final String TAG = "CopyUtils";

	public static void copyToClipboard(Context context, String content,
			CopyCallback callback) {
		// Empty or null content returns at once, without touching the clipboard or calling the
		// callback.
		if (TextUtils.isEmpty(content)) {
			return;
		}
		try {
			int sdk = Build.VERSION.SDK_INT;
			if (sdk >= 11) {
				ClipboardManager clipboard = (ClipboardManager) context
						.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setPrimaryClip(ClipData.newPlainText("label", content));
			} else {
				android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
						.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(content);
			}
			// The callback runs only after the clip was set; if setting throws, it is skipped.
			if (callback != null) {
				callback.onCopied();
			}
		} catch (Exception e) {
			LogUtils.error(TAG, "ClipboardManager error", e);
		}
	}

	public static String getClipboardText(Context context) {
		try {
			int sdk = Build.VERSION.SDK_INT;
			if (sdk >= 11) {
				ClipboardManager clipboard = (ClipboardManager) context
						.getSystemService(Context.CLIPBOARD_SERVICE);
				if (clipboard != null && clipboard.hasPrimaryClip()) {
					ClipData clip = clipboard.getPrimaryClip();
					// Only the first item's text is read; a clip without text falls through to the
					// empty result.
					ClipData.Item item = clip.getItemAt(0);
					if (item != null && item.getText() != null) {
						return item.getText().toString();
					}
				}
			} else {
				android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
						.getSystemService(Context.CLIPBOARD_SERVICE);
				if (clipboard != null && clipboard.getText() != null) {
					return clipboard.getText().toString();
				}
			}
		} catch (Exception e) {
			LogUtils.error(TAG, "ClipboardManager error", e);
		}
		// "" stands for an empty clipboard, a clip with no text, or an error, so callers can't
		// tell these apart.
		return "";
	}

	public static interface CopyCallback {
		public void onCopied();
	}
}
