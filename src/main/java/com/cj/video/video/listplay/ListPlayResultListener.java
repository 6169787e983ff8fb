/*
 * Receives a result code and message, or the ready list and position.
 */
package com.cj.video.video.listplay;

import java.util.List;

public interface ListPlayResultListener<T> {

    void onResult(int code, String message);

    void onListReady(List<T> list , int position);
}
