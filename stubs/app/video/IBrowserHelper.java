package app.video;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the binder interface of the host browser's helper (the host is not rebuilt). Only
 * a binder of this process that holds the interface is taken.
 */
public interface IBrowserHelper extends IInterface {
    String DESCRIPTOR = "app.video.IBrowserHelper";

    void setThemeMode(long id, int mode, String url) throws RemoteException;

    boolean isNightMode(long id) throws RemoteException;

    int getNightModeBrightnessValue(long id) throws RemoteException;

    void setNightModeBrightnessValue(long id, int value) throws RemoteException;

    String getThemeColor(long id) throws RemoteException;

    abstract class Stub {
        public static IBrowserHelper asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IBrowserHelper ? (IBrowserHelper) local : null;
        }
    }
}
