/*
 * Produces thumbnails by seeking the player to each requested time and waiting for the video
 * processor to return a bitmap. start() launches a looper thread and blocks until its handler
 * exists. Requested times queue in mRequsetQueue, and a MSG_REQUSET_THUMB makes the thread seek to
 * the head time. The processor answers through onThumbnailGet, which forwards the bitmap to the
 * thread. There the callback fires, the head is removed, and either the next request or a quit is
 * queued. Player calls are posted to mainHandler.
 */
package com.google.android.exoplayer3.composite.render.executor;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.android.exoplayer3.Player;
import com.google.android.exoplayer3.composite.WorkMode;
import com.google.android.exoplayer3.composite.encoder.ComposeVideoProcessor;
import com.google.android.exoplayer3.composite.encoder.ThumbnailCallback;

import java.lang.ref.WeakReference;
import java.util.concurrent.LinkedBlockingQueue;

public class ThumbnailRender implements ThumbnailGetInf,  Runnable {
    protected static final String TAG = "ThumbnailRender";

    @Nullable
    private ComposeVideoProcessor mComposeVideoProcessor = null;
    @Nullable
    private Player mPlayer = null;
    /**
     * Pending times in ms, as passed to seekTo. The head is the one in progress and is removed
     * only after its bitmap arrives.
     */
    private final LinkedBlockingQueue<Integer> mRequsetQueue = new LinkedBlockingQueue<>();
    private final boolean saveToLocal = false;
    private final Context context;
    private final Handler mainHandler;


    // ----- accessed by multiple threads -----
    private final Object mReadyFence = new Object();      // guards ready/running
    private volatile boolean mReady = false;
    private volatile boolean mRunning = false;
    /**
     * Null before the thread runs and after its loop exits, so callers copy it to a local before
     * use.
     */
    private volatile ThumbnailRenderHander mHandler;


    @Nullable
    private ThumbnailCallback mCallback = null;


    /**
     * When a processor is given, the player must be non-null: it is paused and muted after the
     * processor is switched to thumbnail mode.
     */
    public ThumbnailRender(ComposeVideoProcessor processor, Player player, Handler mainHandler, Context context) {
        this.mPlayer = player;
        this.mComposeVideoProcessor = processor;
        this.mainHandler = mainHandler;
        this.context = context;
        if (mComposeVideoProcessor != null) {
            mComposeVideoProcessor.setThumbnailGetInf(this);
            mComposeVideoProcessor.setMode(WorkMode.THUMB);
            this.mPlayer.setPlayWhenReady(false);
            this.mPlayer.setVolume(0.f);
        }
    }

