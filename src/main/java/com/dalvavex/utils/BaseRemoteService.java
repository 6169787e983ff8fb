/*
 * Binds to a remote Android service on demand and queues work until it is connected. Posting a
 * Runnable while the subclass reports no connection starts a background thread that calls
 * bindService repeatedly, waiting on the connection's latch. The queue is drained when
 * onServiceConnected reaches afterBind. Subclasses supply the bind Intent, handle connect and
 * disconnect, and define what connected means; isBinding and the pendingRunnables lock are the
 * shared state.
 */
package com.dalvavex.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dalvavex.utils.thread.PriorityThreadFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseRemoteService {

    private static final String TAG = "DownloadService_BaseRemoteService";
        protected ServiceConnectionImp serviceConnection = null;
    /**
     * True from the start of a bind attempt until its retry thread ends; a bindService call during
     * that time does nothing.
     */
    private final AtomicBoolean isBinding = new AtomicBoolean(false);
    /**
     * Work posted while disconnected, guarded by synchronizing on the list itself.
     */
    private final List<Runnable> pendingRunnables = new ArrayList<Runnable>();
	
    protected abstract Intent getBindIntent(Context context) ;
    protected abstract void onRemoteConnected(ComponentName name, IBinder service) ;
    protected abstract void onRemoteDisconnected(ComponentName name) ;
    protected abstract boolean isConnected();
	
    protected void afterBind() {

	if (LogUtils.isDebug()) {
	    LogUtils.debug(TAG, "afterBindSucess mPendingRunnables.size(): " + pendingRunnables.size());
	    for (int i = 0; i < pendingRunnables.size(); i++) {
    		LogUtils.debug(TAG, "afterBindSucess " + pendingRunnables.get(i) + " " + pendingRunnables.get(i).toString());
	    }
	}
    
	runPendingTasks();
    }

    protected void bindService(Context context, final Intent intent) {
	LogUtils.debug(TAG, "bindService() " + serviceConnection + " isBinding:" + isBinding.get());
	bindServiceImp(context, intent, this);
    }

    private void bindServiceImp(final Context context, final Intent intent, final BaseRemoteService service) {
	// getAndSet claims the binding slot atomically, so concurrent callers cannot start two retry
	// threads.
	if (!isBinding.getAndSet(true)) {
	    if (serviceConnection != null) {
		try {
		    // Unbinding a connection that was never registered throws IllegalArgumentException,
		    // which is only logged here.
		    context.unbindService(serviceConnection);
		} catch (IllegalArgumentException e) {
		    LogUtils.debug(TAG, "bindServiceImp unbind previous: " + e.getMessage(), e);
		}
	    }
	    serviceConnection = new ServiceConnectionImp(service);
	    Thread th = PriorityThreadFactory.newDefaultPriorityThread(TAG + "-bindServiceImp", new Runnable() {

		@Override
		public void run() {
		    
		    LogUtils.debug(TAG, "bindServiceImp() begin " + serviceConnection + " isBinding:" + isBinding.get());
		    try {
			int retryTime = 0;
			// up to 11 attempts, waiting up to one second each for the connection
			while (retryTime++ <= 10) {
			    LogUtils.debug(TAG, "bindServiceImp() retryTime: " + retryTime + " " + serviceConnection);
			    
			    try {
				    if (serviceConnection != null) {
					context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
					try {
					    	LogUtils.debug(TAG, "bindServiceImp before wait " + retryTime);
						// The latch counts down once per connection, so after the first
						// onServiceConnected later waits return at once; a timeout just moves on
						// to the next attempt.
						serviceConnection.connectedLatch.await(1, TimeUnit.SECONDS);
						LogUtils.debug(TAG, "bindServiceImp after wait " + retryTime);
					} catch (InterruptedException ie) {
					    if (LogUtils.isDebug()) {
				    			ie.printStackTrace();
				    		}							
					}catch (NullPointerException e) {
						LogUtils.debug(TAG, "bindServiceImp_1 ：" + e.getMessage(), e);
					}
					
					if (isConnected()) {
					    break;
					}
				    } else {
					break;
				    }
				} catch (Exception e1) {

				}
			}
		} finally {
			// Reset even after an exception or after every retry fails, so a later post can start
			// a new attempt.
			isBinding.set(false);
			    LogUtils.debug(TAG, "bindServiceImp() end " + serviceConnection);
		}
		

		    
		}
	    });
	    th.start();
	    
    	}
    }
    
    public void postPendingRunnable(Context context, Runnable runnable) {
    	LogUtils.debug(TAG, "postPendingRunnable mServiceConnection:" + serviceConnection);
    	// Checked first without the lock for the common connected case, then again under the lock
    	// that runPendingTasks holds while draining, so a task is not queued just after the queue
    	// was emptied.
    	if (isConnected()) {
	    	LogUtils.debug(TAG, "postPendingRunnable 1 run ");
	    	runnable.run();
    	} else {
    	    	synchronized (pendingRunnables) {
    		    if (isConnected()) {
    				LogUtils.debug(TAG, "postPendingRunnable 2 run");
    				runnable.run();
    		    } else {
						bindService(context, getBindIntent(context));
						LogUtils.debug(TAG, "postPendingRunnable pending " + pendingRunnables);
    				// Queued tasks later run on the thread that delivers onServiceConnected, not
    				// on the caller's thread.
    				pendingRunnables.add(runnable);
    		    }
    	    	}
    	}
    }
    
    public boolean destroy2(Context context) {
	LogUtils.debug(TAG, "destroy() begin isBinding: " + isBinding + " " + serviceConnection);

	boolean result = false;
	// Returns false without unbinding while a bind attempt is running or the subclass reports no
	// connection.
	if (!isBinding.get() && isConnected()) {
    	LogUtils.debug(TAG, "destroy isBinding: A " + context + "  " + serviceConnection);
	    
	    if (context != null && serviceConnection != null) {
    		try {
				    	LogUtils.debug(TAG, "destroy unbindService() " + serviceConnection);
    		    	context.unbindService(serviceConnection);
    		    	LogUtils.debug(TAG, "destroy sucess " + serviceConnection);
    		    	serviceConnection = null;
    		    	result = true;
		} catch (IllegalArgumentException e) {
				    	LogUtils.error(TAG, "destroy isBinding: error " + context , e);
				    	if (LogUtils.isDebug()) {
		    				// Debug builds rethrow the unbind failure; other builds only log it
		    				// and return false.
		    				throw e;
				    	}
		}
	    }
	}

	if (LogUtils.isDebug()) {
				LogUtils.debug(TAG, "destroy isBinding: end " + context + " " + serviceConnection + " ");
    	}
	return result;
    }

    protected void clearPendingRunnables() {
		synchronized (pendingRunnables) {
			pendingRunnables.clear();
		}
	}

    private void runPendingTasks() {
		synchronized (pendingRunnables) {
			// Tasks run while the lock is held, so postPendingRunnable callers on other threads
			// wait until all of them have finished.
			for (Runnable pt : pendingRunnables) {
				LogUtils.debug(TAG, "runPendingTasks " + pt + pendingRunnables.size());
				pt.run();
			}
			pendingRunnables.clear();
		}
    }
	
    /**
     * An inner class, so afterBind here acts on the enclosing instance, while connect and
     * disconnect events go to owner.
     */
    public class ServiceConnectionImp implements ServiceConnection {
	public final CountDownLatch connectedLatch;
	public WeakReference<IBinder> binderRef;
	public BaseRemoteService owner = null;

	public ServiceConnectionImp(BaseRemoteService owner) {
	    LogUtils.debug(TAG, "ServiceConnectionImp " + this);

	    connectedLatch = new CountDownLatch(1);
	    this.owner = owner;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
	    binderRef = new WeakReference<IBinder>(service);
	    try {
		owner.onRemoteConnected(className, service);
		afterBind();
	    } finally {
		// Counted down in finally so the retry thread stops waiting even if the subclass callback
		// throws.
		connectedLatch.countDown();
	    }

	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
	    owner.onRemoteDisconnected(className);
	}
    }

}
