/*
 * Handler whose flag, while set, drops messages both when they are sent and when they are
 * dispatched, so messages already queued before blocking are discarded rather than held.
 */
package com.common.unit;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

/**
 * Handler that can block messages
 */
public class BlockableHandler extends Handler {
    private boolean blocked = false;

    public BlockableHandler() {
        super();
    }

    public BlockableHandler(Looper looper) {
        super(looper);
    }

    public boolean getBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    @Override
    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        // Returning false tells the sender the message was not queued.
        if (blocked) {
            return false;
        }
        return super.sendMessageAtTime(msg, uptimeMillis);
    }

    @Override
    public void dispatchMessage(@NonNull Message msg) {
        // A message queued before blocking began is consumed here without reaching its callback or
        // handleMessage, and clearing the flag later does not bring it back.
        if (blocked) {
            return;
        }
        super.dispatchMessage(msg);
    }
}
