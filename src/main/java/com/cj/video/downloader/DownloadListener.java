/*
 * Binder interface for download progress callbacks. The receiving side extends
 * DownloadListenerStub, and asInterface gives callers either that local object or a
 * DownloadListenerProxy. The proxy writes each call into a Parcel and sends it with transact. The
 * stub's onTransact reads it back and invokes the matching method. Both sides must agree on the
 * descriptor string, the three transaction codes and the field order in each Parcel. The two task
 * callbacks block until the receiver finishes and copy the DownloadInfo back to the caller.
 */
package com.cj.video.downloader;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.cj.video.downloader.bean.DownloadInfo;

public interface DownloadListener extends IInterface {
    void onTaskChanged(DownloadInfo download) throws RemoteException;

    void onTaskStatusChanged(DownloadInfo download, int status) throws RemoteException;

    void onAllTasksDone() throws RemoteException;

    public static abstract class DownloadListenerStub extends Binder implements DownloadListener
    {
        /**
         * Every descriptor literal in this file must equal this string, because enforceInterface
         * on the receiving side rejects a token that differs.
         */
        private static final String DESCRIPTOR = "com.cj.video.downloader.IDownloadServiceListener";

        /**
         * These codes must match both the case labels in onTransact and the values the proxy
         * passes to transact.
         */
        static final int TRANSACTION_onTaskChanged = 1;

        static final int TRANSACTION_onTaskStatusChanged = 2;

        static final int TRANSACTION_onAllTasksDone = 3;

        public DownloadListenerStub()
        {
            // Registers this object under the descriptor, so queryLocalInterface in the same
            // process returns it.
            attachInterface(this, "com.cj.video.downloader.IDownloadServiceListener");
        }

        public static DownloadListener asInterface(IBinder obj)
        {
            if (obj == null)
                return null;
            // In the caller's own process the binder is the stub itself and is returned directly,
            // with no parceling. Otherwise a proxy wraps the remote binder.
            IInterface iin = obj.queryLocalInterface("com.cj.video.downloader.IDownloadServiceListener");
            if ((iin != null) && ((iin instanceof DownloadListener)))
                return (DownloadListener)iin;
            return new DownloadListenerProxy(obj);
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException
        {
            switch (code)
            {
                // This code is answered with the descriptor alone, so a client can ask which
                // interface the binder implements.
                case 1598968902:
                    reply.writeString("com.cj.video.downloader.IDownloadServiceListener");
                    return true;
                case 1:
                    data.enforceInterface("com.cj.video.downloader.IDownloadServiceListener");
                    // A leading int marks presence: 0 means null, anything else means a
                    // DownloadInfo follows.
                    DownloadInfo info = data.readInt()!=0 ? (DownloadInfo)DownloadInfo.CREATOR.createFromParcel(data) : null;
                    onTaskChanged(info);
                    reply.writeNoException();
                    // After the callback the object, possibly changed, is written back behind the
                    // same presence flag, so the proxy can copy the changes into the caller's
                    // instance.
                    if (info != null)
                    {
                        reply.writeInt(1);
                        info.writeToParcel(reply, 1);
                    }
                    else
                    {
                        reply.writeInt(0);
                    }
                    return true;
                case 2:
                    data.enforceInterface("com.cj.video.downloader.IDownloadServiceListener");
                    DownloadInfo info1 = data.readInt() != 0 ? (DownloadInfo)DownloadInfo.CREATOR.createFromParcel(data) : null;
                    // Status is read after the object, matching the order the proxy writes them.
                    int status = data.readInt();
                    onTaskStatusChanged(info1, status);
                    reply.writeNoException();
                    if (info1 != null)
                    {
                        reply.writeInt(1);
                        info1.writeToParcel(reply, 1);
                    }
                    else
                    {
                        reply.writeInt(0);
                    }
                    return true;
                case 3:
                    data.enforceInterface("com.cj.video.downloader.IDownloadServiceListener");
                    onAllTasksDone();
                    reply.writeNoException();
                    return true;
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Caller-side implementation that forwards each method over the remote binder.
         */
        private static class DownloadListenerProxy
                implements DownloadListener
        {
            private IBinder remote;

            DownloadListenerProxy(IBinder remoteBinder)
            {
                this.remote = remoteBinder;
            }

            @Override
            public IBinder asBinder()
            {
                return remote;
            }

            public String getInterfaceDescriptor()
            {
                return "com.cj.video.downloader.IDownloadServiceListener";
            }

            @Override
            public void onTaskChanged(DownloadInfo download)
                    throws RemoteException
            {
                // Parcels come from the pool and are recycled in finally, even when transact or
                // readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try{
                    data.writeInterfaceToken("com.cj.video.downloader.IDownloadServiceListener");
                    if (download!=null)
                    {
                        data.writeInt(1);
                        download.writeToParcel(data, 0);
                    }
                    else
                    {
                        data.writeInt(0);
                    }
                    // Flags 0 makes this a blocking two-way call; readException then rethrows any
                    // exception the receiver reported.
                    remote.transact(TRANSACTION_onTaskChanged, data, reply, 0);
                    reply.readException();
                    // Fields the receiver wrote back are read into the caller's own object, so it
                    // reflects any change made by the callback.
                    if (reply.readInt()!=0)
                    {
                        download.readFromParcel(reply);
                    }
                }finally{
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onTaskStatusChanged(DownloadInfo download, int status) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try{
                    data.writeInterfaceToken("com.cj.video.downloader.IDownloadServiceListener");
                    if (download!=null)
                    {
                        data.writeInt(1);
                        download.writeToParcel(data, 0);
                    }
                    else
                    {
                        data.writeInt(0);
                    }
                    // Status goes after the object so that the stub's reads line up.
                    data.writeInt(status);
                    remote.transact(TRANSACTION_onTaskStatusChanged, data, reply, 0);
                    reply.readException();
                    if (
                        reply.readInt()!=0)
                    {
                        download.readFromParcel(reply);
                    }
                }finally{
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onAllTasksDone()
                    throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try{
                    data.writeInterfaceToken("com.cj.video.downloader.IDownloadServiceListener");
                    // Only the token is sent, and the reply carries only the exception header.
                    remote.transact(TRANSACTION_onAllTasksDone, data, reply, 0);
                    reply.readException();
                }finally{
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
