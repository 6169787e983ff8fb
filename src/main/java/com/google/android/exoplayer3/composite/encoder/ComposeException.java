/*
 * Checked exception carrying an integer error code, read back through getErrorCode, with or
 * without a message.
 */
package com.google.android.exoplayer3.composite.encoder;

public class ComposeException extends Exception{
    private final int mErrorCode;



    public ComposeException(int errorCode,String log) {
        super(log);
        mErrorCode = errorCode;
    }
    /**
     * Without a message, getMessage returns null.
     */
    public ComposeException(int errorCode) {
        this.mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

}
