/*
 * Declares four no-argument callbacks named for open, close, drag start and drag end.
 */
package com.cj.video.detail;

public interface ScrollCallback {
    void onOpen();

    void onClose();

    void onDragStart();

    void onDragEnd();
}
