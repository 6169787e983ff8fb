package app.video;

import com.dalvavex.utils.LogUtils;

/**
 * The permission-guide code's name for LogUtils; every call is LogUtils'.
 */
public class Logger extends LogUtils {
}