    public void setThumbnailCallback(ThumbnailCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Times added before start() stay queued until a later request call finds the thread ready.
     */
    public void requestThumnails(LinkedBlockingQueue<Integer> tmp) {
        this.mRequsetQueue.addAll(tmp);
        synchronized (this.mReadyFence) {
            if (this.mReady) {
                mHandler.sendMessage(mHandler.obtainMessage(ThumbnailRenderHander.MSG_REQUSET_THUMB));
            }
        }
    }

    public void requestThumnail() {
        synchronized (this.mReadyFence) {
            if (this.mReady) {
                mHandler.sendMessage(mHandler.obtainMessage(ThumbnailRenderHander.MSG_REQUSET_THUMB));
            }
        }
    }

    /**
     * Blocks until run() sets mReady under the fence; the loop absorbs spurious wakeups and
     * ignores interrupts. A second call while the thread runs only logs a warning.
     */
    public void start() {
        synchronized (this.mReadyFence) {
            if (mRunning) {
                Log.w(TAG, "ThumbnailRender thread already running");
                return;
            }
            mRunning = true;
            new Thread(this, "TextureMovieEncoder").start();
            while (!mReady) {
                try {
                    mReadyFence.wait();
                } catch (InterruptedException ie) {
                    // ignore
                }
            }
        }
    }

    public void stop() {
        // Does nothing before start() or after the thread has quit, because mHandler is null then.
        ThumbnailRenderHander handler = mHandler;
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(ThumbnailRenderHander.MSG_QUIT));
        }
    }

    /**
     * Asks the thumbnail thread to quit and drops the pending messages.
     */
    public void release() {
        ThumbnailRenderHander handler = mHandler;
        if (handler != null) {
            // Pending messages are dropped first so the quit message sent by stop() is kept.
            handler.removeCallbacksAndMessages(null);
            stop();
            mHandler = null;
        }
    }
    public boolean isRunning() {
        return mRunning;
    }
    /**
     * Peeks rather than polls, so the head stays queued until handleThumbGet. The processor gets
     * the target time before the pause and seek are posted to the main thread.
     */
    private void handleRequestThumb() {
        if (mRequsetQueue.isEmpty()) {
            return;
        }
        final int thumbTime = mRequsetQueue.peek();
        if (mComposeVideoProcessor != null) {
            mComposeVideoProcessor.setThumbTargetTimeStamp(thumbTime);
        }
        Log.i(TAG, String.format("KUN-DEBUG handleRequestThumb t:%d", thumbTime));
        if(mainHandler != null){
            mainHandler.post(()->{
                if (mPlayer != null) {
                    mPlayer.setPlayWhenReady(false);
                    mPlayer.seekTo(thumbTime);
                }
            });
        }
    }

    /**
     * Each bitmap removes one head. Example: queue [0, 1000, 2000] gets three bitmaps, and after
     * the third the empty queue sends MSG_QUIT, which ends the thread.
     */
    private void handleThumbGet(Bitmap bmp, long timestamp) {
        if(mCallback != null) {
            mCallback.onThumbnailGet(bmp, timestamp);
        }
        mRequsetQueue.poll();
        if (mRequsetQueue.isEmpty()) {
            mHandler.sendMessage(mHandler.obtainMessage(ThumbnailRenderHander.MSG_QUIT));
        } else {
            mHandler.sendMessage(mHandler.obtainMessage(ThumbnailRenderHander.MSG_REQUSET_THUMB));
        }
    }

    private void handleThumbFinish() {
        if(mainHandler != null){
            mainHandler.post(()->{
                if (mPlayer != null) {
                    mPlayer.setPlayWhenReady(false);
                }
            });
        }
    }
    @Override
    public void run() {
        // The looper must exist on this thread before the handler is created, so the handler is
        // bound to it. notify then wakes start().
        Looper.prepare();
        synchronized (mReadyFence) {
            mHandler = new ThumbnailRenderHander(this);
            mReady = true;
            mReadyFence.notify();
        }
        Looper.loop();
        Log.d(TAG, "THUMB VideoRenderExecutor thread exiting");
        // Clearing the flags and handler makes later requests and stop() no-ops and lets start()
        // launch a new thread.
        synchronized (mReadyFence) {
            mReady = mRunning = false;
            mHandler = null;
        }
    }

    @Override
    public void onThumbnailGet(Bitmap bmp, int timeMs) {
        Log.i(TAG, String.format("THUMB onThumbnailGet t:%d", timeMs));
        ThumbnailRenderHander handler = mHandler;
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(ThumbnailRenderHander.MSG_REQUSET_THUMB_GET, timeMs, 0, bmp));
        }
    }

    /**
     * Handler for the thumbnail thread.
     */
    private static class ThumbnailRenderHander extends Handler {
        public static final int MSG_REQUSET_THUMB = 0;
        public static final int MSG_REQUSET_THUMB_GET = 1;
        public static final int MSG_QUIT = 2;

        // This shouldn't need to be a weak ref, since we'll go away when the Looper quits,
        // but no real harm in it.
        private final WeakReference<ThumbnailRender> mWeakRender;

        public ThumbnailRenderHander(ThumbnailRender render) {
            mWeakRender = new WeakReference<ThumbnailRender>(render);
        }

        // runs on the thumbnail thread
        @Override
        public void handleMessage(Message inputMessage) {
            int what = inputMessage.what;

            // Once the weak reference is cleared, messages are ignored.
            ThumbnailRender render = mWeakRender.get();
            if (render == null) {
                Log.w(TAG, "ThumbnailRenderHander.handleMessage: render is null.");
                return;
            }

            switch (what) {
                case MSG_REQUSET_THUMB:
                    render.handleRequestThumb();
                    break;
                case MSG_REQUSET_THUMB_GET:
                    render.handleThumbGet((Bitmap)inputMessage.obj, inputMessage.arg1);
                    break;
                case MSG_QUIT:
                    // Quitting the looper discards the messages still queued and lets run() finish
                    // its cleanup.
                    Looper.myLooper().quit();
                    break;
                default:
                    // Any other code is a programming error and fails fast.
                    throw new RuntimeException("Unhandled msg what=" + what);
            }
        }
    }
}
