package app.video;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the binder interface of the host's local host manager (the host is not rebuilt).
 * Only a binder of this process that holds the interface is taken.
 */
public interface IHostManager extends IInterface {
    String DESCRIPTOR = "app.video.IHostManager";

    int getResourceId(int key, String packageName) throws RemoteException;

    abstract class Stub {
        public static IHostManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IHostManager ? (IHostManager) local : null;
        }
    }
}
