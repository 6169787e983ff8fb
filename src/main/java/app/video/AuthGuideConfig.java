package app.video;

import android.content.Context;
import android.content.Intent;

/**
 * Process-wide settings of the permission guide, filled in by AuthGuideSdk when it is created and
 * read directly by the ROM guides and RequestPermissionActivity.
 */
public class AuthGuideConfig {

    public static final String TAG = "AuthGuide";

    public static boolean debug = false;

    public static Context appContext;

    /**
     * Package whose permission and settings pages the guides open (this app unless told otherwise).
     */
    public static String pendingData;

    /**
     * Title handed to vendor permission pages with the package, the app's label by default.
     */
    public static String pendingAction;

    /**
     * Receives guide events: 2 once a settings page was opened for a code, 4 when only a tip is
     * given, with the tip key as detail.
     */
    public static StateCallback onStateCallback;

    /**
     * When set, RequestPermissionActivity hands its result broadcasts to it instead of the host's
     * IPC.
     */
    public static BroadcastCallback onFailureCallback;

    public interface StateCallback {
        void onState(int event, int authCode, String detail);

        // Some guides report under this name; it is the same event.
        default void onStateChanged(int event, int authCode, String detail) {
            onState(event, authCode, detail);
        }
    }

    public interface BroadcastCallback {
        void sendLocalBroadcast(Context context, Intent intent);
    }
}
