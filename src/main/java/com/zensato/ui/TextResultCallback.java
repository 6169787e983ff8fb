/*
 * Receives one string either as a success result or as an error.
 */
package com.zensato.ui;

public interface TextResultCallback {

    void onSuccess(String result);

    void onFailure(String error);
}
