/*
 * Binder contract for the download service. Clients add, pause, resume and remove DownloadInfo
 * tasks, register DownloadListener callbacks per video id, ask whether tasks are active, and stop
 * everything. The service subclasses DownloadServiceStub, and asInterface gives clients the local
 * object in the same process or a DownloadServiceProxy otherwise. The proxy writes the token and
 * arguments and calls transact; onTransact checks the token, reads in the same order, calls the
 * method and writes the reply. Unlike the listener, task objects travel one way only, so nothing
 * is copied back into the caller's DownloadInfo.
 */
package com.cj.video.downloader;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.cj.video.downloader.bean.DownloadInfo;

import java.util.List;

/**
 * Calls through the proxy surface failures from the other process as RemoteException.
 */
public interface DownloadService2 extends IInterface {
    void addTasks(List<DownloadInfo> infos) throws RemoteException;

    void addTask(DownloadInfo info) throws RemoteException;

    void pauseTask(DownloadInfo info) throws RemoteException;

    void resumeTask(DownloadInfo info) throws RemoteException;

    void removeTask(DownloadInfo info) throws RemoteException;

    /**
     * Listeners are keyed by a video id; only the listener's binder crosses the process boundary.
     */
    void registerListener(long videoId, DownloadListener listener) throws RemoteException;

    void unregisterListener(long videoId, DownloadListener listener) throws RemoteException;

    boolean hasActiveTasks() throws RemoteException;

    void stopAll() throws RemoteException;

    public static abstract class DownloadServiceStub extends Binder implements DownloadService2
    {
        /**
         * Every descriptor literal below must match this string; it differs from the listener's
         * descriptor, so a token from one interface fails enforceInterface on the other.
         */
        private static final String DESCRIPTOR = "com.cj.video.downloader.IDownloadServiceInterface";

        /**
         * Codes 1 to 9 are matched against numeric case labels in onTransact; renumbering one side
         * alone sends calls to the wrong method.
         */
        static final int TRANSACTION_addTasks = 1;

        static final int TRANSACTION_addTask = 2;

        static final int TRANSACTION_pauseTask = 3;

        static final int TRANSACTION_resumeTask = 4;

        static final int TRANSACTION_removeTask = 5;

        static final int TRANSACTION_registerListener = 6;

        static final int TRANSACTION_unregisterListener = 7;

        static final int TRANSACTION_hasActiveTasks = 8;

        static final int TRANSACTION_stopAll = 9;

        public DownloadServiceStub()
        {
            // Lets queryLocalInterface find this stub inside its own process.
            attachInterface(this, "com.cj.video.downloader.IDownloadServiceInterface");
        }

