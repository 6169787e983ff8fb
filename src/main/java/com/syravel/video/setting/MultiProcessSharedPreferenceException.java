/*
 * Unchecked exception thrown by the multi-process preferences on safe mode, a missing provider
 * client or a failed provider call.
 */
package com.syravel.video.setting;

public class MultiProcessSharedPreferenceException extends RuntimeException {
    public MultiProcessSharedPreferenceException(String msg) {
        super(msg);
    }

    public MultiProcessSharedPreferenceException(String msg, Throwable throwable) {
        super(msg, throwable);
    }
}
