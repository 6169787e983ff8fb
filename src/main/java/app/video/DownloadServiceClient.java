/*
 * Binds to DownloadService through BaseRemoteService and keeps the resulting DownloadService2
 * interface in remoteService, which DownloadManager2's tasks read when they run. After binding, it
 * registers DownloadNotifier through DownloadManager2 so that service events flow back.
 * isConnected treats the link as usable only when remoteService is set and a hasActiveTasks call
 * completes without RemoteException. runPendingTasks returns the shared instance.
 */
package app.video;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.cj.video.downloader.DownloadService2;
import com.cj.video.downloader.service.DownloadService;
import com.dalvavex.utils.BaseRemoteService;
import com.dalvavex.utils.LogUtils;

/**
 * Client side of the binding to DownloadService.
 */
public class DownloadServiceClient extends BaseRemoteService {

    private static final String TAG = "if";

    public static DownloadServiceClient runPendingTasks() {
        return Holder.INSTANCE;
    }

    /**
     * Remote interface of the bound DownloadService, set once the service is connected.
     */
    public DownloadService2 remoteService;

    @Override
    protected void afterBind() {
        LogUtils.debug(TAG, "afterBindSuccess ");
        DownloadManager2.getInstance().registerListener(DownloadNotifier.getInstance());
        super.afterBind();
    }

    @Override
    protected void onRemoteConnected(ComponentName name, IBinder service) {
        LogUtils.debug(TAG, "onServiceConnected ");
        LogUtils.debug("onServiceConnected");

        // asInterface turns the raw binder into the typed DownloadService2 proxy; this is the only
        // place remoteService is assigned.
        remoteService = DownloadService2.DownloadServiceStub.asInterface(service);

        LogUtils.debug(TAG, "onServiceConnected mService = " + remoteService);
    }


    @Override
    protected void onRemoteDisconnected(ComponentName name) {
        // remoteService is left as it was. isConnected's probe call is what reports a dead link,
        // because a call on a dead binder throws a RemoteException.
        LogUtils.debug(TAG, "onServiceDisconnected ");
        LogUtils.debug("onServiceDisconnected");
        if (LogUtils.isDebug()) {
            LogUtils.debug(TAG, "isServiceBindSuc mService " + remoteService);
            if (serviceConnection != null && serviceConnection.binderRef != null && serviceConnection.binderRef.get() != null) {
                LogUtils.debug(TAG, "isServiceBindSuc mService " + remoteService + " isBinderAlive: " + serviceConnection.binderRef.get().isBinderAlive());
            }
        }
    }


    @Override
    protected boolean isConnected() {
        if (LogUtils.isDebug() && serviceConnection != null) {
            LogUtils.debug(TAG, "isServiceBindSuc mService " + remoteService + " " + serviceConnection.binderRef);
            if (serviceConnection.binderRef != null && serviceConnection.binderRef.get() != null) {
                LogUtils.debug(TAG, "isServiceBindSuc mService " + remoteService + " isBinderAlive: " + serviceConnection.binderRef.get().isBinderAlive());
            }
        }
        // Reads the field once into a local, so the null check and the probe use the same
        // reference even if the field changes meanwhile.
        DownloadService2 remoteService = this.remoteService;
        if (remoteService != null) {
            try {
                // The return value is ignored; the call only proves that the remote side answers.
                remoteService.hasActiveTasks();
                return true;
            } catch (RemoteException e) {
                LogUtils.debug(TAG, "isServiceBindSuc RemoteException " + e.toString());
                e.printStackTrace();
            }

        }
        return false;
    }

    @Override
    public boolean destroy2(Context context) {
        if (LogUtils.isDebug()) {
            LogUtils.debug(TAG, "destroy() mService: " + remoteService);
        }

        return super.destroy2(context);
    }

    @Override
    protected Intent getBindIntent(Context context) {
        // Explicit intent naming the DownloadService class in the given context.
        return new Intent(context, DownloadService.class);
    }

    private static class Holder {
        private static final DownloadServiceClient INSTANCE = new DownloadServiceClient();
    }
}
