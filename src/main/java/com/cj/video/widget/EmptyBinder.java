/*
 * An IBinder whose every method does nothing: the descriptor and local interface come back null,
 * ping, alive check, transact and unlinkToDeath report false, and dump, death links and shell
 * commands are ignored.
 */
package com.cj.video.widget;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.FileDescriptor;

public class EmptyBinder implements IBinder {

    @Override
    public String getInterfaceDescriptor() throws RemoteException {
        return null;
    }

    @Override
    public boolean pingBinder() {
        // With both pingBinder and isBinderAlive false, callers that check liveness see a dead
        // binder.
        return false;
    }

    @Override
    public boolean isBinderAlive() {
        return false;
    }

    @Override
    public IInterface queryLocalInterface(String descriptor) {
        return null;
    }

    @Override
    public void dump(FileDescriptor fd, String[] args) throws
            RemoteException {

    }

    @Override
    public void dumpAsync(FileDescriptor fd, String[] args) throws
            RemoteException {

    }

    @Override
    public boolean transact(int code, Parcel data, Parcel reply,
                            int flags) throws RemoteException {
        // Returns false without reading data or writing reply, so the reply parcel stays as the
        // caller left it.
        return false;
    }

    /**
     * The recipient is not stored, so it is never notified.
     */
    @Override
    public void linkToDeath(DeathRecipient recipient, int flags) throws
            RemoteException {

    }

    @Override
    public boolean unlinkToDeath(DeathRecipient recipient, int flags) {
        return false;
    }

    // Hidden in the SDK but abstract in the full platform classes this builds against.
    public void shellCommand(FileDescriptor in, FileDescriptor out, FileDescriptor err, String[] args,
            android.os.ShellCallback callback, android.os.ResultReceiver resultReceiver) {
    }
}
