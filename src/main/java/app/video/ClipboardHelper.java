/*
 * Reads the primary clipboard item as text, or clears the clipboard. Both static methods look up
 * the system ClipboardManager through the given Context and need no instance.
 */
package app.video;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;

import com.dalvavex.utils.LogUtils;

public class ClipboardHelper {

	private volatile static ClipboardHelper instance;
	/**
	 * Holds the same value as Context.CLIPBOARD_SERVICE, so getSystemService returns the
	 * ClipboardManager.
	 */
	private final static String CLIPBOARD_SERVICE = "clipboard";

	public static ClipboardHelper getInstance() {
		if (instance == null) {
			instance = new ClipboardHelper();
		}
		return instance;
	}

	/**
	 * Returns null if the service is missing, there is no primary clip, or the clip has no
	 * description. It also returns null if the clip is not plain text or its first item has no
	 * text.
	 */
	public static String getClipboardText(Context context) {
		ClipboardManager clipboardManager = null;
		try {
			clipboardManager = (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
		} catch (Exception ex) {
			if (LogUtils.isDebug()) {
				ex.printStackTrace();
			}
		}
		if (null == clipboardManager) {
			return null;
		}
		if (!clipboardManager.hasPrimaryClip()) {
			return null;
		}
		if (null == clipboardManager.getPrimaryClipDescription()) {
			return null;
		}
		String clipboardText = null;
		if (clipboardManager.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
			ClipData clipData = clipboardManager.getPrimaryClip();
			if (null == clipData) {
				return null;
			}
			// Only the first item of a clip is read; any further items are ignored.
			ClipData.Item item = clipData.getItemAt(0);
			if (null == item) {
				return null;
			}
			if (null == item.getText()) {
				return null;
			}
			clipboardText = item.getText().toString();
		}
		return clipboardText;
	}

	public static void clearClipboard(Context context) {
		try {
			ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
			if (clipboardManager != null) {
				// The current primary clip is set again, then the text is set to null. Any
				// exception from either step is swallowed, so a failed clear goes unnoticed.
				clipboardManager.setPrimaryClip(clipboardManager.getPrimaryClip());
				clipboardManager.setText(null);
			}
		} catch (Exception ex) {
		}
	}
}
