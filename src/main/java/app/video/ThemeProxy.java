/*
 * Forwards theme and night-mode calls from the plugin to a helper service in the host over Binder.
 * Each public method first binds lazily through ensureHelperBound and calls the helper only while
 * its binder is alive, passing 0L as the first argument. A death recipient clears the shared
 * helper so the next call binds again. Any failure is printed and turned into a neutral result:
 * false, 0, null or no action.
 */
package app.video;

import android.os.IBinder;
import android.os.RemoteException;

import com.qihoo.browser.host.inferfaces.Theme;
import com.qihoo360.replugin.RePlugin;

public class ThemeProxy implements Theme {
    private static final String BROWSER_SUFFIX = ".browser";

    private static final String HELPER_NAME = "com.qihoo.browpf.IBrowserHelper";

    /**
     * Set by ensureHelperBound and cleared by the death recipient; both do so under the ThemeProxy
     * class lock.
     */
    private IBrowserHelper helper;


    public static String getBrowserAuthority() {
        // Host package "x.y" gives "x.y.browser"; with no host context the authority is just
        // ".browser".
        return RePlugin.getHostContext() != null ?
                RePlugin.getHostContext().getPackageName() + BROWSER_SUFFIX : BROWSER_SUFFIX;
    }

    private void ensureHelperBound() {
        if (helper != null) {
            return;
        }
        synchronized (ThemeProxy.class) {
            if (helper != null) {
                return;
            }
            // Tries the globally registered binder first, then fetches one from the provider at
            // the browser authority.
            IBinder binder = RePlugin.getGlobalBinder(HELPER_NAME);
            if (binder == null) {
                binder = RePlugin.fetchBinder(getBrowserAuthority(), HELPER_NAME);
            }
            // asInterface of a null binder yields null, which leaves helper unset so the next call
            // tries binding again.
            helper = IBrowserHelper.Stub.asInterface(binder);
            if (helper != null) {
                try {
                    // The death recipient lets the proxy drop a dead connection. If the binder is
                    // already dead, linkToDeath throws RemoteException and helper is reset.
                    helper.asBinder().linkToDeath(new IBinder.DeathRecipient() {
                        @Override
                        public void binderDied() {
                            synchronized (ThemeProxy.class) {
                                if (helper != null) {
                                    try {
                                        // Unlinks this recipient before clearing; errors are
                                        // ignored because the binder is already gone.
                                        helper.asBinder().unlinkToDeath(this, 0);
                                    } catch (Exception e) {
                                    }
                                }
                                helper = null;
                            }
                        }
                    }, 0);
                } catch (RemoteException e) {
                    helper = null;
                }
            }
        }
    }

    private boolean isHelperAlive() {
        // Copies the field into a local so that a concurrent binderDied can't null it between the
        // check and isBinderAlive.
        IBrowserHelper helper = this.helper;
        return helper != null && helper.asBinder().isBinderAlive();
    }


    @Override
    public void setThemeMode(int mode, String url) {
        try {
            ensureHelperBound();
            if (isHelperAlive()) {
                helper.setThemeMode(0L, mode, url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isNightMode() {
        try {
            ensureHelperBound();
            if (isHelperAlive()) {
                return helper.isNightMode(0L);
            }
            // With no live helper the neutral answer is false, the same as when an exception
            // occurs.
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public int getNightModeBrightnessValue() {
        try {
            ensureHelperBound();
            if (isHelperAlive()) {
                return helper.getNightModeBrightnessValue(0L);
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public void setNightModeBrightnessValue(int value) {
        try {
            ensureHelperBound();
            if (isHelperAlive()) {
                helper.setNightModeBrightnessValue(0L, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getThemeColor() {
        try {
            ensureHelperBound();
            if (isHelperAlive()) {
                return helper.getThemeColor(0L);
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