        public static DownloadService2 asInterface(IBinder obj)
        {
            if (obj == null)
                return null;
            // A local hit skips parceling entirely, so in-process callers pass their own
            // DownloadInfo objects straight to the service.
            IInterface iin = obj.queryLocalInterface("com.cj.video.downloader.IDownloadServiceInterface");
            if ((iin != null) && ((iin instanceof DownloadService2)))
                return (DownloadService2)iin;
            return new DownloadServiceProxy(obj);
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
                // As in the listener, this code is answered only with the descriptor string.
                case 1598968902:
                    reply.writeString("com.cj.video.downloader.IDownloadServiceInterface");
                    return true;
                case 1:
                    data.enforceInterface("com.cj.video.downloader.IDownloadServiceInterface");
                    // Elements are rebuilt with DownloadInfo.CREATOR. A null list from the proxy
                    // arrives as null, because writeTypedList writes a count of -1 and
                    // createTypedArrayList returns null for it. An empty list arrives empty.
                    List<DownloadInfo> infoList = data.createTypedArrayList(DownloadInfo.CREATOR);
                    addTasks(infoList);
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.cj.video.downloader.IDownloadServiceInterface");
                    // Single-task calls use a presence flag: a 0 flag hands null to the method.
                    DownloadInfo info = data.readInt()!=0 ? (DownloadInfo)DownloadInfo.CREATOR.createFromParcel(data) : null;
                    addTask(info);
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface("com.cj.video.downloader.IDownloadServiceInterface");
                    // info was declared in case 2 and is only reassigned here, since all switch
                    // cases share one scope.
                    info = data.readInt()!=0 ? (DownloadInfo)DownloadInfo.CREATOR.createFromParcel(data) : null;
                    pauseTask(info);
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface("com.cj.video.downloader.IDownloadServiceInterface");
                    info = data.readInt()!=0 ? (DownloadInfo)DownloadInfo.CREATOR.createFromParcel(data) : null;
                    resumeTask(info);
                    reply.writeNoException();
                    return true;
                case 5:
                    data.enforceInterface("com.cj.video.downloader.IDownloadServiceInterface");
                    info = data.readInt()!=0 ? (DownloadInfo)DownloadInfo.CREATOR.createFromParcel(data) : null;
                    removeTask(info);
                    reply.writeNoException();
                    return true;
                case 6:
                    data.enforceInterface("com.cj.video.downloader.IDownloadServiceInterface");
                    // videoId is read before the binder, matching the proxy's write order.
                    long videoId = data.readLong();
                    // readStrongBinder yields null for a null listener, and asInterface then
                    // returns null. Across processes asInterface builds a new
                    // DownloadListenerProxy on each call, so register and unregister for the same
                    // listener receive different instances.
                    DownloadListener listener = DownloadListener.DownloadListenerStub.asInterface(data.readStrongBinder());
                    registerListener(videoId, listener);
                    reply.writeNoException();
                    return true;
                case 7:
                    data.enforceInterface("com.cj.video.downloader.IDownloadServiceInterface");
                    // This long is the videoId the proxy wrote; only the local name differs.
                    long resolutionId = data.readLong();
                    DownloadListener listener1 = DownloadListener.DownloadListenerStub.asInterface(data.readStrongBinder());
                    unregisterListener(resolutionId, listener1);
                    reply.writeNoException();
                    return true;
                case 8:
                    data.enforceInterface("com.cj.video.downloader.IDownloadServiceInterface");
                    boolean result = hasActiveTasks();
                    reply.writeNoException();
                    // The boolean travels as an int after the exception header, 1 for true and 0
                    // for false.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                case 9:
                    data.enforceInterface("com.cj.video.downloader.IDownloadServiceInterface");
                    stopAll();
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side implementation; every method blocks until the service replies, because
         * transact is called with flags 0.
         */
        private static class DownloadServiceProxy
                implements DownloadService2
        {
            private IBinder remote;

            DownloadServiceProxy(IBinder remoteBinder)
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
                return "com.cj.video.downloader.IDownloadServiceInterface";
            }

            @Override
            public void addTasks(List<DownloadInfo> infos)
                    throws RemoteException
            {
                // Parcels are taken from the pool and recycled in finally, whatever the outcome.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try{
                    data.writeInterfaceToken("com.cj.video.downloader.IDownloadServiceInterface");
                    // writeTypedList writes the element count, then each element through
                    // writeToParcel.
                    data.writeTypedList(infos);
                    remote.transact(TRANSACTION_addTasks, data, reply, 0);
                    reply.readException();
                }finally{
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void addTask(DownloadInfo task) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try{
                    data.writeInterfaceToken("com.cj.video.downloader.IDownloadServiceInterface");
                    // Presence flag first, then the object: the layout onTransact expects.
                    if (task!=null)
                    {
                        data.writeInt(1);
                        task.writeToParcel(data, 0);
                    }
                    else
                    {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_addTask, data, reply, 0);
                    // Only an exception header comes back; the reply holds no task data.
                    reply.readException();
                }finally{
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void pauseTask(DownloadInfo task)
                    throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try{
                    data.writeInterfaceToken("com.cj.video.downloader.IDownloadServiceInterface");
                    if (task!=null)
                    {
                        data.writeInt(1);
                        task.writeToParcel(data, 0);
                    }
                    else
                    {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_pauseTask, data, reply, 0);
                    reply.readException();
                }finally{
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void resumeTask(DownloadInfo task) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try{
                    data.writeInterfaceToken("com.cj.video.downloader.IDownloadServiceInterface");
                    if (task!=null)
                    {
                        data.writeInt(1);
                        task.writeToParcel(data, 0);
                    }
                    else
                    {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_resumeTask, data, reply, 0);
                    reply.readException();
                }finally{
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void removeTask(DownloadInfo task) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try{
                    data.writeInterfaceToken("com.cj.video.downloader.IDownloadServiceInterface");
                    if (task!=null)
                    {
                        data.writeInt(1);
                        task.writeToParcel(data, 0);
                    }
                    else
                    {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_removeTask, data, reply, 0);
                    reply.readException();
                }finally{
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerListener(long videoId, DownloadListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try{
                    data.writeInterfaceToken("com.cj.video.downloader.IDownloadServiceInterface");
                    // videoId goes before the binder; the stub reads them in this order.
                    data.writeLong(videoId);
                    // Only the listener's binder is sent, and a null listener becomes a null
                    // binder.
                    data.writeStrongBinder(listener != null
                            ? listener.asBinder()
                            : null);
                    remote.transact(TRANSACTION_registerListener, data, reply, 0);
                    reply.readException();
                }finally{
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterListener(long videoId, DownloadListener listener)
                    throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try{
                    data.writeInterfaceToken("com.cj.video.downloader.IDownloadServiceInterface");
                    data.writeLong(videoId);
                    data.writeStrongBinder(listener != null
                            ? listener.asBinder()
                            : null);
                    remote.transact(TRANSACTION_unregisterListener, data, reply, 0);
                    reply.readException();
                }finally{
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean hasActiveTasks() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try{
                    data.writeInterfaceToken("com.cj.video.downloader.IDownloadServiceInterface");
                    remote.transact(TRANSACTION_hasActiveTasks, data, reply, 0);
                    reply.readException();
                    // Any non-zero int is true. The value is returned from inside try, and finally
                    // still recycles both parcels.
                    boolean result = reply.readInt()!=0;
                    return result;
                }finally{
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopAll() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try{
                    data.writeInterfaceToken("com.cj.video.downloader.IDownloadServiceInterface");
                    // Token only, with no arguments.
                    remote.transact(TRANSACTION_stopAll, data, reply, 0);
                    reply.readException();
                }finally{
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
